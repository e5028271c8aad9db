// Stands in for the integration server's class SchemaConfigImpl: a schema.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.SchemaConfig;

public class SchemaConfigImpl extends BaseConfigurationImpl implements SchemaConfig {
    public SchemaConfigImpl() {
        super(TYPE_SCHEMA);
    }
}
