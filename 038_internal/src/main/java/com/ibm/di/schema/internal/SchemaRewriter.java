package com.ibm.di.schema.internal;

import org.w3c.dom.Element;

/**
 * Basic interface for rewriting aspects of a document.
 * <p>
 * <b><i>Internal instances should not be created directly by the user.</i></b>
 */
public interface SchemaRewriter {
    
    /**
     * Perform some schema rewriting using the provided key and value.
     * 
     * @param rootElement the root element of the schema
     * @param key the key
     * @param value the value
     */
    public void rewriteSchema(Element rootElement, String key, String value);
}
