/*
 * Adapter exception for a failed assembly line execution, carrying the FAIL_START_AL message key.
 * The constructor builds two arguments: the given message, and a text from the cause's message.
 * When the cause is a Rhino EcmaError, that text also gets the error's name, source name, line
 * number and error object. The cause is kept as the nested exception only when it is an Exception.
 */
package com.ibm.di.dispatcher.rmi;

import com.ibm.di.exception.AdaptersException;

import java.util.Vector;

import org.mozilla.javascript.EcmaError;

public class AdaptersALExecuteException extends AdaptersException
{

	private static final long serialVersionUID = 4916146180844769743L;

	private static final String EXCEPTION_TYPE = "com.ibm.di.dispatcher.remote.AdaptersException.AdaptersALExecuteException";

	public AdaptersALExecuteException(String Message, Throwable e)
	{

		super("com.ibm.di.dispatcher.FAIL_START_AL");

		Vector errorMessageArgs = new Vector();

		errorMessageArgs.add(Message);

		StringBuffer exceptionMsg = new StringBuffer();

		// A null cause gives an empty second argument, so there are always two arguments.
		if (e != null)
		{
			exceptionMsg.append(e.getMessage());

			// The exact class name is compared, so a subclass of EcmaError does not get the extra
			// detail. An EcmaError cause yields text such as "msg:TypeError:script:12:obj".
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

		// An Error or other non-Exception Throwable appears only in the message text; the nested
		// exception is null.
		setNestedException((e instanceof Exception ? (Exception) e : null));

	}

	public String getExceptionType()
	{

		return EXCEPTION_TYPE;
	}
}
