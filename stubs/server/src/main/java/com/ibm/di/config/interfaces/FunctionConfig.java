// Stands in for the integration server's interface FunctionConfig: a function component.
package com.ibm.di.config.interfaces;

public interface FunctionConfig extends ConnectorConfig {
    RawConnectorConfig getConnectionConfig();

    /** The input map (child "InputMap") or the output map (child "OutputMap"). */
    AttributeMapConfig getAttributeMap(boolean input);

    BaseConfiguration getFunctionConfig();

    HooksConfig getHooks();

    SchemaConfig getSchema(boolean input);

    String getState();
}
