// Stand-in for the web console framework's application base class: a panel class that the console
// opens for a logged-in user (m_userContext) and renders.
package com.ibm.ui.application;

import java.util.Hashtable;

import com.ibm.aui.UserContext;

public abstract class WebApplicationAdapter {

	protected UserContext m_userContext;

	public void setUserContext(UserContext userContext) {
		m_userContext = userContext;
	}

	public void render(String sessionId) {
	}

	public void init() {
	}

	public void destroy() {
	}

	public void setApplicationParms(Hashtable parms) {
	}

	public Hashtable getApplicationParms() {
		return null;
	}
}
