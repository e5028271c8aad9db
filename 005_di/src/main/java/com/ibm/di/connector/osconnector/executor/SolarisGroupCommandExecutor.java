/*
 * Adds a group executor that uses the inherited group behaviour unchanged. The constructor only
 * forwards its arguments to the superclass and logs that it ran.
 */
package com.ibm.di.connector.osconnector.executor;

import com.ibm.di.connector.osconnector.PosixConnector;
import com.ibm.di.connector.osconnector.connection.SSHConnectionThread;

public class SolarisGroupCommandExecutor
    extends GroupCommandExecutor {

  public SolarisGroupCommandExecutor(SSHConnectionThread sshConn, boolean delHomeDirOnDel, 
 		  							 boolean shadowInstalled, boolean useSudo, int maxCmdTimeOut,
 		  							 String newPaaswordRegxstr, String retypePaaswordRegxstr,
 		  							PosixConnector con) {
    
	super(sshConn,delHomeDirOnDel, shadowInstalled, useSudo, maxCmdTimeOut, 
		  newPaaswordRegxstr, retypePaaswordRegxstr,con);
	
	this.logMessage("SolarisCE constr executed");
  }  
}
