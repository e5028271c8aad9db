/*
 * Encrypts and decrypts short strings with a DES or triple-DES key and carries the ciphertext as
 * Base64 text, with static helpers that add or strip a marker on protected property values. A
 * constructor checks the key, builds the key spec for the chosen scheme and fetches the matching
 * key factory and cipher. encrypt and decrypt then rebuild the secret key from that spec and
 * initialise the cipher for their direction on every call. The key spec, key factory and cipher
 * are static, so each constructor call replaces them for every instance. encryptProperty and
 * decryptProperty build a default-key instance on each call.
 */
package com.ibm.di.amc.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.KeySpec;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

/**
 * Utility class to encrypt and decrypt string values.
 */
public class StringEncrDecr {

    /**
     * Used only by decryptProperty, to log a failed decryption.
     */
    private static final Logger logger = Logger
            .getLogger("com.ibm.di.amc");

    // couple of encryption schemes to choose from
    public static final String DESEDE_ENCRYPTION_SCHEME = "DESede";

    public static final String DES_ENCRYPTION_SCHEME = "DES";

    /**
     * Used by the no-argument and one-argument constructors, and so by both property helpers; its
     * length passes the 24-character check.
     */
    public static final String DEFAULT_ENCRYPTION_KEY = "TDI AMC LOCK KEY HAS TO BE GREATER THAN 24 CHARS";

    /**
     * Holds only key material; encrypt and decrypt turn it into a SecretKey through
     * secretKeyFactory each time they run.
     */
    private static KeySpec keySpec;

    private static SecretKeyFactory secretKeyFactory;

    private static Cipher cipher;

    /**
     * Set by decryptProperty to the text left after the marker is stripped.
     */
    public static String val_encrypt = null;

    public static String val_decrypt = null;

    /**
     * Charset name given to getBytes for both the key and the cleartext, so a character outside
     * ASCII becomes several bytes.
     */
    private static final String UNICODE_FORMAT = "UTF8";

    /**
     * encryptProperty prepends this marker, and decryptProperty decrypts only values that start
     * with it.
     */
    private static final String PROTECT_VAL_PREFIX = "{encr}";

    @SuppressWarnings("serial")
    public static class EncryptionException extends Exception {
        public EncryptionException(Throwable t) {
            super(t);
        }

    }

    /**
     * Instantiate using default encryption scheme and key.
     * 
     * @throws EncryptionException
     */
    public StringEncrDecr() throws EncryptionException {
        this(DESEDE_ENCRYPTION_SCHEME, DEFAULT_ENCRYPTION_KEY);
    }

    /**
     * Instantiate using specified encryption scheme and default key.
     * 
     * @throws EncryptionException
     */
    public StringEncrDecr(String schemeName) throws EncryptionException {
        this(schemeName, DEFAULT_ENCRYPTION_KEY);
    }

    /**
     * Instantiate using the specified encryption scheme and key.
     * 
     * @throws EncryptionException
     */
    public StringEncrDecr(String schemeName, String encryptionKey)
            throws EncryptionException {
        // The length test counts characters after trimming, but the untrimmed UTF-8 bytes become
        // the key; DESedeKeySpec reads the first 24 bytes and DESKeySpec the first 8, so bytes
        // past those make no difference.
        if (encryptionKey == null)
            throw new IllegalArgumentException("encryption key was null");
        if (encryptionKey.trim().length() < 24)
            throw new IllegalArgumentException(
                    "encryption key was less than 24 characters");

        try {
            byte[] keyAsBytes = encryptionKey.getBytes(UNICODE_FORMAT);
            // Scheme names are matched case-sensitively, so "desede" ends in the
            // unsupported-scheme error.
            if (schemeName.equals(DESEDE_ENCRYPTION_SCHEME)) {
                keySpec = new DESedeKeySpec(keyAsBytes);
            }

            else if (schemeName.equals(DES_ENCRYPTION_SCHEME)) {
                keySpec = new DESKeySpec(keyAsBytes);
            } else {
                throw new IllegalArgumentException(
                        "Encryption scheme is not supported: " + schemeName);
            }
            // The same name selects the key factory and the cipher, which then uses the provider's
            // default mode and padding.
            secretKeyFactory = SecretKeyFactory.getInstance(schemeName);
            cipher = Cipher.getInstance(schemeName);
        } catch (InvalidKeyException e) {
            throw new EncryptionException(e);
        } catch (UnsupportedEncodingException e) {
            throw new EncryptionException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new EncryptionException(e);
        } catch (NoSuchPaddingException e) {
            throw new EncryptionException(e);
        }
    }

    /**
     * Encrypt the string using symmetric key format.
     * 
     * @param unencryptedString
     * @return
     * @throws EncryptionException
     */
    public String encrypt(String unencryptedString) throws EncryptionException {
        // Whitespace-only input is rejected, but a string with surrounding spaces is encrypted
        // with those spaces included.
        if (unencryptedString == null || unencryptedString.trim().length() == 0)
            throw new IllegalArgumentException(
                    "unencrypted string was null or empty");

        try {
            SecretKey key = secretKeyFactory.generateSecret(keySpec);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] cleartext = unencryptedString.getBytes(UNICODE_FORMAT);
            byte[] ciphertext = cipher.doFinal(cleartext);

            BASE64Encoder base64encoder = new BASE64Encoder();
            return base64encoder.encode(ciphertext);
        } catch (Exception e) {
            // Any failure, from key generation to encoding, reaches the caller as
            // EncryptionException wrapping the cause.
            throw new EncryptionException(e);
        }

    }

    /**
     * Decrypt the string using symmetric key format. The decrypted bytes are
     * turned into characters one by one through bytes2String(byte[] bytes).
     * 
     * @param encryptedString
     * @return
     * @throws EncryptionException
     */
    public String decrypt(String encryptedString) throws EncryptionException {
        if (encryptedString == null || encryptedString.trim().length() <= 0)
            throw new IllegalArgumentException(
                    "encrypted string was null or empty");

        try {
            SecretKey key = secretKeyFactory.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, key);
            BASE64Decoder base64decoder = new BASE64Decoder();
            // The Base64 text is decoded back to ciphertext bytes, which doFinal turns into
            // cleartext bytes.
            byte[] cleartext = base64decoder.decodeBuffer(encryptedString);
            return bytes2String(cipher.doFinal(cleartext));
        } catch (Exception e) {
            throw new EncryptionException(e);
        }
    }

    /**
     * Turns every byte into one character by a plain cast.
     * 
     * @param bytes
     * @return
     */
    private static String bytes2String(byte[] bytes) {
        // Each byte maps to exactly one char, so the result has one character per decrypted byte;
        // for ASCII text this reproduces the encrypted string.
        StringBuffer strBuff = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
            strBuff.append((char) bytes[i]);
        return strBuff.toString();

    }

    /**
     * Returns the empty string for null or blank input and the input unchanged when it lacks the
     * marker. With the marker it returns the decrypted text, or null after a logged warning if
     * decryption throws.
     */
    public static String decryptProperty(String encProperty) {
        String decrypted = null;
        if (encProperty != null && encProperty.trim().length() > 0) {
            try {
                if (encProperty.startsWith(PROTECT_VAL_PREFIX)) {
                    val_encrypt = encProperty.substring(PROTECT_VAL_PREFIX
                            .length());
                    decrypted = new StringEncrDecr().decrypt(val_encrypt);
                } else {
                    decrypted = encProperty;
                }
            } catch (Exception e) {
                logger.log(Level.WARNING, "", e);
            }
            return decrypted;
        } else {
            return "";
        }
    }

    /**
     * Returns the empty string for null or blank input, otherwise the marker followed by the
     * Base64 ciphertext, which decryptProperty can read back.
     */
    public static String encryptProperty(String property) {
        String encrString = null;
        if (property != null && property.trim().length() > 0) {
            try {
                encrString = new StringEncrDecr().encrypt(property);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return PROTECT_VAL_PREFIX + encrString;
        } else {
            return "";
        }
    }
}
