// Stands in for the integration server's class PasswordException: a configuration that needs a password to be read.
package com.ibm.di.exceptions;

public class PasswordException extends Exception {
    public PasswordException(String message) {
        super(message);
    }
}
