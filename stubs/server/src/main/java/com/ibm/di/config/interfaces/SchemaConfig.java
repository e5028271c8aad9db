// Stands in for the integration server's interface SchemaConfig: a schema, its attributes as children.
package com.ibm.di.config.interfaces;

public interface SchemaConfig extends BaseConfiguration {
    java.util.List<String> getItemNames();

    SchemaItemConfig getItem(Object name);

    /** A new attribute of that name. */
    SchemaItemConfig newItem(String name);

    void setItem(Object name, SchemaItemConfig item);

    void removeItem(Object name);

    int size();
}
