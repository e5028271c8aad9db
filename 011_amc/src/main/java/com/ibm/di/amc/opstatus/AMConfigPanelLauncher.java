package com.ibm.di.amc.opstatus;

import com.ibm.di.amc.util.AMCConstants;
import com.ibm.ui.application.WebApplicationAdapter;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Launches the Active Monitor configuration panel.
 */
public class AMConfigPanelLauncher
    extends WebApplicationAdapter implements TaskActionListener{

    private UserTaskManager m_utm = null;
    
	//AuiML File for Manage Active Monitor Configurations Panel 
	//and Add Rule Panel
    private static final String AUIML_FILE_NAME="com.ibm.di.amc.opstatus.FOSPanels_sample";
    private static final String AUIML_MAIN_PANEL = "Panel1";
    
	private AMConfigBean bean;
    private boolean boolDestroy;    
    private Hashtable paramHashtable = null;

    public AMConfigPanelLauncher() {
    }
    
    @Override
    public void render(String path)
    {
      // Every render builds a new bean and task manager.
      init();
    }

    public void init() {
	    try
		{
        	bean = new AMConfigBean();
						
        	Properties props = new Properties();
     		String helptag = "HELPTYPE:eclipse;"+"HELPPLUGIN:"+AMCConstants.AMC_HELP_PLUGIN_NAME;
     		props.put("@Panel1",helptag);

			m_utm = new UserTaskManager(AUIML_FILE_NAME,props, "Panel1", new DataBean[] {bean}, null, m_userContext);
			m_utm.addTaskActionListener(bean);	
			//addition of panel cancel listener
			m_utm.addCancelListener(bean);
			
			//addition of TaskNotifyCompleteListener
			m_utm.addTaskNotifyCompleteListener(bean,
            "ConfigViews");
			
			// Both must be set before load(), which reads the user context and sets button states
			// through the task manager.
			bean.setUTM(m_utm);								
			bean.setUserContext(m_userContext);							
			bean.load();
			
			// Shown only after load() so the panel opens with the config views and rules already
			// filled in.
			m_utm.invoke();
		}
		catch(Exception ex)
		{
			// Any failure while building or loading the panel is printed and ends in destroy().
			ex.printStackTrace();
			destroy();
		}
    }
    
	/**
	 * This function is event call back for customize event handling
	 */
	public void actionPerformed(TaskActionEvent parm1) {
		
		// CANCEL and COMPLETE both end in destroy(); any other command is ignored.
		String sCommand = parm1.getActionCommand();
        // cancel event
        if(sCommand.compareTo("CANCEL") == 0)
        {
			destroy();
        }
        // end close event
        else if(sCommand.compareTo("COMPLETE") == 0)
        {
            destroy();
        }
        
        
        
	}

	/**
	 * This function set the hashtable parameters from launching application.
	 */
	public void setApplicationParms(Hashtable localApplicationInfo) {
		paramHashtable = localApplicationInfo;		
	}

    @Override
	public synchronized void destroy() {
		
	}
	
	/**
	 * This function return the hashtable parameters
	 * @return the parameters set by the launching application
	 */
	public Hashtable getApplicationParms() {
		return paramHashtable;
	}
}
