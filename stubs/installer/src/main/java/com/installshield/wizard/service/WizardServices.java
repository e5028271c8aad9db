/*
 * Stand-in for the second installer program's wizard services.
 */
package com.installshield.wizard.service;

public interface WizardServices {

    Object getService(String name) throws ServiceException;

    String getHome();
}
