/*
 * Maps XSD string to java.lang.String with no conversion: both directions return the value as
 * given.
 */
package com.ibm.di.webService.xsd.types;

import com.ibm.di.webService.xsd.XSDInterface;

/**
 * Map to deal with the <code>string</code> XSD type.
 */
public class XSDString implements XSDInterface
{
	private static final String XSD_STRING_TYPE =
		"string";
	
	private static final String JAVA_STRING_TYPE =
		"java.lang.String";

	public String getXSDType()
	{
		return XSD_STRING_TYPE;
	}
	
	public String getJavaType()
	{
		return JAVA_STRING_TYPE;
	}	

	public Object parse(String string)
	{
		return string;
	}
	
	public String toString(Object object)
	{
		// The cast passes null through and throws ClassCastException for an object that is not a
		// String.
		return(String) object;
	}
}
