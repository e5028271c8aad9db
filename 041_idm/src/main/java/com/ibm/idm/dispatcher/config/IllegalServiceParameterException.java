/*
 * ServiceException subtype raised when a request or value object lacks a required parameter, such
 * as an empty service name; when a message is given, it names the offending field.
 */
package com.ibm.idm.dispatcher.config;

public class IllegalServiceParameterException extends ServiceException
{
    private static final long serialVersionUID = 2414417757451275610L;

    public IllegalServiceParameterException()
    {
    }

    public IllegalServiceParameterException(String message)
    {
        super(message);
    }

    public IllegalServiceParameterException(Throwable cause)
    {
        super(cause);
    }

    public IllegalServiceParameterException(String message, 
                                            Throwable cause)
    {
        super(message, 
              cause);
    }
}
