/*
 * Carries the answer of getServiceTypeSchema: result code, error text and the schema file's
 * content as a string. The test expects result 1 and an error naming MissingSchemaException when
 * no schema file is found.
 */
package com.ibm.www.itim.schema;

/**
 * Answer of getServiceTypeSchema: error text, result code and the schema text.
 */
public class GetServiceTypeSchemaOutput
{
    private String error;
    private short result;
    private String xmlSchema;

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

    public String getXmlSchema ()
    {
        return xmlSchema;
    }

    public void setXmlSchema (String xmlSchema)
    {
        this.xmlSchema = xmlSchema;
    }
}
