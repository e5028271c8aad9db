package com.ibm.di.webService.xsd.types;

/**
 * Map to deal with the <code>integer</code> XSD type.
 */
public class XSDInteger extends XSDNumber
{
	private static final String XSD_INTEGER_TYPE =
		"integer";
		
	/**
	 * Inherits java.lang.Long from number, so values are limited to long range.
	 */
	public String getXSDType()
	{
		return XSD_INTEGER_TYPE;
	}
}
