package com.ibm.di.amc.configadm;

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
 * Web entry point for the config view report. It shows Panel1, backed by a single
 * ConfigViewReportBean.
 */
public class ConfigViewReportPanel extends WebApplicationAdapter implements TaskActionListener {

	// Will have to specify the name of the xml file that the AUI will use.
	private static final String AUIML_FILE_NAME = "com.ibm.di.amc.configadm.ConfigViewReport";

	// This the start panel. 
	// This is the main panel that is shown when the AUI is opened. 
	private static final String AUIML_MAIN_PANEL = "Panel1";
	
	// User Task Manager instance variable.
	private UserTaskManager m_utm = null;
	
	private Hashtable paramHashtable = null;
	
	// User context instance variable.
	private UserContext userCtx = null;

	//Bean instance variable	
	private ConfigViewReportBean cBean;
	
	// destroy flag
	private boolean boolDestroy;
	
	
	public ConfigViewReportPanel(){
	}
	
	/**
	 * render() method is used to start the AUI.
	 * 
	 * @param reqPg
	 */
	public void render(String reqPg) {

		// reqPg is not used. Every render builds a new bean and task manager.
		init();
	}
				
	/**
	 * init() method is used to initialize the AUI.
	 * 
	 * 
	 */
	public void init() {
		

		try {
			// Bean instananciated
			cBean = new ConfigViewReportBean();
			
			Properties properties = new Properties();
			// HELP
			properties.put("@" + "Panel1", "HELPTYPE:eclipse;HELPPLUGIN:"+ AMCConstants.AMC_HELP_PLUGIN_NAME);
			// Create the Task Manager instance. 
			m_utm = new UserTaskManager(AUIML_FILE_NAME, properties, AUIML_MAIN_PANEL, new DataBean[] { cBean }, null, userCtx);
			// Add the bean as action listener
			m_utm.addTaskActionListener(cBean);
			// Set the UTM to Bean 
			cBean.setUTM(m_utm);
			// userCtx is read only here, so setUserContext must be called before render.
			cBean.setUserContext(userCtx);
	        // USER LOAD
	        cBean.load();
	        // Invoke AUI 
	        m_utm.invoke();

		} catch (Exception exc){
			// Any setup failure is logged here; nothing is rethrown to the caller.
			exc.printStackTrace();
			destroy();
			return;
		        
		}
		
		return;
	}

	/**
	 * actionPerformed from Listener Interface Listen to all the events from User Task Manager 
	 */
	 

	public void actionPerformed(TaskActionEvent evt) 
	{

		// CANCEL and COMPLETE both end the task through destroy. Other commands are ignored.
		String actionCommand = evt.getActionCommand();
		// CANCEL
		if (actionCommand.compareTo("CANCEL") == 0) 
		{
			destroy();
	        return;
		}
		// COMPLETE
		else if(actionCommand.compareTo("COMPLETE") == 0) 
	 	{
			destroy();
			return;
		}			
	}

    	
	public UserContext getUserContext(){
		return userCtx ;
	}
    
	public void setUserContext(final UserContext userContext)
	{
	       	this.userCtx = userContext;
	}

	public void setApplicationParms(Hashtable hList) 
	{
		paramHashtable = hList;
	}

	public Hashtable getApplicationParms() 
	{
		return paramHashtable;
	}

	public synchronized void destroy() {

	}
	
} // End of Panel
