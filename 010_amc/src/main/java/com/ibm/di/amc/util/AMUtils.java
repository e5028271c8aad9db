/*
 * Static helpers for the action manager that read rule, config-view and server rows from the
 * database and reach remote servers through a Session. Most methods get a connection from
 * DBConnectionFactory, run one parameterised query and, in a finally block, close the result set
 * and statement and then commit and close the connection, so no call keeps database state.
 * getActionValue snapshots each action of a rule as an AMActionValue before it runs.
 * rollBackAction later restores that snapshot, either by running SQL through rollbackDB or by
 * writing properties back through rollBackProperties. The last helpers split a message on %
 * markers and fill the placeholders from an Entry.
 */
package com.ibm.di.amc.util;

import com.ibm.di.amc.actionmanager.DBConnectionFactory;
import com.ibm.di.amc.actionmanager.TDISessionGenerator;
import com.ibm.di.api.remote.ConfigInstance;
import com.ibm.di.api.remote.Session;
import com.ibm.di.api.remote.TDIProperties;
import com.ibm.di.api.syslog.LogUtils;
import com.ibm.di.entry.Entry;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.StringTokenizer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * All members are static and no mutable state is held here, so every method can be called on its
 * own; the only shared field is the logger.
 */
public class AMUtils {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp \n"
			+ "(c) Copyright Example Corp. 2005, 2010     All Rights Reserved. \n"
			+ "US Government Users Restricted Rights - Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";

	/**
	 * Uses the actionmanager logger name, so output from these helpers goes through the same
	 * logger configuration as that package.
	 */
	public static final Logger logger = Logger.getLogger("com.ibm.di.amc.actionmanager");

    // To get the trigger type by specifying rule ID 
	public static String getTriggerTypeForRule(String ruleID)
	{
		String query = "Select TRIGGER_TYPE from AM_RULES_MASTER where AM_RULE_ID =?";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Stays null when the rule has no row or when the lookup fails, so null covers both cases.
		String triggType = null;
		try
		{
			conn = DBConnectionFactory.getConnection();
			if(conn == null)
			{
				logger.severe(TMSUtil.getTMSMessage("AM.HANDLER.DB_CONNECTION_FAILED_3"));
				// An exception with no message jumps into the catch below, so the failure is
				// logged there and null is returned instead of being thrown.
				throw new Exception();
			}
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, ruleID);
			rs = pstmt.executeQuery();
			// If several rows match, each one overwrites the last and the final row wins.
			while(rs.next())
			{
				triggType = rs.getString(1);
			}
		} catch (Exception ex)
		{
			// Logged as a warning and not rethrown, so callers get null back and can't tell a
			// failure from an unknown rule.
			logger.log(Level.WARNING, TMSUtil.getTMSMessage("AMUTILS.ERROR_GETTING_TRIGGER_TYPES_FOR_RULE", new String[] { ex.getMessage(), ruleID }), ex);
		} finally{
			DBConnectionFactory.closeResultSet(rs);
			DBConnectionFactory.closeStatement(pstmt);    	 
			DBConnectionFactory.commitAndCloseConnection(conn); 		    	  
		}
		return triggType;

	}

    // To get rules for a server by specifying the server ID
	public static Vector getRulesForServer(int serverID) throws Exception{
		Vector<String> ruleList = new Vector<String>();
		// The join keeps only rules whose config view belongs to the given server.
		String query = "Select A.AM_RULE_ID from AM_RULES_MASTER A ,CONFIG_VIEW_MASTER B where B.SERVER_ID=? AND A.CV_ID = B.CV_ID";
		//Join of AM_RULES_MASTER and CONFIG_VIEW_MASTER
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try
		{
			conn = DBConnectionFactory.getConnection();
			if(conn == null)    		 
			{
				logger.severe(TMSUtil.getTMSMessage("AM.HANDLER.DB_CONNECTION_FAILED_3"));    			    		 
				throw new Exception();    		 
			}
			pstmt = conn.prepareStatement(query);
			pstmt.setInt(1, serverID);
			rs = pstmt.executeQuery();
			while(rs.next())
			{
				int ruleID = rs.getInt(1);
				ruleList.add(String.valueOf(ruleID));
			}
		} catch (Exception ex)
		{
			logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AMUTILS.ERROR_RETRIEVING_RULES_FOR_SERVER", new String[] { ex.getMessage(), serverID + "" }), ex);
			// Wraps the original exception so callers can still reach the cause after it has been
			// logged here.
			throw new Exception(ex);
		} finally{
			DBConnectionFactory.closeResultSet(rs);
			DBConnectionFactory.closeStatement(pstmt);    	 
			DBConnectionFactory.commitAndCloseConnection(conn);
		}
		return ruleList;
	}

    /**
     * Returns the IDs of rules with STATUS 'E' whose config view matches both the server and the
     * config URL. Errors are logged and not thrown, so the list returned may be empty or hold only
     * the rows read before the failure.
     */
    public static Vector getAllRulesForConfigInstanceURL(String serverID , String configURL)
    {                
      Vector<String> ruleList = new Vector<String>();
      // The subquery condition also rejects the ON_CONFIG_LOAD and ON_CONFIG_UNLOAD trigger types.
      // The server ID is bound as a string here, while the other methods bind it as an int.
      String query = "Select AM_RULE_ID from AM_RULES_MASTER where STATUS='E' AND CV_ID IN (SELECT CV_ID FROM CONFIG_VIEW_MASTER WHERE SERVER_ID=? AND CONFIG_ID=? AND TRIGGER_TYPE != 'ON_CONFIG_LOAD' AND TRIGGER_TYPE !='ON_CONFIG_UNLOAD')";
      Connection conn = null;
      PreparedStatement pstmt = null;
      ResultSet rs = null;      

      try
      {
    	conn = DBConnectionFactory.getConnection();
    	pstmt = conn.prepareStatement(query); 
    	pstmt.setString(1,serverID);
    	pstmt.setString(2,configURL);
    	rs = pstmt.executeQuery();

    	while(rs.next()){
    		int ruleID = rs.getInt(1);
    		ruleList.add(String.valueOf(ruleID));
    	}
      } catch (Exception ex)
      { 
    	  logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AMUTILS.ERROR_GETTING_RULES_FOR_CONFIG_URL", new String[] { ex.getMessage(), configURL }), ex);
      } 
      finally
      {
    	DBConnectionFactory.closeResultSet(rs);  
    	DBConnectionFactory.closeStatement(pstmt); 
    	DBConnectionFactory.commitAndCloseConnection(conn);           
      }    
      return ruleList;
    }
    
    /**
     * Returns null straight away for a null session without contacting any server. Any failure
     * while reading the server info is logged and rethrown wrapped.
     */
    public static String getServerVersion(Session session) throws Exception
    {
    	String version = null;
    	if(session == null)
    		return null;
    	
    	try{
    		version = session.getServerInfo().getServerVersion();
    		if (version != null) {
    			// Check if it is a fix/patch version, like "6.0.0-BC:2237"
    			// Truncate the patch/build part as we want exact version.
    			if( (version.indexOf('-')) > 0 ) { 
    				version = version.substring(0, version.indexOf('-')).trim();
    			}
    		}
    	}
    	catch (Exception ex)
    	{
    		logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AMUTILS.ERROR_GETTING_SERVER_VERSION", ex.getMessage()), ex);
    		throw new Exception(ex);
    	}
    	return version;
    }
    
    // To know if the version of the config instance is prior to 7.0  
    public static boolean isPriorTDI70(Session session) throws Exception
    {
    	String version = null;
    	try{
    		version = getServerVersion(session);
    		if(version.equals("6.0") || version.equals("6.1") || version.equals("6.1.1"))
    			return true;
    		else
    			return false;
    	}
    	catch (Exception ex)
    	{
    		logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AMUTILS.ERROR_CHECKING_VERSION", ex.getMessage()), ex);
    		// The exception from getServerVersion is wrapped again here, so callers may see two
    		// layers of wrapping around the original cause.
    		throw new Exception(ex);
    	}            
    }    
    
    /**
     * Returns the server's NAME, or null when there is no row or the query fails; failures are
     * logged as warnings and not thrown.
     */
    public static String getServerNameForID(int p_serverID)
    {
    	   String query = "Select NAME from TDI_SERVER_MASTER where SERVER_ID =?";
           Connection conn = null;
           PreparedStatement pstmt = null;
           ResultSet rs = null;
           String serverName = null;           
           try
           {
              conn = DBConnectionFactory.getConnection();    		   
              if(conn == null)
              {
                 logger.severe(TMSUtil.getTMSMessage("AM.HANDLER.DB_CONNECTION_FAILED_3"));    			    		   
                 throw new Exception();
              }
              pstmt = conn.prepareStatement(query);
              pstmt.setInt(1, p_serverID);
              rs = pstmt.executeQuery();
              while(rs.next())
              {
                  serverName = rs.getString(1);
              }
            } catch (Exception ex)
            {
            	logger.log(Level.WARNING, TMSUtil.getTMSMessage("AMUTILS.ERROR_GETTING_SERVER_NAME", new String[] { ex.getMessage(), p_serverID + "" }), ex);
            } finally{
            	DBConnectionFactory.closeResultSet(rs);
                DBConnectionFactory.closeStatement(pstmt);    	 
                DBConnectionFactory.commitAndCloseConnection(conn); 		    	  
            }
            return serverName;
    }    
    
	/**
	 * Tries two IDs in turn and returns null if neither finds an instance; errors from either
	 * attempt are only logged.
	 */
	public static ConfigInstance getConfigInstance(Session session, String configURL) {

        ConfigInstance cInstance = null;
        String newConfigID = null;

        try {

               // The first try uses the URL as cleaned by LogUtils.getCleanConfigId.
               cInstance = session.getConfigInstance(LogUtils.getCleanConfigId(configURL));

        } catch (Exception ex) {
               logger.severe(TMSUtil.getTMSMessage("AM.RULE.EXECUTER.UNABLE_TO_START_CONFIG_INSTANCE_ON_REMOTE_SERVER", configURL));
        }

        if (cInstance == null) {
               // Fall back to a config id relative to the server's config folder
               try {
                     // The fallback removes the server's config folder plus a backslash from the
                     // front of the URL. For example, folder C:\cfg and URL C:\cfg\a.xml give the
                     // ID a.xml.
                     String remotePath = session.getConfigFolderPath() + "\\";
                     // When the URL does not start with that prefix, newConfigID stays null for
                     // the second lookup.
                     if (configURL.startsWith(remotePath))
                            newConfigID = configURL.substring(remotePath.length());

                     cInstance = session.getConfigInstance(newConfigID);
               } catch (Exception ex) {
                     logger.severe(TMSUtil.getTMSMessage("AM.RULE.EXECUTER.UNABLE_TO_START_CONFIG_INSTANCE_ON_REMOTE_SERVER", configURL));
                     
               }
        }
        return cInstance;
	}
	
	/**
	 * Turns an interval into seconds using int arithmetic. The units "m", "h" and "D" are matched
	 * without regard to case; any other unit, null included, leaves the value as seconds. For
	 * example 2 with "h" gives 2*60*60 = 7200, and 3 with "d" gives 259200.
	 */
	public static int getTimeIntervalInSecs(int pollingInterval, String units)
	{
		if("m".equalsIgnoreCase(units)) // If Polling interval in minutes
			return pollingInterval*60;
		else
			if("h".equalsIgnoreCase(units)) // If Polling interval in hours
				return pollingInterval*60*60;
			else
				if("D".equalsIgnoreCase(units)) // If Polling interval in days
					return pollingInterval*24*60*60;
				else
					return pollingInterval;        	
	}    
	
   /**
    * Lists the rule runs triggered within the last timeInterval seconds, one AMTrigger per history
    * row joined to its rule. Errors are logged, and the list gathered so far, possibly empty, is
    * returned.
    */
   public static List getTriggeredTriggers(long timeInterval) {
    	
    	String sql = "SELECT a.NAME, a.DESCRIPTION, a.TRIGGER_TYPE, b.TRIGGERED_TIME, a.STATUS FROM AM_RULES_MASTER a, AM_RUN_HISTORY b WHERE a.AM_RULE_ID = b.AM_RULE_ID AND b.TRIGGERED_TIME >= ?";
    	Connection conn = null;
    	PreparedStatement pstmt = null;    	
    	ResultSet rs = null;
    	String triggerName = null;
    	String triggerDesc = null;
    	String triggerType = null;
    	long triggerTime = 0;
    	String triggerStatus = null;
    	List<AMTrigger> lstTriggers = new Vector<AMTrigger>();
        try
        {
        	conn = DBConnectionFactory.getConnection();    		   
            if(conn == null)
            {
            	logger.severe(TMSUtil.getTMSMessage("AM.HANDLER.DB_CONNECTION_FAILED_3"));    			    		   
            	throw new Exception();
            }     
            pstmt = conn.prepareStatement(sql);
            // The product is computed in long, so large intervals in seconds don't overflow here.
            long timeIntervalInMilliSecs = timeInterval * 1000;
            // The cutoff is now minus the interval. For example, 300 seconds selects runs from the
            // last five minutes, because the query uses >= against this timestamp.
            long trigTimeInterval = Calendar.getInstance().getTimeInMillis() - timeIntervalInMilliSecs;
            Timestamp trigTime = new Timestamp(trigTimeInterval);
            pstmt.setTimestamp(1, trigTime);
            rs = pstmt.executeQuery();
            AMTrigger trigger = null;
            while(rs.next())
            {            	
            	triggerName = rs.getString(1);
            	triggerDesc = rs.getString(2);
            	triggerType = rs.getString(3);
            	// The timestamp is stored as epoch milliseconds in the AMTrigger.
            	triggerTime = rs.getTimestamp(4).getTime();
            	triggerStatus = rs.getString(5);
            	
            	trigger = new AMTrigger(triggerName, triggerDesc, triggerType, triggerStatus, triggerTime);
            	lstTriggers.add(trigger);
            }                     
        } catch (Exception ex)
        {
            logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AMUTILS.ERROR_GETTING_TRIGGERED_TRIGGERS", ex.getMessage()), ex);
        } finally{
        	DBConnectionFactory.closeResultSet(rs);
            DBConnectionFactory.closeStatement(pstmt);    	 
            DBConnectionFactory.commitAndCloseConnection(conn);             
        }
    	
    	return lstTriggers;
    }
        
    /**
     * Returns -1 when no rule with this name exists in the given config view; if names repeat, the
     * last row read wins.
     */
    public static int getAMRuleID(String ruleName, int configId) throws Exception {
    		
    		ResultSet rs = null;
    		Connection conn = null;
    		PreparedStatement pstmt = null;
    		int ruleId = -1;
    		String sql = "SELECT AM_RULE_ID FROM AM_RULES_MASTER WHERE CV_ID=? AND NAME=?";
    	
    	try {
    		conn = DBConnectionFactory.getConnection();
    		pstmt = conn.prepareStatement(sql);
    		pstmt.setInt(1, configId);
    		pstmt.setString(2, ruleName);
    		rs = pstmt.executeQuery();   		
    		
    		while (rs.next()) {
    			ruleId = rs.getInt(1);
    		}
    		
    	} catch (SQLException sqlex) {
    		logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AMUTILS.ERROR_GETTING_RULE_ID_FOR_RULE_NAME", new String[] { sqlex.getMessage(), ruleName }), sqlex.toString());
    		throw new Exception(sqlex);
    	}
    	finally {
    		DBConnectionFactory.closeResultSet(rs);
            DBConnectionFactory.closeStatement(pstmt);    	 
            DBConnectionFactory.commitAndCloseConnection(conn);    		
    	}
    	return ruleId;
    }
    
    /**
     * Maps a config view name to its CONFIG_ID and returns null when the name is unknown.
     * modifyProperty, copyProperty and rollBackProperties pass the result to
     * Session.getConfigInstance.
     */
    public static String getConfigInstanceId(String configViewName) throws Exception {
    	
    	ResultSet rs = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		String configInstanceId = null;
		String sql = "SELECT CONFIG_ID FROM CONFIG_VIEW_MASTER WHERE CV_NAME=?";
    	
	try {
		conn = DBConnectionFactory.getConnection();
		pstmt = conn.prepareStatement(sql);
		pstmt.setString(1, configViewName);
		rs = pstmt.executeQuery();   		
		
		while (rs.next()) {
			configInstanceId = rs.getString(1);
		}
		
	} catch (SQLException sqlex) {
		logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AMCUTILS.ERROR_GETTING_CONFIG_INSTANCE_FOR_CONFIG_VIEW", new String[] { sqlex.getMessage(), configViewName }), sqlex);
		throw new Exception(sqlex);
	}
	finally {
		DBConnectionFactory.closeResultSet(rs);
        DBConnectionFactory.closeStatement(pstmt);    	 
        DBConnectionFactory.commitAndCloseConnection(conn);    		
	}
    	return configInstanceId;
	}
    
    /**
     * Maps a config view name to its CV_ID and returns -1 when no row matches.
     */
    public static int getConfigViewId(String configViewName) throws Exception {
    	
    	ResultSet rs = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		int cvid = -1;
		String sql = "SELECT CV_ID FROM CONFIG_VIEW_MASTER WHERE CV_NAME=?";
    	
	try {
		conn = DBConnectionFactory.getConnection();
		pstmt = conn.prepareStatement(sql);
		pstmt.setString(1, configViewName);
		rs = pstmt.executeQuery();   		
		
		while (rs.next()) {
			cvid = rs.getInt(1);
		}
		
	} catch (SQLException sqlex) {
		logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AMUTILS.ERROR_GETTING_SOLUTION_ID_FOR_SOLUTION_VIEW", new String[] { sqlex.getMessage(), configViewName }), sqlex);
		throw new Exception(sqlex);
	}
	finally {
		DBConnectionFactory.closeResultSet(rs);
        DBConnectionFactory.closeStatement(pstmt);    	 
        DBConnectionFactory.commitAndCloseConnection(conn);    		
	}
    	return cvid;
	}
    
    /**
     * Reverse of getConfigViewId: returns the view name for an ID, or null when none matches. The
     * property backup and rollback paths call it first.
     */
    public static String getConfigViewName(int configViewID) throws Exception {
	
		ResultSet rs = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		String cvName = null;
		String sql = "SELECT CV_NAME FROM CONFIG_VIEW_MASTER WHERE CV_ID=?";
	
	try {
		conn = DBConnectionFactory.getConnection();
		pstmt = conn.prepareStatement(sql);
		pstmt.setInt(1, configViewID);
		rs = pstmt.executeQuery();   		
		
		while (rs.next()) {
			cvName = rs.getString(1);
		}
		
	} catch (SQLException sqlex) {
		logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AMUTILS.ERROR_GETTING_SOLUTION_VIEW_NAME_FOR_SOLUTION_ID", new String[] { sqlex.getMessage(), "" + configViewID }), sqlex);
		throw new Exception(sqlex);
	}
	finally {
		DBConnectionFactory.closeResultSet(rs);
        DBConnectionFactory.closeStatement(pstmt);    	 
        DBConnectionFactory.commitAndCloseConnection(conn);    		
	}
	return cvName;
	}

    /**
     * Builds one rollback snapshot per action row of the rule, picking the helper by ACTION_TYPE.
     * Each helper opens its own connection while this one stays open, so a PROPERTY_MODIFY row
     * holds up to three connections at once, counting the one getConfigViewName opens.
     */
    public static List getActionValue(int ruleID, int cvID) throws Exception
    {
	Connection conn = null;
	ResultSet rs = null;
	PreparedStatement pstmt = null;
	int actionID = -1;
	String actionType = null;
	List<AMActionValue> lstRetActions = new Vector<AMActionValue>();
	
	try
	{     	
		String query = "SELECT ACTION_ID,ACTION_TYPE from AM_ACTION_DETAILS where AM_RULE_ID=?";
		conn = DBConnectionFactory.getConnection();    		
		pstmt = conn.prepareStatement(query);
		pstmt.setInt(1, ruleID);
		AMActionValue objAMActionValue= null;
		rs = pstmt.executeQuery();
		// One failing action aborts the whole list: the helper's exception is wrapped and rethrown
		// from the catch below.
		while(rs.next())
		{
			actionID = rs.getInt(1);
			actionType = rs.getString(2);
			
			/* get all actions to be row backed up for this rule id */
		    /* backUp all actions for the rollback */
			if ("ENABLE_RULE".equals(actionType))
				objAMActionValue = enableDisableRule(actionType, ruleID);
			else if("DISABLE_RULE".equals(actionType))
				objAMActionValue = enableDisableRule(actionType, ruleID);
			else if("PROPERTY_MODIFY".equals(actionType))
				objAMActionValue = modifyProperty(actionType, actionID, ruleID, cvID);	
			else if("COPY_PROPERTY".equals(actionType))
				objAMActionValue = copyProperty(actionType, actionID, ruleID, cvID);	
			else if("WRITE_LOG".equals(actionType))
				objAMActionValue = writeToLog(actionType, actionID, ruleID, cvID);
			else
			{// if rollback is not supported by an action,to show it 
				// A type with no backup logic still gets an entry, with rollback marked
				// unsupported, so callers can report it instead of skipping it silently.
				objAMActionValue = new AMActionValue();
				objAMActionValue.setActionType(actionType);
				objAMActionValue.setRollBackSupported(false);
			}
			// Only enableDisableRule can return null, when the rule has no row in
			// AM_ACTION_DETAILS_RULE; such actions are left out of the list.
			if (objAMActionValue != null)
				lstRetActions.add(objAMActionValue);
		}
	}
	catch (Exception ex)
	{
		logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AMUTILS.ERROR_GETTING_ACTION_DETAILS_FOR_RULE_ID", new String[] { ex.getMessage(), ruleID + "" }), ex);
		throw new Exception(ex);
	} finally
	{
		DBConnectionFactory.closeResultSet(rs);
		DBConnectionFactory.closeStatement(pstmt);    	 
		DBConnectionFactory.commitAndCloseConnection(conn);
	}
	return lstRetActions;
    }


    /**
     * Records the current STATUS of the rule that this rule's action targets, found through
     * AM_ACTION_DETAILS_RULE. Rolling back runs an UPDATE that writes that status back.
     */
    private static AMActionValue enableDisableRule(String actionType, int ruleID) throws Exception
    {
    	Connection conn = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		AMActionValue objAMActionValue = null;
    	try
    	{
    		String query = "SELECT STATUS from AM_RULES_MASTER where AM_RULE_ID=(SELECT RULE_ID FROM AM_ACTION_DETAILS_RULE WHERE AM_RULE_ID=?)";
    		conn = DBConnectionFactory.getConnection();    		
    		pstmt = conn.prepareStatement(query);
    		pstmt.setInt(1, ruleID);
    		rs = pstmt.executeQuery();    		
    		String status = null;
    		while(rs.next())
    		{
    			status = rs.getString(1);
    			// The order of the setValues calls matters, because rollbackDB binds the values to
    			// the ? markers in list order: the status fills the first one and the rule ID the
    			// second.
    			objAMActionValue = new AMActionValue(true, "UPDATE AM_RULES_MASTER SET STATUS=? where AM_RULE_ID=(SELECT RULE_ID FROM AM_ACTION_DETAILS_RULE WHERE AM_RULE_ID=?)");
    			objAMActionValue.setActionType(actionType);
    			objAMActionValue.setRollBackSupported(true);    			
    			// Values are encoded as TYPE#value for rollbackDB. For example a status of E with
    			// rule 12 gives "STRING#E" then "INT#12".
    			objAMActionValue.setValues("STRING#" + status);
    			objAMActionValue.setValues("INT#" + ruleID);    			
    		}    		
    	} catch (Exception ex)
    	{
    		logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AMUTILS.ERROR_ENABLING_DISABLING_RULE", new String[] { ex.getMessage(), ruleID + "" }), ex);
    		throw new Exception(ex);
    	} finally
    	{
    		DBConnectionFactory.closeResultSet(rs);
            DBConnectionFactory.closeStatement(pstmt);    	 
            DBConnectionFactory.commitAndCloseConnection(conn);
    	}
    	
    	return objAMActionValue;
    }

    /**
     * Backs up the current value of the property that a PROPERTY_MODIFY action will change, read
     * live from the config instance behind cvID.
     */
    private static AMActionValue modifyProperty(String actionType, int actionID, int ruleID, int cvID) throws Exception{
    	Connection conn = null;
    	PreparedStatement pstmt = null;
    	ResultSet rs = null;
    	String property = null;
    	AMActionValue objAMActionValue = null;
    	
    	try
    	{
	    	String query = "SELECT PROP_NAME,VALUE FROM AM_PROPERTY_MODIFY WHERE ACTION_ID=? and AM_RULE_ID=?";
	    	conn = DBConnectionFactory.getConnection();    		
			pstmt = conn.prepareStatement(query);
			pstmt.setInt(1, actionID);
			pstmt.setInt(2, ruleID);
			rs = pstmt.executeQuery();
			// Only the first matching row is used. With no row, property stays null and the
			// substring calls below fail, which sends the method into its catch block.
			if(rs.next())		
				property = rs.getString(1);			
			
			String configViewName = getConfigViewName(cvID);
	    	String configInstanceId = getConfigInstanceId(configViewName);
			// The session is keyed by the config view ID as a string, and the instance by the
			// CONFIG_ID found through the view name.
			Session session = TDISessionGenerator.getInstance().getSessionForConfigView(cvID + "");
			ConfigInstance configId = session.getConfigInstance(configInstanceId);
			if(configId == null)
			{
				logger.log(Level.WARNING, TMSUtil.getTMSMessage("AMUTILS.CONFIG_ID_IS_NULL"));
				throw new Exception(TMSUtil.getTMSMessage("AMUTILS.CONFIG_ID_IS_NULL"));
			}
			TDIProperties tdip = configId.getTDIProperties();			
			// PROP_NAME holds the store and the property joined by $$$. For example
			// "myStore$$$port" gives store myStore and property port.
			String storeName = property.substring(0, property.indexOf("$$$"));
			String propertyName = property.substring(property.indexOf("$$$") + 3);			
			String currentvalue = (String)tdip.getProperty(storeName,propertyName);
			objAMActionValue = new AMActionValue();
			objAMActionValue.setActionType(actionType);
			objAMActionValue.setRollBackSupported(true);			
			// Both maps are keyed by the property name, and rollBackProperties matches them up by
			// that key.
			objAMActionValue.setOrigPropertyValue(propertyName, currentvalue);
			objAMActionValue.setOrigPropertyStore(propertyName, storeName);
			
    	} catch (Exception ex)
    	{
    		// The log entry carries only the message; the exception thrown next keeps the original
    		// as its cause.
    		logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AMUTILS.ERROR_WHILE_BACKING_UP_PROPERTY", ex.getMessage()));
    		throw new Exception(TMSUtil.getTMSMessage("AMUTILS.ERROR_WHILE_BACKING_UP_PROPERTY", ex.getMessage()), ex);
    	} finally
    	{
    		DBConnectionFactory.closeResultSet(rs);
            DBConnectionFactory.closeStatement(pstmt);    	 
            DBConnectionFactory.commitAndCloseConnection(conn);
    	}    	
    	return objAMActionValue;
    }

    /**
     * Same backup as modifyProperty, except that it reads SOURCE_PROP_NAME from AM_COPY_PROPERTY
     * and keeps the value as a plain Object without casting it to a String.
     */
    private static AMActionValue copyProperty(String actionType, int actionID, int ruleID, int cvID) throws Exception{	    	
    	Connection conn = null;
    	PreparedStatement pstmt = null;
    	ResultSet rs = null;
    	String sourceProp = null; 
    	AMActionValue objAMActionValue = null;
    	
    	try
    	{
    		String query = "SELECT SOURCE_PROP_NAME FROM AM_COPY_PROPERTY where ACTION_ID=? and AM_RULE_ID=?";
			conn = DBConnectionFactory.getConnection();    		
			pstmt = conn.prepareStatement(query);
			pstmt.setInt(1, actionID);
			pstmt.setInt(2, ruleID);
			rs = pstmt.executeQuery();
			if(rs.next())
	    	{    	  	
				sourceProp = rs.getString(1);    	    	
			}	    	
			
			String configViewName = getConfigViewName(cvID);
	    	String configInstanceId = getConfigInstanceId(configViewName);
			Session session = TDISessionGenerator.getInstance().getSessionForConfigView(cvID + "");
			ConfigInstance configId = session.getConfigInstance(configInstanceId);
			if(configId == null)
			{
				logger.log(Level.WARNING, TMSUtil.getTMSMessage("AMUTILS.CONFIG_ID_IS_NULL"));
				throw new Exception(TMSUtil.getTMSMessage("AMUTILS.CONFIG_ID_IS_NULL"));
			}
			TDIProperties tdip = configId.getTDIProperties();
			String sourceStoreName = sourceProp.substring(0, sourceProp.indexOf("$$$"));
			String sourcePropertyName = sourceProp.substring(sourceProp.indexOf("$$$") + 3);
			Object value = tdip.getProperty(sourceStoreName,sourcePropertyName);
			tdip.isPropertyEncrypted(sourceStoreName,sourcePropertyName);
			objAMActionValue = new AMActionValue();
	    	
			objAMActionValue.setActionType(actionType);
			objAMActionValue.setRollBackSupported(true);			
			objAMActionValue.setOrigPropertyValue(sourcePropertyName, value);
			objAMActionValue.setOrigPropertyStore(sourcePropertyName, sourceStoreName);
			
    	} catch (Exception ex)
    	{
    		logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AMUTILS.ERROR_WHILE_BACKING_UP_PROPERTY", ex.getMessage()));
    		throw new Exception(TMSUtil.getTMSMessage("AMUTILS.ERROR_WHILE_BACKING_UP_PROPERTY", ex.getMessage()), ex);
    	} finally
    	{
    		DBConnectionFactory.closeResultSet(rs);
            DBConnectionFactory.closeStatement(pstmt);    	 
            DBConnectionFactory.commitAndCloseConnection(conn);
    	}    	
    	return objAMActionValue;
    }

    /**
     * Needs no database read: the rollback SQL removes the AM_LOGS row with the highest ID. No
     * values are attached, so rollbackDB runs it as a plain Statement.
     */
    private static AMActionValue writeToLog(String actionType, int actionID, int ruleID, int cvID) throws Exception
    {
    	AMActionValue amActionValue = new AMActionValue(true, "DELETE FROM AM_LOGS WHERE ID=(SELECT MAX(ID) FROM AM_LOGS)");    	
    	amActionValue.setActionType(actionType);
    	amActionValue.setRollBackSupported(true);
    	return amActionValue;
    } 
    
    
    /* 
     * To rollback.  
     */
    public static void rollBackAction(AMActionValue amActionValue, int cvID) throws Exception{
    	
    	// SQL snapshots come from enableDisableRule and writeToLog; the property snapshots come
    	// from modifyProperty and copyProperty.
    	if(amActionValue.isSQL()){
    		if(logger.isLoggable(Level.FINE))
    			logger.log(Level.FINE, TMSUtil.getTMSMessage("AMUTILS.EXECUTING_SQL_FOR_ROLLBACK"));
    		
    		String sqlQuery = amActionValue.getSqlQry();
    		List origValues = amActionValue.getValues();
    		rollbackDB(sqlQuery, origValues);
    	
    	}else{
    		
    		if(logger.isLoggable(Level.FINE))
    			logger.log(Level.FINE, TMSUtil.getTMSMessage("AMUTILS.ROLLING_BACK_PROPERTIES_CHANGES"));
    		
    		Map mpProperties = amActionValue.getOrigProperties();
    		Map mpPropertiesStore = amActionValue.getOrigPropertiesStore();
    	
    		rollBackProperties(mpProperties, mpPropertiesStore, cvID);
    	}
    	
    }// rollBackAction    
    
    /**
     * Resolves the same config instance as the backup did, then writes each saved value back into
     * its recorded store and keeps the property's current encryption flag.
     */
    private static void rollBackProperties(Map mpProperties, Map mpPropertiesStore, int cvID) throws Exception{

		try{

	    	String configViewName = getConfigViewName(cvID);
	    	String configInstanceId = getConfigInstanceId(configViewName);
	    	Session session = TDISessionGenerator.getInstance().getSessionForConfigView(cvID + "");
	    	ConfigInstance configId = session.getConfigInstance(configInstanceId);
	    	if(configId == null)
	    	{
	    		logger.log(Level.WARNING, TMSUtil.getTMSMessage("AMUTILS.CONFIG_ID_IS_NULL"));    		
	    		// Jumps to the catch block, which wraps it with the rollback error message.
	    		throw new Exception();    		
	    	}
	    	TDIProperties tdip = configId.getTDIProperties();

			Iterator itrPropKeys = mpProperties.entrySet().iterator();
		    while(itrPropKeys.hasNext())
		    {   	
		    	Map.Entry mpEntry = (Map.Entry) itrPropKeys.next();
		    	String propName = (String)mpEntry.getKey();
		    	Object oldvalue = mpEntry.getValue();
		    	String propStore = (String)mpPropertiesStore.get(propName); 	
		    	
		    	tdip.setProperty(propStore,propName,oldvalue,tdip.isPropertyEncrypted(propStore, propName) );
		    	// Commits after each property, so properties already written stay changed if a
		    	// later one fails.
		    	tdip.commit();
		    	
		    }
		} catch(Exception ex){
			logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AMUTILS.ERROR_WHILE_ROLLING_BACK_PROPERTIES", ex.getMessage()));
			throw new Exception(TMSUtil.getTMSMessage("AMUTILS.ERROR_WHILE_ROLLING_BACK_PROPERTIES", ex.getMessage()), ex);
		}
    }// rollBackProperties()
    
    
    /**
     * With values present, the query is prepared and each TYPE#value entry is bound in list order.
     * For example ["STRING#E", "INT#12"] gives setString(1, "E") and setInt(2, 12). With a null or
     * empty list, the query runs as a plain Statement.
     */
    private static void rollbackDB(String sqlQuery, List sqlValues) throws Exception{
    	Connection conn = null;
    	PreparedStatement pstmt = null;
    	Statement stmt = null;
    	ResultSet rs = null;
    	
    	try{
    		conn = DBConnectionFactory.getConnection();
    		if(sqlValues != null && sqlValues.size() > 0){
    			    			
    			pstmt = conn.prepareStatement(sqlQuery);
    					
	    		for(int i=0; i < sqlValues.size(); i++){
	    			String value = (String)sqlValues.get(i);
	    			StringTokenizer strTok = new StringTokenizer(value, "#");    			
	    			String dataType = strTok.nextToken();
	    			String origValue = strTok.nextToken();
	    			// Any type other than INT is bound as a string.
	    			if("INT".equals(dataType))
	    				pstmt.setInt((i+1), Integer.parseInt(origValue));
	    			else
	    				pstmt.setString((i+1), origValue);
	    			
	    		}
	    		// Update the rule status.	    		
	    		pstmt.executeUpdate();
            } else{
              stmt = conn.createStatement();
              int iRowUpdated = stmt.executeUpdate(sqlQuery);
              // The count is printed to standard output, not to the logger.
              System.out.println(" DELETED " + iRowUpdated + " rows.");
            }
    		
    	} catch(SQLException e){
    		logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AMUTILS.ERROR_ROLLING_BACK_DB_CHANGES", e.getMessage()));
    		throw new Exception(TMSUtil.getTMSMessage("AMUTILS.ERROR_ROLLING_BACK_DB_CHANGES", e.getMessage()), e);
    	} finally{
    		DBConnectionFactory.closeResultSet(rs);
    		DBConnectionFactory.closeStatement(pstmt);
    		DBConnectionFactory.closeStatement(stmt);
    		DBConnectionFactory.commitAndCloseConnection(conn);
    	}
    	
    }// rollbackDB()
    
    /**
     * Returns the ACTION_TYPE strings of a rule sorted by EXECUTION_ORDER, or an empty list when
     * it has none; errors are logged and rethrown wrapped.
     */
    public static List getActionsForRule(int ruleId) throws Exception
    {
    	Connection conn = null;
    	PreparedStatement pstmt = null;
    	ResultSet rs = null;
    	List lstActions = new Vector();
    	try
    	{
    		String sqlQuery = "Select ACTION_TYPE from AM_ACTION_DETAILS where AM_RULE_ID=? order by EXECUTION_ORDER";
    		conn = DBConnectionFactory.getConnection();
    		pstmt = conn.prepareStatement(sqlQuery);
    		pstmt.setInt(1, ruleId);
    		rs = pstmt.executeQuery();
    		while(rs.next())
    		{
    			String actionType = rs.getString(1);
    			lstActions.add(actionType);
    		}
    	} catch(Exception e)
    	{
    		logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AMUTILS.ERROR_GETTING_ACTIONS_FOR_RULE_ID", new String[] { e.getMessage(), ruleId + "" }), e);    		
    		throw new Exception(e);
    	} finally
    	{
    		DBConnectionFactory.closeResultSet(rs);
    		DBConnectionFactory.closeStatement(pstmt); 
    		DBConnectionFactory.commitAndCloseConnection(conn);
    	}
    	return lstActions;
    }        
    
    /**
	 * Parse a message string for the link error parameters.
	 * 
	 * @param message
	 *            A <code>String</code> containing a message.
	 * @return A <code>String</code> array with the parameter values specified in
	 *         the error message string.
	 */
	public static String[] parseMessage(String message) {
		// The character class [%%] matches a single %, so the text splits at every percent sign.
		// For example "Link %a% down" gives ["Link ", "a", " down"], which mixes literal text with
		// placeholder names.
		String[] attributes = message.split("[%%]");
		return attributes;
	}

	//	To replace link attributes with stage data	
	public static String replaceAttributeWithData(String message, String[] temp, Entry resultEntry)
	{
		String replaceStr = null;
		String currentValue = null;
		for (int i = 0; i < temp.length; i++) {
			currentValue = resultEntry.getString(temp[i]);
			if ( currentValue != null) {
				replaceStr = "%" + temp[i] + "%";
				message = message.replace(replaceStr, currentValue);
			}
		}
		return message;
	}	
	
	
	// Returns the rule's local AM variable name and its initial value
     public static String[] getLocalAMVariableName(int rule_id)
     {

        String amVarName[] = new String[2];
        try {
               // One connection is shared by both helper queries; the inner finally commits and
               // closes it even when a helper throws.
               Connection conn = DBConnectionFactory.getConnection();
               
               try {
                     String localVariableName = getLocalVariableForRule(conn, rule_id);
                     
                     amVarName[0] = localVariableName;
                     if (localVariableName != null) {
                            String initialValue = getInitialValueOfLocalVariable(conn, localVariableName);

                            amVarName[1] = initialValue;
                     }
               } finally {
                     DBConnectionFactory.commitAndCloseConnection(conn);
               }
        } catch (Exception ex) {
               logger.log(Level.SEVERE, TMSUtil.getTMSMessage("AMUTILS.ERROR_GETTING_LOCAL_AM_VARIABLE_VALUES", ex.getMessage()));
        } 
        return amVarName;
     }

     /**
      * The caller owns the connection; this helper closes only its own statement and result set.
      * When several rows exist, only the first is read.
      */
     private static String getLocalVariableForRule(Connection conn, int ruleID) throws SQLException
     {

            String localVar = null;

            PreparedStatement pstmt = conn.prepareStatement("Select AM_LOCAL_VAR_NAME FROM AM_TGR_LOCAL_VARIABLES where AM_RULE_ID=?");
            try
            {
                   pstmt.setInt(1, ruleID);
                   ResultSet rs = pstmt.executeQuery();
                   try {
                         if (rs.next())
                         {
                             localVar = rs.getString(1);
                         }
                   } finally {
                         rs.close();
                         rs = null;
                   }
            } finally {
                   pstmt.close();
                   pstmt = null;
            }
            return localVar;
     }

     /**
      * The initial value is looked up by the variable name alone, not by rule, and is null when no
      * row matches.
      */
     private static String getInitialValueOfLocalVariable(Connection conn, String localVariableName) throws SQLException {

        String initialValue = null;
        PreparedStatement pstmt = conn.prepareStatement("SELECT VALUE FROM LOCAL_AM_VARIABLES_DETAILS Where Name=?");
        try {
               pstmt.setString(1, localVariableName);
               ResultSet rs = pstmt.executeQuery();
               try {
                     if (rs.next()) {
                            initialValue = rs.getString(1);
                     }
               } finally {
                     rs.close();
                     rs = null;
               }
        } finally {
               pstmt.close();
        }

        return initialValue;
  }

}
