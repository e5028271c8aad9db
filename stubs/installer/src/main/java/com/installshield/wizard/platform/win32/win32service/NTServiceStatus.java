/*
 * Stand-in for the second installer program's Windows service status (4 = running).
 */
package com.installshield.wizard.platform.win32.win32service;

public class NTServiceStatus {

    private int currentState;

    public NTServiceStatus(int currentState) {
        this.currentState = currentState;
    }

    public int getCurrentState() {
        return currentState;
    }
}
