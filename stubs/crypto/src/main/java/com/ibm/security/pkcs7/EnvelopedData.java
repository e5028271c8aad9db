// Stands in for the JDK maker's PKCS7 enveloped data: the encoded content encrypted with a new key
// of the given algorithm and size, that key encrypted for each recipient certificate (by
// BouncyCastle's CMS classes).
package com.ibm.security.pkcs7;

import com.ibm.security.pkcsutil.PKCSException;

import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;

public class EnvelopedData
{
	private final CMSEnvelopedData envelopedData;

	public EnvelopedData(Certificate[] recipients, ContentInfo content, String algorithm, int keySize, SecureRandom random) throws PKCSException
	{
		try {
			// Only AES is accepted in this stub, so any other algorithm name ends as a
			// PKCSException; the class it imitates also takes other content ciphers.
			if (!algorithm.equalsIgnoreCase("AES"))
				throw new IllegalArgumentException("Unsupported content encryption algorithm: " + algorithm);
			ASN1ObjectIdentifier cipher = keySize == 256 ? NISTObjectIdentifiers.id_aes256_CBC : keySize == 192 ? NISTObjectIdentifiers.id_aes192_CBC : NISTObjectIdentifiers.id_aes128_CBC;
			CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
			for (Certificate recipient : recipients)
				generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator((X509Certificate) recipient));
			JceCMSContentEncryptorBuilder encryptor = new JceCMSContentEncryptorBuilder(cipher);
			if (random != null)
				encryptor.setSecureRandom(random);
			envelopedData = generator.generate(new CMSProcessableByteArray(content.encode()), encryptor.build());
		} catch (Exception e) {
			throw new PKCSException("Could not envelope the content: " + e.getMessage(), e);
		}
	}

	CMSEnvelopedData getCMSEnvelopedData()
	{
		return envelopedData;
	}
}
