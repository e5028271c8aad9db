/*
 * Keeps one shared factory that loads database settings from a properties file, publishes them as
 * system properties, pings or starts a Derby network server when the driver is not the embedded
 * one, loads the JDBC driver and creates any missing application tables. initialize must run
 * before getConnection, tableExists or verifyTable, because those read the static settings it
 * fills in. Every connection comes back with auto-commit off, so each caller commits or rolls back
 * itself. Once the tables are checked, a background thread purges old history and log rows every
 * six hours until shutdownAMCDatabase sets the shared exit flag and interrupts it.
 */
package com.ibm.di.amc.util;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.derby.drda.NetworkServerControl;

/**
 * 
 *         This class is a singleton and responsible for managing connection to
 *         the AMC_DB.
 * 
 */
public class DBConnectionFactory
{

	/**
	 * Replaced with a fresh Properties object on every initialize call; the fields below are
	 * copied out of it.
	 */
	private static Properties     amcProp = null;
	/**
	 * Either a complete URL starting with "jdbc:" or a bare database name that getConnection and
	 * shutdownAMCDatabase append to JDBC_URL.
	 */
	private static String         AMC_DB = null;
	private static String         JDBC_DRIVER = null;
	private static String         JDBC_URL = null;
	/**
	 * May stay null; tableExists then writes "APP" into this static field, so every later lookup
	 * and connection sees "APP".
	 */
	private static String         JDBC_USER = null;
	/**
	 * Holds the value after StringEncrDecr.decryptProperty, and it is what is handed to
	 * DriverManager.
	 */
	private static String         JDBC_PWD = null;
    private static Logger         AMC_LOGGER = Logger.getLogger("com.ibm.di.amc" ); ;
	private static DBConnectionFactory      dbConnFactory = null;
	private static NetworkServerControl     m_CloudscapeServer = null;
	/**
	 * Host and port are read only by initialize to reach the network server; the port falls back
	 * to "1527" when its property is absent.
	 */
	private        String                   JDBC_SRV_HOST;
	private        String                   JDBC_SRV_PORT;
	/**
	 * Set only by initialize and read by shutdownAMCDatabase; the cleanup loop tests m_EXIT before
	 * each sweep.
	 */
	private static Thread                   m_DBThread = null;
	private static boolean                  m_EXIT = false;

	private DBConnectionFactory()
	{
	    // Do Nothing
	}
	
	/**
	 * getInstance
	 * Gets the instance and ensures a single instance exists. 
	 *
	 * @return the instance of DBConnectionFactory
	 * 
	 */
	
	public static synchronized DBConnectionFactory getInstance() throws Exception 
	{
		// The check and the creation both happen under the class lock of this synchronized static
		// method, so concurrent first callers get the same object.
		if(dbConnFactory == null)
		{
			dbConnFactory = new DBConnectionFactory();
			AMC_LOGGER.info(AMCUtils.getTMSLogMessage("DB_CONNECTION_FACTORY.INSTANCE_CREATED"));
		}
		return dbConnFactory;
	}
	
	/**
	 * initialize
	 * 
	 * @param amcPropFileStr
	 * 
	 * Reads the AMC properties from the given file, starts the network server if needed
	 * and creates the tables in the AMC_DB. 
	 *  @throws Exception 
	 * 
	 */
	public synchronized void initialize(String amcPropFileStr) throws Exception
	{
	    amcProp = new Properties();
		FileInputStream propIn = new FileInputStream(amcPropFileStr);
		try
		{
			amcProp.load(propIn);
		}
		finally
		{
			// Closing in finally releases the file even when load throws; that exception then
			// propagates out of initialize.
			propIn.close();
		}
		
		AMC_DB		= amcProp.getProperty("com.ibm.di.amc.jdbc.database");
		// trim makes a missing driver property fail here with a NullPointerException, before any
		// server start or table work.
		JDBC_DRIVER = amcProp.getProperty("com.ibm.di.amc.jdbc.driver").trim();
		JDBC_URL	= amcProp.getProperty("com.ibm.di.amc.jdbc.urlprefix");
		JDBC_USER	= amcProp.getProperty("com.ibm.di.amc.jdbc.user");
		JDBC_PWD	= StringEncrDecr.decryptProperty(amcProp.getProperty("com.ibm.di.amc.jdbc.password"));
		JDBC_SRV_HOST = amcProp.getProperty("com.ibm.di.amc.jdbc.host");
		JDBC_SRV_PORT = amcProp.getProperty("com.ibm.di.amc.jdbc.port");
		// Only an absent property gets the default; an empty value is kept and later fails when
		// parsed as a port number.
		if(JDBC_SRV_PORT == null)
		{
		    JDBC_SRV_PORT = "1527";
		}

		/*
		 * Set the properties as system properties. We want this info in other objects too
		 */
		System.setProperty("com.ibm.di.amc.jdbc.database", AMC_DB);
		System.setProperty("com.ibm.di.amc.jdbc.driver", JDBC_DRIVER);
		System.setProperty("com.ibm.di.amc.jdbc.urlprefix", JDBC_URL);
		// User and password are published only as a pair; if either is null, neither system
		// property is set.
		if (JDBC_USER != null && JDBC_PWD != null)
		{
			System.setProperty("com.ibm.di.amc.jdbc.user", JDBC_USER);
			System.setProperty("com.ibm.di.amc.jdbc.password", JDBC_PWD);
		}
		
		// The retention days come from am.logrotate, for example "30" gives 30; a missing or
		// non-numeric value makes the Integer constructor throw, logs a warning and keeps the
		// default of 10.
		String tmpNumDays = amcProp.getProperty("am.logrotate");
		int numDaysToKeepLogs = 10;
		try
		{
			numDaysToKeepLogs = new Integer(tmpNumDays);
		}
		catch(Exception e)
		{
			AMC_LOGGER.log(Level.WARNING, AMCUtils.getTMSLogMessage("DB_CONNECTION_FACTORY.ERROR_READING_AM_LOG_ROTATE", tmpNumDays), e);
		}
		// Published as a string so the cleanup thread can re-read it on every sweep.
		System.setProperty("com.ibm.di.amc.am.logrotate", numDaysToKeepLogs+"");
		
		
		AMC_LOGGER.info(AMCUtils.getTMSLogMessage("DB_CONNECTION_FACTORY.AMC_DB", AMC_DB));
		
		// This is an exact, case-sensitive comparison; any other driver name is treated as needing
		// the network server at the configured host and port.
		if(!JDBC_DRIVER.equals("org.apache.derby.jdbc.EmbeddedDriver"))
		{
			/*
			 * Running cloudscape in TCP/IP mode
			 */
			m_CloudscapeServer = new NetworkServerControl(InetAddress.getByName(JDBC_SRV_HOST),
					new Integer(JDBC_SRV_PORT).intValue());
			try
			{
				// ping throws when no server answers, and that exception is what leads to the
				// start attempt below.
				m_CloudscapeServer.ping();							
				AMC_LOGGER.info(AMCUtils.getTMSLogMessage("DB_CONNECTION_FACTORY.CLOUDSCAPE_NETWORK_SERVER_ALREADY_RUNNING"));
			}
			catch(Exception e)
			{
				AMC_LOGGER.info(AMCUtils.getTMSLogMessage("DB_CONNECTION_FACTORY.ATTEMPTING_TO_START_CLOUDSCAPE_NETWORK_SERVER"));
				try
				{
					// Start failures and the 5000 ms wait's interruption are swallowed, so a
					// server that never comes up shows only as a connection error in
					// verifyAMCDBsanity.
					m_CloudscapeServer.start(null);
					Thread.sleep(5000); // cloudscape takes a little time to respond after starting.
				}
				catch(Exception e1)
				{
				    // Ignored; the connection attempts below report any failure.
				}
			}
		}
		// The driver class is loaded before the first getConnection call below, which is what lets
		// DriverManager find a driver for the URL.
		Class.forName(JDBC_DRIVER);
		//
		// Verify that the AMC_DB is ok.
		//
		verifyAMCDBsanity();
		
		// The cleanup thread starts only after the schema check succeeded; if verifyAMCDBsanity
		// throws, initialize fails and no thread is created.
		m_DBThread = new Thread(new DBThread());
		m_DBThread.start();
		
	}

	/**
	 * Checks every table on one connection in a fixed order: referenced tables such as
	 * TDI_SERVER_MASTER, CONFIG_VIEW_MASTER and AM_RULES_MASTER come before the tables whose
	 * REFERENCES clauses name them. The first verifyTable that throws ends the method, so later
	 * tables are not checked.
	 */
	private void verifyAMCDBsanity() throws Exception 
	{
		
		Connection conn = getConnection();
		try
		{
		// One vector is reused; it is cleared after each call so verifyTable receives only the
		// statements for the table it is checking.
		Vector v = new Vector();
		/*
		 * Add table schemas which will be created automatically if not already present
		 */
		v.add("CREATE TABLE TDI_SERVER_MASTER (SERVER_ID INT NOT NULL GENERATED ALWAYS AS IDENTITY " +
		      "CONSTRAINT HOST_PORT_PK  PRIMARY KEY," +
		      "NAME     VARCHAR(100) NOT NULL UNIQUE," +
		      "HOST     VARCHAR(50)  NOT NULL," +
		      "PORT     DOUBLE NOT NULL,"        + // Storing as a Double rather than an Integer.
		      "AUTH_TYPE VARCHAR(1),"            + // D: Default
		      "USERNAME VARCHAR(30),"            +
		      "PASSWORD VARCHAR(30))"
		     )
		     ;
		verifyTable(conn, "TDI_SERVER_MASTER", v);
		
		// Runs right after TDI_SERVER_MASTER is ensured and uses its own connection, which can see
		// the new table because verifyTable already committed the create.
		insertLocalServer();
		
		v.clear();
		
		v.add("CREATE TABLE CONFIG_VIEW_MASTER (CV_ID INT NOT NULL GENERATED ALWAYS AS IDENTITY CONSTRAINT CONFIG_VIEW_PK  PRIMARY KEY," +
				"CV_NAME VARCHAR(100) NOT NULL UNIQUE," +
				"CV_DESC VARCHAR(500),"                 +
				"SERVER_ID INT NOT NULL REFERENCES TDI_SERVER_MASTER," +
				"CONFIG_ID VARCHAR(100) NOT NULL)"
			);
		verifyTable(conn, "CONFIG_VIEW_MASTER", v);
		v.clear();
		
		v.add("CREATE TABLE CONFIG_VIEW_AL_DETAILS (CV_ID INT NOT NULL REFERENCES CONFIG_VIEW_MASTER," +
			  "AL_NAME VARCHAR(100) NOT NULL)"
				);
		verifyTable(conn, "CONFIG_VIEW_AL_DETAILS", v);
		v.clear();
		
		v.add("CREATE TABLE CONFIG_VIEW_PROP_DETAILS (CV_ID INT NOT NULL REFERENCES CONFIG_VIEW_MASTER," +
			  "PROP_KEY VARCHAR(100) NOT NULL," +
			  "PROP_STORE VARCHAR(100))"
			);
		
		verifyTable(conn, "CONFIG_VIEW_PROP_DETAILS", v);
		v.clear();
		
		v.add("CREATE TABLE CONFIG_VIEW_HEALTH_AL_DETAILS (CV_ID INT NOT NULL REFERENCES CONFIG_VIEW_MASTER," +
		          "HEALTH_AL VARCHAR(100) NOT NULL)"
		     );
		verifyTable(conn, "CONFIG_VIEW_HEALTH_AL_DETAILS", v);
		v.clear();
				
		v.add("CREATE TABLE CONFIG_VIEW_ACL(" +
		      "CV_ID INT NOT NULL REFERENCES CONFIG_VIEW_MASTER," +
		      "USER_GROUP_ID VARCHAR(30) NOT NULL,"                     +
		      "ROLE VARCHAR(5) NOT NULL,"                               +
		      "IS_GROUP VARCHAR(1) NOT NULL)"
			);
		verifyTable(conn, "CONFIG_VIEW_ACL", v);
		v.clear();
		
		v.add("CREATE TABLE USER_MASTER(" +
			        "USER_ID VARCHAR(30) NOT NULL CONSTRAINT USERID_PK PRIMARY KEY," +
				    "PASSWORD VARCHAR(30) NOT NULL,"                   +
				    "DESCRIPTION VARCHAR(500),"                       +
				    "EMAIL VARCHAR(60))"
		);
		verifyTable(conn, "USER_MASTER", v);
		v.clear();
		
		v.add("CREATE TABLE GROUP_MASTER(GROUP_ID varchar(30) NOT NULL CONSTRAINT GROUPID_PK PRIMARY KEY," +
				"DESCRIPTION VARCHAR(500))"
			);
		verifyTable(conn, "GROUP_MASTER", v);
		v.clear();
		
		v.add("CREATE TABLE GROUP_DETAILS(GROUP_ID varchar(30) NOT NULL REFERENCES GROUP_MASTER," +
			   "USER_ID varchar(30) NOT NULL REFERENCES USER_MASTER)"
		     );
		verifyTable(conn, "GROUP_DETAILS", v);
		v.clear();
		
		v.add("CREATE TABLE PREFERRED_CONFIG_VIEW(USER_ID VARCHAR(30) NOT NULL ,"                         +
		      "CV_ID INT NOT NULL REFERENCES CONFIG_VIEW_MASTER)"
		      );
		verifyTable(conn, "PREFERRED_CONFIG_VIEW", v);
		v.clear();
		
		/*
		 * Holds one row per config view with its latest health status.
		 */
		v.add("CREATE TABLE CONFIG_VIEW_HEALTH_STATUS (CV_ID INT NOT NULL REFERENCES CONFIG_VIEW_MASTER CONSTRAINT HEALTH_AL_STATUS_CONSTRAINT UNIQUE,"      +
	          "HEALTH_AL_RESULT VARCHAR(30), HEALTH_AL_STATUS_DESC VARCHAR(300), UPDATE_TIME TIMESTAMP)");
		verifyTable(conn, "CONFIG_VIEW_HEALTH_STATUS", v);
		v.clear();
		
		v.add("CREATE TABLE AM_RULES_MASTER (AM_RULE_ID INT NOT NULL GENERATED ALWAYS AS IDENTITY CONSTRAINT AM_RULE_PK  PRIMARY KEY," +
                "NAME  VARCHAR(30) NOT NULL, "                      +
                "DESCRIPTION  VARCHAR(500), "                       +
                "TRIGGER_TYPE VARCHAR(20),"                         +
                "STATUS VARCHAR(1),"                                +
                "CV_ID INT NOT NULL REFERENCES CONFIG_VIEW_MASTER)"
            );
		verifyTable(conn, "AM_RULES_MASTER", v);
		v.clear();
		
		v.add("CREATE TABLE AM_RUN_HISTORY (AM_RULE_ID INT NOT NULL,"  +
                "TRIGGERED_TIME TIMESTAMP)"
			);
		verifyTable(conn, "AM_RUN_HISTORY", v);
		v.clear();
		
		v.add("CREATE TABLE AM_LOGS (ID INT NOT NULL GENERATED ALWAYS AS IDENTITY CONSTRAINT AM_LOG_KEY PRIMARY KEY,"  +
                "AM_RULE_ID INT NOT NULL,"  +
                "LOG_TIME TIMESTAMP,"       +
                "SEVERITY VARCHAR(10),"     +
                "MESSAGE VARCHAR(200),"     +
                "DESCRIPTION VARCHAR(500),"     +
                "REMARKS VARCHAR(500))"
			);
		verifyTable(conn, "AM_LOGS", v);
		v.clear();
		
		// Adds / Updates / Deletes to AM_RULES Master.
		v.add("CREATE TABLE AM_UPDATE_DETAILS (CHANGE_COUNT INT NOT NULL GENERATED ALWAYS AS IDENTITY CONSTRAINT AM_CHANGE_PK PRIMARY KEY,"  +
                "AM_RULE_ID INT NOT NULL,"  +
                "CHANGE_TYPE VARCHAR(8))"
                                 );
		verifyTable(conn, "AM_UPDATE_DETAILS", v);
		v.clear();
		
		v.add("CREATE TABLE AM_TRIGGER_DETAILS_AL_TERMINATE" +
		           "(AM_RULE_ID INT NOT NULL REFERENCES AM_RULES_MASTER," +
		           "AL_NAME VARCHAR(100) NOT NULL "        +
		           ")"
		     );
		verifyTable(conn, "AM_TRIGGER_DETAILS_AL_TERMINATE", v);
		v.clear();
		
		v.add("CREATE TABLE AM_TRIGGER_DETAILS_SINCE_LAST_EXEC" +
           "(AM_RULE_ID INT NOT NULL REFERENCES AM_RULES_MASTER," +
           "AL_NAME VARCHAR(100) NOT NULL,"        +
           "TIME_VALUE INT NOT NULL,"              +
           "UNIT VARCHAR(1) NOT NULL"              +
           ")"
     );
		verifyTable(conn, "AM_TRIGGER_DETAILS_SINCE_LAST_EXEC", v);
		v.clear();
		
		v.add("CREATE TABLE AM_TRIGGER_DETAILS_QUERY_AL_RESULT" +
           "(AM_RULE_ID INT NOT NULL REFERENCES AM_RULES_MASTER," +
           "AL_NAME VARCHAR(100) NOT NULL,"        +
           "ATTR VARCHAR(40) NOT NULL,"              +
           "CONDITION VARCHAR(2) NOT NULL,"        +
           "VALUE VARCHAR(100) NOT NULL"             +
           ")"
     );
		verifyTable(conn, "AM_TRIGGER_DETAILS_QUERY_AL_RESULT", v);
		v.clear();
		
		v.add("CREATE TABLE AM_TRIGGER_DETAILS_EVENT_RECEIVE" +
           "(AM_RULE_ID INT NOT NULL REFERENCES AM_RULES_MASTER," +
           "EVENT_TYPE VARCHAR(40),"  +
           "EVENT_SOURCE VARCHAR(40),"        +
           "EVENT_DATA VARCHAR(40)"             +
           ")"
     );
		verifyTable(conn, "AM_TRIGGER_DETAILS_EVENT_RECEIVE", v);
		v.clear();
		
		v.add("CREATE TABLE AM_TRIGGER_DETAILS_PROP_VAL_LISTEN" +
           "(AM_RULE_ID INT NOT NULL REFERENCES AM_RULES_MASTER," +
           "PROP_NAME VARCHAR(100) NOT NULL,"  +
           "CONDITION VARCHAR(2) NOT NULL,"        +
           "VALUE VARCHAR(100) NOT NULL"             +
           ")"
     );
		verifyTable(conn, "AM_TRIGGER_DETAILS_PROP_VAL_LISTEN", v);
		v.clear();
		
		v.add("CREATE TABLE AM_ACTION_DETAILS " +
           "(AM_RULE_ID INT NOT NULL REFERENCES AM_RULES_MASTER," +
           "ACTION_ID INT NOT NULL GENERATED ALWAYS AS IDENTITY,"        +
           "EXECUTION_ORDER INT NOT NULL,"  +
           "ACTION_TYPE VARCHAR(20) NOT NULL"             +
           ")"
     );
		verifyTable(conn, "AM_ACTION_DETAILS", v);
		v.clear();
		
		v.add("CREATE TABLE AM_ACTION_DETAILS_AL " +
           "(AM_RULE_ID INT NOT NULL REFERENCES AM_RULES_MASTER," +
           "ACTION_ID INT NOT NULL,"  +
           "AL_NAME VARCHAR(100) NOT NULL,"        +
           "CONFIG_ID VARCHAR(100) NOT NULL,"        +
           "SERVER_ID INT NOT NULL REFERENCES TDI_SERVER_MASTER,"             +
           "AL_OP VARCHAR(100),"                          +
           "CONFIG_PASSWORD VARCHAR(40)"                  +
           ")"
     );
		verifyTable(conn, "AM_ACTION_DETAILS_AL", v);
		v.clear();
		
		v.add("CREATE TABLE AM_ACTION_DETAILS_RULE " +
           "(AM_RULE_ID INT NOT NULL REFERENCES AM_RULES_MASTER," +
           "ACTION_ID INT NOT NULL,"  +
           "RULE_ID INT NOT NULL REFERENCES AM_RULES_MASTER"        +
           ")"
     );
		verifyTable(conn, "AM_ACTION_DETAILS_RULE", v);
		v.clear();
		
		v.add("CREATE TABLE AM_ACTION_DETAILS_NOTIFY_EVENT " +
           "(AM_RULE_ID INT NOT NULL REFERENCES AM_RULES_MASTER," +
           "ACTION_ID INT NOT NULL,"  +
           "EVENT_TYPE VARCHAR(40),"  +
           "EVENT_SOURCE VARCHAR(40),"        +
           "EVENT_DATA VARCHAR(40)"             +
           ")"
     );
		verifyTable(conn, "AM_ACTION_DETAILS_NOTIFY_EVENT", v);
		v.clear();
		
		v.add("CREATE TABLE AM_ACTION_DETAILS_PROPERTY_MODIFY " +
           "(AM_RULE_ID INT NOT NULL REFERENCES AM_RULES_MASTER," +
           "ACTION_ID INT NOT NULL,"  +
           "PROP_NAME VARCHAR(100) NOT NULL,"        +
           "ACTION VARCHAR(2) NOT NULL,"             +
           "VALUE VARCHAR(100) NOT NULL"             +
           ")"
     );
		verifyTable(conn, "AM_ACTION_DETAILS_PROPERTY_MODIFY", v);
		v.clear();
		
		v.add("CREATE TABLE AM_ACTION_DETAILS_COPY_PROPERTY " +
           "(AM_RULE_ID INT NOT NULL REFERENCES AM_RULES_MASTER," +
           "ACTION_ID INT NOT NULL,"  +
           "SOURCE_PROP_NAME VARCHAR(100) NOT NULL,"        +
           "DEST_PROP_NAME VARCHAR(100) NOT NULL"           +
           ")"
     );
		verifyTable(conn, "AM_ACTION_DETAILS_COPY_PROPERTY", v);
		v.clear();
		
		// The seed row sits in the same batch as the create, so the AM_STATUS row is inserted only
		// when the table is first created, and both statements commit together.
		v.add("CREATE TABLE FLAG_HOLDER (FH_KEY VARCHAR(30) NOT NULL CONSTRAINT FH_KEY_PK PRIMARY KEY,FH_VALUE VARCHAR(100),FH_VALUE2 INT)");
		v.add("INSERT INTO FLAG_HOLDER VALUES('AM_STATUS','NOT_RUNNING',-1)");
		
		verifyTable(conn, "FLAG_HOLDER", v);
		v.clear();

		v.add("CREATE TABLE AM_ACTION_DETAILS_WRITE_LOG (AM_RULE_ID INT NOT NULL REFERENCES AM_RULES_MASTER," +
		      "ACTION_ID INT NOT NULL,SEVERITY VARCHAR(10),MESSAGE VARCHAR (100),DESCRIPTION VARCHAR (500))");
		verifyTable(conn, "AM_ACTION_DETAILS_WRITE_LOG", v);
		v.clear();
		
		v.add("CREATE TABLE AM_ACTION_DETAILS_AL_OPERATION_ATTRIBUTES (AM_RULE_ID INT NOT NULL REFERENCES AM_RULES_MASTER," +
			  "ACTION_ID INT NOT NULL,INIT_ATTRIBUTES_ENTRY BLOB,OPERATION_ATTRIBUTES_ENTRY BLOB)");
			verifyTable(conn, "AM_ACTION_DETAILS_AL_OPERATION_ATTRIBUTES", v);
		v.clear();
		
		// Adds / Updates / Deletes to TDI_SERVER_MASTER.
		v.add("CREATE TABLE AM_SERVER_UPDATE_DETAILS (CHANGE_COUNT INT NOT NULL GENERATED ALWAYS AS IDENTITY CONSTRAINT AM_SERVER_CHANGE_PK PRIMARY KEY,"  +
                     "SERVER_ID INT NOT NULL,"  +
                     "CHANGE_TYPE VARCHAR(8))"
                );
        verifyTable(conn, "AM_SERVER_UPDATE_DETAILS", v);
		}
		finally
		{
			// A failing verifyTable leaves its partly run batch uncommitted on this shared
			// connection, and this rollback discards it before closing.
			try
			{
				// verifyTable commits each completed batch, so only an unfinished one is rolled back.
				conn.rollback();
			}
			catch(SQLException e)
			{
				// Ignored; the connection is closed below.
			}
			conn.close();
		}
	}
	
	/**
	 * Adds a default server row only when TDI_SERVER_MASTER has no rows at all; any error is
	 * logged and swallowed, so startup goes on without the row.
	 */
	private void insertLocalServer()
	{
	    Connection conn = null;
	    Statement st = null;
	    PreparedStatement aPrepStmt = null;
	    ResultSet rs = null;
	    
	    try
	    {
	        conn = getConnection();
	        st = conn.createStatement();
	        rs = st.executeQuery("Select * from TDI_SERVER_MASTER");
	        if(! rs.next())
	        {
	            // Table is currently empty. Insert a record for the local TDI server
	            String host = "localhost";
	            int port = TDISessionFactory.DEFAULT_PORT;
	            String name = AMCUtils.getTMSLabel("LOCAL.TDI.SERVER", Locale.getDefault());
	            // The localized label is used unless the lookup gives null or only whitespace, in
	            // which case the fixed English name is used.
	            if(name == null || name.trim().length() <= 0)
	            {
	                name = "Local TDI Server";
	            }
	            String authType = "D";
	            // DEFAULT lets the identity column assign SERVER_ID, and the two trailing nulls
	            // leave USERNAME and PASSWORD empty; the integer port is bound into the DOUBLE
	            // PORT column.
	            aPrepStmt = conn.prepareStatement("INSERT INTO TDI_SERVER_MASTER VALUES (DEFAULT, ?, ?, ? , ? , null,null)");
	            aPrepStmt.setString(1, name);
                aPrepStmt.setString(2, host);
                aPrepStmt.setInt(3, port);
                aPrepStmt.setString(4, authType);
                aPrepStmt.executeUpdate();
	        }
	        
	    }
	    catch(Exception e)
	    {
	        AMC_LOGGER.log(Level.WARNING, "", e);
	    }
	    finally
	    {
	        AMCUtils.closeResultSet(rs);
	        AMCUtils.closeStatement(st);
	        AMCUtils.closeStatement(aPrepStmt);
	        AMCUtils.commitAndCloseConnection(conn);
	    }
	}
	
	/**
	 * Builds the URL from the stored settings: with AMC_DB "amcdb" and JDBC_URL "jdbc:derby:" it
	 * connects to "jdbc:derby:amcdb;create=true", which asks Derby to create the database if it
	 * does not exist. A value already starting with "jdbc:" is used unchanged, without the create
	 * attribute.
	 */
	public Connection getConnection() throws Exception
	{
		String db = AMC_DB;
		String userName = JDBC_USER;
		String password = JDBC_PWD;
		Connection conn;
		try
		{
			if(db.startsWith("jdbc:"))
			{
				conn = DriverManager.getConnection(db, userName, password);
			}
			else
			{
				db   = JDBC_URL + db + ";create=true";
				conn = DriverManager.getConnection(db, userName, password);
			}
		}
		catch(SQLException e)
		{
			SQLException sqle = e;
			// Only one level of the chain is unwrapped: the next exception, when present, is
			// thrown in place of the outer one.
			if(e.getNextException() != null)
			{
				sqle = e.getNextException();
			}
			throw sqle;
		}
		
		// Auto-commit is switched off on every returned connection, so callers must commit or roll
		// back and then close.
		conn.setAutoCommit(false);
		return conn;
	}
	
	/**
	 * tableExists
	 * Checks for the presence of the argument table in the AMC_DB using the db meta data.
	 * @param conn
	 * @param tableName
	 * @return boolean
	 * @throws Exception
	 */
	public boolean tableExists(Connection conn, String tableName) throws Exception
	{
		
		// Uses the caller's connection when given; with null it opens its own and closes it again
		// before returning.
		Connection conn1 = (conn == null)?getConnection():conn;
		boolean tableExists = false;
		if (JDBC_USER == null)
			JDBC_USER = "APP";
		// Both names are upper-cased because Derby stores unquoted identifiers in upper case and
		// the metadata lookup matches that stored form; the user name acts as the schema.
		ResultSet rs = conn1.getMetaData().getTables(null, JDBC_USER.toUpperCase() , tableName.toUpperCase() , null);
		
		if(rs.next())
		{
			tableExists = true;
		}
		
		rs.close();
		if(conn == null) 
			conn1.close();
		return tableExists;
	}
	
	/**
	 * verifyTable
	 * 
	 * @param conn
	 * @param tableName
	 * @param table_schemas
	 * @throws Exception
	 * 
	 * Verifies if the table exists by using the tableExists in the AMC_DB, otherwise creates a 
	 * new table.
	 */
	public boolean verifyTable(Connection conn, String tableName, Vector table_schemas) throws Exception
	{
		// Returns true only when it created the table and false when the table already existed.
		// The statements run in vector order and commit once at the end; on failure the exception
		// is logged, the statement and any connection opened here are closed, and then it is
		// rethrown with the transaction left to the caller.
		Connection conn1 = (conn == null)?getConnection():conn;
		Statement st = conn1.createStatement();

		Exception excep = null;
		boolean tableCreated = false;
		
		// Only the table name is checked; the columns of an existing table are never compared, so
		// editing a CREATE string has no effect on a database that already holds the table.
		if(! tableExists(conn1, tableName))
		{
			AMC_LOGGER.warning(AMCUtils.getTMSLogMessage("DB_CONNECTION_FACTORY.TABLE_DOES_NOT_EXIST", tableName));
		
			try
			{
				for(int i = 0; i < table_schemas.size(); i++)
				{
					String schema = table_schemas.get(i).toString();
					st.execute(schema);
				}
				conn1.commit();
				tableCreated = true;
				AMC_LOGGER.warning(AMCUtils.getTMSLogMessage("DB_CONNECTION_FACTORY.TABLE_CREATED", tableName));
			}
			catch(Exception e)
			{
				AMC_LOGGER.log(Level.WARNING, "", e);
				excep = e;
			}
		}
		
		st.close();
		
		if(conn == null)
			conn1.close();
		
		if(excep != null)
		{
			throw excep;
		}
		
		return tableCreated;
	}
	
	/**
	 *  Shutdown gracefully.
	 */
	public synchronized void shutdownAMCDatabase()
	{
		// A null password is replaced with "APP" for the shutdown connection, while a null user
		// name is passed as it is.
		String userName = JDBC_USER;
		String password = JDBC_PWD;
		if(password == null)
			password = "APP";
		try
		{
			// The flag is set first so that once the interrupt below ends the six-hour sleep, the
			// loop test sees it and run returns; a sweep already in progress still runs to its
			// end.
			m_EXIT = true;
			try
			{
				// Any exception here is absorbed, including the NullPointerException raised when
				// initialize never created the thread; the interrupt below is what cuts a sleep
				// short.
				m_DBThread.notifyAll();
			}
			catch(Exception e1)
			{
				// DO nothing. System is shutting down.
			}
			try
			{
			    m_DBThread.interrupt();
			}
			catch(Exception e2)
			{
			    // Do nothing.
			}
			
			// Only the embedded driver is shut down; in network mode the server started by
			// initialize is left running.
			if(JDBC_DRIVER.equalsIgnoreCase("org.apache.derby.jdbc.EmbeddedDriver"))
			{
				try
				{
					// Uses the same URL form as getConnection, but with ";shutdown=true" in place
					// of ";create=true", for example "jdbc:derby:amcdb;shutdown=true".
					DriverManager.getConnection((AMC_DB.startsWith("jdbc:") ? AMC_DB : JDBC_URL + AMC_DB) + ";shutdown=true", userName, password);	
					AMC_LOGGER.info(AMCUtils.getTMSLogMessage("DB_CONNECTION_FACTORY.AMC_DB_SHUTDOWN"));
				}
				catch(SQLException se)
				{
					// Derby reports a successful single database shutdown with SQLState 08006.
					if(!"08006".equals(se.getSQLState()))
					{
						// Any other SQL state reaches the outer catch and is only logged, so this
						// method never throws to its caller.
						throw se;
					}
					AMC_LOGGER.info(AMCUtils.getTMSLogMessage("DB_CONNECTION_FACTORY.AMC_DB_SHUTDOWN"));
				}
			}
			
		}
		catch(Exception e)
		{
			AMC_LOGGER.log(Level.WARNING, AMCUtils.getTMSLogMessage("DB_CONNECTION_FACTORY.AMC_DB_SHUTDOWN_ERROR"), e);
		}
	}

	/**
	 * Thread to periodically clean up.
	 * The thread will periodically clean up entries in the AMC DB. At present this mean entries in the
	 * AM_LOGS and AM_RUN_HISTORY tables are cleared in this thread.
	 *
	 */
	private class DBThread implements Runnable
	{
		/**
		 * The first sweep runs as soon as the thread starts, then one after every 6-hour sleep;
		 * 1000*60*60*6 is 21,600,000 ms, well inside int range.
		 */
		public void run()
		{
			AMC_LOGGER.info(AMCUtils.getTMSLogMessage("DB_CONNECTION_FACTORY.DB_THREAD_CREATED"));
			while(! m_EXIT)
			{
				deleteOldRowsInAMLogs();
				try
				{
					Thread.sleep(1000 * 60 * 60 * 6); // 6 hours
				}
				catch(Exception e1)
				{
					// Do nothing
				}
			}
		}

		private void deleteOldRowsInAMLogs() 
		{
			Connection conn = null;
			PreparedStatement ps = null;
			PreparedStatement ps1 = null;
			
			
			// Re-read on every sweep, so a changed system property takes effect at the next sweep;
			// an unreadable value keeps 10.
			int numDaysToKeep = 10;
			try
			{
				numDaysToKeep = (new Integer(System.getProperty("com.ibm.di.amc.am.logrotate"))).intValue();
			}
			catch(Exception e)
			{
			}
			
			Calendar c = Calendar.getInstance();
			// The cutoff is now minus the kept days: with 10, any row stamped ten days ago or
			// earlier, to the millisecond, is deleted. 0 puts the cutoff at the present moment,
			// and a negative value moves it into the future, so every row goes.
			c.add(Calendar.DATE, (numDaysToKeep * -1));
			Timestamp ts = new Timestamp(c.getTimeInMillis());
			
			try
			{
				conn = getConnection();
				ps = conn.prepareStatement("DELETE FROM AM_RUN_HISTORY where TRIGGERED_TIME <= ?");
				ps.setTimestamp(1, ts);
				ps.executeUpdate();
				
				ps1 = conn.prepareStatement("DELETE FROM AM_LOGS where LOG_TIME <= ?");
				ps1.setTimestamp(1, ts);
				ps1.executeUpdate();
				
				// Both deletes commit together; if either fails, the rollback in the catch undoes
				// both.
				conn.commit();
			}
			catch(Exception e)
			{
				// The caught exception is not passed to the logger, so only this fixed text is
				// recorded.
				AMC_LOGGER.log(Level.WARNING, "Unable to delete rows from AM_LOGS or AM_RUN_HISTORY tables.");
				try
				{
					// When getConnection itself failed, conn is still null; the resulting
					// NullPointerException is swallowed by the inner catch.
					conn.rollback();
				}
				catch(Exception e1)
				{
					// Do nothing
				}
			}
			finally
			{
				AMCUtils.closeStatement(ps);
				AMCUtils.closeStatement(ps1);
				if(conn != null)
				{
					try
					{
						conn.close();
					}
					catch(Exception e2)
					{
						// Do nothing
					}
				}
			}
		}
	}
}
