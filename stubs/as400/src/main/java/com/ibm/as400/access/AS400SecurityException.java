/*
 * Stand-in for the AS/400 toolbox's AS400SecurityException.
 */
package com.ibm.as400.access;

public class AS400SecurityException extends Exception {

    public AS400SecurityException(String message) {
        super(message);
    }
}
