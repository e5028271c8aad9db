// Stands in for the integration server's APIEngine: holds the local session and serves the remote API over RMI.
package com.ibm.di.api;

import com.ibm.di.api.local.Session;
import com.ibm.di.api.remote.impl.SessionFactoryImpl;
import com.ibm.di.api.security.CryptoUtils;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.util.Date;

public class APIEngine {
    /**
     * The registry, and the server's objects when not over SSL, listen on the loopback address only.
     */
    public static final RMIServerSocketFactory LOCALHOST = port -> new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
    private static final Session localSession = new Session();
    private static final Date bootTime = new Date();
    private static Registry registry;
    private static SessionFactoryImpl sessionFactory;

    public static Session getLocalSession() {
        return localSession;
    }

    public static Date getBootTime() {
        return bootTime;
    }

    public static int getNamingPort() {
        return Integer.parseInt(System.getProperty("api.remote.naming.port", "1099"));
    }

    public static synchronized Registry initRMIRegistry() throws RemoteException {
        if (registry == null) {
            registry = LocateRegistry.createRegistry(getNamingPort(), null, LOCALHOST);
        }
        return registry;
    }

    /**
     * Binds the session factory as "SessionFactory" in the registry when api.remote.on is true.
     */
    public static synchronized void startRemoteAPI() throws RemoteException {
        if (Boolean.getBoolean("api.remote.on") && sessionFactory == null) {
            if (System.getProperty("java.rmi.server.hostname") == null) {
                System.setProperty("java.rmi.server.hostname", "localhost");
            }
            sessionFactory = new SessionFactoryImpl();
            initRMIRegistry().rebind("SessionFactory", sessionFactory);
        }
    }

    public static void setKeyStorePasswords(String keyStorePassword, String keyPassword) {
        CryptoUtils.setKeyStorePasswords(keyStorePassword, keyPassword);
    }
}
