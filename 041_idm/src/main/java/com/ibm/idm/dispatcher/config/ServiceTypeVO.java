package com.ibm.idm.dispatcher.config;

/**
 * Encapsulates a service type: its name and its schema text.
 */
public final class ServiceTypeVO
{
    private String svcTypeName;
    private String schema;
    
    /**
     * Create instance of this class with name of the service type.
     * 
     * @param svcTypeName - Name of the service type.
     */
    public ServiceTypeVO (String svcTypeName)
    {
        this.svcTypeName = svcTypeName;
    }

    /**
     * Get the schema of this service type.
     * 
     * @return the schema text.
     */
    public String getSchema ()
    {
        return schema;
    }
    
    /**
     * Set the schema of this service type.
     * 
     * @param schema - The schema text.
     */
    public void setSchema (String schema)
    {
        this.schema = schema;
    }
}
