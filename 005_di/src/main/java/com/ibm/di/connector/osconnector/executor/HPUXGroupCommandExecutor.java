/*
 * Builds a group executor whose every operation is inherited unchanged from GroupCommandExecutor.
 * The constructor passes all eight arguments to the superclass, which picks plain or sudo-prefixed
 * groupadd, groupmod and groupdel strings from useSudo, and then only logs a message. Add, change,
 * delete and schema requests therefore run the shared code exactly.
 */
package com.ibm.di.connector.osconnector.executor;

import com.ibm.di.connector.osconnector.PosixConnector;
import com.ibm.di.connector.osconnector.connection.SSHConnectionThread;

/*****************************************************************************<br>
* 
* HPUXGroupCommandExecutor - Class for group based unix commands for HPUX
*                           systems.
*
****************************************************************************/

public class HPUXGroupCommandExecutor extends GroupCommandExecutor {

  public HPUXGroupCommandExecutor(SSHConnectionThread sshConn,
                                 boolean delHomeDirOnDel,
                                 boolean shadowInstalled, 
                                 boolean useSudo,
                                 int maxCmdTimeOut,
                                 String newPaaswordRegxstr,
                                 String retypePaaswordRegxstr, PosixConnector con) {
    super(sshConn, delHomeDirOnDel, shadowInstalled, useSudo, maxCmdTimeOut,
        newPaaswordRegxstr, retypePaaswordRegxstr, con);
    logMessage("Executing constructor of HPUXGroupCommandExecutor");
  }
}
