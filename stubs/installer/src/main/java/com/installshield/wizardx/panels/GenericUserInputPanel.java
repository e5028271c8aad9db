/*
 * Stand-in for the second installer program's user input panel: its wizard, and whether it talks
 * to the user on the console (the wizard has no user interface).
 */
package com.installshield.wizardx.panels;

import com.installshield.wizard.Wizard;

public class GenericUserInputPanel {

    private Wizard wizard;

    public GenericUserInputPanel(Wizard wizard) {
        this.wizard = wizard;
    }

    public Wizard getWizard() {
        return wizard;
    }

    public boolean isConsoleInteraction() {
        return wizard.getUI() == null;
    }
}
