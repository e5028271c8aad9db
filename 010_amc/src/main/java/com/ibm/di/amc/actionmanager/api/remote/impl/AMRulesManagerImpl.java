/*
 * Runs rules for remote clients and undoes them. executeRule resolves the config view name, its
 * configuration id and a server session, saves the current values of the rule's actions, then
 * hands the rule to a new RuleExecutionManager. rollbackActions takes those saved values out and
 * rolls back each one that supports it. The name-based executeRule turns names into ids and
 * delegates; failures reach the client as AMException.
 */
package com.ibm.di.amc.actionmanager.api.remote.impl;

import com.ibm.di.amc.actionmanager.RuleExecutionManager;
import com.ibm.di.amc.actionmanager.TDISessionGenerator;
import com.ibm.di.amc.actionmanager.api.remote.AMRulesManager;
import com.ibm.di.amc.util.AMActionValue;
import com.ibm.di.amc.util.AMUtils;
import com.ibm.di.api.remote.Session;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * An implementation of an AMRulesManager object. Before a rule runs, the values its actions
 * change are saved, so that rollbackActions can put them back.
 */
public class AMRulesManagerImpl extends UnicastRemoteObject implements AMRulesManager {

	static final long serialVersionUID = 1L;

	// Saved values of the last run, keyed by rule id.
	private Map<Integer, List> savedActionValues = new Hashtable<Integer, List>();

	public AMRulesManagerImpl(RMIClientSocketFactory rmiCSF, RMIServerSocketFactory rmiSSF) throws RemoteException {
		super(0, rmiCSF, rmiSSF);
	}

	public boolean executeRule(int ruleID, String ruleName, int configViewID) throws AMException, RemoteException {
		try {
			String configViewName = AMUtils.getConfigViewName(configViewID);
			String configID = AMUtils.getConfigInstanceId(configViewName);
			Session session = TDISessionGenerator.getInstance().getSessionForConfigView(configViewID + "");
			// A missing view name or session returns false before anything is saved or run.
			if (configViewName == null || session == null) {
				return false;
			}
			// Kept under the rule id, this replaces the values of any earlier run, so only the
			// latest run of a rule can be rolled back.
			savedActionValues.put(ruleID, AMUtils.getActionValue(ruleID, configViewID));
			new RuleExecutionManager().execute(ruleID, configID, session, ruleName, configViewName);
			return true;
		} catch (Exception ex) {
			throw new AMException(ex.getMessage(), ex);
		}
	}

	public boolean executeRule(String ruleName, String configViewName) throws AMException, RemoteException {
		try {
			int configViewID = AMUtils.getConfigViewId(configViewName);
			int ruleID = AMUtils.getAMRuleID(ruleName, configViewID);
			// -1 from getAMRuleID means the view has no rule of that name; that is a false return,
			// not an exception.
			if (ruleID == -1) {
				return false;
			}
			return executeRule(ruleID, ruleName, configViewID);
		} catch (AMException ex) {
			// Already wrapped by the id-based call, so it is passed on as is rather than wrapped
			// twice.
			throw ex;
		} catch (Exception ex) {
			throw new AMException(ex.getMessage(), ex);
		}
	}

	public String[] getActionsForRule(int ruleID) throws AMException, RemoteException {
		try {
			List actions = AMUtils.getActionsForRule(ruleID);
			return (String[]) actions.toArray(new String[actions.size()]);
		} catch (Exception ex) {
			throw new AMException(ex.getMessage(), ex);
		}
	}

	public boolean rollbackActions(int ruleID, String configViewName) throws AMException, RemoteException {
		// remove consumes the saved values, so a second rollback without a new run returns false.
		List actionValues = savedActionValues.remove(ruleID);
		if (actionValues == null) {
			return false;
		}
		try {
			int configViewID = AMUtils.getConfigViewId(configViewName);
			for (Object actionValue : actionValues) {
				// Values whose action cannot be rolled back are skipped, and the call still
				// returns true.
				if (((AMActionValue) actionValue).isRollBackSupported()) {
					AMUtils.rollBackAction((AMActionValue) actionValue, configViewID);
				}
			}
			return true;
		} catch (Exception ex) {
			throw new AMException(ex.getMessage(), ex);
		}
	}
}
