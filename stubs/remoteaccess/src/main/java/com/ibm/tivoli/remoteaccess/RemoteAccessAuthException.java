/*
 * Stand-in for the remote-access library's RemoteAccessAuthException: the target refused the login.
 */
package com.ibm.tivoli.remoteaccess;

public class RemoteAccessAuthException extends Exception {

    public RemoteAccessAuthException(String message) {
        super(message);
    }
}
