/*
 * Stand-in for the remote-access library's WindowsProtocol: the target is this machine and the
 * commands run in its own shell.
 */
package com.ibm.tivoli.remoteaccess;

public class WindowsProtocol extends RemoteAccess {

    public WindowsProtocol(String userName, byte[] password, String hostName) {
        super(userName, hostName);
    }
}
