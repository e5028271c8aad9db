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

import java.util.Base64;

/*****************************************************************************
 *
 * StringEncrDecr is a class used to encrypt and decrypt strings. 
 *
 *****************************************************************************/
public class StringEncrDecr {
	
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM \n" +
											"(c) Copyright IBM Corp. 2005, 2010     All Rights Reserved. \n" +
											"US Government Users Restricted Rights - Use, duplication or \n"+
											"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	/** Logger instance */
	private static final Logger logger = Logger.getLogger(StringEncrDecr.class.getName());
	
	/** Encryption scheme. Supported values are "DESede" (168 bit key) and "DES" (56 bit key) */
	public static final String DESEDE_ENCRYPTION_SCHEME = "DESede";
	public static final String DES_ENCRYPTION_SCHEME = "DES";
	
	/** Default encryption key is used when not specified */
	public static final String DEFAULT_ENCRYPTION_KEY = "ENCRYPTION_KEY_PLACEHOLDER_AT_LEAST_24_CHARS";

	/** Field to store KeySpec */
	private static KeySpec keySpec_var;
	/** Field to store SecretKeyFactory */
	private static SecretKeyFactory secret_keyfactory;
	/** Field to store Cipher */
	private static Cipher cipher;
	/** Field to store Encrypted Value */
	public static String val_encrypt;
	/** Field to store Decrypted Value */
	public static String val_decrypt;
	
	/** Used to convert between bytes and Strings */
    private static final String UNICODE_FORMAT = "UTF8";

    /** The characters to identify which values need to be decrypted */
	private static final String PROTECT_VAL_PREFIX = "{encr}";
	
	/** Exception thrown when encryption or decryption fails. */
	public static class EncryptionException extends Exception {
		public EncryptionException(Throwable t) {
			super(t);
		}
	}
    
	/********************************************************************************
	 * 
	 * Initializes the cipher with the default encryption scheme and encryption key.
	 *
	 * @throws EncryptionException When something goes wrong during cipher 
	 *         initialization
	 * 
	 * @see #DESEDE_ENCRYPTION_SCHEME
	 * @see #DEFAULT_ENCRYPTION_KEY
	 * @see #init
	 *
	 ********************************************************************************/
	public StringEncrDecr() throws EncryptionException {
		this(DESEDE_ENCRYPTION_SCHEME, DEFAULT_ENCRYPTION_KEY);
	}
	
	/*******************************************************************************
	 * 
	 * Initializes the cipher with the given encryption scheme and uses the default
	 * key.
	 *
	 * @param encryptionScheme - DESEDE_ENCRYPTION_SCHEME or DES_ENCRYPTION_SCHEME
	 * @throws EncryptionException When something goes wrong during cipher 
	 * 		   initialization
	 *
	 * @see #DESEDE_ENCRYPTION_SCHEME
	 * @see #DES_ENCRYPTION_SCHEME
	 * @see #DEFAULT_ENCRYPTION_KEY
	 * @see #init
	 *
	 ******************************************************************************/
	public StringEncrDecr(String encryptionScheme) throws EncryptionException {
		this(encryptionScheme, DEFAULT_ENCRYPTION_KEY);
	}
	
	/******************************************************************************
	 * 
	 * Initializes the cipher with the given encryption scheme and encryption key. 
	 *
	 * @param encryptionScheme - DESEDE_ENCRYPTION_SCHEME or DES_ENCRYPTION_SCHEME 
	 * @param encryptionKey - The key used to encrypt the source string. The key 
	 *        length must match the scheme length, ie. no key smaller than 24 
	 *        characters.
	 * @throws EncryptionException When something goes wrong during cipher 
	 *         initialization
	 *
	 * @see #DESEDE_ENCRYPTION_SCHEME
	 * @see #DES_ENCRYPTION_SCHEME
	 * @see #init
	 *
	 ******************************************************************************/
	public StringEncrDecr(String encryptionScheme, String encryptionKey) throws EncryptionException {
		// Note: DESede is the encryption algorithm that uses 168 bit key (24 bytes)

		if (encryptionKey == null) {
			throw new IllegalArgumentException("encryption key was null");
		} else if (encryptionKey.trim().length() < 24) {
			throw new IllegalArgumentException("encryption key was less than 24 characters");
		} else {
		    try
		    {
		    	init(encryptionScheme , encryptionKey);
			} 
			catch (InvalidKeyException e) 
		    {
				logger.log(Level.SEVERE, TMSUtil.getTMSMessage("STRINGENCDECR.ERROR_INITIALIZING", e.getMessage()), e);
				throw new EncryptionException(e);
			} catch (UnsupportedEncodingException e) 
			{
				logger.log(Level.SEVERE, TMSUtil.getTMSMessage("STRINGENCDECR.ERROR_INITIALIZING", e.getMessage()), e);
				throw new EncryptionException(e);
			} catch (NoSuchAlgorithmException e) 
			{
				logger.log(Level.SEVERE, TMSUtil.getTMSMessage("STRINGENCDECR.ERROR_INITIALIZING", e.getMessage()), e);
				throw new EncryptionException(e);
			} catch (NoSuchPaddingException e) 
			{
				logger.log(Level.SEVERE, TMSUtil.getTMSMessage("STRINGENCDECR.ERROR_INITIALIZING", e.getMessage()), e);
				throw new EncryptionException(e);
			}
		}
	}

	/******************************************************************************
	 * 
	 * Initializes the cipher with the given encryption scheme and encryption key. 
	 *
	 * @param encryptionScheme - DESEDE_ENCRYPTION_SCHEME or DES_ENCRYPTION_SCHEME 
	 * @param encryptionKey - The key used to encrypt the source string. The key 
	 *        length must match the scheme length, ie. no key smaller than 24 
	 *        characters.
	 * 
	 * @see #DESEDE_ENCRYPTION_SCHEME
	 * @see #DES_ENCRYPTION_SCHEME
	 *
	 * @throws InvalidKeyException - If the given key is inappropriate for 
	 * 			initializing this session key factory.
	 * @throws UnsupportedEncodingException - If unicode is not supported.
	 * @throws NoSuchAlgorithmException - If the specified algorithm is not available
	 * @throws NoSuchPaddingException - If padding mechanism is not available
	 *
	 ******************************************************************************/

	private static void init(String encryptionScheme, String encryptionKey) 
		throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
		       NoSuchPaddingException {
		
		byte[] keyAsBytes = encryptionKey.getBytes(UNICODE_FORMAT);

		if (encryptionScheme.equals(DESEDE_ENCRYPTION_SCHEME)) {
			keySpec_var = new DESedeKeySpec(keyAsBytes);
		} else if (encryptionScheme.equals(DES_ENCRYPTION_SCHEME)) {
			keySpec_var = new DESKeySpec(keyAsBytes);
    	} else {
    		logger.log(Level.INFO,TMSUtil.getTMSMessage("STRINGENCDECR.ENCRYPTION_SCHEME_NOT_SUPPORTED",encryptionScheme));
    		throw new IllegalArgumentException(
    				TMSUtil.getTMSMessage("STRINGENCDECR.ENCRYPTION_SCHEME_NOT_SUPPORTED",encryptionScheme));
    	}	
		secret_keyfactory = SecretKeyFactory.getInstance(encryptionScheme);
		cipher = Cipher.getInstance(encryptionScheme);
	}
	
	/*****************************************************************************
	 * 
	 * Encrypts the given string and returns the encrypted string in base64 
	 * encoding.
	 *
	 * @param unencryptedString - The string to be encrypted.
	 * @return encryptedString - The encrypted string in base64 encoding.
	 * @throws EncryptionException - If something goes wrong during encryption.	
	 *
	 *****************************************************************************/
	public String encrypt(String unencryptedString) throws EncryptionException {

		if (unencryptedString == null || unencryptedString.trim().length() == 0) {
			logger.log(Level.WARNING,TMSUtil.getTMSMessage("STRINGENCRDECR.PLAIN_STRING_IS_EMPTY_OR_NULL"));
			throw new IllegalArgumentException(TMSUtil.getTMSMessage("STRINGENCRDECR.PLAIN_STRING_IS_EMPTY_OR_NULL"));
		} else {
	    	try 
	    	{
	    		SecretKey key = secret_keyfactory.generateSecret(keySpec_var);
				cipher.init(Cipher.ENCRYPT_MODE, key);
				byte[] cleartext = unencryptedString.getBytes(UNICODE_FORMAT);
				byte[] ciphertext = cipher.doFinal(cleartext);

				return Base64.getMimeEncoder().encodeToString(ciphertext);
	    	}
		    catch (Exception e) 
	    	{
				logger.log(Level.SEVERE,TMSUtil.getTMSMessage("STRINGENCRDECR.ERROR_ENCRYPTING_STRING",e.getMessage()), e);
				throw new EncryptionException(e);
	    	}
		}
	}

	
	/*****************************************************************************
	 * 
	 * Decrypts the given base64 encoded string and returns the unencrypted string.
	 *
	 * @param encryptedString - The string to be decrypted.
	 * @return The unencrypted string.
	 * @throws EncryptionException - If something goes wrong during decryption.	
	 *
	 *****************************************************************************/
	public String decrypt(String encryptedString) throws EncryptionException {

		if (encryptedString != null && encryptedString.trim().length() > 0) {
	    	try {
	    		SecretKey key = secret_keyfactory.generateSecret(keySpec_var);
				cipher.init(Cipher.DECRYPT_MODE, key);
				byte[] cleartext = Base64.getMimeDecoder().decode(encryptedString);
				byte[] ciphertext = cipher.doFinal(cleartext);

				return bytes2String(ciphertext);
	    	} catch (Exception e) {
	    		logger.log(Level.SEVERE,
	    				TMSUtil.getTMSMessage("STRINGENCRDECR.ERROR_DECRYPTING_STRING",e.getMessage()), e);
				throw new EncryptionException(e);
	    	}
		} else {
			logger.log(Level.INFO,TMSUtil.getTMSMessage("STRINGENCRDECR.ENCRYPTED_STRING_IS_EMPTY_OR_NULL"));
			throw new IllegalArgumentException(TMSUtil.getTMSMessage("STRINGENCRDECR.ENCRYPTED_STRING_IS_EMPTY_OR_NULL"));
		}
	}

	/********************************************************************************
	 * 
	 * Converts given UTF8 bytes to a string. used to get the unencrypted string 
	 * from decrypted byte array. 
	 *
	 * @param bytes - byte array
	 * @return returns string from bytes
	 *
	 ********************************************************************************/
	private static String bytes2String(byte[] bytes) throws UnsupportedEncodingException {
		return new String(bytes, UNICODE_FORMAT);
	}
	
	/********************************************************************************
	 * 
	 * Returns the unencrypted string if input is encrypted, else the input itself. 
	 *
	 * @param propValue - Possibly encrypted string
	 * @return returns unencrypted string, or "" for null or blank input
	 * @throws Exception - If something goes wrong during decryption.	
	 *
	 ********************************************************************************/
	public static String decryptProperty(String propValue) throws Exception {

		String val = null;

		if (propValue != null && propValue.trim().length() > 0) {
			try {
		         
				if (propValue.startsWith(PROTECT_VAL_PREFIX))
				{
					val_encrypt = (propValue.substring(PROTECT_VAL_PREFIX.length()));
					val = new StringEncrDecr().decrypt(val_encrypt);
				} else 
					val = propValue;

		    } catch (Exception e) {
		    	logger.log(Level.SEVERE,TMSUtil.getTMSMessage("STRINGENCRDECR.ERROR_DECRYPTING_PROPERTY",e.getMessage()), e);
		    	throw new Exception(e);
		    }
		} else {
			return "";
		}
		return val;
	}
	
	/********************************************************************************
	 * 
	 * Returns the encrypted string prefixed with the uniqie value that tells the 
     * input provided is encrypted. 
	 *
	 * @param propVal - String that needs to be encrypted
	 * @return Returns encrypted string with unique prefix
	 * @throws Exception - If something goes wrong during encryption.	
	 *
	 ********************************************************************************/
	public static String encryptProperty(String propVal) throws Exception {

		String encrypted = null;
		
		if (propVal != null && propVal.trim().length() > 0) 
		{
			try 
			{
				encrypted = new StringEncrDecr().encrypt(propVal);
			} catch (Exception ex) 
			{
				logger.log(Level.SEVERE,TMSUtil.getTMSMessage("STRINGDECRENCR.ERROR_ENCRYPTING_PROPERTY",ex.getMessage()), ex);
				throw new Exception(ex);
			}
		} else {
			return "";
		}

		return PROTECT_VAL_PREFIX + encrypted;
	}
}
