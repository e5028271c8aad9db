package com.ibm.di.webService.xsd;

/**
 * Class representing the type mapping exception has occured.
 */
public class XSDException extends Exception
{
	/**
	 * Carries only a message; no underlying cause is chained.
	 */
	public XSDException(String s)
	{
		super(s);
	}
}
