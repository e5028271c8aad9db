package com.ibm.idm.dispatcher.config.dao;

/**
 * An exception that indicates that a transation was successful
 * in all steps before the commit was issued and the commit failed.
 * The inference of successful operation must be taken with a grain
 * of salt since some DAO implementations have no real concept of transactions.
 */
public class TransactionCommitException extends DAOException {

    /**
     * Instantiate a exception where the commit of a transaction failed.
     */
    public TransactionCommitException() {
        // All constructors delegate unchanged to DAOException, so message and cause behave as in
        // the parent.
        super();
    }

    /**
     * Instantiate a exception where the commit of a transaction failed.
     * 
     * @param message detail message.
     */
    public TransactionCommitException(String message) {
        super(message);
    }

    /**
     * Instantiate a exception where the commit of a transaction failed.
     * 
     * @param cause underlying exeption to be asbtracted.
     */
    public TransactionCommitException(Throwable cause) {
        // JdbcServiceConfigDAO uses this constructor with the SQLException from a failed commit,
        // after every statement in the transaction had succeeded.
        super(cause);
    }

    /**
     * Instantiate a exception where the commit of a transaction failed.
     * 
     * @param message detail message.
     * @param cause underlying exeption to be asbtracted.
     */
    public TransactionCommitException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Compatability with Serializable.
     * 
     * @see Serializable
     */
    private static final long serialVersionUID = 237188398495838063L;
}
