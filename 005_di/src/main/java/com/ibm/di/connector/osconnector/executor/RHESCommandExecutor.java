/*
 * Adds a Linux executor variant that sets the two password prompt patterns, falling back to
 * built-in patterns when the caller's value is missing or blank. It also sets osId to 3 and
 * extends the inherited schema with one extra Boolean attribute.
 */
package com.ibm.di.connector.osconnector.executor;

import com.ibm.di.connector.osconnector.PosixConnector;
import com.ibm.di.connector.osconnector.connection.SSHConnectionThread;

import java.util.Vector;

public class RHESCommandExecutor
    extends LinuxCommandExecutor {

  public RHESCommandExecutor(SSHConnectionThread sshConn, boolean delHomeDirOnDel, 
		  					 boolean shadowInstalled, boolean useSudo, int cmdTimeOut, 
		  					 String newPaaswordRegxstr, String retypePaaswordRegxstr,
		  					 PosixConnector con) {
	
		  	super(sshConn,delHomeDirOnDel,shadowInstalled, useSudo, cmdTimeOut, 
		  		  newPaaswordRegxstr, retypePaaswordRegxstr,con);
				// A null or all-whitespace argument selects the default. Otherwise the trimmed
				// value replaces whatever the superclass constructor stored.
				if (newPaaswordRegxstr != null && newPaaswordRegxstr.trim().length() > 0)
					NEW_PASSWD_REGEX = newPaaswordRegxstr.trim();
				else
					NEW_PASSWD_REGEX = ".*new .*password:$";

				if (retypePaaswordRegxstr != null && retypePaaswordRegxstr.trim().length() > 0)
					RETYPE_PASSWD_REGEX = retypePaaswordRegxstr.trim();
				else
					RETYPE_PASSWD_REGEX = ".*retype new .*password:$";

				this.debugMessage("NEW_PASSWD_REGEX Expression Used is "+NEW_PASSWD_REGEX);
				this.debugMessage("RETYPE_PASSWD_REGEX Expression Used is "+RETYPE_PASSWD_REGEX);
				
		  	
		  	// Assigned after super returns, so this value wins over any osId the superclass sets.
		  	this.osId = 3;
  }

  public Vector getSchema(boolean entireSchema){
	  Vector schema = new Vector();
	  con.debugMessage("Querying Scehma in RHES");
	  // The empty Vector created above is discarded. The result is the superclass schema with one
	  // entry added.
	  schema = super.getSchema(entireSchema);
	  addSchemaEntry(schema, "erPosixPrivateGroup", "Boolean", null);
	  return schema;
  }  
}
