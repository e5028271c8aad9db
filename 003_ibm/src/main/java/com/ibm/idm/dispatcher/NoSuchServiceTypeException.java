/*
 * Signals that no provisioning service exists for a requested service type. Every constructor tags
 * the exception with the configuration-error reason.
 */
package com.ibm.idm.dispatcher;

/**
 * Exception caught when no provisioning service exists for given service type
 */
public class NoSuchServiceTypeException extends ProvisioningServiceException {
    public NoSuchServiceTypeException() {
        super();
        // This runs after super(), so it overwrites the inherited processing-error default.
        setReason(ResultStatus.ReasonCode.CONFIGURATION_ERROR);
    }

    public NoSuchServiceTypeException(String message) {
        super(message);
        setReason(ResultStatus.ReasonCode.CONFIGURATION_ERROR);
    }

    public NoSuchServiceTypeException(Throwable cause) {
        super(cause);
        setReason(ResultStatus.ReasonCode.CONFIGURATION_ERROR);
    }

    public NoSuchServiceTypeException(String message, Throwable cause) {
        super(message, cause);
        setReason(ResultStatus.ReasonCode.CONFIGURATION_ERROR);
    }
}
