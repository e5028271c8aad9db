// Stand-in for the web console framework: receives completed element values.
package com.ibm.ui.framework;

public interface TaskNotifyCompleteListener {

	void taskCompleted(TaskNotifyCompleteEvent event);
}
