package com.ibm.di.amc.actionmanager;

import com.ibm.di.amc.util.TMSUtil;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.derby.drda.NetworkServerControl;

/**
 * Static holder for the connection settings. initialize must run before getConnection, because
 * AM_DB and the other fields stay null until it does.
 */
public class DBConnectionFactory {
	private final static String COPYRIGHT = "Licensed Materials - Property of Examplesoft \n"
			+ "(c) Copyright Examplesoft Corp. 2005, 2010     All Rights Reserved. \n"
			+ "US Government Users Restricted Rights - Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.\n";

	private final static String DERBY_DB = "DERBY";
	private final static String DERBY_EMBEDDED_DRIVER = "org.apache.derby.jdbc.EmbeddedDriver";
	private static String DB_TYPE;
	private static String AM_DB;
	private static String JDBC_DRIVER;
	private static String JDBC_URL;
	private static String JDBC_USER;
	private static String JDBC_PWD;
	private static String JDBC_SRV_HOST;
	private static String JDBC_SRV_PORT;

	/** The logging object for this class. */
	private static Logger logger = Logger
			.getLogger("com.ibm.di.amc.actionmanager");

	private static NetworkServerControl m_DerbyServer = null;

	/*
	 * This method initializes all the necessary parameters required to perform
	 * database actions
	 */
	public static synchronized void initialize(Properties amprop)
			throws Exception {
		DB_TYPE = amprop.getProperty("am.db.type");
		AM_DB = amprop.getProperty("com.ibm.di.amc.am.jdbc.database");
		JDBC_DRIVER = amprop.getProperty("com.ibm.di.amc.am.jdbc.driver");
		JDBC_URL = amprop.getProperty("com.ibm.di.amc.am.jdbc.urlprefix");
		JDBC_USER = amprop.getProperty("com.ibm.di.amc.am.jdbc.user");
		JDBC_PWD = amprop.getProperty("com.ibm.di.amc.am.jdbc.password");
		JDBC_SRV_HOST = amprop
				.getProperty("com.ibm.di.amc.am.jdbc.networkserver.host");
		JDBC_SRV_PORT = amprop
				.getProperty("com.ibm.di.amc.am.jdbc.networkserver.port");

		// The trim runs before the Derby check, so surrounding spaces in the driver name are
		// ignored there.
		JDBC_DRIVER = JDBC_DRIVER.trim();
		// If DERBY is used with a non-embedded driver, check that the
		// network server is reachable
		if (DERBY_DB.equalsIgnoreCase(DB_TYPE)
				&& !DERBY_EMBEDDED_DRIVER.equals(JDBC_DRIVER)) {
			// When the ping fails, startCS ends the process, so initialize never returns in that
			// case. The DB type is matched ignoring case, but the driver name must match exactly.
			startCS();
		}
		// Loading the driver class registers it with DriverManager before any connection is
		// requested.
		Class.forName(JDBC_DRIVER);
		createTables();
	}

	/*
	 * Applies am_tables.sql, statement by statement. A table or view (SQL state X0Y32) or synonym
	 * (X0Y68) that exists already is left as it is.
	 */
	private static void createTables() throws Exception {
		Connection conn = getConnection();
		Statement stmt = conn.createStatement();
		Scanner ddl = new Scanner(DBConnectionFactory.class.getResourceAsStream("am_tables.sql"), "UTF-8").useDelimiter(";");
		try {
			while (ddl.hasNext()) {
				String sql = ddl.next();
				if (sql.trim().length() == 0)
					continue;
				try {
					stmt.executeUpdate(sql);
				} catch (SQLException e) {
					if (!"X0Y32".equals(e.getSQLState()) && !"X0Y68".equals(e.getSQLState()))
						throw e;
				}
			}
		} finally {
			ddl.close();
			closeStatement(stmt);
			commitAndCloseConnection(conn);
		}
	}

	/*
	 * Pings the DERBY Network Server; exits the process if it cannot be reached.
	 */
	private static void startCS() {
		try {
			// A missing or non-numeric port makes parseInt throw. The catch below then exits the
			// process, just as for an unreachable server.
			m_DerbyServer = new NetworkServerControl(InetAddress
					.getByName(JDBC_SRV_HOST), Integer.parseInt(JDBC_SRV_PORT));
			// Ping should complete without any exception
			m_DerbyServer.ping();
			logger.info(TMSUtil
					.getTMSMessage("AM.DB.DERBY_NETWORK_SERVER_ALREADY_RUNNING"));
		} catch (Exception ee) {
			logger.log(Level.SEVERE, TMSUtil
					.getTMSMessage("AM.HANDLER.DERBY_START_FAILED"), ee);

			logger.log(Level.SEVERE, TMSUtil.getTMSMessage(
					"AMHANDLER.AM_EXITING", "1"));
			System.exit(1);
		}
	}

	/*
	 * Returns Database connection based on the configured values
	 * 
	 * @return Connection with auto commit set to false
	 * 
	 * @throws Exception if the database connection could not be created
	 */
	public static Connection getConnection() throws Exception {

		String database = AM_DB;
		String user = JDBC_USER;
		String password = JDBC_PWD;
		Connection conn;
		try {
			if (database.startsWith("jdbc:")) {
				conn = DriverManager.getConnection(database, user, password);
			} else {
				conn = DriverManager.getConnection(JDBC_URL + database
						+ ";create=false", user, password);
			}
		} catch (SQLException e) {
			SQLException err = e;
			logger.log(Level.SEVERE, TMSUtil.getTMSMessage(
					"DBCONNECTIONFACTORY_ERROR_CONNECTING_TO_DB", err
							.getMessage()), err);
			// The outer exception is logged, but the chained next exception is thrown in its place
			// when one exists.
			if (err.getNextException() != null)
				err = err.getNextException();
			throw err;
		}
		// Auto-commit is off, so callers must commit, normally through commitAndCloseConnection.
		conn.setAutoCommit(false);
		return conn;

	}

	/*
	 * Closes SQL Statement
	 */
	public static void closeStatement(Statement stmt) {
		try {
			if (stmt != null)
				stmt.close();
		} catch (SQLException sqe) {
			logger.log(Level.WARNING, TMSUtil
					.getTMSMessage("AM.HANDLER.CLOSE_STATEMENT_FAILED"), sqe);
		}

	}

	/*
	 * Closes a Resultset
	 */
	public static void closeResultSet(ResultSet rs) {
		try {
			if (rs != null)
				rs.close();
		} catch (SQLException sqe) {
			logger.log(Level.WARNING, TMSUtil
					.getTMSMessage("AM.HANDLER.CLOSE_RESULT_SET_FAILED"), sqe);
		}

	}

	/*
	 * Commits and closes a Connection
	 */
	public static void commitAndCloseConnection(Connection conn) {
		try {
			// An already closed connection is skipped. If commit fails, close is not attempted and
			// the failure is only logged.
			if (conn != null && !conn.isClosed()) {
				conn.commit();
				conn.close();
			}
		} catch (SQLException sqe) {
			logger.log(Level.WARNING, TMSUtil
					.getTMSMessage("AM.HANDLER.CONNECTION_CLOSE_FAILURE"), sqe);
		}

	}

}
