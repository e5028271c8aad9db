// Stand-in for the web console framework's user context: the locale and the login object of the user.
package com.ibm.aui;

import java.util.Locale;

public class UserContext {

	private Locale m_locale;
	private Object m_userObject;

	public UserContext(Locale locale, Object userObject) {
		m_locale = locale;
		m_userObject = userObject;
	}

	public Locale getLocale() {
		return m_locale;
	}

	public Object getUserObject() {
		return m_userObject;
	}
}
