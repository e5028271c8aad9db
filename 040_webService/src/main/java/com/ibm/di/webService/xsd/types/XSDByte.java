/*
 * Converts XSD byte text to java.lang.Byte and back, passing null through in both directions.
 */
package com.ibm.di.webService.xsd.types;

import com.ibm.di.webService.xsd.XSDException;
import com.ibm.di.webService.xsd.XSDInterface;

/**
 * Map to deal with the <code>byte</code> XSD type.
 */
public class XSDByte implements XSDInterface
{
	private static final String XSD_BYTE_TYPE = "byte";
	private static final String JAVA_BYTE_TYPE = "java.lang.Byte";
	
	public String getXSDType()
	{
		return XSD_BYTE_TYPE;
	}
	
	public String getJavaType()
	{
		return JAVA_BYTE_TYPE;
	}

	/**
	 * The Byte constructor throws NumberFormatException for non-numeric text or values outside
	 * -128 to 127, e.g. "128".
	 */
	public Object parse(String string)
		throws XSDException
	{
		return (string == null)
			? null
			: new Byte(string);
	}

	public String toString(Object object)
	{
		return (object == null)
			? null
			: object.toString();
	}
}
