/*
 * Stand-in for the second installer program's wizard user interface.
 */
package com.installshield.wizard;

public interface WizardUI {
}
