/*
 * Runs an endless polling loop that reads every configured health assembly line from
 * CONFIG_VIEW_HEALTH_AL_DETAILS and makes sure each one is either running with a stop listener or
 * gets started. The loop looks up each health AL among the assembly lines of its config view's
 * instance. It then either refreshes the listener kept in m_Table or creates one that starts the
 * AL. m_Table is keyed by config view ID as a string and is shared with HealthALStopEventListener,
 * which removes its entry and calls updateDatabase when the AL stops. updateDatabase is static and
 * synchronized, so result writes from listeners run one at a time, and it keeps one status row per
 * config view.
 */
package com.ibm.di.amc.actionmanager;

import com.ibm.di.amc.util.IDNameHolder;
import com.ibm.di.amc.util.TMSUtil;
import com.ibm.di.api.remote.AssemblyLine;
import com.ibm.di.api.remote.ConfigInstance;
import com.ibm.icu.util.Calendar;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class monitors ALs which are configured for health monitoring.
 */

public class HealthALManagerThread implements Runnable {

	private final static String COPYRIGHT = "Licensed Materials - Property of Acme \n"
			+ "(c) Copyright Acme Inc. 2005, 2010     All Rights Reserved. \n"
			+ "US Government Users Restricted Rights - Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n";

	private static Logger logger = Logger.getLogger("com.ibm.di.amc.actionmanager");
	/**
	 * Sleep time in seconds. It starts at 300 and is overwritten by every entry read, so the loop
	 * sleeps for the interval of whichever entry the HashMap yields last; with no entries it keeps
	 * its previous value.
	 */
	protected int HEALTH_AL_THREAD_SLEEP_TIME = 300;

	/**
	 * Maps a config view ID string to the HealthALStopEventListener watching that view's health
	 * AL; a listener removes its own entry once it has handled the stop event.
	 */
	public static Hashtable m_Table = new Hashtable();

	public void run() {
		Map mpDetails = null;
		IDNameHolder idNameHolder = null;
		int iValue;
		ConfigInstance configInstance = null;

		AssemblyLine[] assemblyLine = null;
		String fullALName = null;
		boolean running = false;
		HealthALStopEventListener stopEventListener = null;

		do {
			// An empty map (no rows, or a failed read) skips straight to the sleep.
			mpDetails = getAllCVHealthALDetails();
			Iterator itrEntrySet = mpDetails.entrySet().iterator();
			while (itrEntrySet.hasNext()) {
				Map.Entry mpEntry = (java.util.Map.Entry) itrEntrySet.next();
				idNameHolder = (IDNameHolder) mpEntry.getKey();
				iValue = (Integer) mpEntry.getValue();
				HEALTH_AL_THREAD_SLEEP_TIME = iValue;
				configInstance = TDISessionGenerator.getInstance().getConfigInstanceForConfigView(idNameHolder.getID());
				if (configInstance != null) {
					try {
						assemblyLine = configInstance.getAssemblyLines();
						// Running assembly lines are named with the "AssemblyLines/" prefix, so a
						// health AL "Check" is matched as "AssemblyLines/Check".
						fullALName = "AssemblyLines" + "/" + idNameHolder.getName();
						running = false;
						for (int k = 0; k < assemblyLine.length; k++) {
							if (assemblyLine[k].getName().equals(fullALName)) {
								// indicates health AL is running.
								running = true;
								// An existing listener is kept and only its AL reference is
								// refreshed, so its handleEvent reads the result of the currently
								// running instance.
								stopEventListener = (HealthALStopEventListener) m_Table.get(idNameHolder.getID());
								//a new listener is created only if the hash table has no entry yet.
								if (stopEventListener != null) { // update the reference of the AL
									stopEventListener.assemblyLine = assemblyLine[k];
								} else {
									stopEventListener = new HealthALStopEventListener(idNameHolder.getID(), idNameHolder.getName(), configInstance, false);
									stopEventListener.assemblyLine = assemblyLine[k];
									m_Table.put(idNameHolder.getID(), stopEventListener);
								}
								break;
							}
						}
						// No running AL matched: the new listener, built with startAL true,
						// registers for the stop event and starts the AL, and put replaces any
						// older listener for this view.
						if (!running) {
							//Health AL is not running: start it and replace the listener in the table.
							stopEventListener = new HealthALStopEventListener(idNameHolder.getID(), idNameHolder.getName(), configInstance, true);
							m_Table.put(idNameHolder.getID(), stopEventListener);
						}
					} catch (Exception e) {
						logger.log(Level.WARNING, TMSUtil.getTMSMessage("AM.HEALTH.AL.MANAGER.UNABLE_TO_GET_RUNNING_AL_LIST", idNameHolder.getID()), e);
					}
				} else {
					logger.log(Level.FINE, TMSUtil.getTMSMessage("AM.HEALTH.AL.MANAGER.UNABLE_TO_GET_CONFIG_INSTANCE", idNameHolder.getID()));
				}
			}
			mpDetails.clear();
			try {
				// The int seconds value is multiplied by a long, so the millisecond result is
				// computed as a long; for example 7200 s becomes 7,200,000 ms.
				Thread.sleep(HEALTH_AL_THREAD_SLEEP_TIME * 1000L);
			} catch (Exception e) {
				logger.log(Level.WARNING, TMSUtil.getTMSMessage("AM.ERROR_WHILE_STARTING_THREAD_1", e.getMessage()), e);
			}
		} while (true);
	}

	/**
	 * Builds a map from IDNameHolder (config view ID, AL name) to polling interval in seconds; if
	 * reading fails partway, the rows already read are still returned.
	 */
	private Map getAllCVHealthALDetails() {

		Map mpDetails = new HashMap();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		int cvID = -1;
		String healthAL = null;
		IDNameHolder idNameHolder = null;
		int pollingInterval = -1;
		String unit = null;

		try {
			conn = DBConnectionFactory.getConnection();
			pstmt = conn.prepareStatement("Select CV_ID,HEALTH_AL,POLLING_INTERVAL,UNIT from CONFIG_VIEW_HEALTH_AL_DETAILS");

			rs = pstmt.executeQuery();

			while (rs.next()) {
				idNameHolder = new IDNameHolder();
				cvID = rs.getInt(1);
				healthAL = rs.getString(2);
				pollingInterval = rs.getInt(3);
				unit = rs.getString(4);

				int pollingTimeInSecs = -1;
				// Units are case-insensitive: 5 with "h" gives 5*60*60 = 18000 s, and 2 with "D"
				// gives 172800 s; a null or other unit leaves the value as seconds.
				if ("m".equalsIgnoreCase(unit)) {
					pollingTimeInSecs = pollingInterval * 60;
				} else if ("h".equalsIgnoreCase(unit)) {
					pollingTimeInSecs = pollingInterval * 60 * 60;
				} else if ("D".equalsIgnoreCase(unit)) {
					pollingTimeInSecs = pollingInterval * 24 * 60 * 60;
				} else {
					//Unit not specified or not recognized: interval is taken as seconds.
					pollingTimeInSecs = pollingInterval;
				}

				// The ID is stored as a string so it matches the m_Table keys and the session
				// lookups by config view.
				idNameHolder.setID(cvID + "");
				idNameHolder.setName(healthAL);
				mpDetails.put(idNameHolder, pollingTimeInSecs);
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, TMSUtil.getTMSMessage("AM.HEALTH.AL.MANAGER.UNABLE_TO_READ_HEALTH_AL_TABLE"), e);
		} finally {
			DBConnectionFactory.closeResultSet(rs);
			DBConnectionFactory.closeStatement(pstmt);
			DBConnectionFactory.commitAndCloseConnection(conn);
		}
		return mpDetails;
	}

	/**
	 * Writes the latest health result for a config view, updating its row if one exists or
	 * inserting one otherwise, with the current time as UPDATE_TIME.
	 */
	public static synchronized void updateDatabase(int iConfigViewID, String healthALResult, String healthALStatusDesc) {

		logger.fine(TMSUtil.getTMSMessage("AM.HEALTH.AL.MANAGER.UPDATING_STATUS_FOR_CONFIG_VIEW", new String[]{iConfigViewID + "", healthALResult, healthALStatusDesc}));
		Connection conn = null;
		PreparedStatement pstmt0 = null;
		PreparedStatement pstmt1 = null;
		ResultSet rs1 = null;
		//try to read the configview id
		try {
			conn = DBConnectionFactory.getConnection();

			pstmt0 = conn.prepareStatement("Select * from CONFIG_VIEW_HEALTH_STATUS where CV_ID=?");

			pstmt0.setInt(1, iConfigViewID);

			rs1 = pstmt0.executeQuery();

			if (rs1.next()) {
				pstmt1 = conn.prepareStatement("UPDATE CONFIG_VIEW_HEALTH_STATUS SET HEALTH_AL_RESULT=?," + " HEALTH_AL_STATUS_DESC=?, UPDATE_TIME=? where CV_ID=?");
				pstmt1.setString(1, healthALResult);
				pstmt1.setString(2, healthALStatusDesc);
				pstmt1.setTimestamp(3, new java.sql.Timestamp(Calendar.getInstance().getTimeInMillis()));
				pstmt1.setInt(4, iConfigViewID);
				pstmt1.executeUpdate();
			} else {
				// The insert is positional, so the table columns must be in the order CV_ID,
				// result, description, time.
				pstmt1 = conn.prepareStatement("INSERT INTO CONFIG_VIEW_HEALTH_STATUS values (?,?,?,?)");
				pstmt1.setInt(1, iConfigViewID);
				pstmt1.setString(2, healthALResult);
				pstmt1.setString(3, healthALStatusDesc);
				pstmt1.setTimestamp(4, new java.sql.Timestamp(Calendar.getInstance().getTimeInMillis()));
				pstmt1.executeUpdate();
			}
			conn.commit();
		} catch (Exception e) {
			try {
				// On any failure the update or insert is rolled back before the error is logged.
				conn.rollback();
			} catch (Exception e1) {
				logger.log(Level.WARNING, TMSUtil.getTMSMessage("AM.ERROR_ROLLINGBACK_DB_CHANGES", e1.getMessage()), e1);
			}
			logger.log(Level.WARNING, TMSUtil.getTMSMessage("AM.HEALTH.AL.MANAGER.ERROR_UPDATING_HEALTH_STATUS_IN_DATABASE",
					new String[]{iConfigViewID + "", healthALResult, healthALStatusDesc}), e);
		} finally {
			DBConnectionFactory.closeResultSet(rs1);
			DBConnectionFactory.closeStatement(pstmt0);
			DBConnectionFactory.closeStatement(pstmt1);
			DBConnectionFactory.commitAndCloseConnection(conn);
		}
	}
}
