/*
 * Implements service configuration management by checking arguments, writing a debug log line, and
 * delegating to the service-config DAO. That DAO comes from a fresh
 * DAOFactoryBuilder.createDAOFactory call on every operation. The constructor loads the DAO
 * configuration first, so creating an instance fails with ServiceException if that load fails.
 * Logging uses an injected Log when one is set, otherwise it falls back lazily to LogFactory's
 * default.
 */
package com.ibm.idm.dispatcher.config;

import com.ibm.idm.collections.FList;
import com.ibm.idm.dispatcher.config.dao.DAOFactoryBuilder;
import com.ibm.idm.dispatcher.log.Log;
import com.ibm.idm.dispatcher.log.LogFactory;

/**
 * Implementation of ServiceConfigManager interface.
 * 
 * @see ServiceConfigManager
 */
public final class ServiceConfigManagerImpl implements ServiceConfigManager
{
    /**
     * Null until setLog or the first getLog call; getLog fills it from LogFactory when nothing was
     * injected.
     */
    private Log log = null;
    
    public ServiceConfigManagerImpl () throws ServiceException
    {
        // Runs on every construction; if it throws, no manager instance is produced.
        DAOFactoryBuilder.loadConfig ();
    }
    
    /**
     * Set the log facility.
     */
    public void setLog (Log log)
    {
        this.log = log;
    }

    /**
     * Get the log facility.
     * 
     * @return the log facility.
     */
    synchronized Log getLog ()
    {
        // The first call without an injected log takes LogFactory's log and keeps it, so later
        // calls reuse the same instance.
        if (log == null) 
        {
            log = LogFactory.getLog ();
        }
        
        return log;
    }
    
    private void logDebug (String msg)
    {
        getLog ().debug (msg);
    }
    
    public void createService (ServiceVO service) throws ServiceException
    {
        // A null service is treated as a caller bug (IllegalArgumentException). A null or empty
        // name is a parameter error, and the messages 'name == null' and 'name' tell those two
        // cases apart.
        if (service == null)
            throw new IllegalArgumentException ();
        
        if (service.getServiceName () == null)
            throw new IllegalServiceParameterException ("name == null");
        
        if (service.getServiceName ().length () == 0)
            throw new IllegalServiceParameterException ("name");
        
        logDebug ("Creating adapter service: '" + service.getServiceName () + "'");
        // The type reference is only logged here, not checked; ServiceVO's setter already refuses
        // a null or empty one.
        logDebug ("Adapter service type: '" + service.getServiceTypeRef () + "'");
        
        // Duplicate names, and whether the type exists, are left to the DAO's addService.
        DAOFactoryBuilder.createDAOFactory ().createServiceConfigDAO ().addService (service);
    }
    
    public void deleteService (ServiceVO service) throws ServiceException
    {
        if (service == null)
            throw new IllegalArgumentException ();
        
        if (service.getServiceName () == null)
            throw new IllegalServiceParameterException ("name == null");
        
        if (service.getServiceName ().length () == 0)
            throw new IllegalServiceParameterException ("name");
        
        logDebug ("Deleting adapter service: '" + service.getServiceName () + "'");
        
        // Only the name reaches the DAO, so the type reference and attributes of the passed object
        // play no part in deletion.
        DAOFactoryBuilder.createDAOFactory ().createServiceConfigDAO ().deleteServiceByName (service.getServiceName ());
    }
    
    public ServiceVO getService (String name) throws ServiceException
    {
        // Unlike the write methods, a null name here is a parameter error, not an
        // IllegalArgumentException.
        if (name == null)
            throw new IllegalServiceParameterException ("name == null");
        
        if (name.length () == 0)
            throw new IllegalServiceParameterException ("name");
        
        logDebug ("Reading adapter service: '" + name + "'");
        
        // Returns whatever the DAO yields; GeneratedSoapCodeHelper treats a null result as a
        // missing service.
        return DAOFactoryBuilder.createDAOFactory ().createServiceConfigDAO ().getServiceByName (name);
    }
    
    public FList <String> listServiceNames () throws ServiceException
    {
        logDebug ("Listing adapter services: ");
        return DAOFactoryBuilder.createDAOFactory ().createServiceConfigDAO ().listAllServiceNames ();
    }

    public void updateService (ServiceVO service) throws ServiceException
    {
        if (service == null)
            throw new IllegalArgumentException ();
        
        if (service.getServiceName () == null)
            throw new IllegalServiceParameterException ("name == null");
        
        if (service.getServiceName ().length () == 0)
            throw new IllegalServiceParameterException ("name");
        
        logDebug ("Updating adapter service: '" + service.getServiceName () + "'");

        // Same checks as creation; the whole object, attributes included, goes to the DAO.
        DAOFactoryBuilder.createDAOFactory ().createServiceConfigDAO ().updateService (service);
    }
    
    public FList <String> listServiceNamesByType (String serviceType) throws ServiceException
    {
        logDebug ("Listing adapter services by type: '" + serviceType + "'");
        // The list methods do no argument checks, so serviceType reaches the DAO exactly as given.
        return DAOFactoryBuilder.createDAOFactory ().createServiceConfigDAO ().listServiceNamesByType (serviceType);
    }
    
    public FList <ServiceVO> getAllServices () throws ServiceException
    {
        logDebug ("Reading all adapter services");
        return DAOFactoryBuilder.createDAOFactory ().createServiceConfigDAO ().listAllServices ();
    }
    
    public FList <ServiceVO> getServicesByType (String serviceType) throws ServiceException
    {
        logDebug ("Reading adapter services by type: '" + serviceType + "'");
        return DAOFactoryBuilder.createDAOFactory ().createServiceConfigDAO ().listServicesByType (serviceType);
    }
}
