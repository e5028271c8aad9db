// Stand-in for the web console framework: a message shown in a panel (1 error, 2 warning, 3 information).
package com.ibm.ui.framework;

public class TaskInformation {

	private int m_type;
	private String m_title;
	private String m_message;

	public TaskInformation(int type, String title, String message, String detail,
			String help, String link, Object data) {
		m_type = type;
		m_title = title;
		m_message = message;
	}

	public String getTitle() {
		return m_title;
	}

	public String getMessage() {
		return m_message;
	}

	public String toString() {
		return m_title + ": " + m_message;
	}
}
