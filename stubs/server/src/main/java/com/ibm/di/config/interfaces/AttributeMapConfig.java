// Stands in for the integration server's interface AttributeMapConfig: an attribute map, its items as children.
package com.ibm.di.config.interfaces;

public interface AttributeMapConfig extends BaseConfiguration {
    AttributeMapItem getItem(String name);

    AttributeMapItem addItem(String name, String assignment);
}
