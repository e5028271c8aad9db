// Stands in for the JDK maker's PKCS7 content info, which wraps data, signed data or enveloped
// data; encode() gives its DER encoding (by BouncyCastle's CMS classes).
package com.ibm.security.pkcs7;

import java.io.IOException;

import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;

public class ContentInfo
{
	private final Data data;
	private final SignedData signedData;
	private final EnvelopedData envelopedData;

	public ContentInfo(Data data)
	{
		this(data, null, null);
	}

	public ContentInfo(SignedData signedData)
	{
		this(null, signedData, null);
	}

	public ContentInfo(EnvelopedData envelopedData)
	{
		this(null, null, envelopedData);
	}

	private ContentInfo(Data data, SignedData signedData, EnvelopedData envelopedData)
	{
		this.data = data;
		this.signedData = signedData;
		this.envelopedData = envelopedData;
	}

	Data getData()
	{
		return data;
	}

	public byte[] encode() throws IOException
	{
		if (signedData != null)
			return signedData.getCMSSignedData().getEncoded();
		if (envelopedData != null)
			return envelopedData.getCMSEnvelopedData().getEncoded();
		return new org.bouncycastle.asn1.cms.ContentInfo(CMSObjectIdentifiers.data, new DEROctetString(data.getData())).getEncoded();
	}
}
