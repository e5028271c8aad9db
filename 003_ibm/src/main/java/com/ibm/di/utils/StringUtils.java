/*
 * Overwrites part of a buffer with a string that ends just before a given position, and decodes
 * bytes as ISO 8859-1 text.
 */
package com.ibm.di.utils;

public class StringUtils
{
	
	private final static String BI = "$Revision: 1.1 $";
	
	public static void overWrite(StringBuffer strBuf, int currentPos, String theString) {
		// The string is written so that it ends just before currentPos. For example, "abc" at
		// currentPos 10 fills indices 7 to 9.
		int startPos = currentPos - theString.length();
		int strLen   = theString.length();
		
		for (int i = 0; i < strLen; i ++)
			strBuf.setCharAt(i+startPos, theString.charAt(i));
	}
	
	public static String createString(byte[] buff, int offset, int len) {
		try {
			// Each byte maps to one character; a bad offset or length is caught and gives null.
			return new String(buff, offset, len, "8859_1");
		}
		catch (Exception e) {
				return null;
		}
	}
}
