package com.ibm.di.schema.internal;

import java.io.IOException;
import java.io.InputStream;

/**
 * Basic interface for providing schema content and existence check capabilities
 * <p>
 * <b><i>Internal instances should not be created directly by the user.</i></b>
 */
public interface SchemaProvider {

    /**
     * Get the contextual path
     * 
     * @return the context directory
     */
    public String getContextDir();

    /**
     * Get the schema
     * 
     * @param path the schema path
     * @return a stream with the schema content
     * @throws IOException
     */
    public InputStream getSchema(String path) throws IOException;

    /**
     * Check to see if the given schema file exists
     * 
     * @param path the schema path
     * @return true if the schema file exists
     */
    public boolean schemaFileExists(String path);
}
