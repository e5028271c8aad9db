package com.ibm.www.itim.schema;

/**
 * Request of getService: the name of the service.
 */
public class GetServiceInput
{
    private String serviceName;

    public String getServiceName ()
    {
        return serviceName;
    }

    public void setServiceName (String serviceName)
    {
        this.serviceName = serviceName;
    }
}
