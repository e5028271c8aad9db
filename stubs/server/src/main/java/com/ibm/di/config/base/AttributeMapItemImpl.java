// Stands in for the integration server's class AttributeMapItemImpl: one attribute of an attribute map.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.AttributeMapItem;

public class AttributeMapItemImpl extends BaseConfigurationImpl implements AttributeMapItem {
    public AttributeMapItemImpl() {
        super(TYPE_ATTRIBUTEMAPITEM);
    }

    public String getAssignment() {
        return getStringParameter("assignment");
    }

    public void setAssignment(String assignment) {
        setParameter("assignment", assignment);
    }
}
