package com.ibm.di.connector.osconnector.executor;

import com.ibm.di.connector.osconnector.PosixConnector;
import com.ibm.di.connector.osconnector.connection.PosixResult;
import com.ibm.di.connector.osconnector.connection.SSHConnectionThread;
import com.ibm.di.connector.osconnector.exceptions.PosixException;
import com.ibm.di.entry.Entry;
import com.ibm.tivoli.remoteaccess.ProgramOutput;

/**
* @see CommandExecutor
*/
public class SuSE10CommandExecuter
  extends SuSE90CommandExecutor {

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
	public SuSE10CommandExecuter(SSHConnectionThread sshConn, boolean delHomeDirOnDel, 
			  					 boolean shadowInstalled, boolean useSudo, int cmdTimeOut, 
			  					 String newPaaswordRegxstr, String retypePaaswordRegxstr,  
			  					PosixConnector con) {
		// Only the retype prompt is overridden here. A null or blank argument selects the SuSE 10
		// default ".*reenter new password:$".
		super(sshConn,delHomeDirOnDel,shadowInstalled,useSudo, cmdTimeOut, 
			  newPaaswordRegxstr, retypePaaswordRegxstr,con);
		/*The new password expression is left as set by the superclass constructor*/
		
			if (retypePaaswordRegxstr != null && retypePaaswordRegxstr.trim().length() > 0)
				RETYPE_PASSWD_REGEX = retypePaaswordRegxstr.trim();
			else
				RETYPE_PASSWD_REGEX = ".*reenter new password:$";

			this.debugMessage("NEW_PASSWD_REGEX Expression Used is "+NEW_PASSWD_REGEX);
			this.debugMessage("RETYPE_PASSWD_REGEX Expression Used is "+RETYPE_PASSWD_REGEX);
	}

/**
 * This method sets the password.
 * 
 * @param userInfo
 * @param pResult
 * @throws PosixException
 */
	protected void setPasswd(Entry userInfo, PosixResult pResult)
	    throws PosixException {
		this.debugMessage("Entering SuSE10 setPassword()");
		
		// Expiration runs only when a new password is supplied. In every case the superclass still
		// sets the password afterwards.
		if (userInfo.getAttribute("erPassword") != null) {
			// The userLogin parameter must be set whenever erPassword is present, because equals
			// is called on it directly.
			String admin = con.getParam("userLogin");
			//Skip the expiration if the user is the acting admin
			if (!admin.equals(userName)) {
				//use: passwd -e <user>

				StringBuffer expireCommand = new StringBuffer(PASSWD_CMD);
				// The login name is single-quoted so the shell passes it to passwd as one literal
				// argument.
				expireCommand.append(" -e ").append(shellQuote(userName));
				
				// The account is expired before the superclass sets the new password. A failure
				// here is only logged and does not stop the password change.
				ProgramOutput po  = this.executeCommand(expireCommand.toString());
				if (po.getReturnCode() == 0) { 
					this.debugMessage("passwd -e command successfully executed");
				}
				else {
					this.debugMessage("passwd -e command failed");
				}
		    }
		    else {
		    	this.debugMessage("Skipping expiration of acting admin account");
		    }
		}

		this.debugMessage("Leaving SuSE10 setPassword(); calling superclass");
		
		super.setPasswd(userInfo, pResult);
	}  

	/**
	 * Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
	 * quote, reopen). For example, o'neil becomes 'o'\''neil'.
	 */
	private static String shellQuote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}

}
