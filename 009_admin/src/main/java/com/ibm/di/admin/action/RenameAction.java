/*
 * Prints a localized message containing the event's action command to standard output, then passes
 * the same event on to BaseAction.
 */
package com.ibm.di.admin.action;

import com.ibm.di.admin.Resource;

import java.awt.event.ActionEvent;

/**
 * Rename a Component.
 */
public class RenameAction extends BaseAction {

	public RenameAction(String s) {
		super(s);
	}
	public void actionPerformed(ActionEvent event) {
		System.out.println(
							Resource.getMessage(
								"MIADMIN.RENAME.ACTION.PERFORMED",
								event.getActionCommand()));
		super.actionPerformed(event);
	}
}
