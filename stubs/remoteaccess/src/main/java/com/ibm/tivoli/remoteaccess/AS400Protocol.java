/*
 * Stand-in for the remote-access library's AS400Protocol: the target is this machine and the
 * commands run in its own shell.
 */
package com.ibm.tivoli.remoteaccess;

public class AS400Protocol extends RemoteAccess {

    public AS400Protocol(String userName, byte[] password, String hostName) {
        super(userName, hostName);
    }
}
