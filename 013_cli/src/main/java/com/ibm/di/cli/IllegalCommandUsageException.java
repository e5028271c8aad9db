/*
 * Checked exception for misuse of a command, carrying an error text and an optional help option
 * that callers read back through two getters.
 */
package com.ibm.di.cli;

public class IllegalCommandUsageException extends Exception {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor \n"
											+ "(c) Copyright Example Vendor Corp. 2003, 2010     All Rights Reserved. \n"
											+ "US Government Users Restricted Rights - Use, duplication or \n"
											+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n";

	private String errorMessage = "";

	private String helpOption = null;

	/**
	 * Leaves errorMessage as an empty string and helpOption as null.
	 */
	public IllegalCommandUsageException() {
		super();
	}

	public IllegalCommandUsageException(String errMessage) {
		this(errMessage, null);
	}

	/**
	 * Calls super() with no message, so getMessage() returns null and the text is available only
	 * through getErrorMessage.
	 */
	public IllegalCommandUsageException(String errMessage, String hOption) {
		super();
		errorMessage = errMessage;
		helpOption = hOption;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getHelpOption() {
		return helpOption;
	}
}
