/*
 * Converts XSD int text to java.lang.Integer and back, passing null through in both directions.
 */
package com.ibm.di.webService.xsd.types;

import com.ibm.di.webService.xsd.XSDException;
import com.ibm.di.webService.xsd.XSDInterface;

/**
 * Map to deal with the <code>int</code> XSD type.
 */
public class XSDInt implements XSDInterface
{
	private static final String XSD_INT_TYPE = "int";
	private static final String JAVA_INT_TYPE = "java.lang.Integer";

	public String getXSDType()
	{
		return XSD_INT_TYPE;
	}

	public String getJavaType()
	{
		return JAVA_INT_TYPE;
	}

	/**
	 * The Integer constructor throws NumberFormatException for non-numeric text or values beyond
	 * the 32-bit range, e.g. "2147483648".
	 */
	public Object parse(String string)
		throws XSDException
	{
		return (string == null)
			? null
			: new Integer(string);
	}

	public String toString(Object object)
	{
		return (object == null)
			? null
			: object.toString();
	}
}
