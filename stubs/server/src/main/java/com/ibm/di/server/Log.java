// Stands in for the integration server's class Log: writes log lines to standard output and to log4j loggers.
package com.ibm.di.server;

import java.util.Vector;

import org.apache.log4j.Logger;

public class Log {
    private String name;
    private boolean debug;
    private Vector<Logger> loggers = new Vector<Logger>();

    public Log() {
        this("server");
    }

    public Log(String name) {
        this.name = name;
        loggers.add(Logger.getLogger(name));
    }

    public Log(String name, String prefix) {
        this(prefix == null ? name : prefix + "." + name);
    }

    public String getName() {
        return name;
    }

    public Vector getLoggers() {
        return loggers;
    }

    public boolean getDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void logmsg(String msg) {
        write("INFO", msg);
    }

    public void logmsg(String level, String msg) {
        write(level, msg);
    }

    public void logdebug(String msg) {
        if (debug)
            write("DEBUG", msg);
    }

    public void logwarn(String msg) {
        write("WARN", msg);
    }

    public void logerror(String msg) {
        write("ERROR", msg);
    }

    public void logfatal(String msg) {
        write("FATAL", msg);
    }

    public void logerror(String msg, Throwable t) {
        write("ERROR", msg + ": " + t);
    }

    /**
     * In this stub each message is only printed to standard output, unlike the server's Log, which
     * passes messages to its log4j loggers.
     */
    private void write(String level, String msg) {
        System.out.println(level + " [" + name + "] " + msg);
    }
}
