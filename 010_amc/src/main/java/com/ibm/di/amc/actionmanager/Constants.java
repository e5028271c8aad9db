package com.ibm.di.amc.actionmanager;

/**
 * This class contains the constants used in the Action Manager Classes
 * 
 */
public class Constants {

    private final static String COPYRIGHT = "Licensed Materials - Property of IBM \n" + //$NON-NLS-1$
            "(c) Copyright IBM Corp. 2005, 2010     All Rights Reserved. \n" + //$NON-NLS-1$
            "US Government Users Restricted Rights - Use, duplication or \n" + //$NON-NLS-1$
            "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n"; //$NON-NLS-1$

    /** Name of the logger reference for Action Manager **/
    public static final String ACTION_MANAGER_LOGGER = "com.ibm.di.amc.actionmanager"; //$NON-NLS-1$

    /** Name of the Action Manager properties file */
    public static final String AM_PROPERTIES = "action.manager.prop.file"; //$NON-NLS-1$

    /** Property naming the logging configuration file */
    public static final String AM_LOGGING = "java.util.logging.config.file"; //$NON-NLS-1$
    
    /** Property for the log file location pattern */
    public static final String AM_LOG_FILE_LOCATION = "java.util.logging.FileHandler.pattern"; //$NON-NLS-1$
    
    /** Name of the Action Manager log file location*/
    public static final String AM_LOG_FILE_PATH = "AM_LOG_FILE_PATH"; //$NON-NLS-1$

    /** Property key for the server API failure interval time */
    public static final String INTERVAL_API_FAILURE = "com.ibm.di.amc.am.serverapi.fail.interval.time"; //$NON-NLS-1$

    /** Property key for the query AL interval time */
    public static final String INTERVAL_QUERYAL = "com.ibm.di.amc.am.queryAL.interval.time"; //$NON-NLS-1$

    /** Property key for the query property interval time */
    public static final String INTERVAL_PROPVALUE = "com.ibm.di.amc.am.queryProperty.interval.time"; //$NON-NLS-1$

    /** Property key for the health AL interval time */
    public static final String INTERVAL_HEALTH_AL_TRIGGER = "com.ibm.di.amc.am.healthAL.interval.time"; //$NON-NLS-1$

    /** Identifier to identify the authentication type */
    public static final String DEFAULT_AUTHENTICATION = "D"; //$NON-NLS-1$

    /** Identifier to identify the authentication type */
    public static final String CUSTOM_AUTHENTICATION = "C"; //$NON-NLS-1$

    /**
     * Constant to represent the trigger type of AssemblyLine Termination
     */
    public static final String AM_TRIG_AL_TERMINATE = "AL_TERMINATE"; //$NON-NLS-1$

    /**
     * Constant to represent the trigger type of interval between executions of
     * assembly line
     */
    public static final String AM_TRIG_SINCE_LAST_EXEC = "SINCE_LAST_EXEC"; //$NON-NLS-1$

    /**
     * Constant to represent the trigger type of the Query AL Results
     */
    public static final String AM_TRIG_QUERY_AL_RESULT = "QUERY_AL_RESULT"; //$NON-NLS-1$

    /**
     * Constant to represent the trigger type of the major failure of Server API calls
     */
    public static final String AM_TRIG_SERVER_API_FAILURE = "SERVER_API_FAILURE"; //$NON-NLS-1$

    /**
     * Constant to represent the trigger type of the External Event Received
     */
    public static final String AM_TRIG_EVENT_RECEIVE = "EVENT_RECEIVE"; //$NON-NLS-1$

    /**
     * Constant to represent the trigger type of AssemblyLine property value
     */
    public static final String AM_TRIG_PROPERTY_VALUE = "PROPERTY_VALUE"; //$NON-NLS-1$

    /**
     * Constant to represent no trigger
     */
    public static final String AM_TRIG_NONE = "NO_TRIGGER"; //$NON-NLS-1$

    /**
     * Constant to represent trigger inspect AL exit code
     */
    public static final String AM_TRIG_INSPECT_AL_EXIT_CODE = "INSPECT_AL_EXIT_CODE"; //$NON-NLS-1$

    /**
     * Constant to represent AL start trigger
     */
    public static final String AM_TRIG_ON_AL_START = "ON_AL_START"; //$NON-NLS-1$

    /**
     * Constant to represent trigger on config load event
     */
    public static final String AM_TRIG_ON_CONFIG_LOAD = "ON_CONFIG_LOAD"; //$NON-NLS-1$

    /**
     * Constant to represent trigger on config unload event
     */
    public static final String AM_TRIG_ON_CONFIG_UNLOAD = "ON_CONFIG_UNLOAD"; //$NON-NLS-1$
    
    /**
     * Constant to represent the timer trigger
     */
    public static final String AM_TRIG_TIMER = "TIMER"; //$NON-NLS-1$

    /**
     * Constant to represent the local AM variable trigger
     */
    public static final String AM_TRIG_AM_LOCAL_VAR = "LOCAL_AM_VARIABLE"; //$NON-NLS-1$

    /**
     * Constant to represent the default ID
     */
    public static final String PRIOR_TDI_70 = "DEFAULT_ID";

    /** Identifiers used in intrerval section of the rule */
    /**
     * Constant to represent the unit of time type in seconds
     */
    public static final String UNIT_SEC = "s"; //$NON-NLS-1$

    /**
     * Constant to represent the unit of time type in Minutes
     */
    public static final String UNIT_MIN = "m"; //$NON-NLS-1$

    /**
     * Constant to represent the unit of time type in Hours
     */
    public static final String UNIT_HOURS = "h"; //$NON-NLS-1$

    /**
     * Constant to represent the unit of time type in Days
     */
    public static final String UNIT_DAYS = "D"; //$NON-NLS-1$

    /**
     * Object to represent the True condition
     */
    public static final String ERROR_OBJECT_TRUE = "Y"; //$NON-NLS-1$

    /**
     * Object to represent the False condition
     */
    public static final String ERROR_OBJECT_FALSE = "N"; //$NON-NLS-1$

    /** Condition constants */
    /**
     * Constant to represent Greater than condition
     */
    public static final String COND_GREATER_THAN = "GT"; //$NON-NLS-1$

    /**
     * Constant to represent Less than condition
     */
    public static final String COND_LESS_THAN = "LT"; //$NON-NLS-1$

    /**
     * Constant to represent not equal to condition
     */
    public static final String COND_NOT_EQUAL_TO = "NE"; //$NON-NLS-1$

    /**
     * Constant to represent equal to condition
     */
    public static final String COND_EQUAL_TO = "EQ"; //$NON-NLS-1$

    /**
     * Constant to decalre the type of action : AMC Command
     */
    /**
     * Identifer to identify the type of action START_AL
     */
    public static final String AM_ACTION_START_AL = "START_AL"; //$NON-NLS-1$

    /**
     * Identifer to identify the type of action STOP_AL
     */
    public static final String AM_ACTION_STOP_AL = "STOP_AL"; //$NON-NLS-1$

    /**
     * Identifer to identify the type of action ENABLE_RULE
     */
    public static final String AM_ACTION_ENABLE_RULE = "ENABLE_RULE"; //$NON-NLS-1$

    /**
     * Identifer to identify the type of action DISABLE_RULE
     */
    public static final String AM_ACTION_DISABLE_RULE = "DISABLE_RULE"; //$NON-NLS-1$

    /**
     * Identifer to identify the type of action EXECUTE_RULE
     */
    public static final String AM_ACTION_EXECUTE_RULE = "EXECUTE_RULE"; //$NON-NLS-1$

    /**
     * Identifer to identify the type of action NOTIFY_EVENT
     */
    public static final String AM_ACTION_NOTIFY_EVENT = "NOTIFY_EVENT"; //$NON-NLS-1$

    /**
     * Identifer to identify the type of action PROPERTY_MODIFY
     */
    public static final String AM_ACTION_PROPERTY_MODIFY = "PROPERTY_MODIFY"; //$NON-NLS-1$

    /**
     * Identifer to identify the type of action COPY_PROPERTY
     */
    public static final String AM_ACTION_COPY_PROPERTY = "COPY_PROPERTY"; //$NON-NLS-1$

    /**
     * Identifer to identify the type of action WRITE_LOG
     */
    public static final String AM_ACTION_WRITE_LOG = "WRITE_LOG"; //$NON-NLS-1$

    /**
     * Identifer to identify the type of action SEND_EMAIL
     */
    public static final String AM_ACTION_SEND_EMAIL = "SEND_EMAIL"; //$NON-NLS-1$

    /**
     * Identifer to identify the type of action EXECUTE_COMMAND
     */
    public static final String AM_ACTION_EXECUTE_COMMAND = "EXECUTE_COMMAND"; //$NON-NLS-1$

    /**
     * Identifier to identify The local variable modification command
     */
    public static final String AM_ACTION_MODIFY_AM_VARIABLE = "AM_LOCAL_VAR"; //$NON-NLS-1$

    /**
     * Identifier to identify the value of the increament
     */
    public static final String AM_ACTION_INCREMENT = "I"; //$NON-NLS-1$

    /**
     * Identifier to identify the value of the decrement
     */
    public static final String AM_ACTION_DECREMENT = "D"; //$NON-NLS-1$

    /**
     * Identifier to identify the value of the Set value
     */
    public static final String AM_ACTION_SET = "S"; //$NON-NLS-1$

    /**
     * Constants to take care of the log levels
     */
    public static final String LOG_SEVERE = "SEVERE"; //$NON-NLS-1$

    /**
     * These level strings are spelled exactly like the java.util.logging.Level names, so they can
     * be compared with Level.getName() text. Changing the case or spelling breaks that match.
     */
    public static final String LOG_WARNING = "WARNING"; //$NON-NLS-1$

    public static final String LOG_INFO = "INFO"; //$NON-NLS-1$

    public static final String LOG_FINE = "FINE"; //$NON-NLS-1$

    public static final String LOG_FINER = "FINER"; //$NON-NLS-1$

    public static final String LOG_FINEST = "FINEST"; //$NON-NLS-1$

    /**
     * This prefix ends with a slash, so a name appended to it needs no separator, e.g.
     * "AssemblyLines/" plus "Sync" gives "AssemblyLines/Sync".
     */
    public static final String ASSEMBLY_LINE_FOLDER_PREFIX = "AssemblyLines/"; //$NON-NLS-1$

    public static final String ACTION_MANAGER_SOURCE = "action_manager"; //$NON-NLS-1$

    /**
     * These values equal AM_RULE_* and AM_SERVER_* exactly. Comparing a value against them cannot
     * tell which group it came from.
     */
    public static final String AM_ADDED = "ADD"; //$NON-NLS-1$

    public static final String AM_DELETED = "DEL"; //$NON-NLS-1$

    public static final String AM_UPDATED = "UPDATE"; //$NON-NLS-1$

    /**
     * Action manger object constants
     */
    public static final String AM_RULE_ADDED = "ADD"; //$NON-NLS-1$

    public static final String AM_RULE_DELETED = "DEL"; //$NON-NLS-1$

    public static final String AM_RULE_UPDATED = "UPDATE"; //$NON-NLS-1$

    /**
     * Action manger object constants
     */
    public static final String AM_SERVER_ADDED = "ADD"; //$NON-NLS-1$

    public static final String AM_SERVER_DELETED = "DEL"; //$NON-NLS-1$

    public static final String AM_SERVER_UPDATED = "UPDATE"; //$NON-NLS-1$

    /**
     * These placeholders are delimited by percent signs on both sides. Text matching them must
     * include both delimiters, e.g. "%Event_Data%" and not "Event_Data".
     */
    public static final String EVENT_DATA = "%Event_Data%"; //$NON-NLS-1$

    public static final String ACTION_ERROR = "%Action_Error%"; //$NON-NLS-1$

    /**
     * These values equal ERROR_OBJECT_TRUE and ERROR_OBJECT_FALSE, "Y" and "N", so either pair
     * matches the same stored flag.
     */
    public static final String SELECT_VALUE_TRUE = "Y"; //$NON-NLS-1$

    public static final String SELECT_VALUE_FALSE = "N"; //$NON-NLS-1$
    
    /**
     * The value of each of these keys is identical to its constant name.
     */
    public static final String SMPT_HOST = "SMPT_HOST";
    
    public static final String SMPT_PORT = "SMPT_PORT";
    
    public static final String SMPT_USER = "SMPT_USER";
    
    public static final String SMPT_PWD = "SMPT_PWD";
    
    /**
     * These are the standard JavaMail session property names. They must stay spelled exactly this
     * way to be recognised.
     */
    public static final String PROP_SMTP_HOST = "mail.smtp.host";
    
    public static final String PROP_SMTP_PORT = "mail.smtp.port";
    
    public static final String PROP_SMTP_AUTH = "mail.smtp.auth";

}
