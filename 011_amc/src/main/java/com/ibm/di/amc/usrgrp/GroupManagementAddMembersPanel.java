package com.ibm.di.amc.usrgrp;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCConstants;
import com.ibm.di.amc.util.AMCGroup;
import com.ibm.di.amc.util.AMCUtils;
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
 * Define the add members to group panel.
 * <p>
 */
public class GroupManagementAddMembersPanel extends WebApplicationAdapter implements TaskActionListener {


	// logger
	private static final Logger logger = Logger.getLogger("com.ibm.di.amc");


	private static final String AUIML_FILE_NAME = "com.ibm.di.amc.usrgrp.GroupManagement";
	private static final String AUIML_MAIN_PANEL = "Add_Members";

	// user task manager
	private UserTaskManager m_utm = null;
	private Hashtable paramHashtable = null;
	/**
	 * This panel reads its context from userCtx, set through setUserContext(), not from the
	 * inherited m_userContext.
	 */
	private UserContext userCtx = null;
	private GroupManagementAddMembersBean cBean;
	private UserTaskManager parentUTM = null;

	private boolean boolDestroy;
	private AMCGroup m_AMCGroup = null;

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

			cBean = new GroupManagementAddMembersBean();

			// The group is set and loaded before the UTM exists. load() uses only m_AMCGroup and
			// the group manager, not m_utm or the user context.
			cBean.setGroupToEdit(m_AMCGroup);

			cBean.load();

			//Set the context help.
			Properties caphelpProp = new Properties();
			StringBuffer panelName = new StringBuffer();
			panelName.append("@");
			panelName.append(AUIML_MAIN_PANEL);
			caphelpProp.put(panelName.toString(), "HELPTYPE:eclipse;HELPPLUGIN:"+AMCConstants.AMC_HELP_PLUGIN_NAME);


			// for management scenarios
			if (parentUTM != null) {

				m_utm =
					new UserTaskManager(
						AUIML_FILE_NAME,
						caphelpProp,
						AUIML_MAIN_PANEL ,
						new DataBean[] { cBean },
						null,
						parentUTM);

				// The bean's user context is set here and in the else branch.
				cBean.setM_UserContext(userCtx);
			} else {

				m_utm =
					new UserTaskManager(
						AUIML_FILE_NAME,
						caphelpProp,
						AUIML_MAIN_PANEL ,
						new DataBean[] { cBean },
						null,
						userCtx);

				cBean.setM_UserContext(userCtx);
			}


			//set the caption with the group name
			m_utm.setCaptionText(
				AUIML_MAIN_PANEL,
				AMCUtils.getTMSLabel("ADD_MEMBERS_TO_GROUP_CAPTION", new String[] {m_AMCGroup.getGroupID()}, userCtx.getLocale()));

			//pass the utm in bean
			cBean.setUTM(m_utm);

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

	public UserContext getUserContext() {
		return userCtx;
	}

	public void setUserContext(UserContext userCtx) {
		this.userCtx = userCtx;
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

		parentUTM = p_utm;

	}

	/**
	 * Must be called before render(). A null group fails in the bean's load() and in the caption.
	 */
	public void setGroupToEdit(AMCGroup group) {

		m_AMCGroup = group;

	}

}
