/*
 * Backs an administration page for the console's properties file. load reads the file named by the
 * amc.props.path system property into a shared static Properties table, copies each entry into a
 * field and decrypts the password entries. The page then reads and writes those fields through the
 * getters and setters. verifyChanges checks that each SSL password has a store path and that the
 * log rotation rate truncates to a positive whole number, and shows any error through the task
 * manager and user context. When the checks pass it sets several system properties and calls
 * loadPropertiesFromFile. That method copies the file line by line, swapping in field values for
 * known keys and re-encrypting passwords, and writeProperties writes the copy back.
 */
package com.ibm.di.amc.consoleadm;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.StringEncrDecr;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class JavaBean to encapsulate the data for the admin.properties
 * notebook page.
 */
public class WebAdminPropertiesBean implements DataBean
{
	   /**
	    * Shared by all instances; verifyChanges logs failed system-property settings here as
	    * warnings, and load and the file helpers log read or write failures at SEVERE.
	    */
	   private static Logger logger = Logger.getLogger("com.ibm.di.amc");
	    
       //Security Variables
       private String m_ssslKeyStore; //Key Store path 
       /**
        * Holds the key store password as plain text: load decrypts it with
        * StringEncrDecr.decryptProperty and the file rewrite encrypts it again with
        * encryptProperty, the same round trip used for the trust store, JDBC, LDAP admin and LDAP
        * bind passwords.
        */
       private String m_ssslKeyStPasswd; //Key Store Password
       private String m_ssslTrustStore; //TrustStore path
       private String m_ssslTrustStPasswd; //TrustStore Password
       
       //JDBC Variables
       private String m_sjdbcUrl; //URL of JDBC database
       private String m_sjdbcUser; // JDBC user ID
       private String m_sjdbcPasswd; // JDBC User Password
       private String m_sjdbcDriver; // Classname for JDBC driver
       
       //LDAP Server Configuration Variables
       private boolean m_bLDAPssl; //LDAP SSL
       private String m_sldapHostname; // LDAP Host Name
       /**
        * Kept as a double for the page, but load fills it from Integer.parseInt and the file
        * rewrite writes only the digits before the decimal point, so 389.0 goes back to the file
        * as 389.
        */
       private double m_dldapPort; // LDAP Port
       private String m_sldapAdminDN; //LDAP admin DN
       private String m_sldapAdminPasswd; //LDAP admin password
       /**
        * load sets this to IBM_DIRECTORY_SERVER when the file says so, ignoring case, and to
        * ACTIVE_DIRECTORY for any other value; the rewrite stores the field as it stands.
        */
       private String m_sldapServerType; //LDAP server type (See m_vdldapServerType)
       private ValueDescriptor m_vdldapServerType[]; //LDAP server type (read only)
       private String m_sldapBindDN; //LDAP bind ID
       private String m_sldapBindPasswd; //LDAP bind password
       private String m_sldapSuffix; //LDAP suffix
       
       //User Configuration Variables
       private String m_sldapUserPrefix; // LDAP user prefix
       private String m_sldapUserSuffix; //LDAP user suffix
       private String m_sldapGrpPrefix; //LDAP group prefix
       private String m_sldapGrpSuffix; //LDAP group suffix
       private String m_sldapUsrObjClass; //LDAP user object class
       private String m_sldapGrpObjClass; //LDAP group object class
       private String m_sldapGrpMember; //LDAP group member attribute
       private String m_sldapUsrFlt; //LDAP user filter
       private String m_sldapGrpFlt; //LDAP group filter
       /**
        * Same whole-number round trip as the port: a file value of 60 is read as 60.0 and written
        * back as 60.
        */
       private double m_dldapSrchTimeout; //LDAP search timeout
       private boolean m_bldapIgnoreCase; //LDAP ignore case sensitivity
       
       //General CAD Variables
       private String m_sgenAuthMode; //Sets the authentication mode (See m_vdgenAuthMode)
       private ValueDescriptor m_vdgenAuthMode[]; // Authentication Mode drop-down
       
       //Client Variables
       private boolean m_bboolSetMonPage; //Tells CAD client to set default monitor page
       
       //Management Console Variables
       private double m_dmonRefRate; //Sets the monitor refresh rate
       
       //AuthManager Variables
       private double m_damLogRotate; //Sets AuthManager log rotation rate
       
       //Session Variables
       private double m_dsessTimeout;
       
       /**
        * Static, so every bean shares one table; load adds the file's entries to it without
        * clearing it first, so a key read by an earlier load stays present if the file later drops
        * it.
        */
       private static Properties amcProps = new Properties();
       
    	public static final String PROTECT_PREFIX = "{protect}-";
    	public static final String PROTECT_VAL_PREFIX = "{encr}";
       
       /**
        * Both the task manager and the user context must be set before verifyChanges reaches an
        * error branch, which uses them to show the message and, for SSL errors, to bring the SSL
        * page forward.
        */
       private UserTaskManager m_utm;
       private UserContext m_UserContext;
       
       /* (non-Javadoc)
        * @see com.ibm.ui.framework.DataBean#getCapabilities()
        */
       public Capabilities getCapabilities() {
               return null;
       }

       /* (non-Javadoc)
        * @see com.ibm.ui.framework.DataBean#verifyChanges()
        */
       public void verifyChanges() throws IllegalUserDataException
    		   {
    		   	// A key store password without a key store path is rejected; a path of only spaces
    		   	// counts as missing, while the password is checked without trimming, so a single
    		   	// space still counts as a password.
    		   	if ((m_ssslKeyStPasswd != null) && (m_ssslKeyStPasswd.length() > 0) && ((m_ssslKeyStore == null) || (m_ssslKeyStore.trim().length() <= 0)))
    		   	{
    		   		AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("SSL_KEY_STORE_NOT_ENTERED", m_UserContext.getLocale()),
                            m_utm, m_UserContext.getLocale());
    			// Showing and selecting the SSL page before throwing leaves the user on the page
    			// that holds the rejected field.
    			m_utm.setShown("SSL", true);
    			m_utm.setSelected("SSL", true);
                        throw new IllegalUserDataException();
    		   	}
    		   	
    		   	// Same pairing rule for the trust store: a non-empty password with a null or blank
    		   	// path shows the error and throws.
    		   	if ((m_ssslTrustStPasswd != null) && (m_ssslTrustStPasswd.length() > 0) && ((m_ssslTrustStore == null) || (m_ssslTrustStore.trim().length() <= 0)))
    		   	{
    		   		AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("SSL_TRUST_STORE_NOT_ENTERED", m_UserContext.getLocale()),
                            m_utm, m_UserContext.getLocale());
	   				m_utm.setShown("SSL", true);
	   				m_utm.setSelected("SSL", true);
	   				throw new IllegalUserDataException();
    		   	}    		   	
    		   	//normalize path separators of the key and trust store paths
	    		   	if(m_ssslTrustStore != null && (m_ssslTrustStore.trim().length() >= 0))
	    		   	{
	    		   		// Runs for any non-null path, even an empty one, so C:\keys\trust.jks is
	    		   		// stored as C:/keys/trust.jks before it reaches the file.
	    		   		m_ssslTrustStore = m_ssslTrustStore.replace('\\', '/');
	    			}
	    			
	    			if(m_ssslKeyStore != null && (m_ssslKeyStore.trim().length() >= 0))
	    		   	{
	    		   		m_ssslKeyStore = m_ssslKeyStore.replace('\\', '/');
	    			}
    			
       		// temp stays 0 if the conversion below fails, which sends control to the error branch.
       		int temp = 0;
       		try
       		{
       			// intValue truncates toward zero, and the truncated value goes back into the field
       			// so the file gets the same whole number: 2.9 becomes 2, while 0.5 becomes 0 and
       			// is rejected.
       			Double amTmp = new Double(m_damLogRotate);
	       		temp = amTmp.intValue();
	       		m_damLogRotate = temp;
       		}
       		catch (final Exception ex) { }
       		// Only a positive rotation rate lets the save go ahead; zero or a negative number
       		// shows the rate error and throws, so neither the system properties nor the file
       		// change.
       		if(temp > 0)
       		{
       			//am.logrotate
    			System.setProperty("com.ibm.di.amc.am.logrotate", temp + "");
    			// The file at amc.props.path is rewritten here from the current field values; the
    			// three system properties below are set only afterwards, each in its own try, so
    			// one failure is logged and does not skip the others.
    			loadPropertiesFromFile(System.getProperty("amc.props.path"), true);
			
                        try
                        {
                            //session timeout
                            System.setProperty("amc.session.timeout", new Double(m_dsessTimeout).intValue() + "");
                        }
                        catch (Exception ex)
                        {
                            // Logged as a warning instead of thrown, so verifyChanges still
                            // returns normally after the file has been rewritten.
                            logger.log(Level.WARNING,
                                    AMCUtils.getTMSLogMessage("CONSOLE_PROPERTIES.UNABLE_TO_SET_AMC_SESSION_TIMEOUT",
                                    m_dsessTimeout + ""), ex);
                        }
			
                        try
                        {
                            //monitor refresh rate
                            System.setProperty("monitor.refresh.rate", new Double(m_dmonRefRate).intValue() + "");
                        }
                        catch(Exception ex)
                        {
                            logger.log(Level.WARNING,
                                    AMCUtils.getTMSLogMessage("CONSOLE_PROPERTIES.UNABLE_TO_SET_MONITOR_REFRESH_RATE",
                                    m_dmonRefRate + ""), ex);
                        }
			
                        try
                        {
                            //monitor startup
                            System.setProperty("monitor.startup", Boolean.toString(m_bboolSetMonPage));
                        }
                        catch(Exception ex)
                        {
                            logger.log(Level.WARNING,
                                    AMCUtils.getTMSLogMessage("CONSOLE_PROPERTIES.UNABLE_TO_SET_MONITOR_PAGE_STARTUP",
                                    m_bboolSetMonPage + ""), ex);
                        }
       		}
       		else
       		{
    			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("AM_LOG_ROTATE_RATE_VALUE_ERROR", m_UserContext.getLocale()),
                        m_utm, m_UserContext.getLocale());
       			throw new IllegalUserDataException();
       		}
       		
       }


       //Security Variables
       public void setsslKeyStore(String value) throws IllegalUserDataException {
               // Stored as typed; backslashes become forward slashes only when verifyChanges runs.
               m_ssslKeyStore = value;
       }
       public String getsslKeyStore() {
               return m_ssslKeyStore;
       }
       
       public void setsslKeyStPasswd(String value) throws IllegalUserDataException {
               // An empty string counts as no password in verifyChanges; any other value requires
               // a key store path.
               m_ssslKeyStPasswd = value;
       }
       public String getsslKeyStPasswd() {
               return m_ssslKeyStPasswd;
       }
       
       public void setsslTrustStore(String value) throws IllegalUserDataException {
               m_ssslTrustStore = value;
       }
       public String getsslTrustStore() {
               return m_ssslTrustStore;
       }
       public void setsslTrustStPasswd(String value) throws IllegalUserDataException {
               // A non-empty value here makes verifyChanges require a trust store path.
               m_ssslTrustStPasswd = value;
       }
       public String getsslTrustStPasswd() {
               return m_ssslTrustStPasswd;
       }
     
       //JDBC Variables
       public void setjdbcUrl(String value) throws IllegalUserDataException {
               // Written back under com.ibm.di.amc.jdbc.database when the file is rewritten.
               m_sjdbcUrl = value;
       }
       public String getjdbcUrl() {
               return m_sjdbcUrl;
       }
       public void setjdbcUser(String value) throws IllegalUserDataException {
               m_sjdbcUser = value;
       }
       public String getjdbcUser() {
               return m_sjdbcUser;
       }
       
       public void setjdbcPasswd(String value) throws IllegalUserDataException {
               m_sjdbcPasswd = value;
       }
       public String getjdbcPasswd() {
               return m_sjdbcPasswd;
       }
       public void setjdbcDriver(String value) throws IllegalUserDataException {
               m_sjdbcDriver = value;
       }
       public String getjdbcDriver() {
               return m_sjdbcDriver;
       }
       
       //LDAP Server Configuration Variables
       public void setLDAPssl(boolean b) throws IllegalUserDataException {
               m_bLDAPssl = b;
       }
       public boolean isLDAPssl() {
               return m_bLDAPssl;
       }
       
       public void setldapHostname(String value) throws IllegalUserDataException {
               m_sldapHostname = value;
       }
       public String getldapHostname() {
               return m_sldapHostname;
       }
       
       public void setldapPort(double value) throws IllegalUserDataException {
               // No range check here; any fraction is dropped when the file is rewritten.
               m_dldapPort = value;
       }
       public double getldapPort() {
               return m_dldapPort;
       }
       
       public void setldapAdminDN(String value) throws IllegalUserDataException {
               m_sldapAdminDN = value;
       }
       public String getldapAdminDN() {
               return m_sldapAdminDN;
       }
       public void setldapAdminPasswd(String value) throws IllegalUserDataException {
               m_sldapAdminPasswd = value;
       }
       public String getldapAdminPasswd() {
               return m_sldapAdminPasswd;
       }
      
       
       public ValueDescriptor[] getldapServerTypeList() {
               return m_vdldapServerType;
       }
       
       public void setldapServerType(String value) throws IllegalUserDataException {
               m_sldapServerType = value;
       }
       public String getldapServerType() {
               return m_sldapServerType;
       }
       
       public void setldapBindDN(String value) throws IllegalUserDataException {
               m_sldapBindDN = value;
       }
       public String getldapBindDN() {
               return m_sldapBindDN;
       }
       public void setldapBindPasswd(String value) throws IllegalUserDataException {
               m_sldapBindPasswd = value;
       }
       public String getldapBindPasswd() {
               return m_sldapBindPasswd;
       }
       public void setldapSuffix(String value) throws IllegalUserDataException {
               m_sldapSuffix = value;
       }
       public String getldapSuffix() {
               return m_sldapSuffix;
       }
       //User Configuration Variables
       public void setldapUserPrefix(String value) throws IllegalUserDataException {
               m_sldapUserPrefix = value;
       }
       public String getldapUserPrefix() {
               return m_sldapUserPrefix;
       }
       public void setldapUserSuffix(String value) throws IllegalUserDataException {
               m_sldapUserSuffix = value;
       }
       public String getldapUserSuffix() {
               return m_sldapUserSuffix;
       }
       public void setldapGrpPrefix(String value) throws IllegalUserDataException {
               m_sldapGrpPrefix = value;
       }
       public String getldapGrpPrefix() {
               return m_sldapGrpPrefix;
       }
       public void setldapGrpSuffix(String value) throws IllegalUserDataException {
               m_sldapGrpSuffix = value;
       }
       public String getldapGrpSuffix() {
               return m_sldapGrpSuffix;
       }
       public void setldapUsrObjClass(String value) throws IllegalUserDataException {
               m_sldapUsrObjClass = value;
       }
       public String getldapUsrObjClass() {
               return m_sldapUsrObjClass;
       }
       public void setldapGrpObjClass(String value) throws IllegalUserDataException {
               m_sldapGrpObjClass = value;
       }
       public String getldapGrpObjClass() {
               return m_sldapGrpObjClass;
       }
       public void setldapGrpMember(String value) throws IllegalUserDataException {
               m_sldapGrpMember = value;
       }
       public String getldapGrpMember() {
               return m_sldapGrpMember;
       }
       public void setldapUsrFlt(String value) throws IllegalUserDataException {
               m_sldapUsrFlt = value;
       }
       public String getldapUsrFlt() {
               return m_sldapUsrFlt;
       }
       public void setldapGrpFlt(String value) throws IllegalUserDataException {
               m_sldapGrpFlt = value;
       }
       public String getldapGrpFlt() {
               return m_sldapGrpFlt;
       }
       public void setldapSrchTimeout(double value) throws IllegalUserDataException {
               m_dldapSrchTimeout = value;
       }
       public double getldapSrchTimeout() {
               return m_dldapSrchTimeout;
       }

       public void setldapIgnoreCase(boolean b) throws IllegalUserDataException {
    	   // Written to LDAPIgnoreCase as true or false; load treats only true, in any case, as
    	   // true.
    	   m_bldapIgnoreCase = b;
       }
       public boolean isldapIgnoreCase() {
    	   return m_bldapIgnoreCase;
       }

       //General CAD Variables
       public ValueDescriptor[] getgenAuthModeList() {
               return m_vdgenAuthMode;
       }
       public void setgenAuthMode(String value) throws IllegalUserDataException {
               m_sgenAuthMode = value;
       }
       public String getgenAuthMode() {
               return m_sgenAuthMode;
       }
       
       //Client Variables
       public void setboolSetMonPage(boolean b) throws IllegalUserDataException {
               // load treats only the text false, in any case, as false; any other value of
               // monitor.startup reads as true.
               m_bboolSetMonPage = b;
       }
       public boolean isboolSetMonPage() {
               return m_bboolSetMonPage;
       }
       
       //Management Console Variables
       public void setmonRefRate(double value) throws IllegalUserDataException {
               // verifyChanges copies the whole-number part to the monitor.refresh.rate system
               // property.
               m_dmonRefRate = value;
       }
       public double getmonRefRate() {
               return m_dmonRefRate;
       }
       
       //AuthManager Variables
       public void setamLogRotate(double value) throws IllegalUserDataException {
               // Not checked here; verifyChanges truncates it and refuses values that truncate to
               // zero or below.
               m_damLogRotate = value;
       }
       public double getamLogRotate() {
               return m_damLogRotate;
       }
       
       //Session Variables
       public void setsessTimeout(double value) throws IllegalUserDataException {
               // verifyChanges copies the whole-number part to amc.session.timeout, and the file
               // keeps the digits before the decimal point.
               m_dsessTimeout = value;
       }
       public double getsessTimeout() {
               return m_dsessTimeout;
       }
       
      public void load()
      {
    	  try
    	  {
    		  // A null amc.props.path makes this constructor throw, which the catch at the end
    		  // logs; the stream is closed in finally whether or not parsing succeeds.
    		  FileInputStream propsIn = new FileInputStream(System.getProperty("amc.props.path"));
    		  try
    		  {
    			  amcProps.load(propsIn);
    		  }
    		  finally
    		  {
    			  propsIn.close();
    		  }
		  
    		  //AMC.auth
    		  if(amcProps.getProperty("AMC.auth").equalsIgnoreCase("default"))
    		  {
    			  // Any AMC.auth value other than default, ignoring case, selects LDAP; a missing
    			  // key throws NullPointerException from equalsIgnoreCase, so this and every later
    			  // field keep their old values.
    			  m_sgenAuthMode = "Default";
    		  }
    		  else
    		  {
    			  m_sgenAuthMode = "LDAP";
    		  }
		  
    		  //monitor.startup
    		  if(amcProps.getProperty("monitor.startup").equalsIgnoreCase("false"))
    		  {
    			  // Only false, ignoring case, turns the startup monitor page off.
    			  m_bboolSetMonPage = false;
    		  }
    		  else
    		  {
    			  m_bboolSetMonPage = true;
    		  }
		  
    		  //monitor.refresh.rate
    		  m_dmonRefRate = Integer.parseInt(amcProps.getProperty("monitor.refresh.rate"));
		  
    		//am.logrotate
    		  m_damLogRotate = Integer.parseInt(amcProps.getProperty("am.logrotate"));
		  
    		//amc.session.timeout
    		  m_dsessTimeout = Integer.parseInt(amcProps.getProperty("amc.session.timeout"));
		  
    		//javax.net.ssl.keyStore
    		  m_ssslKeyStore = amcProps.getProperty("javax.net.ssl.keyStore");
			
    		//javax.net.ssl.keyStorePassword
    		  m_ssslKeyStPasswd = StringEncrDecr.decryptProperty(amcProps.getProperty("javax.net.ssl.keyStorePassword"));
		  
    		//javax.net.ssl.trustStore
    		  m_ssslTrustStore = amcProps.getProperty("javax.net.ssl.trustStore");
		  
    		//javax.net.ssl.trustStorePassword
    		  m_ssslTrustStPasswd = StringEncrDecr.decryptProperty(amcProps.getProperty("javax.net.ssl.trustStorePassword"));
		  
    		//LDAPsslEnabled
    		  if(amcProps.getProperty("LDAPsslEnabled").equalsIgnoreCase("false"))
    		  {
    			  // LDAP SSL is off only for false in any case; any other text turns it on.
    			  m_bLDAPssl = false;
    		  }
    		  else
    		  {
    			  m_bLDAPssl = true;
    		  }
		  
    		//LDAPHostName
    		  m_sldapHostname = amcProps.getProperty("LDAPHostName");
		  
    		//LDAPPort
    	 	  m_dldapPort = Integer.parseInt(amcProps.getProperty("LDAPPort"));
		  
    		//LDAPAdminUId
    		  m_sldapAdminDN = amcProps.getProperty("LDAPAdminUId");
			
    		//LDAPAdminPwd
    		  m_sldapAdminPasswd = StringEncrDecr.decryptProperty(amcProps.getProperty("LDAPAdminPwd"));
		  
    		//LDAPServerType
    		  if(amcProps.getProperty("LDAPServerType").equalsIgnoreCase("IBM_DIRECTORY_SERVER"))
    		  {
    			  m_sldapServerType = "IBM_DIRECTORY_SERVER";
    		  }
    		  else
    		  {
    			m_sldapServerType = "ACTIVE_DIRECTORY";
    		  }
		  
    		//LDAPBindID
    		  m_sldapBindDN = amcProps.getProperty("LDAPBindID");
		  
    		//LDAPBindPassword
    		  m_sldapBindPasswd = StringEncrDecr.decryptProperty(amcProps.getProperty("LDAPBindPassword"));
		  
    		//LDAPSuffix
    		  m_sldapSuffix = amcProps.getProperty("LDAPSuffix");
		  
    		//LdapUserPrefix
    		  m_sldapUserPrefix = amcProps.getProperty("LdapUserPrefix");
		  
    		//LDAPUserSuffix
    		  m_sldapUserSuffix = amcProps.getProperty("LDAPUserSuffix");
		  	  
    		//LdapGroupPrefix
    		  m_sldapGrpPrefix = amcProps.getProperty("LdapGroupPrefix");
		  
    		//LDAPGroupSuffix
    		  m_sldapGrpSuffix = amcProps.getProperty("LDAPGroupSuffix");
		  
    		//LDAPUserObjectClass
    		  m_sldapUsrObjClass = amcProps.getProperty("LDAPUserObjectClass");
		  
    		//LDAPGroupObjectClass
    		  m_sldapGrpObjClass = amcProps.getProperty("LDAPGroupObjectClass");
		  
    		//LDAPGroupMember
    		  m_sldapGrpMember = amcProps.getProperty("LDAPGroupMember");
		  
    		//LDAPUserFilter
    		  m_sldapUsrFlt = amcProps.getProperty("LDAPUserFilter");
		  
    		//LDAPGroupFilter
    		  m_sldapGrpFlt = amcProps.getProperty("LDAPGroupFilter");
		  
    		//LDAPsearchTimeout
    		  m_dldapSrchTimeout = Integer.parseInt(amcProps.getProperty("LDAPsearchTimeout"));
		  
    		//LDAPIgnoreCase
    		  if(amcProps.getProperty("LDAPIgnoreCase").equalsIgnoreCase("true"))
    		  {
    			  // Only true, ignoring case, enables case-insensitive LDAP matching; any other
    			  // text leaves it off.
    			  m_bldapIgnoreCase = true;
    		  }
    		  else
    		  {
    			  m_bldapIgnoreCase = false;
    		  }
		  
    		//com.ibm.di.amc.jdbc.driver
    		  m_sjdbcDriver = amcProps.getProperty("com.ibm.di.amc.jdbc.driver");
		  
    		//com.ibm.di.amc.jdbc.database
    		  m_sjdbcUrl = amcProps.getProperty("com.ibm.di.amc.jdbc.database");
			  
    		//com.ibm.di.amc.jdbc.user
    		  m_sjdbcUser = amcProps.getProperty("com.ibm.di.amc.jdbc.user");
			  
    		//com.ibm.di.amc.jdbc.password
    		  m_sjdbcPasswd = StringEncrDecr.decryptProperty(amcProps.getProperty("com.ibm.di.amc.jdbc.password"));
        }
    	  catch (Exception e)
    	  {
    	   // Any failure, such as a missing key, a non-integer in a numeric entry like LDAPPort,
    	   // or an unreadable file, stops loading at that entry; fields already assigned keep
    	   // their new values and the rest keep what they held.
    	   logger.log(Level.SEVERE, AMCUtils.getTMSLogMessage("CONSOLE_PROPERTIES.ERROR_LOADING_AMC_PROPERTIES_FILE"), e);
    	  }
      }//Load end
      
      public void save()
      {
    	  
      }
      
      /**
       * Reads the file line by line and builds a copy in which each key known to this bean gets
       * the bean's current value; when writeOutput is true and the whole read succeeds, the copy
       * replaces the file.
       */
      private void loadPropertiesFromFile(String aPath, boolean writeOutput)
      {
    	  BufferedReader urlIn  = null;
    	  Vector outputData = new Vector();
    	  
    	  try
    	  {
    		   // A string with a URL scheme is opened as a URL and read in the platform default
    		   // charset; a plain path throws MalformedURLException and falls through to the
    		   // local-file branch, which reads UTF-8.
    		   URL url = new URL(aPath);
          
               urlIn =
                   new BufferedReader(new InputStreamReader(url.openStream()));
    	  }
    	  catch(MalformedURLException aex)
          {
              // then try to open the file as a locally-available file
          }
    	  catch(Exception ex)
    	  {
    		  // Any other failure, such as a URL that parses but cannot be opened, abandons the
    		  // rewrite before anything is written.
    		  logger.log(Level.SEVERE, AMCUtils.getTMSLogMessage("CONSOLE_PROPERTIES.ERROR_LOADING_AMC_PROPERTIES_FILE2"), ex);  
    		  return;
    	  }
    	  
    	  if(urlIn == null)
    	  {
    		  try 
    		  {
    	    	  FileInputStream fis = new FileInputStream(aPath);
	    	  InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
	    	  urlIn = new BufferedReader(isr);
    		  } 
    		  catch (Exception ex) 
    		  {
    			// A missing or unreadable local file also ends the call with the file untouched.
    			logger.log(Level.SEVERE, AMCUtils.getTMSLogMessage("CONSOLE_PROPERTIES.ERROR_LOADING_AMC_PROPERTIES_FILE3"), ex);
    			return;
    		  }
    	  }

    	  try
    	  {
    		  String str;

		  while ((str = urlIn.readLine()) != null)
    		  {
			  // Process each line
    			  str = str.trim();  // remove extraneous whitespace
			  // Lines starting with #, / or a single quote, and blank lines, are copied unchanged,
			  // apart from the trim above, which drops leading indentation from every line in the
			  // output.
			  if (str.startsWith("#") || str.startsWith("/") || str.startsWith("\'") || str.length() == 0)
    			  {
				  // comment line or blank, kept unchanged
			  }
			  else if(str.startsWith("!include "))
    			  {
				  // The path after the nine characters of "!include " is read with writeOutput
				  // false, so that file is neither rewritten nor merged into this output; the
				  // include line itself is copied unchanged.
				  loadPropertiesFromFile(str.substring(9), false);
    			  }
    			  else
    			  {
    				  String[] tokens;
    				  
				  // A line with neither : nor = is copied as it is; a line with either is rebuilt
				  // below as name=value.
				  if ((tokens = splitString(str)) != null)
				  {
    				  String name = tokens[0];
    				  String value = tokens[1];
    				  
    				  // Key matching ignores case, and each known key takes its value from the
    				  // matching field, overriding what the file held.
    				  if(name.equalsIgnoreCase("AMC.auth"))
    				  {
    					  value = this.m_sgenAuthMode;
    				  }
    				  else if(name.equalsIgnoreCase("monitor.startup"))
    				  {
    					  if(this.m_bboolSetMonPage)
					  {
    						  value = "true";
    					  }
    					  else
    					  {
    						  value = "false";
    					  }
    				  }
    				  else if(name.equalsIgnoreCase("monitor.refresh.rate"))
    				  {
    					  String tValue = "" + this.m_dmonRefRate;
					  // Concatenating 15.0 gives the text 15.0, and cutting at the first dot
					  // leaves 15.
					  value = tValue.substring(0, tValue.indexOf("."));
    				  }
    				  else if(name.equalsIgnoreCase("am.logrotate"))
    				  {
    					  String tValue = "" + this.m_damLogRotate;
    					  value = tValue.substring(0, tValue.indexOf("."));
					  }
    				  else if(name.equalsIgnoreCase("amc.session.timeout"))
    				  {
    					  String tValue = "" + this.m_dsessTimeout;
    					  value = tValue.substring(0, tValue.indexOf("."));
					  }
    				  else if(name.equalsIgnoreCase("javax.net.ssl.trustStore"))
    				  {
    					  value = this.m_ssslTrustStore;
    				  }
    				  else if(name.equalsIgnoreCase("javax.net.ssl.trustStorePassword"))
    				  {
                    				// Passwords are re-encrypted from the plain-text fields filled
                    				// by load, so a page that leaves them unchanged writes the
                    				// same password back in encrypted form.
                    				value = StringEncrDecr.encryptProperty(this.m_ssslTrustStPasswd);
                    			  }
                    			  else if(name.equalsIgnoreCase("javax.net.ssl.keyStorePassword"))
                    			  {
                    				  value = StringEncrDecr.encryptProperty(this.m_ssslKeyStPasswd);
					  }
    				  else if(name.equalsIgnoreCase("javax.net.ssl.keyStore"))
    				  {
    					  value = this.m_ssslKeyStore;
					  }
    				  else if(name.equalsIgnoreCase("com.ibm.di.amc.jdbc.driver"))
    				  {
    					  value = this.m_sjdbcDriver;
    				  }
    				  else if(name.equalsIgnoreCase("com.ibm.di.amc.jdbc.user"))
    				  {
    					  value = this.m_sjdbcUser;
    				  }  
    				  else if(name.equalsIgnoreCase("com.ibm.di.amc.jdbc.password"))
    				  {
                    				  value = StringEncrDecr.encryptProperty(this.m_sjdbcPasswd);
    				  }    				  
    				  else if(name.equalsIgnoreCase("com.ibm.di.amc.jdbc.database"))
    				  {
    					  value = this.m_sjdbcUrl;
    				  }
    				  else if(name.equalsIgnoreCase("LDAPHostName"))
    				  {
    					  value = this.m_sldapHostname;
    				  }
    				  else if(name.equalsIgnoreCase("LDAPPort"))
    				  {
    					  String tValue = "" + this.m_dldapPort;
					  value = tValue.substring(0, tValue.indexOf("."));
    				  }
    				  else if(name.equalsIgnoreCase("LDAPAdminUId"))
    				  {
    					  value = this.m_sldapAdminDN;
    				  }
				  else if(name.equalsIgnoreCase("LDAPAdminPwd"))
    				  {
                    				  value = StringEncrDecr.encryptProperty(this.m_sldapAdminPasswd);
                    			  }
                    			  else if(name.equalsIgnoreCase("LDAPServerType"))
    				  {
    					  value = this.m_sldapServerType;
    				  }
				  else if(name.equalsIgnoreCase("LDAPBindID"))
    				  {
    					  value = this.m_sldapBindDN;
    				  }
                    			  else if(name.equalsIgnoreCase("LDAPBindPassword"))
                    			  {
	    					  value = StringEncrDecr.encryptProperty(this.m_sldapBindPasswd);
                    			  }
				  else if(name.equalsIgnoreCase("LDAPSuffix"))
                    			  {
                    				  value = this.m_sldapSuffix;
				  }
                    			  else if(name.equalsIgnoreCase("LdapUserPrefix"))
                    			  {
                    				  value = this.m_sldapUserPrefix;
                    			  }
				  else if(name.equalsIgnoreCase("LDAPUserSuffix"))
                    			  {
                    				  value = this.m_sldapUserSuffix;
				  }
				  else if(name.equalsIgnoreCase("LdapGroupPrefix"))
                    			  {
                    				  value = this.m_sldapGrpPrefix;
				  }
				  else if(name.equalsIgnoreCase("LdapGroupSuffix"))
                    			  {
                    				  value = this.m_sldapGrpSuffix;
				  }
				  else if(name.equalsIgnoreCase("LDAPUserObjectClass"))
                    			  {
                    				  value = this.m_sldapUsrObjClass;
				  }
			 	  else if(name.equalsIgnoreCase("LDAPGroupObjectClass"))
                    			  {
                    				  value = this.m_sldapGrpObjClass;
                    			  }
                    			  else if(name.equalsIgnoreCase("LDAPGroupMember"))
                    			  {
                    				  value = this.m_sldapGrpMember;
				  }
				  else if(name.equalsIgnoreCase("LDAPGroupFilter"))
                    			  {
                    				  value = this.m_sldapGrpFlt;
                    			  }
                    			  else if(name.equalsIgnoreCase("LDAPUserFilter"))
                    			  {
				  	value = this.m_sldapUsrFlt;
                    			  }     			
                    			  else if(name.equalsIgnoreCase("LDAPsearchTimeout"))
                    			  {
					  String tValue = "" + this.m_dldapSrchTimeout;
					  value = tValue.substring(0, tValue.indexOf("."));
				  }
				  else if(name.equalsIgnoreCase("LDAPsslEnabled"))
				  {
                    				if(this.m_bLDAPssl)
                    				{
						  value = "true";
                    				}
                    				else
                    				{
						  value = "false";
                    				}
				  }
				  else if(name.equalsIgnoreCase("LDAPIgnoreCase"))
                    			  {
                    				  if(this.m_bldapIgnoreCase)
					  {
						  value = "true";
					  }
					  else
					  {
						  value = "false";
    					  }
				  }
    				  
    				  // Every key-value line, known or not, is rebuilt with = and trimmed parts,
    				  // so foo : bar is written as foo=bar.
    				  str = name + "=" + value;
				  }    				  
    			  }
		  
    			  // The platform line separator is appended here because writeProperties prints
    			  // elements without adding one.
    			  String line = str.concat(System.getProperty("line.separator"));
    			  
   			  outputData.addElement(line);
    		  }
    	  }
    	  catch(Exception ex)
    	  {
    		  logger.log(Level.SEVERE, AMCUtils.getTMSLogMessage("CONSOLE_PROPERTIES.ERROR_LOADING_AMC_PROPERTIES_FILE4"),ex);
    		  // A read error after some lines were collected clears writeOutput, so a partial copy
    		  // never overwrites the file.
    		  writeOutput = false;
    	  } 
    	  
    	  if(writeOutput)
    	  {
    		  // Writing happens before the reader is closed; for a local file the same path is
    		  // reopened for output while still open for reading.
    		  writeProperties(aPath, outputData);
    	  }
    	  
    	  try
    	  {
    		  if (urlIn != null) 
    		  {
    			  // Close failures are ignored because any write has already finished by this
    			  // point.
    			  urlIn.close();
    		  }
    	  }
    	  catch (Exception ex)
    	  {
    	  }
      }
      
   	  /**
   	   * Splits at whichever of : or = comes first and trims both sides: a=b:c gives a and b:c, and
   	   * url : jdbc:x=1 gives url and jdbc:x=1; null input or a line with neither separator gives
   	   * null.
   	   */
   	  private static String[] splitString(String str)
	  {
		  if (str == null)
		  {
			  return null;
		  }

          	  int colon = str.indexOf(":");
 		  int equals = str.indexOf("=");

		  if (colon == -1 && equals == -1)
		  {
			  return null;
		  }
    
          	  int index;

		  if (colon == -1)
		  {
			  index = equals;
		  }
		  else if (equals == -1)
		  {
			  index = colon;
		  }
		  else
		  {
			  if (colon < equals)
			  {
				  index = colon;
			  }
			  else
			  {
				  index = equals;
			  }
		  }

		  String[] result = new String[2];

		  result[0] = str.substring(0, index).trim();
		  // Text after the separator may be empty, so key= yields an empty value.
		  result[1] = str.substring(index + 1).trim();

		  return result;
	  }
      
    	  /**
    	   * Overwrites aPath in UTF-8 with the given lines in order; when canWrite is false, as
    	   * for a missing or read-only file, it returns without writing or logging.
    	   */
    	  private static void writeProperties(String aPath, Vector data) {
    		File inputFile = new File(aPath);

    		if (!inputFile.canWrite()) {
    			return;
    		}
        FileOutputStream out;
        OutputStreamWriter osw;
        PrintWriter pw = null;

        try
        {
        	out = new FileOutputStream (aPath);
        	osw = new OutputStreamWriter (out, "UTF-8");

            pw = new PrintWriter(new BufferedWriter(osw));

            for(int i=0; i<data.size(); i++)
            {
                // print adds no newline, so each element must already end with the separator that
                // loadPropertiesFromFile appends.
                pw.print(data.elementAt(i));
            }
        }
        catch (Exception ex)
        {
            // Only failures opening the file reach here; PrintWriter does not throw on write
            // errors.
            logger.log(Level.SEVERE, AMCUtils.getTMSLogMessage("CONSOLE_PROPERTIES.ERROR_WRITING_TO_AMC_PROPERTIES_FILE"),ex);
        }
        
        try
        {
            if(pw != null)
            {
                // Closing the PrintWriter flushes the BufferedWriter; without it the buffered
                // lines would not reach the file.
                pw.close ();
            }
        }
        catch (Exception ex) {}
   	  }		
		
		/**
		 * Accessor method to the UserTaskManager that this bean relies on
		 * @return The m_utm.
		 */
		public UserTaskManager getUserTaskManager() {
			// verifyChanges uses this manager to show error messages and to switch to the SSL
			// page.
			return m_utm;
		}
		/**
		 * @param um The m_utm to set.
		 */
		public void setUserTaskManager(UserTaskManager um) {
			// Must be set before verifyChanges can reject input, since its error branches call
			// methods on it.
			m_utm = um;
		}

		/**
		 * Accessor method to the UserContext object used by this bean
		 * @return The m_UserContext.
		 */
		public UserContext getUC() {
			// Supplies the locale for the messages verifyChanges shows.
			return m_UserContext;
		}
		/**
		 * @param uc The m_UserContext to set.
		 */
		public void setUC(UserContext uc) {
			// Must be non-null before verifyChanges reaches an error branch, which reads its
			// locale.
			m_UserContext = uc;
		}
}//WebAdminPropertiesBean end
