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
 * Fires its rule each time the named assembly line starts in this listener's configuration
 * instance. Events arrive through handleEvent, which runs the rule directly.
 */
public class AssemblyLineStartListener extends AMListenerBase implements AMThread, DIEventListener {
	private static final String COPYRIGHT = "Licensed Materials - Property of Acme \n"
			+ "(c) Copyright Acme Corp. 2005, 2010     All Rights Reserved. \n"
			+ "US Government Users Restricted Rights - Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n";
	private String configViewName = null;
	private String aLName = null;
	private Session session = null;
	private Thread alStartThread = null;
	private String alStartRuleName = null;
	private int amID = -1;
	private String configID = null;
	private int serverID = -1;
	private int cvID = -1;
	/**
	 * listener registered with the TDI server for assembly line events
	 */
	TDIEventListener tdiEventListener = null;
	/**
	 * trigger type
	 */
	private String triggerType;
	
	/**
	 * Thread group name
	 */
	private String threadGroupName;

	/**
	 * This method is used to get the trigger type.
	 * 
	 * @return
	 */
	public String getTriggerType() {
		return triggerType;
	}

	/**
	 * built-in logger for AM
	 */
	private static final Logger logger = Logger.getLogger("com.ibm.di.amc.actionmanager");

	/**
	 * run method
	 */
	public void run() {
		// No rule work happens on this thread; rules are executed from handleEvent.
		waitForNotification();
		logger.info(TMSUtil.getTMSMessage("AM.AL.START.LISTENER.EXITING_RULE", alStartRuleName));
	}

	/**
	 * handle DI assembly line event
	 */
	public void handleEvent(DIEvent p_event) throws DIException, RemoteException {
		EventDataHolder eventData = new EventDataHolder();
		eventData.setStringData(p_event.toString());
		logger.fine(p_event.toString());
		// Three filters must all pass before the rule fires: the event type, a matching
		// configuration instance and a matching assembly line name.
		if (p_event.getType().equals("di.al.start")) {
			String alID = null;
			String configInstance = p_event.getConfigInstanceId();
			// configID must be non-null here, because only configInstance is checked for null.
			if (null != configInstance && configID.equals(configInstance)) {
				if (null != p_event.getId()) {
					// The id is expected as "AssemblyLines/<name>", the same form used at
					// registration; for example, "AssemblyLines/Load" yields "Load".
					String[] alSplit = p_event.getId().split("/");
					alID = alSplit[1];
				}

				// With no event id, alID stays null and the rule does not fire, provided aLName is
				// set.
				if (aLName.equals(alID)) {
					triggerRule(eventData);
				}
			}
		}
	}

	/**
	 * This method is to create an AM thread for this listener
	 * 
	 * @param p_amID
	 * @param p_cvID
	 * @param ruleName
	 * @param p_configViewName
	 * @param p_configID
	 * @param p_serverID
	 */
	public void createAMThread(int p_amID, int p_cvID, String ruleName, String p_configViewName, String p_configID,
			int p_serverID) {
		alStartRuleName = ruleName;
		amID = p_amID;
		configViewName = p_configViewName;
		configID = p_configID;
		Connection conn = null;
		serverID = p_serverID;
		cvID = p_cvID;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// set the trigger type ON_AL_START
		setTriggerType("ON_AL_START");

		try {
			conn = DBConnectionFactory.getConnection();
			pstmt = conn.prepareStatement("Select " + "AL_NAME" + " from AM_TGR_AL_START" + " where AM_RULE_ID=?");
			pstmt.setInt(1, amID);
			rs = pstmt.executeQuery();
			// When no row matches, aLName stays null and the listener registers for
			// "AssemblyLines/null".
			if (rs.next()) {
				aLName = rs.getString(1);
			}
		} catch (Exception ex) {
			logger.log(	Level.WARNING,
					TMSUtil.getTMSMessage("AM.AL.START.LISTENER.UNABLE_TO_CREATE_AM_THREAD", new String[] { amID + "",
							ruleName, configViewName }), ex);
			return;
		} finally {
			DBConnectionFactory.closeResultSet(rs);
			DBConnectionFactory.closeStatement(pstmt);
			DBConnectionFactory.commitAndCloseConnection(conn);
		}
		// The session is needed both to register and later to execute the rule. Without it,
		// nothing is registered and no thread starts.
		session = TDISessionGenerator.getInstance().getSessionForConfigView(cvID + "");
		if (session == null) {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage("AM.AL.START.LISTENER.UNABLE_TO_CREATE_AM_THREAD_BECAUSE_SERVER_DOWN",
					new String[] { amID + "", ruleName, configViewName }));
			return;
		}
		tdiEventListener = new TDIEventListener();
		String message1 = TMSUtil.getTMSMessage("AM.AL.START.LISTENER.UNABLE_TO_CREATE_BASE_LISTENER", new String[] {
				amID + "", ruleName, configViewName });
		String message2 = TMSUtil.getTMSMessage("AM.AL.START.LISTENER.UNABLE_TO_REGISTER_TERMINATE_LISTENER", new String[] {
				amID + "", ruleName, configViewName });

		// Registration happens before the thread starts, so events can be delivered before the
		// thread exists.
		tdiEventListener.registerListener(session, this, "di.al.start", "AssemblyLines/"
				+ aLName, message1, message2);
		initializeThread(ruleName);
		logger.info(TMSUtil.getTMSMessage("AM.AL.START.LISTENER.AM_THREAD_CREATED", new String[] { configID, aLName }));
	}

	private void initializeThread(String threadName) {
		ThreadGroup thGrp =Thread.currentThread().getThreadGroup();
		threadGroupName = thGrp.getName();
		alStartThread = new Thread(thGrp,this, "AM_THREAD_"+threadName);
		alStartThread.start();
	}

	/**
	 * get AM id
	 * 
	 * @return
	 */
	public int getAmID() {
		return this.amID;
	}

	/**
	 * get configuration id
	 * 
	 * @return
	 */
	public String getConfigID() {
		return configID;
	}

	/**
	 * get configuration view id
	 * @return
	 */
	public int getCvID() {
		return 0;
	}

	/**
	 * get server id
	 * @return
	 */
	public int getServerID() {
		return serverID;
	}

	/**
	 * to kill the current AM thread
	 */
	public void killAMThread() {
		logger.info(TMSUtil.getTMSMessage("AM.AL.START.LISTENER.AM_THREAD_KILL", new String[] { amID + "", alStartRuleName,
				configViewName }));
		// Only unregisters from the server. A failure is logged and swallowed so the shutdown
		// still completes.
		try {
			if (tdiEventListener != null) {
				tdiEventListener.unregisterListener();
			}
		} catch (Exception ex) {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage("AM.ERROR_IN_KILL_THREAD", ex.getMessage()), ex);
		}
	}

	private void waitForNotification() {
	}

	private void wakeUp() {
	}

	/**
	 * This method is to execute the rule as the event has approached.
	 * 
	 * @param event
	 */
	public void triggerRule(EventDataHolder event) {
		logger.log(Level.INFO, TMSUtil.getTMSMessage("AM.AL.TERMINATE.LISTENER.RULE_TRIGGERED", alStartRuleName));
		RuleExecutionManager rManager = new RuleExecutionManager();
		// The event's string form reaches the rule through the data holder.
		rManager.execute(amID, configID, session, alStartRuleName, configViewName, event);
	}

	/**
	 * This method is to set the trigger type
	 * 
	 * @param triggerType
	 */
	public void setTriggerType(String triggerType) {
		this.triggerType = triggerType;
	}

	/**
	 * This method is to get thread name
	 * 
	 * @return
	 */
	public String getThreadName() {
		return alStartThread.getName();
	}

	/**
	 * This method is to get Thread Group name
	 * 
	 * @return
	 */
	public String getThreadGroupName(){
		return threadGroupName;
	}
	
	/**
	 * This method is to get thread priority
	 * 
	 * @return
	 */
	public String getThreadPriority() {
		int priority = alStartThread.getPriority();
		if (Thread.MAX_PRIORITY == priority) {
			return "MAX PRIORITY";
		} else if (Thread.MIN_PRIORITY == priority) {
			return "MIN PRIORITY";
		} else {
			return "NORM PRIORITY";
		}
	}

	/**
	 * This method is to get thread state
	 * 
	 * @return
	 */
	public String getThreadState() {
		return alStartThread.getState().toString();
	}

}
