package com.ibm.idm.dispatcher.config.dao;

/**
 * Signals that the configuration schema is absent. It is a DAOException subtype, so callers
 * catching DAOException receive it too.
 */
public class MissingSchemaException extends DAOException {

    /**
     * Instantiate a exception where the database schema is not present
     * in the system.
     * 
     * Access to an underlying implementation may not be possible.
     */
    public MissingSchemaException() {
        // Every constructor passes its arguments unchanged to DAOException.
        super();
    }

    /**
     * Instantiate a exception where the database schema is not present
     * in the system.
     * 
     * Access to an underlying implementation may not be possible.
     * 
     * @param message detail message.
     */
    public MissingSchemaException(String message) {
        super(message);
    }

    /**
     * Instantiate a exception where the database schema is not present
     * in the system.
     * 
     * Access to an underlying implementation may not be possible.
     * 
     * @param cause underlying exeption to be asbtracted.
     */
    public MissingSchemaException(Throwable cause) {
        super(cause);
    }

    /**
     * Instantiate a exception where the database schema is not present
     * in the system.
     * 
     * Access to an underlying implementation may not be possible.
     * 
     * @param message detail message.
     * @param cause underlying exeption to be asbtracted.
     */
    public MissingSchemaException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Compatability with Serializable.
     * 
     * @see Serializable
     */
    private static final long serialVersionUID = -1015445846255110218L;
}
