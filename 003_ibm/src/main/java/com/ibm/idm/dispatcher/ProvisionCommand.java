package com.ibm.idm.dispatcher;

/**
 * Defines a request to a {@link ProvisioningService}.
 */
public interface ProvisionCommand extends Command {

	/**
	 * Gets the target object.
	 * <p />
	 * The namespace of the target object is consistent with
	 * the provisioning service attached to the account.
	 */
	public ProvisioningObject getTargetObject();
	
	/**
	 * Sets the target object.
	 * <p />
	 * The namespace of the target object is consistent with
	 * the provisioning service attached to the account.
	 */
	public void setTargetObject(ProvisioningObject tobj);

	/**
	 * Returns service provisioning context.
	 * 
	 * @return service provisioning context
	 */
	public ProvisioningServiceContext getServiceContext();

	/**
	 * Set service provisioning context
	 * 
	 * @param serviceContext Service provisioning context
	 */
	public void setServiceContext(ProvisioningServiceContext serviceContext);

	/**
	 * Performs this command.
	 * <p />
	 * The operation type of this command is {@link #getOperation() }
	 */
	public ProvisionResultStatus execute() throws ProvisioningServiceException;

}
