/*
 * Stand-in for the second installer program's wizard bean event.
 */
package com.installshield.wizard;

public class WizardBeanEvent {
}
