/*
 * Builds a menu of recently opened configuration files from the UserPreferences LRU list and keeps
 * it current. getMenuItem applies the label and icon from Resource and fills the items.
 * addMenuItems registers this menu with UserPreferences, so an LRU change event rebuilds the
 * items. Each item's action goes straight to the listener given to addMenuItems, and events from
 * other sources reaching actionPerformed are wrapped as OpenConfigEvents for that listener.
 */
package com.ibm.di.admin;

import com.ibm.di.admin.action.FileOpenConfigAction;
import com.ibm.di.admin.event.OpenConfigEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class RecentFilesMenu extends JMenu implements MetamergeMenu, ActionListener {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. \n"
			+ "(c) Copyright Example Corp. 2003, 2003     All Rights Reserved. \n"
			+ "US Government Users Restricted Rights - Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";

	/**
	 * Receives the OpenConfigEvents; it must be set before getMenuItem, because each item takes
	 * the listener when it is built.
	 */
	private ActionListener listener;
	private String resource;

	public RecentFilesMenu() {
	}

	/**
	 * Sets the resource tag prefix used to look up the menu's label and icon.
	 * 
	 * @param tag
	 *            The String holding the resource tag prefix.
	 */
	public void setResource(String tag) {
		resource = tag;
	}

	/**
	 * register listener with open config events
	 */
	public void setListener(ActionListener l) {
		listener = l;
	}

	/**
	 * The label and icon are applied only when defined, so a missing resource leaves the menu's
	 * current text or icon in place.
	 */
	public JMenuItem getMenuItem() {
		String label = Resource.getString(resource + ".label");
		Resource.getString(resource + ".key");
		ImageIcon icon = Resource.getIcon(resource + ".icon");

		if (label != null) {
			this.setText(label);
		}
		if (icon != null) {
			this.setIcon(icon);
		}

		addMenuItems(this, listener);
		return this;
	}

	/**
	 * p must be a JPopupMenu or a JMenu, or the cast throws ClassCastException; LRU paths that no
	 * longer exist on disk are skipped, so the menu can hold fewer entries than the list.
	 */
	public void addMenuItems(Object p, ActionListener l) {
		String[] afiles = UserPreferences.getDefaultInstance().getLRU();
		UserPreferences.getDefaultInstance().addActionListener(this);
		for (int i = 0; i < afiles.length; i++) {
			//check if it exists
			File name = new File(afiles[i]);
			if (name.exists()) {
				FileOpenConfigAction fc = new FileOpenConfigAction(afiles[i]);
				fc.addActionListener(l);
				if (p instanceof JPopupMenu)
					((JPopupMenu) p).add(fc);
				else
					((JMenu) p).add(fc);
			}
		}
	}

	public void updateMenu() {
		// Clearing first keeps the rebuild from adding every entry a second time.
		this.removeAll();
		addMenuItems(this, listener);
	}

	public void actionPerformed(ActionEvent e) {
		// Preference events other than the LRU change are consumed with no effect.
		if (e.getSource() instanceof UserPreferences) {
			if (e.getActionCommand().equals("com.ibm.di.admin.lru.files")) {
				updateMenu();
			}
			return;
		}

		// turn these into OpenConfigEvents
		OpenConfigEvent oce = new OpenConfigEvent(this, e.getActionCommand());
		// Without a listener the wrapped event is dropped.
		if (listener != null) {
			listener.actionPerformed(oce);
		}
	}
}
