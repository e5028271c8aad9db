/*
 * Checked exception holding a status code (default 2), a reason code (default 100), a message with
 * an optional argument vector and an optional nested exception, which setNestedException also
 * records as the Throwable cause.
 */
package com.ibm.di.exception;

import java.util.Vector;

public class AdaptersException extends Exception implements java.io.Serializable
{
	
	private static final long serialVersionUID = -4560180294486308859L;
	private Exception nestedException;

	int reasonCode = 100;

	int statusCode = 2;

	protected Vector errorMessageArgs;

	protected String errorMessage;

	/**
	 * Renders as angle-bracketed fields, for example
	 * "<<com.ibm.di.exception.AdaptersException><statusCode=2><reasonCode=100><msg><null>>".
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<");
		sb.append("<"+getClass().getName()+">");
		sb.append("<statusCode="+this.statusCode+">");
		sb.append("<reasonCode="+this.reasonCode+">");
		sb.append("<"+this.errorMessage+">");
		sb.append("<"+this.errorMessageArgs+">");
		sb.append(">");
		return sb.toString();
	}
	
	public AdaptersException()
	{
		errorMessage = "";
	}

	public AdaptersException(String message)
	{
		this.errorMessage = message;
	}

	/**
	 * Leaves errorMessage null and does not set the Throwable cause; only setNestedException calls
	 * initCause.
	 */
	public AdaptersException(Exception eobj)
	{
		nestedException = eobj;
	}

	public String getExceptionType()
	{
		return this.getClass().getName();
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public java.util.Vector getErrorMessageArgs()
	{
		return errorMessageArgs;
	}

	public int getReasonCode()
	{
		return reasonCode;
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	public void setErrorMessage(String value)
	{
		errorMessage = value;
	}

	public void setErrorMessageArgs(java.util.Vector value)
	{
		errorMessageArgs = value;
	}

	public void setReasonCode(int value)
	{
		reasonCode = value;
	}

	public void setStatusCode(int value)
	{
		statusCode = value;
	}

	public Exception getNestedException()
	{
		return nestedException;
	}

	public void setNestedException(Exception value)
	{
		// Null and non-serializable values are ignored; initCause accepts a cause only once per
		// throwable, so a second serializable value throws IllegalStateException.
		if (value != null)
		{
			if (java.io.Serializable.class.isAssignableFrom(value.getClass()))
			{
				initCause(value);
				nestedException = value;
			}
			else
			{
				return;
			}
		}
	}
}
