/*
 * Opens the add-user dialog from the user list. init builds a UserManagementAddUserBean and wraps
 * it in a UserTaskManager for the NewUserPanel layout. It then gives the bean the manager and user
 * context, loads the bean and invokes the manager. The bean validates and stores the new user;
 * this class only wires it up and reacts to the dialog's closing actions.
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

public class UserManagementAddUserPanel extends WebApplicationAdapter implements TaskActionListener 
{
    private static final String AUIML_FILE_NAME = "com.ibm.di.amc.usrgrp.UserManagement";
    private static final String AUIML_MAIN_PANEL = "NewUserPanel";

    private UserTaskManager m_utm = null;
    private Hashtable paramHashtable = null;
    private UserTaskManager parentUTM=null;
	
    private UserManagementAddUserBean cBean;
    
	// Variable which defines whether or not this panel has been destroyed.
	private boolean boolDestroy;

    public UserManagementAddUserPanel()
    {
    }
    
    /**
    *  Renders the panel by initializing it.
    */
    public void render(String parms)
    {
        init();
    } 
    
    /**
    *  Creates the task manager for the new user panel and shows it.
    */
     
    public void init()
    {
        try 
        {
             // init presentation handler and data beans
             cBean = new UserManagementAddUserBean( ); 
             Properties props = new Properties();
             // Help metadata for the panel, keyed by "@" and the panel name, names the AMC help
             // plugin.
             props.put("@NewUserPanel","HELPTYPE:eclipse;HELPPLUGIN:"+AMCConstants.AMC_HELP_PLUGIN_NAME);  
		 	 // When a parent manager is set, as the user list does, the dialog becomes its child;
		 	 // otherwise it is bound to the inherited user context.
		 	 if(parentUTM != null)
		 	 {
		 		 m_utm = new UserTaskManager(AUIML_FILE_NAME, props,AUIML_MAIN_PANEL, new DataBean[] {cBean},null, parentUTM);
		 	 }
		 	 else
		 	 {
		 		 m_utm = new UserTaskManager(AUIML_FILE_NAME, props,AUIML_MAIN_PANEL, new DataBean[] {cBean},null, m_userContext);
		 	 }
			 // The bean needs the manager and context before load, because load reads the locale
			 // and may disable Button1 under LDAP authentication.
			 cBean.setUTM(m_utm);
			 cBean.setUserContext(m_userContext);
			 cBean.load();
			 m_utm.invoke();
			 
        } 
        catch (Exception e) 
        {
            // A setup failure is printed and the panel is destroyed.
            e.printStackTrace();
            destroy();
       }
    }
    
    public void actionPerformed(TaskActionEvent event) 
    {
        String key = event.getActionCommand();
        // CANCEL and COMPLETE both lead to destroy; other commands are ignored.
        if (key.compareTo("CANCEL")==0) 
        {
            destroy();
        } 
        else 
        {
            if (key.compareTo("COMPLETE")==0) 
            {
				destroy();
            }
        }
        return;
    }

    public void setApplicationParms(Hashtable p) 
    {
        paramHashtable = p;
    }

    public Hashtable getApplicationParms() 
    {
        return paramHashtable;
    }
    
    public synchronized void destroy() 
    {
    }
    
    public void setParentUTM(UserTaskManager putm)
    {
    	parentUTM=putm;
    }
}
