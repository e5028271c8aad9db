/*
 * Specializes the Linux command executor: it passes every constructor argument unchanged to the
 * parent, then swaps in its own retype-password prompt pattern and OS identifier.
 */
package com.ibm.di.connector.osconnector.executor;

import com.ibm.di.connector.osconnector.PosixConnector;
import com.ibm.di.connector.osconnector.connection.SSHConnectionThread;

public class RHES30CommandExecutor extends LinuxCommandExecutor {

    public RHES30CommandExecutor (SSHConnectionThread sshConn, boolean delHomeDirOnDel, 
                                   boolean shadowInstalled, 
                                   int cmdTimeOut, PosixConnector con){
        
        super(sshConn, delHomeDirOnDel, shadowInstalled, cmdTimeOut, con);

        // Assigned after super() returns, so this value and osId replace anything set during the
        // parent constructor.
        RETYPE_PASSWD_REGEX = ".*retype new password:$";
        osId = 3;

    }

}
