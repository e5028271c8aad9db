package com.ibm.di.webService.xsd.types;

/**
 * Map to deal with the <code>double</code> XSD type.
 */
public class XSDDouble extends GenericDouble
{
	private static final String XSD_DOUBLE_TYPE =
		"double";

	public String getXSDType()
	{
		// Comes before decimal in the map, so java.lang.Double resolves to double.
		return XSD_DOUBLE_TYPE;
	}
}
