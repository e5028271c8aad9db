package com.ibm.di.install;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.security.SecurityService;

/**
 * Checks to see if the current user has more than restricted permissions.
 *
 */

public class AdminUserCheck extends WizardAction {
   private String isUserAdmin;

  /**
   * @return the is user admin.
   */
  public String getIsUserAdmin() {
    return(isUserAdmin);
  }

  /**
   * @param newIsUserAdmin new value for the is user admin.
   */
  public void setIsUserAdmin(String newIsUserAdmin) {
    isUserAdmin = newIsUserAdmin;
  }

  /**
   * execute method.
   */

  public void execute(WizardBeanEvent event) {

    // Starts as false, so a failed security service lookup is reported as "false" rather than
    // aborting the action.
    boolean is_an_admin = false;

    try {

      SecurityService security = (SecurityService) getService("securityService");
      is_an_admin = security.isCurrentUserAdmin();
    } catch (com.installshield.wizard.service.ServiceException e) {
    	logEvent(this, "err", e.getMessage());
    	
    }
    
    logEvent(this, "dbg", "AdminUserCheck result is: " + is_an_admin);
    // Stores the result as the string "true" or "false" for wizard properties to read.
    setIsUserAdmin((new Boolean(is_an_admin)).toString());

  }

  //---------------------------
  // register the required services on build
  //---------------------------
  public void build(WizardBuilderSupport support) {
    support.putRequiredService("securityService");
  }

}
