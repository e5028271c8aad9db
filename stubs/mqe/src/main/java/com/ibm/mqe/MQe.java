// Stands in for the messaging product's static helpers: ascii conversion, the alias table of the
// running program and unique values.
package com.ibm.mqe;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

public class MQe
{
	private static final Hashtable<String, String> aliases = new Hashtable<String, String>();

	private static long lastUniqueValue = 0;

	public static byte[] asciiToByte(String text)
	{
		return text.getBytes(StandardCharsets.ISO_8859_1);
	}

	public static String byteToAscii(byte[] bytes)
	{
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}

	public static void alias(String alias, String name)
	{
		aliases.put(alias, name);
	}

	/**
	 * Returns the name an alias stands for, or the name itself.
	 */
	static String resolveAlias(String name)
	{
		String value = aliases.get(name);
		return value == null ? name : value;
	}

	public static synchronized long uniqueValue()
	{
		long value = System.currentTimeMillis() * 1000;
		if (value <= lastUniqueValue)
			value = lastUniqueValue + 1;
		lastUniqueValue = value;
		return value;
	}
}
