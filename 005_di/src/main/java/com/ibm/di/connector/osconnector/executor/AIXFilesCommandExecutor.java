/*
 * Configures the AIX executor to manage users and groups in the local files registry. The
 * constructor replaces the inherited command strings with -R files variants, adding a sudo prefix
 * when the sudo flag is set. Password setting is routed through the chpasswd path.
 */
package com.ibm.di.connector.osconnector.executor;

import com.ibm.di.connector.osconnector.PosixConnector;
import com.ibm.di.connector.osconnector.connection.PosixResult;
import com.ibm.di.connector.osconnector.connection.SSHConnectionThread;
import com.ibm.di.connector.osconnector.exceptions.PosixException;
import com.ibm.di.entry.Entry;

public class AIXFilesCommandExecutor extends AIXCommandExecutor {

	private boolean useSudo;

	public AIXFilesCommandExecutor(SSHConnectionThread sshConn, boolean delHomeDirOnDelVal, boolean shadowInstalledVal,
			boolean useSudoVal, int cmdTimeOutVal, String newPaaswordRegxstr, String retypePaaswordRegxstr,
			PosixConnector con) {
		super(sshConn, delHomeDirOnDelVal, shadowInstalledVal, useSudoVal, cmdTimeOutVal, newPaaswordRegxstr,
				retypePaaswordRegxstr, con);

		// A local copy of the flag also passed to super, because the command choice below reads
		// it.
		this.useSudo = useSudoVal;	
		this.debugMessage("In AIXFilesCommandExecutor : Value of UseSudo : "+useSudo);
		   //Commands
       		   if (!useSudo){
		            // These assignments run after the parent constructor, so they overwrite any
		            // command strings it set. Each user and group tool gets -R files so that it
		            // acts on the local files registry.
		            USERADD_CMD = "mkuser -R files" ;
		            USERMOD_CMD = "chuser -R files";
		            LOGINS_CMD ="lsuser -R files";
		            PASSWD_CMD ="passwd -R files";
		            PWDADM_CMD = "pwdadm -R files";
			    USERDEL_CMD = "rmuser -R files";
			    LSGROUP_CMD = "lsgroups -R files" ;
			    CHPASSWD_CMD = "chpasswd -R files" ;
			    CAT_CMD = "cat";
		        REMOVE_FILE_CMD = "rm";
			    CHMOD_CMD = "chmod" ;
		      
               this.debugMessage("User is not a Sudo User");
            }else{
		          // The same commands with a sudo prefix; cat, rm and chmod get sudo too, so file
		          // reads, deletions and permission changes also run with raised rights.
		          USERADD_CMD = "sudo mkuser -R files" ;
		          USERMOD_CMD = "sudo chuser -R files";
		          LOGINS_CMD ="sudo lsuser -R files";
		          PASSWD_CMD = "sudo passwd -R files";
		          PWDADM_CMD = "sudo pwdadm -R files";
			      USERDEL_CMD = "sudo rmuser -R files";
                  LSGROUP_CMD = "sudo lsgroups -R files" ;
				  CHPASSWD_CMD = "sudo chpasswd -R files" ;

		          CAT_CMD = "sudo cat";
			      REMOVE_FILE_CMD = "sudo rm";
			      CHMOD_CMD ="sudo chmod" ;

                  this.debugMessage("Using Sudo");
            }
			// Set outside both branches, so echo and grep never get a sudo prefix.
			ECHO_CMD = "echo";
            GREP_CMD = "grep -e";
			this.debugMessage("Value of SCRIPT NAME AND DIR IS "+ RECON_SCRIPT_NAME +" dir name is "+RECON_REMOTE_DIR);

	}

	@Override
	protected void setPasswd(Entry userInfo, PosixResult pResult) throws PosixException {

		// Every password change goes through setChPasswd, so the inherited setPasswd logic is
		// skipped for this executor.
		setChPasswd(userInfo, pResult);
		return;
	}

}
