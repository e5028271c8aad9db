/*
 * Holds one registered server: ID, name, host, port, authentication type and credentials. The
 * no-argument constructor keeps the defaults of host "localhost", port 1099 and authentication
 * type "D", with empty user name and password. The full constructor and setAuthType both leave the
 * authentication type unchanged when given null or blank text. Objects are built from database
 * rows by AMCTDIServerManager.
 */
package com.ibm.di.amc.configadm;

/**
 * This class is place-holder class for TDI Server registration information stored 
 * in the database in AMC database.
 */
public class TDIServerInfoHolder {	

	private int m_ServerID;

	private String m_Name;

	private String m_Hostname = "localhost";

	private int  m_Port = 1099;

	private String m_AuthType = "D";

	private String m_UserName ="";

	private String m_Password ="";


	/**
	 * Leaves every field at its default, so the name is null and the ID is 0 until the setters are
	 * called.
	 */
	public TDIServerInfoHolder() {

	}

	public TDIServerInfoHolder(int serverID, String name, String hostName,
			int port, String authType, String username, String password) {
		super();
		m_ServerID = serverID;
		m_Name = name;
		m_Hostname = hostName;
		m_Port = port;
		// Every other argument is copied as given, but authType replaces the default "D" only if
		// it has non-blank text; for example "  " keeps "D".
		if(authType !=null && authType.trim().length()>0) {
			m_AuthType = authType;
		}

		m_UserName = username;
		m_Password = password;

	}

	public String getServerName() {
		return m_Name;
	}

	public String getPassword() {
		return m_Password;
	}

	public int getPort() {
		return m_Port;
	}

	public int getServerID() {
		return m_ServerID;
	}

	public String getUserName() {
		return m_UserName;
	}

	public String getHostname() {
		return m_Hostname;
	}

	public String getAuthType() {
		return m_AuthType;
	}

	public void setServerName(String name) {
		this.m_Name = name;
	}


	public void setPassword(String password) {
		this.m_Password = password;
	}


	public void setPort(int port) {
		this.m_Port = port;
	}


	public void setServerID(int id) {
		this.m_ServerID = id;
	}


	public void setUserName(String m_UserName) {
		this.m_UserName = m_UserName;
	}

	public void setHostname(String m_Hostname) {
		this.m_Hostname = m_Hostname;
	}

	public void setAuthType(String authType) {
		// Null or whitespace-only input is ignored, so a blank value keeps the current type
		// instead of clearing it.
		if(authType !=null && authType.trim().length()>0) {
			this.m_AuthType = authType;
		}
	}



}
