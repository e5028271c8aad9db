package com.ibm.idm.dispatcher;

/**
 * Command to collect service status. The initiated service configuration is
 * given in the service context.
 * 
 */
public interface StatusCommand extends Command
{
    /**
     * Get the service context.
     * 
     * @return The service context.
     */
    ProvisioningServiceContext getServiceContext();
    
    /**
     * Set the service context.
     * 
     * @param context
     *                The service context.
     */
    void setServiceContext(ProvisioningServiceContext context);
    
    /**
     * Executes the request.
     * 
     * @return The result status of the executed operation.
     * 
     * @throws ProvisioningServiceException
     */
    StatusResultStatus execute() throws ProvisioningServiceException;
}
