package com.ibm.di.plugin.mqe.config;

import com.ibm.mqe.MQeFields;
import com.ibm.mqe.MQeQueueManager;
import com.ibm.mqe.administration.MQeCommunicationsListenerAdminMsg;
import com.ibm.mqe.administration.MQeConnectionAdminMsg;
import com.ibm.mqe.administration.MQeQueueAdminMsg;
import com.ibm.mqe.administration.MQeRemoteQueueAdminMsg;
import com.ibm.mqe.jms.MQeQueueConnectionFactory;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.jms.Message;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * Helper class to configure MQ Everyplace QueueManagers for the Password Store (client and server) and
 * to check that they can send or receive MQe messages to each other.<br>
 * 
 * Usage: MQeConfig &lt;configurationFileName&gt; &lt;mode&gt; &lt;type&gt; [queuename]<br><br>
 * 
 * Modes:<br>
 * - "create": configures a client or server QueueManager, or creates a queue on the server QueueManager.<br>
 * - "test": verifies that MQe messages can be transmitted by sending (client) or receiving (server) a simple message.<br>
 * - "renewcert": renews the certificate of an entity.<br>
 * - "delete": used with the "queue" type only. Deletes a queue on the server QueueManager.<br><br>
 * 
 * Types:<br>
 * - "client": the client QueueManager.<br>
 * - "server": the server QueueManager.<br>
 * - "queue": creates or deletes a local queue on the server QueueManager; the queue name is the fourth argument.<br><br>
 * 
 * The program expects a configuration file with the following properties (one per line):<br>
 * serverIP -> IP address or DNS name of the server<br>
 * communicationPort -> port used to connect to the server<br>
 * clientQueueManagerName -> the name to use for the Client QueueManager<br>
 * clientRootFolder -> folder to place the client QueueManager files<br>
 * serverQueueManagerName -> the name of the Server QueueManager<br>
 * queueName -> the name of the queue hosted in the Server QueueManager<br>
 * serverRootFolder -> folder to place the server QueueManager files<br>
 * certServerIPAndPort -> IP/DNS name and port of the server used to renew the certificate.<br>
 * certServerReqPin ->  PIN used to protect the acceptance message.<br>
 * certRenewalEntityName ->  entity ID name for the entity whose certificate will be renewed.<br> 
 * disableQueueRegistry -> any non-null value will disable the queue registry for the created queues.<br>
 * debug -> should MQeConfig print debug messages?<br><br>
 */
public class MQeConfig {
    private static final String COPYRIGHT = "Licensed Materials - Property of ExampleCorp \n" +
            "(c) Copyright ExampleCorp 2003, 2005, 2006     All Rights Reserved. \n" +
            "US Government Users Restricted Rights - Use, duplication or \n" +
            "disclosure restricted by GSA ADP Schedule Contract with ExampleCorp.\n";

    // Properties names
    public static final String PROP_CLIENT_ROOT_FOLDER     = "clientRootFolder";
    public static final String PROP_CLIENT_QM_NAME         = "clientQueueManagerName";
    public static final String PROP_CLIENT_PIN             = "clientRegistryPin";
    public static final String PROP_CLIENT_KEY_RING_PASSWORD = "clientKeyRingPassword";
    public static final String PROP_CLIENT_REGISTRY_FILE   = "clientRegistryType";
    public static final String PROP_SERVER_ROOT_FOLDER     = "serverRootFolder";
    public static final String PROP_SERVER_QM_NAME         = "serverQueueManagerName";
    public static final String PROP_SERVER_IP              = "serverIP";
    public static final String PROP_SERVER_REG_PIN         = "serverRegistryPin";
    public static final String PROP_SERVER_KEY_RING_PASSWORD = "serverKeyRingPassword";
    public static final String PROP_SERVER_REGISTRY_TYPE   = "serverRegistryType";
    public static final String PROP_SERVER_LISTENING_ADAPTER = "serverListeningAdapter";
    public static final String PROP_CERT_SERVER_REQ_PIN    = "certServerReqPin";
    public static final String PROP_CERT_SERVER_HOSTANDPORT= "certServerIPAndPort";
    public static final String PROP_CERT_RENEW_ENTITY_NAME = "certRenewalEntityName";
    public static final String PROP_COMMUNICATION_PORT     = "communicationPort";
    public static final String PROP_DEBUG                  = "debug";
    public static final String PROP_DISABLE_Q_REGISTRY     = "disableQueueRegistry";
    public static final String PROP_QNAME                  = "queueName";

    // Default values
    public static final String DEFAULT_QM_NAME_CLIENT      = "PWStoreClient";
    public static final String DEFAULT_QM_NAME_SERVER      = "PWStoreServer";
    public static final String DEFAULT_STORE_QUEUE_NAME    = "passwords";
    public static final String DEFAULT_SYSTEM_QUEUE_NAME   = "_default";
    public static final String REGISTRY_FOLDER             = "Registry";
    public static final String QUEUES_FOLDER               = "Queues";
    public static final String INI_FILE_CLIENT             = "pwstore_client.ini";
    public static final String INI_FILE_SERVER             = "pwstore_server.ini";
    public static final String REGISTRY_VALUE_FILE         = "FileRegistry";
    public static final String ADAPTER_VALUE_FAST_NETWORK  = "FastNetwork";

    // Constants used for queue storage message (disk field adapter)
    private static final String DISK_FIELDS_ADAPTER        = "com.ibm.mqe.adapters.MQeDiskFieldsAdapter:";

    private static final String MODE_CREATE                = "create";
    private static final String MODE_TEST                  = "test";
    private static final String MODE_DELETE                = "delete";
    private static final String MODE_RENEW                 = "renewcert";

    private static final String TYPE_CLIENT                = "client";
    private static final String TYPE_SERVER                = "server";
    private static final String TYPE_QUEUE                 = "queue";

    // Section names in the INI file
    private static final String SECTION_CHANNEL_MANAGER    = "ChannelManager";
    private static final String SECTION_LISTENER           = "Listener";
    private static final String LISTENER_NAME              = "StorageListener";

    private static final String TEST_MESSAGE_TEXT          = "MQeConfig test message";

    // MQe Security Authenticator class
    private static final String MQE_WTLS_CERT_AUTH_CLASS   = "com.ibm.mqe.attributes.MQeWTLSCertAuthenticator";

    /**
     * Main method
     * @param args String[] arguments - config file name, mode and type plus additional stuff depending on the mode and type.
     */
    public static void main(String[] args) {
        // The config file, mode and type are all required before anything else is read.
        if (args.length < 3) {
            showUsage();
            System.exit(-1);
        }

        String configFile = args[0];

        Properties overrideProperties = null;

        try {
            overrideProperties = new Properties();
            overrideProperties.load(new FileInputStream(configFile));
        } catch (Exception ex) {
            ConfigLog.logException("Could not load configuration file '" + configFile + "'", ex);
            System.exit(-1);
        }

        // Validate mode
        String mode = args[1];
        // Modes are matched ignoring case, so "CREATE" is accepted.
        if (!mode.equalsIgnoreCase(MODE_CREATE) && !mode.equalsIgnoreCase(MODE_TEST) && !mode.equalsIgnoreCase(MODE_RENEW) && !mode.equalsIgnoreCase(MODE_DELETE)) {
            ConfigLog.logError("Invalid mode '" + mode + "'.");
            showUsage();
            System.exit(-1);
        }

        // Validate type
        String type = args[2];
        if (!type.equalsIgnoreCase(TYPE_CLIENT) && !type.equalsIgnoreCase(TYPE_SERVER) && !type.equalsIgnoreCase(TYPE_QUEUE)) {
            ConfigLog.logError("Invalid type '" + type + "'.");
            showUsage();
            System.exit(-1);
        }

        // Enable debug?
        ConfigLog.setDebugEnabled(Boolean.valueOf(overrideProperties.getProperty(PROP_DEBUG)));

        // Validate configuration file properties
        validatePropertyValues(overrideProperties, type, mode);

        // Retrieve common values
        String communicationPort =  overrideProperties.getProperty(PROP_COMMUNICATION_PORT);

        ConfigLog.logMsg("MQeConfig started in '" + mode + "' mode, '" + type + "' type; configuration file: " + configFile + ".");

        // ---------------------------------------------------------------------------
        // #################### CLIENT TYPE #######################
        // ---------------------------------------------------------------------------
        if (type.equalsIgnoreCase(TYPE_CLIENT)) {

            // Retrieve the server name (or IP address)
            String serverName = overrideProperties.getProperty(PROP_SERVER_IP);
            // A value of only spaces is rejected as empty.
            if (serverName == null || serverName.trim().length() == 0) {
                ConfigLog.logError("Property '" + PROP_SERVER_IP + "' is NULL or empty.");
                System.exit(-1);
            }

            // File location
            String rootFolder = overrideProperties.getProperty(PROP_CLIENT_ROOT_FOLDER);
            if (rootFolder == null || rootFolder.length() == 0) {
                ConfigLog.logError("Client QueueManager root folder property '" + PROP_CLIENT_ROOT_FOLDER + "' not specified in configuration file.");
                System.exit(-1);
            }
            // The separator is appended once so later concatenation forms paths. For example,
            // "/opt/mqe" becomes "/opt/mqe/pwstore_client.ini" and "/opt/mqe/Queues".
            if (!rootFolder.endsWith(File.separator)) {
                rootFolder = rootFolder + File.separator;
            }
            String iniFile = rootFolder + INI_FILE_CLIENT;
            String qm_QueuesFolder = rootFolder + QUEUES_FOLDER;

            if (mode.equalsIgnoreCase(MODE_CREATE)) {
                // ------------------------------ CONFIGURE CLIENT SIDE ----------------------------------------------
                QueueManager queueManager = null;
                try {
                    // Create a QueueManager INI file
                    String qmName = overrideProperties.getProperty(PROP_CLIENT_QM_NAME);
                    // Only an absent key falls back to the default; an empty value is kept as
                    // given.
                    if (qmName == null) {
                        qmName = DEFAULT_QM_NAME_CLIENT;
                    }
                    QueueManagerCreator.createClientQmIniFile(overrideProperties, qmName);

                    // Create QueueManager default structure
                    QueueManagerCreator.createQmDefaultStructure(iniFile, qm_QueuesFolder);

                    // Start QueueManager to add more stuff
                    queueManager = new QueueManager(iniFile);

                    // Set QueueManager alias
                    queueManager.addAlias(DEFAULT_QM_NAME_CLIENT);

                    // Connect to the other side.
                    String connectionAddress = ADAPTER_VALUE_FAST_NETWORK + ":" + serverName + ":" + communicationPort;
                    String localQmName = qmName;
                    String targetQmName = overrideProperties.getProperty(PROP_SERVER_QM_NAME);
                    if (targetQmName == null) {
                        targetQmName = DEFAULT_QM_NAME_SERVER;
                    }

                    // Create a connection admin message to send to the other side...
                    createConnection(targetQmName, connectionAddress, null, localQmName, queueManager.getQueueManager());

                    // See if we need to use a security exit or not.
                    String serverAcceptMessage = overrideProperties.getProperty(PROP_CERT_SERVER_REQ_PIN);
                    String securityExit = null;
                    // The PIN only switches the WTLS authenticator on here; its value is used
                    // later by renewcert. An empty value counts as absent.
                    if (serverAcceptMessage != null && serverAcceptMessage.length() > 0) {
                        securityExit = MQE_WTLS_CERT_AUTH_CLASS;
                    }

                    // Create remote queue
                    String queueName = overrideProperties.getProperty(PROP_QNAME);
                    if (queueName == null) {
                        queueName = DEFAULT_STORE_QUEUE_NAME;
                    }

                    // The sender and receiver exits are always null in this path; only the queue
                    // authenticator can be set.
                    String queueSecurityExit = securityExit;
                    String receiverSecurityExit = null;
                    String senderSecurityExit = null;
                    byte qmt = (byte) 1;
                    createRemoteQueue(queueName, localQmName, targetQmName, queueManager.getQueueManager(), qmt,
                            senderSecurityExit, receiverSecurityExit, queueSecurityExit,
                            DISK_FIELDS_ADAPTER + qm_QueuesFolder, overrideProperties.getProperty(PROP_DISABLE_Q_REGISTRY) != null);

                    // Terminate
                    queueManager.close();
                    ConfigLog.logMsg("Client MQe configuration successfully completed.");

                } catch (Exception ex) {
                    // The failure is only logged. main then returns normally, unlike the
                    // validation failures, which call System.exit(-1).
                    ConfigLog.logException("Client MQe configuration failed", ex);
                    closeQuietly(queueManager);
                }

            } else if (mode.equalsIgnoreCase(MODE_TEST)) {
                // ------------------------------ TEST CLIENT SIDE ----------------------------------------------
                String queueName = overrideProperties.getProperty(PROP_QNAME);
                if (queueName == null) {
                    queueName = DEFAULT_STORE_QUEUE_NAME;
                }

                // The test always targets the default server and store names and relies on the
                // aliases set up in create mode.
                testSend(iniFile, DEFAULT_QM_NAME_SERVER, queueName);

            } else if (mode.equalsIgnoreCase(MODE_RENEW)) {
                // ------------------------------ RENEW CLIENT SIDE ----------------------------------------------
                TDIMQeRegistry myregistry = null;
                try {
                    // Certificate renewal uses the client INI file and the entity name from the
                    // config. Validation has already ensured that the host/port, PIN and entity
                    // name are non-empty.
                    myregistry = new TDIMQeRegistry(overrideProperties.getProperty(PROP_CERT_RENEW_ENTITY_NAME), iniFile);
                    myregistry.renew(overrideProperties.getProperty(PROP_CERT_SERVER_HOSTANDPORT), 
                            overrideProperties.getProperty(PROP_CERT_SERVER_REQ_PIN));
                    myregistry.close();
                    ConfigLog.logMsg("Certificate renewal for entity '" +
                            overrideProperties.getProperty(PROP_CERT_RENEW_ENTITY_NAME) + "' completed successfully.");
                } catch (Exception ex) {
                    ConfigLog.logException("Client MQe certificate renewal failed", ex);
                    closeQuietly(myregistry);
                }
            }

        // ---------------------------------------------------------------------------
        // #################### SERVER TYPE #######################
        // ---------------------------------------------------------------------------
        } else if (type.equalsIgnoreCase(TYPE_SERVER)) {
            // File location
            String rootFolder = overrideProperties.getProperty(PROP_SERVER_ROOT_FOLDER);
            if (rootFolder == null || rootFolder.length() == 0) {
                ConfigLog.logError("Server QueueManager root folder property '" + PROP_SERVER_ROOT_FOLDER + "' not specified in configuration file.");
                System.exit(-1);
            }
            if (!rootFolder.endsWith(File.separator)) {
                rootFolder = rootFolder + File.separator;
            }
            String iniFile = rootFolder + INI_FILE_SERVER;
            String qm_QueuesFolder = rootFolder + QUEUES_FOLDER;


            if (mode.equalsIgnoreCase(MODE_CREATE)) {
                // ------------------------------ CONFIGURE SERVER SIDE ----------------------------------------------
                QueueManager queueManager = null;
                try {
                    // Create a QueueManager INI file
                    String qmName = overrideProperties.getProperty(PROP_SERVER_QM_NAME);
                    if (qmName == null) {
                        qmName = DEFAULT_QM_NAME_SERVER;
                    }
                    QueueManagerCreator.createServerQmIniFile(overrideProperties, qmName);

                    // Create QueueManager default structure
                    QueueManagerCreator.createQmDefaultStructure(iniFile, qm_QueuesFolder);

                    // Start QueueManager to add more stuff
                    queueManager = new QueueManager(iniFile);

                    // Set QueueManager alias
                    queueManager.addAlias(DEFAULT_QM_NAME_SERVER);

                    // Start a listener
                    createListener(queueManager.getSections(), queueManager.getQueueManager());

                    // See if we need to use a security exit or not.
                    String serverAcceptMessage = overrideProperties.getProperty(PROP_CERT_SERVER_REQ_PIN);
                    String securityExit = null;
                    if (serverAcceptMessage != null && serverAcceptMessage.length() > 0) {
                        securityExit = MQE_WTLS_CERT_AUTH_CLASS;
                    }

                    // Configure queue storing the incoming message
                    String queueName = overrideProperties.getProperty(PROP_QNAME);
                    if (queueName == null) {
                        queueName = DEFAULT_STORE_QUEUE_NAME;
                    }

                    String queueSecurityExit = securityExit;
                    String receiverSecurityExit = null;
                    String senderSecurityExit = null;
                    Integer messages = null;
                    // -1 is written as "qmqs". messages stays null, so "qms" is left unset.
                    Integer qreaders = new Integer(-1);
                    createLocalQueue(queueName, senderSecurityExit, receiverSecurityExit,
                            queueSecurityExit, messages, qreaders,
                            qmName, DISK_FIELDS_ADAPTER + qm_QueuesFolder, queueManager.getQueueManager(),
                            overrideProperties.getProperty(PROP_DISABLE_Q_REGISTRY) != null);

                    // Create the system default queue
                    createLocalQueue(DEFAULT_SYSTEM_QUEUE_NAME, senderSecurityExit, receiverSecurityExit,
                            null, messages, qreaders,
                            qmName, DISK_FIELDS_ADAPTER + qm_QueuesFolder, queueManager.getQueueManager(),
                            overrideProperties.getProperty(PROP_DISABLE_Q_REGISTRY) != null);

                    // Terminate
                    queueManager.close();
                    ConfigLog.logMsg("Server MQe configuration successfully completed.");

                } catch (Exception ex) {
                    ConfigLog.logException("Server MQe configuration failed", ex);
                    closeQuietly(queueManager);
                }
            } else if (mode.equalsIgnoreCase(MODE_TEST)) {
                // ------------------------------ TEST SERVER SIDE ----------------------------------------------
                testReceive(iniFile, DEFAULT_QM_NAME_SERVER, DEFAULT_STORE_QUEUE_NAME);

            } else if (mode.equalsIgnoreCase(MODE_RENEW)) {
                // ------------------------------ RENEW SERVER SIDE ----------------------------------------------
                TDIMQeRegistry myregistry = null;
                try {
                    // Same renewal steps as the client, against the server INI file.
                    myregistry = new TDIMQeRegistry(overrideProperties.getProperty(PROP_CERT_RENEW_ENTITY_NAME), iniFile);
                    myregistry.renew(overrideProperties.getProperty(PROP_CERT_SERVER_HOSTANDPORT), 
                            overrideProperties.getProperty(PROP_CERT_SERVER_REQ_PIN));
                    myregistry.close();
                    ConfigLog.logMsg("Certificate renewal for entity '" +
                            overrideProperties.getProperty(PROP_CERT_RENEW_ENTITY_NAME) + "' completed successfully.");
                } catch (Exception ex) {
                    ConfigLog.logException("Server MQe certificate renewal failed", ex);
                    closeQuietly(myregistry);
                }
            }

        // ---------------------------------------------------------------------------
        // #################### QUEUE TYPE ####################
        // ---------------------------------------------------------------------------
        } else if (type.equalsIgnoreCase(TYPE_QUEUE)) {

            String queueName = null;
            // The queue type needs the queue name as the fourth argument; without it, usage is
            // shown and the program exits.
            if (args.length < 4) {
                showUsage();
                System.exit(-1);
            } else {
                queueName = args[3];
            }

            // File location
            String rootFolder = overrideProperties.getProperty(PROP_SERVER_ROOT_FOLDER);
            if (rootFolder == null || rootFolder.length() == 0) {
                ConfigLog.logError("Server QueueManager root folder property '" + PROP_SERVER_ROOT_FOLDER + "' not specified in configuration file.");
                System.exit(-1);
            }
            if (!rootFolder.endsWith(File.separator)) {
                rootFolder = rootFolder + File.separator;
            }
            String iniFile = rootFolder + INI_FILE_SERVER;
            String qm_QueuesFolder = rootFolder + QUEUES_FOLDER;

            QueueManager queueManager = null;
            try {
                // Start QueueManager
                queueManager = new QueueManager(iniFile);

                if (mode.equalsIgnoreCase(MODE_CREATE)) {
                    // ------------------------------ CREATE QUEUE ----------------------------------------------
                    String securityExit = null;

                    // The queue is created on whatever QueueManager name the server INI file
                    // defines, with no security exits.
                    createLocalQueue(queueName, securityExit, securityExit, securityExit, null, new Integer(-1),
                            queueManager.getQueueManager().getName(), DISK_FIELDS_ADAPTER + qm_QueuesFolder, queueManager.getQueueManager(),
                            overrideProperties.getProperty(PROP_DISABLE_Q_REGISTRY) != null);

                } else if (mode.equalsIgnoreCase(MODE_DELETE)) {
                    // ------------------------------ DELETE QUEUE ----------------------------------------------
                    String storageQueueManager = queueManager.getQueueManager().getName();
                                        
                    // Delete common queue
                    deleteQueue(queueName, storageQueueManager, null, queueManager.getQueueManager());
                }

                // Terminate
                queueManager.close();
                ConfigLog.logMsg("Queue operation successfully completed.");

            } catch (Exception ex) {
                ConfigLog.logException("Queue operation failed", ex);
                closeQuietly(queueManager);
            }
        }
    }

    /**
     * Validates mandatory configuration file properties
     * @param overrideProperties
     * @param type
     * @param mode
     */
    private static void validatePropertyValues(Properties overrideProperties, String type, String mode) {
        // Like main, this comparison ignores case. Renewal
        // checks only the three certificate properties, not the port.
        if (MODE_RENEW.equalsIgnoreCase(mode)) {
            // A cert renewal only needs the certificate server properties.
            String certServerHostAndPort = overrideProperties.getProperty(PROP_CERT_SERVER_HOSTANDPORT);
            // Every check below exits with -1 on the first missing or empty value.
            if (certServerHostAndPort == null || certServerHostAndPort.length() == 0) {
                ConfigLog.logError("Property '" + PROP_CERT_SERVER_HOSTANDPORT + "' is NULL or empty.");
                System.exit(-1);
            }
            String certServerReqPin = overrideProperties.getProperty(PROP_CERT_SERVER_REQ_PIN);
            if (certServerReqPin == null || certServerReqPin.length() == 0) {
                ConfigLog.logError("Property '" + PROP_CERT_SERVER_REQ_PIN + "' is NULL or empty.");
                System.exit(-1);
            }
            String certRenewEntityName = overrideProperties.getProperty(PROP_CERT_RENEW_ENTITY_NAME);
            if (certRenewEntityName == null || certRenewEntityName.length() == 0) {
                ConfigLog.logError("Property '" + PROP_CERT_RENEW_ENTITY_NAME + "' is NULL or empty.");
                System.exit(-1);
            }

        } else {
            // Communication port
            String communicationPort =  overrideProperties.getProperty(PROP_COMMUNICATION_PORT);
            if (communicationPort == null || communicationPort.trim().length() == 0) {
                ConfigLog.logError("Property '" + PROP_COMMUNICATION_PORT + "' is NULL or empty.");
                System.exit(-1);
            } else {
                try {
                    // Parsing only checks the form. "8081" passes, while "80a" or " 8081" exits,
                    // because the empty test trims but the parse does not.
                    Integer.parseInt(communicationPort);
                } catch (NumberFormatException ex) {
                    ConfigLog.logError("Invalid numeric value for property '" + PROP_COMMUNICATION_PORT + "': '" + communicationPort + "'.");
                    System.exit(-1);
                }
            }
        }
    }

    /**
     * Creates a connection to the target QueueManager on the local QueueManager.
     *
     * @param targetQmName String target QueueManager name to connect to.
     * @param connectionAddress String adapter, address and port of the target QueueManager.
     * @param ccc String ccc value from MQe API.
     * @param localQmName String name of the local QueueManager (will send this admin message).
     * @param localQm MQeQueueManager local QueueManager instance (must not be null).
     * @throws Exception
     */
    private static void createConnection(String targetQmName, String connectionAddress, String ccc,
                                         String localQmName, MQeQueueManager localQm) throws Exception {
        MQeConnectionAdminMsg connectionMsg;
        MQeFields fields;
        MQeFields[] subFields;

        ConfigLog.debug("Building connection admin message...");
        connectionMsg = new MQeConnectionAdminMsg(targetQmName);
        fields = new MQeFields();
        fields.putAscii("ccc", ccc);
        // The "cads" array holds one entry and is added only when an address is given.
        if (connectionAddress != null) {
            subFields = new MQeFields[1];
            subFields[0] = new MQeFields();
            subFields[0].putAscii("cad", connectionAddress);
            fields.putFieldsArray("cads", subFields);
        }
        connectionMsg.create(fields);

        // Name the connection before sending the message
        connectionMsg.setName(targetQmName);

        AdminMsg.sendWaitMessage(localQm, localQmName, connectionMsg);

        // The connection must exist before an alias can be added to it.
        addConnectionAlias(targetQmName, localQmName, localQm);
    }

    /**
     * Adds the default server QueueManager name as alias of the connection, unless it already has that name.
     *
     * @param connectionName String
     * @param localQmName String
     * @param localQm MQeQueueManager
     * @throws Exception
     */
    private static void addConnectionAlias(String connectionName, String localQmName, MQeQueueManager localQm) throws Exception {
        // The alias is added only when the target has a name other than PWStoreServer. The test
        // send always addresses PWStoreServer, so this alias is what lets it reach a server
        // configured under another name.
        if (!DEFAULT_QM_NAME_SERVER.equals(connectionName)) {
            // Add alias if not done, since this was the target name
            MQeConnectionAdminMsg connectionAliasMsg = new MQeConnectionAdminMsg(connectionName);
            connectionAliasMsg.addAlias(DEFAULT_QM_NAME_SERVER);
            AdminMsg.sendWaitMessage(localQm, localQmName, connectionAliasMsg);
        }
    }

    /**
     * Prints the command line usage.
     */
    private static void showUsage() {
        System.out.println("");
        System.out.println("MQeConfig usage:");
        System.out.println("MQeConfig <configuration file> <mode: create|test|renewcert|delete> "
                + "<type: client|server|queue> [queuename]");
    }

    private static void closeQuietly(QueueManager queueManager) {
        if (queueManager != null) {
            try {
                queueManager.close();
            } catch (Exception ignored) {
                // The original failure has already been logged.
            }
        }
    }

    private static void closeQuietly(TDIMQeRegistry registry) {
        if (registry != null) {
            try {
                registry.close();
            } catch (Exception ignored) {
                // The original failure has already been logged.
            }
        }
    }

    /**
     * Creates a remote queue definition on the local QueueManager.
     *
     * @param queueName String
     * @param localQmName String
     * @param targetQmName String remote QueueManager name
     * @param adminQM MQeQueueManager
     * @param qmt byte
     * @param coValue String
     * @param crValue String
     * @param qauValue String queue authenticator name (a security exit class name).
     * @param qfdValue String queue storage adapter
     * @param onDiskRegistry boolean true if the queue registry is disabled in the configuration
     * @throws Exception
     */
    private static void createRemoteQueue(String queueName, String localQmName, String targetQmName,
                                          MQeQueueManager adminQM, byte qmt, String coValue, String crValue,
                                          String qauValue, String qfdValue, boolean onDiskRegistry) throws Exception {
        ConfigLog.debug("Building admin message to create remote queue: " + targetQmName + "+" + queueName +
                "; QM: " + localQmName + "; adapter: " + qfdValue + ".");
        // The remote queue definition is keyed by the target QueueManager and queue name, while
        // the message is sent through the local QueueManager.
        MQeRemoteQueueAdminMsg queueMsg = new MQeRemoteQueueAdminMsg(targetQmName, queueName);

        // Remote QueueManager attributes
        MQeFields fields = new MQeFields();
        // qmt is passed through unchanged; the client create path always uses 1.
        fields.putByte("qm", qmt);
        if (crValue != null) {
            fields.putAscii("qcr", crValue);
        }
        if (qauValue != null) {
            fields.putAscii("qau", qauValue);
            // Set WTLS authenticator registry flag
            if (qauValue.equals(MQE_WTLS_CERT_AUTH_CLASS)) {
                // The byte is 1 when the disableQueueRegistry key is present and 2 when it is
                // absent, and "qtr" is written only when the authenticator is the WTLS certificate
                // class. Any other "qau" value gets no registry flag.
                byte regFlag = onDiskRegistry ? (byte) 1 : (byte) 2;
                fields.putByte("qtr", regFlag);
            }
        }
        if (coValue != null) {
            fields.putAscii("qco", coValue);
        }

        // Queue attributes
        fields.putAscii("qfd", qfdValue);

        // Create the remote queue on the local QueueManager
        queueMsg.create(fields);
        // The alias step comes after the queue definition, which it modifies.
        AdminMsg.sendWaitMessage(adminQM, localQmName, queueMsg);

        // Add the queue alias, if this queue is not equal to the default queue name.
        addRemoteQAlias(queueName, localQmName, targetQmName, adminQM);
    }

    /**
     * Adds the default store queue name as alias of the remote queue, unless it already has that name.
     *
     * @param queueName String
     * @param localQmName String
     * @param targetQmName String
     * @param adminQM MQeQueueManager
     * @throws Exception
     */
    private static void addRemoteQAlias(String queueName, String localQmName, String targetQmName, MQeQueueManager adminQM) throws Exception {
        // A queue already named "passwords" needs no alias. Any other name gets "passwords" as an
        // alias so the fixed test address still resolves.
        if (!DEFAULT_STORE_QUEUE_NAME.equals(queueName)) {
            MQeRemoteQueueAdminMsg queueAliasMsg = new MQeRemoteQueueAdminMsg(targetQmName, queueName);
            queueAliasMsg.addAlias(DEFAULT_STORE_QUEUE_NAME);
            AdminMsg.sendWaitMessage(adminQM, localQmName, queueAliasMsg);
        }
    }

    /**
     * Creates a local queue on the given QueueManager.
     *
     * @param queueName String name of the local queue to be created.
     * @param coValue String
     * @param crValue String
     * @param qauValue String authenticator (a security exit class name).
     * @param messages Integer 'qms' value, or null to leave it unset.
     * @param qreaders Integer 'qmqs' value, or null to leave it unset.
     * @param qmName String queue manager name to host this queue
     * @param qfdValue String queue storage adapter
     * @param qm MQeQueueManager admin QueueManager (the one used to send the admin message).
     * @param onDiskRegistry boolean true if the queue registry is disabled in the configuration
     * @throws Exception
     */
    private static void createLocalQueue(String queueName, String coValue, String crValue,
                                         String qauValue, Integer messages,
                                         Integer qreaders, String qmName,
                                         String qfdValue, MQeQueueManager qm, boolean onDiskRegistry) throws Exception {
        ConfigLog.debug("Building admin message to create local queue: " + queueName + "; on QM: " + qmName + ".");
        // Here qmName both hosts the queue and receives the admin message.
        MQeQueueAdminMsg queueMsg = new MQeQueueAdminMsg(qmName, queueName);

        MQeFields fields = new MQeFields();
        if (crValue != null)
            fields.putAscii("qcr", crValue);
        if (qauValue != null) {
            fields.putAscii("qau", qauValue);
            // Set WTLS authenticator registry flag
            if (qauValue.equals(MQE_WTLS_CERT_AUTH_CLASS)) {
                // Same rule as for remote queues: the flag is 1 when the disableQueueRegistry key
                // is present and 2 when it is absent, and it is set only for the WTLS certificate
                // authenticator.
                byte regFlag = onDiskRegistry ? (byte) 1 : (byte) 2;
                fields.putByte("qtr", regFlag);
            }
        }
        if (coValue != null)
            fields.putAscii("qco", coValue);
        if (messages != null)
            fields.putInt("qms", messages.intValue());
        if (qreaders != null)
            fields.putInt("qmqs", qreaders.intValue());
        fields.putAscii("qfd", qfdValue);

        queueMsg.create(fields);
        // The message is addressed to the hosting QueueManager and queue after the fields are
        // created.
        queueMsg.setName(qmName, queueName);
        AdminMsg.sendWaitMessage(qm, qmName, queueMsg);

        // The alias is added only after the queue exists.
        addLocalQAlias(queueName, qmName, qm);
    }

    /**
     * Adds the default store queue name as alias of the local queue, unless it is the store or system default queue.
     *
     * @param queueName String
     * @param qmName String
     * @param qm MQeQueueManager
     * @throws Exception
     */
    private static void addLocalQAlias(String queueName, String qmName, MQeQueueManager qm) throws Exception {
        // The system default queue is excluded so it never takes the "passwords" alias. The store
        // queue is excluded because it already has that name.
        if (!DEFAULT_STORE_QUEUE_NAME.equals(queueName) && !DEFAULT_SYSTEM_QUEUE_NAME.equals(queueName)) {
            MQeQueueAdminMsg queueAliasMsg = new MQeQueueAdminMsg(qmName, queueName);
            queueAliasMsg.addAlias(DEFAULT_STORE_QUEUE_NAME);
            AdminMsg.sendWaitMessage(qm, qmName, queueAliasMsg);
        }
    }

    /**
     * Creates a communications listener from the Listener and ChannelManager sections of the QueueManager config.
     *
     * @param qmSections MQeFields QueueManager config sections.
     * @param qm MQeQueueManager
     * @throws Exception
     */
    private static void createListener(MQeFields qmSections, MQeQueueManager qm) throws Exception {
        // The listener needs the Listen entry from this section, so its absence throws. main
        // catches the exception and logs the server configuration as failed.
        if (!qmSections.contains(SECTION_LISTENER)) {
            throw new Exception("Listener section not specified in QueueManager config.");
        }
        MQeFields listenerAttributes = qmSections.getFields(SECTION_LISTENER);

        // Get host and port
        String listenAddress = listenerAttributes.getAscii("Listen").trim();
        // The host is the text before the first colon and the port is the text after the last
        // colon, so "a:b:8081" gives host "a" and port 8081. A value with no colon makes indexOf
        // return -1, and substring then throws. A non-numeric tail throws NumberFormatException.
        // Either way the server create is aborted.
        String theHost = listenAddress.substring(0, listenAddress.indexOf(':')).trim();
        int thePort = Integer.parseInt(listenAddress.substring(listenAddress.lastIndexOf(':') + 1).trim());

        // Get time interval (seconds in the config, milliseconds here)
        long theTimeInterval = 300000L;
        if (listenerAttributes.contains("TimeInterval")) {
            // Multiplying by 1000L widens to long before the product is formed, so large second
            // counts cannot overflow int.
            theTimeInterval = listenerAttributes.getInt("TimeInterval") * 1000L;
        }

        // Max channels?
        int theMaxChannels = 0;
        if (qmSections.contains(SECTION_CHANNEL_MANAGER)) {
            MQeFields channelManager = qmSections.getFields(SECTION_CHANNEL_MANAGER);
            if (channelManager.contains("MaxChannels")) {
                theMaxChannels = channelManager.getInt("MaxChannels");
            }
        }

        // Build the listener admin message
        ConfigLog.debug("Building admin message to create a listener.");
        MQeCommunicationsListenerAdminMsg listenerMsg = new MQeCommunicationsListenerAdminMsg();
        // The listener is always named StorageListener, so each server create defines the same
        // name.
        listenerMsg.setName(LISTENER_NAME);
        listenerMsg.create(theHost, thePort, theTimeInterval, theMaxChannels);

        // Send message to the admin queue
        AdminMsg.sendWaitMessage(qm, qm.getName(), listenerMsg);
    }

    /**
     * Sends a test message to the default store queue of the default server QueueManager.
     *
     * @param iniFile String
     * @param targetQmName String
     * @param destinationQueue String
     */
    private static void testSend(String iniFile, String targetQmName, String destinationQueue) {
        System.out.println("");
        QueueConnection conn = null;
        try {
            // Set up an MQeQueueConnectionFactory
            MQeQueueConnectionFactory factory = new MQeQueueConnectionFactory();

            // Set the connection parameters on the factory
            factory.setIniFileName(iniFile);

            // Create a QueueConnection
            conn = factory.createQueueConnection();
            conn.start();

            // Create a QueueSession
            QueueSession session = conn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);

            // Lookup a Queue
            javax.jms.Queue passwords = session.createQueue(DEFAULT_QM_NAME_SERVER + "+" + DEFAULT_STORE_QUEUE_NAME);

            // Create a QueueSender
            QueueSender sender = session.createSender(passwords);

            System.out.print("Press Enter to send test message ...");
            // One blocking read waits for Enter. The loop then drains the rest of the buffered
            // line, for example the line terminator, so the next prompt does not return at once.
            System.in.read();
            while (System.in.available() > 0) {
                System.in.read();
            }
            System.out.println("");

            // Create and send a text message
            TextMessage textOut = session.createTextMessage(TEST_MESSAGE_TEXT);
            sender.send(textOut);
            System.out.println("Test message sent.");

        } catch (Exception ex) {
            System.out.println("Test failed: Could not send test message.");
            System.out.println("Exception thrown: " + ex.toString());
            System.out.println();
            ex.printStackTrace();
        }

        // This runs after the try block, so the connection is closed whether or not the send
        // succeeded. It is skipped only when the connection was never created.
        try {
            // Close the connection
            if (conn != null) {
                System.out.println("");
                System.out.print("Press Enter to close ...");
                // Same drain as before the send: without it, leftover input from the first prompt
                // would satisfy this read immediately.
                System.in.read();
                while (System.in.available() > 0) {
                    System.in.read();
                }
                conn.close();
                System.out.println("QueueManager terminated.");
            }
        } catch (Exception ex) {
            System.out.println("Exception while terminating QueueManager: " + ex.toString());
        }
    }

     /**
     * Receives the test message from the default store queue and checks its text.
     *
     * @param iniFile String
     * @param targetQmName String
     * @param destinationQueue String
     */
    private static void testReceive(String iniFile, String targetQmName, String destinationQueue) {
        System.out.println("");
        QueueConnection conn = null;
        try {
            // Set up an MQeQueueConnectionFactory
            MQeQueueConnectionFactory factory = new MQeQueueConnectionFactory();

            // Set the connection parameters on the factory
            factory.setIniFileName(iniFile);

            // Create a QueueConnection
            conn = factory.createQueueConnection();
            conn.start();

            // Create a QueueSession
            QueueSession session = conn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);

            // Lookup a Queue
            javax.jms.Queue passwords = session.createQueue(DEFAULT_STORE_QUEUE_NAME);

            // Create a QueueReceiver
            QueueReceiver receiver = session.createReceiver(passwords);

            System.out.print("Press Enter to receive test message ...");
            System.in.read();
            while (System.in.available() > 0) {
                System.in.read();
            }
            System.out.println("");

            // Listen for a *single* message from the queue
            Message message = receiver.receive(5000L);

            if (message == null) {
                System.out.println("Test failed: Could not receive MQe message. Queue is empty.");
            } else if (!(message instanceof TextMessage)) {
                System.out.println("Test failed: message received but not of expected type 'TextMessage'");
            } else {
                TextMessage textMessage = (TextMessage) message;
                String textReceived = textMessage.getText();
                if (!textReceived.equals(TEST_MESSAGE_TEXT)) {
                    System.out.println("Test failed: message received but text does not match - expected '" +
                                       TEST_MESSAGE_TEXT + "'" + ", received '" + textReceived + "'.");
                } else {
                    System.out.println("Success: test MQe message successfully received.");
                }
            }

        } catch (Exception ex) {
            System.out.println("Test failed.");
            System.out.println("Exception thrown: " + ex.toString());
            System.out.println();
            ex.printStackTrace();
        }

        try {
            // Close the connection
            if (conn != null) {
                System.out.println("");
                System.out.print("Press Enter to close ...");
                System.in.read();
                while (System.in.available() > 0) {
                    System.in.read();
                }
                conn.close();
                System.out.println("QueueManager terminated.");
            }
        } catch (Exception ex) {
            System.out.println("Exception while terminating QueueManager: " + ex.toString());
        }
    }

    public static MQeFields deleteQueue(String qName, String qmName, String targetQM, MQeQueueManager adminQM) throws Exception {
        System.out.println("Build an admin message to delete a queue");
        MQeQueueAdminMsg msg = new MQeQueueAdminMsg();
        msg.setName(qmName, qName);
        // The cast selects the MQeFields overload of delete for the null argument.
        msg.delete((MQeFields) null);
        // The reply fields are returned to the caller; main discards them.
        MQeFields reply = AdminMsg.sendWaitMessage(adminQM, targetQM, msg);
        System.out.println("Queue deleted successfully.");
        return reply;
    }
}
