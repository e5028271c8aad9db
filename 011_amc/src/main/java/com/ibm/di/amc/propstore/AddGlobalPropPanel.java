/*
 * Opens the dialog for adding a property to a property store. init builds a GlobalPropAddBean and
 * wires it to a new task manager created under the parent one. It then sets the caption and field
 * visibility, loads the bean and shows the panel. The store name, config view id, user context and
 * parent task manager should be set before render, because init copies them into the bean.
 */
package com.ibm.di.amc.propstore;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCConstants;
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

public class AddGlobalPropPanel extends WebApplicationAdapter implements
		TaskActionListener {

	// logger
	private static final Logger logger = Logger.getLogger("com.ibm.di.amc");

	private static final String AUIML_FILE_NAME = "com.ibm.di.amc.propstore.PropertyStoresManage";

	private static final String AUIML_MAIN_PANEL = "Add_Global_Property";

	private UserTaskManager m_utm =  null;
	private UserContext userCtx = null;
	private UserTaskManager parentUTM = null;
	private Hashtable paramHashtable = null;
	private GlobalPropAddBean cBean;
	private boolean boolDestroy;
	private String m_StoreName = null;
	private String m_SelectedConfigViewId;
	

	public void render(String dummy)
	{
		init();
	}

	public void init()
	{
		try{

			cBean = new GlobalPropAddBean();
			cBean.setConfigViewID(this.m_SelectedConfigViewId);
			cBean.setStore(this.m_StoreName);
		
			// When no parent task manager is set yet, the bean is created but no panel is built or
			// shown; calling render again after setParentUTM repeats the whole setup.
			if (parentUTM == null) // Too early to make UTMs
				return;

			Properties props = new Properties();
			// Registers help for the main panel under a key made of the panel name prefixed with
			// "@".
			props.put("@"+AUIML_MAIN_PANEL, "HELPTYPE:eclipse;HELPPLUGIN:" + AMCConstants.AMC_HELP_PLUGIN_NAME);
			m_utm =  new UserTaskManager(AUIML_FILE_NAME, props, AUIML_MAIN_PANEL, new DataBean[] {cBean}, null, parentUTM);
			cBean.setUserContext(userCtx);
			cBean.setParentUTM(parentUTM);
			// The bean needs the task manager before cBean.load runs, because its load hides the
			// Enabled field through it.
			cBean.setUTM(m_utm);	
	   
			//TMS
			m_utm.setCaptionText(AUIML_MAIN_PANEL, AMCUtils.getTMSLabel
				("ADD_PROPERTY_TITLE", userCtx.getLocale()));
			
			m_utm.addTaskActionListener(cBean);

			//Criteria: hide the "Protected" option for the Java and System property stores
			if ("Java-Properties".equals(m_StoreName) || "System-Properties".equals(m_StoreName)){
				    m_utm.setShown("Protect",false); //Hide it
			}
			
			m_utm.setShown("Enabled",false); //Hide it

			cBean.load();
			m_utm.invoke();

		}catch (Exception e){
			// Any failure during setup is logged at WARNING with its stack trace, and then destroy
			// is called.
			logger.log(Level.WARNING, "", e);
			destroy();
		}

	}

	public void actionPerformed(TaskActionEvent e)
	{
		String command = e.getActionCommand();

		// Both CANCEL and COMPLETE end in destroy; any other command is ignored.
		if (command.compareTo("CANCEL") == 0){
			this.destroy();
		}
		else if (command.compareTo("COMPLETE") == 0){
			this.destroy();
		}
	}


	public UserContext getUserContext()
	{
		return userCtx;
	}

	public void setUserContext(UserContext userCtx)
	{
		this.userCtx = userCtx;
	}

	public void setApplicationParms(Hashtable parms)
	{
		paramHashtable = parms;
	}

	public Hashtable getApplicationParms()
	{
		return paramHashtable;
	}

	public synchronized void destroy()
	{
	}

	public void setParentUTM(UserTaskManager parentUTM1)
	{
		this.parentUTM = parentUTM1;
	}

	/**
	 * @param m_StoreName the m_StoreName to set
	 */
	public void setStore(String m_StoreName) {
		this.m_StoreName = m_StoreName;
	}

	/**
	 * @param m_SelectedConfigViewId the m_SelectedConfigViewId to set
	 */
	public void setSelectedConfigViewId(String m_SelectedConfigViewId) {
		this.m_SelectedConfigViewId = m_SelectedConfigViewId;
	}
}
