// Stands in for the integration server's class ExposedPropertyImpl: a property of a property store shown to the console.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.ExposedProperty;

public class ExposedPropertyImpl extends BaseConfigurationImpl implements ExposedProperty {
    public ExposedPropertyImpl() {
        super(TYPE_EXPOSEDPROPERTY);
    }

    public String getPropertyName() {
        return getStringParameter("propertyName");
    }

    public String getStoreName() {
        return getStringParameter("storeName");
    }

    public String getCategory() {
        return getStringParameter("category");
    }

    public void setCategory(String value) {
        setParameter("category", value);
    }

    public String getLabel() {
        return getStringParameter("label");
    }

    public void setLabel(String value) {
        setParameter("label", value);
    }
}
