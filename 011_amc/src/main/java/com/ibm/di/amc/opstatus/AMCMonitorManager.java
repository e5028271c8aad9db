/*
 * Static helpers behind a monitoring view of config views and their assembly lines (ALs). Database
 * rows are filtered by the user's authorized config views, and AL lists are merged with live state
 * from a remote server session and with tombstone records. Each database method opens its own
 * connection from DBConnectionFactory and closes result sets and statements. The connection is
 * released through AMCUtils.commitAndCloseConnection. Errors are logged, and the method returns an
 * empty, partial or default result rather than throwing. The three write methods are static
 * synchronized, so they share the class lock and never overlap within one JVM.
 */
package com.ibm.di.amc.opstatus;

import com.ibm.di.amc.configadm.AMCConfigManager;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.DBConnectionFactory;
import com.ibm.di.amc.util.IDNameValueHolder;
import com.ibm.di.amc.util.TDISessionFactory;
import com.ibm.di.api.Tombstone;
import com.ibm.di.api.remote.AssemblyLine;
import com.ibm.di.api.remote.ConfigInstance;
import com.ibm.di.api.remote.Session;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AMCMonitorManager {
	
	/**
	 * One logger for the class: failures are logged at WARNING, except missing tombstone data,
	 * which is logged at FINE.
	 */
	private static final Logger logger = Logger.getLogger("com.ibm.di.amc");
	/**
	 * Obtains the status of the Config Views the User is authorized for.
	 * 
	 * @param userID
	 * @return
	 */
	public static Vector getConfigViewStatus(String userID){
		// Only views on which the user holds one of these four role codes pass the contains()
		// check below; that check compares CV_ID as a string, so both sides must use the same
		// textual form.
		Vector userCV = AMCUtils.getAuthorizedConfigViews(userID, new String[] {"ADM", "C_ADM", "EXEC", "READ"});
		Vector returnValue = null;
		returnValue = new Vector();
		Connection dbConnection = null;
		PreparedStatement CVListPS = null;
		PreparedStatement AMListPS = null;
		PreparedStatement ALResultPS = null;
		ResultSet rs = null;
		ResultSet rsAMList = null;
		ResultSet rsALResult = null;
		
		try{
			dbConnection = DBConnectionFactory.getInstance().getConnection();
			// The three statements are prepared once and reused for every config view row;
			// clearParameters before each reuse drops the previous row's ID.
			CVListPS = dbConnection.prepareStatement("Select CV_ID,CV_NAME,SERVER_ID,CONFIG_ID from CONFIG_VIEW_MASTER ORDER BY CV_NAME");
			AMListPS = dbConnection.prepareStatement("Select AM_RULE_ID from AM_RUN_HISTORY where AM_RULE_ID IN (SELECT AM_RULE_ID from AM_RULES_MASTER where CV_ID=? )");
			ALResultPS = dbConnection.prepareStatement("Select HEALTH_AL_RESULT,HEALTH_AL_STATUS_DESC from CONFIG_VIEW_HEALTH_STATUS where CV_ID=?");
			rs = CVListPS.executeQuery();
			while(rs.next()){
				// A holder is built for every row, but only rows for authorized views get filled
				// and added.
				ConfigViewStatusHolder configViewStatusHolder = new ConfigViewStatusHolder();
				if(userCV.contains(rs.getString(1))){
					configViewStatusHolder.setConfigViewID(rs.getString(1));
					configViewStatusHolder.setConfigViewName(rs.getString(2));
					configViewStatusHolder.setServerID(rs.getString(3));
					configViewStatusHolder.setConfigInstanceID(rs.getString(4));
					
					AMListPS.clearParameters();
					// CV_ID is parsed as an int; a non-numeric ID throws into the outer catch,
					// which ends the loop and returns only the views gathered so far.
					AMListPS.setInt(1, new Integer(configViewStatusHolder.getConfigViewID()).intValue());
					rsAMList = AMListPS.executeQuery();	
					// AM status is only an existence test: "Y" if any run history row exists for
					// any rule of this view, otherwise "N".
					if(!rsAMList.next()){
						configViewStatusHolder.setAMStatus("N");
					}else{
						configViewStatusHolder.setAMStatus("Y");
					}
					
					ALResultPS.clearParameters();
					ALResultPS.setInt(1, new Integer(configViewStatusHolder.getConfigViewID()).intValue());
					rsALResult = ALResultPS.executeQuery();
					String alStatus;
					String alResult; 
					// Only the first health row is read, and a null column leaves the holder's own
					// default in place.
					if(rsALResult.next()){
						alResult = rsALResult.getString(1);
						alStatus = rsALResult.getString(2);
						if(alResult != null){
							configViewStatusHolder.setHealthCheckResult(alResult);
						}
						if(alStatus != null){
							configViewStatusHolder.setHealthCheckStatus(alStatus);												
						}
					}			
					// These result sets are reassigned on every row, so they are closed here
					// inside the loop; the finally block only closes the outer one.
					AMCUtils.closeResultSet(rsAMList);
					AMCUtils.closeResultSet(rsALResult);
					returnValue.add(configViewStatusHolder);
				}
			}
		}
		catch(Exception e){
			logger.log(java.util.logging.Level.WARNING,AMCUtils.getTMSLogMessage("MONITOR_MANAGER.ERROR_WHILE_OBTAINING_CONFIG_VIEW_STATUS"), e);
		}
		finally{
			AMCUtils.closeResultSet(rs);
			AMCUtils.closeStatement(ALResultPS);
			AMCUtils.closeStatement(AMListPS);
			AMCUtils.closeStatement(CVListPS);
			AMCUtils.commitAndCloseConnection(dbConnection);
		}
		return returnValue;
	}
	
	public static Vector getALStatus(String cvID, Locale locale){
		// The -1 placeholder is never used: a cvID that does not parse makes the method return
		// null, not an empty Vector, so callers must handle both.
		int configViewID = -1;
		Vector returnValue = null;		
		
		try{
			configViewID = new Integer(cvID).intValue();
		}
		catch(Exception e){
			logger.log(java.util.logging.Level.WARNING, "", e);
			return null;
		}
		// The session is used only for the tombstone lookups in getLastStartStopTime.
		Session session = TDISessionFactory.getInstance().getSessionForConfigView(cvID);
		returnValue = new Vector();
		/*List of ALs in Config View*/
		Vector configViewALsList = AMCConfigManager.getInstance().getALsOfConfigView(configViewID);
		/*Obtain Config Instance */
		ConfigInstance configInstance = TDISessionFactory.getInstance().getConfigInstanceForConfigView(cvID);
		/*If Configuration Instance can't be found, then return the list with just the
		 * names of ALs in Config View.*/
		if(configInstance == null){
			// Fallback path: without a config instance the config ID comes from the database, and
			// every AL is reported as not running. Start and stop times come from the latest
			// tombstone when one exists. A failure for one AL is ignored, so that AL is still
			// listed with default values.
			String configId = getConfigIdOfConfigView(configViewID);
			for(int i = 0; i < configViewALsList.size(); i++){
				ALStatusHolder ALStatusHolder = new ALStatusHolder();
				ALStatusHolder.setALName(configViewALsList.get(i).toString());
				ALStatusHolder.setRunning(false);
				try{
					String[] alStartStopTime = getLastStartStopTime(session, configViewALsList.get(i).toString(), configId,locale);
					if(alStartStopTime != null && alStartStopTime.length >= 2){
						ALStatusHolder.setStartTime(alStartStopTime[0]);
						ALStatusHolder.setLastStopTime(alStartStopTime[1]);
					}
				}catch(Exception e){
					
				}
				returnValue.add(ALStatusHolder);
			}
			return returnValue;
		}
		String[] configInstanceALsList = null;
		AssemblyLine[] runningALs = null;
		try{
			configInstanceALsList = configInstance.getAssemblyLinesNames();
			configInstance.getConfiguration();
			runningALs = configInstance.getAssemblyLines();
		}
		catch(Exception e){
			logger.log(java.util.logging.Level.WARNING,AMCUtils.getTMSLogMessage("MONITOR_MANAGER.ERROR_WHILE_OBTAINING_STATUS_OF_RUNNING_ALS"), e);
		}
		
		String alName = null;
		boolean alPresent = false;
		String statsMsg = null;
		
		// Running AL names are prefixed with "AssemblyLines/"
		String assemblyPath = new String("AssemblyLines/");
		int assemblyPathLen = assemblyPath.length();
		// Each AL of the config view falls into one of three cases: present in the instance and
		// running, present but stopped, or absent from the instance.
		for(int i = 0; i < configViewALsList.size(); i++){
			try{
				ALStatusHolder ALStatusHolder = new ALStatusHolder();
				alName = (String) configViewALsList.elementAt(i);
				
				alPresent = false;
				// Presence is an exact, case-sensitive name match against the instance's AL names.
				for(int j = 0; j < configInstanceALsList.length; j++){
					if(configInstanceALsList[j].equals(alName)){
						alPresent = true;
						break;
					}
				}
				if(alPresent){
					boolean alRunning = false;
					Date alStartTime = null;
					/*
					 * Find whether the al is running or not
					 */
					for(int j = 0; j < runningALs.length; j++){
						runningALs[j].getName();
						if((runningALs[j].getName().substring(assemblyPathLen)).equals(alName)){
							alRunning = true;
							try{
								// The statistics start value is taken as epoch milliseconds for
								// Date.
								alStartTime = new Date((runningALs[j].getStatistics()).start);								
							}
							catch(Exception e){
								logger.log(java.util.logging.Level.WARNING, "Unable to obtain start time.", e);
								alStartTime = null;
							}	
							try{
								statsMsg = runningALs[j].getStatistics().getMsg();
							}
							catch(Exception e){
								logger.log(java.util.logging.Level.WARNING, "Unable to obtain statistics.", e);
								// "-" is the placeholder for any unknown value throughout the
								// returned holders.
								statsMsg = "-";
							}
							break;
						}	
					}
					if(alRunning){
						ALStatusHolder.setALName(alName);
						ALStatusHolder.setExist(true);
						ALStatusHolder.setRunning(true);
						if(alStartTime == null){
							ALStatusHolder.setStartTime("-");
						}else{
							// Start time is formatted for the caller's locale with a MEDIUM date
							// style and a LONG time style, the same format getLastStartStopTime
							// uses.
							ALStatusHolder.setStartTime(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG, locale).format(alStartTime));
						}
						ALStatusHolder.setRemarks(statsMsg);
						ALStatusHolder.setLastStopTime("-");
						
						// For a running AL only the stop time comes from the tombstone; the start
						// time comes from live statistics, so the tombstone's start time is
						// ignored.
						String[] alStartStopTime = getLastStartStopTime(session, alName, configInstance.getConfigId(),locale);
						if(alStartStopTime != null && alStartStopTime.length >= 2){
							ALStatusHolder.setLastStopTime(alStartStopTime[1]);
						}
					}
					else{
						ALStatusHolder.setALName(alName);
						ALStatusHolder.setExist(true);
						ALStatusHolder.setRunning(false);
						ALStatusHolder.setLastStopTime("-");
						ALStatusHolder.setStartTime("-");
						ALStatusHolder.setRemarks("-");
						// For a stopped AL, both start and stop times come from its most recent
						// tombstone, else stay "-".
						String[] alStartStopTime = getLastStartStopTime(session, alName, configInstance.getConfigId(),locale);
						if(alStartStopTime != null && alStartStopTime.length >= 2){
							ALStatusHolder.setStartTime(alStartStopTime[0]);
							ALStatusHolder.setLastStopTime(alStartStopTime[1]);
						}
					}
				}
				else{
					// The AL is listed in the config view but not defined in the config instance,
					// so it is marked as not existing; tombstone history is still consulted for
					// it.
					ALStatusHolder.setALName(alName);
					ALStatusHolder.setExist(false);
					ALStatusHolder.setRunning(false);
					ALStatusHolder.setStartTime("-");
					ALStatusHolder.setLastStopTime("-");
					ALStatusHolder.setRemarks("-");
					String[] alStartStopTime = getLastStartStopTime(session, alName, configInstance.getConfigId(),locale);
					if(alStartStopTime != null && alStartStopTime.length >= 2){
						ALStatusHolder.setStartTime(alStartStopTime[0]);
						ALStatusHolder.setLastStopTime(alStartStopTime[1]);
					}
				}
				returnValue.add(ALStatusHolder);
			}
			catch(Exception e){
				logger.log(java.util.logging.Level.WARNING, "", e);
			}
		}
		return returnValue;
	}
	
	private static String[] getLastStartStopTime(Session remoteSession, String alName, String cfgInstance, Locale locale){
		// The result is always a two-element array, [start, stop], each "-" until a tombstone
		// supplies a value.
		String[] returnStr = new String[] {"-", "-"};
		String tdiServerVersion = TDISessionFactory.getInstance().getServerVersion(remoteSession); 
		DateFormat dFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG, locale);
		// Servers whose version starts with "6.0", or is exactly "6.1", get no tombstone lookup; a
		// version such as "6.1.1" does not match and proceeds to the lookup.
		if(tdiServerVersion.startsWith("6.0") || tdiServerVersion.equals("6.1")){
			return returnStr;
		}
		else{
			Tombstone[] alSpecificTombstoneList = null;
			try{
				// Asks for at most one tombstone under the same "AssemblyLines/" path that
				// getALStatus strips, and uses element 0 as the most recent run.
				alSpecificTombstoneList = remoteSession.getTombstoneManager().getAssemblyLineTombstones(("AssemblyLines/"+alName), cfgInstance, 1);
				if(alSpecificTombstoneList != null && alSpecificTombstoneList.length > 0){
					Tombstone tombstone = alSpecificTombstoneList[0];
					returnStr[0] = dFormat.format(tombstone.getStartTime());
					returnStr[1] = dFormat.format(tombstone.getTombstoneCreateTime());
				}
			}catch(Exception e){
				// A failed lookup is logged only at FINE and leaves both values as "-".
				logger.log(Level.FINE, "TOMBSTONE_MANAGER_NOT_RUNNING", e);
			}
		}
		return returnStr;
	}
	
	private static String getConfigIdOfConfigView(int configViewID){
		Connection dbConnection = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Stays null when no row matches or the query fails; the fallback path in getALStatus then
		// passes null on as the config instance ID.
		String configId = null;
		try{
			dbConnection = DBConnectionFactory.getInstance().getConnection();
			ps = dbConnection.prepareStatement("Select CONFIG_ID from CONFIG_VIEW_MASTER where CV_ID=?");
			ps.setInt(1, configViewID);
			rs = ps.executeQuery();
			if(rs.next()){
				configId = rs.getString(1);
			}
		}
		catch(Exception e){
			logger.log(java.util.logging.Level.WARNING, "", e);
		}
		finally{
			AMCUtils.closeResultSet(rs);
			AMCUtils.closeStatement(ps);
			AMCUtils.commitAndCloseConnection(dbConnection);
		}
		return configId;
	}
	
	/**
	 * Obtains the Config Views preferred by the User.
	 * 
	 * 
	 * @param userID
	 * @return
	 */
	public static Vector getPreferredCV(String userID){
		// Returns the IDs as strings in database order; an empty Vector means either no
		// preferences or a failed query.
		String query = "Select CV_ID from PREFERRED_CONFIG_VIEW where USER_ID=?";
		Connection dbConnection = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Vector returnValue = null;
		returnValue = new Vector();
		try{
			dbConnection = DBConnectionFactory.getInstance().getConnection();
			ps = dbConnection.prepareStatement(query);
			ps.setString(1, userID);
			rs = ps.executeQuery();
			while(rs.next()){
				returnValue.add(rs.getString(1));
			}
		}
		catch(Exception e){
			logger.log(java.util.logging.Level.WARNING, "", e);
		}
		finally{
			AMCUtils.closeResultSet(rs);
			AMCUtils.closeStatement(ps);
			AMCUtils.commitAndCloseConnection(dbConnection);
		}
		return returnValue;
	}
	
	/**
	 * Obtains the Config View Names and the corresponding IDs
	 * 
	 * 
	 * @return
	 */
	public static Vector getConfigViews(String userID){
		// Uses the same four-role authorization filter as getConfigViewStatus, but the query has
		// no ORDER BY, so row order depends on the database.
		Vector configViews = new Vector();;
		Vector userCV = AMCUtils.getAuthorizedConfigViews(userID, new String[] {"ADM", "C_ADM", "EXEC", "READ"});	
		String query = "Select CV_ID,CV_NAME,CV_DESC from CONFIG_VIEW_MASTER";
		Connection dbConnection = null;
		Statement st = null;
		ResultSet rs = null;
		try{
			dbConnection = DBConnectionFactory.getInstance().getConnection();
			st = dbConnection.createStatement();
			rs = st.executeQuery(query);
			String cvID = null;
			String cvName = null;
			String cvDesc = null;
			while(rs.next()){
				cvID = rs.getString(1);
				if(userCV.contains(cvID)){
					cvName = rs.getString(2);
					cvDesc = rs.getString(3);
					// A null or whitespace-only description becomes "", so holders never carry a
					// null description.
					if(cvDesc == null || cvDesc.trim().length() <= 0){
						cvDesc = "";
					}
					configViews.add(new IDNameValueHolder(cvID, cvName, cvDesc));
				}
			}
		}
		catch(Exception e){
			logger.log(java.util.logging.Level.WARNING, "", e);
		}
		finally{
			AMCUtils.closeResultSet(rs);
			AMCUtils.closeStatement(st);
			AMCUtils.commitAndCloseConnection(dbConnection);
		}
		return configViews;
	}
	
	/**
	 * Stores the Preferred Config Views of a User.
	 * 
	 * 
	 * @param userID
	 * @param configviewVector
	 * @return
	 */
	public static synchronized boolean storeUserCVPreferences(String userID, Vector configviewVector){
		// Two failure flags: one for the delete and inserts, one for the commit. Either flag
		// triggers a rollback. The method returns true on failure and false on success.
		boolean errorDuringStoringData = false;
		boolean transactionInInvalidState = false;

		// Replace-all update: every stored preference of the user is deleted, then each given view
		// is inserted, all in one transaction committed below.
		String delQuery = "Delete from PREFERRED_CONFIG_VIEW where USER_ID=?";
		String insertQuery = "Insert into PREFERRED_CONFIG_VIEW VALUES (?,?)";
		
		Connection dbConnection = null;
		PreparedStatement deleteStmt = null;
		PreparedStatement insertStatement = null;
		try{
			dbConnection = DBConnectionFactory.getInstance().getConnection();
			deleteStmt = dbConnection.prepareStatement(delQuery);
			deleteStmt.setString(1, userID);
			deleteStmt.execute();
			insertStatement = dbConnection.prepareStatement(insertQuery);
			for(int i = 0; i < configviewVector.size(); i++){
				insertStatement.setString(1, userID);
				// Elements must be Strings holding integers; any other value throws, which sets
				// the error flag and leads to a rollback.
				insertStatement.setInt(2, new Integer((String)configviewVector.elementAt(i)).intValue());			
				insertStatement.execute();
			}
		}
		catch(Exception e){
			logger.log(java.util.logging.Level.WARNING, AMCUtils.getTMSLogMessage("MONITOR_MANAGER.UNABLE_TO_STORE_USER_PREFERENCES", userID), e);
			errorDuringStoringData = true;			
		}
		finally{
			AMCUtils.closeStatement(deleteStmt);
			AMCUtils.closeStatement(insertStatement);
		}
		if(!errorDuringStoringData){
			if(dbConnection != null){
				try{
					// Commit runs only when the delete and every insert succeeded.
					dbConnection.commit();
				}
				catch(Exception e){
					logger.log(java.util.logging.Level.WARNING, "", e);
					transactionInInvalidState = true;
				}
			}
		}
		
		if((errorDuringStoringData || transactionInInvalidState) && (dbConnection != null)){
			try{
				dbConnection.rollback();
			}
			catch(Exception e){
				logger.log(java.util.logging.Level.WARNING, "", e);
			}
		}
		// The connection is released here on every path, including after a rollback.
		AMCUtils.commitAndCloseConnection(dbConnection);
		return (errorDuringStoringData || transactionInInvalidState);
	}
	
	public static String getPort(String serverID){
		String query = "Select PORT from TDI_SERVER_MASTER where SERVER_ID=?";
		Connection dbConnection = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// "1099" is returned when the server has no row, the ID is not numeric, or the query
		// fails.
		String port = "1099";
		
		try{
			dbConnection =  DBConnectionFactory.getInstance().getConnection();
			ps = dbConnection.prepareStatement(query);
			ps.setInt(1, new Integer(serverID).intValue());
			rs = ps.executeQuery();
			if(rs.next()){
				// PORT is read as a double and truncated to an int; for example 1099.0 becomes
				// "1099".
				port = new Double(rs.getDouble(1)).intValue() + "";
			}
		}
		catch(Exception e){
			logger.log(java.util.logging.Level.WARNING, "", e);
		}
		finally{
			AMCUtils.closeResultSet(rs);
			AMCUtils.closeStatement(ps);		
			AMCUtils.commitAndCloseConnection(dbConnection);
		}
		return port;
	}
	
	public static Vector getAMDetails(String configViewID){
		Vector returnVector = new Vector();
		Connection dbConnection = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String query = null;
		
		/* Details are obtained for one CV at a time */
		query = "Select A.ID, A.SEVERITY,A.MESSAGE,A.DESCRIPTION,B.NAME,A.LOG_TIME from AM_LOGS A, AM_RULES_MASTER B where A.AM_RULE_ID=B.AM_RULE_ID and B.CV_ID=? ORDER BY A.LOG_TIME DESC";
		try{
			dbConnection = DBConnectionFactory.getInstance().getConnection();
			ps = dbConnection.prepareStatement(query);
			// A non-numeric view ID throws here; the catch logs it and an empty Vector is
			// returned.
			ps.setInt(1, new Integer(configViewID).intValue());
			rs = ps.executeQuery();
			while(rs.next()){
				AMRunDetailHolder amRunDetailsHolder = new AMRunDetailHolder();
				amRunDetailsHolder.setRowID(rs.getInt(1));
				amRunDetailsHolder.setSeverity(rs.getString(2));
				amRunDetailsHolder.setMessage(rs.getString(3));
				amRunDetailsHolder.setDescription(rs.getString(4));
				amRunDetailsHolder.setRuleName(rs.getString(5));
				amRunDetailsHolder.setTime(new Date(rs.getTimestamp(6).getTime()));
				returnVector.add(amRunDetailsHolder);
			}			
		}catch(Exception e){
			logger.log(java.util.logging.Level.WARNING, AMCUtils.getTMSLogMessage("MONITOR_MANAGER.UNABLE_TO_GET_AM_DETAILS", configViewID), e);
		}
		finally{
			AMCUtils.closeResultSet(rs);
			AMCUtils.closeStatement(ps);
			AMCUtils.commitAndCloseConnection(dbConnection);
		}
		return returnVector;
	}
	
	/**
	 * Returns true only when both the delete and the commit succeed; the number of rows deleted is
	 * not checked, so deleting nothing still returns true.
	 */
	public static synchronized boolean deleteAMRunHistory(String cvID){
		String query = "delete from AM_RUN_HISTORY where AM_RULE_ID IN (SELECT AM_RULE_ID from AM_RULES_MASTER where CV_ID=?)";
		Connection dbConnection = null;
		PreparedStatement ps = null;
		boolean returnValue = false;
		int intCVID = -1;
		try{
			intCVID = new Integer(cvID).intValue();
		}
		catch(Exception e){
			// An ID that does not parse returns false before any connection is opened.
			logger.warning("Invalid integrer config view id:"+cvID);
			return false;
					
		}
		try{
			dbConnection = DBConnectionFactory.getInstance().getConnection();
			ps = dbConnection.prepareStatement(query);
			ps.setInt(1, intCVID);
			ps.executeUpdate();
			returnValue = true;	
		}
		catch(Exception e){
			logger.log(java.util.logging.Level.WARNING, "", e);
			try{
				// A failed rollback is ignored; the connection is released and false returned
				// either way.
				dbConnection.rollback();
			}
			catch(Exception e2){
			}
			// The finally block closes only the statement, so each early return releases the
			// connection itself first.
			AMCUtils.commitAndCloseConnection(dbConnection);
			return false;
		}
		finally{
			AMCUtils.closeStatement(ps);
		}
		try{
			dbConnection.commit();
		}
		catch(Exception e){
			logger.log(java.util.logging.Level.WARNING, "Unable to commit", e);
			AMCUtils.commitAndCloseConnection(dbConnection);
			return false;
		}
		AMCUtils.commitAndCloseConnection(dbConnection);
		return returnValue;
	}
	
	/**
	 * Deletes the given AM_LOGS rows in one batch and one commit; true on success, false on any
	 * failure.
	 */
	public static synchronized boolean deleteAMRunDetails(Vector rowids){
		String query = "Delete from AM_LOGS where ID=?";
		Connection dbConnection = null;
		PreparedStatement ps = null;
		try{
			dbConnection = DBConnectionFactory.getInstance().getConnection();
			ps = dbConnection.prepareStatement(query);
			for(int i = 0; i < rowids.size(); i++){
				// Each element must be a String holding an integer; an empty Vector yields an
				// empty batch, which is still committed.
				ps.setInt(1, new Integer((String)rowids.get(i)).intValue());
				ps.addBatch();
			}
			ps.executeBatch();
			// The caller's Vector is emptied once the batch runs, before the commit, so a failed
			// commit returns false with the Vector already cleared.
			rowids.clear();
			dbConnection.commit();
			return true;
		}
		catch(Exception e){
			logger.log(java.util.logging.Level.WARNING, AMCUtils.getTMSLogMessage("MONITOR_MANAGER.UNABLE_TO_DELETE_AM_LOGS"), e);
			try{
				dbConnection.rollback();
				return false;
			}
			catch(Exception e2){
				return false;
			}
		}
		finally{
			// The finally block runs after either return, so the statement and connection are
			// released on success and on failure.
			AMCUtils.closeStatement(ps);
			AMCUtils.commitAndCloseConnection(dbConnection);
		}
	}
}
