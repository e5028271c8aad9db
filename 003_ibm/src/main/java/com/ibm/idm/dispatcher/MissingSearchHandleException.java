package com.ibm.idm.dispatcher;

/**
 * Exception caught when search handle is undefined. 
 */
public class MissingSearchHandleException extends
		ProvisioningServiceException {

	/**
	 * For serializable interface
	 */
	private static final long serialVersionUID = 7590368140004494548L;
		
	/**
	 * Default constructor.
	 */
	public MissingSearchHandleException() {
		// Shares INVALID_SEARCH_CONTROLS_ERROR with InvalidSearchHandleException, so the reason
		// code alone cannot tell the two apart.
		super();
		super.setReason(ResultStatus.ReasonCode.INVALID_SEARCH_CONTROLS_ERROR);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param message Error message.
	 */
	public MissingSearchHandleException(String message) {
		super(message);
		super.setReason(ResultStatus.ReasonCode.INVALID_SEARCH_CONTROLS_ERROR);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param cause Original exception details.
	 */
	public MissingSearchHandleException(Throwable cause) {
		super(cause);
		super.setReason(ResultStatus.ReasonCode.INVALID_SEARCH_CONTROLS_ERROR);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param message Error message.
	 * @param cause Original exception details.
	 */
	public MissingSearchHandleException(String message, Throwable cause) {
		// Setting the reason after super() replaces the PROCESSING_ERROR default.
		super(message, cause);
		super.setReason(ResultStatus.ReasonCode.INVALID_SEARCH_CONTROLS_ERROR);
	}

}
