/*
 * Carries the answer of getServices: result code, error text and the services whose type matches
 * the request's filter. The setter keeps the given array; the test walks it without a null check.
 */
package com.ibm.www.itim.schema;

/**
 * Answer of getServices: error text, result code and the services.
 */
public class GetServicesOutput
{
    private String error;
    private short result;
    private RepositoryService[] services;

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

    public RepositoryService[] getServices ()
    {
        return services;
    }

    public void setServices (RepositoryService[] services)
    {
        this.services = services;
    }
}
