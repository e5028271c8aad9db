/*
 * Creates client-side RMI sockets that are SSL sockets. Being Serializable lets RMI ship the
 * factory with a remote stub so the client opens its connections through it.
 */
package com.ibm.di.dispatcher.socketFactory;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * SecureRMIClientFactory - Client side factory for RMI secure socket
 */

public class SecureRMIClientFactory implements RMIClientSocketFactory,
                                               Serializable {
    public static final String version = 
        "$Id: SecureRMIClientFactory.java,v 1.1 2010/03/07 22:46:32 devuser Exp $";

    /**
     * Each call builds a new socket from the default SSLSocketFactory, so the trust and key
     * settings come from the JVM's default SSL context configuration.
     */
    public synchronized Socket createSocket(String host, int port) 
        throws IOException {
        SSLSocketFactory factory = 
            (SSLSocketFactory) SSLSocketFactory.getDefault();
        return (SSLSocket) factory.createSocket (host, port);
    }
}
// End of SecureRMIClientFactory
