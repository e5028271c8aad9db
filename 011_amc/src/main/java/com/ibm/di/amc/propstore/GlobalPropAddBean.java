/*
 * Collects the name, value and protected flag for a new property. verifyChanges stores them in a
 * fresh TDIPropertyHolder and hands it to a new TDIPropertiesManager to add to the chosen store
 * and config view. When the add returns false, it shows a localized error naming the property.
 * setUTM must be called before load, and the user context must be set before verifyChanges can
 * report a failed add.
 */
package com.ibm.di.amc.propstore;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

public class GlobalPropAddBean implements DataBean, TaskActionListener {
  
	private String m_sPropertyName;
	private String m_sPropertyValue;
	
	private boolean m_bProtected;
	
	private String m_SelectedConfigViewID;
	
	private String m_StoreName;
	
	private TDIPropertyHolder tdipHolder = null;
	
	private UserTaskManager m_utm = null;
	private UserContext m_UserCtx;
	private UserTaskManager m_ParentUTM;
	
	public void setPropertyName(String str) throws IllegalUserDataException {
		m_sPropertyName = str;
	}
	public String getPropertyName() {
		return m_sPropertyName;
	}
	public void setPropertyValue(String str) throws IllegalUserDataException {
		m_sPropertyValue = str;
	}
	public String getPropertyValue() {
		return m_sPropertyValue;
	}
	
	public void setProtected(boolean bProtected) throws IllegalUserDataException {
		m_bProtected = bProtected;
	}
	public boolean isProtected() {
		return m_bProtected;
	}
	
	public Capabilities getCapabilities() {
		return null;
	}
	
	public void load() {
		
		// Uses the task manager set by setUTM, so calling load before that throws
		// NullPointerException.
		m_utm.setShown("Enabled",false); //Hide it

	}

	public void verifyChanges() throws IllegalUserDataException {

		//add the new global property to the collection
		tdipHolder = new TDIPropertyHolder();
		tdipHolder.setPropKey(m_sPropertyName);
		tdipHolder.setPropValue(m_sPropertyValue);
		tdipHolder.setProtected(m_bProtected);
		
		TDIPropertiesManager pmgr=new TDIPropertiesManager();
		// The store name and config view id given through setStore and setConfigViewID select
		// where the property is added.
		boolean bSuccess=pmgr.addTDIProperty(tdipHolder,m_StoreName,m_SelectedConfigViewID);
		
		if (!bSuccess){
			AMCUtils.showErrorMessage
				(AMCUtils.getTMSMessage("PS_ADD_FAILED_GLOBAL_PROP", m_sPropertyName,
						m_UserCtx.getLocale()),m_utm,m_UserCtx.getLocale());
		}		

	}
	
	public void save() {
	}
	
	public void actionPerformed(TaskActionEvent taskactionevent) {
	}
	
	
	public void setConfigViewID(String str) {
		this.m_SelectedConfigViewID = str;
	}		
	
	public void setStore(String str) {
		this.m_StoreName=str;
	}
	
	public void setUserContext(UserContext userCtx) {
		m_UserCtx = userCtx;
	}
	
	public void setParentUTM(UserTaskManager utm) {
		m_ParentUTM = utm;
	}

	public void setUTM(UserTaskManager utm) {
			m_utm = utm;
	}
	
}
