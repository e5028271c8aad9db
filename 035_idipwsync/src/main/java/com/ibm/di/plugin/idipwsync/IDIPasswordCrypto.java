package com.ibm.di.plugin.idipwsync;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStore;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * This class encrypts a password with the public key of a certificate in a key store, and decrypts
 * it with the private key of the same key store entry. The encrypted value is Base64 text.
 */
public class IDIPasswordCrypto
{
    private static final String CIPHER = "RSA/ECB/PKCS1Padding";

    /**
     * This method encrypts a value with the public key of the certificate certAlias in the key store.
     */
    public static String encrypt(String value, String keyStorePath, String keyStorePassword, String certAlias) throws Exception
    {
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, loadKeyStore(keyStorePath, keyStorePassword).getCertificate(certAlias).getPublicKey());
        return Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * This method decrypts a value made by encrypt with the private key of the entry certAlias.
     */
    public static String decrypt(String value, String keyStorePath, String keyStorePassword, String certAlias, String keyPassword) throws Exception
    {
        Key key = loadKeyStore(keyStorePath, keyStorePassword).getKey(certAlias, keyPassword.toCharArray());
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
    }

    private static KeyStore loadKeyStore(String keyStorePath, String keyStorePassword) throws Exception
    {
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        FileInputStream in = new FileInputStream(keyStorePath);
        try
        {
            ks.load(in, keyStorePassword.toCharArray());
        }
        finally
        {
            in.close();
        }
        return ks;
    }
}
