/*
 * Adapter exception for a configuration that could not be loaded, using the FAIL_LOAD_AL key. One
 * constructor stores just the message. The other stores the file and the cause's message. Neither
 * sets a nested exception.
 */
package com.ibm.di.dispatcher.rmi;

import com.ibm.di.exception.AdaptersException;

import java.util.Vector;

public class AdaptersConfigLoadException extends AdaptersException
{

	private static final long serialVersionUID = 176832354376875147L;

	private static final String EXCEPTION_TYPE = "com.ibm.di.dispatcher.rmi.AdaptersConfigLoadException";

	public AdaptersConfigLoadException(String message)
	{

		super("com.ibm.di.dispatcher.FAIL_LOAD_AL");

		Vector errorMessageArgs = new Vector();

		errorMessageArgs.add(message);

		setErrorMessageArgs(errorMessageArgs);

	}

	public AdaptersConfigLoadException(String file, Throwable e)
	{

		super("com.ibm.di.dispatcher.FAIL_LOAD_AL");

		Vector errorMessageArgs = new Vector();

		errorMessageArgs.add(file);

		// A null cause still adds an element, so this form always has two arguments, the second
		// possibly null.
		errorMessageArgs.add((e == null ? null : e.getMessage()));

		setErrorMessageArgs(errorMessageArgs);
	}

	public String getExceptionType()
	{

		return EXCEPTION_TYPE;
	}
}
