// Stands in for the integration server's interface AssemblyLineConfig: an assembly line, its components in order as children.
package com.ibm.di.config.interfaces;

public interface AssemblyLineConfig extends BaseConfiguration {
    int getConnectorCount();

    ConnectorConfig getConnector(int index);

    ConnectorConfig getConnector(String name);

    /** The components (connectors, functions, scripts) in the order they run. */
    BaseConfiguration[] getComponents();
}
