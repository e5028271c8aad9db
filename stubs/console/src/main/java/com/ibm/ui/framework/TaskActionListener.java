// Stand-in for the web console framework: receives a panel's commands.
package com.ibm.ui.framework;

public interface TaskActionListener {

	void actionPerformed(TaskActionEvent event);
}
