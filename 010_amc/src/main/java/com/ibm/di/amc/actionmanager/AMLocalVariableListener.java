/*
 * Fires a rule when a named local action manager variable is set to a configured value.
 * createAMThread reads the variable name and target value from AM_TGR_LOCAL_VARIABLES, gets a
 * session for the config view, starts a thread and registers as an observer of the matching
 * AMLocalVariable from AMHandler. The rule runs from update, on whichever thread calls setAmVar,
 * since Observable notifies observers on the calling thread; killAMThread removes the observer.
 */
package com.ibm.di.amc.actionmanager;

import com.ibm.di.amc.util.TMSUtil;
import com.ibm.di.api.remote.Session;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AMLocalVariableListener extends AMListenerBase implements
		AMThread,Observer {
	
	private String localAMName = null;
	/**
	 * Target value loaded in createAMThread; 0 if the rule has no row.
	 */
	private int localAMValue = 0;
	private String triggerType = null;
	private int cvID;
	private String configID = null;
	private int amID;
	private int serverID = 0;
	private Session session;
	private String ruleName = null;
	
	private String configViewName = null;
	private Thread amLocalAMListener = null;
	private String threadGroupName = null;
	private AMLocalVariable amLocalAMVar = null;
	private static final Logger logger = Logger.getLogger("com.ibm.di.amc.actionmanager");
	/**
	 * A database failure returns before the thread starts or the observer is added. If AMHandler
	 * holds no variable under the loaded name, nothing is observed and the rule never fires.
	 */
	public void createAMThread(int amID, int cvID, String ruleName,
			String configViewName, String configID, int serverID) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		setTriggerType("LOCAL_AM_VARIABLE");
		this.amID = amID;
		this.cvID = cvID;
		this.serverID = serverID;
		this.configID = configID;
		this.ruleName = ruleName;
		this.configViewName = configViewName;

		try {
			conn = DBConnectionFactory.getConnection();
			pstmt = conn
					.prepareStatement("Select AM_LOCAL_VAR_NAME, AM_LOCAL_VAR_VALUE FROM AM_TGR_LOCAL_VARIABLES where AM_RULE_ID=?");

			pstmt.setInt(1, amID);
			rs = pstmt.executeQuery();

			// Only the first row for the rule is used.
			if (rs.next()) {
				localAMName = rs.getString(1);
				localAMValue = rs.getInt(2);
			}

		} catch (Exception ex) {
			logger
					.log(Level.WARNING, TMSUtil.getTMSMessage (
									"AM.LOCAL.VARIABLE.LISTENER.UNABLE_TO_CREATE_AM_THREAD",
									new String[] { amID + "", ruleName,
											configViewName }), ex);
			return;
		} finally {
			DBConnectionFactory.closeResultSet(rs);
			DBConnectionFactory.closeStatement(pstmt);
			DBConnectionFactory.commitAndCloseConnection(conn);
		}

		// Session creation
		session = TDISessionGenerator.getInstance().getSessionForConfigView(
				cvID + "");

		initializeThread(ruleName); // Initiating the thread...

		// Addition of listener to the AMLocalVariable by the listener.
		amLocalAMVar = AMHandler
				.getDefinedLocalAMVariables().get(this.localAMName);

		if (null != amLocalAMVar) {
			amLocalAMVar.addObserver(this);
		}
	}
	

	public int getAmID() {
		return amID;
	}
	/**
	 * @return the configID
	 */
	public String getConfigID() {
		return configID;
	}


	/**
	 * @return the cvID
	 */
	public int getCvID() {
		return cvID;
	}

	public int getServerID() {
		return serverID;
	}

	public String getTriggerType() {
		return triggerType;
	}

	/**
	 * Only detaches the observer, so later value changes no longer fire the rule; the thread is
	 * left as it is.
	 */
	public void killAMThread() {
		if (null != amLocalAMVar) {
			amLocalAMVar.deleteObserver(this);
		}
	}

	private void wakeUp() {
	}

	/**
	 * This overload carries event data; the no-argument triggerRule comes from AMListenerBase and
	 * does nothing.
	 */
	public void triggerRule(EventDataHolder event) {
		logger.log(Level.INFO, TMSUtil.getTMSMessage("AM.LOCAL_AM.RULE_TRIGGERED", ruleName));

		RuleExecutionManager rManager = new RuleExecutionManager();
		rManager.execute(this.amID, this.configID, session, this.ruleName,
				configViewName, event);
	}

	/**
	 * Valid only after createAMThread has started the thread.
	 */
	public String getThreadName() {
		return amLocalAMListener.getName();
	}

	public String getThreadGroupName() {
		return threadGroupName;
	}

	
	public String getThreadPriority() {
		int priority = amLocalAMListener.getPriority();
		if(Thread.MAX_PRIORITY == priority)
			return MAX_PRIORITY_THREAD;
		else if( Thread.MIN_PRIORITY == priority )
			return MIN_PRIORITY_THREAD;
		return NORM_PRIORITY_THREAD;
	}

	public String getThreadState() {
		return amLocalAMListener.getState().toString();
	}

	public void run() {
		waitForNotification();
	}
	
	private void waitForNotification(){
	}

	/**
	 * arg1 is the string AMLocalVariable passes, so it parses as an int. Example: with
	 * localAMValue 3, setAmVar(3) runs the rule with "3" as event data, setAmVar(4) is ignored,
	 * and setting 3 again runs it again.
	 */
	public void update(Observable arg0, Object arg1) {
		EventDataHolder eventData = new EventDataHolder();
		int value = Integer.parseInt(String.valueOf(arg1));
		if (this.localAMValue == value) {
			eventData.setStringData(String.valueOf(arg1));
			triggerRule(eventData);
		}
	}
	/**
	 * @return the localAMName
	 */
	public String getLocalAMName() {
		return localAMName;
	}


	/**
	 * @param localAMName the localAMName to set
	 */
	public void setLocalAMName(String localAMName) {
		this.localAMName = localAMName;
	}
	/**
	 * @param triggerType the triggerType to set
	 */
	public void setTriggerType(String triggerType) {
		this.triggerType = triggerType;
	}
	/**
	 * Names the thread THREAD_PREFIX plus the rule name and places it in the caller's thread
	 * group; this object is its Runnable.
	 */
	private void initializeThread(String threadName){
		ThreadGroup thGrp = Thread.currentThread().getThreadGroup();
		threadGroupName = thGrp.getName();
		amLocalAMListener = new Thread(thGrp,this,AMThread.THREAD_PREFIX + threadName);
		amLocalAMListener.start();
	}
}
