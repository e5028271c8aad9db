/*
 * Opens the top-level "ManageGroup" panel from the GroupManagement UI definition, backed by a
 * single GroupManagementBean. init() creates the task manager with the user context and no parent,
 * registers the bean both as its data bean and as its action listener, loads the group list and
 * invokes the panel. Any exception during setup is logged at WARNING and then destroy() is called.
 */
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

public class GroupManagementPanel extends WebApplicationAdapter implements TaskActionListener
{
	private static final Logger logger = Logger.getLogger("com.ibm.di.amc");
	private static final String AUIML_FILE_NAME = "com.ibm.di.amc.usrgrp.GroupManagement";
	private static final String AUIML_MAIN_PANEL = "ManageGroup";
	
	private UserTaskManager m_utm = null;
	private Hashtable paramHashtable = null;
	
	private GroupManagementBean cBean;
	
	private boolean boolDestroy;
	
	/* (non-Javadoc)
	 * @see com.ibm.ui.framework.ApplicationRenderCapable#render(java.lang.String)
	 */
	public void render(String name) 
	{
		this.init();
	}

	public void init()
	{
		try
		{
			cBean = new GroupManagementBean();
			Properties props = new Properties();
			props.put("@"+AUIML_MAIN_PANEL, "HELPTYPE:eclipse;HELPPLUGIN:" + AMCConstants.AMC_HELP_PLUGIN_NAME);
			
			m_utm = new UserTaskManager(AUIML_FILE_NAME,props,AUIML_MAIN_PANEL,new DataBean[]{cBean},null,m_userContext);
			m_utm.addTaskActionListener(cBean);
			// The task manager and user context have to reach the bean before load(), because
			// load() calls m_utm.setEnabled when LDAP mode is active.
			cBean.setUTM(m_utm);
			cBean.setUserContext(m_userContext);
			cBean.load();
			m_utm.invoke();
		}
		catch( Exception exception )
		{
			logger.log(Level.WARNING,"",exception);
			destroy();
		}
	}
	
	public void actionPerformed(TaskActionEvent tae)
	{
		String command = tae.getActionCommand();    
		// CANCEL and COMPLETE both lead to destroy(), and any other command is ignored.
		if(command.compareTo("CANCEL") == 0)
		{
			destroy();
		}
		else if(command.compareTo("COMPLETE") == 0)
		{
			destroy();
		}

	}  
	
	public void setApplicationParms(Hashtable arg)
	{
		paramHashtable = arg;
	}

	public Hashtable getApplicationParms()
	{
		return paramHashtable;
	}

	public synchronized void destroy()
	{
	}
}
