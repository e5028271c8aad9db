// Stands in for the integration server's class LogUtils: the log levels and log appenders (log4j 1.2) a log configuration can use.
package com.ibm.di.log;

import java.util.HashMap;
import java.util.Map;

public class LogUtils {
    public static final String[] LEVELS = { "ALL", "DEBUG", "INFO", "WARN", "ERROR", "FATAL", "OFF" };

    private static final String[] APPENDERS = { "ConsoleAppender", "FileAppender", "DailyRollingFileAppender", "RollingFileAppender", "SocketAppender" };

    /** Appender name to the name of its form, for appenders that are not log4j's own. */
    public static final Map APPENDERS_FORM = new HashMap();

    public static String[] getAppenders() {
        return APPENDERS.clone();
    }

    /** Whether the appender is not one of log4j's own. */
    public static boolean isCustomAppender(String appender) {
        return APPENDERS_FORM.containsKey(appender);
    }
}
