/*
 * Declares a named action that only passes its name to BaseAction, which reads the resources and
 * relays firing events to registered listeners.
 */
package com.ibm.di.admin.action;

public class EditPasteAction extends BaseAction {
  	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp \n" + 
  		"(c) Copyright Example Corp. 2003, 2006     All Rights Reserved. \n" +
        "US Government Users Restricted Rights - Use, duplication or \n" +
        "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";
  
  public EditPasteAction(String name) {
        
    super(name);
        
  }
  
  
	
}
