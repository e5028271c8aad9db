package com.ibm.di.admin.action;

public class RunAction extends BaseAction {

	public RunAction() {
		// Adds no behavior; everything comes from BaseAction with this key.
		super("miadmin.menu.Process.Run");
	}
}
