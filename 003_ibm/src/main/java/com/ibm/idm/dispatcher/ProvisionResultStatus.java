package com.ibm.idm.dispatcher;

/**
 * Result status for provisioning service operations
 */
public interface ProvisionResultStatus extends ResultStatus {
	
	/**
	 * Returns the object state once operation has been performed.
	 * 
	 * @return The object state once operation has been performed.
	 */
	public ProvisioningObject getObjectState();

}
