/*
 * Supplies only a constructor over GroupCommandExecutor: it forwards all eight arguments unchanged
 * and then logs once. Command selection by useSudo and all group add, change and delete handling
 * come from the superclass. Its behavior matches HPUXGroupCommandExecutor, which differs only in
 * the text it logs.
 */
package com.ibm.di.connector.osconnector.executor;

import com.ibm.di.connector.osconnector.PosixConnector;
import com.ibm.di.connector.osconnector.connection.SSHConnectionThread;

/*****************************************************************************<br>
* 
* LinuxGroupCommandExecutor - Class for group based commands for Linux.
*
****************************************************************************/
public class LinuxGroupCommandExecutor extends GroupCommandExecutor {

  public LinuxGroupCommandExecutor(SSHConnectionThread sshConn,
                                 boolean delHomeDirOnDel,
                                 boolean shadowInstalled, 
                                 boolean useSudo, 
                                 int maxCmdTimeOut,
                                 String newPaaswordRegxstr,
                                 String retypePaaswordRegxstr, PosixConnector con) {
    super(sshConn, delHomeDirOnDel, shadowInstalled, useSudo, maxCmdTimeOut,
        newPaaswordRegxstr, retypePaaswordRegxstr, con);
    logMessage("LinuxCE constr executed");
  }
}
