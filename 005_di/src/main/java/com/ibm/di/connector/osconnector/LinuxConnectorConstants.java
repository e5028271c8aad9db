/*
 * Shared string constants for this package's POSIX connector code: request parameter names,
 * operation values, account-lockout command names and suspension flag values.
 */
package com.ibm.di.connector.osconnector;

public class LinuxConnectorConstants {

	// Generic values
	public static final String FAILED_LOGIN_CMD_PARAM="erPosixFailedLoginCmd";
	public static final String MAX_FAILED_LOGINS_PARAM="erPosixMaxFailedLogins";
	public static final String OPERATION = "posixOp";
	public static final String MODIFY_OP = "modify";
	public static final String SEARCH_OP = "search";
	public static final String ADD_OP = "add";

	// common and other values
	public static final String FAILLOG_CMD = "faillog";
	public static final String FAILLOCK_CMD = "faillock";
	public static final String PAMTALLY2_CMD = "pam_tally2";
	
	public static final String DEFAULT_MAX_FAILED_LOGINS="0";
	/**
	 * Holds the same string as the default maximum, so the two cannot be told apart by value.
	 */
	public static final String UNLIMITED_MAX_FAILED_LOGINS="0";
	public static final String USER_REPLACEMENT_PATTERN = "%USER%";
	/**
	 * Suspension state is kept as the strings "1" and "0", not as booleans.
	 */
	public static final String SUSPENDED = "1";
	public static final String NOT_SUSPENDED = "0";
}
