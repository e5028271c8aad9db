package com.ibm.idm.dispatcher.config;

/**
 * Base of the checked exceptions of the service configuration and service type managers.
 */
public class ServiceException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ServiceException()
    {
    }

    public ServiceException(String message)
    {
        super(message);
    }

    public ServiceException(Throwable cause)
    {
        super(cause);
    }

    public ServiceException(String message, 
                            Throwable cause)
    {
        super(message, cause);
    }
}
