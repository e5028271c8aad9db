/*
 * Carries the answer of getService: a result code, an error text and the found service. The test
 * reads success from result and, for a missing name, expects an error such as
 * "NoSuchServiceException: unix1".
 */
package com.ibm.www.itim.schema;

/**
 * Answer of getService: error text, result code and the service.
 */
public class GetServiceOutput
{
    private String error;
    private short result;
    private RepositoryService service;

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

    public RepositoryService getService ()
    {
        return service;
    }

    public void setService (RepositoryService service)
    {
        this.service = service;
    }
}
