/*
 * Maps the XSD boolean lexical forms to java.lang.Boolean and back, passing null through in both
 * directions.
 */
package com.ibm.di.webService.xsd.types;

import com.ibm.di.webService.xsd.XSDException;
import com.ibm.di.webService.xsd.XSDInterface;

/**
 * Map to deal with the <code>boolean</code> XSD type.
 */
public class XSDBoolean implements XSDInterface
{
	private static final String XSD_BOOLEAN_TYPE =
		"boolean";

	private static final String JAVA_BOOLEAN_TYPE =
		"java.lang.Boolean";

	//
	// Exception strings
	//
	private static final String EXC_CANNOT_DESERIALIZE_BOOLEAN =
		"Cannot deserialize boolean value";
		
	public String getXSDType()
	{
		return XSD_BOOLEAN_TYPE;
	}
	
	public String getJavaType()
	{
		return JAVA_BOOLEAN_TYPE;
	}

	/**
	 * Accepts "1" and "0" only exactly, and "true" or "false" in any case. Anything else,
	 * including an empty string, raises an XSDException that quotes the input.
	 */
	public Object parse(String string)
		throws XSDException
	{
		if (string == null)
			return null;

		if (string.equals("1") || string.equalsIgnoreCase("true"))
			return new Boolean(true);

		if (string.equals("0") || string.equalsIgnoreCase("false"))
			return new Boolean(false);

		throw new XSDException(
			EXC_CANNOT_DESERIALIZE_BOOLEAN + " '" + string + "'");
	}

	/**
	 * Always writes "true" or "false", so a parsed "1" comes back as "true".
	 */
	public String toString(Object object)
	{
		return (object == null)
			? null
			: ((Boolean)object).toString();
	}
}
