// Stands in for the JDK maker's PKCS7 data content: the bytes to sign or envelope.
package com.ibm.security.pkcs7;

public class Data
{
	private byte[] data;

	public void setData(byte[] data)
	{
		this.data = data;
	}

	byte[] getData()
	{
		return data;
	}
}
