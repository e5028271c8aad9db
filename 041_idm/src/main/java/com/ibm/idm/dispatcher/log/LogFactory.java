package com.ibm.idm.dispatcher.log;

import java.util.logging.Logger;

/**
 * Hands out the one log that the dispatcher's classes share.
 */
public final class LogFactory {
    private static final Log LOG = new Log(Logger.getLogger("com.ibm.idm.dispatcher"));

    private LogFactory() {
    }

    public static Log getLog() {
        return LOG;
    }
}
