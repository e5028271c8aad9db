/*
 * Adds a Linux executor that sets osId to 1 and replaces loginDelete. loginDelete checks for a
 * login name and can look up the home directory in the passwd file and its owner. It adds -r only
 * when the user owns that directory, then runs the delete command. Return codes map to a
 * PosixResult in which status 2 marks failure and status 3 marks a warning. A warning from the
 * home-directory steps stays in the result when the delete succeeds, but a failing delete
 * overwrites its status and message.
 */
package com.ibm.di.connector.osconnector.executor;

import com.ibm.di.connector.osconnector.PosixConnector;
import com.ibm.di.connector.osconnector.connection.PosixResult;
import com.ibm.di.connector.osconnector.connection.SSHConnectionThread;
import com.ibm.di.connector.osconnector.exceptions.PosixException;
import com.ibm.di.entry.Entry;
import com.ibm.tivoli.remoteaccess.ProgramOutput;

import java.util.Vector;

/**
* @see CommandExecutor
*/
public class SuSE90CommandExecutor
  extends LinuxCommandExecutor {

	/**
	 * Constructor
	 * 
	 * @param sshConn The SSH connection thread. <code>null</code> for local connection
	 * @param delHomeDirOnDel If <code>true</code>, home directories will be deleted on login
	 * delete
	 * @param shadowInstalled <code>true</code> if the shadow files known to Linux are used by 
	 * the OS.
	 * @param useSudo If <code>true</code> use sudo.
	 * @param cmdTimeOut The number of seconds a command will wait before an exception
	 * is thrown.
	 * @param newPaaswordRegxstr Regular expression matching the new password prompt
	 * @param retypePaaswordRegxstr Regular expression matching the retype password prompt
	 * @param con The PosixConnector object that calls this command executor
	 */
  public SuSE90CommandExecutor(SSHConnectionThread sshConn, boolean delHomeDirOnDel,
		  					   boolean shadowInstalled, boolean useSudo, int cmdTimeOut, 
		  					   String newPaaswordRegxstr, String retypePaaswordRegxstr,
		  					   PosixConnector con) {
	  
	  	super(sshConn,
	  			 delHomeDirOnDel,
	     shadowInstalled,
	     useSudo,
	     cmdTimeOut,newPaaswordRegxstr,
	     retypePaaswordRegxstr,con);
	  	
	  	this.osId = 1;
  }

  /**
   * Wraps the value in single quotes and replaces each embedded quote with '\'' so the shell reads
   * it literally, e.g. o'b becomes 'o'\''b'.
   */
  private static String shellQuote(String value) {
	  return "'" + value.replace("'", "'\\''") + "'";
  }

  
  public PosixResult loginDelete(Entry userInfo) throws PosixException {
	  PosixResult pResult = new PosixResult();
	  this.MessageArgs = new Vector();

	  // Without eruid nothing runs. The result is a failure that names the missing attribute.
	  if (userInfo.getAttribute("eruid") == null) {
		  logMessage("Cannot delete user without login name");
		  pResult.setStatus(2);
		  pResult.setReason(100);
		  pResult.setMessage("com.ibm.di.connector.DEL_FAILED_NO_REQ_ATTRIBUTES");
		  Vector v = new Vector();
		  v.add("eruid");
		  pResult.setMessageArgs(v);
		  return pResult;
	  }
	  // Stored in the field so the commands below and the messages share one login name.
	  this.userName = userInfo.getString("eruid");
	  StringBuffer deleteCmd = new StringBuffer(USERDEL_CMD);
	  if (delHomeDirOnDel) {
		  StringBuffer getHomeDirCmd = new StringBuffer(); 
		  getHomeDirCmd.append(CAT_CMD).append(" ");
		  getHomeDirCmd.append(PASSWD_FILE_NAME);
		  getHomeDirCmd.append(" | ").append(GREP_CMD).append(" ");
		  // The anchored "^name:" pattern matches only lines whose first field starts exactly with
		  // the login and its colon, so a longer name sharing a prefix does not match.
		  getHomeDirCmd.append(shellQuote("^" + userName + ":"));
    
		  ProgramOutput pOut = this.executeCommand(getHomeDirCmd.toString());
		  String homeDir;
		  // grep exits with 1 when no line matched. The user is then reported as not found and the
		  // delete command is never run.
		  if (pOut.getReturnCode() == 1) {
			  logMessage("User doesnot exist");
			  logMessage("Error: " + pOut.getStderr());
			  pResult.setStatus(2);
			  pResult.setReason(107);
			  pResult.setMessage("com.ibm.di.connector.DEL_FAILED_USER_NOT_FOUND");
			  Vector v = new Vector();
			  v.add(userName);
			  pResult.setMessageArgs(v);
			  return pResult;
		  }	    
		  else if (pOut.getReturnCode() != 0) {
			  logMessage(pOut.getStderr());
			  homeDir ="";
		  }
		  else {
			  homeDir = pOut.getStdout();
			  // The home directory is the field between the last two colons, e.g.
			  // "bob:x:1001:100::/home/bob:/bin/bash" gives "/home/bob".
			  int endIndex =  homeDir.lastIndexOf(":");
			  int beginIndex =  homeDir.lastIndexOf(":",endIndex-1);
			  homeDir = homeDir.substring(beginIndex + 1,endIndex);
			  // Escaped because the path is placed inside double quotes in the ls command.
			  homeDir = escapeDoubleQuotes(homeDir);
			  debugMessage("after changes done on profile path is " + homeDir);
		  }
		  // An empty path only adds a warning. The delete still runs, but without -r.
		  if (homeDir.length() <= 0) {
			  logMessage("Could not get Home Directory");
			  pResult.setStatus(3);
			  pResult.setReason(100);
			  pResult.setMessage("com.ibm.di.connector.DEL_WARNING");
			  Vector v = new Vector();
			  v.add("Could not get the home directory to delete");
			  pResult.setMessageArgs(v);
		  }
		  else {
			  //check if home directory exists, the user is the owner and then remove
			  StringBuffer getOwnerCmd = new StringBuffer();
			  //TODO need to split home dir name in to parts to prevent issues with
			  //spaces etc
			  getOwnerCmd.append("ls -ld ").append("\"").append(homeDir).append("\"");
			  // awk prints the third whitespace-separated field of the ls -ld line, which is the
			  // owner name.
			  getOwnerCmd.append("").append(" | awk -F ' ' '{print $3}'");
			  debugMessage("Executing command: " + getOwnerCmd.toString());

			  pOut = this.executeCommand(getOwnerCmd.toString());
			  // A failing ls adds a warning and leaves the home directory in place.
			  if (pOut.getReturnCode() != 0) {
				  logMessage("Error: " + pOut.getStderr());
				  pResult.setStatus(3);
				  pResult.setReason(100);
				  pResult.setMessage("com.ibm.di.connector.DEL_WARNING");
				  Vector v = new Vector();
				  v.add("Could not remove or otherwise modify the home directory");
				  pResult.setMessageArgs(v);
			  } else if (pOut.getStdout().length() == 0) {
				  // home directory doesnot exist
				  debugMessage("Home directory doesnot exist.");
			  }
			  else {
				  String owner = pOut.getStdout();
				  // Trimmed to drop the trailing newline. Only an exact owner match adds -r.
				  if (owner.trim().equals(userName))
					  deleteCmd.append(" -r");
				  else {
					  logMessage("User not owner of home directory" + homeDir +". Cannot delete home directory.");
					  pResult.setStatus(3);
					  pResult.setReason(100);
					  pResult.setMessage("com.ibm.di.connector.DEL_WARNING");
					  Vector v = new Vector();
					  v.add("Could not remove the home directory");
					  pResult.setMessageArgs(v);
				  }
			  } 
		  }
	  }
    
	  // The quoted login is appended after any option, so it is always the last argument.
	  deleteCmd.append(" ").append(shellQuote(userName));
	  
	  ProgramOutput pOut = this.executeCommand(deleteCmd.toString());
	  Vector v;
	  // Code 0 leaves pResult as it is, including any earlier warning. Each other code sets
	  // failure status 2.
	  switch (pOut.getReturnCode()) {
	  case 0: debugMessage("User " + userName + " successfully deleted");
	  		break;
	  case 15: logMessage("Account is in use");
	    		pResult.setStatus(2);
	    		pResult.setReason(100);
	    		pResult.setMessage("com.ibm.di.connector.DEL_FAILED");
	    		v = new Vector();
	    		// When attributesInError is 1, the message arguments already in pResult are kept
	    		// instead of the stderr text.
	    		if (this.attributesInError == 1) {
	    			v=pResult.getMessageArgs();
	    		} else {
	    			v.add(pOut.getStderr());	    		
	    		}
	    		pResult.setMessageArgs(v);
	    		break;
	  case 22: 
		  logMessage("User " + userName + " doesnot exist");
	    		pResult.setStatus(2);
	    		pResult.setReason(107);
	    		pResult.setMessage("com.ibm.di.connector.DEL_FAILED_USER_NOT_FOUND");
	    		v = new Vector();
	    		if (this.attributesInError == 1) {
	    			v=pResult.getMessageArgs();
	    		} else {
	    			v.add(userName);	    		
	    		}
	    		pResult.setMessageArgs(v);
	    		break;
	  // Any unlisted code is reported as a generic failure, with the command and code logged.
	  default: 
		  logMessage("Unknown error executing command " 
             + deleteCmd.toString() 
             + " : Return code " 
             + pOut.getReturnCode());
			   pResult.setStatus(2);
			   pResult.setReason(100);
			   pResult.setMessage("com.ibm.di.connector.DEL_FAILED");
			   v = new Vector();
			   if (this.attributesInError==1) {
				   v=pResult.getMessageArgs();
			   } else {
				   v.add(pOut.getStderr());	    		
			   }
			   pResult.setMessageArgs(v);
		   	}	    
	  return pResult;
	  }
  
}
