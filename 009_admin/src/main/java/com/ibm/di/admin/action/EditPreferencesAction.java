/*
 * Lets the user edit preferences in a form built from a configuration view of the default
 * UserPreferences, and applies them once the form is confirmed. usePreferences copies the edited
 * values back, applies a non-empty look and feel with its theme, and asks the main application
 * object to rebuild its panels.
 */
package com.ibm.di.admin.action;

import com.ibm.di.admin.UserPreferences;
import com.ibm.di.admin.miadmin;
import com.ibm.di.admin.ui.EditPreferencesUI;
import com.ibm.di.admin.ui.FormUI;
import com.ibm.di.admin.ui.Util;
import com.ibm.di.config.interfaces.BaseConfiguration;

import java.awt.event.ActionEvent;

public class EditPreferencesAction extends BaseAction {
  private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp \n" + 
  		"(c) Copyright Example Corp. 2003, 2006     All Rights Reserved. \n" +
          "US Government Users Restricted Rights - Use, duplication or \n" +
          "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";
  /**
   * Static, so the most recently built form is shared by all instances.
   */
  private static FormUI form;
  
  public EditPreferencesAction(String name) {
    super(name);
  }
  
  
  public void actionPerformed(ActionEvent ae) {
    
    try {
      
  	  UserPreferences up = UserPreferences.getDefaultInstance();
  	  BaseConfiguration uconfig = up.toBaseConfiguration();
  	  
  	  uconfig.setFlags(2);
  	  

      form = Util.getForm(uconfig, "UserPreferences");
  	  
      EditPreferencesUI ep = new EditPreferencesUI(uconfig, 
      										Util.getMainFrame(), form);
      
      
      // Nothing is written back unless the form is confirmed.
      boolean confirmed = ep.inputForm();
      
      if (confirmed) {    
        usePreferences(uconfig);
      }
    
    } catch (Exception e) {
      
      Util.messageError(e);
      
    }
  
  }
  
  
  public static void usePreferences(BaseConfiguration uponfig) {
  	  
  	// write back changed data to UserPreferences

    UserPreferences up = UserPreferences.getDefaultInstance();
  	up.fromBaseConfiguration(uponfig);
	  // Removes "use.default.colors" after the copy-back, so that entry is dropped even if the
	  // form supplied it.
	  up.remove("use.default.colors");
	  	  
	  // set current look and feel and theme
	  String lookAndFeel = up.getLookAndFeel();
	  
	  if (lookAndFeel != null && lookAndFeel.length() > 0) {
	    Util.setLookAndFeel(lookAndFeel, up.getLookAndFeelTheme());
	  }
	   	  
	  // notify the parent frame to rebuild the view
	  miadmin m = (miadmin) Util.getClientProperty("com.ibm.di.admin");  
	  // The application object is read from the client property "com.ibm.di.admin" and must be
	  // present there, since it is used without a null check.
	  m.resetPanelManager();
  	  
  	}
  
}
