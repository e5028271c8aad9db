package com.ibm.www.itim.schema;

/**
 * Request of getServiceTypeSchema: the name of the service type.
 */
public class GetServiceTypeSchemaInput
{
    private String serviceType;

    public String getServiceType ()
    {
        return serviceType;
    }

    public void setServiceType (String serviceType)
    {
        this.serviceType = serviceType;
    }
}
