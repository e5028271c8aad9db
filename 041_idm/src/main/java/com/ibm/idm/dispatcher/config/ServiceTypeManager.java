/*
 * Contract for reading one service type by name and listing the names of all service types.
 */
package com.ibm.idm.dispatcher.config;

import com.ibm.idm.collections.FList;

/**
 * Manage service type information.
 */
public interface ServiceTypeManager
{
    public ServiceTypeVO getServiceType (String svcTypeName) throws ServiceException;
    
    public FList <String> listServiceTypeNames () throws ServiceException;
}
