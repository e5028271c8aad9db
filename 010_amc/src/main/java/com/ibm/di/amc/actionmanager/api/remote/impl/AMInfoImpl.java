/*
 * Serves the action manager's status over RMI by reading AMHandler's singleton on each call: its
 * boot time, one statistics object per AMThread in its thread holder, and one details object per
 * trigger AMUtils reports for an interval. Nothing is cached; each call builds new objects from
 * the current state. The object is exported with the socket factories it is given.
 */
package com.ibm.di.amc.actionmanager.api.remote.impl;

import com.ibm.di.amc.actionmanager.AMHandler;
import com.ibm.di.amc.actionmanager.AMThread;
import com.ibm.di.amc.actionmanager.api.remote.AMInfo;
import com.ibm.di.amc.actionmanager.api.remote.AMThreadStatistics;
import com.ibm.di.amc.actionmanager.api.remote.AMTriggerDetails;
import com.ibm.di.amc.util.AMTrigger;
import com.ibm.di.amc.util.AMUtils;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Vector;

/**
 * An implementation of an AMInfo object
 */
public class AMInfoImpl extends UnicastRemoteObject implements AMInfo {

	static final long serialVersionUID = 1L;

	public AMInfoImpl(RMIClientSocketFactory rmiCSF, RMIServerSocketFactory rmiSSF) throws RemoteException {
		// Port 0 lets RMI pick the port; null factories, as AMService passes when no key store is
		// set, mean default sockets.
		super(0, rmiCSF, rmiSSF);
	}

	public long getBootTime() throws RemoteException {
		return AMHandler.getInstance().getBootTime();
	}

	public AMThreadStatistics[] getThreadStatistics() throws RemoteException {
		List<AMThreadStatistics> statistics = new Vector<AMThreadStatistics>();
		// Entries that are not AMThread instances are skipped, so the array can hold fewer entries
		// than the holder.
		for (Object listener : AMHandler.getInstance().getM_AMThreadHolder().values()) {
			if (listener instanceof AMThread) {
				AMThread thread = (AMThread) listener;
				AMThreadStatisticsImpl threadStatistics = new AMThreadStatisticsImpl();
				// A NullPointerException while reading a thread drops that entry rather than
				// adding half-filled statistics.
				try {
					threadStatistics.setThreadName(thread.getThreadName());
					threadStatistics.setThreadGroupName(thread.getThreadGroupName());
					threadStatistics.setThreadPriority(thread.getThreadPriority());
					threadStatistics.setThreadState(thread.getThreadState());
				} catch (NullPointerException ex) {
					// A listener whose rule could not be set up has no thread.
					continue;
				}
				statistics.add(threadStatistics);
			}
		}
		return statistics.toArray(new AMThreadStatistics[statistics.size()]);
	}

	public AMTriggerDetails[] getTriggeredTriggers(long timeInterval) throws RemoteException {
		List triggers = AMUtils.getTriggeredTriggers(timeInterval);
		// Sized from the list, so an empty list gives an empty array, not null.
		AMTriggerDetails[] details = new AMTriggerDetails[triggers.size()];
		for (int i = 0; i < details.length; i++) {
			AMTrigger trigger = (AMTrigger) triggers.get(i);
			details[i] = new AMTriggerDetailsImpl();
			details[i].setTriggerName(trigger.getTriggerName());
			details[i].setTriggerType(trigger.getTriggerType());
			details[i].setTriggeredTime(trigger.getTriggerTime());
			details[i].setTriggerStatus(trigger.getTriggerStatus());
			details[i].setTriggerDescription(trigger.getTriggerDesc());
		}
		return details;
	}
}
