/*
 * Runs the action manager as a standalone process. It loads a properties file named by a system
 * property and copies its SSL, status-interval, SMTP and logging settings into system properties.
 * It then opens the database and builds one listener for each enabled rule, kept in a map keyed by
 * rule id. After startup it polls a change table every 60 seconds. Rows that ruleModified writes
 * as ADD, DEL or UPDATE cause the matching listener to be killed and, except for DEL, rebuilt from
 * the rule tables; the handled rows are then deleted. setupAMConfig must run before anything that
 * reads amProp or the database.
 */
package com.ibm.di.amc.actionmanager;

import com.ibm.di.amc.actionmanager.api.AMService;
import com.ibm.di.amc.util.AMUtils;
import com.ibm.di.amc.util.TMSUtil;
import com.ibm.di.api.remote.Session;
import com.ibm.di.util.JavaPropertiesFile;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class starts up the AM, and initializes AM Threads. It then polls the
 * database for additions, updates and deletions of the AM rules.
 * 
 */
public class AMHandler {
	private static final String COPYRIGHT = "Licensed Materials - Property of Northwind Labs \n"
			+ "(c) Copyright Northwind Labs 2005, 2010     All Rights Reserved. \n"
			+ "US Government Users Restricted Rights - Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Northwind Labs\n";

	/**
	 * Public and static, so any class can log under this same logger name.
	 */
	public static final Logger logger = Logger.getLogger("com.ibm.di.amc.actionmanager");

	/**
	 * Stays null until setupAMConfig loads it, so getAMConfigurationProperty and startAMService
	 * depend on setup having run first.
	 */
	private static JavaPropertiesFile amProp = null;
	/**
	 * Key whose value startAMService parses as an int port; a missing or non-numeric value aborts
	 * startup.
	 */
	private static final String PROP_AM_API_PORT = "am.api.port";

	// AM rule listener threads, keyed by rule id.
	private Map<String, AMListenerInterface> m_AMThreadHolder = new Hashtable<String, AMListenerInterface>();

	/**
	 * Created lazily by getInstance, which is synchronized so concurrent first callers all get the
	 * same object.
	 */
	private static AMHandler instance = null;

	/**
	 * Epoch milliseconds, or zero until main calls setBootTime after the listeners and server
	 * config handler are set up.
	 */
	private long amBootTime = 0;

	/**
	 * Cache of local variables keyed by name. createAllLocalAMVariables fills it first from the
	 * database, and createAMThread adds names it has not seen yet. Being a Hashtable, each single
	 * get or put is synchronized.
	 */
	private static Map<String, AMLocalVariable> definedLocalAMVariables = new Hashtable<String, AMLocalVariable>();

	/**
	 * These five key names are handed to JavaPropertiesFile together with the file path when
	 * amProp is loaded.
	 */
	public static final String ENCRYPTION_PROP_AM_KEYSTORE = "com.ibm.di.amc.am.encryption.keystore";
	public static final String ENCRYPTION_PROP_AM_KEYSTORE_TYPE = "com.ibm.di.amc.am.encryption.keystoretype";
	public static final String ENCRYPTION_PROP_AM_TRANSFORMATION = "com.ibm.di.amc.am.encryption.transformation";
	public static final String ENCRYPTION_PROP_AM_KEY_ALIAS = "com.ibm.di.amc.am.encryption.key.alias";
	public static final String ENCRYPTION_PROP_AM_STASH_FILE = "com.ibm.di.amc.am.stash.file";

	/**
	 * Private so the only instance comes from getInstance.
	 */
	private AMHandler() {
	}

	public static synchronized AMHandler getInstance() {
		if (instance == null) {
			instance = new AMHandler();
		}

		return instance;
	}

	/**
	 * Entry Point of the Action Manager
	 */
	public static void main(String[] args) {
		// Order matters here: configuration and database come first; old change rows are cleared
		// before listeners start, so they are not replayed; local variables are cached before any
		// LOCAL_AM_VARIABLE listener is built. Any exception in these steps logs and exits with
		// status 1.
		AMHandler amHandler = getInstance();
		try {
			amHandler.setupAMConfig();
			// clear the updation history
			deleteUpdateHistory();
			createAllLocalAMVariables();
			// start the am
			amHandler.startAM();
			
			amHandler.createServerConfigHandler();
			amHandler.setBootTime();
			//Start The AM Service
			amHandler.startAMService();
		} catch (Exception ex) {
			logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AMHANDLER.FAILED_TO_START_AM", ex.getMessage()), ex);
			logger.log(Level.INFO, TMSUtil.getTMSMessage("AMHANDLER.AM_EXITING", "1"));
			System.exit(1);
		}
		// These run only if startup succeeded; the polling loop never returns, so main's thread
		// stays inside it.
		amHandler.startHealthALManagerThread();
		logger.info(TMSUtil.getTMSMessage("AM.HANDLER.INITIALIZATION_COMPLETE"));
		
		// listen to am rule insertion updation and
		// deletion.
		amHandler.startDatabaseModificationListener();
	}

	private void startHealthALManagerThread() {
		// Started on its own thread with no reference kept, so nothing here can stop or join it.
		HealthALManagerThread healthManager = new HealthALManagerThread();
		Thread t = new Thread(healthManager);
		t.start();
		logger.info(TMSUtil.getTMSMessage("AM.HANDLER.STARTED_HEALTH_AL_MANAGER"));
	}

	/**
	 * Each failing step logs its detail and then throws a new Exception with no message, so the
	 * cause is found only in the log.
	 */
	private void setupAMConfig() throws Exception {
		logger.info(TMSUtil.getTMSMessage("AM.HANDLER.AM_SETUP_STARTED"));

		String sSysPropAM = "action.manager.prop.file";
		// The properties file path is required; without the system property nothing else is
		// loaded.
		String path = System.getProperty(sSysPropAM);
		if (path == null) {
			logger.severe(TMSUtil.getTMSMessage("AM.HANDLER.ACTION_MANAGER_PROP_FILE_NOT_SET", sSysPropAM));
			throw new Exception();
		}

		try {
			amProp = new JavaPropertiesFile(path, ENCRYPTION_PROP_AM_KEYSTORE, ENCRYPTION_PROP_AM_KEYSTORE_TYPE,
					ENCRYPTION_PROP_AM_KEY_ALIAS, ENCRYPTION_PROP_AM_TRANSFORMATION, ENCRYPTION_PROP_AM_STASH_FILE);
		} catch (Exception ex) {
			logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AM.HANDLER.ACTION_MANAGER_PROP_FILE_LOADING_ERROR", path), ex);
			throw new Exception();
		}

		// Copied only when present; an absent key leaves any existing system property untouched.
		String sslProtocols = amProp.getProperty("com.ibm.di.SSLProtocols");
		if (sslProtocols != null)
			System.setProperty("com.ibm.di.SSLProtocols", sslProtocols);

		// Pass the status update interval on as a system property, if configured.
		try{
			String amStatusUpdate = amProp.getProperty("com.ibm.di.amc.am.statusUpdate.interval.time");
			if (amStatusUpdate != null)
				System.setProperty("com.ibm.di.amc.am.statusUpdate.interval.time", amStatusUpdate);
		}catch(Exception e){
			logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AM.HANDLER.ACTION_MANAGER_PROP_FILE_LOADING_ERROR", path), e);
			throw new Exception();
		}
		// Load Truststores
		try {
			String trustStore = null;
			trustStore = amProp.getProperty("javax.net.ssl.trustStore");
			// With no truststore path configured, none of the truststore properties are set, not
			// even the type. When a path is set it is mirrored into the api.* keys, and the type
			// defaults to jks.
			if (trustStore != null) {
				System.setProperty("javax.net.ssl.trustStore", trustStore);
				System.setProperty("api.client.ssl.custom.properties.on", "true");
				System.setProperty("api.truststore", trustStore);

				if (logger.isLoggable(Level.FINE)) {
					logger.fine(TMSUtil.getTMSMessage("AM.HANDLER.SSL_TRUSTSTORE_LOCATION", trustStore));
				}

				String trustPassword = amProp.getProperty("javax.net.ssl.trustStorePassword");
				if (trustPassword != null) {
					System.setProperty("javax.net.ssl.trustStorePassword", trustPassword);
					System.setProperty("api.truststore.pass", trustPassword);
				}
				String trustType = amProp.getProperty("javax.net.ssl.trustStoreType");
				if (trustType != null) {
					System.setProperty("javax.net.ssl.trustStoreType", trustType);
				} else {
					System.setProperty("javax.net.ssl.trustStoreType", "jks");
				}
			}

		} catch (Exception e) {
			logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AMHANDLER.ERROR_LOADING_TRUSTSTORES", e.getMessage()), e);
			throw new Exception();
		}

		// Load Keystores
		try {
			String keyStore = null;
			keyStore = amProp.getProperty("javax.net.ssl.keyStore");
			// Keystore handling mirrors the truststore block: nothing is set without a path,
			// values are mirrored into api.client.* keys, and the type defaults to jks.
			if (keyStore != null) {
				System.setProperty("javax.net.ssl.keyStore", keyStore);
				System.setProperty("api.client.keystore", keyStore);

				if (logger.isLoggable(Level.FINE)) {
					logger.fine(TMSUtil.getTMSMessage("AM.HANDLER.SSL_KEYSTORE_LOCATION", keyStore));
				}

				String keyPassword = amProp.getProperty("javax.net.ssl.keyStorePassword");
				if (keyPassword != null) {
					System.setProperty("javax.net.ssl.keyStorePassword", keyPassword);
					System.setProperty("api.client.keystore.pass", keyPassword);
				}
				String keyType = amProp.getProperty("javax.net.ssl.keyStoreType");
				if (keyType != null) {
					System.setProperty("javax.net.ssl.keyStoreType", keyType);
				} else {
					System.setProperty("javax.net.ssl.keyStoreType", "jks");
				}
			}

		} catch (Exception e) {
			logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AMHANDLER.ERROR_LOADING_KEYSTORES", e.getMessage()), e);
			throw new Exception();
		}

		logger.info(TMSUtil.getTMSMessage("AM.HANDLER.INITIALIZING_DATABASE"));
		// Initialize the database for the first time. This ensures that the
		// database connection is valid.
		try {
			// The whole property set is passed, so the database settings come from the same file.
			DBConnectionFactory.initialize(amProp.asProperties());
		} catch (Exception ex) {
			logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AM.HANDLER.DB_INITIALIZATION_FAILED"), ex);
			throw new Exception();
		}
		// The heartbeat reads the interval set above and writes to the database opened above.
		new Thread(new AMStatusUpdateThread()).start();
		try {
			// System.setProperty throws NullPointerException on a null value, so any missing
			// smtp.* key lands in the catch and aborts startup. The values go to keys spelled
			// SMPT_* exactly as written.
			String smtp_host = amProp.getProperty("smtp.host");
			System.setProperty("SMPT_HOST", smtp_host);
			String smtp_port = amProp.getProperty("smtp.port");
			System.setProperty("SMPT_PORT", smtp_port);
			String usr = amProp.getProperty("smtp.user");
			System.setProperty("SMPT_USER", usr);
			String pwd = amProp.getProperty("smtp.password");
			System.setProperty("SMPT_PWD", pwd);
		} catch (Exception ex) {
			logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AM.UNABLE_TO_READ_SMTP_PROPERTIES"), ex);
			throw new Exception();
		}

		// Writes the file back to the same path only when JavaPropertiesFile reports it changed
		// after loading.
		if (amProp.isModified()) {
			amProp.store(path);
		}

		// The logging configuration file must also be named by a system property, or startup
		// fails.
		String logPath = System.getProperty("java.util.logging.config.file");
		if (logPath == null) {
			logger.severe(TMSUtil.getTMSMessage("AM.HANDLER.ACTION_MANAGER_LOG_FILE_NOT_SET", sSysPropAM));
			throw new Exception();
		}

		// Opened outside the try, so a missing file throws FileNotFoundException straight out of
		// setupAMConfig.
		InputStream loggingInput = new FileInputStream(logPath);

		Properties amLogger = new Properties();
		try {
			amLogger.load(loggingInput);

		} catch (Exception ex) {
			logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AM.HANDLER.ACTION_MANAGER_LOG_FILE_LOADING_ERROR", logPath), ex);
			loggingInput.close();
			throw new Exception();
		}
		final String DEFAULT_LOG_FILEPATH = "java.util.logging.FileHandler.pattern";
		String amLogFilePath = null;
		// Only the FileHandler pattern is taken from the logging config, and it is exported as
		// AM_LOG_FILE_PATH only when present.
		amLogFilePath = amLogger.getProperty(DEFAULT_LOG_FILEPATH);
		if (null != amLogFilePath)
			System.setProperty("AM_LOG_FILE_PATH", amLogFilePath);
		if (loggingInput != null){
			// The needed value is already read at this point, so a failed close is logged at FINE
			// and otherwise ignored.
			try {
				loggingInput.close();
			} catch (Exception ex) {
				if (logger.isLoggable(Level.FINE)) {
					logger.log(Level.FINE, TMSUtil.getTMSMessage("AM.ERROR_CLOSING_INPUTSTREAM",
							new String[] {ex.getMessage(), amLogFilePath}), ex);
				}
			}
		}
	}

	/**
	 * Builds a listener for each enabled rule (STATUS 'E') joined to its config view. Any
	 * exception is logged and rethrown to main, and the result set, statement and connection are
	 * closed in finally either way.
	 */
	private void startAM() throws Exception {

		logger.info(TMSUtil.getTMSMessage("AM.HANDLER.CREATING_AM_THREADS"));
		String query = "Select A.AM_RULE_ID,A.NAME,A.TRIGGER_TYPE,A.CV_ID,B.CV_NAME,B.CONFIG_ID, B.SERVER_ID from "
				+ "AM_RULES_MASTER A,CONFIG_VIEW_MASTER B where A.STATUS='E' and A.CV_ID=B.CV_ID";

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {

			conn = DBConnectionFactory.getConnection();
			if (conn == null) {
				logger.severe(TMSUtil.getTMSMessage("AM.HANDLER.DB_CONNECTION_FAILED"));
				throw new Exception();
			}

			pstmt = conn.prepareStatement(query);
			rs = pstmt.executeQuery();

			int amID = -1;
			String trigType = null;
			String cvName = null;
			String ruleName = null;
			String configID = null;
			int serverID = -1;
			int cvID = -1;

			while (rs.next()) {
				amID = rs.getInt(1);
				ruleName = rs.getString(2);
				trigType = rs.getString(3);
				cvID = rs.getInt(4);
				cvName = rs.getString(5);
				configID = rs.getString(6);
				serverID = rs.getInt(7);

				// The numeric server id is turned into a string to look up its session.
				Session session = TDISessionGenerator.getInstance().getSessionForServer(String.valueOf(serverID));

				// A rule whose server has no session is logged and skipped, so no listener for it
				// is created here.
				if (null == session) {
					String serverName = AMUtils.getServerNameForID(serverID);
					logger.info(TMSUtil.getTMSMessage("AM.UNABLE_TO_CREATE_AM_THREADS_BECAUSE_SERVER_DOWN", new String[] {
							ruleName, serverName }));
					continue;
				}


				createAMThread(trigType, amID, cvID, ruleName, cvName, configID, serverID);
				logger.info(TMSUtil.getTMSMessage("AM.HANDLER.ALL_AM_THREADS_CREATED"));
			}
		} catch (Exception ex) {
			logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AM.HANDLER.EXCEPTION_IN_CONSTRUCTING_AM_THREADS"), ex);
			throw ex;
		} finally {

			DBConnectionFactory.closeResultSet(rs);
			DBConnectionFactory.closeStatement(pstmt);
			DBConnectionFactory.commitAndCloseConnection(conn);
		}
	}

	/**
	 * Maps the trigger type string to a listener class. An unmatched type yields null and nothing
	 * is stored, while a null trigType throws from equals. A built listener is initialised with
	 * the rule details and stored under the id as a string, so rule 42 goes under key "42". put
	 * replaces any entry already there without killing it, which is why the polling loop removes
	 * and kills first.
	 */
	private AMListenerInterface createAMThread(String trigType, int amID, int cvID, String ruleName, String cvName, String configID, int serverID ) {
		AMListenerInterface amThread = null;

		if (trigType.equals("AL_TERMINATE")) {
			logger.info(TMSUtil.getTMSMessage("AM.HANDLER.CREATING_AM_THREAD_FOR_AL_TERMINATE", new String[]{cvName, ruleName}));
			amThread = new AssemblyLineTerminateListener();
		} else if (trigType.equals("EVENT_RECEIVE")) {
			logger.info(TMSUtil.getTMSMessage("AM.HANDLER.CREATING_AM_THREAD_FOR_EVENT_RECEIVE", new String[]{cvName, ruleName}));
			amThread = new EventTriggeredListener();
		} else if (trigType.equals("PROPERTY_VALUE")) {
			logger.info(TMSUtil.getTMSMessage("AM.HANDLER.CREATING_AM_THREAD_FOR_SPECIFIC_PROPERTY_VALUE", new String[]{cvName, ruleName}));
			amThread = new PropertyValueListener();
		} else if (trigType.equals("QUERY_AL_RESULT")) {
			logger.info(TMSUtil.getTMSMessage("AM.HANDLER.CREATING_AM_THREAD_FOR_QUERY_AL_RESULT", new String[]{cvName, ruleName}));
			amThread = new QueryALListener();
		} else if (trigType.equals("SERVER_API_FAILURE")) {
			logger.info(TMSUtil.getTMSMessage("AM.HANDLER.CREATING_AM_THREAD_FOR_SERVERAPI_FAILURE", new String[]{cvName, ruleName}));
			amThread = new APIFailureListener();
		} else if (trigType.equals("SINCE_LAST_EXEC")) {
			logger.info(TMSUtil.getTMSMessage("AM.HANDLER.CREATING_AM_THREAD_FOR_TIME_SINCE_LAST_EXEC", new String[]{cvName, ruleName}));
			amThread = new ALExecutionIntervalListener();
		} else if (trigType.equals("ON_AL_START")) {
			logger.info(TMSUtil.getTMSMessage("AM.HANDLER.CREATING_AM_THREAD_FOR_AL_START", new String[]{cvName, ruleName}));
			amThread =	new AssemblyLineStartListener();
		} else if (trigType.equals("ON_CONFIG_LOAD")) {
			logger.info(TMSUtil.getTMSMessage("AM.HANDLER.CREATING_AM_THREAD_FOR_ON_CONFIG_LOAD", new String[]{cvName, ruleName}));
			amThread = new ConfigLoadListener();
		} else if (trigType.equals("ON_CONFIG_UNLOAD")) {
			logger.info(TMSUtil.getTMSMessage("AM.HANDLER.CREATING_AM_THREAD_FOR_ON_CONFIG_UNLOAD", new String[]{cvName, ruleName}));
			amThread = new ConfigUnloadListener();
		} else if (trigType.equals("TIMER")) {
			logger.info(TMSUtil.getTMSMessage("AM.HANDLER.CREATING_AM_THREAD_FOR_TIMER", new String[]{cvName, ruleName}));
			amThread = new TimerTriggerListener();
		} else if (trigType.equals("LOCAL_AM_VARIABLE")) {
			logger.info(TMSUtil.getTMSMessage("AM.HANDLER.CREATING_AM_LOCAL_VARIABLE_THREAD", new String[]{cvName, ruleName}));
			//Create a cache of AMLocalVariable Objects, one object per AMLocal Variable name
			String[] amVar = AMUtils.getLocalAMVariableName(amID);
			if(amVar.length > 0){
				if(getDefinedLocalAMVariables().get(amVar[0]) == null){
					AMLocalVariable amLocal = new AMLocalVariable(amVar[0], Integer.parseInt(amVar[1]));
					getDefinedLocalAMVariables().put(amVar[0], amLocal);
				}
			}
			amThread = new AMLocalVariableListener();
		} else if (trigType.equals("INSPECT_AL_EXIT_CODE")) {
			logger.info(TMSUtil.getTMSMessage("AM.HANDLER.CREATING_AM_THREAD_FOR_INSPECT_AL_EXIT_CODE", new String[]{cvName, ruleName}));
			amThread = new InspectALExitCodeListener();
		}
		// Only a recognised trigger type gets initialised and registered.
		if(amThread != null){
			amThread.createAMThread(amID, cvID, ruleName, cvName, configID, serverID);
			m_AMThreadHolder.put(amID + "", amThread);
		}
		return amThread;
	}

	/**
	 * Loops forever. Each pass sleeps 60 seconds, reads every row in AM_UPDATE_DETAILS and applies
	 * them in result order, then deletes the rows it handled. A row with any other change type is
	 * neither applied nor collected, so it is read again on every pass. An interrupted sleep is
	 * only logged, and polling goes on.
	 */
	private void startDatabaseModificationListener() {
		logger.info(TMSUtil.getTMSMessage("AM.HANDLER.DB_MODIFICATION_LISTENER_STARTED"));
		Connection conn = null;
		PreparedStatement pstmt = null;
		Statement stmt = null;
		ResultSet rs = null;

		List<String> vRowsRead = null;
		int changeCount = -1;
		int amID = -1;
		String changeType = null;
		AMListenerInterface listener = null;

		while (true) {
			try {

				// put the thread to sleep
				Thread.sleep(60000);
			} catch (Exception ex) {
				logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AM.ERROR_WHILE_STARTING_THREAD_1", ex.getMessage()), ex);
			}

			// A fresh list each pass; only change counts collected here get deleted, so rows
			// inserted after the read survive until the next pass.
			vRowsRead = new Vector<String>();

			if (logger.isLoggable(Level.FINE)) {
				logger.fine(TMSUtil.getTMSMessage("AM.HANDLER.CHECKING_FOR_RULE_UPDATES"));
			}

			try {

				// A null connection leads to a NullPointerException on the next line, which the
				// catch below logs as a connection failure.
				conn = DBConnectionFactory.getConnection();

				stmt = conn.createStatement();
				rs = stmt.executeQuery("Select CHANGE_COUNT,AM_RULE_ID,CHANGE_TYPE from AM_UPDATE_DETAILS");

				while (rs.next()) {
					changeCount = rs.getInt(1);
					amID = rs.getInt(2);
					changeType = rs.getString(3);

					// ADD and UPDATE are handled the same way: kill any running listener for the
					// id, then rebuild it from the rule tables. Example: ADD then DEL for rule 7
					// in one pass creates the listener, kills it, and queues both change counts
					// for deletion.
					if (changeType.equals("ADD")) {
						// try to remove any previous thread that had the same
						// id and add this new thread
						listener = m_AMThreadHolder.remove(amID + "");
						if (listener != null) {
							listener.killAMThread();
						}
						// The change count is queued for deletion whatever addAMThread returns, so
						// a rule that failed to rebuild is not tried again from this row.
						addAMThread(amID);
						vRowsRead.add(changeCount + "");

					} else if (changeType.equals("DEL")) {
						// try to remove the thread with the given id
						listener = m_AMThreadHolder.remove(amID + "");
						if (listener != null) {
							// stop the removed thread
							listener.killAMThread();
						}

						vRowsRead.add(changeCount + "");

					} else if (changeType.equals("UPDATE")) {
						// try to remove the thread with the given id
						listener = m_AMThreadHolder.remove(amID + "");
						if (listener != null) {
							// stop the removed thread
							listener.killAMThread();
						}
						
						addAMThread(amID);
						// add the change count to this list so that the entry
						// can be deleted
						vRowsRead.add(changeCount + "");
					}
				}
			} catch (Exception ex) {
				// If reading fails midway, the rows handled before the failure are still in
				// vRowsRead and are deleted below.
				logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AM.HANDLER.DB_CONNECTION_FAILED"), ex);
			} finally {
				DBConnectionFactory.closeResultSet(rs);
				DBConnectionFactory.closeStatement(stmt);
				DBConnectionFactory.commitAndCloseConnection(conn);
			}

			// All deletes go in one batch and one commit; on failure they are rolled back, so the
			// rows stay and are applied again next pass.
			if (vRowsRead.size() > 0) {
				try {
					conn = DBConnectionFactory.getConnection();
					pstmt = conn.prepareStatement("Delete from  AM_UPDATE_DETAILS where CHANGE_COUNT=?");

					String row = null;
					for (int i = 0; i < vRowsRead.size(); i++) {
						row = vRowsRead.get(i);
						pstmt.clearParameters();
						// Change counts were stored as strings and are parsed back to ints for the
						// delete.
						pstmt.setInt(1, new Integer(row).intValue());
						pstmt.addBatch();
					}

					pstmt.executeBatch();
					conn.commit();
				} catch (Exception ex) {
					logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AM.HANDLER.DB_DELETION_FAILED"), ex);
					try {
						conn.rollback();
					} catch (Exception eee) {
						logger.log(Level.WARNING, TMSUtil.getTMSMessage("AM.ERROR_ROLLINGBACK_DB_CHANGES", eee.getMessage()));
					}
				} finally {
					DBConnectionFactory.closeResultSet(rs);
					DBConnectionFactory.closeStatement(pstmt);
					DBConnectionFactory.commitAndCloseConnection(conn);
				}
			}

		}

	}

	/**
	 * Reloads one rule by id, only if it is still enabled. A disabled or deleted rule returns no
	 * row, so nothing is built and the result is still true. Unlike startAM it does not check for
	 * a server session first. It returns false only when an exception is thrown.
	 */
	private boolean addAMThread(int amID) {
		String query = "Select A.NAME,A.TRIGGER_TYPE,A.CV_ID,B.CV_NAME,B.CONFIG_ID,B.SERVER_ID from AM_RULES_MASTER A,"
				+ "CONFIG_VIEW_MASTER B where A.STATUS='E' and A.CV_ID=B.CV_ID and A.AM_RULE_ID=?";

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String trigType = null;
		String cvName = null;
		String ruleName = null;
		String configID = null;
		int serverID = -1;
		
		try {
			conn = DBConnectionFactory.getConnection();

			pstmt = conn.prepareStatement(query);
			pstmt.setInt(1, amID);
			rs = pstmt.executeQuery();

			int cvID = -1;
			if (rs.next()) {
				ruleName = rs.getString(1);
				trigType = rs.getString(2);
				cvID = rs.getInt(3);
				cvName = rs.getString(4);
				configID = rs.getString(5);
				serverID = rs.getInt(6);
				createAMThread(trigType, amID, cvID, ruleName, cvName, configID, serverID);
			}
		} catch (Exception ex) {
			logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AM.HANDLER.REALTIME.EXCEPTION_WHILE_CONSTRUCTING_AM_THREAD", ruleName),
					ex);
			return false;
		} finally {
			DBConnectionFactory.closeResultSet(rs);
			DBConnectionFactory.closeStatement(pstmt);
			DBConnectionFactory.commitAndCloseConnection(conn);
		}

		return true;
	}

	// Records that an AM rule has been added, updated or deleted, so the
	// modification listener picks up the change.
	public static synchronized void ruleModified(int amID, String modificationType) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = DBConnectionFactory.getConnection();
			pstmt = conn.prepareStatement("INSERT INTO AM_UPDATE_DETAILS (AM_RULE_ID, CHANGE_TYPE) VALUES (?,?)");
			pstmt.setInt(1, amID);
			pstmt.setString(2, modificationType);
			pstmt.executeUpdate();
			conn.commit();
		} catch (Exception ex) {
			logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AM.HANDLER.REALTIME.DB_INSERTION_FAILED"), ex);
			try {
				conn.rollback();
			} catch (Exception ee) {
				logger.log(Level.WARNING, TMSUtil.getTMSMessage("AM.ERROR_ROLLINGBACK_DB_CHANGES", ee.getMessage()));
			}
		} finally {
			DBConnectionFactory.closeStatement(pstmt);
			DBConnectionFactory.commitAndCloseConnection(conn);
		}

	}

	/**
	 * Only valid after setupAMConfig has loaded amProp.
	 */
	public static String getAMConfigurationProperty(String propertyName) throws Exception {
		return amProp.getProperty(propertyName);
	}

	/**
	 * Empties both change tables in one transaction, so changes recorded while the process was
	 * down are dropped; startAM then reads the current rule state directly.
	 */
	public static synchronized void deleteUpdateHistory() {
		Connection conn = null;
		Statement stmt1 = null;
		Statement stmt2 = null;

		try {
			conn = DBConnectionFactory.getConnection();
			stmt1 = conn.createStatement();
			stmt1.executeUpdate("Delete from AM_UPDATE_DETAILS");

			stmt2 = conn.createStatement();
			stmt2.executeUpdate("Delete from AM_SERVER_UPDATE_DETAILS");

			conn.commit();

		} catch (Exception ex) {
			logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AM.HANDLER.DB_TABLE_CLEAR_FAILED"), ex);
			try {
				conn.rollback();
			} catch (Exception ee) {
				logger.log(Level.WARNING, TMSUtil.getTMSMessage("AM.ERROR_ROLLINGBACK_DB_CHANGES", ee.getMessage()), ee);
			}
		} finally {
			DBConnectionFactory.closeStatement(stmt1);
			DBConnectionFactory.closeStatement(stmt2);
			DBConnectionFactory.commitAndCloseConnection(conn);
		}
	}

	/**
	 * Returns the live map held by this handler, as a raw type.
	 */
	public Map getM_AMThreadHolder() {
		return m_AMThreadHolder;
	}

	// Records an addition or deletion for each of the given AM rule ids.
	public static synchronized void updateThreadHolder(Vector ruleList, boolean isAdd) {
		// Each element must be a String holding an integer. A non-numeric id throws
		// NumberFormatException and stops the loop, with the earlier ids already recorded. The map
		// itself is changed later, by the polling loop.
		int size = ruleList.size();
		String am_ruleID = null;

		if (isAdd) {
			for (int i = 0; i < size; i++) {
				am_ruleID = (String) ruleList.get(i);
				ruleModified(new Integer(am_ruleID).intValue(), "ADD");
			}
		} else {
			for (int i = 0; i < size; i++) {
				am_ruleID = (String) ruleList.get(i);
				ruleModified(new Integer(am_ruleID).intValue(), "DEL");
			}
		}
	}

	/**
	 * Registers this handler with the server config handler and creates the
	 * server status table.
	 */
	private void createServerConfigHandler() {
		ServerConfigHandler serverConfig = ServerConfigHandler.getInstance();
		// Hands this handler to the server config handler before its status table is created.
		serverConfig.setAMHandler(this);
		serverConfig.createServerStatusTable();
	}
	/**
	 * Starts the AM Service on the port given in the properties file.
	 */
	private void startAMService() throws Exception {
		//Check the Property value and create the port
		String rmiPort = amProp.getProperty(PROP_AM_API_PORT);
		try{
			// parseInt throws NumberFormatException for a null or non-numeric value, which is
			// wrapped so that main exits.
			int port = Integer.parseInt(rmiPort);
			AMService.initialize(port);
		}catch(NumberFormatException numEx){
			logger.log(Level.SEVERE, "AMHANDLER_FAILER_TO_INITIALIZE_RMI", numEx.getMessage());
			throw new Exception(numEx);
		}
		
	}
	
	/**
	 * Called only after the listeners and server config handler are in place.
	 */
	private void setBootTime() {
		amBootTime  = System.currentTimeMillis();
		
	}
	
	public long getBootTime() {
		return amBootTime;
	}
	
	/**
	 * Loads every stored local variable into the cache; a later row with the same name overwrites
	 * an earlier one. VALUE is read as an int. On failure it logs and continues, keeping whatever
	 * rows were loaded before the error.
	 */
	public static void createAllLocalAMVariables (){
		String sql = "SELECT NAME, VALUE FROM LOCAL_AM_VARIABLES_DETAILS ";

		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		String name;
		int val;
		AMLocalVariable amVar = null;
		try {
			conn = DBConnectionFactory.getConnection();

			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);

			while (rs.next()) {
				name = rs.getString("NAME");
				val = rs.getInt("VALUE");
				amVar = new AMLocalVariable(name, val);
				getDefinedLocalAMVariables().put(name, amVar);
			}

		} catch (Exception ex) {
			logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AM.HANDLER.DB_TABLE_CLEAR_FAILED"), ex);
			try {
				conn.rollback();
			} catch (Exception ee) {
				logger.log(Level.WARNING, TMSUtil.getTMSMessage("AM.ERROR_ROLLINGBACK_DB_CHANGES", ee.getMessage()));
			}
		} finally {
			DBConnectionFactory.closeResultSet(rs);
			DBConnectionFactory.closeStatement(stmt);
			DBConnectionFactory.commitAndCloseConnection(conn);
		}
	}
	
	public static Map<String,AMLocalVariable> getDefinedLocalAMVariables() {
		return definedLocalAMVariables;
	}

	/**
	 * Replaces the whole shared cache object, so later lookups, including createAMThread's, use
	 * the new table.
	 */
	public static void setDefinedLocalAMVariables(
			Hashtable<String, AMLocalVariable> definedLocalAMVariables){
		AMHandler.definedLocalAMVariables = definedLocalAMVariables;
	}
	
	/**
	 * Reads the static cache, returning null for a name that was never defined.
	 */
	public AMLocalVariable getAMLocalVariable(String amVarName){
		return getDefinedLocalAMVariables().get(amVarName);
	}
}
