/*
 * Converts XSD date and time text to java.util.Date using a SimpleDateFormat pattern, which
 * XSDDate and XSDTime replace through setDateFormatString in their constructors. Parsing tries
 * that pattern first and then a date-only pattern. Formatting uses only the current pattern.
 */
package com.ibm.di.webService.xsd.types;

import com.ibm.di.webService.xsd.XSDException;
import com.ibm.di.webService.xsd.XSDInterface;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Map to deal with the <code>dateTime</code> XSD type.
 */
public class XSDDateTime implements XSDInterface
{
	// default is "yyyy-MM-dd'T'HH:mm:ss"
	private String mDateFormat = "yyyy-MM-dd'T'HH:mm:ss";
	// has to be used in some cases of dateTime as well
	private String mAdditionalDateFormat = "yyyy-MM-dd";
	
	private static final String XSD_DATETIME_TYPE =
		"dateTime";
		
	private static final String JAVA_DATETIME_TYPE =
		"java.util.Date";

	public String getXSDType()
	{
		return XSD_DATETIME_TYPE;
	}

	public String getJavaType()
	{
		return JAVA_DATETIME_TYPE;
	}
	
	public Object parse(String string)
		throws XSDException
	{
		Date returnValue = null;

		if (null == string) 
		{
			returnValue = null;
		}
		else
		{
			// A new formatter is built on each call, so no formatter state is shared between
			// calls.
			SimpleDateFormat dateFormat = new SimpleDateFormat(
				getDateFormatString());
			
			// The ParsePosition form returns null on failure instead of throwing, and it stops
			// where the pattern ends, so trailing text is ignored.
			returnValue = dateFormat.parse(
				string, 
				new ParsePosition(0));

			// Date-only text fails the full pattern and is retried here. If this also fails, null
			// is returned rather than an exception.
			if (returnValue == null)
			{
				dateFormat = new SimpleDateFormat(mAdditionalDateFormat);
				returnValue = dateFormat.parse(
					string, 
					new ParsePosition(0));
			}
		}

		return returnValue;
	}
	
	public String toString(Object object)
	{
		String returnValue = null;
		
		if (null != object)
		{
			SimpleDateFormat dateFormat = 
				new SimpleDateFormat(getDateFormatString());

			returnValue =
				dateFormat.format(
					object, new StringBuffer(""), new FieldPosition(0))
							.toString();
		}
		
		return returnValue;
	}

	protected String getDateFormatString()
	{
		return mDateFormat;
	}
	
	protected void setDateFormatString(String string)
	{
		mDateFormat = string;
	}
}
