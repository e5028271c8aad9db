/*
 * Runs an operating-system command taken from the "commandline" entry of the plugin parameters, or
 * asks the user for one when that entry is absent. Any exception is shown as an error message.
 */
package com.ibm.di.admin.action;

import com.ibm.di.admin.ConfigEditorPlugins;
import com.ibm.di.admin.ui.Util;

import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.AbstractAction;

/**
 * Run a Shell command.
 */
public class ShellAction extends AbstractAction {

	public void actionPerformed(ActionEvent event) {
		try {
			String cmdline = (String)((Hashtable)getValue(
				ConfigEditorPlugins.PLUGIN_PARAMETERS))
				.get("commandline");
			if (cmdline == null) {
				cmdline = Util.inputText("Command line:");
			}
			// If the prompt also yields null, nothing is run.
			if (cmdline == null)
			  return;
			Runtime.getRuntime().exec(cmdline);
		} catch (Exception e) {
			Util.messageError(e);
		}
	}

}
