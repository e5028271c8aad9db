/*
 * Fills a server-details panel and offers a guarded shutdown. load() copies address, host name,
 * boot time, version and operating system from the remote Session's ServerInfo, and the port from
 * AMCMonitorManager by server ID. It then hides the shutdown button for every user except
 * "superadmin". Pressing that button asks for confirmation and shuts the server down through the
 * same Session. setUTM, setUserContext, setServerSession and setServerID must be called before
 * load().
 */
package com.ibm.di.amc.opstatus;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.api.remote.ServerInfo;
import com.ibm.di.api.remote.Session;
import com.ibm.di.console.UserManagement.User;
import com.ibm.di.console.UserManagement.UserManagement;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ServerInfoBean implements DataBean, TaskActionListener {
	
	private UserTaskManager m_utm;
	private UserContext m_userCtx;
	/**
	 * Used both to read server details and to perform the shutdown.
	 */
	private Session m_Session;
	private Logger logger = Logger.getLogger("com.ibm.di.amc");
	private String m_UserName;
	/**
	 * Used only to look up the port, which is not read from ServerInfo.
	 */
	private String m_ServerID;

	@Override
	public void verifyChanges() throws IllegalUserDataException {

	}

	@Override
	public void load() {
		// If any ServerInfo call fails, values set before it stay in the panel and the rest are
		// skipped; the error is logged at WARNING and the user check below still runs.
		try{
			ServerInfo serverInfo = m_Session.getServerInfo();
			m_utm.setValue("IPAddress", serverInfo.getIPAddress());
			m_utm.setValue("Port", AMCMonitorManager.getPort(m_ServerID));
			m_utm.setValue("Hostname", serverInfo.getHostName());
			m_utm.setValue("ServerBootTime", serverInfo.getServerBootTime().toString());
			m_utm.setValue("Version", serverInfo.getServerVersion());
			m_utm.setValue("OperatingSystem", serverInfo.getOperatingSystem());
		}
		catch(Exception e){
			logger.log(Level.WARNING, "", e);
		}
		
		//To disable shutdown server button if the user is not the superadmin
		UserManagement uMgmt = (UserManagement)m_userCtx.getUserObject();
		User userObj = (User)uMgmt.getObject("User");
		m_UserName = userObj.getUserName();
		// Exact, case-sensitive name match; every other user gets the button both disabled and
		// hidden.
		if(!m_UserName.equals("superadmin")){
			m_utm.setEnabled("shutdownBtn", false);
			m_utm.setShown("shutdownBtn", false);
		}

	}

	@Override
	public void save() {

	}

	@Override
	public Capabilities getCapabilities() {
		return null;
	}
	
	public void actionPerformed(TaskActionEvent actionevent) {
		
		String strCmd = actionevent.getActionCommand();
		// Only the shutdown button's command is handled; other commands are ignored.
		if(strCmd.equals("shutdownBtn")){
			shutdown();
		}
	}
	
	private void shutdown(){
		try{
			ServerInfo serverInfo = m_Session.getServerInfo();
			String params = serverInfo.getHostName();
			String ok = AMCUtils.getTMSLabel("OK", m_userCtx.getLocale());
			String cancel = AMCUtils.getTMSLabel("CANCEL", m_userCtx.getLocale());
			String confirmMsg = AMCUtils.getTMSMessage("SERVER_SHUTDOWN_WARNING",params, m_userCtx.getLocale());
			boolean isOkSelected = AMCUtils.getConfirmationWarning(ok, cancel, confirmMsg, m_utm,m_userCtx.getLocale());
			// Cancel leaves the server and button untouched. After a successful shutdown the
			// button is disabled so it cannot be pressed again.
			if(isOkSelected){
				m_Session.shutDownServer();
				String title = AMCUtils.getTMSLabel("SUCCESS_TITLE", m_userCtx.getLocale());
				String confirmMsg1 = AMCUtils.getTMSMessage("SHUTDOWN_SERVER_SUCCESS", m_userCtx.getLocale());
				AMCUtils.showStatusMessage(title, confirmMsg1, m_utm);
				m_utm.setEnabled("shutdownBtn", false);
			}
			
			
		}
		catch(Exception e){
			// A failure at any step, including fetching the host name for the prompt, is logged
			// and shown to the user, and the button stays enabled.
			String errorMsg = AMCUtils.getTMSMessage("SHUTDOWN_SERVER_FAILED", m_userCtx.getLocale());
			logger.log(Level.WARNING, errorMsg, e);
			
			AMCUtils.showErrorMessage(errorMsg, m_utm, m_userCtx.getLocale());
		}
	}

    public void setUTM(UserTaskManager utm) {
        m_utm = utm;
    }

    public void setUserContext(UserContext usercontext) {
    	m_userCtx = usercontext;
    }
    
    public void setServerSession(Session session){
    	m_Session = session;
    }
    
    public void setServerID(String serverID){
    	m_ServerID = serverID;
    }

}
