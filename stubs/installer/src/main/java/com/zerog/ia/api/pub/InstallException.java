/*
 * Stand-in for the first installer program's InstallException.
 */
package com.zerog.ia.api.pub;

public class InstallException extends Exception {

    public InstallException(String message) {
        super(message);
    }
}
