package com.ibm.di.admin.action;

public class RunAction extends BaseAction {

	public RunAction(String name) {
		// Adds no behavior; everything comes from BaseAction with the given key.
		super(name);
	}
}
