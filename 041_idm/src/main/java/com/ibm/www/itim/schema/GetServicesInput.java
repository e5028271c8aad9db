package com.ibm.www.itim.schema;

/**
 * Request of getServices: the service type, where * matches any text.
 */
public class GetServicesInput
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
