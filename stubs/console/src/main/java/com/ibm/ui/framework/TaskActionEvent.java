// Stand-in for the web console framework: a command performed on a panel.
package com.ibm.ui.framework;

public class TaskActionEvent {

	private String m_actionCommand;

	public TaskActionEvent(String actionCommand) {
		m_actionCommand = actionCommand;
	}

	public String getActionCommand() {
		return m_actionCommand;
	}
}
