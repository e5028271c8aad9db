package com.ibm.idm.dispatcher.config.dao;

/**
 * Data Access Object for service type definitions.
 */
public interface ServiceTypeDAO {
    
    /**
     * Retrieve the named service type defintion from the configuration system.
     * @param serviceTypeID name of the service type to located and retrieved
     * @returns defintion of matching service type name, or null if name not found
     * @throws DAOException
     */
    public com.ibm.idm.dispatcher.config.ServiceTypeVO getServiceTypeByName(final String serviceTypeID) throws DAOException;

    /**
     * List all service type references in the configuration system.
     * @returns list of service type names; never null, but may be empty
     * @throws DAOException
     */
    public com.ibm.idm.collections.FList<String> listServiceTypes() throws DAOException;
}
