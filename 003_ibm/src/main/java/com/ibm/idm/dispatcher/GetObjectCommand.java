package com.ibm.idm.dispatcher;

/**
 * Represent a get object command
 * <p />
 * This command is specialized version of a {@link SearchCommand}, all requests/responses
 * should be defined in the same way than {@link SearchCommand} except with using 
 * {@link ProvisioningObject} object.
 */
public interface GetObjectCommand extends SearchCommand {
	/**
	 * Gets the request object.
	 * 
	 */
	public ProvisioningObject getRequestObject();	
}
