/*
 * Converts XSD hexBinary text to a byte array and back. parse reads two hex digits per byte, high
 * digit first, in either case. toString emits two uppercase digits per byte, so "0a" comes back as
 * "0A".
 */
package com.ibm.di.webService.xsd.types;

import com.ibm.di.webService.xsd.XSDException;
import com.ibm.di.webService.xsd.XSDInterface;

import java.io.ByteArrayOutputStream;

/**
 * Class to translate the XSD <code>hexBinary</code> object to the Java byte
 * array.
 */
public class XSDHexBinary implements XSDInterface
{
	private static final String XSD_HEXBINARY_TYPE =
		"hexBinary";

	// Note: toString(Object object) returns hex value with upper case
	private static final String JAVA_HEXBINARY_TYPE =
		"[B";

	//
	// Private constants.
	//
	// Error strings.
	private static final String EXC_ODD_NUMBER_OF_CHARACTERS =
		"Odd number of characters";
	private static final String EXC_BAD_CHARACTER_IN_HEX_STRING =
		"Bad character in hex string";
	
	public String getXSDType()
	{
		return XSD_HEXBINARY_TYPE;
	}

	public String getJavaType()
	{
		// "[B" is the name the JVM gives the byte[] class, so it matches getClass().getName() of a
		// byte array.
		return JAVA_HEXBINARY_TYPE;
	}

	public Object parse(String string)
		throws XSDException
	{
		Object returnValue = null;
		
		if (string != null)
		{
			char i;
			char j;
			byte b;
			
			ByteArrayOutputStream out = new ByteArrayOutputStream();
	
			// Steps two characters at a time. An empty string yields an empty array, and an odd
			// length fails when the last lone character is reached.
			for (int index = 0; index < string.length(); index += 2)
			{
				i = string.charAt(index);
	
				if ((index + 1) >= string.length())
				{
					throw new XSDException(EXC_ODD_NUMBER_OF_CHARACTERS);
				}
	
				j = string.charAt(index + 1);
	
				// b is a byte, so each compound addition narrows. For "FF", 15*16 = 240 becomes
				// -16, adding 15 then gives -1, and write keeps the low eight bits, 0xFF.
				b = 0;
	
				if ((i >= '0') && (i <= '9'))
				{
					b += (i - '0') * 16; 
				}
				else if ((i >= 'a') && (i <= 'f'))
				{
					b += (i - 'a' + 10) * 16;
				}
				else if ((i >= 'A') && (i <= 'F'))
				{
					b += (i - 'A' + 10) * 16;
				}
				else
				{
					throw new XSDException(EXC_BAD_CHARACTER_IN_HEX_STRING);
				}
	
				if ((j >= '0') && (j <= '9'))
				{
					b += (j - '0');
				}
				else if ((j >= 'a') && (j <= 'f'))
				{
					b += (j - 'a' + 10);
				}
				else if ((j >= 'A') && (j <= 'F'))
				{
					b += (j - 'A' + 10);
				}
				else
				{
					throw new XSDException(EXC_BAD_CHARACTER_IN_HEX_STRING);
				}
	
				out.write(b);
			}

			returnValue = out.toByteArray();
		}

		return returnValue;
	}
	
	public String toString(Object object)
	{
		String returnValue = null;

		if (object != null)
		{
			byte[] buf = (byte[]) object;

			StringBuffer out = new StringBuffer(buf.length * 2);

			for (int i = 0; i < buf.length; ++i)
			{
				// The shift sign-extends negative bytes, and the mask in convertDigit removes
				// that: byte -1 shifts to -1, is masked to 15 and gives 'F'.
				out.append(convertDigit(buf[i] >> 4));
				out.append(convertDigit(buf[i]));
			}

			returnValue = out.toString();
		}

		return returnValue;
	}
	
	private static char convertDigit(int value)
	{
		// Keeps only the low four bits, so the result is always one of 0-9 or A-F.
		value &= 0x0f;
	
		if (value >= 10)
		{
			return (char) (value - 10 + 'A');
		}
		else
		{
			return (char) (value + '0');
		}
	}
}
