/*
 * Base exception for the DAO layer, built on ServiceException. Factories and DAOs throw it or its
 * subtypes, and every constructor forwards its message and cause.
 */
package com.ibm.idm.dispatcher.config.dao;

import com.ibm.idm.dispatcher.config.ServiceException;

public class DAOException extends ServiceException {
    private static final long serialVersionUID = 5111852339938671834L;

    public DAOException() {
        super();
    }

    public DAOException(String message) {
        super(message);
    }

    public DAOException(Throwable cause) {
        super(cause);
    }

    public DAOException(String message, Throwable cause) {
        super(message, cause);
    }
}
