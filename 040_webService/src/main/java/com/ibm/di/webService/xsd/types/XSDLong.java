package com.ibm.di.webService.xsd.types;

/**
 * Map to deal with the <code>long</code> XSD type.
 */
public class XSDLong extends XSDInteger
{
	private static final String XSD_LONG_TYPE =
		"long";

	/**
	 * This is the earliest java.lang.Long entry in the map, so Long objects serialize as long.
	 */
	public String getXSDType()
	{
		return XSD_LONG_TYPE;
	}
}
