/*
 * Lets the user pick an action type for a rule and then opens the matching editor panel as a child
 * of the current task. verifyChanges reads the chosen action type and dispatches to one launch
 * method per type; for the three types CopyPropertyValue, ModifyProperty and NotifyEvent it first
 * rejects a server version of "6.0". Each launch method follows the same order. It stores the
 * current panel's elements, builds a fresh bean and a child UserTaskManager parented on m_utm, and
 * hands the bean this bean's rule ID, user context and the new manager. It then calls the bean's
 * load() and finally invoke(). The rule ID, version, config view ID, user context and task manager
 * must all be set through the setters before verifyChanges runs.
 */
package com.ibm.di.amc.opstatus;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCConstants;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SelectActionTypeBean implements DataBean, TaskActionListener{
	
	private UserTaskManager m_utm;
	private UserContext m_userCtx;
	/**
	 * Rule ID forwarded unchanged to whichever action bean is launched.
	 */
	private String selectedRuleID;
	/**
	 * Forwarded only to the CopyPropertyValue and ModifyProperty beans; the other action beans
	 * never receive it.
	 */
	private String m_selectedConfigViewId;
	/**
	 * Compared with "6.0" in verifyChanges to block three action types; any other value lets every
	 * action type through.
	 */
	private String m_Version;
	private Logger logger = Logger.getLogger("com.ibm.di.amc");
	private String m_sListOfActionTypes;
	private ValueDescriptor [] m_vdListOfActionTypes;
	
	public void setM_Version(String m_Version) {
		this.m_Version = m_Version;
	}
	public String getM_selectedConfigViewId() {
		return m_selectedConfigViewId;
	}
	public void setM_selectedConfigViewId(String m_selectedConfigViewId) {
		this.m_selectedConfigViewId = m_selectedConfigViewId;
	}

	public String getSelectedRuleID() {
		return selectedRuleID;
	}
	public void setSelectedRuleID(String selectedRuleID) {
		this.selectedRuleID = selectedRuleID;
	}
	
	public UserContext getM_userCtx() {
		return m_userCtx;
	}
	public void setM_userCtx(UserContext m_userCtx) {
		this.m_userCtx = m_userCtx;
	}


    public UserTaskManager getM_utm() {
        return m_utm;
    }

    public void setM_utm(UserTaskManager m_utm) {
        this.m_utm = m_utm;
    }
	public void load() {
	}
	
	public ValueDescriptor [] getListOfActionTypesList() {
		return m_vdListOfActionTypes;
	}

	public void setListOfActionTypes(String sListOfActionTypes) throws IllegalUserDataException {
		m_sListOfActionTypes = sListOfActionTypes;
	}



	public void setUTM(UserTaskManager utm) {
		m_utm = utm;
	}

	/**
	 * We were passed the UserContext matching the current user.  Save it
	 * away so that we can query, look at resources, look at settings ,etc.
	 */
	public void setUserContext(UserContext usercontext) {
		m_userCtx=usercontext;
	}

	public String getListOfActionTypes() {
		return m_sListOfActionTypes;
	}
	
	public void save() {
		
	}

	public Capabilities getCapabilities() {
		return null;
	}
	public void actionPerformed(TaskActionEvent actionevent) {

	}

	/**
	 * Opens the panel for the selected action type. Throws an
	 * IllegalUserDataException if the action is not supported by TDI 6.0.
	 */
	public void verifyChanges() throws IllegalUserDataException {
		
		// Only the first selected name in the "ListOfActionTypes" element is used; a name that
		// matches none of the branches below opens nothing and returns normally.
		String actionType = m_utm.getSelectedElementNames("ListOfActionTypes")[0];
		if(actionType.equals("StartAssemblyLine")){
			launchStartAssemblyLinePanel();
		}
		else if(actionType.equals("StopAssemLine")){
			launchStopAssemblyLinePanel();
		}
		else if(actionType.equals("CopyPropertyValue")){
			// For version "6.0" a localized error is shown and IllegalUserDataException is thrown
			// before any panel is built, so the copy panel is never opened; any other version
			// opens it.
			if(m_Version.equals("6.0")){
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("COPY_PROPERTY_ACTION_NOT_SUPPOERTED_TDI6.0",m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
				throw new IllegalUserDataException();
			}
			else{
				launchCopyPropertyValuePanel();
			}
		}
		else if(actionType.equals("EnableDisableRule")){
			launchEnableDisableRulePanel();
		}
		else if(actionType.equals("ExecuteAMRule")){
			launchExecuteAMRulePanel();
		}
		else if(actionType.equals("ModifyProperty")){
			if(m_Version.equals("6.0")){
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("MODIFY_PROPERTY_ACTION_NOT_SUPPOERTED_TDI6.0",m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
				throw new IllegalUserDataException();
			}
			else{
				launchModifyPropertyPanel();
			}
			
		}
		else if(actionType.equals("NotifyEvent")){
			if(m_Version.equals("6.0")){
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("NOTIFY_EVENT_ACTION_NOT_SUPPOERTED_TDI6.0",m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
				throw new IllegalUserDataException();
			}
			else{
				launchNotifyEventPanel();
			}
		}
		else if(actionType.equals("WriteLog")){
			launchWriteLogPanel();
		}
	}
	
	
	private void launchStartAssemblyLinePanel(){
		// Stores the values entered in this panel before the child panel, which takes m_utm as its
		// parent, is created and shown.
		m_utm.storeAllElements();
		try{
			StartAssemblyLineBean m_startAssmblyLineBean = new StartAssemblyLineBean();
			Properties resboptions = new Properties();
		     resboptions.put("@StartAssemblyLinePanel","HELPTYPE:eclipse;HELPPLUGIN:"+AMCConstants.AMC_HELP_PLUGIN_NAME);
			// Loads "StartAssemblyLinePanel" from the FOSPanels_dev resource bundle; the
			// "@"-prefixed help option ties that panel to the Eclipse help plugin.
			UserTaskManager utm = new UserTaskManager("com.ibm.di.amc.opstatus.FOSPanels_dev", resboptions, "StartAssemblyLinePanel", new DataBean [] { m_startAssmblyLineBean }, null, m_utm);
			
			// The new bean handles button actions and completion events: notify-complete is
			// switched on for "SelectRemote", and the bean is notified for it and for
			// "ServerName".
			utm.addTaskActionListener(m_startAssmblyLineBean);
			
			utm.setNotifyComplete("SelectRemote",true);
			utm.addTaskNotifyCompleteListener(m_startAssmblyLineBean, "SelectRemote");
			utm.addTaskNotifyCompleteListener(m_startAssmblyLineBean, "ServerName");
			
			// All setters run before load(), and load() runs before invoke(), so the bean already
			// has its rule ID, child task manager and user context when it fills and shows the
			// panel.
			m_startAssmblyLineBean.setSelectedRuleID(this.getSelectedRuleID());
			m_startAssmblyLineBean.setM_utm(utm);
			m_startAssmblyLineBean.setM_userCtx(m_userCtx);
			m_startAssmblyLineBean.load();
			
			utm.invoke();
			
		}catch(Exception e){
			logger.log(Level.SEVERE, "", e);
		}
	}
	
	private void launchStopAssemblyLinePanel(){
		m_utm.storeAllElements();
		try{
			StopAssemblyLineBean m_stopAssmblyLineBean = new StopAssemblyLineBean();
			Properties resboptions = new Properties();
		     resboptions.put("@StopAssemblyLinePanel","HELPTYPE:eclipse;HELPPLUGIN:"+AMCConstants.AMC_HELP_PLUGIN_NAME);
			UserTaskManager utm = new UserTaskManager("com.ibm.di.amc.opstatus.FOSPanels_dev", resboptions, "StopAssemblyLinePanel", new DataBean [] { m_stopAssmblyLineBean }, null, m_utm);
			
			utm.addTaskActionListener(m_stopAssmblyLineBean);
			
			utm.setNotifyComplete("SelectRemote",true);
			utm.addTaskNotifyCompleteListener(m_stopAssmblyLineBean, "SelectRemote");
			// Unlike the start panel, completion events are registered for "ServerList" rather
			// than "ServerName".
			utm.addTaskNotifyCompleteListener(m_stopAssmblyLineBean, "ServerList");
			
			m_stopAssmblyLineBean.setSelectedRuleID(this.getSelectedRuleID());
			m_stopAssmblyLineBean.setM_utm(utm);
			m_stopAssmblyLineBean.setM_userCtx(m_userCtx);
			m_stopAssmblyLineBean.load();
			
			utm.invoke();
			
		}catch(Exception e){
			logger.log(Level.SEVERE, "", e);
		}
	}
	
	private void launchCopyPropertyValuePanel(){
		m_utm.storeAllElements();
		try{
			CopyPropertyValueBean copyPropertyValueBean = new CopyPropertyValueBean();
			Properties properties = new Properties();
		     properties.put("@CopyPropertyValuePanel","HELPTYPE:eclipse;HELPPLUGIN:"+AMCConstants.AMC_HELP_PLUGIN_NAME);
			UserTaskManager utm = new UserTaskManager("com.ibm.di.amc.opstatus.FOSPanels_dev", properties, "CopyPropertyValuePanel", new DataBean [] { copyPropertyValueBean }, null, m_utm);
		
			copyPropertyValueBean.setSelectedRuleID(this.getSelectedRuleID());
			copyPropertyValueBean.setM_utm(utm);
			copyPropertyValueBean.setM_userCtx(m_userCtx);
			// This bean also receives the selected config view ID.
			copyPropertyValueBean.setM_selectedConfigViewId(this.getM_selectedConfigViewId());
			copyPropertyValueBean.load();
			
			utm.invoke();
			
		}catch(Exception e){
			logger.log(Level.SEVERE, "", e);
		}
	}
	
	private void launchEnableDisableRulePanel(){
		m_utm.storeAllElements();
		try{
			EnableDisableRuleBean enableDisableRuleBean = new EnableDisableRuleBean();
			Properties properties = new Properties();
		     properties.put("@EnableDisableRulePanel","HELPTYPE:eclipse;HELPPLUGIN:"+AMCConstants.AMC_HELP_PLUGIN_NAME);
			UserTaskManager utm = new UserTaskManager("com.ibm.di.amc.opstatus.FOSPanels_dev", properties, "EnableDisableRulePanel", new DataBean [] { enableDisableRuleBean }, null, m_utm);
		
			enableDisableRuleBean.setSelectedRuleID(this.getSelectedRuleID());
			enableDisableRuleBean.setM_utm(utm);
			enableDisableRuleBean.setM_userCtx(m_userCtx);
			enableDisableRuleBean.load();
			
			utm.invoke();
			
		}catch(Exception e){
			logger.log(Level.SEVERE, "", e);
		}
	}
	

	private void launchExecuteAMRulePanel(){
		m_utm.storeAllElements();
		try{
			ExecuteAMRuleBean executeAMRuleBean = new ExecuteAMRuleBean();
			Properties properties = new Properties();
		     properties.put("@ExecuteAMRulePanel","HELPTYPE:eclipse;HELPPLUGIN:"+AMCConstants.AMC_HELP_PLUGIN_NAME);
			UserTaskManager utm = new UserTaskManager("com.ibm.di.amc.opstatus.FOSPanels_dev", properties, "ExecuteAMRulePanel", new DataBean [] { executeAMRuleBean }, null, m_utm);
		
			executeAMRuleBean.setSelectedRuleID(this.getSelectedRuleID());
			executeAMRuleBean.setM_utm(utm);
			executeAMRuleBean.setM_userCtx(m_userCtx);
			executeAMRuleBean.load();
			
			utm.invoke();
			
		}catch(Exception e){
			logger.log(Level.SEVERE, "", e);
		}
	}
	
	private void launchModifyPropertyPanel(){
		m_utm.storeAllElements();
		try{
			ModifyPropertyBean modifyPropertyBean = new ModifyPropertyBean();
			Properties properties = new Properties();
		     properties.put("@ModifyPropertyPanel","HELPTYPE:eclipse;HELPPLUGIN:"+AMCConstants.AMC_HELP_PLUGIN_NAME);
			UserTaskManager utm = new UserTaskManager("com.ibm.di.amc.opstatus.FOSPanels_dev", properties, "ModifyPropertyPanel", new DataBean [] { modifyPropertyBean }, null, m_utm);
		
			// ModifyPropertyBean takes the rule ID through setM_selectedRuleID and also gets the
			// config view ID field directly.
			modifyPropertyBean.setM_selectedRuleID(this.getSelectedRuleID());
			modifyPropertyBean.setM_selectedConfigViewId(m_selectedConfigViewId);
			modifyPropertyBean.setM_utm(utm);
			modifyPropertyBean.setM_userCtx(m_userCtx);
			modifyPropertyBean.load();
			
			utm.invoke();
			
		}catch(Exception e){
			logger.log(Level.SEVERE, "", e);
		}
	}
	
	/**
	 * Same sequence as the other launchers: store, build bean and child manager, set rule ID,
	 * manager and context, load, invoke. No listeners are registered here.
	 */
	private void launchNotifyEventPanel(){
		m_utm.storeAllElements();
		try{
			NotifyEventBean notifyEventBean = new NotifyEventBean();
			Properties properties = new Properties();
		     properties.put("@NotifyEventPanel","HELPTYPE:eclipse;HELPPLUGIN:"+AMCConstants.AMC_HELP_PLUGIN_NAME);
			UserTaskManager utm = new UserTaskManager("com.ibm.di.amc.opstatus.FOSPanels_dev", properties, "NotifyEventPanel", new DataBean [] { notifyEventBean }, null, m_utm);
		
			notifyEventBean.setSelectedRuleID(this.getSelectedRuleID());
			notifyEventBean.setM_utm(utm);
			notifyEventBean.setM_userCtx(m_userCtx);
			notifyEventBean.load();
			
			utm.invoke();
			
		}catch(Exception e){
			logger.log(Level.SEVERE, "", e);
		}
	}
	
	/**
	 * Reached for "WriteLog"; there is no version check, and failures are only logged.
	 */
	private void launchWriteLogPanel(){
		m_utm.storeAllElements();
		try{
			WriteLogBean writeLogBean = new WriteLogBean();
			Properties properties = new Properties();
		     properties.put("@WriteLogPanel","HELPTYPE:eclipse;HELPPLUGIN:"+AMCConstants.AMC_HELP_PLUGIN_NAME);
			UserTaskManager utm = new UserTaskManager("com.ibm.di.amc.opstatus.FOSPanels_dev", properties, "WriteLogPanel", new DataBean [] { writeLogBean }, null, m_utm);
		
			writeLogBean.setSelectedRuleID(this.getSelectedRuleID());
			writeLogBean.setM_utm(utm);
			writeLogBean.setM_userCtx(m_userCtx);
			writeLogBean.load();
			
			utm.invoke();
			
		}catch(Exception e){
			logger.log(Level.SEVERE, "", e);
		}
	}

}
