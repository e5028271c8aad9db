/*
 * Stand-in for the AS/400 toolbox's PcmlException.
 */
package com.ibm.as400.data;

public class PcmlException extends Exception {

    public PcmlException(String message) {
        super(message);
    }
}
