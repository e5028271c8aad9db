/*
 * Builds an action for one TitledPanel, named and iconed from the panel's menu title and icon.
 * When triggered, it sends a ShowWindowEvent carrying that panel through BaseAction.
 */
package com.ibm.di.admin.action;

import com.ibm.di.admin.event.ShowWindowEvent;
import com.ibm.di.admin.ui.TitledPanel;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Shows a window.
 */
public class ShowWindowAction extends BaseAction {
		private TitledPanel panel;

	public ShowWindowAction(TitledPanel panel) {
		super("miadmin.Windows.ShowWindow");
		this.panel = panel;

		// Grab Name and Small Icon From Panel
		putValue(Action.NAME, panel.getMenuTitle());
		if (panel.getIcon() != null)
			putValue(Action.SMALL_ICON, panel.getIcon());
	}
	public void actionPerformed(ActionEvent event) {
		super.actionPerformed(new ShowWindowEvent(this,panel));
	}
}
