package com.ibm.di.amc.actionmanager.api;

import com.ibm.di.amc.actionmanager.api.remote.impl.AMSessionFactoryImpl;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;

import javax.rmi.ssl.SslRMIClientSocketFactory;
import javax.rmi.ssl.SslRMIServerSocketFactory;

/**
 * Starts the remote API of the action manager: an RMI registry on the given port that holds the
 * session factory under the name "AMSessionFactory". The objects are exported over SSL when a key
 * store is set (javax.net.ssl.keyStore), otherwise over plain sockets.
 */
public class AMService {

	public static final String SESSION_FACTORY_NAME = "AMSessionFactory";

	private static RMIClientSocketFactory clientSF = null;
	private static RMIServerSocketFactory serverSF = null;
	private static Registry registry = null;

	public static synchronized void initialize(int port) throws RemoteException {
		if (System.getProperty("javax.net.ssl.keyStore") != null) {
			clientSF = new SslRMIClientSocketFactory();
			serverSF = new SslRMIServerSocketFactory();
		}
		registry = LocateRegistry.createRegistry(port, clientSF, serverSF);
		registry.rebind(SESSION_FACTORY_NAME, new AMSessionFactoryImpl(clientSF, serverSF));
	}

	public static RMIClientSocketFactory getClientSF() {
		return clientSF;
	}

	public static RMIServerSocketFactory getServerSF() {
		return serverSF;
	}
}
