package com.ibm.di.plugin.idipwsync;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * This class defines a utility program that will generate a standard properties file for the password sync classes.
 */

public class GenPropertiesFile
{
    private static final String COPYRIGHT = "Licensed Materials - Property of Northwind Labs \n" +
    "(c) Copyright Northwind Labs 2003, 2005, 2006     All Rights Reserved. \n" +
    "US Government Users Restricted Rights - Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n";
    /**
     * Entry point. Arguments are the properties file path, four required passwords, then up to two
     * optional ITIM passwords; anything past the seventh is ignored.
     */
    public static void main(String[] args)
    {
        // If fewer than 5 args then this program was not run correctly
        if (args.length < 5)
        {
            printUsage();
            // Exits before any argument is read, so args[0] to args[4] below always exist.
            System.exit(1);
        }

        // Create GenPropertiesFile object
        GenPropertiesFile gen = new GenPropertiesFile();

        String propFileFullPath = args[0];

        // Get passwords from arguments.
        String logonPassword = args[1];
        String sslKeystorePassword = args[2];
        String enOcdeStoreKeystorePassword = args[3];
        String encodeStoreStoreKeyPassword = args[4];
        // the following 2 are used for ITIM synchronization
        String itimPrincipalPassword;
        String itimSSLKeystorePassword;

        // encode passwords before they are written to the properties file
        String logonPW = "";
        String sslKeystorePW = "";
        String encTrustKeystorePW = "";
        String encTrustKeyPW = "";
        // These two stay null unless given and non-empty; null makes printResults leave out the
        // whole ITIM key group instead of writing empty values.
        String itimPrincipalPW = null;
        String itimSSLKeystorePW = null;

        // An empty password is written as an empty value and is never encoded; any other value
        // goes through encode and then convertToASCI.
        if (logonPassword.length() > 0)
        {
            logonPW = SecurityHelper.convertToASCI(SecurityHelper.encode(logonPassword));
        }
        if (sslKeystorePassword.length() > 0)
        {
            sslKeystorePW = SecurityHelper.convertToASCI(SecurityHelper.encode(sslKeystorePassword));
        }
        if (enOcdeStoreKeystorePassword.length() > 0)
        {
            encTrustKeystorePW = SecurityHelper.convertToASCI(SecurityHelper.encode(enOcdeStoreKeystorePassword));
        }
        if (encodeStoreStoreKeyPassword.length() > 0)
        {
            encTrustKeyPW = SecurityHelper.convertToASCI(SecurityHelper.encode(encodeStoreStoreKeyPassword));
        }
        // To give only the ITIM SSL key store password, pass an empty string as args[5]; the
        // principal keys are then left out.
        if (args.length >= 6) /*  ITIM principal password given */
        {
            itimPrincipalPassword =  args[5];
            if (itimPrincipalPassword.length() > 0)
            {
                itimPrincipalPW = SecurityHelper.convertToASCI(SecurityHelper.encode(itimPrincipalPassword));
            }
        }

        if (args.length >= 7) /*  ITIM SSL key store password given */
        {
            itimSSLKeystorePassword =  args[6];
            if (itimSSLKeystorePassword.length() > 0)
            {
                itimSSLKeystorePW = SecurityHelper.convertToASCI(SecurityHelper.encode(itimSSLKeystorePassword));
            }
        }

        // call gen method to generate properties file
        gen.printResults(propFileFullPath, logonPW , sslKeystorePW  , encTrustKeystorePW , encTrustKeyPW , itimPrincipalPW, itimSSLKeystorePW);
    }

    /**
     * This method creates the template properties file.
     */
    private void printResults(String propFileFullPath, String logonPW , String sslKeystorePW , String enOcdeStoreKeystorePW , String encodeStoreStoreKeyPW , String itimPrincipalPW, String itimSSLKeystorePW)
    {
        System.err.println();
        System.err.println("Preparing to create properties file template: \n\t"+ propFileFullPath);
        System.out.println();

        // build properties object to write into properties file with standard plugin settings
        Properties props = new Properties();

        // set default log file path
        props.put("logFilePath", "");
        // SETTING: diagnostic trace
        props.put("DiagTrace", "true" );
        // SETTING: info trace
        props.put("InfoTrace", "true" );
        // SETTING: warning trace
        props.put("WarningTrace", "true" );
        // SETTING: error trace
        props.put("ErrorTrace", "true" );
        // SETTING: password server host
        props.put("host", "" );
        // SETTING: password server port
        props.put("port", "" );
        // SETTING: password server suffix
        props.put("suffix", "" );
        // SETTING: password server logon user id
        props.put("ldapLogInUserId", "" );
        // SETTING: password server logon password stored in encoded ascii string
        props.put("ldapLogInPassword", logonPW );
        // SETTING: enable SSL encryption to LDAP server
        props.put("ssl", "true" );
        // SETTING: SSL key store file path
        props.put("sslKeyStoreFilePath", "" );
        // SETTING: SSL key store password encoded as ascii string
        props.put("sslKeyStoreFilePassword", sslKeystorePW );
        // SETTING: enable storing encrypted password to LDAP password store attribute
        props.put("encrypt", "true" );
        // SETTING: password encryption keystore path
        props.put("encryptKeyStoreFilePath", "" );
        // SETTING: password encryption keystore password encoded as ascii string
        props.put("encryptKeyStoreFilePassword", enOcdeStoreKeystorePW );
        // This key has no password of its own and is left empty for the user to fill in.
        props.put("encryptKeyStoreCertificate", "" );
        // SETTING: password encryption key password encoded as ascii string
        props.put("encryptKeyPassword", encodeStoreStoreKeyPW);
        props.put("waitForStore", "true" );
        // The URL, principal name and source DN are written as empty placeholders, and only when a
        // non-empty principal password was given.
        if (itimPrincipalPW != null)
        {
            props.put("itimPasswordUrl", "" );
            props.put("itimPrincipalName", "" );
            props.put("itimPrincipalPassword", itimPrincipalPW);
            props.put("itimSourceDN", "" );
        }

        // Written only when a non-empty ITIM SSL key store password was given.
        if (itimSSLKeystorePW != null)
        {
            props.put("itimSslKeyDatabasePassword", itimSSLKeystorePW);
            props.put("itimSslKeyDatabase", "" );
        }

        // store properties
        try (FileOutputStream out = new FileOutputStream(propFileFullPath))
        {
            // Properties.store escapes special characters and writes the comment plus a timestamp
            // header. Key order in the file does not follow the order of the put calls.
            props.store(out, "IDI LDAP Password Store Settings with Encoded Passwords" );
        } catch (IOException e)
        {
            // The error is reported and not rethrown; the messages below are not printed.
            System.err.println("IO error writing properties template file: " + propFileFullPath);
            return;
        }
        System.err.println();
        System.err.println("Successful creation properties file template: \n\t" + propFileFullPath);
        // Password values in the file are encoded; a replacement must already be in that encoded
        // ASCII form.
        System.err.println("\nWARNING: When editing, do not change passwords, ");
        System.err.println("unless first using EcodePW to obtain an encoded ascii password.");
    }

    private static void printUsage()
    {
        System.err.println("usage: com.ibm.di.plugin.idipwsync.GenPropertiesFile  propertiesFilePath ldapLoginPassword sslKeystorePassword encryptKeystorePassword encryptKeyPassword [itimPrincipalPassword] [itimSslKeyStorePassword]");
        System.err.println();
    }
}
