package com.ibm.di.amc.log;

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
 * Entry point of the log cleanup task. It creates the bean, wires it to a UserTaskManager and
 * shows the main panel.
 */
public class LogFileCleanupPanel extends WebApplicationAdapter implements TaskActionListener {

    private static final String AUIML_FILE_NAME = "com.ibm.di.amc.log.LogFileCleanup";
    private static final String AUIML_MAIN_PANEL = "Panel1";
   
	private UserTaskManager m_utm = null;
    private java.util.Hashtable paramHashtable = null;
    private com.ibm.aui.UserContext userCtx = null;
    private LogFileCleanupBean cBean;
    private boolean boolDestroy;
    
    public void render(String requestType) { 
        // Every render runs init, so each request builds a new bean and task manager.
        init();
        
    }
    
	
	/**
	 *  INIT METHOD
	 *  Creates the bean and the UserTaskManager and shows the cleanup panel.
	 */
	public void init() { 
	    

         try {
            cBean = new LogFileCleanupBean();
            Properties props = new Properties();
            // Help for the main panel is keyed "@Panel1" and points to eclipse help from the AMC
            // help plugin.
            props.put("@" + AUIML_MAIN_PANEL, "HELPTYPE:" + "eclipse" + ";HELPPLUGIN:"+ AMCConstants.AMC_HELP_PLUGIN_NAME);
            
			m_utm =	new UserTaskManager(AUIML_FILE_NAME, props ,	AUIML_MAIN_PANEL, new DataBean[] { cBean }, null, userCtx);
			m_utm.addTaskActionListener(cBean);//each individual java bean can listen to the task actions. 
	 	    m_utm.addCancelListener(cBean); // since cancel appears at many different panels we need to have a listner here
	 	    m_utm.addTaskNotifyCompleteListener(cBean, "ConfigViews");
	 	    // The task manager and user context must be set before load(), which reads both.
	 	    cBean.setUTM(m_utm);
	 	    cBean.setUserContext(userCtx);
	 	    cBean.load();
	 	    
		    // Not reached when an earlier step throws. The exception is logged and destroy() runs
		    // instead.
		    m_utm.invoke();
        } catch (Exception e)  {
        
		    e.printStackTrace();
		    destroy();
		    return;
		}  // catch
        
	}
	    
	/**
	 *  Complete the handling of the events from
	 *  the UserTaskManager.
	 */
	public void actionPerformed(TaskActionEvent evt) { 
		// called from the Task Action ActionListener
		
		String action = evt.getActionCommand();
		// Cancel and complete both end the task through destroy().
		if (action.compareTo("CANCEL") == 0) {
			destroy();
			return;
		}
		if (action.compareTo("COMPLETE") == 0) {
			destroy();
			return;
		}
		
	}
	

	public UserContext getUserContext() {
		return userCtx;
	}
    
	/**
	 * Store the current user context.
	 * 
	 * @param user_data ...
	 */
	public void setUserContext(UserContext user_data) { 
	    userCtx = user_data;
	}
	
	public void setApplicationParms(Hashtable params)  {
        this.paramHashtable = params;
	}  // setApplicationParms
    
	/**
	 * 
	 * Get Application Parms
	 */
	public Hashtable getApplicationParms() {
		return this.paramHashtable;
	}
    
	public synchronized void destroy() {
    }

}
