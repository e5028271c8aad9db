package com.ibm.idm.dispatcher.config;

/**
 * A service has the same name as an existing one already persisted.
 */
public class DuplicateServiceException extends ServiceConfigException
{
    private static final long serialVersionUID = -5798839258654302226L;

    /**
     * As a ServiceException subclass, it is logged by the SOAP helper's handlers and returned as
     * an error result.
     */
    public DuplicateServiceException ()
    {
    }

    /**
     * Create Exception with name of existing service.
     * 
     * @param duplicateServiceName - Name of the existing service.
     */
    public DuplicateServiceException (String duplicateServiceName)
    {
        super (duplicateServiceName);
    }

    /**
     * Create checked exception given an existing exception Object.
     * 
     * @param t - The underlying cause.
     */
    public DuplicateServiceException (Throwable t)
    {
        super (t);
    }

    public DuplicateServiceException (String s, Throwable t)
    {
        super (s, t);
    }

}
