// Stands in for the integration server's class OperationConfigImpl: an operation of an assembly line, its schemas and maps.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.AttributeMapConfig;
import com.ibm.di.config.interfaces.OperationConfig;
import com.ibm.di.config.interfaces.SchemaConfig;

public class OperationConfigImpl extends BaseConfigurationImpl implements OperationConfig {
    public OperationConfigImpl() {
        super(TYPE_OPERATION);
    }

    public AttributeMapConfig getAttributeMap(boolean input) {
        return (AttributeMapConfig) getOrCreateChild(TYPE_ATTRIBUTEMAP, input ? "InputMap" : "OutputMap");
    }

    public SchemaConfig getSchema(boolean input) {
        return (SchemaConfig) getOrCreateChild(TYPE_SCHEMA, input ? "InputSchema" : "OutputSchema");
    }

    public boolean isPublic() {
        return getBooleanParameter("public", false);
    }

    public void setPublic(boolean value) {
        setBooleanParameter("public", value);
    }
}
