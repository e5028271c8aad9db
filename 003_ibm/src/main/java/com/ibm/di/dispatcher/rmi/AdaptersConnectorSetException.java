/*
 * Adapter exception carrying the FAIL_START_AL key. Its arguments are the assembly line name and,
 * when there is a cause, the cause's message.
 */
package com.ibm.di.dispatcher.rmi;

import com.ibm.di.exception.AdaptersException;

import java.util.Vector;

public class AdaptersConnectorSetException extends AdaptersException
{

	private static final long serialVersionUID = -5052791702118901538L;

	private static final String EXCEPTION_TYPE = "com.ibm.di.dispatcher.rmi.AdaptersConnectorSetException";

	public AdaptersConnectorSetException(String assemblyLineName, Throwable e)
	{

		super("com.ibm.di.dispatcher.FAIL_START_AL");

		Vector errorMessageArgs = new Vector();

		errorMessageArgs.add(assemblyLineName);

		// With no cause only the name is added, so the list can have one or two elements.
		if (e != null)
		{
			errorMessageArgs.add(e.getMessage());
		}

		setErrorMessageArgs(errorMessageArgs);

		// A Throwable that is not an Exception is not kept as the nested exception.
		setNestedException((e instanceof Exception ? (Exception) e : null));

	}

	public String getExceptionType()
	{

		return EXCEPTION_TYPE;
	}
}
