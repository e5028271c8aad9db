/*
 * Stand-in for the second installer program's wizard bean state: the status is printed.
 */
package com.installshield.wizard;

public class RunnableWizardBeanState {

    public void setStatusDescription(String description) {
        System.out.println("status: " + description);
    }
}
