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
 * This Class implements the DI Event Listener Interface. This Class provides a
 * implementation for the abstract method handleEvent of DIEventListener
 * interface
 * 
 */

public class EventTriggeredListener extends AMListenerBase implements DIEventListener, AMThread {

	private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft \n"
			+ "(c) Copyright Examplesoft Corp. 2005, 2010     All Rights Reserved. \n"
			+ "US Government Users Restricted Rights - Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.\n";    
	
	final private Object mutextObj = new Object();

	private String configID = null;

	private String aLName = null;

	private DIEventListener baseListener = null;

	private Session session = null;

	private Thread eventTrigThread = null;

	private String eventTrigRuleName = null;

	private int amID = -1;
	
	private int cvID = -1;

	/** The logging object for this class. */
	private static final Logger logger = Logger
			.getLogger("com.ibm.di.amc.actionmanager");

	private String eventTrigConfigViewName;
	
	private String eventType;

	private String eventSource;
	
	TDIEventListener tdiEventListener = null;
	
	private String triggerType;
	
	private String threadGroupName;
	
	private String m_EventData;

	public String getTriggerType() {
		return triggerType;
	}


	public String getConfigID() {
		return configID;
	}


	public void setConfigID(String configID) {
		this.configID = configID;
	}


	public int getCvID() {
		return cvID;
	}


	public void setCvID(int cvID) {
		this.cvID = cvID;
	}


	public int getServerID() {
		return serverID;
	}


	public void setServerID(int serverID) {
		this.serverID = serverID;
	}


	private int serverID = -1;
	
	/**
	 * This method is invoked whenever an event is delivered to the listener
	 * by the session which is created in createAMThread method. The rule is
	 * triggered if the event source and, when configured, the event data
	 * match.
	 * 
	 */
	public void handleEvent(DIEvent aEvent) throws DIException,
			RemoteException {
		EventDataHolder eventData = new EventDataHolder();
		eventData.setStringData(aEvent.toString());
		if (logger.isLoggable(Level.FINE))
		logger.fine( aEvent.toString());
		// "*" accepts any source. Otherwise the event id must end with the configured source.
		// Blank sources were turned into "*" in createAMThread.
		if("*".equals(eventSource) || (eventSource != null && aEvent.getId().endsWith(eventSource))){
		// Event data filters only when a non-blank value is configured. Then the event data must
		// equal it exactly.
		if(m_EventData!=null && m_EventData.trim().length()>0){
			if(aEvent.getData().equals(m_EventData))
			triggerRule(eventData);
			else
				logger.info(TMSUtil.getTMSMessage("AM.EVENT.LISTENER.THREAD.RULE_NOT_TRIGGERED_SINCE_EVENT_DATA_NOT_MATCHED", eventTrigRuleName));
		}
		else { 
			triggerRule(eventData);
		}
		}
		else  
			logger.info(TMSUtil.getTMSMessage("AM.EVENT.LISTENER.THREAD.RULE_NOT_TRIGGERED_SINCE_EVENT_SOURCE_NOT_MATCHED", eventTrigRuleName));
		
			
	}

	public void triggerRule(EventDataHolder event) {
		logger.log(Level.INFO, TMSUtil.getTMSMessage(
				"AM.EVENT.LISTENER.THREAD.RULE_TRIGGERED",
				eventTrigRuleName));
		
		// A new manager is made for each event, and the rule runs on the thread that called
		// handleEvent.
		RuleExecutionManager rManager = new RuleExecutionManager();
		rManager.execute(amID, configID, session, eventTrigRuleName, eventTrigConfigViewName, event);
	}
	
	/**
	 * This method creates the AMThread and registers the listener for the AM
	 * id. It also registers the listener and spawns the Event Trigger
	 * thread
	 * 
	 * @param p_amID
	 * @param p_ruleName
	 * @param p_configViewName
	 * @param p_configID
	 */
	public void createAMThread(int p_amID, int p_cvID, String p_ruleName, String p_configViewName,
			String p_configID, int p_serverID) {

		// These are set before the lookup so the failure messages below can name the rule and
		// config view.
		configID = p_configID;
		eventTrigRuleName = p_ruleName;
		amID = p_amID;
		eventTrigConfigViewName = p_configViewName;
		serverID = p_serverID;
		cvID = p_cvID;
		/*
		 * Get the event details for corresponding AM ID
		 */
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		setTriggerType("EVENT_RECEIVE");
		try {
			conn = DBConnectionFactory.getConnection();
			pstmt = conn.prepareStatement("Select EVENT_TYPE,EVENT_SOURCE,EVENT_DATA from AM_TGR_EVENT_RECEIVE where AM_RULE_ID=?");
			pstmt.setInt(1, amID);
			rs = pstmt.executeQuery();
			// Only the first row for the rule id is used. A blank or null type or source becomes
			// the "*" wildcard.
			if(rs.next()) {
				eventType = rs.getString(1);
				eventSource = rs.getString(2);
				m_EventData = rs.getString(3);
				if(eventType==null || eventType.trim().length()<=0)
					eventType = "*";
				if(eventSource==null || eventSource.trim().length()<=0)
					eventSource = "*";
			}
		} catch (Exception ex) {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage("AM.EVENT.LISTENER.THREAD.UNABLE_TO_CREATE_AM_THREAD", new String[] { amID+"", eventTrigRuleName, eventTrigConfigViewName}),ex);
			// On lookup failure no listener is registered and no thread starts. The finally block
			// still releases the result set, statement and connection, in that order.
			return;
		}finally {
			DBConnectionFactory.closeResultSet(rs);
			DBConnectionFactory.closeStatement(pstmt);
			DBConnectionFactory.commitAndCloseConnection(conn);
		}
		
		// The session is looked up by the config view id in text form. Without a session nothing
		// is registered.
		session = TDISessionGenerator.getInstance().getSessionForConfigView(cvID + "");
				if (session == null) {
					logger.warning(TMSUtil.getTMSMessage(
							"AM.EVENT.LISTENER.THREAD.UNABLE_TO_CREATE_AM_THREAD_BECAUSE_SERVER_DOWN",
							new String[] { amID+"", eventTrigRuleName, eventTrigConfigViewName}));
					return;

				}


		String message1 = TMSUtil.getTMSMessage("AM.EVENT.LISTENER.THREAD.UNABLE_TO_CREATE_BASE_LISTENER", new String[] { amID+"", eventTrigRuleName, eventTrigConfigViewName});
		String message2 = TMSUtil.getTMSMessage("AM.EVENT.LISTENER.THREAD.UNABLE_TO_REGISTER_EVENT_LISTENER", new String[] { amID+"", eventTrigRuleName, eventTrigConfigViewName});
		
		tdiEventListener = new TDIEventListener();
		// The listener is registered for the configured event type. The two prepared messages are
		// given for its creation and registration failures.
		tdiEventListener.registerListener(session, this, eventType, "*", message1, message2);
				 
		// This initializes and starts the AM thread for this rule
		initializeThread(p_ruleName);
		logger.info(TMSUtil.getTMSMessage("AM.EVENT.LISTENER.THREAD.AM_THREAD_CREATED",new String[] {configID, aLName}));
	}

	/**
	 * This Method intializes the thread and starts the corresponding thread
	 * 
	 * @param threadName
	 */
	private void initializeThread(String threadName) {
		// Create the thread in the same ThreadGroup as the current thread

		
		ThreadGroup thGrp = Thread.currentThread().getThreadGroup();
		threadGroupName = thGrp.getName();
		
		// Thread name example: rule "Rule1" gives "AM_THREAD_Rule1", which getThreadName reports.
		eventTrigThread = new Thread(thGrp, this, "AM_THREAD_"
				+ threadName);
		eventTrigThread.start();
	}

	/**
	 * Does not block; events are handled through handleEvent
	 */
	private void waitForNotification() {

	}

	/**
	 * This method unregisters the event listener and then wakes up the
	 * waiting thread
	 */
	public void killAMThread() {
		logger.info(TMSUtil.getTMSMessage(
				"AM.EVENT.LISTENER.THREAD.AM_THREAD_KILL",
				new String[] { amID+"", eventTrigRuleName,
						eventTrigConfigViewName }));
		try {
			if(tdiEventListener!=null)
				tdiEventListener.unregisterListener();

			} catch (Exception ex) {
				logger.log(Level.WARNING, TMSUtil.getTMSMessage("AM.ERROR_KILLING_THREAD",new String[] {ex.getMessage(),eventTrigRuleName}), ex);
		}
		
		wakeUp();
	}

	/**
	 * This method is to wakeup this thread from wait state
	 */
	private void wakeUp() {
		synchronized (mutextObj) {
			mutextObj.notify();
		}
	}

	/**
	 * Calls waitForNotification and logs that the rule thread is exiting
	 */
	 public void run() {
		// waitForNotification returns at once, so this thread logs and ends. Events keep arriving
		// through handleEvent.
		waitForNotification();
		logger.info(TMSUtil.getTMSMessage(
				"AM.EVENT.LISTENER.THREAD.EXITING_RULE", eventTrigRuleName));
	}


	public int getAmID() {
		return amID;
	}

	public void setAmID(int amID) {
		this.amID = amID;
	}


	public void setTriggerType(String triggerType) {
		this.triggerType = triggerType;
	}


	public String getThreadName() {
		// The thread getters need initializeThread to have run. Before that, eventTrigThread is
		// null.
		return eventTrigThread.getName();
	}
	
	public String getThreadGroupName() {
		return threadGroupName;
	}

	/**
	 * Any priority other than max or min, e.g. 7, is reported as "NORM PRIORITY".
	 */
	public String getThreadPriority() {
		int priority = eventTrigThread.getPriority();
		if(Thread.MAX_PRIORITY == priority)
			return "MAX PRIORITY";
		else if(Thread.MIN_PRIORITY == priority)
			return "MIN PRIORITY";
		else
			return "NORM PRIORITY";
	}
	
	public String getThreadState() {
		return eventTrigThread.getState().toString();
	}
}
