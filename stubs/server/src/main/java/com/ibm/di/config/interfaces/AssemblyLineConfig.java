// Stands in for the integration server's interface AssemblyLineConfig: an assembly line, its feed and flow components in order.
package com.ibm.di.config.interfaces;

public interface AssemblyLineConfig extends OperationsConfig {
    /** The components that feed entries: iterators and server connectors (child "EntryFeed"). */
    ContainerConfig getEntryFeedComponents();

    /** The components run on each work entry, in order (child "DataFlow"). */
    ContainerConfig getDataFlowComponents();

    /** The components (connectors, functions, scripts) in the order they run: feed, then flow. */
    BaseConfiguration[] getComponents();

    /** Adds a component: an iterator or server connector to the feed, any other to the flow. */
    void addComponent(BaseConfiguration component);

    BaseConfiguration getComponent(String name);

    boolean containsComponent(String name);

    int getConnectorCount();

    ConnectorConfig getConnector(int index);

    ConnectorConfig getConnector(String name);

    ConnectorConfig getConnectorByName(String name);

    /** The operations the assembly line offers (child "Operations"). */
    ContainerConfig getOperations();

    OperationConfig getOperation(String name);

    /** The published call parameters (child "PublishedInitParams"). */
    SchemaConfig getPublishedInitParams();

    CheckpointConfig getCheckpointConfig();

    SandboxConfig getSandboxConfig();

    HooksConfig getHooks();

    LogConfig getLogConfig();

    BaseConfiguration getSettings();

    /** The assembly line's own attribute map (child "InputMap" or "OutputMap"). */
    AttributeMapConfig getAttributeMap(boolean input);

    /** Whether the named component maps all its attributes: its input map has the item "*". */
    boolean autoMapAllAttributes(javax.naming.Name name);

    void removeComponent(BaseConfiguration component);

    void removeComponent(String name);
}
