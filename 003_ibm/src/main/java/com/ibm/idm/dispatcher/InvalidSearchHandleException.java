package com.ibm.idm.dispatcher;

/**
 * Exception caught when search handle is not longer valid. 
 */
public class InvalidSearchHandleException extends
		ProvisioningServiceException {

	/**
	 * For serializable interface
	 */
	private static final long serialVersionUID = -2141788325515741180L;
		
	/**
	 * Default constructor.
	 */
	public InvalidSearchHandleException() {
		// The base class field defaults to PROCESSING_ERROR, so every constructor must override it
		// after super().
		super();
		super.setReason(ResultStatus.ReasonCode.INVALID_SEARCH_CONTROLS_ERROR);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param message Error message.
	 */
	public InvalidSearchHandleException(String message) {
		super(message);
		super.setReason(ResultStatus.ReasonCode.INVALID_SEARCH_CONTROLS_ERROR);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param cause Original exception details.
	 */
	public InvalidSearchHandleException(Throwable cause) {
		super(cause);
		super.setReason(ResultStatus.ReasonCode.INVALID_SEARCH_CONTROLS_ERROR);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param message Error message.
	 * @param cause Original exception details.
	 */
	public InvalidSearchHandleException(String message, Throwable cause) {
		// All four constructors give the same reason, whatever the message or cause.
		super(message, cause);
		super.setReason(ResultStatus.ReasonCode.INVALID_SEARCH_CONTROLS_ERROR);
	}

}
