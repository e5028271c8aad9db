// Stand-in for the web console framework: a wizard's steps; asked for the next group on NEXT.
package com.ibm.ui.framework;

public interface StateMachine {

	int getNextGroup(int currentGroup);

	int getGroupPosition(int group);
}
