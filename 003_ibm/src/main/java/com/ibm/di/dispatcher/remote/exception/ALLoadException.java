/*
 * Checked exception that reports a failed load in a structured form: a status code, a reason code,
 * a message key and a list of message arguments. The constructor sets the arguments to the given
 * message and the cause's message. Setters can replace any of the four fields before the exception
 * is thrown, and toString prints all of them.
 */
package com.ibm.di.dispatcher.remote.exception;

import java.util.Vector;

public class ALLoadException extends Exception
{

	private static final long serialVersionUID = -7982089866322353116L;

	/**
	 * These defaults match the other exception in this package; setReasonCode and setStatusCode
	 * change them for one instance.
	 */
	int reasonCode = 0x64;

	int statusCode = 0x02;

	/**
	 * The constructor fills this in a fixed order, given message first and cause message second;
	 * toString prints the Vector's own string form.
	 */
	protected Vector errorMessageArgs = new Vector();

	protected String errorMessage = "com.ibm.di.dispatcher.FAIL_LOAD_AL";

	public static final String version = "$Id: ALLoadException.java,v 1.1 2010/03/07 22:46:32 devuser Exp $";

	private String message;

	public ALLoadException(String Message,Throwable e)
	{
		super(Message, e);

		this.message=Message;
	        errorMessageArgs.add(Message);
                // getMessage is called on the cause, so the constructor needs a non-null cause.
                errorMessageArgs.add(e.getMessage());
	}

	public String toString()
	{

		StringBuffer ret = new StringBuffer();

		// Each field gets its own pair of angle brackets inside an outer pair. With the defaults
		// the output reads
		// <<com.ibm.di.dispatcher.remote.exception.ALLoadException><statusCode=2><reasonCode=100><com.ibm.di.dispatcher.FAIL_LOAD_AL><[msg,
		// causeMsg]>>.
		ret.append("<");
		ret.append("<" + getClass().getName() + ">");
		ret.append("<statusCode=" + statusCode + ">");
		ret.append("<reasonCode=" + reasonCode + ">");
		ret.append("<" + errorMessage + ">");
		ret.append("<" + errorMessageArgs + ">");
		ret.append(">");

		return ret.toString();
	}

	/**
	 * @return java.lang.String
	 */
	public java.lang.String getErrorMessage()
	{

		return errorMessage;
	}

	/**
	 * @return java.util.Vector
	 */
	public java.util.Vector getErrorMessageArgs()
	{

		return errorMessageArgs;
	}

	/**
	 * @return int
	 */
	public int getReasonCode()
	{

		return reasonCode;
	}

	/**
	 * @return int
	 */
	public int getStatusCode()
	{

		return statusCode;
	}

	public void setErrorMessage(String newErrorMessage)
	{

		errorMessage = newErrorMessage;
	}

	public void setErrorMessageArgs(Vector newErrorMessageArgs)
	{

		// Only the reference is stored, so later changes the caller makes to that Vector show up
		// in toString and getErrorMessageArgs.
		errorMessageArgs = newErrorMessageArgs;
	}

	public void setReasonCode(int newReasonCode)
	{

		reasonCode = newReasonCode;
	}

	public void setStatusCode(int newStatusCode)
	{

		statusCode = newStatusCode;
	}
}
