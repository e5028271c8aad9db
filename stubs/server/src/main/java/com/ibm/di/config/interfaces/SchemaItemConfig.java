// Stands in for the integration server's interface SchemaItemConfig: one attribute of a schema.
package com.ibm.di.config.interfaces;

public interface SchemaItemConfig extends BaseConfiguration {
    /** Parameter "attributeName", else the item's name. */
    String getAttributeName();

    String getExternalSyntax();

    void setExternalSyntax(String value);

    String getJavaClass();

    void setJavaClass(String value);

    Object getSample();

    void setSample(Object sample);
}
