// Stands in for the integration server's class FunctionConfigImpl: a function component, its connection and maps.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.AttributeMapConfig;
import com.ibm.di.config.interfaces.FunctionConfig;
import com.ibm.di.config.interfaces.RawConnectorConfig;

public class FunctionConfigImpl extends BaseConfigurationImpl implements FunctionConfig {
    public FunctionConfigImpl() {
        super(TYPE_FUNCTION);
    }

    public RawConnectorConfig getConnectionConfig() {
        return (RawConnectorConfig) getOrCreateChild(TYPE_CONNECTION, "Connection");
    }

    public AttributeMapConfig getInputMap() {
        return (AttributeMapConfig) getOrCreateChild(TYPE_ATTRIBUTEMAP, "InputMap");
    }

    public AttributeMapConfig getOutputMap() {
        return (AttributeMapConfig) getOrCreateChild(TYPE_ATTRIBUTEMAP, "OutputMap");
    }
}
