/*
 * Data bean behind the add-server form. The UserTaskManager fills the fields through the setters,
 * and choosing an authentication option enables or disables the Username and Password fields and
 * sets authMode. The "Button4" action runs testConnection, which opens a session with the current
 * host and port, and also with the credentials in "C" mode. verifyChanges saves the server through
 * addServer: it inserts the row, reads back the new SERVER_ID, reports "ADD" and commits. setUTM
 * must be called before the authentication selection or testConnection, because both use m_utm.
 */
package com.ibm.di.amc.consoleadm;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.DBConnectionFactory;
import com.ibm.di.amc.util.TDISessionFactory;
import com.ibm.di.api.remote.Session;
import com.ibm.di.api.remote.SessionFactory;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AddTDIServerBean implements TaskActionListener, DataBean {


	private static final Logger logger = Logger.getLogger("com.ibm.di.amc");

	private String m_sTDIServerName;

	private String m_sHostname;

	/**
	 * Kept as a double to match the DOUBLE PORT column; it is truncated to int only when a session
	 * is opened.
	 */
	private double m_dPort;

	/**
	 * Holds the chosen option; only element 0 is read.
	 */
	private String[] m_sAuthenticationModeSelection = new String[1];

	private String m_sUserName = null;

	private String m_sPassword = null;

	/**
	 * Written to the AUTH_TYPE column; it changes only through setAuthenticationModeSelection.
	 */
	private String authMode = "D";

	private UserTaskManager parentUTM = null;

	/**
	 * The UserTaskManager object for this panel.
	 */
	private UserTaskManager m_utm = null;

	private UserContext m_uc = null;

	/**
	 * Assigned again on each addServer call and closed in that call's finally block.
	 */
	private PreparedStatement insEntry;

	private Connection con;

	private SessionFactory m_SessionFactory;

	private SessionFactory m_TempSessionFactory;


	public void actionPerformed(TaskActionEvent event) {

		String actionId = event.getActionCommand();
		// Only "Button4" is handled; other commands are ignored.
		if (actionId.equals("Button4")) {
			testConnection();

		}
	}

	/**
	 * Sets the TDIServer name
	 * 
	 * @param newValue
	 */
	public void setTDIServerName(String newValue)
			throws IllegalUserDataException {
		m_sTDIServerName = newValue;
	}

	/**
	 * Gets the TDIServer name
	 * 
	 * @return A String representing the server name.
	 */
	public String getTDIServerName() {
		return m_sTDIServerName;
	}

	/**
	 * Sets the hostname.
	 * 
	 * @param newValue
	 * 
	 */
	public void setHostname(String newValue) throws IllegalUserDataException {
		m_sHostname = newValue;
	}

	/**
	 * Gets the hostname.
	 * 
	 * @return A String representing the hostname.
	 */
	public String getHostname() {
		return m_sHostname;
	}

	/**
	 * Sets the port Number .
	 * 
	 * @param newValue
	 * 
	 */
	public void setPort(double newValue) throws IllegalUserDataException {
		m_dPort = newValue;
	}

	/**
	 * Gets the port Number.
	 * 
	 * @return The port number.
	 */
	public double getPort() {
		return m_dPort;
	}

	public void setAuthenticationModeSelection(String[] newValue)
			throws IllegalUserDataException {

		m_sAuthenticationModeSelection = newValue;
		// "D" is certificate based, "C" uses user name and password
		if(m_sAuthenticationModeSelection[0].equals("CertificateBasedOption")) {
			m_utm.setEnabled("Username",false);
			m_utm.setEnabled("Password",false);
			
			authMode = "D";
			
		} else {
			// Any value other than "CertificateBasedOption" is treated as user name and password
			// mode.
			m_utm.setEnabled("Username",true);
			m_utm.setEnabled("Password",true);
			authMode = "C";
			
		}

	}

	public String[] getAuthenticationModeSelection() {
		return m_sAuthenticationModeSelection;
	}

	public void setUserName(String newValue) throws IllegalUserDataException {
		m_sUserName = newValue;
	}

	public String getUserName() {
		return m_sUserName;
	}

	public void setPassword(String newValue) throws IllegalUserDataException {
		m_sPassword = newValue;
	}

	public String getPassword() {
		return m_sPassword;
	}

	public void load() {
		// Sets these defaults so the form opens showing localhost and the session factory's
		// default port.
		m_sHostname = "localhost";
		m_dPort = TDISessionFactory.DEFAULT_PORT;
	}

	public void verifyChanges() throws IllegalUserDataException {

		// The server is added here, during verification, and save is left empty; on failure the
		// user sees an error and the exception signals that the data was not accepted.
		if (addServer() == false) {
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage(
					"SERVER_ADD_FAILED", m_uc.getLocale()), m_utm, m_uc
					.getLocale());
			throw new IllegalUserDataException();
		}

	}

	public void save() {

	}

	public Capabilities getCapabilities() {
		return null;
	}

	public void setUTM(UserTaskManager utm) {
		m_utm = utm;
	}

	public UserTaskManager getUTM() {
		return m_utm;
	}

	public UserContext getUserContext() {
		return m_uc;
	}

	public void setUserContext(UserContext uc) {
		m_uc = uc;
	}

	/**
	 * Registers the server in the server table and reports the addition
	 * with the generated server ID.
	 */
	public boolean addServer() {		
		// This flag decides both the rollback in the finally block and the return value.
		boolean failure = false;
		int nodeId = -1;
		// The new row's ID is taken as the highest SERVER_ID for this host and port; for example,
		// if rows with IDs 3 and 7 exist for that pair after the insert, nodeId is 7.
		String selectMaxId ="Select MAX(SERVER_ID) from  TDI_SERVER_MASTER" +
			" where HOST=? and PORT=?";
		
		ResultSet srchRS = null;
		PreparedStatement pstmt = null;

		try {
			con = DBConnectionFactory.getInstance().getConnection();

			insEntry = con.prepareStatement("INSERT INTO TDI_SERVER_MASTER "
					+ " ("
					+ "NAME, " 
					+ "HOST, " 
					+ "PORT, " 					
					+ "AUTH_TYPE, " 
					+ "USERNAME, " 
					+ "PASSWORD) VALUES (?,?, ?, ?, ?, ?)");

			insEntry.setString(1, m_sTDIServerName);
			insEntry.setString(2, m_sHostname);
			insEntry.setDouble(3, m_dPort);
			insEntry.setString(4, this.authMode);
			// The user name and password are inserted in every mode; getAllregisteredTDIServers
			// only returns them for "C" rows.
			insEntry.setString(5,m_sUserName);
			insEntry.setString(6,m_sPassword);

			insEntry.executeUpdate();
			
			pstmt = con.prepareStatement(selectMaxId);
			pstmt.setString(1, m_sHostname);
			pstmt.setDouble(2, m_dPort);

			srchRS = pstmt.executeQuery();
			if(srchRS.next()) {

				nodeId = srchRS.getInt(1);
			}
			else {
				failure = true;
				logger.warning(AMCUtils.getTMSLogMessage("ACTION_MANAGER.UNABLE_TO_OBTAIN_PRIMARY_KEY_FOR_ADDED_SERVER"));
			}

			if(!failure){

				try{
				// The "ADD" report comes before the commit, so if it throws, the flag is set and
				// the finally block rolls back the insert.
				AMCUtils.serverModified(nodeId, "ADD");
				con.commit();
				}
				catch(Exception exp){
				failure = true;
				
				}
				
				
			}
			

		} catch (Exception e) {
		
			failure = true;
			logger.log(Level.WARNING,"",e);
		} finally {
			// On failure the connection is rolled back first. Then the resources are closed and
			// commitAndCloseConnection runs whether or not the add succeeded.
			if (failure) {
				try {
					con.rollback();
				} catch (Exception exp) {
					logger.log(Level.WARNING,"",exp);
				}
			} 
			try {
				if (srchRS != null) srchRS.close();
				if (pstmt != null) pstmt.close();
				if (insEntry != null) insEntry.close();
				AMCUtils.commitAndCloseConnection(con);
			} catch (Exception e) {
				logger.log(Level.WARNING,"",e);
			}

		}

		// True only when the insert, the ID lookup, the report and the commit all succeeded.
		return !failure;

	}

	public void destroyContext() {

	}

	void testConnection() {

		Session sSession = null;

		// The form elements are stored before the fields are read, so the test works on the values
		// now on the form; the credential elements are stored only in "C" mode.
		m_utm.storeElement("Hostname");
		m_utm.storeElement("Port");

		if (authMode.equals("D")) {
			// intValue truncates the port, so 1099.0 becomes 1099.
			sSession = TDISessionFactory.getInstance().getSession(m_sHostname,
					(new Double(m_dPort)).intValue());

		} else {
			m_utm.storeElement("Username");
			m_utm.storeElement("Password");

			sSession = TDISessionFactory.getInstance().getSession(m_sHostname,
					(new Double(m_dPort)).intValue(), m_sUserName, m_sPassword);

		}

		// A null session is reported as not connected, and any session counts as success; nothing
		// is saved either way.
		if (sSession == null) {

			AMCUtils.showErrorMessage(AMCUtils
					.getTMSMessage("SERVER_STATUS_NOT_CONNECTED", m_uc
							.getLocale()), AMCUtils.getTMSLabel(
					"CONNECTION_ERROR", m_uc.getLocale()), m_utm);

		} else {

			AMCUtils.showStatusMessage(AMCUtils.getTMSLabel("SUCCESS_TITLE",
					m_uc.getLocale()), AMCUtils.getTMSMessage(
					"SERVER_STATUS_CONNECTED", m_uc.getLocale()), m_utm);

		}
	}

}
