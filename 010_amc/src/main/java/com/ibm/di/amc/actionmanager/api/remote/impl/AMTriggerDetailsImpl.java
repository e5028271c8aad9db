/*
 * Holds the name, description, type, status and triggered time of a single trigger, exported as a
 * remote object. Each public setter simply stores its argument, and the matching getter returns
 * it. Until a setter runs, the string fields read as null and triggeredTime reads as 0. No check
 * is made on any value.
 */
package com.ibm.di.amc.actionmanager.api.remote.impl;

import com.ibm.di.amc.actionmanager.api.remote.AMTriggerDetails;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Class encapsulates all details about a trigger.
 */
public class AMTriggerDetailsImpl
	extends UnicastRemoteObject
	implements AMTriggerDetails {
		
	/**
	 * Not read by any shown code.
	 */
	private static final String COPYRIGHT 			= "Licensed Materials - Property of Example Vendor \n" + //$NON-NLS-1$
	"(c) Copyright Example Vendor 2005, 2010     All Rights Reserved. \n" + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication or \n" + //$NON-NLS-1$
	"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n"; //$NON-NLS-1$

	/**
	 * Constant that defines the serial version of the class.
	 */
	static final long serialVersionUID = 270004279810978379L;
	
	/**
	 * These fields stay null until their setters run.
	 */
	private String triggerName = null;
	private String triggerDesc = null;
	private String triggerType = null;
	private String triggerStatus = null;
	/**
	 * Starts at 0 and keeps whatever long value setTriggeredTime is given.
	 */
	private long triggeredTime = 0;

	/**
	 * Constructor for AMTriggerDetails
	 */
	public AMTriggerDetailsImpl()
		throws RemoteException {
	}
	
	/**
	 * Overwrites any earlier name; null is stored as is.
	 */
	public void setTriggerName(String triggerName) throws RemoteException {
		this.triggerName = triggerName;
	}

	public String getTriggerName() throws RemoteException {
		return triggerName;
	}
	
	public void setTriggerType(String triggerType) throws RemoteException {
		this.triggerType = triggerType;
	}

	public String getTriggerType() throws RemoteException {
		return triggerType;
	}
	
	/**
	 * No unit or range is enforced; the value is kept exactly as passed.
	 */
	public void setTriggeredTime(long triggeredTime) throws RemoteException {
		this.triggeredTime = triggeredTime;
	}

	public long getTriggeredTime() throws RemoteException {
		return triggeredTime;
	}
	
	public void setTriggerStatus(String triggerStatus) throws RemoteException {
		this.triggerStatus = triggerStatus;
	}

	public String getTriggerStatus() throws RemoteException {
		return triggerStatus;
	}
	
	/**
	 * Stores into triggerDesc, which getTriggerDescription returns.
	 */
	public void setTriggerDescription(String desc) throws RemoteException {
		this.triggerDesc = desc;
	}

	public String getTriggerDescription() throws RemoteException {
		return triggerDesc;
	}
}
