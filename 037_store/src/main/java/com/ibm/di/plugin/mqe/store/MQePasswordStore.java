/*
 * Publishes password changes as JMS text messages onto an MQe queue, optionally transforming each
 * field by keystore-based encryption or into a PKCS#7 signed-and-enveloped, Base64 form.
 * initialize must run first: it reads mqepwstore.props from the working directory or the class
 * path, opens the log, loads key material, connects JMS to the password queue and starts a command
 * listener on the notification port against the queue manager started by the connection factory.
 * syncPassword, addPasswordValues and deletePasswordValues then encode an update type, a user id
 * and a value list into one length-prefixed string and send it, reporting failure as false instead
 * of throwing. terminate raises a static exit flag and closes the connection and the log.
 */
package com.ibm.di.plugin.mqe.store;

import com.ibm.di.plugin.idipwsync.IDIPasswordCrypto;
import com.ibm.di.plugin.idipwsync.SecurityHelper;
import com.ibm.di.plugin.pwsync.IPasswordSynchronizer;
import com.ibm.misc.BASE64Encoder;
import com.ibm.mqe.MQeQueueManager;
import com.ibm.mqe.jms.MQeQueueConnectionFactory;
import com.ibm.security.pkcs7.ContentInfo;
import com.ibm.security.pkcs7.Data;
import com.ibm.security.pkcs7.EnvelopedData;
import com.ibm.security.pkcs7.SignedData;
import com.ibm.security.pkcs7.SignerInfo;
import com.ibm.security.pkcsutil.PKCSAttributes;
import com.ibm.security.pkcsutil.PKCSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TextMessage;

public class MQePasswordStore
  implements IPasswordSynchronizer
{
  private static final String COPYRIGHT = "Licensed Materials - Property of IBM \n(c) Copyright IBM Corp. 2003, 2005, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

  public static final String CONFIG_FILE_NAME = "mqepwstore.props";

  private static final String DEFAULT_PASSWORD_QUEUE = "PWStoreServer+passwords";

  private static final String UPDATE_TYPE_REPLACE = "replace";

  private static final String UPDATE_TYPE_ADD = "add";

  private static final String UPDATE_TYPE_DELETE = "delete";

  /**
   * Property keys read from the configuration file; initialize looks them up by the same literal
   * strings.
   */
  public static final String PROP_INI_FILE = "qmIniFileName";

  public static final String PROP_LOG_FILE_NAME = "logFile";

  public static final String PROP_DEBUG_LOG = "debug";

  public static final String PROP_NOTIFICATION_PORT = "notificationPort";

  public static final String PROP_ENCRYPT = "encrypt";

  public static final String PROP_ENCRYPT_KEY_STORE_FILE_PASSWORD = "encryptKeyStoreFilePassword";

  public static final String PROP_ENCRYPT_KEY_STORE_FILE_PATH = "encryptKeyStoreFilePath";

  public static final String PROP_ENCRYPT_KEY_STORE_CERTIFICATE = "encryptKeyStoreCertificate";

  public static final String PROP_PKCS7 = "pkcs7";

  public static final String PROP_PKCS7_JKS_FILE_PATH = "pkcs7KeyStoreFilePath";

  public static final String PROP_PKCS7_JKS_FILE_PASSWORD = "pkcs7KeyStoreFilePassword";

  public static final String PROP_PKCS7_MQE_STORE_CERTIFICATE = "pkcs7MqeStoreCertificateAlias";

  public static final String PROP_PKCS7_MQE_CONNECTOR_CERTIFICATE = "pkcs7MqeConnectorCertificateAlias";

  private static final String signatureAlgorithm = "SHA1withRSA";

  private static final String CIPHERALG = "AES";

  /**
   * Size in bits of the AES content-encryption key used for the PKCS#7 envelope.
   */
  private static final int KEYSIZE = 128;
  /**
   * Port for the MQeCommandListener, set from the required notificationPort property.
   */
  private int mNotificationPort = 0;

  private String mQmIniFile = null;
  private String mLogFileName = null;
  /**
   * mEncrypt and mPkcs7 select how packageField transforms each field; initialize rejects both
   * being true, so at most one applies.
   */
  private boolean mEncrypt = true;
  private String mEncKeyStorePath = null;
  private String mEncKeyStorePassword = null;
  private String mEncKeyStoreCertificate = null;

  private boolean mDebug = true;

  private boolean mPkcs7 = false;
  /**
   * Loaded only when pkcs7 is on: the store certificate and private key sign each field, and the
   * connector certificate is the envelope recipient.
   */
  private X509Certificate mMqeStoreCert = null;
  private X509Certificate mMqeConnectorCert = null;
  private PrivateKey mMqeStorePrivateKey = null;
  private String mMqeStoreCertAlias = null;

  /**
   * Created by initJMS and used by sendMessage; all stay null until initialize has reached that
   * step.
   */
  private MQeQueueConnectionFactory mFactory = null;
  private QueueConnection mConnection = null;
  private QueueSession mSession = null;
  private Queue mPasswordQueue = null;
  private QueueSender mPasswordQueueSender = null;

  /**
   * Static, so it is shared by every instance and read through exitRequested.
   */
  private static boolean mExitRequested = false;

  public void initialize(Object context)
    throws Exception
  {
    String configFilePath = locatePropertiesFile();
    if (configFilePath == null) {
      throw new Exception("Unable to find configuration file: mqepwstore.props");
    }

    Properties propertyList = new Properties();
    FileInputStream inFile = new FileInputStream(configFilePath);
    try {
      propertyList.load(inFile);
    } finally {
      inFile.close();
    }

    // The log is opened before any other property is checked, so later configuration errors can be
    // written with MQePWSLog.
    this.mLogFileName = getRequiredProperty("logFile", propertyList);
    // debug is optional; a missing value parses as false.
    this.mDebug = new Boolean(propertyList.getProperty("debug")).booleanValue();
    initLog(this.mLogFileName, this.mDebug);

    String notificationPort = getRequiredProperty("notificationPort", propertyList);
    try
    {
      this.mNotificationPort = Integer.parseInt(notificationPort);
    } catch (NumberFormatException nfe) {
      String msg = "Invalid 'notificationPort' value specified: '" + notificationPort + ".";

      MQePWSLog.logError(msg);
      throw new Exception(msg);
    }

    String encryptionOn = getRequiredProperty("encrypt", propertyList);
    // Any value other than a case-insensitive "true" turns encryption off; pkcs7 below is parsed
    // the same way but may be absent.
    this.mEncrypt = new Boolean(encryptionOn).booleanValue();

    this.mPkcs7 = new Boolean(propertyList.getProperty("pkcs7")).booleanValue();
    if ((this.mEncrypt) && (this.mPkcs7)) {
      String msg = "Invalid values for: pkcs7 and encrypt!Can not be both TRUE!";
      MQePWSLog.logError(msg);
      throw new Exception(msg);
    }

    String keyStoreString;
    String keyStoreFilePW;
    if (this.mEncrypt) {
      this.mEncKeyStorePath = getRequiredProperty("encryptKeyStoreFilePath", propertyList);
      keyStoreFilePW = getRequiredProperty("encryptKeyStoreFilePassword", propertyList);
      // Keystore passwords are kept encoded in the file and decoded through SecurityHelper before
      // use.
      this.mEncKeyStorePassword = decodeProperty(keyStoreFilePW);
      this.mEncKeyStoreCertificate = getRequiredProperty("encryptKeyStoreCertificate", propertyList);
    }
    if (this.mPkcs7) {
      String jksFilePath = getRequiredProperty("pkcs7KeyStoreFilePath", propertyList);
      String MQEConnectorCertAilas = getRequiredProperty("pkcs7MqeConnectorCertificateAlias", propertyList);
      String keyStoreFilePassword = getRequiredProperty("pkcs7KeyStoreFilePassword", propertyList);
      keyStoreFilePassword = decodeProperty(keyStoreFilePassword);
      this.mMqeStoreCertAlias = getRequiredProperty("pkcs7MqeStoreCertificateAlias", propertyList);
      try {
        char[] mKeyStorePassword = keyStoreFilePassword.toCharArray();
        // The same password unlocks the keystore and the store private key; both certificates must
        // exist under their aliases or initialization stops.
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        FileInputStream inFileJKS = new FileInputStream(jksFilePath);
        try {
          ks.load(inFileJKS, mKeyStorePassword);
        } finally {
          inFileJKS.close();
        }
        this.mMqeStoreCert = ((X509Certificate)ks.getCertificate(this.mMqeStoreCertAlias));
        this.mMqeConnectorCert = ((X509Certificate)ks.getCertificate(MQEConnectorCertAilas));
        if ((this.mMqeStoreCert == null) || (this.mMqeConnectorCert == null)) {
          keyStoreString = "Error while initializing the certificates.";
          MQePWSLog.logError(keyStoreString);
          throw new Exception(keyStoreString);
        }

        this.mMqeStorePrivateKey = ((PrivateKey)ks.getKey(this.mMqeStoreCertAlias, mKeyStorePassword));
      }
      catch (Exception e) {
        MQePWSLog.logError("Error while finding the required certificates for creating the PKCS7 encapsulated messages.");
        throw e;
      }
    }

    this.mQmIniFile = getRequiredProperty("qmIniFileName", propertyList);
    MQePWSLog.debug("Queue Manager ini file: " + this.mQmIniFile);

    // initJMS must precede startQueueManager because it creates mFactory; the listener then works
    // against the started queue manager.
    initJMS(this.mQmIniFile);

    MQeQueueManager qm = this.mFactory.startQueueManager();
    MQeCommandListener cmdListener = new MQeCommandListener(this.mNotificationPort, qm);

    cmdListener.start();

    if (this.mEncrypt) {
      try {
        // A trial encryption of a fixed string exercises the encryption keystore settings; a
        // failure is only logged at debug level, so initialization still succeeds and the error
        // shows up on the first real send.
        IDIPasswordCrypto.encrypt("init", this.mEncKeyStorePath, this.mEncKeyStorePassword, this.mEncKeyStoreCertificate);
      } catch (Exception e) {
        MQePWSLog.debug("initialize: Error on intial encryption: " + e.toString());
      }

    }

    if (this.mPkcs7) {
      MQePWSLog.debug("Testing PKCS7 signing mechanism...");
      try {
        // Unlike the encryption trial, a PKCS#7 failure here, including a null result, aborts
        // initialization.
        if (pkcs7Processing("initialization") == null)
          throw new Exception();
      } catch (Exception e) {
        MQePWSLog.debug("initialize: Error on intial PKCS7 encapsulation: " + e.toString());
        throw e;
      }
    }
  }

  /**
   * No per-user check is made; both overloads return true.
   */
  public boolean readyToSync(String userid)
  {
    return true;
  }

  public boolean readyToSync(String userid, Vector passwordValues)
  {
    return readyToSync(userid);
  }

  /**
   * Exceptions from building or sending the message are caught and logged, and the caller sees
   * only false; add and delete below differ only in the update type written first.
   */
  public boolean syncPassword(String userid, Vector passwordValues)
  {
    MQePWSLog.debug("syncPassword: called for: " + userid);

    boolean bSuccess = false;

    try
    {
      sendMessage(constructMessageText("replace", userid, passwordValues));
      bSuccess = true;
    } catch (Exception e) {
      MQePWSLog.log("syncPassword: exception thrown: " + e.toString());
    }

    if (bSuccess)
      MQePWSLog.log("syncPassword: succeeded for: " + userid);
    else {
      MQePWSLog.log("syncPassword: failed for: " + userid);
    }
    return bSuccess;
  }

  public boolean addPasswordValues(String userid, Vector passwordValues)
  {
    MQePWSLog.debug("addPasswordValues: called for: " + userid);

    boolean bSuccess = false;

    try {
      sendMessage(constructMessageText("add", userid, passwordValues));
      bSuccess = true;
    } catch (Exception e) {
      MQePWSLog.log("addPasswordValues: exception thrown: " + e.toString());
    }

    if (bSuccess)
      MQePWSLog.log("addPasswordValues: succeeded for: " + userid);
    else {
      MQePWSLog.log("addPasswordValues: failed for: " + userid);
    }
    return bSuccess;
  }

  public boolean deletePasswordValues(String userid, Vector passwordValues)
  {
    MQePWSLog.debug("deletePasswordValues: called for: " + userid);

    boolean bSuccess = false;

    try {
      sendMessage(constructMessageText("delete", userid, passwordValues));
      bSuccess = true;
    } catch (Exception e) {
      MQePWSLog.log("deletePasswordValues: exception thrown: " + e.toString());
    }

    if (bSuccess)
      MQePWSLog.log("deletePasswordValues: succeeded for: " + userid);
    else {
      MQePWSLog.log("deletePasswordValues: failed for: " + userid);
    }
    return bSuccess;
  }

  public void terminate()
  {
    close();
  }

  private void initJMS(String iniFile)
    throws Exception
  {
    try
    {
      this.mFactory = new MQeQueueConnectionFactory();
      this.mFactory.setIniFileName(iniFile);

      this.mConnection = this.mFactory.createQueueConnection();

      // Non-transacted session with acknowledge mode 1, which is Session.AUTO_ACKNOWLEDGE in JMS.
      this.mSession = this.mConnection.createQueueSession(false, 1);

      // The queue name matches DEFAULT_PASSWORD_QUEUE.
      this.mPasswordQueue = this.mSession.createQueue("PWStoreServer+passwords");

      this.mPasswordQueueSender = this.mSession.createSender(this.mPasswordQueue);

      this.mConnection.start();

      MQePWSLog.debug("JMS connection started.");
    } catch (Exception e) {
      MQePWSLog.log("Could not configure JMS: " + e.toString());

      // The underlying cause of a JMSException is carried as a linked exception, so it is logged
      // too before the original is rethrown.
      if ((e instanceof JMSException)) {
        JMSException je = (JMSException)e;

        Exception linkedException = je.getLinkedException();

        if (linkedException != null) {
          MQePWSLog.log("Linked exception: " + linkedException.toString());
        }

      }

      throw e;
    }
  }

  // Each field is written as a single length char followed by the packaged field;
  // the value list is preceded by its count as a single char.
  private String constructMessageText(String updateType, String userid, Vector passwordValues)
    throws Exception
  {
    // Example: with neither encryption nor PKCS#7 on, a replace for user "bob" with one value "pw"
    // gives the chars 7, "replace", 3, "bob", 1, 2, "pw"; the lengths are those of the packaged
    // text, so with encryption they are the cipher text lengths.
    StringBuffer sb = new StringBuffer();

    String field = packageField(updateType);
    sb.append((char)field.length());
    sb.append(field);

    field = packageField(userid);
    sb.append((char)field.length());
    sb.append(field);

    // A null vector and an empty vector both produce a single zero count char.
    if (passwordValues != null) {
      sb.append((char)passwordValues.size());

      for (int i = 0; i < passwordValues.size(); i++) {
        field = packageField((String)passwordValues.get(i));

        sb.append((char)field.length());
        sb.append(field);
      }
    } else {
      sb.append('\000');
    }

    return sb.toString();
  }

  private void sendMessage(String messageText)
    throws Exception
  {
    try
    {
      TextMessage msg = this.mSession.createTextMessage(messageText);
      this.mPasswordQueueSender.send(msg);
    } catch (Exception e) {
      MQePWSLog.log("Exception on sending password update message: " + e.toString());
      throw e;
    }
  }

  private String packageField(String field) throws Exception
  {
    // When neither flag is set the field is sent as plain text.
    if (this.mEncrypt)
      return IDIPasswordCrypto.encrypt(field, this.mEncKeyStorePath, this.mEncKeyStorePassword, this.mEncKeyStoreCertificate);

    String output;
    if (this.mPkcs7) {
      output = pkcs7Processing(field);
      return output;
    }

    return field;
  }

  /**
   * Looks for mqepwstore.props first in user.dir, then in each class path entry in order,
   * returning the first path that exists or null if none does.
   */
  private String locatePropertiesFile()
  {
    String userDir = System.getProperty("user.dir");

    String fileSeparator = System.getProperty("file.separator");

    String pathSeparator = System.getProperty("path.separator");

    String configFilePath = userDir + fileSeparator + "mqepwstore.props";

    File f = new File(configFilePath);

    if (f.exists()) {
      return configFilePath;
    }

    String classPath = System.getProperty("java.class.path");

    StringTokenizer tokenizer = new StringTokenizer(classPath, pathSeparator);

    while (tokenizer.hasMoreTokens()) {
      String token = tokenizer.nextToken();

      // Trailing separators are stripped, so an entry such as "/opt/cfg/" yields
      // "/opt/cfg/mqepwstore.props" rather than a doubled separator.
      while (token.endsWith(fileSeparator)) {
        token = token.substring(0, token.length() - fileSeparator.length());
      }

      configFilePath = token + fileSeparator + "mqepwstore.props";

      f = new File(configFilePath);

      if (f.exists()) {
        return configFilePath;
      }
    }

    return null;
  }

  /**
   * A whitespace-only value counts as missing, but the value returned is not trimmed.
   */
  private String getRequiredProperty(String propertyName, Properties propertyList)
    throws Exception
  {
    String propertyValue = propertyList.getProperty(propertyName);

    if ((propertyValue == null) || (propertyValue.trim().length() == 0)) {
      String msg = "Required property '" + propertyName + "' is missing or has no value.";

      MQePWSLog.logError(msg);

      throw new Exception(msg);
    }

    return propertyValue;
  }

  private String decodeProperty(String encodedValue)
  {
    byte[] encodedPassword = SecurityHelper.convertToBinary(encodedValue);
    return SecurityHelper.decode(encodedPassword);
  }

  /**
   * The static exit flag is set first, so exitRequested reports true even if closing the
   * connection fails; any such exception, including when initJMS never ran and mConnection is
   * null, is only logged.
   */
  private synchronized void close()
  {
    mExitRequested = true;

    MQePWSLog.log("Exit requested.");

    try
    {
      this.mConnection.stop();
      this.mConnection.close();
      this.mConnection = null;

      MQePWSLog.log("JMS connection closed.");
    } catch (Exception e) {
      MQePWSLog.log("Error while closing JMS connection: " + e.toString());
    }

    // The log is closed last so the close messages above are still written.
    closeLog();
  }

  public static synchronized boolean exitRequested()
  {
    return mExitRequested;
  }

  /**
   * Open failures are rethrown with the file name; debug mode is set only after the open succeeds.
   */
  private void initLog(String logFile, boolean logDebug)
    throws Exception
  {
    try
    {
      MQePWSLog.setLogFile(logFile);
      MQePWSLog.open();
    } catch (Exception e) {
      throw new Exception("Could not create log file '" + logFile + "'; exception: " + e.toString());
    }

    MQePWSLog.setDebug(logDebug);

    MQePWSLog.debug("Log file initialized.");
  }

  private static void closeLog()
  {
    MQePWSLog.close();
  }

  // Signs the value with the store key, then envelopes the signed data for the connector certificate.
  private String pkcs7Processing(String password)
    throws Exception
  {
    BASE64Encoder base64Encoder = null;
    try {
      Data dataToSign = new Data();
      try {
        // UTF-8 is tried first; the platform default charset is used only if UTF8 is reported
        // unsupported.
        dataToSign.setData(password.getBytes("UTF8"));
      } catch (UnsupportedEncodingException e) {
        MQePWSLog.log("Unsupported Encoding Expection: " + e.getMessage());
        dataToSign.setData(password.getBytes());
      }
      ContentInfo contentInfoSign = new ContentInfo(dataToSign);

      Certificate[] certs = new Certificate[1];
      certs[0] = this.mMqeStoreCert;
      CRL[] crls = (CRL[])null;

      PKCSAttributes signedAttr = null;

      PKCSAttributes unsignedAttr = null;

      PrivateKey[] keys = new PrivateKey[1];
      keys[0] = this.mMqeStorePrivateKey;

      // One signer: the store certificate with its private key, SHA1withRSA, no CRLs and no signed
      // or unsigned attributes.
      SignedData signedData = new SignedData(certs, crls, contentInfoSign, "SHA1withRSA", keys, signedAttr, unsignedAttr, false);

      SignerInfo signerInfo = signedData.getSignerInfo(this.mMqeStoreCert);

      // The three checks confirm the certificate is embedded in the message and in its signer info
      // and that the new signature verifies against it, so a private key that does not match the
      // certificate fails here; initialize's trial call surfaces this at startup.
      boolean check = signedData.hasCertificate(this.mMqeStoreCert);
      if (!check) {
        String msg = "Error: The signed message does not contain certificate: " + this.mMqeStoreCertAlias;

        MQePWSLog.logError(msg);
        throw new Exception(msg);
      }
      check = signerInfo.hasCertificate(this.mMqeStoreCert);
      if (!check) {
        String msg = "Error: The Signer Information does not contain the signing certificate: " + this.mMqeStoreCertAlias;

        MQePWSLog.logError(msg);
        throw new Exception(msg);
      }

      check = signedData.verify(this.mMqeStoreCert);

      if (!check) {
        String msg = "Error: The signed message cann not be verified with the public key from certificate: " + this.mMqeStoreCertAlias;

        MQePWSLog.logError(msg);
        throw new Exception(msg);
      }

      MQePWSLog.debug("Success: The signed message is verified with the public key from certificate: " + this.mMqeStoreCertAlias);

      ContentInfo contentInfoSigned = new ContentInfo(signedData);

      Certificate[] cert = new Certificate[1];
      cert[0] = this.mMqeConnectorCert;
      String contentEncryptionAlgorithm = "AES";
      int keysize = KEYSIZE;
      // The signed ContentInfo is enveloped under a 128-bit AES content key for the connector
      // certificate only, so opening it needs that certificate's private key.
      EnvelopedData envd = new EnvelopedData(cert, contentInfoSigned, contentEncryptionAlgorithm, keysize, null);

      ContentInfo contentInfo = new ContentInfo(envd);
      byte[] pkcsbytes = contentInfo.encode();

      base64Encoder = new BASE64Encoder();
      // The encoded ContentInfo bytes are turned into Base64 text so they fit in a JMS text
      // message.
      return base64Encoder.encode(pkcsbytes);
    } catch (PKCSException e) {
      MQePWSLog.logError("An internal error occurred while processing the PKCS7 encapsulated message!\n Error:" + e.getMessage());

      // When the PKCSException wraps another exception, that inner exception is rethrown instead.
      Exception originalExc = e.getRelatedException();
      if (originalExc != null) {
        MQePWSLog.logError("Original PKCSException stack:" + originalExc.getMessage());
        throw originalExc;
      }

      MQePWSLog.logError("No Original PKCSException stack available.");
      throw e;
    }
    catch (IOException e)
    {
      MQePWSLog.logError("Error while encoding the Password message.");
      throw e;
    }
  }
}
