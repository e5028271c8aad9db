package com.ibm.idm.dispatcher;

/**
 * A ResultStatus that also carries the schema as a single string.
 */
public interface SchemaResultStatus extends ResultStatus
{
    /**
     * Get the schema values.
     * 
     * @return The schema values.
     */
    String getSchemaValue();

    /**
     * Set the schema values.
     * 
     * @param schema
     *            The schema values.
     */
    void setSchemaValue(String schema);
}
