/*
 * Command-line tool that writes a properties file, mqepwstore.props, holding default settings and
 * encoded passwords. main requires at least the keystore password and optionally takes two more,
 * encoding each non-empty one with SecurityHelper.encode followed by convertToASCI. createFile
 * then builds a Properties set, omitting optional key groups whose password is missing, and stores
 * it. With no arguments it prints usage and exits with status 1.
 */
package com.ibm.di.plugin.mqe.store;

import com.ibm.di.plugin.idipwsync.SecurityHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class MQeGenConfigFile {

    private static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd. \n(c) Copyright Acme Ltd. 2003, 2005, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n"; //$NON-NLS-1$
    
    public static void main(String args[])
    {
        // Only the first argument is required; arguments beyond the third are ignored.
        if(args.length >= 1)
        {    
            // -- encrypt passwords --
            String encryptKeyStorePassword = args[0];

            // An empty keystore password stays an empty string instead of null, because Properties
            // is a Hashtable and put throws NullPointerException on a null value.
            if(encryptKeyStorePassword.length() > 0) encryptKeyStorePassword = SecurityHelper.convertToASCI(SecurityHelper.encode(encryptKeyStorePassword));
            else encryptKeyStorePassword = "";
            
            String itimPrincipalPassword = null;            
            if(args.length >= 2)
            {
                itimPrincipalPassword = args[1];
                // Empty optional passwords become null, which makes createFile leave out their
                // whole key group; for arguments "a" "" "b" the SSL keys are written but none of
                // the principal keys.
                if(itimPrincipalPassword.length() > 0) itimPrincipalPassword = SecurityHelper.convertToASCI(SecurityHelper.encode(itimPrincipalPassword));
                else itimPrincipalPassword = null;
            }
                                                
            String itimSslKeyDatabasePassword = null;            
            if(args.length >= 3)
            {
                itimSslKeyDatabasePassword = args[2];
                if(itimSslKeyDatabasePassword.length() > 0) itimSslKeyDatabasePassword = SecurityHelper.convertToASCI(SecurityHelper.encode(itimSslKeyDatabasePassword));
                else itimSslKeyDatabasePassword = null;
            }
            
            // -- create prop file --
            final String fileName = "mqepwstore.props"; //$NON-NLS-1$
            // The name is relative, so the file lands in the current working directory and an
            // existing one is truncated and overwritten.
            createFile(fileName, encryptKeyStorePassword,itimPrincipalPassword,itimSslKeyDatabasePassword);                                                
        }
        else
        {
            showUsage();
            System.exit(1);
        }        
    }

    private static void createFile(String pFilename, String pEncryptKeyStorePassword, String pItimPrincipalPassword, String pItimSslKeyDatabasePassword)
    {
        Properties props = new Properties();
                
        // Blank settings are written as empty strings so the file lists every key for later
        // editing.
        props.put("qmIniFileName", "");                 //$NON-NLS-1$ //$NON-NLS-2$
        props.put("notificationPort", "41002");         //$NON-NLS-1$ //$NON-NLS-2$        
        props.put("encrypt", "true");                   //$NON-NLS-1$ //$NON-NLS-2$
        props.put("encryptKeyStoreFilePath", "");       //$NON-NLS-1$ //$NON-NLS-2$
        props.put("encryptKeyStoreFilePassword", pEncryptKeyStorePassword);       //$NON-NLS-1$ //$NON-NLS-2$
        props.put("encryptKeyStoreCertificate", "");    //$NON-NLS-1$ //$NON-NLS-2$
        props.put("logFile", ""); //$NON-NLS-1$ //$NON-NLS-2$
        props.put("debug", "false"); //$NON-NLS-1$ //$NON-NLS-2$
        
        // The principal password is written together with its companion keys, left blank to be
        // filled in by hand.
        if(pItimPrincipalPassword != null)
        {    
            props.put("itimPasswordUrl",""); //$NON-NLS-1$ //$NON-NLS-2$
            props.put("itimPrincipalName",""); //$NON-NLS-1$ //$NON-NLS-2$
            props.put("itimPrincipalPassword",pItimPrincipalPassword); //$NON-NLS-1$ //$NON-NLS-2$
            props.put("itimSourceDN",""); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        if(pItimSslKeyDatabasePassword != null)
        {    
            props.put("itimSslKeyDatabasePassword",pItimSslKeyDatabasePassword); //$NON-NLS-1$ //$NON-NLS-2$
            props.put("itimSslKeyDatabase","");              //$NON-NLS-1$ //$NON-NLS-2$                
        }
        
        System.out.println(""); //$NON-NLS-1$
        
        FileOutputStream out = null;
        try {
            
            out = new FileOutputStream(pFilename);
            // store writes the comment, a timestamp line and escaped key=value pairs, in Hashtable
            // order rather than insertion order.
            props.store(out, "MQe PasswordStore Properties (with encoded passwords)"); //$NON-NLS-1$ 
            System.out.println("Properties file '"+pFilename+"' created successfully.");     //$NON-NLS-1$ //$NON-NLS-2$
            System.out.println(""); //$NON-NLS-1$
            System.out.println("WARNING: When editing, do not change password."); //$NON-NLS-1$
            
        } catch (IOException e) {
            // Write failures are only printed; main still returns normally with exit status 0.
            System.out.println("IO error writing properties file: "+e.toString()); //$NON-NLS-1$
        } finally {
            if (out != null) {
                // A failure on close is ignored; the properties may already have been written by
                // then.
                try { out.close(); } catch (IOException e) { }
            }
        }        
        
        System.out.println();
    }
    
    private static void showUsage()
    {
        System.out.println(""); //$NON-NLS-1$
        System.out.println("MQeGenConfigFile usage:"); //$NON-NLS-1$
        System.out.println("com.ibm.di.plugin.mqe.store.MQeGenConfigFile <encryptKeystorePassword> [itimPrincipalPassword] [itimSslKeyDatabasePassword]"); //$NON-NLS-1$
        System.out.println();
    }
    
}
