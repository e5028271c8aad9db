package com.ibm.di.connector;

import static com.ibm.di.connector.MQePasswordStoreConnectorTest.assertEntry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.di.plugin.mqe.store.MQePasswordStore;
import com.ibm.mqe.jms.MQeQueueConnectionFactory;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MQePasswordStoreConnectorRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PasswordQueues queues;

    @Before
    public void setUp() throws Exception {
        queues = new PasswordQueues(folder.getRoot());
    }

    @After
    public void tearDown() {
        queues.close();
    }

    @Test
    public void decryptsEncryptedFields() throws Exception {
        MQePasswordStoreConnector connector = queues.connector("decryptMessages", "true", "keyStoreFilePath", PasswordQueues.KEY_STORE,
                "keyStoreFilePassword", "secret", "keyStoreCertificateAlias", "pwstore");
        connector.initialize(null);
        MQePasswordStore store = queues.startStore("encrypt", "true", "encryptKeyStoreFilePath", PasswordQueues.KEY_STORE,
                "encryptKeyStoreFilePassword", PasswordQueues.encoded("secret"), "encryptKeyStoreCertificate", "pwstore");
        store.syncPassword("carol", new Vector<String>(Arrays.asList("carol-secret-1", "carol-secret-2")));
        store.terminate();
        connector.selectEntries();
        assertEntry(connector.getNextEntry(), "replace", "carol", "carol-secret-1", "carol-secret-2");
        connector.terminate();
    }

    @Test
    public void decryptsPkcs7Fields() throws Exception {
        MQePasswordStoreConnector connector = queues.connector("usePkcs7", "true", "pkcs7KeyStoreFilePath", PasswordQueues.KEY_STORE,
                "pkcs7KeyStoreFilePassword", "secret", "pkcs7MqeConnectorCertificateAlias", "mqeconnector");
        connector.initialize(null);
        MQePasswordStore store = queues.startStore("pkcs7", "true", "pkcs7KeyStoreFilePath", PasswordQueues.KEY_STORE,
                "pkcs7KeyStoreFilePassword", PasswordQueues.encoded("secret"), "pkcs7MqeStoreCertificateAlias", "mqestore",
                "pkcs7MqeConnectorCertificateAlias", "mqeconnector");
        store.addPasswordValues("dave", new Vector<String>(Arrays.asList("dave-secret-1")));
        store.terminate();
        connector.selectEntries();
        assertEntry(connector.getNextEntry(), "add", "dave", "dave-secret-1");
        connector.terminate();
    }

    @Test
    public void refusesBadSettingsAndMessages() throws Exception {
        MQePasswordStoreConnector connector = queues.connector("decryptMessages", "true", "usePkcs7", "true");
        try {
            connector.initialize(null);
            fail();
        } catch (Exception e) {
            assertEquals("The parameters decryptMessages and usePkcs7 cannot both be true.", e.getMessage());
        }
        connector.terminate();

        connector = queues.connector("storageNotification", "localhost");
        connector.initialize(null);
        try {
            connector.selectEntries();
            fail();
        } catch (Exception e) {
            assertEquals("Storage component address 'localhost' is not in the form host:port.", e.getMessage());
        }
        connector.terminate();

        MQeQueueConnectionFactory factory = new MQeQueueConnectionFactory();
        factory.setIniFileName(new File(queues.root, "server/pwstore_server.ini").getPath());
        QueueConnection connection = factory.createQueueConnection();
        QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
        session.createSender(session.createQueue("passwords")).send(session.createTextMessage("\u0006change\u0005alice\u0000"));
        connection.close();
        connector = queues.connector();
        connector.initialize(null);
        connector.selectEntries();
        try {
            connector.getNextEntry();
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("invalid update type: change"));
        }
        connector.terminate();
    }
}
