// Stands in for the integration server's DIException: the error its API reports.
package com.ibm.di.api;

public class DIException extends Exception {
    public DIException(String message) {
        super(message);
    }

    public DIException(String message, Throwable cause) {
        super(message, cause);
    }
}
