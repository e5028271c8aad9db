// Stands in for the integration server's class SchemaItemConfigImpl: one attribute of a schema.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.SchemaItemConfig;

public class SchemaItemConfigImpl extends BaseConfigurationImpl implements SchemaItemConfig {
    public SchemaItemConfigImpl() {
        super(TYPE_SCHEMAITEM);
    }

    public String getAttributeName() {
        String name = getStringParameter("attributeName");
        return name == null ? getShortName() : name;
    }

    public String getExternalSyntax() {
        return getStringParameter("externalSyntax");
    }

    public void setExternalSyntax(String value) {
        setParameter("externalSyntax", value);
    }

    public String getJavaClass() {
        return getStringParameter("javaclass");
    }

    public void setJavaClass(String value) {
        setParameter("javaclass", value);
    }

    public Object getSample() {
        return getParameter("sample");
    }

    public void setSample(Object sample) {
        setParameter("sample", sample);
    }
}
