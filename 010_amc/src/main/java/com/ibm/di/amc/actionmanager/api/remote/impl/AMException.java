package com.ibm.di.amc.actionmanager.api.remote.impl;

/**
 * Thrown by the rules manager when a rule cannot be found, run or rolled back.
 */
public class AMException extends Exception {

	static final long serialVersionUID = 1L;

	public AMException(String message) {
		super(message);
	}

	public AMException(String message, Throwable cause) {
		super(message, cause);
	}
}
