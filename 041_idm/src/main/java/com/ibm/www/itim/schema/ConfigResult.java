package com.ibm.www.itim.schema;

/**
 * Result of adding, modifying or deleting a service: an error text and a result code.
 */
public class ConfigResult
{
    private String error;
    private short result;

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
}
