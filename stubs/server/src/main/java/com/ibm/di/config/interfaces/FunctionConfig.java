// Stands in for the integration server's interface FunctionConfig: a function component.
package com.ibm.di.config.interfaces;

public interface FunctionConfig extends BaseConfiguration {
    RawConnectorConfig getConnectionConfig();

    AttributeMapConfig getInputMap();

    AttributeMapConfig getOutputMap();
}
