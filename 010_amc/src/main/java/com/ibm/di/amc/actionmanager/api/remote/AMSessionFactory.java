package com.ibm.di.amc.actionmanager.api.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Hands out sessions to the clients of the action manager.
 */
public interface AMSessionFactory extends Remote {

	public AMSession createSession() throws RemoteException;

	public AMSession createSession(String clientInfo) throws RemoteException;
}
