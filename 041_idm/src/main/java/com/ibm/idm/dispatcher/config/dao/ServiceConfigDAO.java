package com.ibm.idm.dispatcher.config.dao;

/**
 * Data Access Object for service configuration records.
 */
public interface ServiceConfigDAO {

    /**
     * Determine if the named service exists in the configuration system.
     * @param serviceID name of service to locate
     * @returns true if name found, false if not found
     * @throws DAOException
     */
    public boolean existsServiceName(final String serviceID) throws DAOException;

    /**
     * Retrieve the service occurrence with the specified name from
     * the configuration system.
     * @param serviceID name of the service to located and retrieved
     * @returns definition of matching service, or null if name not found
     */
    public com.ibm.idm.dispatcher.config.ServiceVO getServiceByName(final String serviceID) throws DAOException;

    /**
     * Retrieve all service occurrence names from
     * the configuration system.
     * @returns list of service occurrence names
     */
    public com.ibm.idm.collections.FList<String> listAllServiceNames() throws DAOException;

    /**
     * Retrieve the names of the services that match the specified service type (or type mask).
     *
     * @param serviceType filter for this service type.
     * @return names of matching service names; never null, but may be empty.
     * @throws DAOException
     */
    public com.ibm.idm.collections.FList<String> listServiceNamesByType(final String serviceType) throws DAOException;

    /**
     * List the definitions of all of the services contained in the configuration system.
     *
     * @return List of ServiceVO objects representing the attributes of individual services; never null,
     * but may be empty.
     * @throws DAOException
     */
    public com.ibm.idm.collections.FList<com.ibm.idm.dispatcher.config.ServiceVO> listAllServices() throws DAOException;

    /**
     * Retrive the definitions of the services that match the specified service type (or type mask).
     *
     * @param serviceType filter for this service type
     * @return List of ServiceVO objects representing the attributes of individual services; never null,
     * but may be empty.
     * @throws DAOException
     */
    public com.ibm.idm.collections.FList<com.ibm.idm.dispatcher.config.ServiceVO> listServicesByType(final String serviceType) throws DAOException;

    /**
     * Delete the service occurence with the specified name from the service configuration
     * system.
     * @param serviceID name of service to be deleted
     */
    public void deleteServiceByName(final String serviceID) throws DAOException;

    /**
     * Update a record in the service configuration system.
     * @param svc defines the service configuration to be updated in the DB
     */
    public void updateService(final com.ibm.idm.dispatcher.config.ServiceVO svc) throws DAOException;

    /**
     * Add a record to the service configuration system.
     * @param svc defines the service configuration to be added to the DB
     */
    public void addService(final com.ibm.idm.dispatcher.config.ServiceVO svc) throws DAOException;
}
