/*
 * Opens the edit dialog for one user chosen from the list. The caller sets the parent task
 * manager, the user context and the selected user, then calls init. init builds a
 * UserManagementEditUserBean for that user and creates the Edit_User task manager under the
 * parent. It then labels the user ID field and caption with the user's ID, loads the bean and
 * invokes the manager. CANCEL and COMPLETE actions both lead to destroy.
 */
package com.ibm.di.amc.usrgrp;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCConstants;
import com.ibm.di.amc.util.AMCUser;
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

public class UserManagementEditUserPanel extends WebApplicationAdapter implements TaskActionListener 
{
    /**
     * Java logger for this panel
     */
    private static final Logger logger = Logger.getLogger("com.ibm.di.amc");
	
	private static final String AUIML_FILE_NAME = "com.ibm.di.amc.usrgrp.UserManagement";
    private static final String AUIML_MAIN_PANEL = "Edit_User";

    private UserTaskManager m_utm = null;
    private Hashtable paramHashtable = null;
    private UserTaskManager parentUTM=null;
	private AMCUser			m_AMCUser = null;
    
    private UserManagementEditUserBean cBean;
	/**
	 * Supplies the locale for the labels and is passed on to the bean for its error messages.
	 */
	private UserContext userCtx=null;
	
	// Variable which defines whether or not this panel has been destroyed.
	private boolean boolDestroy;
    
    public UserManagementEditUserPanel()
    {
    }
    
    public void render(String parms)
    {
        init();
    } 

    public void init()
    {
        try 
        {
             // init presentation handler and data beans
             cBean = new UserManagementEditUserBean( ); 
             cBean.setUserToEdit(m_AMCUser);
             Properties props = new Properties();
             props.put("@Edit_User","HELPTYPE:eclipse;HELPPLUGIN:"+AMCConstants.AMC_HELP_PLUGIN_NAME);  
            // The dialog is built only when a parent manager has been set; without one, init
            // returns without showing anything.
            if(parentUTM != null)
            {
                 m_utm = new UserTaskManager(AUIML_FILE_NAME, props,AUIML_MAIN_PANEL, new DataBean[] {cBean},null, parentUTM);
                 // The bean gets the context here because its verifyChanges reads the locale from
                 // it.
                 cBean.setUserContext(userCtx);
                 // Both labels come from message templates with the user ID as their only
                 // argument.
                 m_utm.setValue("UserID",AMCUtils.getTMSLabel("USER_ID_CAPTION", new String[]{m_AMCUser.getUserID()},userCtx.getLocale()));
                 m_utm.setCaptionText("Edit_User",AMCUtils.getTMSLabel("EDIT_USER_CAPTION", new String[]{m_AMCUser.getUserID()},userCtx.getLocale()));
                 cBean.setUTM(m_utm);
                 // load needs the user passed in above and fills the form before invoke shows it.
                 cBean.load();
                 m_utm.invoke();
            }
        } 
        catch (Exception e) 
        {
			// Any setup error, including a missing context or user, is logged as a warning and the
			// panel is destroyed.
			logger.log(Level.WARNING, "", e);
            destroy();
       }
    }
    
    public void actionPerformed(TaskActionEvent event) 
    {
        String key = event.getActionCommand();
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
	public UserContext getUserContext( )
    {
        return userCtx;
    }
    public void setUserContext( UserContext usrCtx )
    {
        userCtx = usrCtx;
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
	public void setSelectedUser(AMCUser seluser)
	{
		m_AMCUser=seluser;
	}
}
