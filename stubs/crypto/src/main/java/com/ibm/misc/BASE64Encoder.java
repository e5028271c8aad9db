// Stands in for the JDK maker's Base64 encoder; hands on to java.util.Base64 (MIME lines).
package com.ibm.misc;

import java.util.Base64;

public class BASE64Encoder
{
	public String encode(byte[] bytes)
	{
		return Base64.getMimeEncoder().encodeToString(bytes);
	}
}
