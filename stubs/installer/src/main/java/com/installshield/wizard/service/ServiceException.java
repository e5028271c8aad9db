/*
 * Stand-in for the second installer program's ServiceException.
 */
package com.installshield.wizard.service;

public class ServiceException extends Exception {

    private int code;

    public ServiceException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
