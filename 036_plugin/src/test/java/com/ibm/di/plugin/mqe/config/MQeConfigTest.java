/*
 * Drives the MQeConfig command line end to end inside a temporary folder, and checks two helpers
 * that read ini files. writeConfig copies the bundled properties resource, points the client and
 * server root folders into the folder and picks a free port. run swaps standard output and input,
 * so each command's printed text can be checked for its result message. In the first test, both
 * queue managers are created before any test, queue or renewcert command, because those commands
 * work on the folders that creation fills.
 */
package com.ibm.di.plugin.mqe.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.mqe.MQeFields;
import com.ibm.mqe.jms.MQeQueueConnectionFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Properties;

import javax.jms.QueueConnection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MQeConfigTest {

    /**
     * Each test gets a fresh root folder, which is deleted afterwards, so queue managers from one
     * test never leak into another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Job 1: create the server and the client queue manager, pass the test message from the client
     * to the running server, create and delete a queue, and renew the client's certificate.
     */
    @Test
    public void configuresTestsAndRenews() throws Exception {
        String config = writeConfig();
        run(config, "create", "server");
        run(config, "create", "client");
        File root = folder.getRoot();
        assertTrue(new File(root, "server/pwstore_server.ini").exists());
        assertTrue(new File(root, "client/pwstore_client.ini").exists());

        // the server queue manager listens while the client sends
        MQeQueueConnectionFactory server = new MQeQueueConnectionFactory();
        // Opening a connection on the server's ini brings up the server queue manager. The
        // client's test message then has a running receiver.
        server.setIniFileName(new File(root, "server/pwstore_server.ini").getPath());
        QueueConnection serverConnection = server.createQueueConnection();
        assertTrue(run(config, "test", "client").contains("Test message sent."));
        // The connection is closed before the server-side test command runs, and that command must
        // report that the message arrived.
        serverConnection.close();
        assertTrue(run(config, "test", "server").contains("Success: test MQe message successfully received."));

        assertTrue(run(config, "create", "queue", "extra").contains("Queue operation successfully completed."));
        assertTrue(run(config, "delete", "queue", "extra").contains("Queue deleted successfully."));
        // A second delete of the same queue has to fail, which shows that the first delete really
        // removed it.
        assertTrue(run(config, "delete", "queue", "extra").contains("Queue operation failed"));

        assertTrue(run(config, "renewcert", "client").contains("completed successfully"));
        // Renewing a second time, then finding exactly two entries in the client's PKCS12
        // registry, shows that repeated renewal does not keep adding entries.
        run(config, "renewcert", "client");
        KeyStore registry = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(new File(root, "client/Registry/PWStoreClient.p12"));
        registry.load(in, "client-pin".toCharArray());
        in.close();
        assertEquals(2, registry.size());
    }

    @Test
    public void loadConfigFileAcceptsLineFeedsAlone() throws Exception {
        File ini = folder.newFile("lf.ini");
        // The lines end in a bare "\n" rather than "\r\n". The "(ascii)" and "(int)" prefixes
        // decide which typed getter returns each value, for example 300 through getInt.
        Files.write(ini.toPath(), "[QueueManager]\n(ascii)Name=QM1\n\n[Listener]\n(int)TimeInterval=300\n".getBytes("ISO-8859-1"));
        MQeFields fields = Utils.loadConfigFile(ini.getPath());
        assertEquals("QM1", fields.getFields("QueueManager").getAscii("Name"));
        assertEquals(300, fields.getFields("Listener").getInt("TimeInterval"));
    }

    @Test
    public void defaultStructureNeedsQueueManagerName() throws Exception {
        File ini = folder.newFile("noname.ini");
        // The file is otherwise well formed, with CRLF endings and a Registry section, but it has
        // no QueueManager section to give a name.
        Files.write(ini.toPath(), "[Registry]\r\n(ascii)DirName=x\r\n".getBytes("ISO-8859-1"));
        File queues = new File(folder.getRoot(), "Queues");
        try {
            QueueManagerCreator.createQmDefaultStructure(ini.getPath(), queues.getPath());
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("is not a valid MQe configuration file"));
        }
        // The missing-name check must happen before anything is written, so a rejected file leaves
        // no Queues directory behind.
        assertTrue(!queues.exists());
    }

    private String writeConfig() throws Exception {
        Properties config = new Properties();
        config.load(getClass().getResourceAsStream("/mqeconfig.props"));
        // Binding port 0 lets the system choose a free port. The socket is closed right away so
        // that the server queue manager can bind the same number.
        ServerSocket socket = new ServerSocket(0);
        config.setProperty("communicationPort", String.valueOf(socket.getLocalPort()));
        socket.close();
        config.setProperty("clientRootFolder", new File(folder.getRoot(), "client").getPath());
        config.setProperty("serverRootFolder", new File(folder.getRoot(), "server").getPath());
        File file = new File(folder.getRoot(), "mqeconfig.props");
        FileOutputStream out = new FileOutputStream(file);
        // A null comment writes only the default timestamp header above the properties.
        config.store(out, null);
        out.close();
        return file.getPath();
    }

    /**
     * Runs MQeConfig, pressing Enter at each prompt, and returns what it printed.
     */
    private static String run(String... args) {
        // The original streams are saved so that the finally block can restore them even when main
        // throws.
        PrintStream stdout = System.out;
        InputStream stdin = System.in;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes sure every println reaches the buffer before it is read back.
        System.setOut(new PrintStream(printed, true));
        // Two newlines answer up to two prompts with Enter. Any later read sees the end of the
        // stream.
        System.setIn(new ByteArrayInputStream("\n\n".getBytes()));
        try {
            MQeConfig.main(args);
        } finally {
            System.setOut(stdout);
            System.setIn(stdin);
        }
        return printed.toString();
    }
}
