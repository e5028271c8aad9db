// Stand-in for the web console framework: a message box; invoke() shows it and returns the index of the button
// chosen, taken from the setting console.message.answer (default 0, the first button).
package com.ibm.ui.framework;

public class TaskMessage {

	private UserTaskManager m_utm;
	private String m_message;
	private String m_title;
	private String[] m_buttons;

	public TaskMessage(UserTaskManager utm, String message, String title, int type,
			String[] buttons, String defaultButton) {
		m_utm = utm;
		m_message = message;
		m_title = title;
		m_buttons = buttons;
	}

	public int invoke() {
		int answer = Integer.getInteger("console.message.answer", 0).intValue();
		String chosen = (m_buttons != null && answer < m_buttons.length) ? m_buttons[answer] : "";
		m_utm.addTaskInformation(new TaskInformation(0, m_title, m_message + " -> " + chosen,
				null, null, null, null));
		return answer;
	}
}
