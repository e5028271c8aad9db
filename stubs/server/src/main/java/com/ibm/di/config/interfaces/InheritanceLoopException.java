// Stands in for the integration server's class InheritanceLoopException: an item that inherits, through others, from itself.
package com.ibm.di.config.interfaces;

public class InheritanceLoopException extends RuntimeException {
    public InheritanceLoopException(String message) {
        super(message);
    }
}
