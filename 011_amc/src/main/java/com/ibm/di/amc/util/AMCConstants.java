/*
 * Holds the AMC's shared string and int codes: user role codes, authentication kinds, run states,
 * action-manager rule triggers, conditions, actions and time units, log level names, connector
 * names with their localized keys, and image paths. The class has no methods or instance state,
 * only these fields, which callers compare against or join onto other strings. Many codes are one
 * or two letters, and several repeat across groups. A value therefore has meaning only together
 * with the field it came from.
 */
package com.ibm.di.amc.util;

public class AMCConstants {

    /**
     * Role codes are short tokens, and NONE differs from each of the four granted role codes.
     */
    public static final String ROLE_NONE_SPECIFIED = "NONE";

    public static final String ROLE_READER = "READ";

    public static final String ROLE_EXECUTE = "EXEC";

    public static final String ROLE_ADMIN = "ADM";

    public static final String ROLE_CONFIG_ADMIN = "C_ADM";

    /**
     * Authentication kind codes. D here equals AM_RULE_DISABLED, UNIT_DAYS and
     * AM_ACTION_DECREMENT, so the letter alone does not tell which group a stored value belongs
     * to.
     */
    public static final String DEFAULT_AUTHENTICATION = "D";

    public static final String CUSTOM_AUTHENTICATION = "C";

    /**
     * Running and stopped states. S also equals AM_ACTION_SET, while the action manager uses the
     * longer AM_RUNNING and AM_NOT_RUNNING codes declared further down.
     */
    public static final String RUNNING = "R";

    public static final String STOPPED = "S";

    /**
     * Ends with a slash, so appending a name such as Main gives AssemblyLines/Main with no
     * separator to add.
     */
    public static final String ASSEMBLY_LINE_FOLDER_PREFIX = "AssemblyLines/";

    // LOGGING CONSTANTS
    public static final String AMC_LOGGER_NAME = "com.ibm.di.amc";

    // RULE STATES
    public static final String AM_RULE_ENABLED = "E";

    public static final String AM_RULE_DISABLED = "D";

    // Help Constants
    // Default help plugin name used by the AMC interface.
    public static String AMC_HELP_PLUGIN_NAME = "com.ibm.IBMDI.doc_6.1.1";

    // TRIGGERS
    public static final String AM_TRIG_AL_TERMINATE = "AL_TERMINATE";

    public static final String AM_TRIG_SINCE_LAST_EXEC = "SINCE_LAST_EXEC";

    public static final String AM_TRIG_QUERY_AL_RESULT = "QUERY_AL_RESULT";

    public static final String AM_TRIG_SERVER_API_FAILURE = "SERVER_API_FAILURE";

    public static final String AM_TRIG_EVENT_RECEIVE = "EVENT_RECEIVE";

    public static final String AM_TRIG_PROPERTY_VALUE = "PROPERTY_VALUE";

    public static final String AM_TRIG_NONE = "NO_TRIGGER";

    // TIME UNIT CONSTANTS
    public static final String UNIT_SEC = "s";

    /**
     * Time unit codes are single letters and case matters: days use uppercase D while seconds,
     * minutes and hours are lowercase.
     */
    public static final String UNIT_MIN = "m";

    public static final String UNIT_HOURS = "h";

    public static final String UNIT_DAYS = "D";

    // CONDITION /OPERATOR CONSTANTS
    public static final String COND_GREATER_THAN = "GT";

    public static final String COND_LESS_THAN = "LT";

    public static final String COND_NOT_EQUAL_TO = "NE";

    public static final String COND_EQUAL_TO = "EQ";

    // ACTION CONSTANTS
    public static final String AM_ACTION_START_AL = "START_AL";

    public static final String AM_ACTION_STOP_AL = "STOP_AL";

    public static final String AM_ACTION_ENABLE_RULE = "ENABLE_RULE";

    public static final String AM_ACTION_DISABLE_RULE = "DISABLE_RULE";

    public static final String AM_ACTION_EXECUTE_RULE = "EXECUTE_RULE";

    public static final String AM_ACTION_NOTIFY_EVENT = "NOTIFY_EVENT";

    public static final String AM_ACTION_PROPERTY_MODIFY = "PROPERTY_MODIFY";

    public static final String AM_ACTION_COPY_PROPERTY = "COPY_PROPERTY";

    public static final String AM_ACTION_WRITE_LOG = "WRITE_LOG";

    // PROPERTY MODIFY ACTION CONSTANTS
    public static final String AM_ACTION_INCREMENT = "I";

    /**
     * Increment, decrement and set modes for the property modify action. D and S collide with
     * codes in other groups, so compare them only where a modify mode is expected.
     */
    public static final String AM_ACTION_DECREMENT = "D";

    public static final String AM_ACTION_SET = "S";

    // Constants for moving Trigger and Conditions UP and DOWN in the list
    public static final int AM_MOVE_UP = 1;

    /**
     * Direction codes for reordering list entries. As ints they can be used in a switch, and 0
     * matches neither direction.
     */
    public static final int AM_MOVE_DOWN = 2;

    // JAVA LOGGING CONSTANTS
    public static final String LOG_SEVERE = "SEVERE";

    /**
     * The level names equal those of java.util.logging.Level, listed from most to least severe.
     */
    public static final String LOG_WARNING = "WARNING";

    public static final String LOG_INFO = "INFO";

    public static final String LOG_FINE = "FINE";

    public static final String LOG_FINER = "FINER";

    public static final String LOG_FINEST = "FINEST";

    public static final String CONSOLE_ADMINISTRATOR = "superadmin";

    public static final String MONITOR_STATUS = "monitor.startup";

    public static final String HELP_HOST_PATH = "HELP_PATH";

    /**
     * LOCALIZED CONNECTOR NAME CONSTANTS
     */
    public static final String LOCALIZED_ITERATOR = "LOCALIZED.ITERATOR";
    public static final String LOCALIZED_ADDONLY = "LOCALIZED.ADDONLY";
    public static final String LOCALIZED_DELETE = "LOCALIZED.DELETE";
    public static final String LOCALIZED_LOOKUP = "LOCALIZED.LOOKUP";
    public static final String LOCALIZED_UPDATE = "LOCALIZED.UPDATE";
    public static final String LOCALIZED_CALLREPLY = "LOCALIZED.CALLREPLY";
    public static final String LOCALIZED_SERVER = "LOCALIZED.SERVER";
    public static final String LOCALIZED_DELTA = "LOCALIZED.DELTA";
    public static final String LOCALIZED_SCRIPT = "LOCALIZED.SCRIPT";
    // TODO this is a typo and should be fixed
    public static final String LOCALIZED_FUCTION = "LOCALIZED.FUNCTION";
    
    /**
     * Actual connector names
     */
    public static final String CONNECTOR_ITERATOR = "Iterator";
    /**
     * Plain connector names pair one each with the LOCALIZED keys above, except script and
     * function, which have no plain name here.
     */
    public static final String CONNECTOR_ADDONLY = "AddOnly";
    public static final String CONNECTOR_DELETE = "Delete";
    public static final String CONNECTOR_LOOKUP = "Lookup";
    public static final String CONNECTOR_UPDATE = "Update";
    public static final String CONNECTOR_CALLREPLY = "CallReply";
    public static final String CONNECTOR_SERVER = "Server";
    public static final String CONNECTOR_DELTA = "Delta";

    /**
     * Inheritance constants
     */
    public static final String PARENT = "[parent]";
    /**
     * Internal inheritance markers. LOCALIZED_PARENT and LOCALIZED_NO_INHERITANCE below are their
     * client-facing counterparts.
     */
    public static final String NO_INHERITANCE = "[no inheritance]";

    /**
     * LOCALIZED Inheritance constants (passed to client)
     */
    public static final String LOCALIZED_PARENT = "LOCALIZED.INHERIT.PARENT";
    public static final String LOCALIZED_NO_INHERITANCE = "LOCALIZED.INHERIT.NONE";

    // COMPONENT STATUS GIF LOCATIONS
    public static final String COMPONENT_RUNNING_GIF_LOCATION = "/amc_images/component_running.gif";

    /**
     * Every image path here starts with a slash and sits under amc_images.
     */
    public static final String COMPONENT_NOT_RUNNING_GIF_LOCATION = "/amc_images/component_not_running.gif";

    public static final String ACTION_MANAGER_TRIGGERED = "/amc_images/am_run.gif";

    public static final String ACTION_MANAGER_NOT_TRIGGERED = "/amc_images/am_not_run.gif";

    public static final String ACTION_MANAGER_RUNNING_GIF_LOCATION = "/amc_images/am_running.gif";

    public static final String ACTION_MANAGER_NOT_RUNNING_GIF_LOCATION = "/amc_images/am_stopped.gif";

    public static final String USER_GIF_LOCATION = "/amc_images/user_icon.gif";

    public static final String GROUP_GIF_LOCATION = "/amc_images/group_icon.gif";

    // ACTION MANAGER STATES
    public static final String AM_RUNNING = "RUNNING";

    /**
     * Full-word action manager states, unlike the single-letter RUNNING and STOPPED codes used
     * elsewhere in this class.
     */
    public static final String AM_NOT_RUNNING = "NOT_RUNNING";

    public static final String AM_STATUS = "AM_STATUS";

    // ACTION MANAGER TASK ACTIONS
    public static final String AM_SERVER_UPDATE = "UPDATE";

    /**
     * Server change codes. Delete is shortened to DEL while update and add are full words.
     */
    public static final String AM_SERVER_DELETE = "DEL";

    public static final String AM_SERVER_ADD = "ADD";

}
