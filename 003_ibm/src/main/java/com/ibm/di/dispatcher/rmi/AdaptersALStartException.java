/*
 * Adapter exception for an assembly line that failed to start, using the FAIL_START_AL key. Its
 * arguments are the given message and text from the cause's message, with name, source, line and
 * error object added for a Rhino EcmaError. The nested exception is the cause only when the cause
 * is an Exception.
 */
package com.ibm.di.dispatcher.rmi;

import com.ibm.di.exception.AdaptersException;

import java.util.Vector;

import org.mozilla.javascript.EcmaError;

public class AdaptersALStartException extends AdaptersException
{

	private static final long serialVersionUID = 1083917131655040016L;

	private static final String EXCEPTION_TYPE = "com.ibm.di.dispatcher.rmi.AdaptersALStartException";

	public AdaptersALStartException(String Message, Throwable e)
	{

		super("com.ibm.di.dispatcher.FAIL_START_AL");

		Vector errorMessageArgs = new Vector();

		errorMessageArgs.add(Message);

		StringBuffer exceptionMsg = new StringBuffer();

		// Without a cause the second argument is the empty string.
		if (e != null)
		{
			exceptionMsg.append(e.getMessage());

			// The exact class name is matched, so EcmaError subclasses get only their message.
			if ("org.mozilla.javascript.EcmaError".equals(e.getClass().getName()))
			{
				EcmaError ee = (EcmaError) e;
				exceptionMsg.append(":" + ee.getName());
				exceptionMsg.append(":" + ee.getSourceName());
				exceptionMsg.append(":" + ee.getLineNumber());
				exceptionMsg.append(":" + ee.getErrorObject());
			}
		}


		errorMessageArgs.add(exceptionMsg.toString());

		setErrorMessageArgs(errorMessageArgs);

		setNestedException((e instanceof Exception ? (Exception) e : null));

	}

	public String getExceptionType()
	{

		return EXCEPTION_TYPE;
	}
}
