/*
 * Stand-in for the second installer program's AWT wizard user interface: its frame.
 */
package com.installshield.wizard.awt;

import com.installshield.wizard.WizardUI;

import java.awt.Frame;

public class AWTWizardUI implements WizardUI {

    private Frame frame;

    public AWTWizardUI(Frame frame) {
        this.frame = frame;
    }

    public Frame getFrame() {
        return frame;
    }
}
