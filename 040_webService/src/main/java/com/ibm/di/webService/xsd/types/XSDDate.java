package com.ibm.di.webService.xsd.types;

/**
 * Map to deal with the <code>date</code> XSD type.
 */
public class XSDDate extends XSDDateTime
{
	private static final String XSD_DATE_TYPE =
		"date";
		
	private String mDateFormat = "yyyy-MM-dd";

	public XSDDate()
	{
		super();
		// Replaces the inherited dateTime pattern, so parse and toString both use yyyy-MM-dd.
		setDateFormatString(mDateFormat);
	}

	public String getXSDType()
	{
		return XSD_DATE_TYPE;
	}
}
