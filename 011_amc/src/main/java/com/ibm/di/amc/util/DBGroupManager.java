/*
 * Reads and writes groups and their user memberships in database tables over JDBC: GROUP_MASTER
 * holds each group's ID and description, GROUP_DETAILS pairs group IDs with user IDs, and deleting
 * a group also clears its group entries in CONFIG_VIEW_ACL. Each query method takes its own
 * connection from DBConnectionFactory, closes its result set and statement in a finally block, and
 * passes the connection to AMCUtils.commitAndCloseConnection. Write methods first call getGroup,
 * on a separate connection, to check that the group exists, then change rows and commit. Methods
 * that change data are synchronized on the instance and the readers are not. Read failures are
 * logged and give null or a partial list, while write failures are rethrown wrapped in
 * RuntimeException.
 */
package com.ibm.di.amc.util;

import com.ibm.di.amc.exceptions.EntityAlreadyExistsException;
import com.ibm.di.amc.exceptions.EntityNotFoundException;
import com.ibm.di.amc.interfaces.GroupManagerInterface;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DBGroupManager implements GroupManagerInterface {
	
	/**
	 * Shared logger; every failure in this class is logged at WARNING with an empty message and
	 * the exception attached.
	 */
	private static final Logger logger = Logger.getLogger("com.ibm.di.amc");
	
	/**
	 * Does nothing for a null group or a null ID. If getGroup already finds the ID,
	 * EntityAlreadyExistsException is thrown before any insert; otherwise one GROUP_MASTER row is
	 * inserted with the group's description as given.
	 */
	public synchronized void addGroup(AMCGroup group) throws EntityAlreadyExistsException {
		if (group == null || group.getGroupID() == null){
			return ;
		}
		String groupID = group.getGroupID();
		if (getGroup(groupID) != null){
			throw new EntityAlreadyExistsException() ;
		}
		String sql = "Insert into GROUP_MASTER (GROUP_ID, Description) values(?,?)";  
		Connection connection = null ;
		PreparedStatement statement = null ;
		try {
			connection = DBConnectionFactory.getInstance().getConnection() ;
			statement = connection.prepareStatement(sql) ;
			statement.setString(1, groupID) ;
			statement.setString(2, group.getDescription()) ;
			statement.executeUpdate() ;
			connection.commit() ;
		} catch (Exception exception) {
			// Any failure is logged and reaches the caller as an unchecked RuntimeException that
			// wraps the cause.
			logger.log(Level.WARNING, "", exception) ;
			throw new RuntimeException(exception) ;
		}  finally {
			closeStatement(statement) ;
			AMCUtils.commitAndCloseConnection(connection);
		}
	}

	/**
	 * A null ID is ignored and an unknown ID raises EntityNotFoundException. Otherwise the group's
	 * ACL entries, its membership rows and then its master row are deleted on one connection and
	 * committed once.
	 */
	public synchronized void deleteGroup(String groupId) throws EntityNotFoundException {
		if (groupId == null){
			return ;
		}
		if (getGroup(groupId) == null){
			throw new EntityNotFoundException() ;
		}
		// IS_GROUP='Y' limits the delete to entries granted to groups, since USER_GROUP_ID also
		// holds user IDs, which DBUserManager deletes with 'N'.
		String sql1 = "Delete from CONFIG_VIEW_ACL where USER_GROUP_ID=? and IS_GROUP='Y'" ;
		String sql2 = "Delete from GROUP_DETAILS where GROUP_ID=?" ;
		String sql3 = "Delete from GROUP_MASTER where GROUP_ID=?" ;
		
		Connection connection = null ;
		PreparedStatement statement = null ;
		try {
			connection = DBConnectionFactory.getInstance().getConnection() ;
			// Dependent rows are deleted before the GROUP_MASTER row, so at commit nothing in
			// these tables still refers to the removed group.
			statement = connection.prepareStatement(sql1) ;
			statement.setString(1, groupId) ;
			statement.executeUpdate() ;
			statement = connection.prepareStatement(sql2) ;
			statement.setString(1, groupId) ;
			statement.executeUpdate() ;
			statement = connection.prepareStatement(sql3) ;
			statement.setString(1, groupId) ;
			statement.executeUpdate() ;
			connection.commit() ;
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
			// A rollback is attempted on the same connection before rethrowing; if the rollback
			// fails, that is only logged and the original cause still propagates.
			try{
				if (connection != null){
					connection.rollback() ;
				}
			}catch (SQLException se){
				logger.log(Level.WARNING, "", se) ;
			}
			throw new RuntimeException(e) ;
		} finally {
			closeStatement(statement) ;
			AMCUtils.commitAndCloseConnection(connection);
		}
	}
	
	/**
	 * Rewrites the description of the row whose GROUP_ID equals groupId. The row is chosen by
	 * groupId, and the group's own ID only has to be non-null. If no row is updated, the ID is
	 * unknown and EntityNotFoundException is raised.
	 */
	public synchronized void updateGroup(String groupId, AMCGroup group) throws EntityNotFoundException {
		if (group == null || group.getGroupID() == null) {
			return ;
		}
		String description = group.getDescription() ;
		String sql = "Update GROUP_MASTER SET DESCRIPTION=? where GROUP_ID=?";
		Connection connection = null ;
		PreparedStatement statement = null ;
		try {
			connection = DBConnectionFactory.getInstance().getConnection() ;
			statement = connection.prepareStatement(sql) ;
			statement.setString(1, description);
			statement.setString(2, groupId) ;
			// executeUpdate returns the affected row count, so 0 means no GROUP_MASTER row has
			// this ID.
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
	 * Looks up one group by ID; the argument is passed through AMCUtils.prepareDBString and
	 * appended to the SQL text. Returns null both when no row matches and when the query fails, so
	 * callers treat a database error like a missing group.
	 */
	public AMCGroup getGroup(String groupId){
		AMCGroup aGroup = null ;
		Connection connection = null ;
		Statement statement = null ;
		ResultSet resultSet = null ;
		try{
			String sql = "Select Group_ID, Description from GROUP_MASTER" 
						+ " where Group_ID=" + AMCUtils.prepareDBString(groupId) ;
			connection = DBConnectionFactory.getInstance().getConnection() ;
			statement = connection.createStatement() ;
			resultSet = statement.executeQuery(sql) ;
			if (resultSet.next()){
				aGroup = new AMCGroup() ;
				// The returned ID is the argument, not the column value. The description is read
				// by column label, which JDBC matches without regard to case.
				aGroup.setGroupID(groupId) ;
				aGroup.setDescription(resultSet.getString("DESCRIPTION")) ;
			}else{
				aGroup = null ;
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
		return aGroup ;
	}
	
	/**
	 * Returns every group ordered by Group_ID, as a raw Vector of AMCGroup. It never returns null:
	 * on failure the error is logged and the rows read before it are returned, possibly none.
	 */
	public Vector getAllGroups(){
		AMCGroup aGroup = null ;
		Connection connection = null ;
		Statement statement = null ;
		ResultSet resultSet = null ;
		Vector groups = new Vector() ;
		try{
			String sql = "Select Group_ID, Description from GROUP_MASTER ORDER BY Group_ID";
			connection = DBConnectionFactory.getInstance().getConnection() ;
			statement = connection.createStatement() ;
			resultSet = statement.executeQuery(sql) ;
			while(resultSet.next()){
				aGroup = new AMCGroup() ;
				aGroup.setGroupID(resultSet.getString("Group_ID"));
				aGroup.setDescription(resultSet.getString("DESCRIPTION")) ;
				groups.add(aGroup) ;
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
		return groups ;
	}
	
	/**
	 * Inserts one GROUP_DETAILS row per entry of userId for an existing group. A null ID, a null
	 * array or an empty array returns without work, and an unknown group raises
	 * EntityNotFoundException. Each entry is inserted as given, with no lookup in USER_MASTER or
	 * among existing memberships.
	 */
	public synchronized void addMembers(String groupId, String[] userId) throws EntityNotFoundException{
		String sql = "Insert into GROUP_DETAILS(GROUP_ID,USER_ID) values (?,?)" ;
		if (groupId == null || userId == null || userId.length <= 0){
			return ;
		}
		if (getGroup(groupId) == null){
			throw new EntityNotFoundException() ;
		}
		Connection connection = null ;
		PreparedStatement statement = null ;
		try{
			connection = DBConnectionFactory.getInstance().getConnection() ;
			statement = connection.prepareStatement(sql) ;
			// The group ID is bound once; a JDBC parameter keeps its value across executions, so
			// only the user ID changes in the loop. For {u1,u2} this runs two inserts, (g,u1) and
			// then (g,u2).
			statement.setString(1, groupId) ;
			for (int i = 0; i < userId.length; i++) {
				statement.setString(2, userId[i]);
				statement.executeUpdate();
			}
			connection.commit() ;
		}catch (EntityNotFoundException enfe){
			throw enfe ;
		}catch (Exception e) {
			logger.log(Level.WARNING, "", e);
			// The first failing insert stops the loop. A rollback is attempted for the rows
			// inserted earlier in this call, then the cause is rethrown wrapped in
			// RuntimeException.
			try{
				if (connection != null){
					connection.rollback() ;
				}
			}catch (SQLException se){
				logger.log(Level.WARNING, "", se) ;
			}
			throw new RuntimeException(e) ;
		} finally{
			closeStatement(statement) ;
			AMCUtils.commitAndCloseConnection(connection);
		}
	}

	/**
	 * Deletes the given users' membership rows from one group with a single DELETE with an IN
	 * list. Empty input returns early, which also keeps the comma trimming below from running on
	 * an empty buffer.
	 */
	public synchronized void removeMembers(String groupId, String[] userId) throws EntityNotFoundException{
		if (groupId == null || userId == null || userId.length <= 0){
			return ;
		}
		if (getGroup(groupId) == null){
			throw new EntityNotFoundException() ;
		}
		
		// Delete using 'in'
		StringBuffer temp = new StringBuffer() ;
		for (int i = 0; i < userId.length; i++) {
			// Each ID is passed through AMCUtils.prepareDBString and followed by a comma, so for
			// two IDs the buffer reads p1,p2, with a trailing comma, where each p is the
			// prepareDBString result.
			temp.append(AMCUtils.prepareDBString(userId[i])).append(",") ;
		}
		// Remove the last comma.
		temp.deleteCharAt(temp.lastIndexOf(",")) ;
		String userList = temp.toString() ;
		String sql = "DELETE from GROUP_DETAILS where USER_ID in (" + userList + ")" + " and GROUP_ID=" + AMCUtils.prepareDBString(groupId);
		
		Connection connection = null ;
		Statement statement = null ;
		try {
			connection = DBConnectionFactory.getInstance().getConnection() ;
			statement = connection.createStatement() ;
			// IDs that are not members match no rows. The row count is not checked, so removing
			// non-members succeeds silently.
			statement.executeUpdate(sql) ;
			connection.commit() ;
		} catch (EntityNotFoundException enfe){
			throw enfe ;
		} catch (Exception ex) {
			logger.log(Level.WARNING, "", ex) ;
			try{
				if (connection != null){
					connection.rollback() ;
				}
			} catch (SQLException se) {
				logger.log(Level.WARNING, "", se) ;
			}
			throw new RuntimeException(ex) ;
		}  finally {
			closeStatement(statement) ;
			AMCUtils.commitAndCloseConnection(connection);
		}		
	}
	
	/**
	 * Returns the USER_MASTER entries of the users listed in GROUP_DETAILS for this group; a
	 * membership whose user ID has no USER_MASTER row is left out. A null ID gives null, an
	 * unknown group raises EntityNotFoundException, and a query failure is logged and gives the
	 * rows read so far.
	 */
	public Vector getMembers(String groupId) throws EntityNotFoundException{
		if (groupId == null ){
			return null ;
		}
		if (getGroup(groupId) == null){
			throw new EntityNotFoundException() ;
		}
		String sql = "Select USER_ID,Description from USER_MASTER where USER_ID in " +
				"(Select USER_ID from GROUP_DETAILS where Group_ID=?)";
		Connection connection = null ;
		PreparedStatement statement = null ;
		ResultSet resultSet = null ;
		Vector members = new Vector() ;
		try{
			connection = DBConnectionFactory.getInstance().getConnection() ;
			statement = connection.prepareStatement(sql) ;
			statement.setString(1, groupId) ;
			resultSet = statement.executeQuery() ;
			AMCUser aUser = null ;
			while (resultSet.next()){
				aUser = new AMCUser() ;
				// Columns are read by position, following the select list: 1 is USER_ID and 2 is
				// Description.
				aUser.setUserID(resultSet.getString(1));
				aUser.setDescription(resultSet.getString(2));
				members.add(aUser) ;
			}
		}catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		} catch (Exception ex) {
			logger.log(Level.WARNING, "", ex);
		}finally{
			closeResultSet(resultSet) ;
			closeStatement(statement);
			AMCUtils.commitAndCloseConnection(connection);
		}
		return members ;	
	}
	
	/**
	 * Closes a statement if it is non-null and logs any SQLException instead of throwing it, so
	 * the finally block goes on to release the other resources.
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
	 * Does the same for result sets; each reader calls it before closeStatement, so the result set
	 * is closed first.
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
	 * Works as the complement of getMembers: returns every USER_MASTER user whose ID is not among
	 * this group's GROUP_DETAILS rows, with the same handling of null, not-found and failure.
	 */
	public Vector getNonMembers(String groupId) throws EntityNotFoundException{
		if (groupId == null ){
			return null ;
		}
		if (getGroup(groupId) == null){
			throw new EntityNotFoundException() ;
		}
		Vector nonMembers = new Vector() ;
		String sql = "Select user_id,description from USER_MASTER where user_id not in " +
				"(Select user_id from GROUP_DETAILS where group_id=?)";
		Connection connection = null ;
		PreparedStatement statement = null ;
		ResultSet resultSet = null ;
		try{
			connection = DBConnectionFactory.getInstance().getConnection() ;
			statement = connection.prepareStatement(sql) ;
			statement.setString(1, groupId) ;
			resultSet = statement.executeQuery() ;
			AMCUser aUser = null ;
			while (resultSet.next()){
				aUser = new AMCUser() ;
				aUser.setUserID(resultSet.getString(1));
				aUser.setDescription(resultSet.getString(2));
				nonMembers.add(aUser) ;
			}
		}catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		} catch (Exception ex) {
			logger.log(Level.WARNING, "", ex);
		}finally{
			closeResultSet(resultSet) ;
			closeStatement(statement);
			AMCUtils.commitAndCloseConnection(connection);
		}
		return nonMembers ;	
	}

}
