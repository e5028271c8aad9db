/*
 * Runs AIX user and group administration against the registry named by the connector's vResource,
 * passing it to each AIX tool with "-R" and prefixing "sudo " when the account is a sudo user. The
 * constructor rewrites the inherited command strings, group field positions and grep commands;
 * later methods build shell pipelines from those strings and send them over the SSH connection.
 * Group reconciliation lists every group, reshapes the lines, filters them and hands the output to
 * getData, while user reconciliation builds a script call. User names placed in commands are
 * single-quoted by quoteArg.
 */
package com.ibm.di.connector.osconnector.executor;

import com.ibm.di.connector.osconnector.PosixConnector;
import com.ibm.di.connector.osconnector.connection.PosixResult;
import com.ibm.di.connector.osconnector.connection.SSHConnectionThread;
import com.ibm.di.connector.osconnector.exceptions.PosixException;
import com.ibm.di.entry.Entry;
import com.ibm.tivoli.remoteaccess.ProgramOutput;

import java.util.Vector;

public class AIXLDAPCommanExecutor extends AIXCommandExecutor {
    
    private  String PASSWD_SCRIPT_NAME    = "ChangePwd.sh";
    private boolean useSudo = false;
    private String GREP_R_CMD = null;

    
    public AIXLDAPCommanExecutor(SSHConnectionThread sshConn,
             boolean delHomeDirOnDel,
             boolean shadowInstalled,
             boolean sudoUser,
             int cmdTimeOut,
             String newPaaswordRegxstr,
             String retypePaaswordRegxstr,
             PosixConnector con) {
        super(sshConn,delHomeDirOnDel,shadowInstalled,sudoUser,cmdTimeOut,newPaaswordRegxstr,retypePaaswordRegxstr,con);    
        // Kept so getUserReconCmdFilters can pass the sudo choice to the recon script as "true" or
        // "false".
        useSudo = sudoUser;
        debugMessage(" UseSudo : "+useSudo);
        // Each command is the tool name, "-R " and con.vResource; the sudo branch only adds "sudo
        // " in front, so with vResource "LDAP" USERADD_CMD becomes "mkuser -R LDAP" or "sudo
        // mkuser -R LDAP".
        if(useSudo==false){
       	 USERADD_CMD  = "mkuser -R "+con.vResource;
       	 USERMOD_CMD  = "chuser -R "+con.vResource;
       	 this.LOGINS_CMD = "lsuser -R "+con.vResource;
       	 this.PASSWD_CMD = "passwd -R "+con.vResource;
       	 this.PWDADM_CMD ="pwdadm -R "+con.vResource;
       	 this.USERDEL_CMD = "rmuser -R "+con.vResource;
       	 this.LSGROUP_CMD = "lsgroup -R "+con.vResource;
         this.CHPASSWD_CMD = "chpasswd -R "+con.vResource;
       	 debugMessage("User is not a Sudo User");

       }else{
    	   USERADD_CMD  ="sudo "+"mkuser -R "+con.vResource;
       	 USERMOD_CMD  = "sudo "+"chuser -R "+con.vResource;
       	 this.LOGINS_CMD = "sudo "+"lsuser -R "+con.vResource;
       	 this.PASSWD_CMD = "sudo "+"passwd -R "+con.vResource;
       	 this.PWDADM_CMD = "sudo "+"pwdadm -R "+con.vResource;
       	 this.USERDEL_CMD = "sudo "+"rmuser -R "+con.vResource;
       	 this.LSGROUP_CMD = "sudo "+"lsgroup -R "+con.vResource;
         this.CHPASSWD_CMD = "sudo "+"chpasswd -R "+con.vResource;
    	   debugMessage("Using Sudo");
       }
        // Field positions and counts used when splitting colon-separated group lines: name at
        // index 0, gid at index 1.
        this.GROUP_ATTRIBUTE_LENGTH = 3;
        this.MIN_GROUP_ATTRIBUTE_LENGTH = 2;
        this.GROUP_NAME_LOC = 0;
        this.GROUP_GID_LOC = 1;
        
        // findGroupAccounts compares the filter with GREP_CMD + " :" to recognise the filter it
        // must not apply.
        this.GREP_CMD = "grep -e";
        this.GREP_R_CMD = "grep";
}
	protected void setPasswd(com.ibm.di.entry.Entry userInfo , PosixResult pResult) throws PosixException
    {
    	// Routes every password set through setChPasswd.
    	this.setChPasswd(userInfo,pResult);
    }

    /* The group commands are executed differently for AIX operating system */
    protected void findGroupAccounts() throws PosixException {
        try {
            int initLines = 0;
            
            // lsgroup lists the id, adms and admin attributes of all groups, tr turns spaces into
            // colons, and sed appends ":PosixConnectorRoot" to the end of each line.
            String execCmd = LSGROUP_CMD
                    + " -a id adms admin ALL |tr ' ' "+":" 
                    + " | sed -e 's/$/:PosixConnectorRoot/g'";
            
            debugMessage("Applying filter: " + filter.toString());
            // When the filter equals "grep -e :" (case ignored), nothing is appended. A non-blank
            // filter is piped in; a blank one only redirects stderr. Both appended forms end with
            // a newline.
            if (!filter.toString().equalsIgnoreCase(GREP_CMD + " :")) {
                if (filter.toString().trim().length() != 0)
                	execCmd = execCmd + " | " + filter.toString()
                      + " 2> /dev/null \n";
                else
                	execCmd = execCmd + " 2> /dev/null \n";              
                
            }
                       
            int retVal=-1;
            debugMessage("call to exec ");
            retVal = sshConn.exec(execCmd,false);
                if (retVal == 0) {
                    debugMessage("Command: " + execCmd);
                	debugMessage("Executing command "+ execCmd);
                    getData(initLines);
                } else {
                 debugMessage("exec call failed. Recon Operation failed");
            	sshConn.destroy();
                }
            
        }
        catch (Exception e) {
            // Any exception becomes a PosixException whose entry carries status 2, reason 100, the
            // SRCH_FAILED message key and the original message as its only argument.
            Entry ent = new Entry();
            ent.setProperty(
                    "STATUSCODE",
                    new Integer(2));
            ent.setProperty(
                    "REASONCODE",
                    new Integer(100));
            ent
                    .setProperty(
                            "REASON_MESSAGE",
                            "com.ibm.di.connector.SRCH_FAILED");
            Vector v = new Vector();
            v.add(e.getMessage());
            ent
                    .setProperty(
                            "REASON_MESSAGE_ARGS",
                            v);
            throw new PosixException(e.getMessage(), ent);

        }

	}
	
	public String getUserDetailCmd(String currUserName) {
		
		
        /* 
         * Builds the command that reads the home directory of the given user.
         */
    	StringBuffer getHomeDirCmd = new StringBuffer();
    
    	// cut keeps everything after the first "=", so an output line "jdoe home=/home/jdoe"
    	// yields "/home/jdoe".
    	getHomeDirCmd.append(LOGINS_CMD).append(" ").append("-a home ");
    	getHomeDirCmd.append(quoteArg(currUserName)).append(" | ").append("cut -d= -f2-");
                               
        return getHomeDirCmd.toString();
    
	}
	protected int generateFilter(StringBuffer filter_buf) {
	    
	    // Adds nothing to filter_buf and always reports 0.
	    return 0;
	}

	public String getHomeDirCmdfunc() {
		
		
        /* 
         * Builds the command that reads the home directory of the current user.
         */
    	StringBuffer getHomeDirCmd = new StringBuffer();
    
    	getHomeDirCmd.append(LOGINS_CMD).append(" ").append("-a home ");
    	// Same pipeline as getUserDetailCmd but for the inherited userName field.
    	getHomeDirCmd.append(quoteArg(userName)).append(" | ").append("cut -d= -f2-");
                               
        return getHomeDirCmd.toString();
    
	}
	
    /** Obtains the set of filters necessary for User Recon
    *  OS Specific user and group connectors will override this function
    *  to create the appropriate filter.
    *  
    *  This function is OS Specific and has to be implemented by all
    *  connector instances.
    *  
    *  @return String
    */
	
    public   String getUserReconCmdFilters() throws com.ibm.di.connector.osconnector.exceptions.PosixException {
      
        String execCmd ="";
        // With the flag unset the script path is RECON_REMOTE_DIR + RECON_SCRIPT_NAME; otherwise
        // the path comes from testReconScript.
        if(!remoteScriptLocFlag){
        	execCmd = RECON_REMOTE_DIR+RECON_SCRIPT_NAME;

        }
        else{
        	execCmd = testReconScript();
        }

        // The script receives the filter in double quotes, the sudo flag and the resource, with
        // stderr discarded.
        execCmd = execCmd +" \""+ filter
        + "\" " + Boolean.valueOf(this.useSudo).toString()+" "+con.vResource+" " + " 2> /dev/null \n";       
        debugMessage("going to execute recon command "+execCmd);
        return execCmd;
       
    }
              
    protected void resetUnsuccessfulLoginsCount() throws PosixException {
    	StringBuffer chsecCmd = new StringBuffer();
    	// A nonzero chuser return marks the operation partially successful and logs it rather than
    	// throwing.
    	chsecCmd.append(USERMOD_CMD).append(" unsuccessful_login_count=0 ")
    	.append(quoteArg(userName));
    	ProgramOutput pOut = executeCommand(chsecCmd.toString());
    	if (pOut.getReturnCode() != 0) {
    		partiallySuccessful = true;
    		logMessage("Error: Could not reset unsuccessful login count for " + userName);
      logMessage("Account Restored, but could not reset unsuccessful login count");
    	}
    }
    
    /**
     * Wraps the argument in single quotes and turns each embedded quote into '\'' so the shell
     * reads it literally: O'Neil becomes 'O'\''Neil'. Null yields the empty quoted string ''.
     */
    private static String quoteArg(String arg) {
    	if (arg == null) {
    		return "''";
    	}
    	return "'" + arg.replace("'", "'\\''") + "'";
    }

    /**
     * The cut in the home-directory commands has already removed "home=", so no further parsing is
     * done.
     */
    public String getHomeDirValue(String cmdOutput) {
    	
    	/*
         * The command output already holds the home directory value,
         * so it is returned unchanged.
         */                 
    	return cmdOutput;   	
	}
}
