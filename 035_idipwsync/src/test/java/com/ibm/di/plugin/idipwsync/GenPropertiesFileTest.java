package com.ibm.di.plugin.idipwsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenPropertiesFileTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Properties generate(String... passwords) throws Exception
    {
        File file = new File(folder.getRoot(), "idipwsync.props");
        String[] args = new String[passwords.length + 1];
        args[0] = file.getPath();
        System.arraycopy(passwords, 0, args, 1, passwords.length);
        GenPropertiesFile.main(args);
        Properties props = new Properties();
        FileInputStream in = new FileInputStream(file);
        props.load(in);
        in.close();
        return props;
    }

    private static String decode(String value)
    {
        return SecurityHelper.decode(SecurityHelper.convertToBinary(value));
    }

    @Test
    public void writesTheSettingsWithEncodedPasswords() throws Exception
    {
        Properties props = generate("ldap pw", "", "encKs", "encKey");

        assertNotEquals("ldap pw", props.getProperty("ldapLogInPassword"));
        assertEquals("ldap pw", decode(props.getProperty("ldapLogInPassword")));
        assertEquals("", props.getProperty("sslKeyStoreFilePassword"));
        assertEquals("encKs", decode(props.getProperty("encryptKeyStoreFilePassword")));
        assertEquals("encKey", decode(props.getProperty("encryptKeyPassword")));
        // the trace settings are written under the names the store reads
        assertEquals("true", props.getProperty(IDIPasswordStoreTrace.DIAGTRACE));
        assertEquals("true", props.getProperty(IDIPasswordStoreTrace.INFOTRACE));
        assertEquals("true", props.getProperty(IDIPasswordStoreTrace.WARNTRACE));
        assertEquals("true", props.getProperty(IDIPasswordStoreTrace.ERRTRACE));
        assertFalse(props.containsKey("itimPrincipalPassword"));
        assertFalse(props.containsKey("itimSslKeyDatabasePassword"));
    }

    @Test
    public void writesEachItimGroupOnlyWhenItsPasswordIsGiven() throws Exception
    {
        Properties props = generate("a", "b", "c", "d", "", "itim ssl");

        assertNull(props.getProperty("itimPrincipalPassword"));
        assertNull(props.getProperty("itimPasswordUrl"));
        assertEquals("itim ssl", decode(props.getProperty("itimSslKeyDatabasePassword")));
        assertEquals("", props.getProperty("itimSslKeyDatabase"));

        props = generate("a", "b", "c", "d", "principal");
        assertEquals("principal", decode(props.getProperty("itimPrincipalPassword")));
        assertEquals("", props.getProperty("itimSourceDN"));
        assertNull(props.getProperty("itimSslKeyDatabasePassword"));
    }

    @Test
    public void reportsNoSuccessWhenTheFileCannotBeWritten() throws Exception
    {
        File file = new File(folder.getRoot(), "missing/idipwsync.props");
        PrintStream stderr = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try
        {
            GenPropertiesFile.main(new String[] {file.getPath(), "a", "b", "c", "d"});
        }
        finally
        {
            System.setErr(stderr);
        }

        assertTrue(printed.toString().contains("IO error writing properties template file"));
        assertFalse(printed.toString().contains("Successful creation"));
        assertFalse(file.exists());
    }
}
