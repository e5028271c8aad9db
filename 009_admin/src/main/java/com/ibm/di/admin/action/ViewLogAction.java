package com.ibm.di.admin.action;

/**
 * Views a log.
 */
public class ViewLogAction extends BaseAction {

	public ViewLogAction() {
		// Adds no behavior beyond BaseAction with this key.
		super("miadmin.menu.Process.ViewLog");
	}
}
