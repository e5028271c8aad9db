package com.ibm.idm.dispatcher.config.dao;

/**
 * Wraps the reflective failure (missing class, wrong type, no access, not instantiable) raised
 * while resolving or building a factory.
 */
public class DAOFactoryCreationException extends DAOException {
    private static final long serialVersionUID = -3364001108508842593L;

    public DAOFactoryCreationException() {
        super();
    }

    public DAOFactoryCreationException(String message) {
        super(message);
    }

    public DAOFactoryCreationException(Throwable cause) {
        super(cause);
    }

    public DAOFactoryCreationException(String message, Throwable cause) {
        super(message, cause);
    }
}
