package com.ibm.di.admin.action;

/**
 * Starts a Run in Debug Mode.
 */
public class RunDebugAction extends BaseAction {

	public RunDebugAction(String name) {
		// Behavior comes entirely from BaseAction under this key.
		super(name);
	}
}
