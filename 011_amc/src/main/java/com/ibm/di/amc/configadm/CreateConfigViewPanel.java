package com.ibm.di.amc.configadm;

import com.ibm.di.amc.util.AMCConstants;
import com.ibm.ui.application.WebApplicationAdapter;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Web entry point for the create config view wizard, starting at Create_Wizard. The one bean
 * serves as data bean, action listener, state machine and selection listener.
 */
public class CreateConfigViewPanel 
	extends WebApplicationAdapter 
		implements TaskActionListener {

	// Will have to specify the name of the xml file that the AUI will use.
	private static final String AUIML_FILE_NAME = "com.ibm.di.amc.configadm.CreateConfigView";

	// This the start panel. 
	// This is the main panel that is shown when the AUI is opened. 
	private static final String AUIML_MAIN_PANEL = "Create_Wizard";
	
	// User Task Manager instance variable.
	private UserTaskManager m_utm = null;
	
	private Hashtable paramHashtable = null;
	
	//Bean instance variable	
	private CreateConfigViewBean cBean;
	
	
	// destroy flag
	private boolean boolDestroy;
	
	/**
	 * Read only in init, so setParentUTM must be called before render for the wizard to be nested.
	 */
	private UserTaskManager parentUTM = null;
	
	public CreateConfigViewPanel(){
	}
	
	/**
	 * render() method is used to start the AUI.
	 * 
	 * @param reqPg
	 */
	public void render(String reqPg) {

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
			cBean = new CreateConfigViewBean();
			Properties properties = new Properties();
			
			// HELP
	            properties.put("@" + "Include1", "HELPTYPE:eclipse;HELPPLUGIN:"+ AMCConstants.AMC_HELP_PLUGIN_NAME);
	            properties.put("@" + "Include2", "HELPTYPE:eclipse;HELPPLUGIN:"+ AMCConstants.AMC_HELP_PLUGIN_NAME);
	            properties.put("@" + "Include3", "HELPTYPE:eclipse;HELPPLUGIN:"+ AMCConstants.AMC_HELP_PLUGIN_NAME);
	            properties.put("@" + "Include4", "HELPTYPE:eclipse;HELPPLUGIN:"+ AMCConstants.AMC_HELP_PLUGIN_NAME);
	            properties.put("@" + "Include5", "HELPTYPE:eclipse;HELPPLUGIN:"+ AMCConstants.AMC_HELP_PLUGIN_NAME);
			// Create the Task Manager instance, nested in the parent UTM when there is one.
				if ( parentUTM == null ) 
					m_utm = new UserTaskManager(AUIML_FILE_NAME, properties, AUIML_MAIN_PANEL, new DataBean[] { cBean },null, m_userContext);
			else
					m_utm = new UserTaskManager(AUIML_FILE_NAME, properties, AUIML_MAIN_PANEL, new DataBean[] { cBean }, null, parentUTM);
				cBean.setUserContext(m_userContext);
			m_utm.addTaskActionListener(cBean);
			m_utm.setStateMachine(cBean);
				
			// The ID must match the button group in the AUIML file, or the bean gets no selection
			// events.
			m_utm.addTaskSelectionListener(cBean, "Include5.ButtonGroup1");
			
			// Set the UTM to Bean 
			cBean.setUTM(m_utm);
	           // USER LOAD
	            cBean.load();
			
            // Shown only after the bean is loaded, so its data is ready on the first page.
            m_utm.invoke();

		} catch (Exception exc){
			// Setup errors are logged here; the wizard does not appear.
			exc.printStackTrace();
			destroy();
			return;
		        
		}
		
		return;
	}

	/**
	 * actionPerformed from Listener Interface Listen to all the events from User Task Manager 
	 */
	 

	public void actionPerformed(TaskActionEvent evt) {

		// Action Command From User Task Manager 
		String actionCommand = evt.getActionCommand();
		
		// CANCEL
		if (actionCommand.compareTo("CANCEL") == 0) {
			destroy();
	                return;
		}
		// COMPLETE
		else if(actionCommand.compareTo("COMPLETE") == 0) {
			destroy();
			return;
		}			
	}

    	
	public void setApplicationParms(Hashtable hList) {
			paramHashtable = hList;
	}

	public Hashtable getApplicationParms() {
			return paramHashtable;
	}

	public synchronized void destroy() {

	}
	
		public UserTaskManager getParentUTM() {
			return parentUTM;
		}
		public void setParentUTM(UserTaskManager parentUTM) {
			this.parentUTM = parentUTM;
		}

	} // End of Panel
