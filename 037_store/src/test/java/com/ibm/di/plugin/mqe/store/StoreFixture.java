/*
 * Sets up a messaging environment for store tests under the given root folder. The constructor
 * writes a config file with a free port and client and server folders, runs MQeConfig to create
 * the server and then the client queue manager with standard output silenced, and points user.dir
 * at root. writeStoreProperties writes the store's properties file into root. startServer opens a
 * receiver on the server's "passwords" queue, which nextMessage reads, so startServer must run
 * before nextMessage. close shuts the server connection and puts user.dir back.
 */
package com.ibm.di.plugin.mqe.store;

import com.ibm.di.plugin.idipwsync.SecurityHelper;
import com.ibm.di.plugin.mqe.config.MQeConfig;
import com.ibm.mqe.jms.MQeQueueConnectionFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * The store's surroundings in a test: a server and a client queue manager made by MQeConfig in a
 * temporary folder, the store's properties file in the working directory, and a receiver on the
 * server's password queue.
 */
class StoreFixture {

    /**
     * Resolved when the class loads, so the path is fixed before any fixture sets user.dir to its
     * root.
     */
    static final String KEY_STORE = new File("src/test/resources/pwstore.p12").getAbsolutePath();

    final File root;
    /**
     * Captured at construction, before the constructor changes user.dir, so close can restore the
     * value the test started with.
     */
    private final String savedUserDir = System.getProperty("user.dir");
    private QueueConnection serverConnection;
    private QueueReceiver receiver;

    StoreFixture(File root) throws Exception {
        this.root = root;
        Properties config = new Properties();
        config.setProperty("serverIP", "localhost");
        // freePort only finds a port that is unused at this moment; the queue managers bind it
        // later.
        config.setProperty("communicationPort", String.valueOf(freePort()));
        config.setProperty("clientRootFolder", new File(root, "client").getPath());
        config.setProperty("serverRootFolder", new File(root, "server").getPath());
        File configFile = new File(root, "mqeconfig.props");
        store(config, configFile);
        PrintStream stdout = System.out;
        // MQeConfig's console output is swallowed here; the finally block restores the real stream
        // even when creating a queue manager throws.
        System.setOut(new PrintStream(new java.io.ByteArrayOutputStream()));
        try {
            MQeConfig.main(new String[] { configFile.getPath(), "create", "server" });
            MQeConfig.main(new String[] { configFile.getPath(), "create", "client" });
        } finally {
            System.setOut(stdout);
        }
        // Makes root the working directory as seen through user.dir, which is where
        // writeStoreProperties puts the store's properties file.
        System.setProperty("user.dir", root.getPath());
    }

    /**
     * Writes mqepwstore.props for the client queue manager, plain unless the extra settings say.
     */
    Properties writeStoreProperties(String... settings) throws Exception {
        Properties props = new Properties();
        props.setProperty("qmIniFileName", new File(root, "client/pwstore_client.ini").getPath());
        props.setProperty("notificationPort", String.valueOf(freePort()));
        props.setProperty("encrypt", "false");
        props.setProperty("logFile", new File(root, "mqepwstore.log").getPath());
        props.setProperty("debug", "true");
        // The extra settings are read as key, value pairs applied after the defaults, so
        // ("encrypt", "true") replaces "false"; an odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < settings.length; i += 2) {
            props.setProperty(settings[i], settings[i + 1]);
        }
        store(props, new File(root, MQePasswordStore.CONFIG_FILE_NAME));
        return props;
    }

    static String encoded(String password) {
        return SecurityHelper.convertToASCI(SecurityHelper.encode(password));
    }

    void startServer() throws Exception {
        MQeQueueConnectionFactory factory = new MQeQueueConnectionFactory();
        factory.setIniFileName(new File(root, "server/pwstore_server.ini").getPath());
        serverConnection = factory.createQueueConnection();
        QueueSession session = serverConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
        // The receiver is kept in a field for nextMessage; the session is not kept, and closing
        // serverConnection in close ends both.
        receiver = session.createReceiver(session.createQueue("passwords"));
    }

    /**
     * Returns the fields of the next message on the server's password queue: each field after
     * its one-char length, the value count as a number, or null when none comes.
     */
    List<String> nextMessage(long timeout) throws Exception {
        // receive returns null when nothing arrives within timeout milliseconds; a message that is
        // not a TextMessage fails the cast.
        TextMessage message = (TextMessage) receiver.receive(timeout);
        if (message == null) {
            return null;
        }
        String text = message.getText();
        List<String> fields = new ArrayList<String>();
        int index = 0;
        for (int field = 0; index < text.length(); field++) {
            if (field == 2) {
                fields.add(String.valueOf((int) text.charAt(index++)));
                continue;
            }
            int length = text.charAt(index++);
            fields.add(text.substring(index, index + length));
            index += length;
        }
        return fields;
    }

    void close() throws Exception {
        if (serverConnection != null) {
            serverConnection.close();
        }
        System.setProperty("user.dir", savedUserDir);
    }

    /**
     * Binding port 0 lets the system pick a free port; the socket is closed before returning so
     * the queue manager or store can bind it.
     */
    private static int freePort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    /**
     * A null comment writes no comment line, only the timestamp line Properties.store always adds.
     */
    private static void store(Properties props, File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        props.store(out, null);
        out.close();
    }
}
