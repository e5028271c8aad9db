package com.ibm.di.amc.actionmanager;

import com.ibm.di.amc.util.AMUtils;
import com.ibm.di.amc.util.TMSUtil;
import com.ibm.di.api.remote.Session;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Polls the server behind one configuration view and fires its rule when that server stops
 * answering. After firing, the thread stops and removes itself from the thread holder.
 */
public class APIFailureListener implements AMThread, AMListenerInterface {
	private static final String COPYRIGHT = "Licensed Materials - Property of Acme \n"
			+ "(c) Copyright Acme Corp. 2005, 2010     All Rights Reserved. \n"
			+ "US Government Users Restricted Rights - Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n";
	private final Object mutextObj = new Object();
	/**
	 * session
	 */
	private Session session = null;
	/**
	 * API failure AM thread
	 */
	private Thread apiFailThread = null;
	/**
	 * AM rule name
	 */
	private String apiFailRuleName = null;
	/**
	 * AM rule id for API failure
	 */
	private int amID = -1;
	/**
	 * flag to kill AM thread for API failure
	 */
	private volatile boolean stayAlive = true;
	/**
	 * built-in logger for AM
	 */
	private static final Logger logger = Logger.getLogger("com.ibm.di.amc.actionmanager");
	/**
	 * configuration view name
	 */
	private String apiFailConfigViewName;
	/**
	 * server id
	 */
	private int serverID = -1;
	/**
	 * configuration view id
	 */
	private int cvID;
	/**
	 * AM configuration id
	 */
	private String configID = null;
	/**
	 * Polling interval to check for the TDI Server is up
	 */
	private int sleepInterval = -1;
	/**
	 * to know the Trigger type
	 */
	private String triggerType;
	
	/**
	 * Thread group name
	 */
	private String threadGroupName;
	
	/**
	 * This method is used to return the trigger type
	 * 
	 * @return
	 */
	public String getTriggerType() {
		return triggerType;
	}

	private boolean hasRuleBeenTriggered = false;

	/**
	 * This method is to execute the rule as the API failure is occured.
	 */
	public void triggerRule() {
		logger.info(TMSUtil.getTMSMessage("AM.AL.SERVER.API.FAILURE.RULE_TRIGGERED", apiFailRuleName));
		RuleExecutionManager rManager = new RuleExecutionManager();
		rManager.execute(amID, configID, session, apiFailRuleName, apiFailConfigViewName);
		// Runs after the rule has executed once. The loop sees stayAlive false at its next check
		// and exits.
		killAMThread();
		// remove the rule entry from the thread holder
		Vector ruleDeleted = new Vector();
		// The thread holder is keyed by the rule id as a string; for example, rule 42 is removed
		// as "42".
		ruleDeleted.add(String.valueOf(amID));
		AMHandler.updateThreadHolder(ruleDeleted, false);
	}

	/**
	 * This method is to create a AM thread
	 * 
	 * @param p_amID
	 * @param p_cvID
	 * @param ruleName
	 * @param configViewName
	 * @param p_configID
	 * @param p_serverID
	 */
	public void createAMThread(int p_amID, int p_cvID, String ruleName, String configViewName, String p_configID,
			int p_serverID) {
		configID = p_configID;
		this.apiFailRuleName = ruleName;
		this.amID = p_amID;
		this.apiFailConfigViewName = configViewName;
		this.cvID = p_cvID;
		this.serverID = p_serverID;
		// set the trigger type SERVER_API_FAILURE
		setTriggerType("SERVER_API_FAILURE");

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// If the query throws, no thread is started, and the finally block still commits and
		// closes the connection. With no matching row, sleepInterval stays -1 and run uses its
		// default.
		try {
			conn = DBConnectionFactory.getConnection();
			pstmt = conn.prepareStatement("Select " + "POLLING_INTERVAL,UNIT" + " from " + "AM_TGR_SERVER_API_FAILURE"
					+ " where AM_RULE_ID=?");
			pstmt.setInt(1, amID);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				int pollingInterval = rs.getInt(1);
				String time_unit = rs.getString(2);
				sleepInterval = AMUtils.getTimeIntervalInSecs(pollingInterval, time_unit);
			}
		} catch (Exception ex) {
			logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AM.API_FAILURE.LISTENER.UNABLE_TO_CREATE_AM_THREAD", ex
					.getMessage()), ex);
			return;
		} finally {
			DBConnectionFactory.closeResultSet(rs);
			DBConnectionFactory.closeStatement(pstmt);
			DBConnectionFactory.commitAndCloseConnection(conn);
		}
		session = TDISessionGenerator.getInstance().getSessionForConfigView(cvID + "");
		// A server that is down at creation time means no polling thread is started for this rule.
		if (session == null) {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage(	"AM.API_FAILURE.LISTENER.UNABLE_TO_CREATE_AM_THREAD_BECAUSE_SERVER_DOWN",
							new String[] { amID + "", apiFailRuleName, apiFailConfigViewName }));
			return;
		}
		initializeThread(ruleName);
		logger.info(TMSUtil.getTMSMessage("AM.AL.SERVER.API.FAILURE.AM_THREAD_CREATED",
				new String[] { configID }));
	}

	private void initializeThread(String threadName) {
		ThreadGroup thGrp =Thread.currentThread().getThreadGroup();
		threadGroupName = thGrp.getName();
		// The thread joins the caller's thread group and is named after the rule; for example,
		// rule "Nightly" gives "AM_THREAD_Nightly".
		apiFailThread = new Thread(thGrp,this, "AM_THREAD_"+threadName);
		apiFailThread.start();
	}

	/**
	 * kill API failure AM thread
	 */
	public void killAMThread() {
		logger.info(TMSUtil.getTMSMessage("AM.AL.SERVER.API.FAILURE.AM_THREAD_KILL", new String[] { amID + "",
				apiFailRuleName, apiFailConfigViewName }));
		// This does not interrupt a sleeping thread, so the loop ends up to one polling interval
		// later.
		stayAlive = false;
	}

	/**
	 * run method of thread
	 */
	public void run() {
		boolean trigger = false;
		// Covers both a missing row (-1) and a configured interval that is zero or negative.
		if (sleepInterval <= 0) {
			// default polling interval of two minutes
			sleepInterval = 2 * 60;
		}
		while (stayAlive) {
			try {
				// sleepInterval is in seconds; for example, 120 becomes 120000 ms.
				Thread.sleep(sleepInterval * 1000L);
			} catch (Exception ex) {
				// An interrupted sleep is only logged. The loop carries on and rechecks stayAlive.
				logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AM.ERROR_WHILE_STARTING_THREAD", new String[] {
						ex.getMessage(), apiFailRuleName }), ex);
			}
			if (stayAlive) {
				// Cleared on each pass so that a session from an earlier pass cannot hide a failed
				// lookup.
				session = null;
				trigger = false;
				try {
					// get the session
					session = TDISessionGenerator.getInstance().getSessionForConfigView(cvID + "");
				} catch (Exception ex) {
					trigger = true;
				}
				if (session == null) {
					trigger = true;
				} else {
					try {
						// A session without server info counts as a failure, the same as a null
						// session or any exception.
						if (session.getServerInfo() == null) {
							trigger = true;
						} else {
							trigger = false;
						}
					} catch (Exception ex) {
						trigger = true;
					}
				}
				if (trigger) {
					// Fires once per outage; the flag resets as soon as the server answers again.
					if (!hasRuleBeenTriggered) {
						triggerRule();
						hasRuleBeenTriggered = true;
					}
				} else {
					hasRuleBeenTriggered = false;
				}
			}
		}// end of while
		logger.info(TMSUtil.getTMSMessage("AM.AL.SERVER.API.FAILURE.EXITING_RULE", apiFailRuleName));
	}

	/**
	 * get server id
	 * 
	 * @return
	 */

	public int getServerID() {
		return serverID;
	}

	/**
	 * set server id
	 * 
	 * @param serverID
	 */
	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	/**
	 * getAmID
	 */
	public int getAmID() {
		return this.amID;
	}

	/**
	 * set AM ID
	 * 
	 * @param amID
	 */
	public void setAmID(int amID) {
		this.amID = amID;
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
	 * set configuration id
	 * 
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
	 * 
	 * @param cvID
	 */
	public void setCvID(int cvID) {
		this.cvID = cvID;
	}

	/**
	 * This method is used to set the trigger type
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
		// Only valid after createAMThread has started the thread; before that, apiFailThread is
		// null.
		return apiFailThread.getName();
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
		int priority = apiFailThread.getPriority();
		// Any priority other than the two extremes, such as 7, is reported as NORM.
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
		return apiFailThread.getState().toString();
	}
}
