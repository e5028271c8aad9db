// Stands in for the integration server's interface SchemaConfig: a schema, its attributes as children.
package com.ibm.di.config.interfaces;

public interface SchemaConfig extends BaseConfiguration {
    java.util.List<String> getItemNames();

    SchemaItemConfig getItem(Object name);
}
