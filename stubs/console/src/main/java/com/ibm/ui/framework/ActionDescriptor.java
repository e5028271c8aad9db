// Stand-in for the web console framework: an action of a table cell, with its sub-actions (the commands a user can pick).
package com.ibm.ui.framework;

public class ActionDescriptor {

	private String m_name;
	private String m_title;
	private ActionDescriptor[] m_subactions;
	private boolean m_default;
	private int m_selectionPolicy;

	public ActionDescriptor() {
	}

	public ActionDescriptor(String name, String title) {
		m_name = name;
		m_title = title;
	}

	public void setSubactions(ActionDescriptor[] subactions) {
		m_subactions = subactions;
	}

	public void setDefault(boolean isDefault) {
		m_default = isDefault;
	}

	public void setSelectionPolicy(int selectionPolicy) {
		m_selectionPolicy = selectionPolicy;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		if (m_name != null) {
			sb.append(m_name);
		}
		if (m_subactions != null) {
			for (int i = 0; i < m_subactions.length; i++) {
				sb.append(i == 0 ? "" : ",").append(m_subactions[i]);
			}
		}
		return "[" + sb + "]";
	}
}
