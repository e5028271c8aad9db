package com.ibm.di.connector.osconnector.executor;

import com.ibm.di.connector.osconnector.PosixConnector;
import com.ibm.di.connector.osconnector.connection.PosixResult;
import com.ibm.di.connector.osconnector.connection.SSHConnectionThread;
import com.ibm.di.connector.osconnector.exceptions.PosixException;
import com.ibm.di.entry.Entry;
import com.ibm.tivoli.remoteaccess.ProgramOutput;

/**
 * Class AIX User Manager 
 * Contains all the business logic 
 * related to the user add, modify, 
 * delete, recon for Posix Connector, 
 * for AIX LDAP Platform
 */

public class AIXLDAPCommandExecutor extends AIXCommandExecutor
{			
	private String GREP_R_CMD;
	
	public AIXLDAPCommandExecutor(SSHConnectionThread pSSHConn, 
			boolean pIsDebugOn,	boolean strictComp, boolean useSudo, 
			int maxGrpId, String delProgName, String archivePath, 
			String archiveExt, PosixConnector pcon) 
	{
		super(pSSHConn, pIsDebugOn, strictComp, useSudo, 
				maxGrpId, delProgName, archivePath, archiveExt, pcon);
		
		if (!useSudo) {
			USERADD_CMD = "mkuser -R " + pcon.registry;
			USERMOD_CMD = "chuser -R " + pcon.registry;
			LOGINS_CMD = "lsuser -R " + pcon.registry;
			PASSWD_CMD = "passwd -R " + pcon.registry;
			PWDADM_CMD = "pwdadm -R " + pcon.registry;
			USERDEL_CMD = "rmuser -R " + pcon.registry;
            LSGROUP_CMD = "lsgroup -R " + pcon.registry;
            CHPASSWD_CMD = "chpasswd -R " + pcon.registry;
		} else {
			USERADD_CMD = "sudo mkuser -R " + pcon.registry;
			USERMOD_CMD = "sudo chuser -R " + pcon.registry;
			LOGINS_CMD = "sudo lsuser -R " + pcon.registry;
			PASSWD_CMD = "sudo passwd -R " + pcon.registry;
			PWDADM_CMD = "sudo pwdadm -R " + pcon.registry;
			USERDEL_CMD = "sudo rmuser -R " + pcon.registry;
			LSGROUP_CMD = "sudo lsgroup -R " + pcon.registry;
			CHPASSWD_CMD = "sudo chpasswd -R " + pcon.registry;
		}
        GROUP_ATTRIBUTE_LENGTH = 3;
        MIN_GROUP_ATTRIBUTE_LENGTH = 2;
        GROUP_NAME_LOC = 0;
        GROUP_GID_LOC = 1;
		
        GREP_CMD = "grep -e";
        GREP_R_CMD = "grep";
	}
	
	protected void setPasswd(Entry e, PosixResult pr) throws PosixException
    {
    	setChPasswd(e, pr);
    }

    /**
     * Lists the groups of the AIX LDAP registry that match the filter.
     */
	protected void findGroupAccounts() throws PosixException
	{
		String fullReconCmd = null;
		String groupAttrs = "id adms admin ALL";
		try
		{
			fullReconCmd = LSGROUP_CMD + " -a " + groupAttrs + " |tr ' ' " + ":" + " | sed -e 's/$/:PosixConnectorRoot/g'";
			
			if (debugEnabled) {
				con.debug("Applying filter: " + grepFilter);
			}
			
			//the condition is added for stuff with only :
			if (!grepFilter.toString().equalsIgnoreCase(GREP_CMD + " :"))
			{
				//checks done for cmd not to add 
				//grep and recon cmd passed to connector
				//incase of empty filter (matches everything)
				//provided by the user.
				if (grepFilter.toString().trim().length()==0)
				{
					final String cmdToken3 = " 2> /dev/null \n";
					fullReconCmd += cmdToken3;
				}
				else
				{
					final String cmdToken0 = " | ";
					final String cmdToken1 = " 2> /dev/null \n";
					fullReconCmd += cmdToken0+ grepFilter +cmdToken1;
				}	
			}
		
			int exit = sshConn.exec(fullReconCmd, false);
			
			if (exit == 0) {
				getData(0);
			}
			else {
				con.logmsg("Recon command failed; retval: " + exit);
				sshConn.destroy();
			}
		}
	    catch (Exception e)
	    {	
	        throw createPosixException(e, 2,
	        		100,
	                "com.ibm.di.connector.SRCH_FAILED",
	                e.getMessage(), null, true);
	    }
	}
	
	public String getUserDetailCmd(String usrHash)
	{
		StringBuffer finalusrcmd = new StringBuffer();
		finalusrcmd.append(LOGINS_CMD).append(" ").append("-a home ");

		//keep only the value of the home attribute
		finalusrcmd.append(shellQuote(usrHash)).append(" | ").append("cut -d= -f2-");
		return finalusrcmd.toString();
	}
	
	public String getHomeDirCmd()
	{
		//fetching the home directory for the current user
		StringBuffer temp = new StringBuffer();
		temp.append(LOGINS_CMD).append(" ").append("-a home ");
		temp.append(shellQuote(userName)).append(" | ").append("cut -d= -f2-");
		return temp.toString();
	}
	
	public String getHomeDirValue(String homeDirVal)
	{
		return homeDirVal;
	}
	
	/**
	 * builds the command that runs the recon script with the filter,
	 * the sudo flag and the registry.
	 *
	 * @return String
	 */
	protected String getFullReconCmd() throws PosixException 
	{
		String scriptPath = "";
		if (!remoteScriptLocFlag) //if the flag is set to false
			scriptPath = RECON_REMOTE_DIR + RECON_SCRIPT_NAME;
		else
		{
			scriptPath = testReconScript();
		}								
		return scriptPath + " " + "\""+ grepFilter +"\""+ " " 
		+ Boolean.valueOf(useSudo).toString() 
		+ " " + con.registry + " " + " 2> /dev/null \n"; 
	}

	protected void resetUnsuccessfulLoginsCount() throws PosixException
    {
        StringBuffer cmd = new StringBuffer();
        cmd.append(USERMOD_CMD).append(" ").append("unsuccessful_login_count=0");
        cmd.append(" ").append(shellQuote(userName));
        ProgramOutput po = executeCommand(cmd.toString());        	
        if (po.getReturnCode() != 0)
        {   
            partiallySuccessful = true;
            con.logmsg("Could not reset unsuccessful login count for " + 
            	userName + "; retval: " +  po.getReturnCode() +
			    "; error msg: " + po.getStderr());
            con.debug("Account restored, but could not reset unsuccessful login count");
        }       
    }

	
	/**
	 * quotes a value as a single shell word
	 */
	private static String shellQuote(String s)
	{
		return "'" + String.valueOf(s).replace("'", "'\\''") + "'";
	}

	/** 
	 * Roles are not supported for AIX LDAP.
	 */
	protected void findRoles() throws PosixException
	{
		if (debugEnabled) {
			con.debug("Role operations are not supported for AIX LDAP " + con.getOSName());
		}
	}

	
}
