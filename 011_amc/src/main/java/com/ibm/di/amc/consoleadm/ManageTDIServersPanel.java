/*
 * Builds the servers management panel by pairing a UserTaskManager for the ManTDISrvs panel of the
 * ManageTDISrv AUIML file with a ManageTDISrvBean as its only data bean. render runs init, which
 * wires the bean to the manager and user context, loads it, and then invokes the panel. CANCEL and
 * COMPLETE both lead to destroy.
 */
package com.ibm.di.amc.consoleadm;

import com.ibm.di.amc.util.AMCConstants;
import com.ibm.ui.application.WebApplicationAdapter;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;
import java.util.Properties;

public class ManageTDIServersPanel extends WebApplicationAdapter implements
		TaskActionListener {

	private final static String AUIML_FILE_NAME = "com.ibm.di.amc.consoleadm.ManageTDISrv";
	private final static String AUIML_MAIN_PANEL = "ManTDISrvs";

	private UserTaskManager m_utm = null;
	private Hashtable paramHashtable = null;
	private ManageTDISrvBean cBean;

	private boolean boolDestroy;

	/**
	 * render: used to render ToolBox panel
	 * 
	 * @param String
	 *            sSessionID the sessionID of the active session
	 * 
	 */
	public void render(String sSessionID) {
		init();
	}

	/**
	 * init
	 */
	public void init() {
		try {
			cBean = new ManageTDISrvBean();
			Properties props = new Properties();
			// The "@" plus panel name key attaches eclipse-type help from the AMC help plug-in to
			// the main panel.
			props.put("@" + AUIML_MAIN_PANEL, "HELPTYPE:eclipse;HELPPLUGIN:"
					+ AMCConstants.AMC_HELP_PLUGIN_NAME);

			m_utm = new UserTaskManager(AUIML_FILE_NAME, props,
					AUIML_MAIN_PANEL, new DataBean[] { cBean }, null,
					m_userContext);
			// The bean, not this panel, is registered for this manager's task actions.
			m_utm.addTaskActionListener(cBean);

			cBean.setUTM(m_utm);
			cBean.setUserContext(m_userContext);

			// A failing load disposes the manager and returns before invoke, so the panel is never
			// shown and destroy is not called on this path.
			try {
				cBean.load();
			} catch (Exception e) {
				System.out.println("ADDTDIServerInitBean Error" + e);
				m_utm.dispose();
				return;
			}
			m_utm.invoke();
		} catch (Exception e) {
			e.printStackTrace();
			destroy();
			return;
		}
	}

	/**
	 * actionPerformed
	 * 
	 * @param TaskActionEvent
	 *            event the event of the button pressed
	 * 
	 */
	public void actionPerformed(TaskActionEvent event)

	{
		String eventName = event.getActionCommand();

		// Commands other than CANCEL and COMPLETE are ignored.
		if (eventName.compareTo("CANCEL") == 0) {
			destroy();
			return;
		}

		if (eventName.compareTo("COMPLETE") == 0) {
			destroy();
			return;
		}
	}

	/**
	 * setApplicationParms
	 * 
	 * @param Hashtable
	 *            h
	 * 
	 */
	public void setApplicationParms(Hashtable h) {
		paramHashtable = h;
	}

	/**
	 * getApplicationParms
	 * 
	 * @return Hashtable
	 * 
	 */
	public Hashtable getApplicationParms() {
		return paramHashtable;
	}

	/**
	 * destroy
	 */
	public synchronized void destroy() {
	}
}
