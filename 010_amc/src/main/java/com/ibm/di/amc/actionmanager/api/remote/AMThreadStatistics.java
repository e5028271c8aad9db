package com.ibm.di.amc.actionmanager.api.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Name, group, priority and state of one rule thread.
 */
public interface AMThreadStatistics extends Remote {

	public String getThreadGroupName() throws RemoteException;

	public String getThreadName() throws RemoteException;

	public String getThreadPriority() throws RemoteException;

	public String getThreadState() throws RemoteException;
}
