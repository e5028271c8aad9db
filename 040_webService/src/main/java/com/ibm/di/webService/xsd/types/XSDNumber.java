/*
 * Converts XSD number text to java.lang.Long and back, passing null through. XSDInteger and
 * XSDLong extend this class and change only the XSD type name.
 */
package com.ibm.di.webService.xsd.types;

import com.ibm.di.webService.xsd.XSDException;
import com.ibm.di.webService.xsd.XSDInterface;

/**
 * Map to deal with the <code>number</code> XSD type.
 */
public class XSDNumber implements XSDInterface
{
	private static final String XSD_NUMBER_TYPE =
		"number";

	private static final String JAVA_NUMBER_TYPE =
		"java.lang.Long";

	public String getXSDType()
	{
		return XSD_NUMBER_TYPE;
	}		

	public String getJavaType() 
	{
		return JAVA_NUMBER_TYPE; 
	}	

	/**
	 * Text with a fraction, e.g. "1.5", or text outside the 64-bit long range makes the Long
	 * constructor throw NumberFormatException.
	 */
	public Object parse(String string) 
		throws XSDException
	{
		return (string == null)
			? null
			: new Long(string);
	}

	public String toString(Object object)
	{
		return (object == null)
			? null
			: object.toString();
	}
}
