package com.ibm.idm.dispatcher;

/**
 * Exception caught by a provisioning service.
 */
public class ProvisioningServiceException extends Exception {

	/**
	 * For serializable interface
	 */
	private static final long serialVersionUID = 7433122819754375229L;
	
	/**
	 * Defaults to PROCESSING_ERROR; subclasses replace it with setReason after their super() call.
	 */
	private ResultStatus.ReasonCode reason = ResultStatus.ReasonCode.PROCESSING_ERROR;
	
	/**
	 * Default constructor.
	 */
	public ProvisioningServiceException() {
		super();
	}
	
	/**
	 * Constructor.
	 * 
	 * @param message Error message.
	 */
	public ProvisioningServiceException(String message) {
		super(message);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param cause Original exception details.
	 */
	public ProvisioningServiceException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param message Error message.
	 * @param cause Original exception details.
	 */
	public ProvisioningServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Gets the reason.
	 * 
	 * @return The reason.
	 */
	public final ResultStatus.ReasonCode getReason() {
		return reason;
	}

	/**
	 * @param reason The reason to set.
	 */
	public final void setReason(ResultStatus.ReasonCode reason) {
		// Final, so subclasses cannot change how the reason is stored; a null reason is accepted
		// as is.
		this.reason = reason;
	}

	
}
