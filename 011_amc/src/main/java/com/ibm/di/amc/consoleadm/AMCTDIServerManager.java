/*
 * Singleton that reads and deletes rows of TDI_SERVER_MASTER through connections from
 * DBConnectionFactory. getAllregisteredTDIServers turns each row, ordered by name, into a
 * TDIServerInfoHolder. deleteTDIServer first deletes every configuration view that refers to the
 * server through AMCConfigManager, then deletes the server row, then reports a "DEL" change
 * through AMCUtils.serverModified and commits, all on one connection. A failure at any of these
 * steps rolls that connection back and returns false. sql1 holds the table definition.
 */
package com.ibm.di.amc.consoleadm;

import com.ibm.di.amc.configadm.AMCConfigManager;
import com.ibm.di.amc.configadm.TDIServerInfoHolder;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.DBConnectionFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class manages the TDI servers registered with the Admin Console.
 */
public class AMCTDIServerManager {

	private static Logger AMC_LOGGER = Logger.getLogger("com.ibm.di.amc");

	/**
	 * Created lazily by getInstance and shared by all callers afterwards.
	 */
	private static AMCTDIServerManager m_amcTDIServerManager = null;

	/**
	 * SERVER_ID is an identity column assigned by the database, and NAME must be unique. PORT is a
	 * DOUBLE column, which the readers here fetch with getInt.
	 */
	public static String sql1 = "CREATE TABLE TDI_SERVER_MASTER "
			+ "(SERVER_ID INT NOT NULL GENERATED ALWAYS AS IDENTITY CONSTRAINT HOST_PORT_PK  PRIMARY KEY,"
			+ "NAME VARCHAR(100) NOT NULL UNIQUE,"
			+ "HOST VARCHAR(50)  NOT NULL,"
			+ "PORT DOUBLE NOT NULL,"
			+ "AUTH_TYPE VARCHAR(10),"
			+ "USERNAME VARCHAR(30), "
			+ "PASSWORD VARCHAR(30))";

	/**
	 * Has private to make singleton class.
	 */
	private AMCTDIServerManager() {

	}

	/**
	 * Factory method to return object of class
	 */
	public static synchronized AMCTDIServerManager getInstance() {
		// getInstance is synchronized, so callers that arrive together on the first use cannot
		// create two instances.
		if (m_amcTDIServerManager == null) {
			m_amcTDIServerManager = new AMCTDIServerManager();

			AMC_LOGGER.info(AMCUtils
					.getTMSLogMessage("AMC_TDI_SERVER_MANAGER.INSTANCE_OF_CLASS_CREATED"));
		}

		return m_amcTDIServerManager;
	}

	/**
	 * This method retrieve and return all the Registered TDI Sevrver
	 * Information.
	 */
	public Vector getAllregisteredTDIServers() {
		Vector vServerInfo = new Vector();
		String sSQL = "Select SERVER_ID,NAME, HOST, PORT, AUTH_TYPE, USERNAME, PASSWORD" 
			+ " from TDI_SERVER_MASTER ORDER BY NAME"; 

		Connection conn = null;
		Statement searchServerStmt = null;
		ResultSet srvSrchResultSet = null;

		try {

			conn = DBConnectionFactory.getInstance().getConnection();
			searchServerStmt = conn.createStatement();
			srvSrchResultSet = searchServerStmt.executeQuery(sSQL);
			TDIServerInfoHolder rawSrvInfo = null;
			String userName="";
			String userPwd="";

			int serverID =-1;
			String temp = "";
			String sAuthType="";
			while (srvSrchResultSet.next()) {

				// Columns are read by position, in the order of the SELECT list: ID, name, host,
				// port, auth type, user name, password.
				serverID = srvSrchResultSet.getInt(1);
				temp = srvSrchResultSet.getString(2);
				String host = srvSrchResultSet.getString(3);				
				int port = srvSrchResultSet.getInt(4);				
				sAuthType = srvSrchResultSet.getString(5);

				// credentials are only kept for servers using user/password authentication
				if(sAuthType.equals("C")) {
					userName = srvSrchResultSet.getString(6);
					userPwd = srvSrchResultSet.getString(7);	
					
				} else {
					// Rows whose type is not "C" get empty strings instead of the stored columns.
					// The values are reset for each row, so one server's credentials never carry
					// over to the next.
					userName ="";
					userPwd="";
				}

				rawSrvInfo = new TDIServerInfoHolder(serverID,temp,
						host, port,sAuthType,userName,userPwd);
				vServerInfo.add(rawSrvInfo);
			}

		} catch (Exception exp) {
			// The error is logged and the vector is still returned with only the rows read before
			// the failure; a failure before the first row gives an empty vector.
			AMC_LOGGER.log(Level.WARNING,"",exp);

		} finally {
			// Closes the result set, then the statement, and finally commits and closes the
			// connection.
			AMCUtils.closeResultSet(srvSrchResultSet);
			AMCUtils.closeStatement(searchServerStmt);
			AMCUtils.commitAndCloseConnection(conn);
		}

		return vServerInfo;

	}

	/**
	 * Issue a SQL statement to delete entry from server registration table for
	 * the server ID recieved as parameter
	 * 
	 * @param srvID
	 *            the integer value of server ID to be searched in the table for
	 *            deletion.
	 */
	public synchronized boolean deleteTDIServer(int srvID) {

		// Looks up every configuration view bound to the server so that the views can be deleted
		// before the server row that they refer to.
		String sql = "Select CV_ID from CONFIG_VIEW_MASTER where SERVER_ID=?";	

		Connection conn = null;
		PreparedStatement pstmt = null;

		try {

			conn = DBConnectionFactory.getInstance().getConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, srvID);
			ResultSet rs = pstmt.executeQuery();
			
			while (rs.next()) {

				String id = rs.getString(1);
				// The first view that fails to delete stops the loop: the connection is rolled
				// back and closed, and false is returned before the server row is touched.
				if (!AMCConfigManager.getInstance().deleteConfigView(id)) {
					AMCUtils.closeResultSet(rs);
					conn.rollback();
					AMCUtils.commitAndCloseConnection(conn);
					return false;
				}
			}
			AMCUtils.closeResultSet(rs);
			AMCUtils.closeStatement(pstmt);

			// The server row is deleted only after every view has been deleted.
			pstmt = conn
					.prepareStatement("Delete from TDI_SERVER_MASTER where SERVER_ID=?");

			pstmt.setInt(1, srvID);
			pstmt.executeUpdate();

		} catch (Exception exp) {
			AMC_LOGGER
					.log(
							Level.WARNING,
							AMCUtils
									.getTMSLogMessage("AMC_TDI_SERVER_MANAGER.ERROR_DELETING_SERVER"),
							exp);
			// An error from rollback itself is ignored, so the connection is still closed and
			// false is still returned.
			try {
				conn.rollback();
			} catch (Exception exp1) {
				

			}
			AMCUtils.commitAndCloseConnection(conn);
			return false;

		} finally {

			// The finally block runs on every exit, including the returns above, and closes
			// whichever statement pstmt refers to at that moment; on success conn stays open for
			// the notification step.
			AMCUtils.closeStatement(pstmt);
		}

		// Update AMCServerInfo with DELETED operation for ServerID passed

		try {
			// The change is reported before commit, so an exception here rolls back this
			// connection's deletes and the method returns false.
			AMCUtils.serverModified(srvID, "DEL");
			conn.commit();
		} catch (Exception exp) {
			AMC_LOGGER.log(Level.WARNING,"",exp);				
			try {
				conn.rollback();
			} catch (Exception exp1) {
			}
			AMCUtils.commitAndCloseConnection(conn);
			return false;
		}

		AMCUtils.commitAndCloseConnection(conn);
		return true;
	}
	
}
