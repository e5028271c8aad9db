package com.ibm.di.amc.actionmanager.api.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A client's session with the action manager.
 */
public interface AMSession extends Remote {

	public AMInfo getAMInfo() throws RemoteException;

	public AMRulesManager getRulesManager() throws RemoteException;
}
