/*
 * Opens the add-server form. render calls init, which creates an AddTDIServerBean and builds a
 * UserTaskManager for the "AddPanel" panel with parentUTM as its parent. It then registers the
 * bean for the panel's actions, gives the bean the user context and the manager, loads the
 * defaults and invokes the panel. setUserContext and setParentUTM take effect only if called
 * before render, because init reads them at that point. CANCEL and COMPLETE both call destroy, as
 * does any exception during setup, which is printed first.
 */
package com.ibm.di.amc.consoleadm;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCConstants;
import com.ibm.ui.application.WebApplicationAdapter;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;
import java.util.Properties;

public class AddTDIServerPanel extends WebApplicationAdapter implements
		TaskActionListener {

	private static final String AUIML_FILE_NAME = "com.ibm.di.amc.consoleadm.ManageTDISrv";

	private static final String AUIML_MAIN_PANEL = "AddPanel";

	/**
	 * The UserTaskManager object for this panel.
	 */
	private UserTaskManager m_utm = null;

	private Hashtable paramHashtable = null;

	private UserContext userCtx = null;

	private AddTDIServerBean cBean = null;

	private UserTaskManager parentUTM = null;

	private boolean boolDestroy;

	public void render(String arg0) {
		init();
	}

	public void init() {
		try {

			cBean = new AddTDIServerBean();

			if (userCtx == null) {

			}

			if (parentUTM == null) {

			}

			Properties props = new Properties();

			// The help properties are keyed by "@AddPanel" so that they apply to the main panel
			// passed to the manager.
			props.put("@"+AUIML_MAIN_PANEL, "HELPTYPE:eclipse;HELPPLUGIN:" + AMCConstants.AMC_HELP_PLUGIN_NAME);			
			m_utm = new UserTaskManager(AUIML_FILE_NAME, props,
					AUIML_MAIN_PANEL, new DataBean[] { cBean }, null,
					parentUTM);
			m_utm.addTaskActionListener(cBean);
			// The user context and the manager must reach the bean before invoke, because its
			// error messages use the context's locale and its field toggling and connection test
			// use the manager.
			cBean.setUserContext(userCtx);
			cBean.setUTM(m_utm);
			// load runs before invoke so that the form opens showing localhost and the default
			// port.
			cBean.load();
			m_utm.invoke();

		} catch (Exception ex) {
			ex.printStackTrace();
			this.destroy();
		}
	}

	/**
	 * This method handles all the events generated on the page.
	 */
	public void actionPerformed(TaskActionEvent event) {

		String command = event.getActionCommand();
		if (command.compareTo("CANCEL") == 0) {
			this.destroy();
			return;

		} else if (command.compareTo("COMPLETE") == 0) {
			this.destroy();
			return;

		}
	}

	public UserContext getUserContext() {
		return userCtx;
	}

	public void setUserContext(UserContext uc) {
		userCtx = uc;
	}

	public void setParentUTM(UserTaskManager utm) {
		parentUTM = utm;
	}

	public void setApplicationParms(Hashtable params) {
		paramHashtable = params;

	}

	public Hashtable getApplicationParms() {
		return null;
	}

	public synchronized void destroy() {

	}
}
