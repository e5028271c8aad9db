/*
 * Describes one service as sent to addService, modifyService and deleteService and returned by
 * getService and getServices. In the test, modifyService replaces the whole attribute set rather
 * than merging it, and deleting drops the attributes.
 */
package com.ibm.www.itim.schema;

/**
 * A service: its name, its type and its attributes.
 */
public class RepositoryService
{
    private String serviceName;
    private String serviceType;
    private Attribute[] atts;

    public String getServiceName ()
    {
        return serviceName;
    }

    public void setServiceName (String serviceName)
    {
        this.serviceName = serviceName;
    }

    public String getServiceType ()
    {
        return serviceType;
    }

    public void setServiceType (String serviceType)
    {
        this.serviceType = serviceType;
    }

    public Attribute[] getAtts ()
    {
        return atts;
    }

    public void setAtts (Attribute[] atts)
    {
        this.atts = atts;
    }
}
