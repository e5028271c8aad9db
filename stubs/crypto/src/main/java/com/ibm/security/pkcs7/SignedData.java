// Stands in for the JDK maker's PKCS7 signed data: the content signed by each private key with its
// certificate, made and verified by BouncyCastle's CMS classes. Attributes and CRLs are not added.
package com.ibm.security.pkcs7;

import com.ibm.security.pkcsutil.PKCSAttributes;
import com.ibm.security.pkcsutil.PKCSException;

import java.security.PrivateKey;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

public class SignedData
{
	private final CMSSignedData signedData;

	public SignedData(Certificate[] certificates, CRL[] crls, ContentInfo content, String signatureAlgorithm, PrivateKey[] keys,
			PKCSAttributes signedAttributes, PKCSAttributes unsignedAttributes, boolean detached) throws PKCSException
	{
		try {
			CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
			for (int i = 0; i < keys.length; i++)
				generator.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder().build(signatureAlgorithm, keys[i], (X509Certificate) certificates[i]));
			generator.addCertificates(new JcaCertStore(Arrays.asList(certificates)));
			signedData = generator.generate(new CMSProcessableByteArray(content.getData().getData()), !detached);
		} catch (Exception e) {
			throw new PKCSException("Could not sign the content: " + e.getMessage(), e);
		}
	}

	CMSSignedData getCMSSignedData()
	{
		return signedData;
	}

	public SignerInfo getSignerInfo(X509Certificate certificate) throws Exception
	{
		SignerInformation signer = signer(certificate);
		return signer == null ? null : new SignerInfo(signer);
	}

	public boolean hasCertificate(X509Certificate certificate) throws Exception
	{
		return signedData.getCertificates().getMatches(null).contains(new JcaX509CertificateHolder(certificate));
	}

	public boolean verify(X509Certificate certificate) throws Exception
	{
		SignerInformation signer = signer(certificate);
		return signer != null && signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate));
	}

	private SignerInformation signer(X509Certificate certificate) throws Exception
	{
		for (SignerInformation signer : signedData.getSignerInfos().getSigners()) {
			if (signer.getSID().match(new JcaX509CertificateHolder(certificate)))
				return signer;
		}
		return null;
	}
}
