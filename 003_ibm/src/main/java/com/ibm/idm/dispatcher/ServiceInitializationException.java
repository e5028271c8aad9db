package com.ibm.idm.dispatcher;

/**
 * This is an exception thrown when a service could not be initialized.
 */
public class ServiceInitializationException extends ProvisioningServiceException {
	
	/**
	 * Keep this fixed so that serialized instances stay readable.
	 */
	private static final long serialVersionUID = -3306174253550408027L;

	/**
	 * Leaves the message and cause unset. Unlike UnsupportedProvisioningOperationException, no
	 * constructor here sets a reason code.
	 */
	public ServiceInitializationException() {
	}

	/**
	 * @param message
	 */
	public ServiceInitializationException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public ServiceInitializationException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public ServiceInitializationException(String message, Throwable cause) {
		super(message, cause);
	}

}
