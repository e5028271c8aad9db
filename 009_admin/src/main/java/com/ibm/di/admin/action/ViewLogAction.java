package com.ibm.di.admin.action;

/**
 * Views a log.
 */
public class ViewLogAction extends BaseAction {

	public ViewLogAction(String name) {
		// Adds no behavior beyond BaseAction with the given key.
		super(name);
	}
}
