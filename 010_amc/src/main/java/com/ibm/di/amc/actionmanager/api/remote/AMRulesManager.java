package com.ibm.di.amc.actionmanager.api.remote;

import com.ibm.di.amc.actionmanager.api.remote.impl.AMException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Runs the rules of the action manager on request and rolls back their actions.
 */
public interface AMRulesManager extends Remote {

	public boolean executeRule(int ruleID, String ruleName, int configViewID) throws AMException, RemoteException;

	public boolean executeRule(String ruleName, String configViewName) throws AMException, RemoteException;

	public String[] getActionsForRule(int ruleID) throws AMException, RemoteException;

	public boolean rollbackActions(int ruleID, String configViewName) throws AMException, RemoteException;
}
