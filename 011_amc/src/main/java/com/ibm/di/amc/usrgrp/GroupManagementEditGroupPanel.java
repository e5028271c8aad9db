/*
 * Opens the "GroupDetails" panel of the GroupManagement UI definition for one group, as a child of
 * the calling panel's task manager. setParentUTM and setSelectedGroup must be called before
 * init(). Without a parent, init() creates the bean but shows nothing. init() connects the bean to
 * the new task manager, sets the caption to the group ID, loads the data and then invokes the
 * panel. Any exception during setup is logged at WARNING and ends in destroy().
 */
package com.ibm.di.amc.usrgrp;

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

public class GroupManagementEditGroupPanel extends WebApplicationAdapter implements TaskActionListener 
{
	private static final Logger logger = Logger.getLogger("com.ibm.di.amc");
	private static final String AUIML_FILE_NAME = "com.ibm.di.amc.usrgrp.GroupManagement";
	private static final String AUIML_MAIN_PANEL = "GroupDetails";
	
	private UserTaskManager m_utm = null;
	private Hashtable paramHashtable = null;
	private UserTaskManager parentUTM = null;
	private AMCGroup m_AMCGroup = null;
	
	private GroupManagementEditGroupBean cBean;
	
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
			cBean = new GroupManagementEditGroupBean();
			cBean.setGroupToEdit(m_AMCGroup);
			Properties props = new Properties();
			props.put("@"+AUIML_MAIN_PANEL, "HELPTYPE:eclipse;HELPPLUGIN:" + AMCConstants.AMC_HELP_PLUGIN_NAME);
			
			if(parentUTM != null)
			{
				// The parent task manager is passed in so the details panel opens as its child.
				m_utm = new UserTaskManager(AUIML_FILE_NAME,props,AUIML_MAIN_PANEL,new DataBean[]{cBean},null,parentUTM);
				cBean.setUserContext(m_userContext);
				cBean.setParentUTM(parentUTM);
				// setUTM must come before cBean.load(), because load() calls m_utm.setEnabled and
				// shows messages through it.
				cBean.setUTM(m_utm);
				m_utm.setCaptionText(AUIML_MAIN_PANEL,AMCUtils.getTMSLabel("EDIT_GROUP_CAPTION", new String[] { m_AMCGroup.getGroupID()},m_userContext.getLocale()));
				m_utm.addTaskActionListener(cBean);
				cBean.load();
				m_utm.invoke();
			}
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
		// CANCEL and COMPLETE are handled the same way, and other commands are ignored.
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
	
	public void setParentUTM(UserTaskManager utm)
	{
		parentUTM = utm;
	}

	public void setSelectedGroup(AMCGroup amcgroup) 
	{
		m_AMCGroup = amcgroup;
	}
	
	
}
