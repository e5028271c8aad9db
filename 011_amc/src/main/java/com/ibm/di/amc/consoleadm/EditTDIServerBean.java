package com.ibm.di.amc.consoleadm;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.configadm.TDIServerInfoHolder;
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
import java.util.logging.Level;
import java.util.logging.Logger;

public class EditTDIServerBean implements TaskActionListener, DataBean {
	private static final Logger logger = Logger
			.getLogger("com.ibm.di.amc");

	private String m_sTDIServerName;
	private String m_sHostname;
	private double m_dPort;
	private String[] m_sAuthenticationModeSelection = new String[1];
	private String authMode = "D";
	private String m_sUserName;
	private String m_sPassword;
	private PreparedStatement updateEntry;
	private Connection conn;
	private UserTaskManager m_utm = null;
	private UserContext m_uc = null;
	private SessionFactory m_SessionFactory;
	private SessionFactory m_TempSessionFactory;
	TDIServerInfoHolder tdiServerInfoHolder;

	public EditTDIServerBean() {
		super();
	}

	/**
	 * setServerObject: used to pass shared server object
	 * 
	 * @param TDIServerInfoHolder
	 *            tdiServerInfoHolder
	 * 
	 */
	public void setServerObject(TDIServerInfoHolder tdiServerInfoHolder) {
		this.tdiServerInfoHolder = tdiServerInfoHolder;
	}

	/**
	 * actionPerformed: used to handle button click
	 * 
	 * @param TaskActionEvent
	 *            event
	 * 
	 */
	public void actionPerformed(TaskActionEvent event) {
		if (event.getActionCommand().compareTo("Button4") == 0)
			this.testConnection();

	}

	/**
	 * setTDIServerName
	 * 
	 * @exception IllegalUserDataException
	 */
	public void setTDIServerName(String sTDIServerName)
			throws IllegalUserDataException {
		m_sTDIServerName = sTDIServerName;
	}

	/**
	 * getTDIServerName
	 * 
	 * @return the TDI Server name specified in the add/edit page
	 * 
	 */
	public String getTDIServerName() {
		return m_sTDIServerName;
	}

	/**
	 * setHostname
	 * 
	 * @exception IllegalUserDataException
	 */
	public void setHostname(String sHostname) throws IllegalUserDataException {
		m_sHostname = sHostname;
	}

	/**
	 * getHostname
	 * 
	 * @return the TDI host name specified in the add TDI server page
	 * 
	 */
	public String getHostname() {
		return m_sHostname;
	}

	/**
	 * setPort
	 * 
	 * @exception IllegalUserDataException
	 */
	public void setPort(double dPort) throws IllegalUserDataException {
		m_dPort = dPort;
	}

	/**
	 * getPort
	 * 
	 * @return the TDI host port specified in the add TDI server page
	 * 
	 */
	public double getPort() {
		return m_dPort;
	}

	/**
	 * setAuthenticationModeSelection
	 * 
	 * @exception IllegalUserDataException
	 */
	public void setAuthenticationModeSelection(
			String[] saAuthenticationModeSelection)
			throws IllegalUserDataException {
		m_sAuthenticationModeSelection = saAuthenticationModeSelection;

		if (saAuthenticationModeSelection[0].equals("CertificateOption")) {
			m_utm.setEnabled("Username", false);
			m_utm.setEnabled("Password", false);
			authMode = "D";
		} else {
			m_utm.setEnabled("Username", true);
			m_utm.setEnabled("Password", true);
			authMode = "C";
		}
	}

	/**
	 * getAuthenticationModeSelection: Get the authentication method specified
	 * in add TDI server page
	 * 
	 * @return String[]
	 * 
	 */
	public String[] getAuthenticationModeSelection() {
		return m_sAuthenticationModeSelection;
	}

	/**
	 * setUserName
	 * 
	 * @exception IllegalUserDataException
	 */
	public void setUserName(String sUserName) throws IllegalUserDataException {
		m_sUserName = sUserName;
	}

	/**
	 * setUserContext: sets the user context of the current user
	 * 
	 * @param UserContext
	 *            uc the UserContext of the current user
	 * 
	 */
	public void setUserContext(UserContext uc) {
		m_uc = uc;
	}

	/**
	 * getUserName
	 * 
	 * @return the username to authenticate when adding TDI server
	 * 
	 */
	public String getUserName() {
		return m_sUserName;
	}

	/**
	 * setPassword
	 * 
	 * @exception IllegalUserDataException
	 */
	public void setPassword(String sPassword) throws IllegalUserDataException {
		m_sPassword = sPassword;
	}

	/**
	 * getPassword
	 * 
	 * @return the password specified in the add TDI server page
	 * 
	 */
	public String getPassword() {
		return m_sPassword;
	}

	/**
	 * load: Used to load the initial values into the panel from the shared
	 * server object.
	 */
	public void load() {
		setHostname(tdiServerInfoHolder.getHostname());
		setTDIServerName(tdiServerInfoHolder.getServerName());
		setPort(tdiServerInfoHolder.getPort());
		setUserName(tdiServerInfoHolder.getUserName());
		setPassword(tdiServerInfoHolder.getPassword());
		String authShortMode[] = new String[1];
		authShortMode[0] = tdiServerInfoHolder.getAuthType();
		if (authShortMode[0].equalsIgnoreCase("D")) {
			authShortMode[0] = "CertificateOption";
		} else {
			authShortMode[0] = "CustomOption";
		}
		setAuthenticationModeSelection(authShortMode);
	}

	/**
	 * save
	 */
	public void save() {
	}

	/**
	 * verifyChanges: stores the values entered on screen, defaults the host
	 * name to localhost and updates the server in the database.
	 * 
	 * @exception IllegalUserDataException
	 */
	public void verifyChanges() throws IllegalUserDataException {
		m_utm.storeAllElements();
		if (m_sHostname == null)
			m_sHostname = "localhost";
		if (!editServer())
			throw new IllegalUserDataException();
	}

	/**
	 * getCapabilities
	 * 
	 * @return always null
	 */
	public Capabilities getCapabilities() {
		return null;
	}

	/**
	 * setUTM
	 * 
	 * @param UserTaskManager
	 *            utm
	 * 
	 */
	public void setUTM(UserTaskManager utm) {
		m_utm = utm;
	}

	/**
	 * getUTM
	 * 
	 * @return UserTaskManager
	 * 
	 */
	public UserTaskManager getUTM() {
		return m_utm;
	}

	/**
	 * getUserContext
	 * 
	 * @return UserContext
	 * 
	 */
	public UserContext getUserContext() {
		return m_uc;
	}

	/**
	 * editServer: updates the server credentials in the database
	 * 
	 * @return boolean true if success
	 * 
	 */
	public boolean editServer() {
		boolean bRetVal = false;
		try {
			try {
				conn = DBConnectionFactory.getInstance().getConnection();
				updateEntry = conn
						.prepareStatement("UPDATE TDI_SERVER_MASTER SET NAME=? , HOST=?, PORT=?, AUTH_TYPE=?, USERNAME=?, PASSWORD=? WHERE SERVER_ID=?");

				updateEntry.setString(1, m_sTDIServerName);
				updateEntry.setString(2, m_sHostname);
				updateEntry.setDouble(3, m_dPort);
				updateEntry.setString(4, authMode);
				updateEntry.setString(5, m_sUserName);
				updateEntry.setString(6, m_sPassword);
				updateEntry.setInt(7, tdiServerInfoHolder.getServerID());
				updateEntry.executeUpdate();
				conn.commit();

				AMCUtils.serverModified(tdiServerInfoHolder.getServerID(),"UPDATE");

				bRetVal = true; // if we got this far, returning True
			} catch (Exception e) {
				logger.log(Level.WARNING, "", e);
				try {
					conn.rollback();
				} catch (Exception f) {
					f.printStackTrace();
				}
			}
		} finally {
			try {
				if (updateEntry != null)
					updateEntry.close();
				AMCUtils.commitAndCloseConnection(conn);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bRetVal;
	}

	/**
	 * testConnection: try to connect and log into the TDI server and
	 * display success or failure
	 * 
	 * @param none
	 * 
	 * @return none
	 */
	private void testConnection() {
		Session currentSession = null;

		try {

			m_utm.storeElement("Hostname");
			m_utm.storeElement("Port");

			if (authMode.equals("D")) {
				currentSession = TDISessionFactory.getInstance().getSession(
						m_sHostname, (new Double(m_dPort)).intValue());
			} else {
				m_utm.storeElement("Username");
				m_utm.storeElement("Password");
				currentSession = TDISessionFactory.getInstance().getSession(
						m_sHostname, (new Double(m_dPort)).intValue(),
						m_sUserName, m_sPassword);
			}
			if (currentSession == null)
				AMCUtils
						.showErrorMessage(
								AMCUtils.getTMSMessage(
										"SERVER_STATUS_NOT_CONNECTED", m_uc
												.getLocale()),
								AMCUtils.getTMSLabel("CONNECTION_ERROR", m_uc
										.getLocale()), m_utm);

			else
				AMCUtils.showStatusMessage(AMCUtils.getTMSLabel(
						"SUCCESS_TITLE", m_uc.getLocale()), AMCUtils
						.getTMSMessage("SERVER_STATUS_CONNECTED", m_uc
								.getLocale()), m_utm);
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);

		}
	}

}
