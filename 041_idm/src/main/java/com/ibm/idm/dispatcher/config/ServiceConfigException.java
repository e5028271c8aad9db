/*
 * Base exception for service configuration errors; the duplicate-service and missing-service
 * exceptions extend it, so a single catch of this type covers both.
 */
package com.ibm.idm.dispatcher.config;

/**
 * A configuration error occurred
 */
public class ServiceConfigException extends ServiceException
{
    private static final long serialVersionUID = 4165662940811640108L;

    public ServiceConfigException()
    {
    }

    public ServiceConfigException(String message)
    {
        super(message);
    }

    public ServiceConfigException(Throwable cause)
    {
        super(cause);
    }

    public ServiceConfigException(String message, 
                                  Throwable cause)
    {
        super(message, cause);
    }
}
