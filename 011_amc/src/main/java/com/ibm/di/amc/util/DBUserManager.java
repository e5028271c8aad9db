/*
 * Keeps user accounts in the USER_MASTER table over JDBC, storing ID, password, description and
 * email, and checks logins against it. Each query method takes its own connection from
 * DBConnectionFactory, closes its result set and statement in a finally block, and hands the
 * connection to AMCUtils.commitAndCloseConnection. Writes first confirm existence through getUser
 * on a separate connection, then run and commit, and deleteUser also clears the user's preferred
 * views, ACL entries and group memberships. Add, update and delete are synchronized on the
 * instance, while lookups, changePassword and isValidUser are not.
 */
package com.ibm.di.amc.util;

import com.ibm.di.amc.exceptions.EntityAlreadyExistsException;
import com.ibm.di.amc.exceptions.EntityNotFoundException;
import com.ibm.di.amc.interfaces.UserManagerInterface;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DBUserManager implements UserManagerInterface {
	
	private static final Logger logger = Logger.getLogger("com.ibm.di.amc");
	
	/**
	 * Fetches one user, stored password included; the ID is passed through
	 * AMCUtils.prepareDBString and appended to the SQL. Returns null both when no row matches and
	 * when the query fails.
	 */
	public AMCUser getUser(String userId){
		AMCUser aUser = null ;
		Connection connection = null ;
		Statement statement = null ;
		ResultSet resultSet = null ;
		try{
			String sql = "Select User_ID, Password, Description, Email from USER_MASTER" 
						+ " where User_ID=" + AMCUtils.prepareDBString(userId) ;
			connection = DBConnectionFactory.getInstance().getConnection() ;
			statement = connection.createStatement() ;
			resultSet = statement.executeQuery(sql) ;
			if (resultSet.next()){
				aUser = new AMCUser() ;
				// The ID set here is the argument, not the column value.
				aUser.setUserID(userId) ;
				aUser.setDescription(resultSet.getString("DESCRIPTION")) ;
				aUser.setPassword(resultSet.getString("PASSWORD")) ;
				aUser.setEmail(resultSet.getString("EMAIL")) ;
			}else{
				aUser = null ;
			}
		}catch (SQLException e){
			logger.log(Level.WARNING, "", e);
		}catch (Exception ex){
			logger.log(Level.WARNING, "", ex);
		}finally{
			closeResultSet(resultSet) ;
			closeStatement(statement);
			AMCUtils.commitAndCloseConnection(connection);
		}
		return aUser ;
	}
	
	/**
	 * Adds a user when no user with that ID exists. A null user, a null ID or a null password
	 * returns without inserting. The password is checked after the existence check, so a duplicate
	 * ID still raises EntityAlreadyExistsException even with a null password.
	 */
	public synchronized void addUser(AMCUser user) throws EntityAlreadyExistsException {
		if (user == null || user.getUserID() == null){
			return ;
		}
		String userID = user.getUserID() ;
		if (getUser(userID) != null){
			throw new EntityAlreadyExistsException() ;
		}
		String password = user.getPassword() ;
		if (password == null){
			return ;
		}
		String sql = "Insert into USER_MASTER (User_ID, Password, " +
			"Description, Email) values(?,?,?,?)";  
		Connection connection = null ;
		PreparedStatement statement = null ;
		try {
			connection = DBConnectionFactory.getInstance().getConnection() ;
			statement = connection.prepareStatement(sql) ;
			statement.setString(1, userID) ;
			statement.setString(2, password) ;
			statement.setString(3, user.getDescription()) ;
			statement.setString(4, user.getEmail());
			statement.executeUpdate() ;
			connection.commit() ;
		} catch (Exception exception) {
			logger.log(Level.WARNING, "", exception) ;
			throw new RuntimeException(exception) ;
		} finally {
			closeStatement(statement) ;
			AMCUtils.commitAndCloseConnection(connection);
		}
	}
	
	/**
	 * Overwrites the password, description and email of the row matching user.getUserID(). A null
	 * user, ID or password returns without change. If no row is updated, EntityNotFoundException
	 * is thrown unwrapped; other failures are wrapped in RuntimeException.
	 */
	public synchronized void updateUser(String userId, AMCUser user) throws EntityNotFoundException {
		if (user == null || user.getUserID() == null) {
			return ;
		}
		String password = user.getPassword() ;
		if (password == null) {
			return ;
		}
		String sql = "Update USER_MASTER SET PASSWORD=?,DESCRIPTION=?," + 
			"EMAIL=? where USER_ID=?";
		Connection connection = null ;
		PreparedStatement statement = null ;
		try {
			connection = DBConnectionFactory.getInstance().getConnection() ;
			statement = connection.prepareCall(sql) ;
			statement.setString(1, password) ;
			statement.setString(2, user.getDescription());
			statement.setString(3, user.getEmail()) ;
			statement.setString(4, user.getUserID()) ;
			if (statement.executeUpdate() <= 0) {
				throw new EntityNotFoundException() ;
			}
			connection.commit() ;
		} catch (EntityNotFoundException enfe){
			throw enfe ;
		} catch (Exception exception) {
			logger.log(Level.WARNING, "", exception) ;
			throw new RuntimeException(exception) ;
		} finally {
			closeStatement(statement);
			AMCUtils.commitAndCloseConnection(connection);
		}
	}
	
	/**
	 * Removes a user and the rows tied to it on one connection with one commit: preferred config
	 * views, ACL entries flagged IS_GROUP='N', group memberships, and the USER_MASTER row last. A
	 * null ID is ignored and an unknown ID raises EntityNotFoundException.
	 */
	public synchronized void deleteUser(String userId) throws EntityNotFoundException {
		if (userId == null){
			return ;
		}
		if (getUser(userId) == null){
			throw new EntityNotFoundException() ;
		}
		String sql1 = "Delete from PREFERRED_CONFIG_VIEW where USER_ID=?" ;
		String sql2 = "Delete from CONFIG_VIEW_ACL where USER_GROUP_ID=? and IS_GROUP='N'" ;
		String sql3 = "Delete from GROUP_DETAILS where User_ID=?" ;
		String sql4 = "Delete from USER_MASTER where User_ID=?" ;
		
		Connection connection = null ;
		PreparedStatement statement = null ;
		try {
			connection = DBConnectionFactory.getInstance().getConnection() ;
			statement = connection.prepareStatement(sql1) ;
			statement.setString(1, userId) ;
			statement.executeUpdate() ;
			// Each statement is closed before the variable moves to the next one; the last is
			// closed in finally.
			closeStatement(statement);
 			statement = connection.prepareStatement(sql2) ;
 			statement.setString(1, userId) ;
			statement.executeUpdate() ;
			closeStatement(statement);
			statement = connection.prepareStatement(sql3) ;
			statement.setString(1, userId) ;
			statement.executeUpdate() ;
			closeStatement(statement);
			statement = connection.prepareStatement(sql4) ;
			statement.setString(1, userId) ;
			statement.executeUpdate() ;
			connection.commit() ;
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
			// A rollback is attempted before rethrowing; if it fails, that is only logged.
			try{
				if (connection != null) {
					connection.rollback() ;
				}
			}catch (SQLException se){
				logger.log(Level.WARNING, "", se) ;
			}
			throw new RuntimeException(e) ;
		} finally {
			closeStatement(statement);
			AMCUtils.commitAndCloseConnection(connection);
		}
	}
	
	/**
	 * Lists every user ordered by User_ID, passwords included. Failures are logged and the rows
	 * read so far are returned, so the result is never null.
	 */
	public Vector getAllUsers() {
		AMCUser aUser = null ;
		Connection connection = null ;
		Statement statement = null ;
		ResultSet resultSet = null ;
		Vector users = new Vector() ;
		try{
			String sql = "Select User_ID, Password, Description, Email from USER_MASTER ORDER BY User_ID";
			connection = DBConnectionFactory.getInstance().getConnection() ;
			statement = connection.createStatement() ;
			resultSet = statement.executeQuery(sql) ;
			while(resultSet.next()){
				aUser = new AMCUser() ;
				aUser.setUserID(resultSet.getString("User_ID"));
				aUser.setDescription(resultSet.getString("DESCRIPTION")) ;
				aUser.setPassword(resultSet.getString("PASSWORD"));
				aUser.setEmail(resultSet.getString("EMAIL"));
				users.add(aUser) ;
			}
		}catch (SQLException e){
			logger.log(Level.WARNING, "", e);
		}catch (Exception ex){
			logger.log(Level.WARNING, "", ex);
		}finally{
			closeResultSet(resultSet) ;
			closeStatement(statement);
			AMCUtils.commitAndCloseConnection(connection);
		}
		return users ;
	}
	
	/**
	 * Sets a new password and reports success as a boolean. Null arguments and the ID superadmin
	 * return false without touching the database. If no row matches, EntityNotFoundException is
	 * raised; any other failure, including a failed commit, returns false.
	 */
	public boolean changePassword(String userId, String newPassword) throws EntityNotFoundException {
		if (userId == null || newPassword == null || userId.equals("superadmin")) {
			return false;
		}
		Connection connection = null;
		PreparedStatement statement = null;
		String sql = "Update USER_MASTER set Password=? where User_ID=?";
		try{
			connection = DBConnectionFactory.getInstance().getConnection();
			statement = connection.prepareStatement(sql) ;
			statement.setString(1, newPassword) ;
			statement.setString(2, userId); 
			if (statement.executeUpdate() <=0) {
				throw new EntityNotFoundException() ;
			}
		} catch (EntityNotFoundException enfe){
			// The connection is released here and in the generic catch because these paths leave
			// the method before the release below; finally only closes the statement.
			AMCUtils.commitAndCloseConnection(connection);
			throw enfe ;
		} catch (Exception exception) {
			logger.log(Level.WARNING, "", exception) ;	
			AMCUtils.commitAndCloseConnection(connection);
			return false ;
		} finally {
			closeStatement(statement) ;
		}
		// This is reached only after a successful update, so connection is non-null here. The
		// commit runs on its own so that a failed commit can be rolled back and reported as false.
		try{
			connection.commit() ;
		} catch (Exception coe){
			logger.log(Level.WARNING, "", coe);
			try{
				// Rollback errors are ignored, since the method returns false either way.
				connection.rollback() ;
			} catch (Exception e){
				// No action needed.
			}
			AMCUtils.commitAndCloseConnection(connection);
			return false ;
		}
		AMCUtils.commitAndCloseConnection(connection);
		return true ;
	}
 	
	/**
	 * Closes a connection only when it is non-null and still open, logging any SQLException.
	 */
	private void closeConnection(Connection connection){
		try{
			if (connection != null && !connection.isClosed()){
				connection.close() ;
			}
		}catch (SQLException e){
			logger.log(Level.WARNING, "", e);
		}
	}

	/**
	 * Closes a statement if it is non-null; a SQLException is logged so the cleanup after it still
	 * runs.
	 */
	private void closeStatement(Statement statement){
		try{
			if (statement != null){
				statement.close() ;
			}
		}catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	/**
	 * Does the same for result sets.
	 */
	private void closeResultSet(ResultSet resultSet){
		try{
			if (resultSet != null){
				resultSet.close() ;
			}
		}catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	/**
	 * Returns true when a USER_MASTER row matches both the ID and the password exactly as given. A
	 * null, empty or all-whitespace ID returns false without a query, while the password is bound
	 * as is, even when null. Any exception is logged and gives false.
	 */
	public boolean isValidUser(String userId, String password){
		if (userId == null || userId.trim().length() <=0){
			return false ;
		} 
		String sql = "Select User_ID from USER_MASTER where User_ID=? and Password=?" ;
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		
		try {
			connection = DBConnectionFactory.getInstance().getConnection() ;
			statement = connection.prepareStatement(sql) ;
			statement.setString(1, userId);
			statement.setString(2, password);
			
			resultSet = statement.executeQuery() ;
			// Returning inside try still runs finally, so resources are released on the success
			// path as well.
			if(resultSet.next()){
				return true ;
			}
		} catch (Exception exception) {
			logger.log(Level.WARNING, "", exception) ;
		} finally {
			closeResultSet(resultSet) ;
			closeStatement(statement);
			AMCUtils.commitAndCloseConnection(connection);
		}
		return false ;
	}
}
