/*
 * Carries a failed AL load as a message key plus an argument list, with reason and status codes,
 * so a caller can build a localized report; every field starts from a default and can be replaced
 * through its setter.
 */
package com.ibm.di.dispatcher.remote.exception;

import java.util.Vector;

/**
 * This exception is thrown when an AL cannot be successfully loaded.
 */
public class ALLoadException extends Exception {

    public static final String version =
        "$Id: ALLoadException.java,v 1.4 2005/03/14 23:32:25 devuser Exp $";

    /**
     * Defaults are 100 and 2 until setReasonCode or setStatusCode changes them.
     */
    int reasonCode = 100;
    int statusCode = 2;

    protected Vector errorMessageArgs = new Vector();
    protected String errorMessage = "com.ibm.di.dispatcher.FAIL_LOAD_AL";

    private String message = null;

    /**
     * Seeds the argument list with msg and then the cause's own message, so the cause must not be
     * null.
     */
    public ALLoadException(String msg, Throwable e) {
        super(msg, e);
        message = msg;
        errorMessageArgs.add(msg);
        errorMessageArgs.add(e.getMessage());
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }
    public Vector getErrorMessageArgs() {
        return this.errorMessageArgs;
    }
    public int getReasonCode() {
        return this.reasonCode;
    }
    public int getStatusCode() {
        return this.statusCode;
    }
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
    public void setErrorMessageArgs(Vector errorMessageArgs) {
        this.errorMessageArgs = errorMessageArgs;
    }
    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

} //-----------------------ALLoadException Class-----------------------
