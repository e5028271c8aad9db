/*
 * Configuration exception for a service name that resolves to nothing; the SOAP get-service path
 * raises it with the missing name as its message.
 */
package com.ibm.idm.dispatcher.config;

public class NoSuchServiceException extends ServiceConfigException
{
    private static final long serialVersionUID = -5395877384483335267L;

    public NoSuchServiceException ()
    {
    }

    public NoSuchServiceException (String message)
    {
        super (message);
    }

    public NoSuchServiceException (Throwable cause)
    {
        super (cause);
    }

    public NoSuchServiceException (String s, Throwable t)
    {
        super (s, t);
    }

}
