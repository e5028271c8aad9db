package com.ibm.idm.dispatcher;

/**
 * Exception caught when a missing schema has been detected. 
 */
public class MissingSchemaException extends
		ProvisioningServiceException {

	/**
	 * For serializable interface
	 */
	private static final long serialVersionUID = -9005015669510243881L;
		
	/**
	 * Default constructor.
	 */
	public MissingSchemaException() {
		// Overrides the base default of PROCESSING_ERROR, so a missing schema is reported as a
		// configuration problem.
		super();
		super.setReason(ResultStatus.ReasonCode.CONFIGURATION_ERROR);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param message Error message.
	 */
	public MissingSchemaException(String message) {
		super(message);
		super.setReason(ResultStatus.ReasonCode.CONFIGURATION_ERROR);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param cause Original exception details.
	 */
	public MissingSchemaException(Throwable cause) {
		super(cause);
		super.setReason(ResultStatus.ReasonCode.CONFIGURATION_ERROR);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param message Error message.
	 * @param cause Original exception details.
	 */
	public MissingSchemaException(String message, Throwable cause) {
		// All four constructors give CONFIGURATION_ERROR.
		super(message, cause);
		super.setReason(ResultStatus.ReasonCode.CONFIGURATION_ERROR);
	}

}
