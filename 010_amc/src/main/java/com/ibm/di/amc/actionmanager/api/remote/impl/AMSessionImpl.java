package com.ibm.di.amc.actionmanager.api.remote.impl;

import com.ibm.di.amc.actionmanager.api.AMService;
import com.ibm.di.amc.actionmanager.api.remote.AMInfo;
import com.ibm.di.amc.actionmanager.api.remote.AMRulesManager;
import com.ibm.di.amc.actionmanager.api.remote.AMSession;
import com.ibm.di.amc.util.TMSUtil;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An implementation of an AMSession object
 */
public class AMSessionImpl extends UnicastRemoteObject implements AMSession {

	private static final String COPYRIGHT 			= "Licensed Materials - Property of Example Vendor \n" + //$NON-NLS-1$
	"(c) Copyright Example Vendor 2005, 2010     All Rights Reserved. \n" + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication or \n" + //$NON-NLS-1$
	"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n"; //$NON-NLS-1$
	static final long serialVersionUID 				= 324230220644681511L;
	private static final String UNDERSCORE		= "_"; //$NON-NLS-1$
	private String clientInfo = null;
	private String clientName = null;
	private String clientVersion = null;
	private Logger logger = Logger.getLogger("com.ibm.di.amc.actionmanager"); //$NON-NLS-1$

	/**
	 * Constructs an AMSession object
	 * 
	 * @param client
	 * 	the version of the client
	 * @param rmiCSF 
	 * 	the client socket factory for the RMI connection or <code>null</code> if the default
	 * 	socket factory should be used to create the socket
	 * @param rmiSSF 
	 * 	the server socket factory for the RMI connection or <code>null</code> if the default
	 * 	socket factory should be used to create the socket
	 */
	public AMSessionImpl(String client, RMIClientSocketFactory rmiCSF, RMIServerSocketFactory rmiSSF) throws RemoteException {
		// Port 0 leaves the choice of port to the RMI runtime.
		super(0, rmiCSF, rmiSSF);
		clientInfo = client;
		// Must run after clientInfo is assigned. A null client makes indexOf throw
		// NullPointerException.
		setClientDetails();
	}

	public AMInfo getAMInfo() throws RemoteException {
		// Every call exports a new AMInfoImpl, and nothing is cached.
		return new AMInfoImpl(AMService.getClientSF(), AMService.getServerSF());
	}
	
	public AMRulesManager getRulesManager() throws RemoteException {
		// Every call exports a new rules manager, so callers do not share one instance.
		return new AMRulesManagerImpl(AMService.getClientSF(), AMService.getServerSF());
	}

	/**
	 * sets the clientName and version based on the clientInfo
	 * 
	 *
	 */
	private void setClientDetails() {
		int iUnderScoreIndex  = clientInfo.indexOf(UNDERSCORE);
		// Index 0 (a leading underscore) and -1 (no underscore) are both rejected, so the name is
		// never empty.
		if (iUnderScoreIndex > 0)
		{
			clientName = clientInfo.substring(0,iUnderScoreIndex);
			clientVersion = clientInfo.substring(iUnderScoreIndex+1);
		} else {
			// On rejection only a warning is logged. Name and version stay null and the session is
			// still created.
			String errorMessage = TMSUtil.getTMSMessage("AM.RMI.INVALID_CLIENT", clientInfo); //$NON-NLS-1$
			logger.log(Level.WARNING,errorMessage);
		}
	}
	
	/**
	 * Null when the client info had no usable underscore.
	 */
	public String getClientName() {
		return clientName;
	}
	
	public String getClientVersion() {
		return clientVersion;
	}

}
