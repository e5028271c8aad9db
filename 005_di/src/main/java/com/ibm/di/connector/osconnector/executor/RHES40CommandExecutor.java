/*
 * Specializes the Linux command executor: it forwards every constructor argument unchanged, then
 * replaces both password-prompt patterns and the OS identifier.
 */
package com.ibm.di.connector.osconnector.executor;

import com.ibm.di.connector.osconnector.PosixConnector;
import com.ibm.di.connector.osconnector.connection.SSHConnectionThread;

public class RHES40CommandExecutor extends LinuxCommandExecutor {

    public RHES40CommandExecutor (SSHConnectionThread sshConn, boolean delHomeDirOnDel, 
                                   boolean shadowInstalled, 
                                   int cmdTimeOut, PosixConnector con){
        
        super(sshConn, delHomeDirOnDel, shadowInstalled, cmdTimeOut, con);

        // The '.*' before 'password' allows extra words between 'new' and 'password:', and '$'
        // requires the text to end with the colon.
        NEW_PASSWD_REGEX = ".*new .*password:$";
        RETYPE_PASSWD_REGEX = ".*retype new .*password:$";
        osId = 4;

    }

}
