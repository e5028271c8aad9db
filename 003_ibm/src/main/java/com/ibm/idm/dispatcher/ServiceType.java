package com.ibm.idm.dispatcher;

/**
 * A type of provisioning service, able to create service instances.
 * 
 */
public interface ServiceType
{
    /**
     * Get the ServiceType name
     * 
     * @return ServiceType name
     */
    String getName();

    /**
     * Returns the schema for this type inside a status object, so a failure to read it is reported
     * as a status.
     */
    public SchemaResultStatus getSchema();

    /**
     * Create a new instance of the service using the supplied context to
     * configure it.
     * 
     * @param context
     *            Contains raw values required to configure the instance.
     * 
     * @throws ProvisioningServiceException
     */
    ProvisioningService createServiceInstance(ProvisioningServiceContext context)
            throws ProvisioningServiceException;

    /**
     * Create a new instance of the search service using the supplied context to
     * configure it.
     * 
     * @param context
     *            Contains raw values required to configure the instance.
     * 
     * @throws ProvisioningServiceException
     */
    ProvisioningSearchService createSearchServiceInstance(SearchContext context)
            throws ProvisioningServiceException;

}
