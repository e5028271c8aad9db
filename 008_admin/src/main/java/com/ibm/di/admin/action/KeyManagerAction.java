/*
 * Starts the key manager program found under the JVM directory named by the com.ibm.di.jvmdir
 * property when the action fires, and shows any failure in an error dialog.
 */
package com.ibm.di.admin.action;

import com.ibm.di.admin.Resource;
import com.ibm.di.admin.ui.Util;

import java.awt.event.ActionEvent;
import java.io.File;

public class KeyManagerAction extends BaseAction {
  private static final String COPYRIGHT =
      "Licensed Materials - Property of Northwind Ltd. \n"
      + "(c) Copyright Northwind Ltd. 2003, 2006     All Rights Reserved. \n"
      + "US Government Users Restricted Rights - Use, duplication or \n"
      + "disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.\n";

  /**
   * Shell prefix, which can be overridden by a system property; it is used only when running on
   * HP-UX.
   */
  private String shellCommand = System.getProperty("com.ibm.di.shellcommand", "/bin/sh -c");
	
/**
 * Constructs a new Action for running ikeyman
 */
public KeyManagerAction(String name)
{
  super(name);
}

public void actionPerformed(ActionEvent e) {
  try {
    // Four paths are checked in order (bin, bin with .exe, jre/bin, jre/bin with .exe), and the
    // first that exists is used. If the property is unset, each path begins with "null/".
    File keyFile = new File(System.getProperty("com.ibm.di.jvmdir") + "/bin/ikeyman");
    if (!keyFile.exists()) {
      keyFile = new File(System.getProperty("com.ibm.di.jvmdir") + "/bin/ikeyman.exe");
    }
    if (!keyFile.exists()) {
      keyFile = new File(System.getProperty("com.ibm.di.jvmdir") + "/jre/bin/ikeyman");
    }
    if (!keyFile.exists()) {
      keyFile = new File(System.getProperty("com.ibm.di.jvmdir") + "/jre/bin/ikeyman.exe");
    }
    if (!keyFile.exists()) {
      throw new Exception(Resource.getMessage("MIADMIN.KEYMANAGERACTION.IKEYMAN.NOT.FOUND",
      		new Object[] {System.getProperty("com.ibm.di.jvmdir"), System.getProperty("com.ibm.di.jvmdir")}));
    }
    // On HP-UX the program runs through the shell command as a single string, which exec splits on
    // whitespace. Elsewhere the path is passed as a one-element array, so spaces in it stay
    // intact. The started process is never waited on.
    if (System.getProperty("os.name").indexOf("HP-UX") >= 0) {
      Runtime.getRuntime().exec(shellCommand + " " + keyFile.getAbsolutePath());
    } else {
      Runtime.getRuntime().exec(new String[] {keyFile.getAbsolutePath()});
    }
  } catch (Exception ex) {
    Util.messageError(ex);
  }
}
}
