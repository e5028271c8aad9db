// Stands in for the JDK maker's PKCS exception, which carries the exception that caused it.
package com.ibm.security.pkcsutil;

public class PKCSException extends Exception
{
	private final Exception relatedException;

	public PKCSException(String message, Exception relatedException)
	{
		super(message);
		this.relatedException = relatedException;
	}

	public Exception getRelatedException()
	{
		return relatedException;
	}
}
