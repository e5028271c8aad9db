/*
 * Reads configuration-view and server records from the database. Each query method gets its own
 * connection from DBConnectionFactory and runs one statement. In its finally block it closes the
 * result set, then the statement, then commits and closes the connection through AMCUtils. Errors
 * are logged as warnings and not rethrown, so callers get false or a possibly partial Vector.
 */
package com.ibm.di.amc.configadm;

import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.DBConnectionFactory;
import com.ibm.di.amc.util.IDNameHolder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConfigViewManager {
	private static final Logger logger = Logger.getLogger
	("com.ibm.di.amc");


	/**
	 * Returns true when at least one CONFIG_VIEW_MASTER row has exactly this name. A null name or
	 * any database error yields false.
	 */
	public boolean isViewPresent(String viewName){
		if(viewName == null){
			return false;
		}

		String query = "Select CV_ID from CONFIG_VIEW_MASTER " +
		"where CV_NAME=?";
		Connection con = null;
		PreparedStatement prepStmt = null;
		ResultSet res = null;
		boolean present = false;
		try{
			con = DBConnectionFactory.getInstance().getConnection();
			prepStmt = con.prepareStatement(query);
			prepStmt.setString(1, viewName);
			res = prepStmt.executeQuery();
			if(res.next()){
				present = true;
			} else {
				present = false;
			}
		} catch(Exception e){
			logger.log(Level.WARNING, "",e);
		} finally {
			closeResultSet(res);
			closeStatement(prepStmt);
			AMCUtils.commitAndCloseConnection(con);
		}
		return present;
	}

	/**
	 * Holds one IDNameHolder per row, built from the ID and then the name, in name order. If a
	 * read fails, it keeps the rows gathered so far.
	 */
	public Vector getRegisteredTDIServers() {
		Vector retVal = new Vector();
		String query = "Select SERVER_ID,NAME from TDI_SERVER_MASTER ORDER BY NAME";
		Connection con = null;
		Statement statement = null;
		ResultSet res = null;
		try{
			con = DBConnectionFactory.getInstance().getConnection();
			statement = con.createStatement();
			res = statement.executeQuery(query);
			IDNameHolder holder = null;
			while(res.next()){
				holder = new IDNameHolder(res.getString(1),
						res.getString(2));
				retVal.addElement(holder);
			}
		} catch(Exception e){
			logger.log(Level.WARNING, "",e);
		} finally {
			closeResultSet(res);
			closeStatement(statement);
			AMCUtils.commitAndCloseConnection(con);
		}
		return retVal;
	}

	/**
	 * Logs a close failure instead of throwing it, so the cleanup steps after it in the callers'
	 * finally blocks still run.
	 */
	private void closeStatement(Statement stmt){
		try{
			if(stmt != null){
				stmt.close();
			}
		} catch(SQLException sq){
			logger.log(Level.WARNING, "",sq);
		}
	}

	private void closeResultSet(ResultSet set){
		try{
			if(set != null){
				set.close();
			}
		} catch(SQLException sq){
			logger.log(Level.WARNING, "",sq);
		}
	}
}
