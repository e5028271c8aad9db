// Stands in for the messaging product's private registry of an entity: a PKCS12 key store
// "<entity>.p12" in the registry folder, protected by the registry PIN. Renewing the certificates
// makes a new RSA key pair and certificate for the entity here, as no certificate server is run;
// the certificate server address is kept in the certificate's subject (the request PIN, which
// that server would check, is not used), and the previous key entry stays in the store under the
// given suffix followed by the entity name.
package com.ibm.mqe.registry;

import com.ibm.mqe.MQeException;
import com.ibm.mqe.MQeFields;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class MQePrivateRegistryConfigure
{
	private final String entityName;
	private final File keyStoreFile;
	private final String pin;

	public MQePrivateRegistryConfigure(String entityName, MQeFields registrySection, String pin) throws MQeException
	{
		if (pin == null || pin.length() == 0)
			throw new MQeException("The registry of " + entityName + " has no PIN");
		this.entityName = entityName;
		this.keyStoreFile = new File(registrySection.getAscii("DirName"), entityName + ".p12");
		this.pin = pin;
	}

	public void renewCertificates(String pin, String certificateServer, String requestPin, String suffix) throws Exception
	{
		if (!this.pin.equals(pin))
			throw new MQeException("Wrong registry PIN for " + entityName);
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		if (keyStoreFile.exists()) {
			FileInputStream in = new FileInputStream(keyStoreFile);
			try {
				keyStore.load(in, pin.toCharArray());
			} finally {
				in.close();
			}
		} else {
			keyStore.load(null, null);
		}
		if (keyStore.containsAlias(entityName))
			keyStore.setKeyEntry(suffix + entityName, keyStore.getKey(entityName, pin.toCharArray()), pin.toCharArray(), keyStore.getCertificateChain(entityName));

		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keyPair = generator.generateKeyPair();
		X500Name subject = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, entityName).addRDN(BCStyle.OU, certificateServer).build();
		long now = System.currentTimeMillis();
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(subject, BigInteger.valueOf(now), new Date(now),
				new Date(now + 365L * 24 * 60 * 60 * 1000), subject, keyPair.getPublic());
		Certificate certificate = new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
		keyStore.setKeyEntry(entityName, keyPair.getPrivate(), pin.toCharArray(), new Certificate[] { certificate });

		keyStoreFile.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(keyStoreFile);
		try {
			keyStore.store(out, pin.toCharArray());
		} finally {
			out.close();
		}
	}

	public void close()
	{
	}
}
