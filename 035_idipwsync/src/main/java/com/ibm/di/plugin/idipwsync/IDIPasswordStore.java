/*
 * The constructor loads idipwsync.props and sets up tracing, the LDAP connection environment, an
 * optional SSL trust store, optional encryption key store settings and the waitForStore flag. It
 * throws when the file or a required setting is missing, so no object exists without them.
 * readyToSync and storePassword each open a fresh LDAP context from the environment built there
 * and close it afterwards. stowPassword passes the work to storePassword, on a new thread unless
 * waitForStore is true, and storePassword encrypts first when encryption is on.
 */
package com.ibm.di.plugin.idipwsync;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.ldap.Rdn;

/**
 * This class defines the IDI LDAP Password Store. Each password is written to the user's entry
 * "uid=userid,suffix" in an LDAP server as its userPassword attribute, encrypted when the encrypt
 * setting is true. The settings are read from idipwsync.props, found in the working directory or in
 * a directory of the class path; GenPropertiesFile writes its template.
 */
public class IDIPasswordStore
{
    public static final String CONFIG_FILE_NAME = "idipwsync.props";

    private static final String PASSWORD_ATTRIBUTE = "userPassword";

    /**
     * Filled once by the constructor and only read afterwards; every context opened by readyToSync
     * and storePassword uses it, including those opened on background threads.
     */
    private Hashtable<String, String> ldapEnvironment = new Hashtable<String, String>();
    private String suffix;
    private boolean encrypt;
    /**
     * The three key store settings are set only when encrypt is true and stay null otherwise;
     * storePassword reads them only under the same flag.
     */
    private String encKeyStorePath;
    private String encKeyStorePassword;
    private String encKeyStoreCertificate;
    private boolean waitForStore;

    public IDIPasswordStore() throws IOException, IDIPasswordStoreMissingPropertyException
    {
        // A null result means neither the working directory nor any class path directory holds the
        // file.
        String configFilePath = locatePropertiesFile();
        if (configFilePath == null)
        {
            throw new FileNotFoundException("Unable to find configuration file: " + CONFIG_FILE_NAME);
        }

        Properties props = new Properties();
        FileInputStream inFile = new FileInputStream(configFilePath);
        try
        {
            props.load(inFile);
        }
        finally
        {
            inFile.close();
        }

        // Each trace setting that is true adds its level to the mask with a bitwise OR, so the
        // settings combine freely; when none is set the mask stays 0.
        int traceLevel = 0;
        if (isTrue(props, IDIPasswordStoreTrace.DIAGTRACE))
            traceLevel |= IDIPasswordStoreTrace.DIAGNOSTIC;
        if (isTrue(props, IDIPasswordStoreTrace.INFOTRACE))
            traceLevel |= IDIPasswordStoreTrace.INFORMATION;
        if (isTrue(props, IDIPasswordStoreTrace.WARNTRACE))
            traceLevel |= IDIPasswordStoreTrace.WARNING;
        if (isTrue(props, IDIPasswordStoreTrace.ERRTRACE))
            traceLevel |= IDIPasswordStoreTrace.ERROR;
        // Tracing is initialised before any required setting is read, because getRequiredProperty
        // logs the missing key through it before throwing.
        IDIPasswordStoreTrace.AssertInitialized(props.getProperty("logFilePath"), traceLevel);
        IDIPasswordStoreTrace.logDiagnostic("IDIPasswordStore settings: " + configFilePath);

        String host = getRequiredProperty(props, "host", configFilePath);
        String port = getRequiredProperty(props, "port", configFilePath);
        suffix = getRequiredProperty(props, "suffix", configFilePath);
        ldapEnvironment.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        ldapEnvironment.put(Context.PROVIDER_URL, "ldap://" + host + ":" + port);

        // An empty login user id binds anonymously
        String logInUserId = props.getProperty("ldapLogInUserId", "");
        if (logInUserId.length() > 0)
        {
            ldapEnvironment.put(Context.SECURITY_AUTHENTICATION, "simple");
            ldapEnvironment.put(Context.SECURITY_PRINCIPAL, logInUserId);
            // The password is read only when a login user id is set; a missing password becomes
            // the empty string before decoding.
            ldapEnvironment.put(Context.SECURITY_CREDENTIALS, decodeProperty(props.getProperty("ldapLogInPassword", "")));
        }

        if (isTrue(props, "ssl"))
        {
            ldapEnvironment.put(Context.SECURITY_PROTOCOL, "ssl");
            // These are system properties, so the trust store applies to the whole JVM and not
            // only to this store's connections; both settings become required once ssl is true.
            System.setProperty("javax.net.ssl.trustStore", getRequiredProperty(props, "sslKeyStoreFilePath", configFilePath));
            System.setProperty("javax.net.ssl.trustStorePassword", decodeProperty(getRequiredProperty(props, "sslKeyStoreFilePassword", configFilePath)));
        }

        encrypt = isTrue(props, "encrypt");
        if (encrypt)
        {
            encKeyStorePath = getRequiredProperty(props, "encryptKeyStoreFilePath", configFilePath);
            // decodeProperty is applied to every password setting and to nothing else.
            encKeyStorePassword = decodeProperty(getRequiredProperty(props, "encryptKeyStoreFilePassword", configFilePath));
            encKeyStoreCertificate = getRequiredProperty(props, "encryptKeyStoreCertificate", configFilePath);
        }

        waitForStore = isTrue(props, "waitForStore");
    }

    /**
     * This method checks that the LDAP server can be reached and holds the suffix.
     */
    public boolean readyToSync()
    {
        try
        {
            DirContext ctx = new InitialDirContext(ldapEnvironment);
            try
            {
                // An empty attribute list reads no values, so the call succeeds only when the
                // suffix entry exists; a missing entry or an unreachable server surfaces as a
                // NamingException.
                ctx.getAttributes(suffix, new String[0]);
            }
            finally
            {
                ctx.close();
            }
            IDIPasswordStoreTrace.logInformation("Password store is ready: " + suffix);
            return true;
        }
        catch (NamingException e)
        {
            IDIPasswordStoreTrace.logError("Password store is not ready", e);
            return false;
        }
    }

    /**
     * This method stores the password of a user. When waitForStore is false the password is
     * stored in the background and true is returned at once; the outcome is then only logged.
     */
    public boolean stowPassword(final String userid, final String password, String userdata)
    {
        // The password is kept out of the trace; userdata is only logged and plays no other part.
        IDIPasswordStoreTrace.logDiagnostic("stowPassword: userid=" + userid + " userdata=" + userdata);
        if (!waitForStore)
        {
            // A new thread is started for each call; the caller learns nothing of a later failure,
            // which only the trace records.
            new Thread()
            {
                public void run()
                {
                    storePassword(userid, password);
                }
            }.start();
            return true;
        }
        return storePassword(userid, password);
    }

    private boolean storePassword(String userid, String password)
    {
        try
        {
            String value = password;
            // Encryption runs before connecting, so a key store or cipher failure returns false
            // without contacting the server.
            if (encrypt)
            {
                value = IDIPasswordCrypto.encrypt(password, encKeyStorePath, encKeyStorePassword, encKeyStoreCertificate);
            }
            DirContext ctx = new InitialDirContext(ldapEnvironment);
            try
            {
                // Rdn.escapeValue escapes characters that have meaning in a DN, so a user id a,b
                // becomes a\,b and cannot add another RDN. REPLACE_ATTRIBUTE replaces every
                // current userPassword value with this one and adds the attribute when the entry
                // lacks it.
                ctx.modifyAttributes("uid=" + Rdn.escapeValue(userid) + "," + suffix, DirContext.REPLACE_ATTRIBUTE,
                        new BasicAttributes(PASSWORD_ATTRIBUTE, value));
            }
            finally
            {
                ctx.close();
            }
            IDIPasswordStoreTrace.logInformation("Password stored for user: " + userid);
            return true;
        }
        catch (Exception e)
        {
            // Every exception, whether from encryption, connecting or the write, ends here, so
            // callers only ever see the boolean.
            IDIPasswordStoreTrace.logError("Unable to store password for user: " + userid, e);
            return false;
        }
    }

    private static boolean isTrue(Properties props, String key)
    {
        // Boolean.valueOf gives true only for true in any letter case; a missing key, yes or 1 all
        // give false.
        return Boolean.valueOf(props.getProperty(key)).booleanValue();
    }

    private static String getRequiredProperty(Properties props, String key, String fileName) throws IDIPasswordStoreMissingPropertyException
    {
        String value = props.getProperty(key);
        // A missing value or one made only of spaces is refused; a padded value such as space 389
        // space passes and is returned with its spaces kept.
        if (value == null || value.trim().length() == 0)
        {
            IDIPasswordStoreMissingPropertyException e = new IDIPasswordStoreMissingPropertyException(key, fileName);
            IDIPasswordStoreTrace.logError(e.getMessage());
            throw e;
        }
        return value;
    }

    private static String decodeProperty(String encodedValue)
    {
        // Every password setting passes through SecurityHelper.convertToBinary and then
        // SecurityHelper.decode before use.
        return SecurityHelper.decode(SecurityHelper.convertToBinary(encodedValue));
    }

    /**
     * The settings file is looked for in the working directory, then in each directory of the class
     * path.
     */
    private static String locatePropertiesFile()
    {
        // The working directory is checked first and wins when the class path also holds the file.
        String configFilePath = System.getProperty("user.dir") + File.separator + CONFIG_FILE_NAME;
        if (new File(configFilePath).exists())
        {
            return configFilePath;
        }

        // Each class path entry is treated as a directory; for a JAR entry such as lib/a.jar the
        // candidate lib/a.jar/idipwsync.props does not exist, so the entry is passed over.
        StringTokenizer tokenizer = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
        while (tokenizer.hasMoreTokens())
        {
            configFilePath = new File(tokenizer.nextToken(), CONFIG_FILE_NAME).getPath();
            if (new File(configFilePath).exists())
            {
                return configFilePath;
            }
        }
        return null;
    }
}
