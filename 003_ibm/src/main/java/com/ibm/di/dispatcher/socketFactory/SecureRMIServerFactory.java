/*
 * Creates server-side RMI listening sockets that are SSL server sockets, with an adjustable flag
 * that decides whether connecting clients must present a certificate. The flag is read each time a
 * socket is created, so changing it affects only sockets created later.
 */
package com.ibm.di.dispatcher.socketFactory;

import java.io.IOException;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

/**
 * SecureRMIServerFactory - Server side factory for RMI secure socket
 */

public class SecureRMIServerFactory implements RMIServerSocketFactory {
    public static final String version = 
        "$Id: SecureRMIServerFactory.java,v 1.1 2010/03/07 22:46:32 devuser Exp $";

    protected boolean needClientAuth;
    /**
     * Taken from the JVM's default SSL configuration once, when the instance is constructed.
     */
    protected SSLServerSocketFactory factory = 
        (SSLServerSocketFactory) SSLServerSocketFactory.getDefault();

    public SecureRMIServerFactory(boolean needClientAuth) {
        this.needClientAuth = needClientAuth;
    } 

    public synchronized ServerSocket createServerSocket (int port)
        throws IOException {
        SSLServerSocket socket = 
            (SSLServerSocket)factory.createServerSocket(port);
        // Reads the flag through the synchronized getter, so a concurrent setNeedClientAuth call
        // is seen consistently.
        socket.setNeedClientAuth (isClientAuth());
        return socket;
    }

    public synchronized boolean isClientAuth() {
        return needClientAuth;
    }   

    public synchronized void setNeedClientAuth (boolean needClientAuth) {
        this.needClientAuth = needClientAuth;
    }
}
// End of SecureRMIServerFactory
