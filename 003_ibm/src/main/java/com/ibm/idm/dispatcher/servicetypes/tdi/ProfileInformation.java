/*
 * Holds the operations of one profile, keyed by lower-cased operation name, and appends the
 * account object class to most operation names as they are created.
 */
package com.ibm.idm.dispatcher.servicetypes.tdi;

import com.ibm.idm.dispatcher.log.LogFactory;

import java.util.HashMap;

public class ProfileInformation {
	
	private String profileName;
	private String accountobjectClass;
	private HashMap<String, OperationInfo> opInfo = new HashMap<String, OperationInfo>();
	private static final String SEARCH = "search";
	
	public ProfileInformation(String profileName, String accountobjectClass) {
		this.profileName = profileName;
		this.accountobjectClass = accountobjectClass;
		LogFactory.getLog().debug("Creating ProfileInformation: " + profileName + " " + accountobjectClass);
	}
	
	public String getProfileName() {
		return this.profileName;
	}
	
	public OperationInfo createOperationInfo(String opName) {
		String _opName = opName;
		// appends if the operation name doesn't contain the '-' character
		// ignore the 'search' operation. The name remains the same
		if(!opName.contains("-") && !opName.equalsIgnoreCase(SEARCH)) {
			// For example add with class Account becomes add-Account, stored under add-account;
			// names such as add-Account or search are kept as they are.
			_opName = opName + "-" + this.accountobjectClass;
		}
		OperationInfo opInfo = new OperationInfo(_opName);
		this.opInfo.put(_opName.toLowerCase(), opInfo);
		return opInfo;
	}
	
	/**
	 * Lookups only lower-case the name and never add the class suffix, so after
	 * createOperationInfo("add") the caller must ask for add-Account, not add; an unknown name
	 * gives null.
	 */
	public OperationInfo getOperationInfo(String opName) {
		String key = opName.toLowerCase();
		return this.opInfo.get(key);
	}
	
	public String getAccountClass() {
		return this.accountobjectClass;
	}

}
