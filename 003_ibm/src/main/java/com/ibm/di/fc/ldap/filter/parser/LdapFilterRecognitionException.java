/*
 * Checked exception for LDAP filter recognition failures, with an optional message.
 */
package com.ibm.di.fc.ldap.filter.parser;

public class LdapFilterRecognitionException extends Exception
{
    private final static long serialVersionUID = -6260112645841664814L;
    
    public LdapFilterRecognitionException()
    {
        super();
    }
    
    public LdapFilterRecognitionException( String message )
    {
        super(message);
        
    }
}
