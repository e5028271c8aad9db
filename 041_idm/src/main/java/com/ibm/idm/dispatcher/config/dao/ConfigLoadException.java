/*
 * DAOException subtype that DAOFactoryBuilder.loadConfig declares. Each constructor passes its
 * message and cause unchanged to DAOException.
 */
package com.ibm.idm.dispatcher.config.dao;

public class ConfigLoadException extends DAOException {
    private static final long serialVersionUID = 6492345012461897388L;

    public ConfigLoadException() {
        super();
    }

    public ConfigLoadException(String message) {
        super(message);
    }

    public ConfigLoadException(Throwable cause) {
        super(cause);
    }

    public ConfigLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
