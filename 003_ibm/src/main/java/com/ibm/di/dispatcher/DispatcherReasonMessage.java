/*
 * Defines message keys as dotted strings grouped by prefix: com.ibm.di.connector for native
 * connector outcomes, com.ibm.di.adapter for adapter and group outcomes, com.ibm.di.dispatcher for
 * dispatcher failures and com.ibm.itim.itdiProvider for provider failures. Each group is one field
 * declaration listing several constants separated by commas, so a key added after the last one
 * must turn that semicolon into a comma. Add, modify and delete keys follow one pattern of
 * specific causes, a plain FAILED and a WARNING, while search keys have no WARNING. As
 * compile-time constants, changed values reach other classes only after they are recompiled.
 */
package com.ibm.di.dispatcher;

/**
 * Declares constants only and no methods, so implementing it just brings the keys into scope
 * unqualified. The keys under the group reason codes have Java names starting with CONNECTOR but
 * values under the com.ibm.di.adapter prefix, so code that sorts keys by their text puts them with
 * the adapter keys. Suspend and restore keys end in WARN rather than WARNING, in both the
 * connector and the adapter groups. The dispatcher group has no per-operation or warning keys,
 * only failures of loading, starting or running an assembly line and of handles, results and
 * filters.
 */
public interface
DispatcherReasonMessage
{
	/**
	 * Holds a version-control keyword string, not a message key; it has no dotted prefix and
	 * belongs to none of the groups below, yet as a public field it is listed alongside them by
	 * anything that enumerates this interface's fields.
	 */
	public final static String
		version = "$Id: DispatcherReasonMessage.java,v 1.8 2009/03/27 09:38:27 devuser Exp $";

	// Native adapter connector messages
	public final static String
		CONNECTOR_CONNECTION_ERROR = "com.ibm.di.connector.CONNECTION_ERROR",
		CONNECTOR_INVALID_LOGIN_CREDENTIALS = "com.ibm.di.connector.INVALID_LOGIN_CREDENTIALS",

		CONNECTOR_ADD_FAILED_USER_EXIST = "com.ibm.di.connector.ADD_FAILED_USER_EXIST",
		CONNECTOR_ADD_FAILED_PERMISSION = "com.ibm.di.connector.ADD_FAILED_PERMISSION",
		CONNECTOR_ADD_FAILED_NO_REQ_ATTRIBUTES = "com.ibm.di.connector.ADD_FAILED_NO_REQ_ATTRIBUTES",
		CONNECTOR_ADD_FAILED_INVALID_PASSWORD = "com.ibm.di.connector.ADD_FAILED_INVALID_PASSWORD",
		CONNECTOR_ADD_FAILED = "com.ibm.di.connector.ADD_FAILED",
		CONNECTOR_ADD_WARNING = "com.ibm.di.connector.ADD_WARNING",

		CONNECTOR_MOD_FAILED_USER_NOT_FOUND = "com.ibm.di.connector.MOD_FAILED_USER_NOT_FOUND",
		CONNECTOR_MOD_FAILED_PERMISSION = "com.ibm.di.connector.MOD_FAILED_PERMISSION",
		CONNECTOR_MOD_FAILED_NO_ATTRIBUTES = "com.ibm.di.connector.MOD_FAILED_NO_ATTRIBUTES",
		CONNECTOR_MOD_FAILED_NO_REQ_ATTRIBUTES = "com.ibm.di.connector.MOD_FAILED_NO_REQ_ATTRIBUTES",
		CONNECTOR_MOD_FAILED = "com.ibm.di.connector.MOD_FAILED",
		CONNECTOR_MOD_WARNING = "com.ibm.di.connector.MOD_WARNING",

		CONNECTOR_DEL_FAILED_USER_NOT_FOUND = "com.ibm.di.connector.DEL_FAILED_USER_NOT_FOUND",
		CONNECTOR_DEL_FAILED_PERMISSION = "com.ibm.di.connector.DEL_FAILED_PERMISSION",
		CONNECTOR_DEL_FAILED_NO_REQ_ATTRIBUTES = "com.ibm.di.connector.DEL_FAILED_NO_REQ_ATTRIBUTES",
		CONNECTOR_DEL_FAILED = "com.ibm.di.connector.DEL_FAILED",
		CONNECTOR_DEL_WARNING = "com.ibm.di.connector.DEL_WARNING",

		CONNECTOR_SRCH_FAILED_PERMISSION = "com.ibm.di.connector.SRCH_FAILED_PERMISSION",
		CONNECTOR_SRCH_FAILED_NO_REQ_ATTRIBUTES = "com.ibm.di.connector.SRCH_FAILED_NO_REQ_ATTRIBUTES",
		CONNECTOR_SRCH_FAILED = "com.ibm.di.connector.SRCH_FAILED",

		CONNECTOR_SUSPEND_WARN = "com.ibm.di.connector.SUSPEND_WARN",
		CONNECTOR_SUSPEND_FAILED = "com.ibm.di.connector.SUSPEND_FAILED",
		CONNECTOR_RESTORE_WARN = "com.ibm.di.connector.RESTORE_WARN",
		CONNECTOR_RESTORE_FAILED = "com.ibm.di.connector.RESTORE_FAILED";


	// TDI-based adapter messages
	public final static String
		// Resource common failures
		ADAPTER_INVALID_LOGIN_CREDENTIALS = "com.ibm.di.adapter.INVALID_LOGIN_CREDENTIALS",

		// Add reason codes
		ADAPTER_ADD_FAILED_CONNECTOR = "com.ibm.di.adapter.ADD_FAILED_CONNECTOR",
		ADAPTER_ADD_FAILED_NO_REQ_ATTRIBUTES = "com.ibm.di.adapter.ADD_FAILED_NO_REQ_ATTRIBUTES",
		ADAPTER_ADD_FAILED_ITDI = "com.ibm.di.adapter.ADD_FAILED_ITDI",
		ADAPTER_ADD_FAILED = "com.ibm.di.adapter.ADD_FAILED",
		ADAPTER_ADD_WARNING = "com.ibm.di.adapter.ADD_WARNING",

		// Modify reason Codes
		ADAPTER_MOD_FAILED_CONNECTOR = "com.ibm.di.adapter.MOD_FAILED_CONNECTOR",
		ADAPTER_MOD_FAILED_NO_REQ_ATTRIBUTES = "com.ibm.di.adapter.MOD_FAILED_NO_REQ_ATTRIBUTES",
		ADAPTER_MOD_FAILED_NO_ATTRIBUTES = "com.ibm.di.adapter.MOD_FAILED_NO_ATTRIBUTES",
		ADAPTER_MOD_FAILED_ITDI = "com.ibm.di.adapter.MOD_FAILED_ITDI",
		ADAPTER_MOD_FAILED = "com.ibm.di.adapter.MOD_FAILED",
		ADAPTER_MOD_WARNING = "com.ibm.di.adapter.MOD_WARNING",

		// Delete reason codes
		ADAPTER_DEL_FAILED_NO_REQ_ATTRIBUTES = "com.ibm.di.adapter.DEL_FAILED_NO_REQ_ATTRIBUTES",
		ADAPTER_DEL_FAILED_ITDI = "com.ibm.di.adapter.DEL_FAILED_ITDI",
		ADAPTER_DEL_FAILED = "com.ibm.di.adapter.DEL_FAILED",
		ADAPTER_DEL_WARNING = "com.ibm.di.adapter.DEL_WARNING",

		// Search reason codes
		ADAPTER_SRCH_FAILED_NO_REQ_ATTRIBUTES = "com.ibm.di.adapter.SRCH_FAILED_NO_REQ_ATTRIBUTES",
		ADAPTER_SRCH_FAILED_ITDI = "com.ibm.di.adapter.SRCH_FAILED_ITDI",
		ADAPTER_SRCH_FAILED_FILTER_ERROR = "com.ibm.di.adapter.SRCH_FAILED_FILTER_ERROR",
		ADAPTER_SRCH_FAILED_INVALID_FILTER = "com.ibm.di.adapter.SRCH_FAILED_INVALID_FILTER",
		ADAPTER_SRCH_FAILED = "com.ibm.di.adapter.SRCH_FAILED",

		// Suspend and restore reason codes
		ADAPTER_SUSPEND_WARN = "com.ibm.di.adapter.SUSPEND_WARN",
		ADAPTER_SUSPEND_FAILED = "com.ibm.di.adapter.SUSPEND_FAILED",
		ADAPTER_RESTORE_WARN = "com.ibm.di.adapter.RESTORE_WARN",
		ADAPTER_RESTORE_FAILED = "com.ibm.di.adapter.RESTORE_FAILED";

	// Dispatcher messages
	public final static String
		DISPATCHER_FAIL_LOAD_AL = "com.ibm.di.dispatcher.FAIL_LOAD_AL",
		DISPATCHER_FAIL_START_AL = "com.ibm.di.dispatcher.FAIL_START_AL",
		DISPATCHER_FAIL_EXECUTE_AL = "com.ibm.di.dispatcher.FAIL_EXECUTE_AL",
		DISPATCHER_UNKNOWN_AL_HANDLE = "com.ibm.di.dispatcher.UNKNOWN_AL_HANDLE",
		DISPATCHER_AL_NOT_FOUND = "com.ibm.di.dispatcher.AL_NOT_FOUND",
		DISPATCHER_SHUTDOWN_IN_PROGRESS = "com.ibm.di.dispatcher.SHUTDOWN_IN_PROGRESS",
		DISPATCHER_UNKNOWN_EXCEPTION = "com.ibm.di.dispatcher.UNKNOWN_EXCEPTION",
		DISPATCHER_AL_INVALID_RESULT = "com.ibm.di.dispatcher.AL_INVALID_RESULT",
		DISPATCHER_AL_INVALID_FILTER = "com.ibm.di.dispatcher.AL_INVALID_FILTER";

//------------------------------------------------------------------------
// Itim TDI provider messages

	public final static String
		ITDIPROVIDER_FAIL_CONNECT_ITDI = "com.ibm.itim.itdiProvider.FAIL_CONNECT_ITDI",   // failed to connect to ITDI
		ITDIPROVIDER_FAIL_TO_LOAD_AL = "com.ibm.itim.itdiProvider.FAIL_TO_LOAD_AL",   // failed to load assemblyline to TDI
		ITDIPROVIDER_FAIL_TO_FIND_AL = "com.ibm.itim.itdiProvider.FAIL_TO_FIND_AL",   // failed to find TDI assemblyline handle
		ITDIPROVIDER_FAIL_TO_FIND_AL_CONF = "com.ibm.itim.itdiProvider.FAIL_TO_FIND_AL_CONF",   // failed to find the AL configuration
		ITDIPROVIDER_OPERATION_PARSING_ERROR = "com.ibm.itim.itdiProvider.OPERATION_PARSING_ERROR",   // failed to parse the operation
		ITDIPROVIDER_FAIL_TO_EXECUTE_AL = "com.ibm.itim.itdiProvider.FAIL_TO_EXECUTE_AL",   // failed to execute assemblyline
		ITDIPROVIDER_FAIL_TO_FIND_ACCNAME = "com.ibm.itim.itdiProvider.FAIL_TO_FIND_ACCNAME",   // failed to find the account name
		ITDIPROVIDER_FAIL_TO_FIND_ACC_ATT = "com.ibm.itim.itdiProvider.FAIL_TO_FIND_ACC_ATT",   // failed to find an account attribute
		ITDIPROVIDER_SEARCH_STATUS_IS_NULL = "com.ibm.itim.itdiProvider.SEARCH_STATUS_IS_NULL",   // Search assemblyline returns NULL status
		ITDIPROVIDER_FAIL_CONNECT_SSL_ITDI = "com.ibm.itim.itdiProvider.FAIL_CONNECT_SSL_ITDI",   // SSL connection to ITDI failed
		ITDIPROVIDER_EMPTY_STR_FOR_SUCCESS = "";   // empty string for success return

	// Group reason codes
	public final static String
		CONNECTOR_ADD_GROUP_FAILED = "com.ibm.di.adapter.ADD_GROUP_FAILED",
		CONNECTOR_ADD_GROUP_WARNING = "com.ibm.di.adapter.ADD_GROUP_WARNING",
		CONNECTOR_ADD_FAILED_GROUP_EXIST = "com.ibm.di.adapter.ADD_FAILED_GROUP_EXIST",
		CONNECTOR_ADD_GROUP_FAILED_PERMISSION = "com.ibm.di.adapter.ADD_GROUP_FAILED_PERMISSION",
		CONNECTOR_ADD_FAILED_GID_EXIST = "com.ibm.di.adapter.ADD_FAILED_GID_EXIST",
		CONNECTOR_ADD_FAILED_NAME_TOO_LONG = "com.ibm.di.adapter.ADD_FAILED_NAME_TOO_LONG",
		CONNECTOR_ADD_FAILED_NAME_LENGTH = "com.ibm.di.adapter.ADD_FAILED_NAME_LENGTH",

		CONNECTOR_MOD_GROUP_FAILED = "com.ibm.di.adapter.MOD_GROUP_FAILED",
		CONNECTOR_MOD_GROUP_WARNING = "com.ibm.di.adapter.MOD_GROUP_WARNING",
		CONNECTOR_MOD_GROUP_FAILED_PERMISSION = "com.ibm.di.adapter.MOD_GROUP_FAILED_PERMISSION",
		CONNECTOR_MOD_FAILED_GROUP_NOT_FOUND = "com.ibm.di.adapter.MOD_FAILED_GROUP_NOT_FOUND",
		CONNECTOR_MOD_FAILED_NAME_TOO_LONG = "com.ibm.di.adapter.com.ibm.di.adapter.MOD_FAILED_NAME_TOO_LONG",
		CONNECTOR_MOD_FAILED_GID_EXIST = "com.ibm.di.adapter.MOD_FAILED_GID_EXIST",
		CONNECTOR_MOD_FAILED_GROUP_EXIST = "com.ibm.di.adapter.MOD_FAILED_GROUP_EXIST",

		CONNECTOR_DEL_GROUP_FAILED = "com.ibm.di.adapter.DEL_GROUP_FAILED",
		CONNECTOR_DEL_GROUP_WARNING = "com.ibm.di.adapter.DEL_GROUP_WARNING",
		CONNECTOR_DEL_FAILED_GROUP_NOT_FOUND = "com.ibm.di.adapter.DEL_FAILED_GROUP_NOT_FOUND",
		CONNECTOR_DEL_GROUP_FAILED_PERMISSION = "com.ibm.di.adapter.DEL_GROUP_FAILED_PERMISSION";
}
