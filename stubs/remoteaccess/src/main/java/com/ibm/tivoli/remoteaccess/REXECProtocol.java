/*
 * Stand-in for the remote-access library's REXECProtocol: the target is this machine and the
 * commands run in its own shell.
 */
package com.ibm.tivoli.remoteaccess;

public class REXECProtocol extends RemoteAccess {

    public REXECProtocol(String userName, byte[] password, String hostName) {
        super(userName, hostName);
        portNumber = 512;
    }
}
