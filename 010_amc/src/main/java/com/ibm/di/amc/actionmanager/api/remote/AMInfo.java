package com.ibm.di.amc.actionmanager.api.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * What the action manager tells about itself: when it started, its rule threads and the triggers
 * fired lately.
 */
public interface AMInfo extends Remote {

	public long getBootTime() throws RemoteException;

	public AMThreadStatistics[] getThreadStatistics() throws RemoteException;

	public AMTriggerDetails[] getTriggeredTriggers(long timeInterval) throws RemoteException;
}
