package com.ibm.di.admin.action;

/**
 * Opens a configuration file.
 */
public class FileOpenAction extends BaseAction {

	public FileOpenAction() {
		// Only a fixed key is passed, and no behavior is added here.
		super("miadmin.menu.File.OpenConfig");
	}
}
