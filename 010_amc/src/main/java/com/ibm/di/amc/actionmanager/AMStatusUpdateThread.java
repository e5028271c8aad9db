/*
 * Marks the action manager as alive by rewriting the AM_STATUS row of FLAG_HOLDER at a fixed
 * interval.
 */
package com.ibm.di.amc.actionmanager;

import com.ibm.di.amc.util.TMSUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AMStatusUpdateThread implements Runnable {

	private static Logger logger = Logger
			.getLogger("com.ibm.di.amc.actionmanager");

	private void updateAMStatus() {
		Connection conn = null;
		PreparedStatement pstmt = null;
		// nextInt(1000) yields 0 to 999, so two writes in a row match only one time in a thousand.
		Random generator = new Random();

		try {
			conn = DBConnectionFactory.getConnection();
			pstmt = conn
						.prepareStatement("Update FLAG_HOLDER SET FH_VALUE=?, FH_VALUE2=? where FH_KEY=?");

			pstmt.setString(1, "RUNNING");
			pstmt.setInt(2, generator.nextInt(1000)); // Some random number to
														// differentiate
														// the current
														// update
			pstmt.setString(3, "AM_STATUS");
			pstmt.executeUpdate(); // Nothing to handle...
		} catch (Exception e) {
			logger
					.log(Level.WARNING, TMSUtil
							.getTMSMessage("AM.AM_STATUS_UPDATE_THREAD.UNABLE_TO_READ_FLAG_HOLDER_TABLE"), e);
			return;
		} finally {
			DBConnectionFactory.closeStatement(pstmt);
			DBConnectionFactory.commitAndCloseConnection(conn);
		}
	}

	public void run() {
		String strTime = null;
		int time = 0;
		// Interval in seconds from a system property, default 60; zero or below also gives 60, and
		// a non-numeric value throws before the loop starts.
		strTime = System.getProperty("com.ibm.di.amc.am.statusUpdate.interval.time");
		if(strTime == null)
			strTime = "60";
		time = new Integer(strTime).intValue();
		if(time <= 0)
			time = 60;
		// updateAMStatus catches its own errors, so this catch mostly sees an interrupted sleep;
		// the loop then restarts and writes at once.
		while (true) {
			try {
				while (true) {
					updateAMStatus();
					Thread.sleep(time*1000);
				}
			} catch (Exception ex) {
				logger
						.log(Level.WARNING, TMSUtil
										.getTMSMessage("AM.AM_STATUS_UPDATE_THREAD.UNABLE_TO_READ_FLAG_HOLDER_TABLE"),ex);
			}
		}

	}

}
