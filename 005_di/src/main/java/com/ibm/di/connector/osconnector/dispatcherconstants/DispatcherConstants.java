/*
 * Holds the constants for status reporting: key strings, numeric status values, qualified
 * reason-message keys for user and group operations, numeric error categories and one request key.
 * Every member is a public static final field with a constant initializer, so Java copies the
 * values into each class that uses them when it compiles, and changing a value means recompiling
 * those users too.
 */
package com.ibm.di.connector.osconnector.dispatcherconstants;

/**
 * All members are static, so no instance is needed, though the implicit public constructor still
 * allows one.
 */
public class DispatcherConstants {

	/**
	 * These key strings repeat their constant names exactly, unlike UNMODIFIEDATTRIBUTES at the
	 * end, whose value is camel-case and differs from its name.
	 */
	public static final String STATUSCODE = "STATUSCODE";
	public static final String REASONCODE = "REASONCODE";
	public static final String SEARCH_FINISHED = "SEARCH_FINISHED";	
	public static final String CACHE_CONNECTORS = "CACHE_CONNECTORS";
	public static final String REASON_MESSAGE = "REASON_MESSAGE";
	public static final String REASON_MESSAGE_ARGS = "REASON_MESSAGE_ARGS";
	public static final String DO_NOT_FILTER = "DO_NOT_FILTER";

	// Status Codes
	public static final int PENDING = 0;
	/**
	 * Status values run from 0 to 3 with PENDING at zero, so an int status that was never assigned
	 * reads as pending; SUCCESSFUL_WARNING (3) is a separate value, so a check for SUCCESSFUL (1)
	 * alone will not match it.
	 */
	public static final int SUCCESSFUL = 1;
	public static final int UNSUCCESSFUL = 2;
	public static final int SUCCESSFUL_WARNING = 3;

	// Reason Messages
	public static final String CONNECTOR_CONNECTION_ERROR = "com.ibm.di.connector.CONNECTION_ERROR";
	/**
	 * User-operation keys follow one pattern: ADD, MOD and DEL each have specific FAILED variants,
	 * a plain FAILED and a WARNING, while search has only SRCH_FAILED.
	 */
	public static final String CONNECTOR_INVALID_LOGIN_CREDENTIALS = "com.ibm.di.connector.INVALID_LOGIN_CREDENTIALS";
	public static final String CONNECTOR_ADD_FAILED_USER_EXIST = "com.ibm.di.connector.ADD_FAILED_USER_EXIST";
	public static final String CONNECTOR_ADD_FAILED_PERMISSION = "com.ibm.di.connector.ADD_FAILED_PERMISSION";
	public static final String CONNECTOR_ADD_FAILED_NO_REQ_ATTRIBUTES = "com.ibm.di.connector.ADD_FAILED_NO_REQ_ATTRIBUTES";
	public static final String CONNECTOR_ADD_FAILED = "com.ibm.di.connector.ADD_FAILED";
	public static final String CONNECTOR_ADD_WARNING = "com.ibm.di.connector.ADD_WARNING";
	public static final String CONNECTOR_MOD_FAILED_USER_NOT_FOUND = "com.ibm.di.connector.MOD_FAILED_USER_NOT_FOUND";
	public static final String CONNECTOR_MOD_FAILED_PERMISSION = "com.ibm.di.connector.MOD_FAILED_PERMISSION";
	public static final String CONNECTOR_MOD_FAILED_NO_REQ_ATTRIBUTES = "com.ibm.di.connector.MOD_FAILED_NO_REQ_ATTRIBUTES";
	public static final String CONNECTOR_MOD_FAILED = "com.ibm.di.connector.MOD_FAILED";
	public static final String CONNECTOR_MOD_WARNING = "com.ibm.di.connector.MOD_WARNING";
	public static final String CONNECTOR_DEL_FAILED_USER_NOT_FOUND = "com.ibm.di.connector.DEL_FAILED_USER_NOT_FOUND";
	public static final String CONNECTOR_DEL_FAILED_NO_REQ_ATTRIBUTES = "com.ibm.di.connector.DEL_FAILED_NO_REQ_ATTRIBUTES";
	public static final String CONNECTOR_DEL_FAILED = "com.ibm.di.connector.DEL_FAILED";
	public static final String CONNECTOR_DEL_WARNING = "com.ibm.di.connector.DEL_WARNING";
	public static final String CONNECTOR_SRCH_FAILED = "com.ibm.di.connector.SRCH_FAILED";
	/**
	 * This key sits under the com.ibm.di.dispatcher prefix, not com.ibm.di.connector, so any match
	 * on the connector prefix will not include it.
	 */
	public static final String CONNECTOR_UNKNOWN_EXCEPTION = "com.ibm.di.dispatcher.UNKNOWN_EXCEPTION";

	/**
	 * The group keys use the com.ibm.di.adapter prefix even though their constant names begin with
	 * CONNECTOR_.
	 */
	public static final String CONNECTOR_ADD_GROUP_FAILED = "com.ibm.di.adapter.ADD_GROUP_FAILED";
	public static final String CONNECTOR_ADD_FAILED_GROUP_EXIST = "com.ibm.di.adapter.ADD_FAILED_GROUP_EXIST";
	public static final String CONNECTOR_ADD_GROUP_FAILED_PERMISSION = "com.ibm.di.adapter.ADD_GROUP_FAILED_PERMISSION";
	public static final String CONNECTOR_ADD_FAILED_GID_EXIST = "com.ibm.di.adapter.ADD_FAILED_GID_EXIST";
	public static final String CONNECTOR_ADD_FAILED_NAME_TOO_LONG = "com.ibm.di.adapter.ADD_FAILED_NAME_TOO_LONG";
	public static final String CONNECTOR_MOD_GROUP_FAILED = "com.ibm.di.adapter.MOD_GROUP_FAILED";
	public static final String CONNECTOR_MOD_GROUP_FAILED_PERMISSION = "com.ibm.di.adapter.MOD_GROUP_FAILED_PERMISSION";
	public static final String CONNECTOR_MOD_FAILED_GROUP_NOT_FOUND = "com.ibm.di.adapter.MOD_FAILED_GROUP_NOT_FOUND";
	public static final String CONNECTOR_MOD_FAILED_GID_EXIST = "com.ibm.di.adapter.MOD_FAILED_GID_EXIST";
	public static final String CONNECTOR_MOD_FAILED_GROUP_EXIST = "com.ibm.di.adapter.MOD_FAILED_GROUP_EXIST";
	public static final String CONNECTOR_DEL_GROUP_FAILED = "com.ibm.di.adapter.DEL_GROUP_FAILED";
	public static final String CONNECTOR_DEL_FAILED_GROUP_NOT_FOUND = "com.ibm.di.adapter.DEL_FAILED_GROUP_NOT_FOUND";

	// Exception
	public static final int PROCESSING_ERROR = 100;
	/**
	 * Error categories start at 100, apart from the 0 to 3 status range. The numbers are not
	 * contiguous: 105 and 108 to 110 are unused, so code must not treat them as an index range.
	 */
	public static final int COMMUNICATION_ERROR = 101;
	public static final int CONFIGURATION_ERROR = 102;
	public static final int AUTHENTICATION_ERROR = 103;
	public static final int NAME_INVALID_ERROR = 104;
	public static final int NO_SUCH_ATTRIBUTE_ERROR = 106;
	public static final int NAME_NOT_FOUND_ERROR = 107;
	public static final int NAME_ALREADY_BOUND_ERROR = 111;

	// Request
	public static final String UNMODIFIEDATTRIBUTES = "unmodifiedAttributes";
}
