package com.ibm.di.amc.log;

import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.DBConnectionFactory;
import com.ibm.di.amc.util.IDNameValueHolder;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LoggerManager {

	private static final Logger logger = Logger.getLogger("com.ibm.di.amc");

	/**
	 * 
	 * @return a Vector of ConfigView IDs,Names and ConfigInstanceIds
	 */
	public static Vector getValidConfigViewList(String loggedInUserName){
		Vector cfgViewIDNames = null;
		// Only views where the user holds the "ADM" or "C_ADM" role count. All rows are read, and
		// the rest are skipped in the loop below.
		Vector authorizedConfigViews = AMCUtils.getAuthorizedConfigViews(loggedInUserName, new String[]{"ADM","C_ADM"});

		String getALsForCVSQL = "Select CV_ID,CV_NAME,CONFIG_ID from CONFIG_VIEW_MASTER";

		// Created before the query, so the caller gets an empty Vector, never null, when the query
		// fails or no view is authorized.
		cfgViewIDNames = new Vector();
        	
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        
		try {
			conn = DBConnectionFactory.getInstance().getConnection();
			stmt = conn.createStatement();

			rs = stmt.executeQuery(getALsForCVSQL);

			IDNameValueHolder idNameValueHolder;
    		while(rs.next()){
				idNameValueHolder = new IDNameValueHolder();
    			
				//If authorizedConfigViews does not contain this CV_ID, we just ignore it.
				//it will not be added to the config view Vector.
				if(!authorizedConfigViews.contains(rs.getString(1))){
					continue;				
				}
				
    			//Returned Vector will have IDNameValueHolder objects.
    			//The idNameValueHolder object will have 
    			//	id,name set to CV_ID & CV_NAME respectively
    			//	value set to ConfigInstanceId
    			idNameValueHolder.setID(rs.getString(1));
    			idNameValueHolder.setName(rs.getString(2));
    			idNameValueHolder.setValue(rs.getString(3));
    			cfgViewIDNames.add(idNameValueHolder);
    		}//end of while(rs.next())			
			
		}catch(SQLException e){
			logger.log(Level.WARNING,"",e);
		}catch(Exception e){
			logger.log(Level.WARNING,"",e);
		}finally{
			// The result set closes first, then the statement, then the connection. Each close
			// step handles null and logs its own errors, so the later steps still run.
			closeResultSet(rs);
			closeStatement(stmt);
			AMCUtils.commitAndCloseConnection(conn);
		}	
    	
		return cfgViewIDNames;
	}

	
	
    private static void closeStatement(Statement stmt){
    	try{
    		if(stmt != null)
    			stmt.close();
    	}catch(SQLException e){
    		logger.log(Level.WARNING,"",e);
    	}
	}
    
    
	private static void closeResultSet(ResultSet rs){
    	try{
    		if(rs != null)
    			rs.close();
    	}catch(SQLException e){
    		logger.log(Level.WARNING,"",e);
    	}
	}
	
}
