/*
 * Adds a group executor whose constructor only replaces three inherited return-code fields after
 * the superclass constructor runs. The values set here therefore win over any the superclass
 * assigns.
 */
package com.ibm.di.connector.osconnector.executor;

import com.ibm.di.connector.osconnector.PosixConnector;
import com.ibm.di.connector.osconnector.connection.SSHConnectionThread;

public class SUSEGroupCommandExecutor
    extends GroupCommandExecutor {

  public SUSEGroupCommandExecutor(SSHConnectionThread sshConn, boolean delHomeDirOnDel, 
		  						  boolean shadowInstalled, boolean useSudo, int maxCmdTimeOut, 
		  						  String newPaaswordRegxstr, String retypePaaswordRegxstr,
		  						  PosixConnector con) {
	  super(sshConn,delHomeDirOnDel,shadowInstalled,useSudo, maxCmdTimeOut, newPaaswordRegxstr,
	    	    retypePaaswordRegxstr,con);
	  
	  this.RETURN_CODE_GROUP_NOT_FOUND =  14;
	  this.RETURN_CODE_GROUP_GID_NOT_UNIQUE = 16;
	  this.RETURN_CODE_GROUP_NO_PERMISSION = 127;
  }
}
