package com.ibm.di.plugin.idipwsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.bim.pwfilt.IPasswordSynchronizer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.OperationType;
import com.unboundid.util.ssl.KeyStoreKeyManager;
import com.unboundid.util.ssl.SSLUtil;

public class IDIPasswordSynchronizerTest
{
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static final String SUFFIX = "ou=people,dc=example,dc=com";

    private static InMemoryDirectoryServer server;
    private static String keyStore;
    private static String userDir;

    @BeforeClass
    public static void startServer() throws Exception
    {
        keyStore = new File(IDIPasswordSynchronizerTest.class.getResource("/pwstore.p12").toURI()).getPath();
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        config.addAdditionalBindCredentials("cn=Directory Manager", "secret");
        config.setAuthenticationRequiredOperationTypes(OperationType.MODIFY);
        // The JVM's default SSL context is made once, here by the server's SSL set-up: give it the
        // trust store that the password store sets from its settings.
        System.setProperty("javax.net.ssl.trustStore", keyStore);
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        SSLUtil ssl = new SSLUtil(new KeyStoreKeyManager(keyStore, "secret".toCharArray(), "PKCS12", null), null);
        InetAddress localhost = InetAddress.getLoopbackAddress();
        config.setListenerConfigs(
                InMemoryListenerConfig.createLDAPSConfig("ldaps", localhost, 0, ssl.createSSLServerSocketFactory(), null),
                InMemoryListenerConfig.createLDAPConfig("ldap", localhost, 0, null));
        server = new InMemoryDirectoryServer(config);
        server.importFromLDIF(true, new File(IDIPasswordSynchronizerTest.class.getResource("/idipwsync.ldif").toURI()));
        server.startListening();

        GenPropertiesFile.main(new String[] { new File(folder.getRoot(), "generated.props").getPath(), "secret", "secret", "secret", "secret" });
        userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", folder.getRoot().getPath());
    }

    @AfterClass
    public static void stopServer()
    {
        System.setProperty("user.dir", userDir);
        server.shutDown(true);
    }

    /**
     * Writes idipwsync.props: the generated template with the server's settings filled in, then
     * the given key/value pairs.
     */
    private static void writeSettings(String... keysAndValues) throws Exception
    {
        Properties props = new Properties();
        FileInputStream in = new FileInputStream(new File(folder.getRoot(), "generated.props"));
        props.load(in);
        in.close();
        props.setProperty("logFilePath", new File(folder.getRoot(), "idipwsync.log").getPath());
        props.setProperty("host", "localhost");
        props.setProperty("port", String.valueOf(server.getListenPort("ldaps")));
        props.setProperty("suffix", SUFFIX);
        props.setProperty("ldapLogInUserId", "cn=Directory Manager");
        props.setProperty("sslKeyStoreFilePath", keyStore);
        props.setProperty("encryptKeyStoreFilePath", keyStore);
        props.setProperty("encryptKeyStoreCertificate", "pwstore");
        for (int i = 0; i < keysAndValues.length; i += 2)
        {
            props.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), IDIPasswordStore.CONFIG_FILE_NAME));
        props.store(out, null);
        out.close();
    }

    private static String storedPassword(String uid) throws Exception
    {
        return server.getEntry("uid=" + uid + "," + SUFFIX).getAttributeValue("userPassword");
    }

    @Test
    public void storesEncryptedPasswordsOverSsl() throws Exception
    {
        writeSettings();
        IPasswordSynchronizer sync = (IPasswordSynchronizer) Class.forName("com.ibm.di.plugin.idipwsync.IDIPasswordSynchronizer")
                .getDeclaredConstructor().newInstance();

        assertTrue(sync.syncPassword("?###_CHECK", "", "", false));
        assertTrue(sync.syncPassword("alice", "Alice Able", "alice-new-1", false));
        assertTrue(sync.syncPassword("bob", "Bob Baker", "bob-new-2", false));
        assertFalse(sync.syncPassword("carol", "Carol Cole", "carol-new-3", false));

        assertNotEquals("alice-new-1", storedPassword("alice"));
        assertEquals("alice-new-1", IDIPasswordCrypto.decrypt(storedPassword("alice"), keyStore, "secret", "pwstore", "secret"));
        assertEquals("bob-new-2", IDIPasswordCrypto.decrypt(storedPassword("bob"), keyStore, "secret", "pwstore", "secret"));
        // the generated DiagTrace setting turns on the diagnostic trace
        String log = new String(Files.readAllBytes(new File(folder.getRoot(), "idipwsync.log").toPath()));
        assertTrue(log, log.contains("DiagTrace :: stowPassword: userid=bob userdata=Bob Baker"));
        assertTrue(log, log.contains("ErrorTrace :: Unable to store password for user: carol"));
    }

    @Test
    public void storesPlainPasswordInTheBackgroundWhenNotWaiting() throws Throwable
    {
        writeSettings("ssl", "false", "port", String.valueOf(server.getListenPort("ldap")), "encrypt", "false", "waitForStore", "false");
        IDIPasswordStore store = new IDIPasswordStore();

        assertTrue(store.stowPassword("bob", "plain-pw", "Bob Baker"));
        for (int i = 0; i < 50 && !"plain-pw".equals(storedPassword("bob")); i++)
        {
            Thread.sleep(100);
        }
        assertEquals("plain-pw", storedPassword("bob"));
        // the background store answers true even where it fails
        assertTrue(store.stowPassword("nobody", "pw", ""));
    }

    @Test
    public void refusedLoginIsAnsweredFalse() throws Throwable
    {
        writeSettings("ldapLogInPassword", SecurityHelper.convertToASCI(SecurityHelper.encode("wrong")));
        IDIPasswordStore store = new IDIPasswordStore();

        assertFalse(store.readyToSync());
        assertFalse(store.stowPassword("alice", "pw", "Alice Able"));
    }

    @Test
    public void missingSettingsStopTheStore() throws Throwable
    {
        writeSettings("host", "");
        try
        {
            new IDIPasswordSynchronizer();
            fail();
        }
        catch (IDIPasswordStoreMissingPropertyException e)
        {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Unable to locate required property: host in file: "));
        }

        new File(folder.getRoot(), IDIPasswordStore.CONFIG_FILE_NAME).delete();
        try
        {
            new IDIPasswordSynchronizer();
            fail();
        }
        catch (FileNotFoundException e)
        {
            assertTrue(e.getMessage().contains(IDIPasswordStore.CONFIG_FILE_NAME));
        }
    }
}
