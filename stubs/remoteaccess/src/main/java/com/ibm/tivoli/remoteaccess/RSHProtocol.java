/*
 * Stand-in for the remote-access library's RSHProtocol: the target is this machine and the
 * commands run in its own shell.
 */
package com.ibm.tivoli.remoteaccess;

public class RSHProtocol extends RemoteAccess {

    public RSHProtocol(String userName, String hostName) {
        super(userName, hostName);
        portNumber = 514;
    }
}
