package com.ibm.idm.dispatcher;

import com.ibm.idm.collections.FList;

/**
 * Factory for creating Services.
 * 
 */
public interface ServiceTypeFactory
{
    /**
     * Create the service around the given name
     * 
     * @param serviceType
     * @return ServiceType impl
     * @throws NoSuchServiceTypeException
     */
    ServiceType createServiceType(String serviceType) throws NoSuchServiceTypeException;

    /**
     * Get the available service types
     * 
     * @return Collection of available service types
     */
    FList<String> getAvailableTypes();

    /**
     * Test if a specified service type is available.
     * 
     * @param typeName
     *            The type name to test for.
     * @return <code>true</code> if the service type can be created,
     *         <code>false</code> otherwise.
     */
    boolean isAvailable(String typeName);
}
