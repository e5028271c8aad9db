package com.ibm.di.exception;

import java.io.Serializable;
import java.util.Vector;

/**
 * The exception should be thrown/returned on an error scenario within
 * a method call, and should include information on the error, the
 * error type, and the error code.
 */

public class AdaptersException extends Exception implements Serializable {	

	private static final long serialVersionUID = -4560180294486308859L;
	protected String errorMessage;
    protected Vector errorMessageArgs;
    /**
     * Defaults reported when no setter is called: status 2, reason 100.
     */
    int statusCode = 2;
    int reasonCode = 100;

    /**
     * A default-constructed instance renders as
     * <<com.ibm.di.exception.AdaptersException><statusCode=2><reasonCode=100><><null>>. A null
     * message or null args print as "null".
     */
    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append("<");
        b.append("<" + this.getClass().getName() + ">");
        b.append("<statusCode=" + statusCode + ">");
        b.append("<reasonCode=" + reasonCode + ">");
        b.append("<" + errorMessage + ">");
        b.append("<" + errorMessageArgs + ">");
        b.append(">");

        return b.toString();
    }

    /**
    * Creates an exception with an empty error message.
    */
    public AdaptersException() {
        // Empty rather than null, so toString and getErrorMessage give "" for this constructor.
        errorMessage = "";		
    }

    public AdaptersException(String errMsg) {
        errorMessage = errMsg;
    }

    /**
     * Stores the cause without the Serializable check that setNestedException applies, and leaves
     * errorMessage null. The cause is not passed to Exception, so getCause() returns null.
     */
    public AdaptersException(Exception ex) {
        this.nestedException = ex;
    }

    
    /**
     *  The variable holding the nestedException.  This is a 
     *  private variable holding the exception thrown by a 
     *  utility or library method called from within a method.
     */
    private Exception nestedException;

    /**
    * Returns the class name of this exception.
    * @return exception_type
    */
    public String getExceptionType() {
        String exception_type = null;
        exception_type = this.getClass().getName();
        return exception_type;
    }

    /**
    * Returns the errormessage of the exception.
    * @return errorMessage
    */	
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
    * Returns the errorArgs of the exception.
    * @return errorMessageArgs
    */
    public Vector getErrorMessageArgs() {
        // Returns the stored Vector itself, so changes made by the caller show up in toString.
        return errorMessageArgs;
    }

    /**
    * Returns the reasonCode of the exception.
    * @return reasonCode
    */
    public int getReasonCode() {
        return reasonCode; 
    }

    /**
    * Returns the statusCode of the exception.
    * @return statusCode
    */
    public int getStatusCode() {
        return statusCode;
    }

    /**
    * Sets the errorMessage of the exception
    * @param newErrorMessage
    */
    public void setErrorMessage(String newErrorMessage) {
        errorMessage = newErrorMessage;
    }

    /**
    * Sets the Error Message arguments for the exception
    * @param newErrorArgs
    */
    public void setErrorMessageArgs(Vector newErrorArgs) {
        errorMessageArgs = newErrorArgs;
    }

    /**
    * Sets the Reason Code for the exception
    * @param newReasonCode
    */
    public void setReasonCode(int newReasonCode) {
        reasonCode = newReasonCode; 
    }

    /**
    * Sets the Status Code for the exception
    * @param newStatusCode
    */
    public void setStatusCode(int newStatusCode) {
        statusCode = newStatusCode;
    }

    /**
    * Returns the Nested exception which caused the exception
    * @return nestedException
    */
    public Exception getNestedException() {
        return this.nestedException;
    }	

    /**
    * Sets the Nested exception which caused the exception, if it is Serializable
    * @param ex
    */	
    public void setNestedException(java.lang.Exception ex) {
        // A null or non-serializable cause is ignored and any earlier cause is kept, because this
        // field is serialized with the exception.
        if(ex != null && Serializable.class.isAssignableFrom(ex.getClass())) {
            this.nestedException = ex;
        }
    }
}
// End of Class AdaptersException
