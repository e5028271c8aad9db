// Stand-in for the web console framework: a table column (name, title).
package com.ibm.ui.framework;

public class ColumnDescriptor {

	private String m_name;
	private String m_title;

	public ColumnDescriptor(String name, String title) {
		m_name = name;
		m_title = title;
	}

	public String getName() {
		return m_name;
	}

	public String getTitle() {
		return m_title;
	}
}
