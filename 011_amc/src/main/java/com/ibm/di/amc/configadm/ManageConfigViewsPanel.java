/*
 * Shows the configuration view list panel. render simply calls init, which builds a
 * ManageConfigViewBean, wraps it in a UserTaskManager for the "Config_View_List" panel, registers
 * the bean to receive the panel's actions, gives it the manager and user context, loads it and
 * then invokes the panel. Any exception during setup is printed and followed by destroy. The
 * panel's own CANCEL and COMPLETE actions both end in destroy.
 */
package com.ibm.di.amc.configadm;

import com.ibm.di.amc.util.AMCConstants;
import com.ibm.ui.application.WebApplicationAdapter;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;
import java.util.Properties;

public class ManageConfigViewsPanel extends WebApplicationAdapter implements TaskActionListener {

	private static final String AUIML_FILE_NAME = "com.ibm.di.amc.configadm.ManageConfigView";

	private static final String AUIML_MAIN_PANEL = "Config_View_List";
	private boolean boolDestroy;
	private ManageConfigViewBean cBean;
	private UserTaskManager m_utm = null;

	private Hashtable paramHashtable = null;

	public void render(String arg0) {
		init();

	}

	public void init() {
		try {
			cBean = new ManageConfigViewBean();

			Properties props = new Properties();

			// The key is the main panel name with an "@" prefix, and the value asks for
			// eclipse-type help from the AMC help plugin; the properties take effect because they
			// are passed to the UserTaskManager constructor.
			props.put("@Config_View_List", "HELPTYPE:eclipse;HELPPLUGIN:"
					+ AMCConstants.AMC_HELP_PLUGIN_NAME);
			m_utm = new UserTaskManager(AUIML_FILE_NAME, props,
					AUIML_MAIN_PANEL, new DataBean[] { cBean }, null, m_userContext);
			m_utm.addTaskActionListener(cBean);
			// The bean receives the manager and user context before load and invoke, so both are
			// set by the time its data is loaded and the panel is shown.
			cBean.setUTM(m_utm);

			cBean.setUserContext(m_userContext);
			cBean.load();
			m_utm.invoke();

		} catch (Exception e) {
			e.printStackTrace();
			this.destroy();
		}
	}

	/**
	 * This method handles all the events generated on the page.
	 */
	public void actionPerformed(TaskActionEvent event) {

		String command = event.getActionCommand();

		// compareTo returning 0 means an exact string match; any command other than CANCEL or
		// COMPLETE falls through without effect.
		if (command.compareTo("CANCEL") == 0) {
			this.destroy();
			return;

		} else if (command.compareTo("COMPLETE") == 0) {
			this.destroy();
			return;

		}

	}

	public void setApplicationParms(Hashtable params) {
		// The table is stored as given, and getApplicationParms returns this same reference.
		paramHashtable = params;

	}

	public Hashtable getApplicationParms() {
		return paramHashtable;
	}

	public synchronized void destroy() {
	}
}
