package com.ibm.di.amc.userpref;

import com.ibm.di.amc.util.AMCConstants;
import com.ibm.ui.application.WebApplicationAdapter;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;
import java.util.Properties;

/**
 * This class is the User Preferred Config Views Panel that displays a user's preferred configuration views
 */
public class PreferredConfigViewsPanel extends WebApplicationAdapter implements TaskActionListener {

	// auiml file and main panel name
	private static final String AUIML_FILE_NAME = "com.ibm.di.amc.userpref.PreferredConfigViews";
	private static final String AUIML_MAIN_PANEL = "Panel1";

	// user task manager
	private UserTaskManager m_utm = null;
	private Hashtable paramHashtable = null;

	private PreferredConfigViewsBean cBean;
	private boolean boolDestroy;

	/**
	 * The command is ignored, and every render call rebuilds the whole panel through init().
	 */
	public void render(String cmd) {
		init();
	}

	/**
	 *
	 * This method performs the action defined in <code>UserTaskManager</code>.
	 */
	public void init() {

		// Any failure while building, loading or invoking ends in destroy(), and the exception is
		// not rethrown.
		try {
			// create a new instance of <code>PreferredConfigViewsBean</code> bean
			cBean = new PreferredConfigViewsBean();

			// set the context help, help type, help plugin name
			Properties caphelpProp = new Properties();
			// The help key is the main panel name with an "@" prefix, for example "@Panel1". Its
			// value names the help type and the help plugin.
			StringBuffer panelName = new StringBuffer();
			panelName.append("@");
			panelName.append(AUIML_MAIN_PANEL);
			caphelpProp.put(panelName.toString(), "HELPTYPE:eclipse;HELPPLUGIN:" + AMCConstants.AMC_HELP_PLUGIN_NAME);

			// create the user task manager
			m_utm =
				new UserTaskManager(
					AUIML_FILE_NAME,
					caphelpProp,
					AUIML_MAIN_PANEL ,
					new DataBean[] { cBean },
					null,
					m_userContext);

			// add task action listener and cancel listener
			m_utm.addTaskActionListener(cBean);
			// The bean is registered for both task actions and cancel, so it receives each kind of
			// event.
			m_utm.addCancelListener(cBean);

            //set the user task manager,user context in bean
            cBean.setUTM(m_utm);
            // The UTM and user context are set before load() and invoke(), so the bean already has
            // both when they run.
            cBean.setUserContext(m_userContext);

			// call load method to load data in the bean
			cBean.load();

			//invoke the user task manager
			m_utm.invoke();

		} catch (Exception e) {
			e.printStackTrace();
			// destroy the panel in case of any exception
			destroy();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ibm.ui.framework.TaskActionListener#actionPerformed(com.ibm.ui.framework.TaskActionEvent)
	 */
	public void actionPerformed(TaskActionEvent ev) {

		 //check action command
		 String actionCmd = ev.getActionCommand();

		 // if command is cancel destroy the panel
		 if(actionCmd.compareTo("CANCEL") == 0)
		 {
			 destroy();
			 return;
		 }

		 // if command is complete destroy the panel
		 if(actionCmd.compareTo("COMPLETE") == 0)
		 {
			 destroy();
			 return;
		 }

	}

	public void setApplicationParms(java.util.Hashtable aHashtable) {
		paramHashtable = aHashtable;
	}

	public java.util.Hashtable getApplicationParms() {
		return paramHashtable;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ui.application.WebApplicationAdapter#destroy()
	 */
	public synchronized void destroy() {
	}
}
