package com.ibm.di.connector;

import com.ibm.di.entry.Entry;
import com.ibm.di.plugin.idipwsync.IDIPasswordCrypto;
import com.ibm.di.security.pkcs7.PKCS7DecryptMessage;
import com.ibm.di.server.ResourceHash;
import com.ibm.di.server.SearchCriteria;
import com.ibm.icu.util.StringTokenizer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.jms.ConnectionFactory;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.TextMessage;
import javax.jms.Topic;

/*
 *  Connector for receiving user password updates from a JMS password queue.
 */
public class MQePasswordStoreConnector extends JMSConnector implements ConnectorInterface
{
    
	private static final String COPYRIGHT = 
		"Licensed Materials - Property of Sample Vendor \n" +
        "(c) Copyright Sample Vendor Inc. 2003, 2010     All Rights Reserved. \n"             +
        "US Government Users Restricted Rights - Use, duplication or \n" +
        "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n";
	
	/**
	 * File name of properties file containing the parameter descriptions.
	 */
	private static final String PROPERTIES_FILE = "mqepasswdstoreconnector";
    
	/**
	 * Name of the connector.
	 */
	private static final String CONNECTOR_NAME = "JMS Password Store Connector";
    
	/**
	 * Name of JMS queue for receiving password messages.
	 */
	private static final String PASSWORDS_QUEUE_NAME = "passwords";
    
	/**
	 * Name of attribute that will contain the user ID for the user whose password will be updated.
	 */
	private static final String ATTRIBUTE_USERID = "UserId";
    
	/**
	 * Name of attribute that will contain the type of the password update operation.
	 * This attribute will have one of the following values: add, replace, delete.
	 * Add update type means that the new passwords should be appended to the list of existing passwords.
	 * Replace update type means the the list of current passwords should be replaced with the list of new passwords.
	 * Delete update type means that the specified password should be removed from the list of current passwords.
	 */
	private static final String ATTRIBUTE_UPDATE_TYPE = "UpdateType";
    
	/**
	 * Name of the attribute that will contain the new passwords.
	 */
	private static final String ATTRIBUTE_PASSWORD = "Passwords";
    
	/**
	 * Name of the attribute containing the custom data.
	 */
	private static final String ATTRIBUTE_CUSTOM_DATA = "CustomData";
    
	/**
	 * Name of the attribute containing the timestamp of the message.
	 */
	private static final String ATTRIBUTE_TIMESTAMP = "Timestamp";
    
	/**
	 * Number of passwords received in the message.
	 */
	private static final String PROPERTY_PASSWORD_COUNT = "PasswordCount";
    
	/** Value for "UpdateType" attribute - replace the list of passwords */
	private static final String ATTR_VALUE_UPDATE_TYPE_REPLACE = "replace";
    
	/** Value for "UpdateType" attribute - append the password to the list of passwords */
	private static final String ATTR_VALUE_UPDATE_TYPE_ADD = "add";
    
	/** Value for "UpdateType" attribute - delete the password from the list of passwords */
	private static final String ATTR_VALUE_UPDATE_TYPE_DELETE = "delete";
    
	/** Message value for "UpdateType" field - replace the list of passwords */
	private static final String MESSAGE_UPDATE_TYPE_REPLACE = "replace";
    
	/** Message value for "UpdateType" field - add the password to the list of passwords */
	private static final String MESSAGE_UPDATE_TYPE_ADD = "add";
    
	/** Message value for "UpdateType" field - delete the password from the list of passwords */
	private static final String MESSAGE_UPDATE_TYPE_DELETE = "delete";
    
	/** Name of the getNext timeout parameter */
	private static final String PARAM_GETNEXT_TIMEOUT = "getNextTimeout";
    
	/** Name of the auto acknowledge parameter */
	private static final String PARAM_AUTOACKNOWLEDGE = "autoAcknowledge";
    
	/** Name of parameter containing the host:port addresses of the storage components to notify */
	private static final String PARAM_STORAGE_NOTIFICATION = "storageNotification";
    
	/** Name of parameter that specifies whether encrypted messages should be decrypted */
	private static final String PARAM_DECRYPT_MESSAGES = "decryptMessages";
    
	/** Name of parameter containing the file path of the key store file containing the connector's certificate */
	private static final String PARAM_KS_FILEPATH = "keyStoreFilePath";
    
	/** Name of parameter containing the password of the key store file containing the connector's certificate */
	private static final String PARAM_KS_PASSWORD = "keyStoreFilePassword";
    
	/** Name of parameter containing the alias of the connector's certificate in the certificate store */
	private static final String PARAM_KS_CERTIFICATE_ALIAS = "keyStoreCertificateAlias";
    
	/** Name of parameter containing the password of the connector's certificate */
	private static final String PARAM_KS_CERTIFICATE_PASSWORD = "keyStoreCertificatePassword";
    
	/** Name of parameter that specifies whether pkcs7 encrypted messages should be decrypted */
	private static final String PARAM_PKCS7 = "usePkcs7";
    
	/** Name of parameter containing the file path of the key store used for PKCS7 */
	private static final String PARAM_PKCS7_JKS_FILEPATH = "pkcs7KeyStoreFilePath";
    
	/** Name of parameter containing the password of the jks key store used for PKCS7 */
	private static final String PARAM_JKS_FILE_PASSWORD = "pkcs7KeyStoreFilePassword";
    
	/** Name of parameter containing the alias of the connector's certificate in the certificate store */
	private static final String PARAM_PKCS7_MQE_CONNECTOR_CERTIFICATE = "pkcs7MqeConnectorCertificateAlias";
	
	private static final int OPCODE_ACTIVATE_CONNECTION = 0x7D;

    
	/** Whether message fields are decrypted with the configured key store. */
	private boolean mDecrypt = false;
    
	/** If "mDecrypt" is "true" then contains the file path to the keystore. */
	private String mEncKeyStorePath = null;
    
	/** If "mDecrypt" is "true" then contains the password to the keystore. */
	private String mEncKeyStorePassword = null;
    
	/** If "mDecrypt" is "true" then contains the alias of the certificate. */
	private String mEncKeyStoreCertificateAlias = null;
    
	/** If "mDecrypt" is "true" then contains the password of the certificate represented by the configured alias in the configured key store. */
	private String mEncKeyStoreCertificatePassword = null;
    
	/** Mapping from the UpdateType message field to the actual update type value. */
	private Map<String, String> mUpdateTypeValues = null;
    
	/** Resource bundle for this class. */
	private static ResourceHash sResHash = null;
	
	/* PKCS7 related variables */
	private boolean mPkcs7 = false;
    
	/** Performs the PKCS7 decryption. */
	private PKCS7DecryptMessage pkcs7MessageDecrypt = null;
	
	/** Host:port addresses of the storage components to notify */
	private String[] mNotificationServers = null;
	

	static 
	{	
		sResHash = new ResourceHash(PROPERTIES_FILE);
	}

	public MQePasswordStoreConnector() 
	{		
		super();

		setName( CONNECTOR_NAME);
		// Only Iterator mode is offered; the connector only reads messages.
		setModes( new String[] { "Iterator"});
	}
	
	@Override
	public void initialize( final Object aObject) throws Exception 
	{		
		// A blank driver falls back to ActiveMQ. Username and password are defaulted only when
		// null, so a blank value is kept.
		String temp = getParam("jms.driver");
		if ((temp == null) || (temp.trim().equals("")))
			setParam("jms.driver", "ActiveMQ");
        
		temp = getParam("jms.sslUseFlag");
		if ((temp == null)  || (temp.trim().equals("")))
			setParam( "jms.sslUseFlag", "false");
        
		temp = getParam("jms.username");
		if (temp == null) setParam( "jms.username", "");
        
		temp = getParam("jms.password");
		if (temp == null) setParam( "jms.password", "");
        
		//we wire our directly-mapped connector params
		//to the JMSConnector JMS connection params.
		setParam("jms.getnextTimeout", getParam(PARAM_GETNEXT_TIMEOUT));
		setParam("jms.autoAcknowledge", getParam(PARAM_AUTOACKNOWLEDGE));
		        
		setParam("jms.connectionType", "queue");
		// Null clears these inherited options, so the message layout and filtering are fixed by
		// this connector.
		setParam("jms.usetextmessages", null);
		setParam("jms.specificHeadersAsAttributes", null);
		setParam("jms.headersAsAttributes", null);
		setParam("jms.propertiesAsAttributes", null);
		setParam("jms.specificPropertiesAsAttributes", null);
		setParam("jms.messageFilter", null);
		// The fixed queue name goes into jms.topic while the connection type is queue.
		setParam("jms.topic", PASSWORDS_QUEUE_NAME);
		
		// The JMS parameters above are set before super.initialize(). The connector's own
		// decryption and notification parameters are read only after it.
		super.initialize( aObject);
		
		// new Boolean(String) is true only for "true" in any case; null or any other text gives
		// false.
		mDecrypt = (new Boolean( getParam( PARAM_DECRYPT_MESSAGES))).booleanValue();
		mPkcs7 =  (new Boolean( getParam( PARAM_PKCS7))).booleanValue();
		
		//PKCS7 and mDecrypt are mutually exclusive:                              
		if ((mDecrypt && (mPkcs7)))
		{ 
			String errorMsg = sResHash.getString( "CONNECTOR.MQEPASSWDSTORE.PKCS7.AND.ENCRYPTION");
			logmsg( errorMsg);
			// Initialization fails rather than guessing which decryption to apply.
			throw new Exception(errorMsg); 
		}
		if (mDecrypt)
		{
			//Populate the decryption parameters:
			mEncKeyStorePath = getParam( PARAM_KS_FILEPATH);
			mEncKeyStorePassword = getParam( PARAM_KS_PASSWORD);
			mEncKeyStoreCertificateAlias = getParam( PARAM_KS_CERTIFICATE_ALIAS);
			mEncKeyStoreCertificatePassword = getParam( PARAM_KS_CERTIFICATE_PASSWORD);
			// A blank certificate password falls back to the key store password.
			if ((mEncKeyStoreCertificatePassword == null) ||(mEncKeyStoreCertificatePassword.trim().length() == 0))
			{
				mEncKeyStoreCertificatePassword = mEncKeyStorePassword;
				if( debugMode()) debug( sResHash.getString( "CONNECTOR.MQEPASSWDSTORE.NOKYPASSWD.INFO"));
			}
		}
		if (mPkcs7){
			String pkcs7KeyStorePath = getParam( PARAM_PKCS7_JKS_FILEPATH);
			String myCertAlias = getParam( PARAM_PKCS7_MQE_CONNECTOR_CERTIFICATE);
			String pkcs7KeyStorePass =  getParam( PARAM_JKS_FILE_PASSWORD);
			pkcs7MessageDecrypt= new PKCS7DecryptMessage(pkcs7KeyStorePath,pkcs7KeyStorePass,myCertAlias);
		}
		
		String storageNotificationServers = getParam(PARAM_STORAGE_NOTIFICATION);
		
		//if the storage server is entered as " " or "" there is no need to send it a notification
        if ((storageNotificationServers != null) && (storageNotificationServers.trim().length() == 0)) {
           storageNotificationServers = null;
        }
			
		// A null list makes notifyStorageComponent() return without contacting anything.
		if (storageNotificationServers == null) {
			mNotificationServers= null;
			logmsg( sResHash.getString( "CONNECTOR.MQEPASSWDSTORE.STORAGENOTIFICATION.NOTSPEC.INFO"));
		} else {
        	// Spaces, CR, LF and commas all separate entries, so "h1:9000, h2:9001" yields two
        	// servers. Empty tokens never appear.
        	StringTokenizer st = new StringTokenizer(storageNotificationServers," \r\n,");
	        Vector<String> notificationServers = new Vector<String>();       
	        while (st.hasMoreTokens()){
	           String str = st.nextToken();
	           notificationServers.add(str);
	        }
			//now convert  the vector
			mNotificationServers = new String[notificationServers.size()];
			notificationServers.copyInto(mNotificationServers);
        }
		
		//initialize UpdateType field mapping:
		mUpdateTypeValues = new HashMap<String, String>();
		mUpdateTypeValues.put( MESSAGE_UPDATE_TYPE_REPLACE, ATTR_VALUE_UPDATE_TYPE_REPLACE);
		mUpdateTypeValues.put( MESSAGE_UPDATE_TYPE_ADD, ATTR_VALUE_UPDATE_TYPE_ADD);
		mUpdateTypeValues.put( MESSAGE_UPDATE_TYPE_DELETE, ATTR_VALUE_UPDATE_TYPE_DELETE);           
	}
	/**
	 * Sends a five-byte activate-connection notice to every configured storage server, then
	 * pauses. All entries are validated before any socket is opened, so one malformed entry aborts
	 * the whole notification. Returns at once when no servers are configured.
	 */
	private void notifyStorageComponent() throws Exception {
		
		if (mNotificationServers == null){
			return;
		}
		Socket socket = null;       
		int[] ports = new int[mNotificationServers.length];
		String[] hosts = new String[mNotificationServers.length];
		int portAsInt = 0;
		int i=0;
		//make sure the URL is valid.
		while (i<mNotificationServers.length){
			// Each entry must be host:port; an entry without a colon throws.
			if(mNotificationServers[i].indexOf(":") < 0) {
				String funcmsg = sResHash.getString( "CONNECTOR.MQEPASSWDSTORE.INVALIDSTORAGE.FORMAT", mNotificationServers[i]);
				logmsg( funcmsg);
				throw new Exception(funcmsg);
			}
			// The split is at the last colon, so "::1:9000" gives host "::1" and port 9000.
			hosts[i] = mNotificationServers[i].substring(0, mNotificationServers[i].lastIndexOf(":"));
			String portAsString = null;
			try {            
				portAsString = mNotificationServers[i].substring(mNotificationServers[i].lastIndexOf(":")+1);
				portAsInt = Integer.parseInt(portAsString);
				ports[i] = portAsInt;
				// i advances only after a good port; a bad port throws instead, so the loop always
				// ends.
				i++;
			}catch(NumberFormatException e) {
				Object params[] = { mNotificationServers[i], portAsString };
				String funcmsg = sResHash.getString( "CONNECTOR.MQEPASSWDSTORE.INVALIDSTORAGEURL.FORMAT", params);
				logmsg( funcmsg);
				throw new Exception(funcmsg);
			}           
		}		

		for (int i1 =0; i1<mNotificationServers.length; i1++){
			try {
				socket = new Socket(hosts[i1],ports[i1]);
				//Send the notification message to the storage:
				OutputStream out = socket.getOutputStream();        	

				//Send the activate-connection notification:
				int data1=0; int data2=0; 
				// Wire layout is 0, 0, opcode, 0, 0: a two-byte zero type field, the opcode, then
				// a two-byte zero length meaning no payload. OutputStream.write(int) sends only
				// the low eight bits of each value.
				out.write(data1); //type field
				out.write(data2); //type field continued
				out.write(OPCODE_ACTIVATE_CONNECTION);                              	
				out.write(data1); //length
				out.write(data2); //length continued (no data)

				out.flush();
				out.close();        	
			}catch(IOException e) {
				logmsg( sResHash.getString( "CONNECTOR.MQEPASSWDSTORE.COULD.NOT.NOTIFY.THE.STORAGE.COMPONENT", new Object[]{mNotificationServers[i1], e.toString()}));
				logmsg( sResHash.getString( "CONNECTOR.MQEPASSWDSTORE.WILL.START.OFFLINE.MODE"));           
				if( socket != null) {
					try {
						socket.close();
					} catch( IOException e2) {
					}
				}
				// A server that cannot be reached is logged and skipped; the remaining servers are
				// still notified.
				continue;
			}
			logmsg( sResHash.getString("CONNECTOR.MQEPASSWDSTORE.THE.STORAGE.COMPONENT", mNotificationServers[i1]));
			if( socket != null) {
				try {
					socket.close();
				} catch( Exception e) {
					logmsg( sResHash.getString( "CONNECTOR.MQEPASSWDSTORE.ERROR.CLOSING.NOTIFICATION.CONNECTION.TO.STORAGE.COMPONENT", e.toString()));
				}
			}        
		}   
		//pause briefly after notifying the storage components
		try {
			// The two-second pause runs once after all servers are tried, even if every connection
			// failed. An interrupt only ends the pause early.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}	
	}	
	
	/**
	 * Select all entries from the message queue.
	 */
	@Override
	public void selectEntries() throws Exception 
	{	
		// The JMS selection runs first. Storage notification happens only for the IBMMQe driver,
		// so the ActiveMQ default never notifies.
		super.selectEntries();
		
		//notify the storage components when the IBMMQe driver is used:
        if ("IBMMQe".equalsIgnoreCase(getParam( "jms.driver"))){
        	notifyStorageComponent();
        }
	}

	
	/**
	 * Converts a password message to an entry.
	 * 
	 * The entry will contain the following attributes:
	 * UserId 
	 * UpdateType [add, replace, delete]
     * Passwords - zero or more password values
	 * CustomData - optional custom data received in the message
	 * Timestamp - optional time stamp received in the message
	 */
	private Entry messageToEntry( final Message aMessage) throws Exception 
	{
		// Only text messages carry the length-prefixed format; any other type is rejected before
		// parsing.
		if( !(aMessage instanceof TextMessage)) 
		{
			throw new Exception( sResHash.getString( "CONNECTOR.MQEPASSWDSTORE.INVALID.MESSAGE.TYPE", aMessage.getClass().getName()));
		}

		Entry entry = new Entry();
		String atrValue;	
		int length;
		try 
		{
			TextMessage message = (TextMessage)aMessage;
			String msgString = message.getText(); 
			
			//each field is preceded by a single character holding its length
			int startIndex= 0;
			length= msgString.charAt(startIndex++);
			atrValue = msgString.substring(startIndex, startIndex+length);
			startIndex+=length;
			// The UpdateType field is decrypted first and then mapped, so the map lookup sees
			// plain text.
			entry.setAttribute( ATTRIBUTE_UPDATE_TYPE, getUpdateTypeValue( parseMessageField( atrValue)));
			if( debugMode()) debug( sResHash.getString( "CONNECTOR.MQEPASSWDSTORE.ATTRIBUTE.UPDATETYPE"));
			
			length= msgString.charAt(startIndex++);
			atrValue = msgString.substring(startIndex, startIndex+length);
			startIndex+=length;
			entry.setAttribute( ATTRIBUTE_USERID, parseMessageField( atrValue));
			if( debugMode()) debug( sResHash.getString( "CONNECTOR.MQEPASSWDSTORE.ATTRIBUTE.USERID"));
			
			// The password count is a single char used as a number (0 to 65535), not a
			// length-prefixed field.
			int passwordCnt = msgString.charAt(startIndex++);
			entry.setProperty( PROPERTY_PASSWORD_COUNT, passwordCnt);
			if( debugMode()) debug( sResHash.getString( "CONNECTOR.MQEPASSWDSTORE.ATTRIBUTE.PASSWORDCOUNT"));
			
			if (passwordCnt > 0) {
				for( int i = 0; i < passwordCnt; i++) {
					try {
						// A message that ends early inside the password loop is reported as a
						// format error. Elsewhere the same out-of-range read reaches the outer
						// handler.
						length= msgString.charAt(startIndex++);
						atrValue = msgString.substring(startIndex, startIndex+length);
						startIndex+=length;
					}catch (IndexOutOfBoundsException e){
						String funcmsg = sResHash.getString( "CONNECTOR.MQEPASSWDSTORE.INCORRECT.PASSWORD.UPDATE.MESSAGE.FORMAT", e.getMessage());
						logmsg( funcmsg);
						throw new Exception( funcmsg);
					}
					entry.addAttributeValue( ATTRIBUTE_PASSWORD, parseMessageField( atrValue));                        
					if( debugMode()) debug( sResHash.getString( "CONNECTOR.MQEPASSWDSTORE.ATTRIBUTE.PASSWORD"));
				}
			} else { 
				//create the empty password attribute
				entry.newAttribute( ATTRIBUTE_PASSWORD);
				// With a count of zero, the Passwords attribute still exists, with no values.
				if( debugMode()) debug( sResHash.getString( "CONNECTOR.MQEPASSWDSTORE.ATTRIBUTE.CREATED.NOVALUES"));
			}
			// CustomData and Timestamp are optional trailing fields, read only while chars remain.
			// A zero-length CustomData adds no attribute, but a Timestamp may still follow it.
			if (startIndex < msgString.length()){
				length= msgString.charAt(startIndex++);
				if (length > 0) {
					atrValue = msgString.substring(startIndex, startIndex+length);
					entry.setAttribute( ATTRIBUTE_CUSTOM_DATA, parseMessageField( atrValue));
					startIndex+=length;
				}
			}
			if (startIndex < msgString.length()){
				length= msgString.charAt(startIndex++);
				// startIndex is not advanced after Timestamp, so any chars after it are ignored.
				atrValue = msgString.substring(startIndex, startIndex+length);
				entry.setAttribute( ATTRIBUTE_TIMESTAMP, parseMessageField( atrValue));
			}
			return entry;
		}
		catch( Exception e) 
		{
			logmsg( sResHash.getString( "CONNECTOR.MQEPASSWDSTORE.COULD.NOT.PARSE.PASSWORD.UPDATE.MESSAGE", e.toString()));
			throw e;
		}
	}
    
	/**
	 * Parses a single field from the password message and returns it's value.
	 * If decryption is configured, the field is decrypted with the configured key store or PKCS7 settings.
	 * Otherwise returns original value from the message.
	 */
	private String parseMessageField( final String aMessageField) throws Exception 
	{
		// Plain key-store decryption and PKCS7 cannot both be on, because initialize() rejects
		// that combination.
		if( mDecrypt) 
		{
			return IDIPasswordCrypto.decrypt( aMessageField, mEncKeyStorePath, mEncKeyStorePassword, mEncKeyStoreCertificateAlias, mEncKeyStoreCertificatePassword);
		}
		else if (mPkcs7) {
			return pkcs7MessageDecrypt.decrypt(aMessageField);
		}
		else 
		{
			return aMessageField;
		}
	}
    
	/**
	 * Converts the update type value from the password message
	 * to the actual UpdateType attribute value.
	 */
	private String getUpdateTypeValue( final String aMessageUpdateType) throws Exception 
	{
		// Lookup is exact and case-sensitive, so "Replace" throws as an invalid update type.
		String value = mUpdateTypeValues.get( aMessageUpdateType);
		if( value == null) 
		{		
			throw new Exception( sResHash.getString( "CONNECTOR.MQEPASSWDSTORE.MESSAGE.CONTAINS.INVALID.UPDATE.TYPE", aMessageUpdateType));
		}
		else 
		{
			return value;
		}           
	}

	public void onMessage(Message message) {
		
	}

	public Message entry2message(Entry entry) throws Exception {
		return null;
	}

	public Topic getTopic() {
		return null;
	}

	public void setTopic(Topic topic) {
		
	}

	public void setFactory(ConnectionFactory factory) {
		
	}

	public void setReadQueue(Queue queue) {
		
	}

	public void setSendQueue(Queue queue) {
		
	}

	public Entry findEntry(SearchCriteria search) throws Exception {
		return null;
	}

	public void putEntry(Entry entry) throws Exception {
		
	}

	public Entry message2entry(Message m) throws Exception {
		// All inbound messages go through the length-prefixed parser.
		return messageToEntry( m);
	}
	
}
