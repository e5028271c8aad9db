package com.ibm.idm.dispatcher;

/**
 * Interface to provisioning services.
 */
public interface ProvisioningService {
	
	/**
	 * Performs a request against the repository.
	 * <p />
	 * Use {@link ProvisionCommand} to carry information such as operation type,
	 * target object, request controls, service context, etc.
	 * 
	 * @param provCmd Provisioning command to perform. 
	 * @return {@link ProvisionResultStatus}.
	 */
	public ProvisionResultStatus execute(ProvisionCommand provCmd) throws ProvisioningServiceException;
	
	/**
	 * Gets repository information and status.
	 * 
	 * @param provCmd Status command to perform. 
	 * @return {@link StatusResultStatus}.
	 */
	public StatusResultStatus execute(StatusCommand provCmd) throws ProvisioningServiceException;
}
