package com.ibm.di.webService.xsd.types;

import com.ibm.di.webService.xsd.XSDException;
import com.ibm.di.webService.xsd.XSDInterface;

import java.util.Base64;

/**
 * Class to translate the XSD <code>base64Binary</code> object to the Java byte
 * array.
 */
public class XSDBase64Binary implements XSDInterface
{
	private static final String XSD_BASE64BINARY_TYPE =
		"base64Binary";

	private static final String JAVA_BASE64BINARY_TYPE =
		"[B";

	public String getXSDType()
	{
		return XSD_BASE64BINARY_TYPE;
	}

	public String getJavaType()
	{
		return JAVA_BASE64BINARY_TYPE;
	}

	public Object parse(String string)
		throws XSDException
	{
		Object returnValue = null;

		if (string != null)
		{
			try
			{
				// Line breaks and other white space may appear in the lexical form.
				returnValue = Base64.getDecoder().decode(string.replaceAll("\\s", ""));
			}
			catch (IllegalArgumentException e)
			{
				throw new XSDException(e.getMessage());
			}
		}

		return returnValue;
	}

	public String toString(Object object)
	{
		String returnValue = null;

		if (object != null)
		{
			returnValue = Base64.getEncoder().encodeToString((byte[]) object);
		}

		return returnValue;
	}
}
