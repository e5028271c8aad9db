package com.ibm.idm.dispatcher;

/**
 * Exception thrown when process receives a provisioning request to execute an
 * operation that is not supported by this provisioning service.
 * 
 */
public class UnsupportedProvisioningOperationException extends
		ProvisioningServiceException {
	/**
	 * Keep this fixed so that serialized instances stay readable.
	 */
	private static final long serialVersionUID = 4583172113794652596L;

	/**
	 * Every constructor sets reason 105 after the superclass constructor runs. A new constructor
	 * must do the same to keep that reason on every instance.
	 */
	public UnsupportedProvisioningOperationException() {
		super.setReason(ResultStatus.ReasonCode.OPERATION_NOT_SUPPORTED_ERROR);
	}

	/**
	 * @param message
	 */
	public UnsupportedProvisioningOperationException(String message) {
		super(message);
		super.setReason(ResultStatus.ReasonCode.OPERATION_NOT_SUPPORTED_ERROR);
	}

	/**
	 * @param cause
	 */
	public UnsupportedProvisioningOperationException(Throwable cause) {
		super(cause);
		super.setReason(ResultStatus.ReasonCode.OPERATION_NOT_SUPPORTED_ERROR);		
	}

	/**
	 * @param message
	 * @param cause
	 */
	public UnsupportedProvisioningOperationException(String message,
			Throwable cause) {
		super(message, cause);
		super.setReason(ResultStatus.ReasonCode.OPERATION_NOT_SUPPORTED_ERROR);		
	}

}
