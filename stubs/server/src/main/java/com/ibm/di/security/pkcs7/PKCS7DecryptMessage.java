// Stands in for the integration server's class PKCS7DecryptMessage: opens Base64 PKCS7 enveloped (and signed) data with a key store key (by BouncyCastle).
package com.ibm.di.security.pkcs7;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.Base64;

import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;

public class PKCS7DecryptMessage {
    private PrivateKey key;

    /** Reads the private key of the alias from the key store (its password also guards the key). */
    public PKCS7DecryptMessage(String keyStorePath, String keyStorePassword, String alias) throws Exception {
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(keyStorePath)) {
            ks.load(in, keyStorePassword.toCharArray());
        }
        key = (PrivateKey) ks.getKey(alias, keyStorePassword.toCharArray());
        if (key == null)
            throw new Exception("No private key for alias " + alias + " in " + keyStorePath);
    }

    /** The text inside the enveloped data; when that is signed data, its signed content. */
    public String decrypt(String message) throws Exception {
        CMSEnvelopedData enveloped = new CMSEnvelopedData(Base64.getMimeDecoder().decode(message));
        RecipientInformation recipient = enveloped.getRecipientInfos().getRecipients().iterator().next();
        byte[] content = recipient.getContent(new JceKeyTransEnvelopedRecipient(key));
        try {
            content = (byte[]) new CMSSignedData(content).getSignedContent().getContent();
        } catch (Exception notSigned) {
            // plain enveloped data
        }
        return new String(content, StandardCharsets.UTF_8);
    }
}
