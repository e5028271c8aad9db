/*
 * Declares a remote record of one fired trigger, with a setter and getter per field: name, type,
 * time, status and description. AMInfoImpl fills one per trigger that AMUtils.getTriggeredTriggers
 * reports and returns them as an array.
 */
package com.ibm.di.amc.actionmanager.api.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Name, type, time, status and description of one fired trigger.
 */
public interface AMTriggerDetails extends Remote {

	public void setTriggerName(String triggerName) throws RemoteException;

	public String getTriggerName() throws RemoteException;

	public void setTriggerType(String triggerType) throws RemoteException;

	public String getTriggerType() throws RemoteException;

	public void setTriggeredTime(long triggeredTime) throws RemoteException;

	/**
	 * A long, copied by AMInfoImpl from the trigger's getTriggerTime.
	 */
	public long getTriggeredTime() throws RemoteException;

	public void setTriggerStatus(String triggerStatus) throws RemoteException;

	public String getTriggerStatus() throws RemoteException;

	public void setTriggerDescription(String desc) throws RemoteException;

	public String getTriggerDescription() throws RemoteException;
}
