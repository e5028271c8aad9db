package com.ibm.di.webService.xsd.types;

/**
 * Map to deal with the <code>decimal</code> XSD type.
 */
public class XSDDecimal extends GenericDouble
{
	private static final String XSD_DECIMAL_TYPE =
		"decimal";

	public String getXSDType()
	{
		// Decimals are held as a Double, so precision beyond double is rounded.
		return XSD_DECIMAL_TYPE;
	}
}
