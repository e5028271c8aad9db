// Stands in for the integration server's SessionFactory implementation: hands out remote sessions on the running server.
package com.ibm.di.api.remote.impl;

import com.ibm.di.api.APIEngine;
import com.ibm.di.api.DIException;
import com.ibm.di.api.remote.Session;
import com.ibm.di.api.remote.SessionFactory;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import javax.rmi.ssl.SslRMIClientSocketFactory;
import javax.rmi.ssl.SslRMIServerSocketFactory;

public class SessionFactoryImpl extends UnicastRemoteObject implements SessionFactory {
    public SessionFactoryImpl() throws RemoteException {
        super(0, clientSocketFactory(), serverSocketFactory());
    }

    static boolean isSSLon() {
        return Boolean.getBoolean("api.remote.ssl.on");
    }

    static RMIClientSocketFactory clientSocketFactory(boolean ssl) {
        return ssl ? new SslRMIClientSocketFactory() : null;
    }

    static RMIServerSocketFactory serverSocketFactory(boolean ssl) {
        return ssl ? new SslRMIServerSocketFactory() : null;
    }

    static RMIClientSocketFactory clientSocketFactory() {
        return clientSocketFactory(isSSLon());
    }

    static RMIServerSocketFactory serverSocketFactory() {
        return isSSLon() ? new SslRMIServerSocketFactory() : APIEngine.LOCALHOST;
    }

    public Session createSession() throws DIException, RemoteException {
        return new SessionImpl();
    }

    /**
     * The user name and password are ignored and every caller gets a session, unlike the server's
     * own factory, which creates a session only when the credentials are valid.
     */
    public Session createSession(String user, String password) throws DIException, RemoteException {
        return new SessionImpl();
    }
}
