/*
 * Holds four string values describing one thread, exported as a remote object so that clients can
 * read them. The setters are protected, so only classes in this package or subclasses fill the
 * values on the server. The remote stub exposes only the four getters. Each getter called through
 * a stub is a network round trip, and each value is null until its setter has run.
 */
package com.ibm.di.amc.actionmanager.api.remote.impl;

import com.ibm.di.amc.actionmanager.api.remote.AMThreadStatistics;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Class encapsulates all the statistics for a
 * specific thread.
 */
public class AMThreadStatisticsImpl
	extends UnicastRemoteObject
	implements AMThreadStatistics {
		
	/**
	 * Not referenced by any shown code.
	 */
	private static final String COPYRIGHT 			= "Licensed Materials - Property of Example Vendor \n" + //$NON-NLS-1$
	"(c) Copyright Example Vendor 2005, 2010     All Rights Reserved. \n" + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication or \n" + //$NON-NLS-1$
	"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n"; //$NON-NLS-1$

	/**
	 * Constant that defines the serial version of the class.
	 */
	static final long serialVersionUID = 6422313869793862782L;
	
	/**
	 * Every attribute is kept as a String, including priority.
	 */
	private String threadName = null;	
	private String threadGroupName = null;
	private String threadPriority = null;
	private String threadState = null;	

	/**
	 * Constructor for AMThreadStatistics
	 */
	public AMThreadStatisticsImpl()
		throws RemoteException {
	}
	
	/**
	 * Protected, so it is absent from the remote interface; remote clients cannot change these
	 * values.
	 */
	protected void setThreadName(String threadName)
		throws RemoteException {
		this.threadName = threadName;
	}

	/**
	 * Returns null if setThreadName has not been called yet.
	 */
	public String getThreadName() throws RemoteException {
		return threadName;
	}
	
	protected void setThreadGroupName(String threadGroupName)
		throws RemoteException {
		this.threadGroupName = threadGroupName;
	}

	public String getThreadGroupName() throws RemoteException {
		return threadGroupName;
	}
	
	/**
	 * The priority is stored as given, with no parsing or range check.
	 */
	protected void setThreadPriority(String threadPriority)
		throws RemoteException {
		this.threadPriority = threadPriority;
	}

	public String getThreadPriority() throws RemoteException {
		return threadPriority;
	}
	
	/**
	 * The state is stored verbatim; the getter returns exactly what was set.
	 */
	protected void setThreadState(String threadState)
		throws RemoteException {
		this.threadState = threadState;
	}

	public String getThreadState() throws RemoteException {
		return threadState;
	}	
}
