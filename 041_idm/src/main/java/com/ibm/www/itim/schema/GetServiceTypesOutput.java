/*
 * Carries the answer of getServiceTypes: result code, error text and the names of the service
 * types. The setter keeps the array it is given, so later changes to that array show in this
 * answer.
 */
package com.ibm.www.itim.schema;

/**
 * Answer of getServiceTypes: error text, result code and the service type names.
 */
public class GetServiceTypesOutput
{
    private String error;
    private short result;
    private String[] serviceTypes;

    public String getError ()
    {
        return error;
    }

    public void setError (String error)
    {
        this.error = error;
    }

    public short getResult ()
    {
        return result;
    }

    public void setResult (short result)
    {
        this.result = result;
    }

    public String[] getServiceTypes ()
    {
        return serviceTypes;
    }

    public void setServiceTypes (String[] serviceTypes)
    {
        this.serviceTypes = serviceTypes;
    }
}
