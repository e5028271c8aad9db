// Stands in for the integration server's interface OperationConfig: an operation of an assembly line, its schemas and maps.
package com.ibm.di.config.interfaces;

public interface OperationConfig extends BaseConfiguration {
    AttributeMapConfig getAttributeMap(boolean input);

    SchemaConfig getSchema(boolean input);

    boolean isPublic();

    void setPublic(boolean value);
}
