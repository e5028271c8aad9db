package com.ibm.di.connector.osconnector.executor;

import com.ibm.di.connector.osconnector.PosixConnector;
import com.ibm.di.connector.osconnector.connection.PosixResult;
import com.ibm.di.connector.osconnector.connection.SSHConnectionThread;
import com.ibm.di.connector.osconnector.exceptions.PosixException;
import com.ibm.di.entry.Entry;

import java.util.Vector;

/**
* @see CommandExecutor
*/

public abstract class RoleCommandExecutor extends CommandExecutor {
	/**
	 * Name of the role
	 */
	protected String roleName;
  
	/**
	 * Command for adding a role
	 */
	protected String ROLEADD_CMD;

  
	/**
	 * Command for modifying a role
	 */
	protected String ROLEMOD_CMD;
  
	/**
	 * Command for deleting a role
	 */
	protected String ROLEDEL_CMD;  
  
	/**
	 * Command for listing roles
	 */
	protected String ROLELIST_CMD;
  
  
	/**
	 * Name of the file on the target machine where role records are stored
	 */
	protected String ROLE_FILE_NAME;

 
	/**
	 * Constructor
	 * 
	 * @param sshConn The SSH connection thread. <code>null</code> for local connection
	 * @param delHomeDirOnDel If <code>true</code>, home directories will be deleted on login
	 * delete
	 * @param shadowInstalled <code>true</code> if the shadow files known to Linux are used by 
	 * the OS.
	 * @param useSudo If <code>true</code> use sudo.
	 * @param maxCmdTimeOut The number of seconds a command will wait before an exception
	 * is thrown.
	 * @param newPaaswordRegxstr Regular expression matching the new password prompt
	 * @param retypePaaswordRegxstr Regular expression matching the retype password prompt
	 * @param con The PosixConnector object that calls this command executor
	 */
  
  public RoleCommandExecutor(SSHConnectionThread sshConn, boolean delHomeDirOnDel,
		  					 boolean shadowInstalled, boolean useSudo, int maxCmdTimeOut,
		  					 String newPaaswordRegxstr,
		  					 String retypePaaswordRegxstr,
		  					 PosixConnector con) {
	  // All arguments pass unchanged to CommandExecutor. The ROLE*_CMD and ROLE_FILE_NAME fields
	  // are not set here, so each subclass must assign them before running role commands.
	  super(sshConn, delHomeDirOnDel,shadowInstalled,useSudo, maxCmdTimeOut, 
		    newPaaswordRegxstr, retypePaaswordRegxstr,con);
    
	  logMessage("IN RoleCommandExecutor ");
  }
  
  /**
   * Adds a user's membership in roles to the OS
   * 
   * @param userInfo <code>Entry</code> object representing a TDI account
   * @return <code>PosixResult</code> object
   * @throws PosixException
   */
  public abstract PosixResult loginAdd(Entry userInfo) throws PosixException;
  
  /**
   * Changes a user's membership in roles on the OS
   * 
   * @param userInfo <code>Entry</code> object representing a TDI account
   * @return <code>PosixResult</code> object
   * @throws PosixException
   */
  public abstract PosixResult loginChange(Entry userInfo) throws PosixException;
  
  /**
   * Queries the schema of the ET
   * 
   * @param entireSchema If <code>true</code> return all attributes for this ET.
   * Might return a subset otherwise
   * @return A <code>Vector</code> object of <code>Entry</code> objects reflecting
   * the ET's attributes
   */
  public abstract Vector getSchema(boolean entireSchema);
  
  /**
   * The filter is written into the caller's buffer rather than returned, so the int result is free
   * to carry a separate value whose meaning each subclass defines.
   */
  protected abstract int generateFilter(StringBuffer filter);
  
  /**
   * Subclasses turn one record, already split into a String array, into an Entry. They decide
   * which array position maps to which attribute.
   */
  protected abstract Entry getEntryFromCurrent(String[] user);
  /**
   * Subclasses look up a single account from the data in userInfo and report failures as
   * PosixException.
   */
  public abstract Entry getUser(Entry userInfo) throws PosixException;
}
