// Stands in for the integration server's interface ExposedProperty: a property of a property store shown to the console.
package com.ibm.di.config.interfaces;

public interface ExposedProperty extends BaseConfiguration {
    /** Parameter "propertyName". */
    String getPropertyName();

    /** Parameter "storeName". */
    String getStoreName();

    String getCategory();

    void setCategory(String value);

    String getLabel();

    void setLabel(String value);
}
