package com.ibm.di.amc.opstatus;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCConstants;
import com.ibm.ui.application.WebApplicationAdapter;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;
import java.util.Properties;

/**
 * This class is used as the panel for viewing the AM status.
 * The panel shows configuration view, AM run status, health
 * check result and health check status
 *
 */
public class ViewMonitorPanel extends WebApplicationAdapter implements TaskActionListener {    
    private static final String AUIML_FILE_NAME = "com.ibm.di.amc.opstatus.ViewMonitor";
    private static final String AUIML_MAIN_PANEL = "MonitorStatus" ;

	private UserTaskManager m_utm = null;
	private ViewMonitorBean cBean;
    
    private Hashtable paramHashtable = null;
    private UserContext userCtx = null;
    private boolean boolDestroy = false;
	
    public ViewMonitorPanel() {
        super();
    }
    
    /**
     * Each render builds a new bean and task manager through init.
     */
    public void render(String str) {
        init();
    }    
    
    public void init() {
    	try
    	{
            cBean = new ViewMonitorBean();
            //create a dummy properties object
            Properties dummyprop = new Properties();
            //set the properties for help and display
            dummyprop.put("@"+AUIML_MAIN_PANEL,"HELPTYPE:eclipse;HELPPLUGIN:"+ AMCConstants.AMC_HELP_PLUGIN_NAME);
            // userCtx must be set before init; the same context goes to the task manager and the
            // bean.
            m_utm = new UserTaskManager(AUIML_FILE_NAME, dummyprop,
                            AUIML_MAIN_PANEL, new DataBean[] { cBean }, null,
                            userCtx);
            //add the listener objects
            m_utm.addTaskActionListener(cBean);
            // The bean also gets the CANCEL command, which stops its refresh thread.
            m_utm.addCancelListener(cBean);
            //set the user context and user task manager objects of the monitor bean
            cBean.setUTM(m_utm);
            cBean.setUserContext(userCtx);
            //Load the monitor data
            cBean.load();
            m_utm.invoke();
            
    	}
        catch (Exception e)
        { 
	     //clean up for any problem while creating the monitor panel
           e.printStackTrace();
           destroy();
        }
    }

    public void actionPerformed(TaskActionEvent taskactionevent) {
             
       //get the action command
        String task_action = taskactionevent.getActionCommand();
        
		 // CANCEL and COMPLETE both end in destroy, and nothing else is done for either command.
		 if(task_action.compareTo("CANCEL") == 0)
		 {
		     destroy();
		     return;	
		 
		 } else if(task_action.compareTo("COMPLETE") == 0) {
		     destroy();
		     return;	
		 }		
    }

    public UserContext getUserContext() {
        return userCtx;
    }
    
    public void setUserContext(UserContext aUserCtx) {
        userCtx = aUserCtx;
    }
    
    public void setApplicationParms(Hashtable paramHashtable) {
        this.paramHashtable = paramHashtable;
    }

    public Hashtable getApplicationParms() {
        return this.paramHashtable;
    }   

    
    public synchronized void destroy() {
    }    
    
}
