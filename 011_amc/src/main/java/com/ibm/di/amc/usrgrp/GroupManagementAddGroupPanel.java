package com.ibm.di.amc.usrgrp;

import com.ibm.di.amc.util.AMCConstants;
import com.ibm.ui.application.WebApplicationAdapter;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Define the add group panel.
 * <p>
 */
public class GroupManagementAddGroupPanel extends WebApplicationAdapter implements TaskActionListener {


	// logger
	private static final Logger logger = Logger.getLogger("com.ibm.di.amc");


	/**
	 * This file is shared with the other group management panels. AUIML_MAIN_PANEL selects the
	 * panel inside it.
	 */
	private static final String AUIML_FILE_NAME = "com.ibm.di.amc.usrgrp.GroupManagement";
	private static final String AUIML_MAIN_PANEL = "Add_Group";

	// user task manager
	private UserTaskManager m_utm = null;
	private Hashtable paramHashtable = null;
	private GroupManagementAddGroupBean cBean;
	private UserTaskManager parentUTM = null;

	private boolean boolDestroy;

	public void render(String cmd) {
		init();
	}

	/**
	 *
	 * This method performs the action defined in
	 * <code>UserTaskManager</code>.
	 */
	public void init() {

		// create instances of the beans and panels
		try {

			cBean = new GroupManagementAddGroupBean();


			//Set the context help.
			Properties caphelpProp = new Properties();
			StringBuffer panelName = new StringBuffer();
			panelName.append("@");
			panelName.append(AUIML_MAIN_PANEL);
			caphelpProp.put(panelName.toString(), "HELPTYPE:eclipse;HELPPLUGIN:"+AMCConstants.AMC_HELP_PLUGIN_NAME);

			// for management scenarios
			if (parentUTM != null) {

				// When a parent UTM is set, the new UTM is built on the parent instead of on the
				// user context.
				m_utm =
					new UserTaskManager(
						AUIML_FILE_NAME,
						caphelpProp,
						AUIML_MAIN_PANEL ,
						new DataBean[] { cBean },
						null,
						parentUTM);
			} else {

				m_utm =
					new UserTaskManager(
						AUIML_FILE_NAME,
						caphelpProp,
						AUIML_MAIN_PANEL ,
						new DataBean[] { cBean },
						null,
						m_userContext);

			}


			//set the user context and the user task manager in the bean
			cBean.setM_UserContext(m_userContext);
			// Both values must be set before load(). In LDAP mode, load() reads the locale from
			// m_UserContext and disables a button through m_utm.
			cBean.setUTM(m_utm);


			//call the bean's load method
			cBean.load();

			// Call the invoke method on the UserTaskManager
			m_utm.invoke();

		} catch (Exception e) {

			// The exception is logged with an empty message before the panel is destroyed.
			logger.log(Level.WARNING, "", e);
			destroy();

		}

	}

	/* (non-Javadoc)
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

	/**
	 * @param p_utm the parent user task manager
	 */
	public void setParentUTM(UserTaskManager p_utm) {

		// This only takes effect if it is called before render() or init().
		parentUTM = p_utm;

	}
}
