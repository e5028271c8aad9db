/*
 * Package-private service type manager that loads DAO configuration when constructed. It answers
 * each query through a service-type DAO from a newly created factory, passing the type name
 * through without checks.
 */
package com.ibm.idm.dispatcher.config;

import com.ibm.idm.collections.FList;
import com.ibm.idm.dispatcher.config.dao.DAOFactoryBuilder;

/**
 * Implementation of ServiceTypeManager interface.
 * 
 * @see ServiceTypeManager
 */
final class ServiceTypeManagerImpl implements ServiceTypeManager
{
	ServiceTypeManagerImpl ()  throws ServiceException
	{
        DAOFactoryBuilder.loadConfig ();
	}
	
    public ServiceTypeVO getServiceType (String svcTypeName) throws ServiceException
    {
        return DAOFactoryBuilder.createDAOFactory ().createServiceTypeDAO ().getServiceTypeByName (svcTypeName);
    }
    
    public FList <String> listServiceTypeNames () throws ServiceException
    {
        return DAOFactoryBuilder.createDAOFactory ().createServiceTypeDAO ().listServiceTypes ();
    }
}
