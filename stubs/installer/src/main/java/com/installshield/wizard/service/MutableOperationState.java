/*
 * Stand-in for the second installer program's operation state: the status detail is printed.
 */
package com.installshield.wizard.service;

public class MutableOperationState {

    public void setStatusDetail(String detail) {
        System.out.println("status: " + detail);
    }
}
