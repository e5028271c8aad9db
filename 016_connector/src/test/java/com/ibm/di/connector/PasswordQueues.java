/*
 * Builds the queue setup the password store tests run in. The constructor writes an MQeConfig
 * properties file with two free ports, creates the server and client queue managers under the
 * given root with console output suppressed, and then points user.dir at the root. startStore
 * writes the store's properties file and starts a store, and connector builds a connector bound to
 * the server queue manager; both take name, value pairs that override their defaults. close
 * restores user.dir and is called after each test.
 */
package com.ibm.di.connector;

import com.ibm.di.plugin.idipwsync.SecurityHelper;
import com.ibm.di.plugin.mqe.config.MQeConfig;
import com.ibm.di.plugin.mqe.store.MQePasswordStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.Properties;

/**
 * The connector's surroundings in a test: the store's client and the server queue manager made by
 * MQeConfig in a temporary folder, and the store's properties file in the working directory.
 */
class PasswordQueues {

    /**
     * Resolved to an absolute path when the class loads, before any constructor changes user.dir.
     */
    static final String KEY_STORE = new File("src/test/resources/pwstore.p12").getAbsolutePath();

    final File root;
    final int notificationPort;
    /**
     * Captured when the object is created, before the constructor changes user.dir, so close can
     * put the old value back.
     */
    private final String savedUserDir = System.getProperty("user.dir");

    PasswordQueues(File root) throws Exception {
        this.root = root;
        // Kept in a field because both the store settings and the connector's storageNotification
        // parameter use it.
        this.notificationPort = freePort();
        Properties config = new Properties();
        config.setProperty("serverIP", "localhost");
        config.setProperty("communicationPort", String.valueOf(freePort()));
        config.setProperty("clientRootFolder", new File(root, "client").getPath());
        config.setProperty("serverRootFolder", new File(root, "server").getPath());
        File configFile = new File(root, "mqeconfig.props");
        store(config, configFile);
        // Standard output goes to a discarded buffer while MQeConfig runs, and the finally block
        // restores it even if creation throws.
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(new ByteArrayOutputStream()));
        try {
            // The server queue manager is created first, then the client.
            MQeConfig.main(new String[] { configFile.getPath(), "create", "server" });
            MQeConfig.main(new String[] { configFile.getPath(), "create", "client" });
        } finally {
            System.setOut(stdout);
        }
        // Set last, after both queue managers exist; startStore then writes the store's properties
        // file into root, which is now user.dir.
        System.setProperty("user.dir", root.getPath());
    }

    /**
     * Starts a store on the client queue manager, plain unless the settings say otherwise.
     */
    MQePasswordStore startStore(String... settings) throws Exception {
        Properties props = new Properties();
        props.setProperty("qmIniFileName", new File(root, "client/pwstore_client.ini").getPath());
        props.setProperty("notificationPort", String.valueOf(notificationPort));
        props.setProperty("encrypt", "false");
        props.setProperty("logFile", new File(root, "mqepwstore.log").getPath());
        // Settings come as name, value pairs, so "encrypt", "true" overrides the default false; an
        // odd count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < settings.length; i += 2) {
            props.setProperty(settings[i], settings[i + 1]);
        }
        // The file is rewritten for each store, so settings from an earlier store in the same test
        // do not carry over.
        store(props, new File(root, MQePasswordStore.CONFIG_FILE_NAME));
        MQePasswordStore store = new MQePasswordStore();
        store.initialize(null);
        return store;
    }

    /**
     * A connector on the server queue manager, with the given parameters.
     */
    MQePasswordStoreConnector connector(String... params) throws Exception {
        MQePasswordStoreConnector connector = new MQePasswordStoreConnector();
        connector.setParam("jms.driver", "IBMMQe");
        connector.setParam("jms.iniFileName", new File(root, "server/pwstore_server.ini").getPath());
        connector.setParam("getNextTimeout", "2");
        // Same pairing as startStore; a later pair for the same name replaces the earlier value.
        for (int i = 0; i < params.length; i += 2) {
            connector.setParam(params[i], params[i + 1]);
        }
        return connector;
    }

    /**
     * Encodes a key store password with SecurityHelper; the tests pass store-side key store
     * passwords in this form.
     */
    static String encoded(String password) {
        return SecurityHelper.convertToASCI(SecurityHelper.encode(password));
    }

    void close() {
        System.setProperty("user.dir", savedUserDir);
    }

    /**
     * Binds port 0 to learn a free port and releases it at once.
     */
    private static int freePort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    private static void store(Properties props, File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        props.store(out, null);
        out.close();
    }
}
