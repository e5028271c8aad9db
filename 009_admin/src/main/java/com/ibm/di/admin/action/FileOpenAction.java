package com.ibm.di.admin.action;

/**
 * Opens a configuration file.
 */
public class FileOpenAction extends BaseAction {

	public FileOpenAction(String name) {
		// Only the key is passed on, and no behavior is added here.
		super(name);
	}
}
