// Stand-in for the web console framework: a panel's data bean; its element values move through its getters and setters.
package com.ibm.ui.framework;

public interface DataBean {

	Capabilities getCapabilities();

	void load();

	void save();

	void verifyChanges() throws IllegalUserDataException;
}
