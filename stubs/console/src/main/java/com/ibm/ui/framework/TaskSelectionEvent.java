// Stand-in for the web console framework: an element whose selection changed.
package com.ibm.ui.framework;

public class TaskSelectionEvent {

	private String m_elementName;

	public TaskSelectionEvent(String elementName) {
		m_elementName = elementName;
	}

	public String getElementName() {
		return m_elementName;
	}
}
