/*
 * Turns each activation into an OpenConfigEvent that carries the event's action command, then
 * hands that event to BaseAction's handling.
 */
package com.ibm.di.admin.action;

import com.ibm.di.admin.event.OpenConfigEvent;

import java.awt.event.ActionEvent;

/**
 * Opens a configuration file.
 */
public class FileOpenConfigAction extends BaseAction {

	public FileOpenConfigAction(String filename) {
		super(filename);
	}
	public void actionPerformed(ActionEvent event) {
		super.actionPerformed(new OpenConfigEvent(this,
				event.getActionCommand()));
	}
}
