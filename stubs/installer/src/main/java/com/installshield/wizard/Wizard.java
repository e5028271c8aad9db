/*
 * Stand-in for the second installer program's wizard: its services and its user interface (null
 * when the wizard runs on the console).
 */
package com.installshield.wizard;

import com.installshield.wizard.service.WizardServicesImpl;

public class Wizard {

    private WizardServicesImpl services;
    private WizardUI ui;

    public Wizard(WizardServicesImpl services, WizardUI ui) {
        this.services = services;
        this.ui = ui;
    }

    public WizardUI getUI() {
        return ui;
    }

    public WizardServicesImpl getServices() {
        return services;
    }
}
