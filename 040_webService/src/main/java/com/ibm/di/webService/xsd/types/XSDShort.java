/*
 * Converts XSD short text to java.lang.Short and back, passing null through in both directions.
 */
package com.ibm.di.webService.xsd.types;

import com.ibm.di.webService.xsd.XSDException;
import com.ibm.di.webService.xsd.XSDInterface;

/**
 * Map to deal with the <code>short</code> XSD type.
 */
public class XSDShort implements XSDInterface
{
	private static final String XSD_SHORT_TYPE = "short";
	private static final String JAVA_SHORT_TYPE = "java.lang.Short";
		
	public String getXSDType()
	{
		return XSD_SHORT_TYPE;
	}
	
	public String getJavaType()
	{
		return JAVA_SHORT_TYPE;
	}

	public Object parse(String string)
		throws XSDException
	{
		// The Short constructor throws NumberFormatException for text outside -32768 to 32767,
		// e.g. "40000".
		return (string == null)
			? null
			: new Short(string);
	}

	public String toString(Object object)
	{
		// Uses the value's own toString, so any non-null object is accepted here without a type
		// check.
		return (object == null)
			? null
			: object.toString();
	}
}
