/*
 * Opens a properties file in an editor. When the working directory is the install directory, it
 * opens etc/global.properties after a confirmation; otherwise it opens solution.properties in the
 * working directory.
 */
package com.ibm.di.admin.action;

import com.ibm.di.admin.Resource;
import com.ibm.di.admin.ui.Util;

import java.awt.event.ActionEvent;
import java.io.File;

public class EditSolutionAction extends BaseAction {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp \n" + 
  		"(c) Copyright Example Corp. 2003, 2006     All Rights Reserved. \n" +
        "US Government Users Restricted Rights - Use, duplication or \n" +
        "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";
  
  public EditSolutionAction(String name) {
    super(name);
  }
  
  public void actionPerformed(ActionEvent ae) {
 	// new File("").getAbsolutePath() yields the current working directory, which is compared with
 	// the com.ibm.di.installdir system property.
 	File currentDir =
 		new File(new File("").getAbsolutePath());
 	File installDir = 
 		new File(System.getProperty("com.ibm.di.installdir"));
  	
 	if (installDir.equals(currentDir)) {
 		
 		if (Util.ask(Resource.getMessage("miadmin.menu.Tools.EditSolution.prompt",
 				new Object[] {installDir.getAbsolutePath()}))) {
 			
 			Util.openEditorFor(
 				new File("etc" + File.separator + "global.properties"),
 					false);
 			
 		}
 		
 		// Returning here keeps solution.properties from being opened, whether or not the prompt
 		// was accepted.
 		return;
 		
 	}
 	
 	Util.openEditorFor(new File("solution.properties"), false);
   	
  }

}
