/*
 * Stand-in for the second installer program's log: an event is printed as
 * "[type] source: message".
 */
package com.installshield.util;

public class LogUtils {

    private static final LogUtils LOG = new LogUtils();

    public static LogUtils getLog() {
        return LOG;
    }

    public void logEvent(Object source, String type, Object message) {
        String name = source instanceof String ? (String) source : source.getClass().getSimpleName();
        System.out.println("[" + type + "] " + name + ": " + message);
    }
}
