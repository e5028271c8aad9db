package com.ibm.di.amc.actionmanager;

import com.ibm.di.amc.util.AMUtils;
import com.ibm.di.amc.util.TMSUtil;
import com.ibm.di.api.remote.ConfigInstance;
import com.ibm.di.api.remote.Session;
import com.ibm.di.api.remote.TDIProperties;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class implements the AMThread interface. It polls a property of a
 * config instance at a fixed interval, compares its value with the desired
 * value according to the condition, and triggers the rule on a match.
 */


public class PropertyValueListener implements AMThread, AMListenerInterface {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp \n"
		+ "(c) Copyright Example Corp. 2005, 2010     All Rights Reserved. \n"
		+ "US Government Users Restricted Rights - Use, duplication or \n"
		+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";

	// Declare the properties of the class
	private final Object mutextObj = new Object();
	private Session session = null;
	private Thread propValThread = null;
	private String propValRuleName = null;
	private int amID = -1;
	private static final Logger logger = Logger
			.getLogger("com.ibm.di.amc.actionmanager");
	private String propValConfigViewName;
	private String propertyName;
	private String condition;
	private String propValue;
	private TDIProperties tdip = null;
	private volatile boolean stayAlive = true;
	private String storeName;

	private int serverID = -1;

	private String configID = null;

	private int cvID = -1;

	private int sleepInterval = -1;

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

	public int getAmID() {
		return amID;
	}

	public void setAmID(int amID) {
		this.amID = amID;
	}

	/**
	 * This method is invoked to trigger the Rule. It creates a
	 * RuleExecutionManager and executes the rule with it.
	 * 
	 */
	public void triggerRule() {
		logger.log(Level.INFO, TMSUtil.getTMSMessage(
				"AM.PROPERTY.VALUE.LISTENER.RULE_TRIGGERED", propValRuleName));

		RuleExecutionManager rManager = new RuleExecutionManager();

	    // Unlike the event-driven listener, this passes no event data to the rule.
	    rManager.execute(amID, configID, session,
				propValRuleName, propValConfigViewName);

	} // END triggerRule

	/**
	 * Reads the rule settings from the database, obtains the TDIProperties of
	 * the config instance and starts the polling thread.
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
		propValRuleName = p_ruleName;
		amID = p_amID;
		propValConfigViewName = p_configViewName;
		serverID = p_serverID;
		cvID = p_cvID;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		setTriggerType("PROPERTY_VALUE");

		// Get the property name from the database using the AMID
		try {
			conn = DBConnectionFactory.getConnection();
			pstmt = conn
					.prepareStatement(
							"Select PROP_NAME,CONDITION,VALUE,POLLING_INTERVAL,UNIT from AM_TGR_PROP_VAL_LISTEN where AM_RULE_ID=?");
			pstmt.setInt(1, amID);
			rs = pstmt.executeQuery();

			if (rs.next()) {
				String Property = rs.getString(1);
				condition = rs.getString(2);
				propValue = rs.getString(3);
				int pollingInterval = rs.getInt(4);
				String time_unit = rs.getString(5);
				// The polling interval and its unit are reduced to a single count of seconds used
				// by run().
				sleepInterval = AMUtils.getTimeIntervalInSecs(pollingInterval,
						time_unit);
				// store name and property name are joined by the "$$$"
				// separator
				storeName = Property.substring(0, Property.indexOf("$$$"));
				propertyName = Property.substring(Property.indexOf("$$$") + 3);
			}
		} catch (Exception ex) {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage(
					"AM.PROPERTY.VALUE.LISTENER.UNABLE_TO_CREATE_AM_THREAD",
					new String[] { amID + "", propValRuleName,
							propValConfigViewName }), ex);
			return;
		} finally {
			DBConnectionFactory.closeResultSet(rs);
			DBConnectionFactory.closeStatement(pstmt);
			DBConnectionFactory.commitAndCloseConnection(conn);
		}

		session = TDISessionGenerator.getInstance().getSessionForConfigView(cvID+"");

		if (session == null) {
			logger
					.warning(TMSUtil
							.getTMSMessage(
									"AM.PROPERTY.VALUE.LISTENER.UNABLE_TO_CREATE_AM_THREAD_BECAUSE_SERVER_DOWN",
									new String[] { amID + "", propValRuleName,
											propValConfigViewName }));
			return;
		}
		/*
		 * Get the TDIPropHandle , if the session is not null. 
		 */
		try {
			ConfigInstance ci;
			ci = session.getConfigInstance(configID);
			// A null config instance throws here and is reported the same way as a config instance
			// that is not loaded.
			tdip = ci.getTDIProperties();
		} catch (Exception ex) {
			logger
					.warning(TMSUtil
							.getTMSMessage(
									"AM.PROPERTY.VALUE.LISTENER.UNABLE_TO_CREATE_AM_THREAD_BECAUSE_CONFIG_INSTANCE_NOT_LOADED",
									new String[] { amID + "", propValRuleName,
											propValConfigViewName, configID }));
			return;
		}

		/*
		 * Without a TDIProperties handle there is nothing to poll
		 */

		if (tdip == null) {
			logger
					.warning(TMSUtil
							.getTMSMessage(
									"AM.PROPERTY.VALUE.LISTENER.UNABLE_TO_CREATE_AM_THREAD_BECAUSE_TDIP_IS_NULL",
									new String[] { amID + "", propValRuleName,
											propValConfigViewName, configID }));

			return;
		}
		/*
		 * Now create a thread on the above info that would keep monitoring it
		 * and trigger rule if something important happens
		 */
		initializeThread(p_ruleName);
		logger
				.info(TMSUtil
						.getTMSMessage("AM.PROPERTY.VALUE.LISTENER.AM_THREAD_CREATED",
								new String[] { configID }));
	} // END createAMThread(..)

	

	// Start the thread
	private void initializeThread(String threadName) {
		ThreadGroup thGrp = Thread.currentThread().getThreadGroup();
		threadGroupName = thGrp.getName();
		propValThread = new Thread(thGrp, this, new StringBuilder("AM_THREAD_")
		        .append(threadName).toString());
		propValThread.start();

	} // END initializeThread()

	/**
	 * Stops the polling loop.
	 * 
	 */
	public void killAMThread() {

		logger
				.info(TMSUtil
						.getTMSMessage(
								"AM.AL.EXEC.INTERVAL.LISTENER.AM_THREAD_KILL",
								new String[] { amID + "", propValRuleName,
										propValConfigViewName }));
		// This does not interrupt the thread. The loop sees the flag only at its next check, so
		// the thread may run on for up to one sleepInterval.
		stayAlive = false;

	} // END killAMThread()

	/**
	 * Contains the logic to poll the property using the <param>sleepInterval</param>
	 */
	public void run() {
		boolean trigger = false;
		boolean hasRuleBeenTriggered=false;
		/*
		 * Check periodically if the property has reached the desired value
		 */
		if (sleepInterval <= 0)
			sleepInterval = 120; //default 2 mins
		while (stayAlive) {
			trigger = false;
			if (!stayAlive) {
				break;
			}

			String currentValue = null;

			try {
				// The value is cast to String. A non-String value, or a null reaching EQ or NE,
				// throws into the outer catch, which logs it and continues polling.
				currentValue = (String) tdip.getProperty(storeName,
						propertyName);

				// Compare the current value with the desired value according
				// to the condition
				if (condition.equals("EQ")) {
					if (currentValue.equals(propValue)) {
						trigger = true;
					}
				} else if (condition.equals("NE")) {
					if (!currentValue.equals(propValue)) {
						trigger = true;
					}
				} else if (condition.equals("GT") || condition.equals("LT")) {
					try {
						int currentVal = new Integer(currentValue).intValue();
						int value = new Integer(propValue).intValue();

						if (condition.equals("GT")) {
							if (currentVal > value) {
								trigger = true;
							}
							else trigger = false;
						} else {
							// less than condition
							if (currentVal < value) {
								trigger = true;
							}
							else trigger = false;
						}
					} catch (Exception ex) {
						trigger = false;
						logger
								.log(
										Level.WARNING,
										TMSUtil
												.getTMSMessage(
														"AM.PROPERTY.VALUE.LISTENER.ERROR_IN_RULE_NON_INTEGER_VALUES",
														new String[] {
																propValRuleName,
																propValConfigViewName,
																propertyName,
																currentValue,
																propValue }));

					}
				}
				
				
				// The trigger fires on the edge. It runs once when the condition becomes true and
				// stays quiet while it holds, then re-arms after a false poll. For example, polls
				// of true, true, false, true fire on the first and fourth. A poll that throws
				// leaves the flag unchanged.
				if (trigger && !hasRuleBeenTriggered ) {
					triggerRule();
					//This ensures the rule can be triggered only if last 
					//poll wasn't true
					hasRuleBeenTriggered=true; 
				} else if (!trigger) {
					hasRuleBeenTriggered=false;
				}
			} // end try
			catch (Exception ex) {
				logger
						.log(
								Level.WARNING,
								TMSUtil
										.getTMSMessage(
												"AM.PROPERTY.VALUE.LISTENER.ERROR_IN_RULE_NON_INTEGER_VALUES",
												new String[] {
														propValRuleName,
														propValConfigViewName }),
								ex);

			}

			try {
				// The interval is in seconds; for example, 120 becomes 120000 ms. An interrupt is
				// only logged and does not stop the loop; only stayAlive does.
				Thread.sleep(sleepInterval * 1000L);
			} catch (Exception ex) {
				logger.info(TMSUtil.getTMSMessage("THREADING_EXCEPTION"));
			}

		}

		// This is not a callback thread so no waitForNotification() code here

		logger
				.info(TMSUtil
						.getTMSMessage("AM.PROPERTY.VALUE.LISTENER.EXITING_RULE",
								propValRuleName));

	} // END run()

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public void setTriggerType(String string) {
		triggerType = string;
	}
	
	public String getThreadName() {
        return this.propValThread.getName();
    }
    
    public String getThreadGroupName() {
        return threadGroupName;
    }
    
    /**
     * Only the two extreme priorities are named; any other priority is reported as "NORM
     * PRIORITY".
     */
    public String getThreadPriority() {
        int priority = this.propValThread.getPriority();
        if(Thread.MAX_PRIORITY == priority) {
            return "MAX PRIORITY";
        } else if(Thread.MIN_PRIORITY == priority) {
            return "MIN PRIORITY";
        } else {
        	return "NORM PRIORITY";
        }
    }
    
    public String getThreadState() {
        return this.propValThread.getState().toString();
    }

} // eoc

// ////////////////////////////////////////////////////
// END OF FILE
// ///////////////////////////////////////////////////
