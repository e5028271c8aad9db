/*
 * Holds the fields of one existing property while it is edited. load copies key, value, enabled
 * and protected from the TDIPropertyHolder given by setPropToEdit. verifyChanges writes the edited
 * fields back into that same holder and asks a new TDIPropertiesManager to update it in the chosen
 * store and config view. setPropToEdit must come before load, and the user context and task
 * manager must be set before verifyChanges can show its error message.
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

public class EditGlobalPropBean implements DataBean, TaskActionListener {
  
	private String m_sPropertyName;
	private String m_sPropertyValue;
	
	private boolean m_bProtected;
	private boolean m_bEnabled;
	
	private String m_SelectedConfigViewId;
	private String m_StoreName;
	
	private TDIPropertyHolder m_PropHolder;
	private UserContext m_userCtx;
	private UserTaskManager m_ParentUTM;
	private UserTaskManager m_utm;
	
	public void setPropertyName(String sPropertyName) throws IllegalUserDataException {
		m_sPropertyName = sPropertyName;
	}
	public String getPropertyName() {
		return m_sPropertyName;
	}
	public void setPropertyValue(String sPropertyValue) throws IllegalUserDataException {
		m_sPropertyValue = sPropertyValue;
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
	
	public void setEnabled(boolean bEnabled) throws IllegalUserDataException {
		m_bEnabled = bEnabled;
	}
	public boolean isEnabled() {
		return m_bEnabled;
	}
	
	
	public Capabilities getCapabilities() {
		return null;
	}
	
	public void load() {
		m_sPropertyName = m_PropHolder.getPropKey();
		m_sPropertyValue = m_PropHolder.getPropValue();
		m_bEnabled = m_PropHolder.isEnabled();
		m_bProtected = m_PropHolder.isProtected();
	}

	public void verifyChanges() throws IllegalUserDataException {
		// The setters are called on the passed-in holder before the update is attempted, whatever
		// the outcome of that update.
		m_PropHolder.setPropKey(m_sPropertyName);
		m_PropHolder.setPropValue(m_sPropertyValue);
		m_PropHolder.setProtected(isProtected());
		m_PropHolder.setEnabled(isEnabled());
		
		TDIPropertiesManager pmgr= new TDIPropertiesManager();
		boolean bSuccess =pmgr.updateTDIProperty(m_PropHolder,m_StoreName,m_SelectedConfigViewId);
		// On failure the localized message names the property by the key just set on the holder.
		if (!bSuccess){
			AMCUtils.showErrorMessage
				(AMCUtils.getTMSMessage("PS_UPDATE_FAILED_GLOBAL_PROP", m_PropHolder.getPropKey(),
						m_userCtx.getLocale()),m_utm,m_userCtx.getLocale());
		}
	}
	
	public void save() {
	}
	
	public void actionPerformed(TaskActionEvent taskactionevent) {
	}
	
	
	public void setConfigViewID(String str) {
		this.m_SelectedConfigViewId = str;
	}		
	
	public void setStore(String str) {
		this.m_StoreName=str;
	}
	
	public void setPropToEdit(TDIPropertyHolder prop) {
		this.m_PropHolder=prop;
	}
	public void setUserContext(UserContext userCtx) {
		m_userCtx = userCtx;
	}
	
	public void setParentUTM(UserTaskManager utm) {
		m_ParentUTM = utm;

	}

	public void setUTM(UserTaskManager utm) {
			m_utm = utm;
	}

}
