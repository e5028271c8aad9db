/*
 * Exception signalling that dispatcher shutdown is under way, carrying one fixed message key.
 */
package com.ibm.di.dispatcher.rmi;

import com.ibm.di.exception.AdaptersException;

public class DispatcherShutdownException extends AdaptersException {

	private static final long serialVersionUID = -200872460808727840L;

	private static final String EXCEPTION_TYPE = "com.ibm.di.dispatcher.rmi.DispatcherShutdownException";
    /**
     * Ctor
     *
     */
    public DispatcherShutdownException() {

        // Every instance carries this same key.
        super("com.ibm.di.dispatcher.SHUTDOWN_IN_PROGRESS");

    }

    

    /**
     * Returns the type of Exception
     * 
     */
    public String getExceptionType() {

        // Equals the fully qualified class name.
        return EXCEPTION_TYPE;
    }

}
