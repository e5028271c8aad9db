// Stands in for the integration server's class SchemaConfigImpl: a schema, its attributes as children.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.SchemaConfig;
import com.ibm.di.config.interfaces.SchemaItemConfig;

import java.util.List;

public class SchemaConfigImpl extends BaseConfigurationImpl implements SchemaConfig {
    public SchemaConfigImpl() {
        super(TYPE_SCHEMA);
    }

    public List<String> getItemNames() {
        return getChildNames();
    }

    public SchemaItemConfig getItem(Object name) {
        return (SchemaItemConfig) getChild(name);
    }
}
