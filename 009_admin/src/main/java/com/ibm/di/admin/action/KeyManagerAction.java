package com.ibm.di.admin.action;

import com.ibm.di.admin.Resource;
import com.ibm.di.admin.ui.Util;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * Launches the ikeyman key management tool.
 */
public class KeyManagerAction extends BaseAction {

	public KeyManagerAction(String s) {
		super(s);
	}
	public void actionPerformed(ActionEvent event) {
		try {
			// First check for Unix layout
			File f = new File(System.getProperty("com.ibm.di.jvmdir") + "/bin/ikeyman");
			// Four locations are tried in this order, and the first existing file wins.
			if (!f.exists()) {
				// now check for Windows layout
				f = new File(System.getProperty("com.ibm.di.jvmdir") + "/bin/ikeyman.exe");
			}
			if (!f.exists()) {
				// now check for Unix layout under jre
				f = new File(System.getProperty("com.ibm.di.jvmdir") + "/jre/bin/ikeyman");
			}
			if (!f.exists()) {
				// now check for Windows layout under jre
				f = new File(System.getProperty("com.ibm.di.jvmdir") + "/jre/bin/ikeyman.exe");
			}
			// An unset property makes every path start with "null/", so this error is reported.
			if (!f.exists()) {
				throw new Exception(Resource.getMessage("MIADMIN.KEYMANAGERACTION.IKEYMAN.NOT.FOUND",
										new Object[]{System.getProperty("com.ibm.di.jvmdir"),
										System.getProperty("com.ibm.di.jvmdir")}));
			}
			// Launch failures are caught below and shown as an error instead of propagating.
			Runtime.getRuntime().exec(new String[]{f.getAbsolutePath()});
		} catch (Exception e) {
			Util.messageError(e);
		}
	}
}
