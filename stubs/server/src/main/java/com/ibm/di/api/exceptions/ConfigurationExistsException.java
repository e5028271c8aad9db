// Stands in for the integration server's ConfigurationExistsException: a configuration file of that name exists already.
package com.ibm.di.api.exceptions;

import com.ibm.di.api.DIException;

public class ConfigurationExistsException extends DIException {
    public ConfigurationExistsException(String message) {
        super(message);
    }
}
