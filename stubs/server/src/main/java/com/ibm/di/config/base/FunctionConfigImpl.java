// Stands in for the integration server's class FunctionConfigImpl: a function component, its connection and maps.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.SchemaConfig;
import com.ibm.di.config.interfaces.HooksConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.AttributeMapConfig;
import com.ibm.di.config.interfaces.FunctionConfig;
import com.ibm.di.config.interfaces.RawConnectorConfig;

public class FunctionConfigImpl extends ConnectorConfigImpl implements FunctionConfig {
    public FunctionConfigImpl() {
        type = TYPE_FUNCTION;
        defaultMode = TYPE_FUNCTION;
    }

    public RawConnectorConfig getConnectionConfig() {
        return (RawConnectorConfig) getOrCreateChild(TYPE_CONNECTION, "Connection");
    }

    public AttributeMapConfig getAttributeMap(boolean input) {
        return (AttributeMapConfig) getOrCreateChild(TYPE_ATTRIBUTEMAP, input ? "InputMap" : "OutputMap");
    }

    public BaseConfiguration getFunctionConfig() {
        return getOrCreateChild(TYPE_ITEM, "Function");
    }

    public HooksConfig getHooks() {
        return (HooksConfig) getOrCreateChild("HooksConfig", "Hooks");
    }

    public SchemaConfig getSchema(boolean input) {
        return (SchemaConfig) getOrCreateChild(TYPE_SCHEMA, input ? "InputSchema" : "OutputSchema");
    }

    public String getState() {
        String state = getStringParameter("state");
        return state == null ? "Enabled" : state;
    }
}
