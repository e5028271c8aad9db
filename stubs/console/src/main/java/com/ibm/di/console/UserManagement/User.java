// Stand-in for the web console's logged-in user (its login store).
package com.ibm.di.console.UserManagement;

public class User {

	private String m_userName;
	private String m_userPasswd;

	public User(String userName, String userPasswd) {
		m_userName = userName;
		m_userPasswd = userPasswd;
	}

	public String getUserName() {
		return m_userName;
	}

	public String getUserPasswd() {
		return m_userPasswd;
	}
}
