package com.ibm.di.amc.actionmanager.api.remote.impl;

import com.ibm.di.amc.actionmanager.api.AMService;
import com.ibm.di.amc.actionmanager.api.remote.AMSession;
import com.ibm.di.amc.actionmanager.api.remote.AMSessionFactory;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
 * An implementation of an AMSessionFactory object
 */
public class AMSessionFactoryImpl extends UnicastRemoteObject implements AMSessionFactory {
	
	private static final String COPYRIGHT 			= "Licensed Materials - Property of Example Vendor \n" + //$NON-NLS-1$
	"(c) Copyright Example Vendor 2005, 2010     All Rights Reserved. \n" + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication or \n" + //$NON-NLS-1$
	"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n"; //$NON-NLS-1$
	static final long serialVersionUID 				= 5876628865941561549L;
	
	private AMSession session = null;
	
	/**
	 * Constructs an SessionFactory object
	 * 
	 * @param rmiCSF 
	 * 	the client socket factory for the RMI connection or <code>null</code> if the default
	 * 	socket factory should be used to create the socket
	 * @param rmiSSF 
	 * 	the server socket factory for the RMI connection or <code>null</code> if the default
	 * 	socket factory should be used to create the socket
	 */
	public AMSessionFactoryImpl(RMIClientSocketFactory rmiCSF, RMIServerSocketFactory rmiSSF) throws RemoteException {
		// Port 0 lets the RMI runtime pick any free port when it exports this object.
		super(0, rmiCSF, rmiSSF);

	}
	
	public AMSession createSession() throws RemoteException {
		// Each call exports a new session and overwrites the field with it. The client info is
		// fixed to the one supported version.
		AMSession newSession = new AMSessionImpl("AMC_7.2.0.0", AMService.getClientSF(), AMService.getServerSF()); //$NON-NLS-1$
		session = newSession;
		return newSession;
	}

	/**
	 * A null clientInfo does not match, so it gets null back like any other unknown version.
	 */
	public AMSession createSession(String clientInfo) throws RemoteException {
		// only the matching client version gets a session
		if ("AMC_7.2.0.0".equals(clientInfo)) { //$NON-NLS-1$
			AMSession newSession = new AMSessionImpl(clientInfo, AMService.getClientSF(), AMService.getServerSF());
			session = newSession;
			return newSession;
		}
		else
		// unknown client version
			return null;
	}
}
