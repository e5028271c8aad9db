/*
 * Reports that no AL matched a request, giving a message key, its argument list, and reason and
 * status codes for the caller to format; all four start at defaults and have setters.
 */
package com.ibm.di.dispatcher.remote.exception;

import java.util.Vector;

/**
 * This exception is thrown when no available AL is found for the
 * request.
 */
public class ALNotFoundException extends Exception {

    int reasonCode = 100;
    int statusCode = 2;

    protected Vector errorMessageArgs = new Vector();
    protected String errorMessage = "com.ibm.di.dispatcher.AL_NOT_FOUND";

    private String message = null;

    /**
     * Calls super() without msg, so getMessage() returns null; msg reaches callers only as the
     * single entry of the argument list.
     */
    public ALNotFoundException(String msg) {
        super();
        message = msg;
        errorMessageArgs.add(msg);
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
    /**
     * Replaces the whole list, dropping the msg entry added by the constructor.
     */
    public void setErrorMessageArgs(Vector errorMessageArgs) {
        this.errorMessageArgs = errorMessageArgs;
    }
    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
} //-----------------------ALNotFoundException Class-----------------------
