// Stand-in for the web console framework: an element whose value was completed.
package com.ibm.ui.framework;

public class TaskNotifyCompleteEvent {

	private String m_elementName;
	private String m_value;

	public TaskNotifyCompleteEvent(String elementName, String value) {
		m_elementName = elementName;
		m_value = value;
	}

	public String getElementName() {
		return m_elementName;
	}

	public String getValue() {
		return m_value;
	}
}
