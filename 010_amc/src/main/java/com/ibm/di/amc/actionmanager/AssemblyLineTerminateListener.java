package com.ibm.di.amc.actionmanager;

import com.ibm.di.amc.util.TDIEventListener;
import com.ibm.di.amc.util.TMSUtil;
import com.ibm.di.api.DIEvent;
import com.ibm.di.api.DIException;
import com.ibm.di.api.remote.DIEventListener;
import com.ibm.di.api.remote.Session;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Fires its rule each time the named assembly line stops in this listener's configuration
 * instance. Events arrive through handleEvent, which runs the rule directly.
 */
public class AssemblyLineTerminateListener extends AMListenerBase implements DIEventListener, AMThread {
	private static final String COPYRIGHT = "Licensed Materials - Property of Acme \n"
		+ "(c) Copyright Acme Corp. 2005, 2010     All Rights Reserved. \n"
		+ "US Government Users Restricted Rights - Use, duplication or \n"
		+ "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n";
	private final Object mutextObj = new Object();
	/**
	 * TDI configuration instance id
	 */
	private String configInstanceID = null;
	/**
	 * Assembly line name
	 */
	private String aLName = null;
	/**
	 * base listener to hook with assembly line
	 */
	private DIEventListener baseListener = null;
	/**
	 * session with the TDI server
	 */
	private Session session = null;
	/**
	 * to create a separate thread for the assembly line that is being listenedIn
	 */
	private Thread alTerminateThread = null;
	/**
	 * AM rule name
	 */
	private String alTerminateRuleName = null;
	/**
	 * kill AM thread flag
	 */
	private boolean stayAlive = true;
	/**
	 * AM rule id
	 */
	private int amID = -1;
	/**
	 * server id
	 */
	private int serverID = -1;
	/**
	 * configuration id
	 */
	private String configID = null;
	/**
	 * configuration view id
	 */
	private int cvID;
	/**
	 * listener registered with the TDI server for assembly line events
	 */
	TDIEventListener tdiEventListener = null;
	/**
	 * to know the triggertype
	 */
	private String triggerType; 
	
	/**
	 * Thread group name
	 */
	private String threadGroupName;
	
	/**
	 * This method is to get trigger type
	 * @return
	 */
	public String getTriggerType() {
		return triggerType;
	}
	
	/**
	 * get configuration id
	 * @return
	 */
	public String getConfigID() {
		return configID;
	}
	/**
	 * set configuration id
	 * @param configID
	 */
	public void setConfigID(String configID) {
		this.configID = configID;
	}
	/**
	 * get configuration view id
	 */
	public int getCvID() {
		return cvID;
	}
	/**
	 * set configuration view id
	 * @param cvID
	 */
	public void setCvID(int cvID) {
		this.cvID = cvID;
	}
	/**
	 * get server id
	 * @return
	 */
	public int getServerID() {
		return serverID;
	}
	/**
	 * set server id
	 * @param serverID
	 */
	public void setServerID(int serverID) {
		this.serverID = serverID;
	}
	/**
	 * built-in logger object
	 */
	private static final Logger logger = Logger.getLogger("com.ibm.di.amc.actionmanager");
	/**
	 * configuration view name
	 */
	private String m_ConfigViewName;	
	/**
	 * handle assembly line terminate event
	 */
	public void handleEvent(DIEvent aEvent) throws DIException, RemoteException
	{
		EventDataHolder eventData = new EventDataHolder();
		eventData.setStringData(aEvent.toString());
		logger.fine(aEvent.toString());
		// Three filters must all pass before the rule fires: the event type, a matching
		// configuration instance and a matching assembly line name.
		if (aEvent.getType().equals("di.al.stop")) {
		String alID = null;
		String configInstance=aEvent.getConfigInstanceId();
		// configID must be non-null here, because only configInstance is checked for null.
		if (null != configInstance && configID.equals(configInstance))
		{
		if (null != aEvent.getId()) {
			// The id is expected as "AssemblyLines/<name>", the same form used at registration;
			// for example, "AssemblyLines/Load" yields "Load".
			String[] alSplit = aEvent.getId().split("/");
			alID = alSplit[1];
		}
		// With no event id, alID stays null and the rule does not fire, provided aLName is set.
		if (aLName.equals(alID)) {
			triggerRule(eventData);
		}
	}
	}
	}
	/**
	 * This method is used to trigger the rule
	 */
	public void triggerRule(EventDataHolder event) {
		logger.log(Level.INFO, TMSUtil.getTMSMessage("AM.AL.TERMINATE.LISTENER.RULE_TRIGGERED", alTerminateRuleName));
		RuleExecutionManager rManager = new RuleExecutionManager();
		// The event's string form reaches the rule through the data holder.
		rManager.execute(amID, configID, session, alTerminateRuleName, m_ConfigViewName, event);
	}
	/**
	 * create the AM thread
	 * @param p_amID
	 * @param cvID
	 * @param ruleName
	 * @param configViewName
	 * @param p_configID
	 * @param p_serverID
	 */
	public void createAMThread(int p_amID, int cvID, String ruleName, String configViewName, String p_configID,
			int p_serverID) {
		this.configID = p_configID;
		this.alTerminateRuleName = ruleName;
		this.amID = p_amID;
		this.m_ConfigViewName = configViewName;
		this.serverID = p_serverID;
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Set before the query, so the trigger type is known even when creation fails.
		setTriggerType("AL_TERMINATE");
		
		try {
			conn = DBConnectionFactory.getConnection();
			pstmt = conn.prepareStatement("Select " + "AL_NAME"
					+ " from " + "AM_TGR_AL_TERMINATE"
					+ " where AM_RULE_ID=?");
			pstmt.setInt(1, amID);
			rs = pstmt.executeQuery();

			if (rs.next()) {
				// When no row matches, aLName stays null and the listener registers for
				// "AssemblyLines/null".
				aLName = rs.getString(1);
			}
		} catch (Exception ex) {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage("AM.AL.TERMINATE.LISTENER.UNABLE_TO_CREATE_AM_THREAD", new String[] {amID+"",ruleName,configViewName}), ex);
			// No listener is registered and no thread is started. The finally block still commits
			// and closes the connection.
			return;
		} finally {
			DBConnectionFactory.closeResultSet(rs);
			DBConnectionFactory.closeStatement(pstmt);
			DBConnectionFactory.commitAndCloseConnection(conn);
		}
		// The session is needed both to register and later to execute the rule. Without it,
		// nothing is registered and no thread starts.
		session = TDISessionGenerator.getInstance().getSessionForConfigView(cvID+"");
		if (session == null) {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage("AM.AL.TERMINATE.LISTENER.UNABLE_TO_CREATE_AM_THREAD_BECAUSE_SERVER_DOWN", new String[] {amID+"",ruleName,configViewName}));
			return;
		}
		tdiEventListener = new TDIEventListener();
		String message1 =  TMSUtil.getTMSMessage("AM.AL.TERMINATE.LISTENER.UNABLE_TO_CREATE_BASE_LISTENER", new String[] {amID+"",ruleName,configViewName});
		String message2 =  TMSUtil.getTMSMessage("AM.AL.TERMINATE.LISTENER.UNABLE_TO_REGISTER_TERMINATE_LISTENER", new String[] {amID+"",ruleName,configViewName});
		
		// Registration happens before the thread starts, so stop events can be delivered before
		// the thread exists.
		tdiEventListener.registerListener(session, this, "di.al.stop", "AssemblyLines/"+aLName,message1,message2);
		initializeThread(ruleName);
		logger.info(TMSUtil.getTMSMessage("AM.AL.TERMINATE.LISTENER.AM_THREAD_CREATED", new String[] {configID,aLName}));
	}

	private void initializeThread(String threadName) {
		ThreadGroup thGrp = Thread.currentThread().getThreadGroup();
		threadGroupName = thGrp.getName();
		alTerminateThread = new Thread(thGrp, this, "AM_THREAD_"+threadName);
		alTerminateThread.start();
	}

	private void waitForNotification() {
	}

	private void wakeUp() {
	}

	/**
	 * kill AM thread
	 */
	public void killAMThread() {
		logger.info(TMSUtil.getTMSMessage("AM.AL.TERMINATE.LISTENER.AM_THREAD_KILL", new String[] {amID+"",alTerminateRuleName,m_ConfigViewName}));
		// Only unregisters from the server. A failure is logged and swallowed so the shutdown
		// still completes.
		try {
			if (tdiEventListener != null) {
				tdiEventListener.unregisterListener();
			}
		} catch (Exception ex) {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage("AM.ERROR_KILLING_THREAD", new String[]{ex.getMessage(),alTerminateRuleName}), ex);
		}
	}

	/**
	 * run method of thread
	 */
	public void run() {
		// No rule work happens on this thread; rules are executed from handleEvent.
		waitForNotification();
		logger.info(TMSUtil.getTMSMessage("AM.AL.TERMINATE.LISTENER.EXITING_RULE", alTerminateRuleName));
	}
	/**
	 * get AM id
	 * @return
	 */
	public int getAmID() {
		return this.amID;
	}
	/**
	 * set AM id
	 * @param amID
	 */
	public void setAmID(int amID) {
		this.amID = amID;
	}
	/**
	 * This method is to set the trigger type
	 * @param triggerType
	 */
	public void setTriggerType(String triggerType) {
		this.triggerType = triggerType;
	}
	/**
	 * This method is to get thread name
	 * @return
	 */
	public String getThreadName()
	{
		// Only valid after createAMThread has started the thread; before that, alTerminateThread
		// is null.
		return alTerminateThread.getName();
	}
	
	/**
	 * This method is to get Thread Group name
	 * @return
	 */
	public String getThreadGroupName(){
		return threadGroupName;
	}
	
	/**
	 * This method is to get thread priority
	 * @return
	 */
	public String getThreadPriority()
	{
		int priority = alTerminateThread.getPriority();
		// Any priority other than the two extremes, such as 7, is reported as NORM.
		if(Thread.MAX_PRIORITY==priority){
			return "MAX PRIORITY";
		} else if(Thread.MIN_PRIORITY==priority){
			return "MIN PRIORITY";
		} else {
			return "NORM PRIORITY";
		}	
	}
	/**
	 * This method is to get thread state
	 * @return
	 */
	public String getThreadState()
	{
		return alTerminateThread.getState().toString();
	}
}
