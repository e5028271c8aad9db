/*
 * Holds a property name and value entered on a form through plain getters and setters. load,
 * verifyChanges, save and actionPerformed take no action and no capabilities are reported, so the
 * values are kept only in this object.
 */
package com.ibm.di.amc.propstore;

import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;

public class JavaPropAddBean implements DataBean, TaskActionListener {
  
	private String m_sPropertyName;
	private String m_sPropertyValue;
	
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
	
	public Capabilities getCapabilities() {
		return null;
	}
	
	public void load() {
	}

	public void verifyChanges() throws IllegalUserDataException {
	}
	
	public void save() {
	}
	
	public void actionPerformed(TaskActionEvent taskactionevent) {
	}
}
