package com.ibm.di.webService.xsd.types;

/**
 * Map to deal with the <code>time</code> XSD type.
 */
public class XSDTime extends XSDDateTime
{
	private static final String XSD_TIME_TYPE =
		"time";
		
	private String mDateFormat = "HH:mm:ss";
	
	public XSDTime()
	{
		super();
		// Replaces the inherited pattern with HH:mm:ss. The date-only fallback in parse still
		// applies.
		setDateFormatString(mDateFormat);
	}

	public String getXSDType()
	{
		return XSD_TIME_TYPE;
	}
}
