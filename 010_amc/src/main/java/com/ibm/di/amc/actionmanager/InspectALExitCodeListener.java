package com.ibm.di.amc.actionmanager;

import com.ibm.di.amc.util.TDIEventListener;
import com.ibm.di.amc.util.TMSUtil;
import com.ibm.di.api.DIEvent;
import com.ibm.di.api.DIException;
import com.ibm.di.api.remote.AssemblyLine;
import com.ibm.di.api.remote.ConfigInstance;
import com.ibm.di.api.remote.DIEventListener;
import com.ibm.di.api.remote.Session;
import com.ibm.di.entry.Entry;
import com.ibm.di.server.TaskStatistics;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class implements the DIEventListener API. This is then used to listen to
 * AssemblyLine events.
 * When the AssemblyLine stops, either its error or the value of the given
 * Attribute in its result entry is compared with the PropertyValue
 * according to the Condition, and the rule is triggered on a match.
 */


public class InspectALExitCodeListener extends AMListenerBase implements
		AMThread, DIEventListener {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp \n"
		+ "(c) Copyright Example Corp. 2005, 2010     All Rights Reserved. \n"
		+ "US Government Users Restricted Rights - Use, duplication or \n"
		+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";

	// Declare the properties of the class
	private String aLName = null;
	private Session session = null;
	private Thread queryALThread = null;
	private String queryALRuleName = null;
	private int amID = -1;
	private static final Logger logger = Logger
			.getLogger("com.ibm.di.amc.actionmanager");
	private String queryALConfigViewName;
	private String attribute;
	private String condition;
	private String propValue;
	private String isErrorObject;
	/**
	 * This is 14, the length of "AssemblyLines/". substring(cut) turns "AssemblyLines/Foo" into
	 * "Foo", which can then be compared with AL_NAME. A name shorter than 14 characters throws,
	 * and the surrounding catch absorbs it.
	 */
	private int cut = "AssemblyLines/".length();
	private AssemblyLine aLHandle;

	private DIEventListener baseListener = null;
	private Object mutextObj = new Object();
	private int cvID = -1;
	private String configID = null;
	private int serverID = -1;
	TDIEventListener tdiEventListener = null;
	private String triggerType;
	private String threadGroupName;

	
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
	
	/**
	 * This method is invoked to trigger the Rule. It creates a
	 * RuleExecutionManager and executes the rule with it.
	 * 
	 */
	public void triggerRule(EventDataHolder eventData) {
		logger.log(Level.INFO, TMSUtil.getTMSMessage(
				"AM.INSPECT.AL.LISTENER.RULE_TRIGGERED", queryALRuleName));
		// A new manager is used for each trigger. eventData carries either the error text or the
		// result entry with the compared value.
		RuleExecutionManager rManager = new RuleExecutionManager();
		rManager.execute(amID, configID, session, queryALRuleName,
				queryALConfigViewName, eventData);

	}

	/**
	 * Reads the rule settings from the database, looks up the AssemblyLine,
	 * registers for its events and starts the listener thread.
	 * 
	 * @param p_amID
	 * @param p_cvID
	 * @param p_ruleName
	 * @param p_configViewName
	 * @param p_configID
	 * @param p_serverID
	 */
	public void createAMThread(int p_amID, int p_cvID, String p_ruleName,
			String p_configViewName, String p_configID, int p_serverID) {

		configID = p_configID;
		queryALRuleName = p_ruleName;
		amID = p_amID;
		queryALConfigViewName = p_configViewName;
		serverID = p_serverID;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		this.cvID = p_cvID;

		// Get the AL Name from the database using the AMID
		setTriggerType("INSPECT_AL_EXIT_CODE");
		try {
			conn = DBConnectionFactory.getConnection();
			pstmt = conn
					.prepareStatement("Select AL_NAME,ATTR,CONDITION,VALUE,ERROR_OBJECT from AM_TGR_INSPECT_AL_EXIT_CODE where AM_RULE_ID=?");
			pstmt.setInt(1, amID);
			rs = pstmt.executeQuery();
			// Only the first row is read. If there are no rows, all the rule settings stay null.
			if (rs.next()) {
				aLName = rs.getString(1);
				attribute = rs.getString(2);
				condition = rs.getString(3);
				propValue = rs.getString(4);
				isErrorObject = rs.getString(5);
			}

		} catch (Exception ex) {

			logger.log(Level.WARNING, TMSUtil.getTMSMessage(
					"AM.INSPECT.AL.LISTENER.UNABLE_TO_CREATE_AM_THREAD",
					new String[] { amID + "", queryALRuleName,
							queryALConfigViewName }), ex);
			// Returning before registration leaves tdiEventListener null, so killAMThread only
			// logs.
			return;
		}
		finally {
			DBConnectionFactory.closeResultSet(rs);
			DBConnectionFactory.closeStatement(pstmt);
			// This finally block also runs on the early return above, so the connection is closed
			// on both paths.
			DBConnectionFactory.commitAndCloseConnection(conn);
		}

		/*
		 * Get the session for the config view
		 */
		session = TDISessionGenerator.getInstance().getSessionForConfigView(cvID+"");

		// Without a session, nothing is registered and no thread is started.
		if (session == null) {

			logger
					.warning(TMSUtil
							.getTMSMessage(
									"AM.INSPECT.AL.LISTENER.UNABLE_TO_CREATE_AM_THREAD_BECAUSE_SERVER_DOWN",
									new String[] { amID + "", queryALRuleName,
											queryALConfigViewName }));
			return;
		}

		// A failure here is only logged at info, because every di.al.start event repeats this
		// lookup and sets aLHandle then.
		try {
			ConfigInstance configInstance = null;
			configInstance = session.getConfigInstance(configID);
			if (configInstance != null) {
				AssemblyLine[] assemblyLines = configInstance
						.getAssemblyLines();

				for (int i = 0; i < assemblyLines.length; i++) {

					/*
					 * strip the "AssemblyLines/" prefix from the name
					 */
					String shortname = assemblyLines[i].getName().substring(cut);
					// Compare it with the Name from database.
					if (shortname.equals(aLName)) {
						aLHandle = assemblyLines[i];
						// The first AssemblyLine whose short name matches is used.
						break;
					}
				}

			}

		} catch (Exception ex) {
			// The config instance is not available yet; the handle is obtained later

			logger.info(TMSUtil.getTMSMessage(
					"AM.INSPECT.AL.LISTENER.CONFIG_INSTANCE_HANDLE_LATER",
					configID));

		}
		String message1 = TMSUtil.getTMSMessage(
				"AM.INSPECT.AL.LISTENER.UNABLE_TO_CREATE_BASE_LISTENER",
				new String[] { amID + "", queryALRuleName,
						queryALConfigViewName });
		String message2 = TMSUtil.getTMSMessage(
				"AM.INSPECT.AL.LISTENER.UNABLE_TO_REGISTER_LISTENER",
				new String[] { amID + "", queryALRuleName,
						queryALConfigViewName });
		tdiEventListener = new TDIEventListener();

		// Register for all AssemblyLine events of the monitored AL
		tdiEventListener.registerListener(session, this, "di.al.*",
				"AssemblyLines/" + aLName, message1, message2);
		// Events arrive through handleEvent callbacks, not on this thread. The thread only logs
		// and ends, so its state later reads TERMINATED.
		initializeThread(p_ruleName);
		logger.info(TMSUtil.getTMSMessage(
				"AM.INSPECT.AL.LISTENER.THREAD.AM_THREAD_CREATED",
				new String[] { configID, aLName }));
	} // END createAMThread(..)

	

	// Start the thread
	private void initializeThread(String threadName) {
		// get the ThreadGroup reference

		ThreadGroup thGrp = Thread.currentThread().getThreadGroup();
		threadGroupName = thGrp.getName();
		queryALThread = new Thread(thGrp, this, "AM_THREAD_" + threadName);
		queryALThread.start();

	} // END initializeThread()

	/**
	 * Called from run(); intentionally does nothing.
	 * 
	 */
	private void waitForNotification() {

	} // END waitForNotification()

	/**
	 * Stops the listener by unregistering it from the event source.
	 * 
	 */
	public void killAMThread() {
		logger
				.info(TMSUtil
						.getTMSMessage(
								"AM.INSPECT.AL.LISTENER.THREAD.AM_THREAD_KILL",
								new String[] { amID + "", queryALRuleName,
										queryALConfigViewName }));
		try {
			if (tdiEventListener != null) {
				tdiEventListener.unregisterListener();
			}
		} catch (Exception ex) {

			logger
					.log(
							Level.WARNING,
							TMSUtil
									.getTMSMessage(
											"AM.ERROR_KILLING_THREAD",
											new String[] { ex.getMessage(),
													queryALRuleName }));
		}

	} // END killAMThread()

	// Intentionally does nothing
	private void wakeUp() {
	}

	/**
	 * Thread execution
	 */
	public void run() {
		waitForNotification();
		logger.info(TMSUtil.getTMSMessage(
				"AM.INSPECT.AL.LISTENER.THREAD.EXITING_RULE", queryALRuleName));
	} // END

	public void handleEvent(DIEvent aEvent) throws DIException, RemoteException {
		logger.info(aEvent.toString());
		EventDataHolder eventData = new EventDataHolder();
		// Only events from the config instance this rule was created for are acted on; all others
		// are ignored.
		if (aEvent.getConfigInstanceId().equals(configID)) {

			// Only events of the monitored config instance are handled

			if (aEvent.getType().equals("di.al.start")) {
				/*
				 * When a AssemblyLine starts execution get the handle on the
				 * AssemblyLine
				 */

				try {

					ConfigInstance configInstance = session
							.getConfigInstance(configID);
					if (configInstance != null) {
						AssemblyLine[] assemblyLines = configInstance
								.getAssemblyLines();

						for (int i = 0; i < assemblyLines.length; i++) {

							/*
							 * strip the "AssemblyLines/" prefix from the name
							 */
							String shortname = assemblyLines[i].getName()
									.substring(cut);
							// Compare it with the Name from database.
							if (shortname.equals(aLName)) {
								aLHandle = assemblyLines[i];
								// Returning here ends handling of the start event. A start event
								// only refreshes the handle and never triggers the rule.
								return;
							}
						}

					}

				} catch (Exception ex) {
					logger.log(Level.WARNING, TMSUtil.getTMSMessage(
							"AM.INSPECT.AL.LISTENER.THREAD.UNABLE_TO_OBTAIN_HANDLE_TO_ASSEMBLYLINE",
							aLName), ex);

				}

			} else if (aEvent.getType().equals("di.al.stop")) {

				// A stop that arrives before any handle was found cannot be inspected, so the rule
				// is not triggered.
				if (aLHandle == null) {
					logger
							.warning(TMSUtil
									.getTMSMessage(
											"AM.INSPECT.AL.LISTENER.THREAD.UNABLE_TO_OBTAIN_HANDLE_TO_ASSEMBLYLINE_RESULT_ENTRY_NULL",
											aLName));
					return;
				}
				// Only "Y", in any case, selects error mode. Any other value compares the named
				// attribute of the result entry instead.
				if (isErrorObject.equalsIgnoreCase("Y")){
					
					TaskStatistics ts = aLHandle.getStatistics();
					Exception e = ts.getError();
					if (e != null){
						String error = e.toString();
						eventData.setStringData(error);
						// An empty value matches any error
						if(propValue==null || propValue.length()<=0 || error.indexOf(propValue)>=0){
							triggerRule(eventData);
						}
					}
					
				} else{
					
				
				Entry result = aLHandle.getResult();
				if (result == null) {
					logger.warning(TMSUtil.getTMSMessage(
							"AM.INSPECT.AL.LISTENER.THREAD.NO_RESULT_ENTRY",
							aLHandle.getName()));
					return;
				}
				eventData.setResultEntry(result);
				// If the attribute is absent, the value is null, so a warning is logged and no
				// comparison is made.
				String currentValue = result.getString(attribute);
				if (currentValue == null) {
					logger.warning(TMSUtil.getTMSMessage(
							"AM.INSPECT.AL.LISTENER.THREAD.ATTRIBUTE_VALUE_NULL",
							attribute));

					return;
				}

				if (logger.isLoggable(Level.FINE)) {
					logger.fine(TMSUtil
							.getTMSMessage(
									"AM.INSPECT.AL.LISTENER.THREAD.ATTRIBUTE_AND_VALUE",
									new String[] { attribute, currentValue }));
				}
				eventData.setStringData(currentValue);
				
				// EQ and NE are exact, case-sensitive string comparisons. With a null propValue,
				// EQ never matches and NE always does.
				if (condition.equals("EQ")) {
					if (currentValue.equals(propValue)) {
						
						triggerRule(eventData);
					}
				} else if (condition.equals("NE")) {
					if (!currentValue.equals(propValue)) {
						triggerRule(eventData);
					}
				} else if (condition.equals("GT") || condition.equals("LT")) {
					try {
						int currentVal = new Integer(currentValue).intValue();
						int value = new Integer(propValue).intValue();

						if (condition.equals("GT")) {
							if (currentVal > value) {								
								triggerRule(eventData);
							}
						} else {
							// less than condition
							if (currentVal < value) {
								triggerRule(eventData);

							}
						}
					} catch (Exception nformat) {
						logger
								.log(
										Level.WARNING,
										TMSUtil
												.getTMSMessage(
														"AM.INSPECT.AL.LISTENER.THREAD.ERROR_IN_RULE_NON_INTEGER_VALUES",
														new String[] {
																queryALRuleName,
																queryALConfigViewName,
																attribute,
																currentValue,
																propValue }));

						return;
					}
					}
				} // end else of error object
			}

		} // end configid check
	} // end handleEvent

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public int getAmID() {
		return amID;
	}

	public void setAmID(int amID) {
		this.amID = amID;
	}

	public void setTriggerType(String string) {
		triggerType = string;
	}
	
	public String getThreadName() {
        return this.queryALThread.getName();
    }
    
    public String getThreadGroupName() {
        return threadGroupName;
    }
    
    /**
     * Only the two extreme priorities are named; for example, priority 7 is reported as "NORM
     * PRIORITY".
     */
    public String getThreadPriority() {
        int priority = this.queryALThread.getPriority();
        if(Thread.MAX_PRIORITY == priority) {
            return "MAX PRIORITY";
        } else if(Thread.MIN_PRIORITY == priority) {
            return "MIN PRIORITY";
        } else {
        	return "NORM PRIORITY";
        }
    }
    
    public String getThreadState() {
        return this.queryALThread.getState().toString();
    }
	
	
} // eoc

// ////////////////////////////////////////////////////
// END OF FILE
// ///////////////////////////////////////////////////
