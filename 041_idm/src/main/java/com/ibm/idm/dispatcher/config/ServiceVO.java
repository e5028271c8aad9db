package com.ibm.idm.dispatcher.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Encapsulates service properties.
 */
public final class ServiceVO
{
    /**
     * These defaults are always replaced. The constructor runs both setters, which throw on null
     * or empty, so every instance has a non-empty name and type.
     */
    private String        svcName    = "";
    private String        svcTypeRef = "";
    private Map <String, String> attrs = new HashMap<String,String> ();
    
    /**
     * Create instance of this class with name of the service and 
     * reference to the owning service type.
     * 
     * @param serviceName - Name of the service.
     * @param svcTypeRef - Reference to the service type for this service.
     */
    public ServiceVO (String serviceName, String svcTypeRef)
    {
        setServiceName (serviceName);
        setServiceTypeRef (svcTypeRef);
    }

    /**
     * Get the service name.
     * @return the service name.
     */
    public String getServiceName ()
    {
        return svcName;
    }
    
    /**
     * Set the service name.
     * 
     * @param svcName
     */
    public void setServiceName (String svcName)
    {
        if (svcName == null)
            throw new IllegalArgumentException ();
        
        if (svcName.length () == 0)
            throw new IllegalArgumentException ();
        
        this.svcName = svcName;
    }

    /**
     * Get the reference to the service type for this service.
     * 
     * @return the reference to the service type for this service.
     */
    public String getServiceTypeRef ()
    {
        return svcTypeRef;
    }
    
    /**
     * Set the reference to the service type for this service.
     * 
     * @param svcTypeRef - Reference to the service type.
     */
    public void setServiceTypeRef (String svcTypeRef)
    {
        if (svcTypeRef == null)
            throw new IllegalArgumentException ();
        
        if (svcTypeRef.length () == 0)
            throw new IllegalArgumentException ();
        
        this.svcTypeRef = svcTypeRef;
    }
    
    /**
     * Get the attributes for this service.
     * 
     * @return the attributes for this service.
     */
    public Map <String, String> getAttributes ()
    {
        // Returns the live map, not a copy. Changes to it change this service.
        return attrs;
    }
    
    /**
     * Set the attributes for this service.
     * 
     * @param attrs - Attributes for the service.
     */
    public void setAttributes (Map <String, String> attrs)
    {
        if (attrs == null)
            throw new IllegalArgumentException ();
        
        // Keeps the caller's map itself, so the caller's later changes show here too.
        this.attrs = attrs;
    }
}
