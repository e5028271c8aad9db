// Stand-in for the web console framework: receives selection changes.
package com.ibm.ui.framework;

public interface TaskSelectionListener {

	void selectionChanged(TaskSelectionEvent event);
}
