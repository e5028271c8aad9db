/*
 * Checked exception that reports an assembly line that was not found, in the same structured form
 * as the load exception. It has the not-found message key and a single argument, the given
 * message. Callers read that message through getErrorMessageArgs or toString; setters can replace
 * the codes, key and arguments.
 */
package com.ibm.di.dispatcher.remote.exception;

import java.util.Vector;

public class ALNotFoundException extends Exception
{

	private static final long serialVersionUID = -7474062067508019671L;

	int reasonCode = 0x64;

	int statusCode = 0x02;

	protected Vector errorMessageArgs = new Vector();

	protected String errorMessage = "com.ibm.di.dispatcher.AL_NOT_FOUND";

	private String message;

	public ALNotFoundException(String Message)
	{

		this.message=Message;
	        // This is the only argument, so the printed list has one element, for example [myAL].
	        errorMessageArgs.add(Message);
	}

	public String toString()
	{

		StringBuffer ret = new StringBuffer();

		// The layout is the same as the load exception, for example
		// <<...ALNotFoundException><statusCode=2><reasonCode=100><com.ibm.di.dispatcher.AL_NOT_FOUND><[myAL]>>.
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

		// The caller's Vector is stored by reference and is not copied.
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
