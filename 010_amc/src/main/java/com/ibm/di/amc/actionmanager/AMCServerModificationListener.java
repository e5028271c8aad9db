/*
 * Applies server additions, deletions and updates recorded in AM_SERVER_UPDATE_DETAILS to the
 * rules and listener threads held by the ServerConfigHandler, then deletes the rows it handled.
 * run waits a configured interval and then enters checkServerUpdateStatus, which polls the table
 * once a minute in its own endless loop. setServerConfig must be called before the thread starts,
 * since every change goes through serverConfig.
 */
package com.ibm.di.amc.actionmanager;

import com.ibm.di.amc.util.AMUtils;
import com.ibm.di.amc.util.TMSUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AMCServerModificationListener implements Runnable {
	private static Logger logger = Logger
			.getLogger("com.ibm.di.amc.actionmanager");
	private ServerConfigHandler serverConfig;
	

	/**
	 * @return the serverConfig
	 */
	public ServerConfigHandler getServerConfig() {
		return serverConfig;
	}


	/**
	 * @param serverConfig the serverConfig to set
	 */
	public void setServerConfig(ServerConfigHandler serverConfig) {
		this.serverConfig = serverConfig;
	}


	public void run() {
		int sleepInterval = -1;
		try{
			// The wait in seconds comes from the action manager configuration; a missing or
			// non-numeric value, or one of zero or below, gives 120.
			sleepInterval = new Integer(AMHandler.getAMConfigurationProperty("com.ibm.di.amc.am.serverapi.fail.interval.time"));
		}
		catch(Exception ex){
			sleepInterval = 120;
		}

		if(sleepInterval <= 0){
			sleepInterval = 120;
		}
		while (true) {
			try{
				Thread.sleep(sleepInterval*1000);
			}catch(InterruptedException ex){
				//No handling required;
			}
			
			// checkServerUpdateStatus loops on its own, so after this first wait its one-minute
			// sleep sets the pace.
			checkServerUpdateStatus();
		}

	}

	/**
	 * Each pass reads every row in one connection, applies it and collects its CHANGE_COUNT; the
	 * deletes then run in a separate connection after the read one is closed.
	 */
	private void checkServerUpdateStatus() {
		Connection conn = null;
		PreparedStatement pstmt = null;
		Statement stmt = null;
		ResultSet rs = null;
		Vector vRowsRead = null;
		int changeCount = -1;
		int serverID = -1;
		String changeType = null;
		Vector serverRules = null;
		while (true) {
			try {
				Thread.sleep(60000); // Keeping the interval to be 1 min.
			} catch (Exception ex) {
				logger.log(Level.WARNING, TMSUtil.getTMSMessage(
						"AM.ERROR_IN_THREAD_CHECKING_SERVER_UPDATES", ex.getMessage()),
						ex);
			}
			// A fresh list each pass, so only rows read in this pass are deleted.
			vRowsRead = new Vector();
			if (logger.isLoggable(Level.FINE)){
                logger.fine(TMSUtil
                        .getTMSMessage("AM.AMC_MODIFICATION_LISTENER_CHECKING_FOR_SERVER_UPDATES"));
	      }
			try {
				conn = DBConnectionFactory.getConnection();
				stmt = conn.createStatement();
				rs = stmt
						.executeQuery("Select CHANGE_COUNT,SERVER_ID,CHANGE_TYPE from AM_SERVER_UPDATE_DETAILS");
				// Rows whose CHANGE_TYPE is not ADD, DEL or UPDATE are not collected, so they stay
				// in the table and are read again each pass.
				while (rs.next()) {

					changeCount = rs.getInt(1);
					serverID = rs.getInt(2);
					changeType = rs.getString(3);
					// Apply the server change to the current rule set.
					if (changeType.equals("ADD")) {
						// ADD loads the server's rules from the database, adds them with
						// updateRules(..., true) and starts the server's listener thread.
						serverRules = AMUtils.getRulesForServer(serverID);
						if(null != serverRules)
							this.serverConfig.updateRules(serverRules, true);
						// Now add the listener thread for the new server.
						this.serverConfig.addServerListenerThread(serverID);
						// Now add the changeCount in the list... so that it can
						// be deleted...
						vRowsRead.add(changeCount+"");
					} else if (changeType.equals("DEL")) {
						// DEL removes the rules currently held for the server with
						// updateRules(..., false) and deletes its listener thread.
						serverRules = this.serverConfig.getCurrentRulesForServer(serverID);
						if(null != serverRules)
							this.serverConfig.updateRules(serverRules, false);
						// Now delete the server listener Thread...
						this.serverConfig.deleteServerListenerThread(serverID);
						// Now add the changeCount in the list... so that it can
						// be deleted...
						vRowsRead.add(changeCount+"");
					} else if (changeType.equals("UPDATE")) {
						// UPDATE removes the held rules and the listener thread, then reloads the
						// rules from the database and adds them.
						serverRules = this.serverConfig.getCurrentRulesForServer(serverID);
						if(null != serverRules)
							this.serverConfig.updateRules(serverRules, false);
						// Now delete existing listener Thread...
						this.serverConfig.deleteServerListenerThread(serverID);
						serverRules = AMUtils.getRulesForServer(serverID);
						if(null != serverRules)
							this.serverConfig.updateRules(serverRules, true);
						// Now add the changeCount in the list... so that it can
						// be deleted...
						vRowsRead.add(changeCount+"");
					}
				}
			} catch (Exception ex) {
				// A failure, including a null CHANGE_TYPE, ends the read loop here; counts
				// collected before it are still deleted below, and the remaining rows are read
				// again next pass.
				logger.log(Level.SEVERE, TMSUtil
						.getTMSMessage("AM.HANDLER.DB_CONNECTION_FAILED_2"),
						ex);
			} finally {
				DBConnectionFactory.closeResultSet(rs);
				DBConnectionFactory.closeStatement(stmt);
				DBConnectionFactory.commitAndCloseConnection(conn);
			}
			//Now delete the batch list...
			if(vRowsRead.size()  > 0){
				try {
					conn = DBConnectionFactory.getConnection();
					pstmt = conn.prepareStatement("Delete from  AM_SERVER_UPDATE_DETAILS where CHANGE_COUNT=?");
					String row = null;
					for(int i = 0; i < vRowsRead.size(); i++){
						row = (String)vRowsRead.get(i);
						pstmt.clearParameters();
						// CHANGE_COUNT values were kept as strings and are parsed back to int for
						// the batch.
						pstmt.setInt(1, new Integer(row));
						pstmt.addBatch();
					}
					
					// All deletes go out as one batch and are committed together.
					pstmt.executeBatch();
					conn.commit();
				} catch (Exception ex) {
					logger.log(Level.SEVERE, TMSUtil
							.getTMSMessage("AM.MODIFICATION.LISTENER.DB_DELETION_FAILED"),
							ex);
					try{
						// On failure the deletes are rolled back, so the rows remain and their
						// changes are applied again on the next pass.
						conn.rollback();
					}catch(Exception eee){
						logger.log(Level.WARNING, TMSUtil.getTMSMessage("AM.ERROR_CLOSING_DB_CONNECTION",eee.getMessage()));
					}
				} finally {
					DBConnectionFactory.closeResultSet(rs);
					DBConnectionFactory.closeStatement(pstmt);
					DBConnectionFactory.commitAndCloseConnection(conn);
				}				
			}
		}

	}

}
