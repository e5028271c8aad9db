/*
 * Contract for listing, reading, creating, updating and deleting service configurations, by name
 * or by service type; each operation reports failures as ServiceException.
 */
package com.ibm.idm.dispatcher.config;

import com.ibm.idm.collections.FList;

/**
 * Manage service configuration.
 */
public interface ServiceConfigManager
{
    public FList <String> listServiceNames () throws ServiceException;
    
    public FList <String> listServiceNamesByType (String serviceType) throws ServiceException;
    
    public void createService (ServiceVO service) throws ServiceException;
    
    public ServiceVO getService (String serviceName) throws ServiceException;
    
    public FList <ServiceVO> getAllServices () throws ServiceException;
    
    /**
     * Returns full service records for one type, where listServiceNamesByType returns only their
     * names.
     */
    public FList <ServiceVO> getServicesByType (String serviceType) throws ServiceException;
    
    public void deleteService (ServiceVO service) throws ServiceException;
    
    public void updateService (ServiceVO service) throws ServiceException;
}
