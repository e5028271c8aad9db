/*
 * DAOException subtype that DerbyDBServiceCfgFactory throws to wrap an SQLException raised while
 * opening its connection.
 */
package com.ibm.idm.dispatcher.config.dao;

public class JdbcException extends DAOException {
    private static final long serialVersionUID = -1441807909330620160L;

    public JdbcException() {
        super();
    }

    public JdbcException(String message) {
        super(message);
    }

    public JdbcException(Throwable cause) {
        super(cause);
    }

    public JdbcException(String message, Throwable cause) {
        super(message, cause);
    }

}
