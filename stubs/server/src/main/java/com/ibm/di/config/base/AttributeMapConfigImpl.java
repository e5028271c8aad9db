// Stands in for the integration server's class AttributeMapConfigImpl: an attribute map, its items as children.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.AttributeMapConfig;
import com.ibm.di.config.interfaces.AttributeMapItem;

public class AttributeMapConfigImpl extends BaseConfigurationImpl implements AttributeMapConfig {
    public AttributeMapConfigImpl() {
        super(TYPE_ATTRIBUTEMAP);
    }

    public AttributeMapItem getItem(String name) {
        return (AttributeMapItem) getChild(name);
    }

    public AttributeMapItem addItem(String name, String assignment) {
        AttributeMapItem item = (AttributeMapItem) getOrCreateChild(TYPE_ATTRIBUTEMAPITEM, name);
        item.setAssignment(assignment);
        return item;
    }
}
