/*
 * Runs a rule once a set time has passed since an AssemblyLine last stopped, unless it already ran
 * for that stop. createAMThread reads the AssemblyLine name and interval from the database, gets a
 * session for the config view, registers this object for di.al.stop events and starts a polling
 * thread on run. handleEvent records each stop and re-arms the rule; run wakes every quarter
 * interval, checks the elapsed time and calls triggerRule. killAMThread unregisters and clears
 * m_stayAlive, and the volatile fields carry state between the event and polling threads.
 */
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
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ALExecutionIntervalListener implements DIEventListener, AMThread,
		AMListenerInterface {
	private final Object mutextObj = new Object();

	private String m_ALName = null;
	private DIEventListener baseListener = null;
	private Session session = null;
	private Thread alExecThread = null;
	private String alExecRulename = null;
	private int amID = -1;
	private static final Logger logger = Logger.getLogger("com.ibm.di.amc.actionmanager");
	private String alExecConfigViewName;
	private int intervalPeriod;
	private int serverID = -1;
	private String configID = null;
	private int cvID;
	/**
	 * Set by createAMThread and used by killAMThread to unregister; stays null if createAMThread
	 * returned before registration.
	 */
	TDIEventListener tdiEventListener = null;
	private String triggerType;
	private String threadGroupName = null;

	public String getTriggerType() {
		return triggerType;
	}

	/**
	 * @return Returns the configID.
	 */
	public String getConfigID() {
		return configID;
	}

	/**
	 * @param configID
	 *            The configID to set.
	 */
	public void setConfigID(String configID) {
		this.configID = configID;
	}
	public int getCvID() {
		return cvID;
	}

	public void setCvID(int cvID) {
		this.cvID = cvID;
	}
	// Flag to say if rule has been already triggered since the last
	// AssemblyLine stop
	private volatile boolean hasRuleBeenAlreadyTriggered = true;
	/**
	 * Written in handleEvent before the volatile flag is cleared, so run, which reads the flag
	 * first, sees the new time. It is null until the first stop, and run never reads it then
	 * because the flag starts true.
	 */
	private Date m_lastALRun_StopTime = null;
	/**
	 * Cleared by killAMThread on another thread; run checks it after each sleep, so exit can take
	 * up to a quarter interval.
	 */
	private volatile boolean m_stayAlive = true;

	public ALExecutionIntervalListener() {
	}

	/**
	 * Only stop events whose config instance id equals configID count. Each one resets the stop
	 * time, so the interval runs from the latest stop, and re-arms the rule even if it already
	 * ran.
	 */
	public void handleEvent(DIEvent aEvent) throws DIException,
			RemoteException {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine(aEvent.toString());
		}
		if (aEvent.getType().equals("di.al.stop")
				&& aEvent.getConfigInstanceId().equals(configID)) {
			m_lastALRun_StopTime = new Date();
			hasRuleBeenAlreadyTriggered = false;
		}
	}

	/**
	 * @return Returns the serverID.
	 */
	public int getServerID() {
		return serverID;
	}

	/**
	 * @param serverID
	 *            The serverID to set.
	 */
	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public void triggerRule() {
		logger.log(Level.INFO, TMSUtil
						.getTMSMessage("AM.AL.EXEC.INTERVAL.LISTENER.RULE_TRIGGERED",
								alExecRulename));

		RuleExecutionManager rManager = new RuleExecutionManager();
		rManager.execute(amID, configID, session, alExecRulename,
						alExecConfigViewName);
	}

	/**
	 * Steps run in order: load the trigger row, get a session, register for stop events, start the
	 * thread. A database failure or a null session returns early, leaving no listener and no
	 * thread.
	 */
	public void createAMThread(int p_amID, int cvID, String ruleName,
			String configViewName, String p_configID, int p_serverID) {
		configID = p_configID;
		alExecRulename = ruleName;
		amID = p_amID;
		alExecConfigViewName = configViewName;
		serverID = p_serverID;

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		setTriggerType("SINCE_LAST_EXEC");
		try {
			conn = DBConnectionFactory.getConnection();
			pstmt = conn
					.prepareStatement("Select AL_NAME,TIME_VALUE,UNIT from AM_TGR_SINCE_LAST_EXEC where AM_RULE_ID=?");

			pstmt.setInt(1, amID);
			rs = pstmt.executeQuery();
			// Only the first row for the rule is read; with no row, m_ALName and intervalPeriod
			// keep their current values.
			if (rs.next()) {
				m_ALName = rs.getString(1);
				int time = rs.getInt(2);
				String unit = rs.getString(3);
				// Converts to seconds with case-sensitive codes: time 5 with unit h gives 5*60*60
				// = 18000. Any other unit string counts as seconds; a null unit throws and is
				// handled by the catch below.
				if (unit.equals("m"))
					intervalPeriod = time * 60; // In terms of Mins
				else if (unit.equals("h"))
					intervalPeriod = time * 60 * 60; // In terms of Hrs
				else if (unit.equals("D"))
					intervalPeriod = time * 60 * 60 * 24; // In terms of Days
				else
					intervalPeriod = time; // In terms of Secs
			}

		} catch (Exception ex) {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage(
					"AM.AL.EXEC.INTERVAL.LISTENER.UNABLE_TO_CREATE_AM_THREAD_BECAUSE_SERVER_DOWN",
					new String[] { amID + "", alExecRulename,
							alExecConfigViewName }), ex);
			return;
		} finally {
			DBConnectionFactory.closeResultSet(rs);
			DBConnectionFactory.closeStatement(pstmt);
			DBConnectionFactory.commitAndCloseConnection(conn);
		}

		// Session creation
		session = TDISessionGenerator.getInstance().getSessionForConfigView(
				cvID + "");
		if (session == null) {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage(
							"AM.AL.TERMINATE.LISTENER.UNABLE_TO_CREATE_AM_THREAD_BECAUSE_SERVER_DOWN",
					new String[] { amID + "", alExecRulename,
							alExecConfigViewName }));
			return;
		}

		String message1 = TMSUtil
				.getTMSMessage(
						"AM.AL.EXEC.INTERVAL.LISTENER.UNABLE_TO_CREATE_BASE_LISTENER",
						new String[] { amID + "", ruleName,
								configViewName });
		String message2 = TMSUtil
				.getTMSMessage(
						"AM.AL.EXEC.INTERVAL.LISTENER.UNABLE_TO_REGISTER_AL_STOP_LISTENER",
						new String[] { amID + "", ruleName,
								configViewName });

		// Register as listener for the AssemblyLine stop event
		tdiEventListener = new TDIEventListener();
		// Registration comes before the thread starts; a stop received in between only sets fields
		// the loop reads later, so it is not lost.
		tdiEventListener.registerListener(session, this, "di.al.stop",
				"AssemblyLines/" + m_ALName, message1, message2);

		initializeThread(ruleName);
		logger.info(TMSUtil.getTMSMessage("AM.AL.EXEC.INTERVAL.LISTENER.AM_THREAD_CREATED",new String[]{configID,m_ALName}));

	}
	/**
	 * The thread joins the caller's thread group and is named with THREAD_PREFIX, e.g. rule
	 * Nightly gives AM_THREAD_Nightly; this object is its Runnable.
	 */
	private void initializeThread(String threadName){
		ThreadGroup thGrp = Thread.currentThread().getThreadGroup();
		threadGroupName = thGrp.getName();
		alExecThread = new Thread(thGrp,this,AMThread.THREAD_PREFIX + threadName);
		alExecThread.start();
	}
	/**
	 * Unregisters first so no new stop events arrive, then stops the loop without interrupting the
	 * thread, which ends after its current sleep. An unregister failure is logged and the loop is
	 * still stopped.
	 */
	public void killAMThread() {
		logger.info(TMSUtil.getTMSMessage(
				"AM.AL.EXEC.INTERVAL.LISTENER.AM_THREAD_KILL",
							new String[] { amID + "", alExecRulename,
									alExecConfigViewName }));
		try{
			if(tdiEventListener != null)
				tdiEventListener.unregisterListener();
		}catch(Exception ex){
			logger.log(Level.SEVERE,
					TMSUtil.getTMSMessage("AM.ERROR_KILLING_THREAD",new String[]{ex.getMessage(), alExecRulename}),
					ex);	
		}
		m_stayAlive = false;
		
	}

	/**
	 * Example: intervalPeriod 600 wakes the loop every 150 s; the rule fires at the first wake
	 * more than 600000 ms after the stop, so between 600 and 750 s after it.
	 */
	public void run() {
		while (m_stayAlive) {
			try {
				// The long literal keeps intervalPeriod * 1000 from overflowing int for long
				// intervals.
				Thread.sleep(intervalPeriod * 1000L / 4); // Sleeping a quarter
															// of intervalPeriod
															// to make sure that
															// we are waking up
															// often.
			} catch (Exception ex) {
				// An interrupted sleep is logged and the loop goes on to its checks.
				logger.log(Level.SEVERE,TMSUtil.getTMSMessage("AM.ERROR_WHILE_STARTING_THREAD",new String[]{ex.getMessage(), alExecRulename}),ex);
			}
			// Checked again so a kill that lands during the sleep does not fire the rule.
			if (m_stayAlive) {
				if (hasRuleBeenAlreadyTriggered == false) {
					long elapsedMs = new java.util.Date().getTime()
							- this.m_lastALRun_StopTime.getTime();
					if (elapsedMs > (intervalPeriod * 1000L)) {
						logger
								.info(TMSUtil
										.getTMSMessage("AM.AL.EXEC.INTERVAL.LISTENER.AM_THREAD_TRIGGERING",
												new String[] {
														m_ALName,
														(elapsedMs / 1000L)
																+ "" }));
						// The flag is set before the rule runs, so one stop gives one trigger,
						// while a stop arriving during the run clears it again and re-arms.
						hasRuleBeenAlreadyTriggered = true;
						this.triggerRule();
					}
				} else {
					if (logger.isLoggable(Level.FINE))
						logger.fine(TMSUtil
								.getTMSMessage("AM.AL.EXEC.INTERVAL.LISTENER.AM_THREAD_ALREADY_INVOKED",
										new String[] { alExecRulename, m_ALName }));
				}
			}
		}
		logger.info(TMSUtil.getTMSMessage("AM.AL.EXEC.INTERVAL.LISTENER.EXITING_RULE",alExecRulename));
		
	}

	/**
	 * @return Returns the amID.
	 */
	public int getAmID() {
		return amID;
	}

	/**
	 * @param amID
	 *            The amID to set.
	 */
	public void setAmID(int amID) {
		this.amID = amID;
	}
	/**
	 * @param triggerType the triggerType to set
	 */
	public void setTriggerType(String triggerType) {
		this.triggerType = triggerType;
	}
	/**
	 * Valid only after createAMThread has started the thread; alExecThread is null before that.
	 */
	public String getThreadName() {
		return alExecThread.getName();
	}

	public String getThreadGroupName() {
		return threadGroupName;
	}

	
	/**
	 * Only exact MAX_PRIORITY and MIN_PRIORITY get their own labels; any other value, e.g. 7, is
	 * reported as normal.
	 */
	public String getThreadPriority() {
		int priority = alExecThread.getPriority();
		if(Thread.MAX_PRIORITY == priority)
			return MAX_PRIORITY_THREAD;
		else if( Thread.MIN_PRIORITY == priority )
			return MIN_PRIORITY_THREAD;
		return NORM_PRIORITY_THREAD;
	}

	public String getThreadState() {
		return alExecThread.getState().toString();
	}

}
