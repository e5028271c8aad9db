// Stands in for the JDK maker's PKCS7 signer info: one signer of signed data.
package com.ibm.security.pkcs7;

import java.security.cert.X509Certificate;

import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.SignerInformation;

public class SignerInfo
{
	private final SignerInformation signerInformation;

	SignerInfo(SignerInformation signerInformation)
	{
		this.signerInformation = signerInformation;
	}

	public boolean hasCertificate(X509Certificate certificate) throws Exception
	{
		return signerInformation.getSID().match(new JcaX509CertificateHolder(certificate));
	}
}
