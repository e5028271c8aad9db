package com.ibm.idm.dispatcher.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The dispatcher's log. Each message is handed on to java.util.logging: debug as FINE, info as
 * INFO, warn as WARNING and error as SEVERE.
 */
public final class Log {
    private final Logger logger;

    Log(Logger logger) {
        this.logger = logger;
    }

    public void debug(String message) {
        logger.log(Level.FINE, message);
    }

    public void debug(String message, Throwable cause) {
        logger.log(Level.FINE, message, cause);
    }

    public void info(String message) {
        logger.log(Level.INFO, message);
    }

    public void warn(String message, Throwable cause) {
        logger.log(Level.WARNING, message, cause);
    }

    public void error(String message, Throwable cause) {
        logger.log(Level.SEVERE, message, cause);
    }
}
