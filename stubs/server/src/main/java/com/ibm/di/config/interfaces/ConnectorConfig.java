// Stands in for the integration server's interface ConnectorConfig: a connector, its mode, connection and parser.
package com.ibm.di.config.interfaces;

public interface ConnectorConfig extends OperationsConfig {
    String getMode();

    void setMode(String mode);

    RawConnectorConfig getConnectionConfig();

    ParserConfig getParserConfig();

    /** The input map (child "InputMap") or the output map (child "OutputMap"). */
    AttributeMapConfig getAttributeMap(boolean input);

    /** "Input" or "Output". */
    AttributeMapConfig getAttributeMap(String which);

    SchemaConfig getSchema(boolean input);

    /** "Enabled" or "Passive"; parameter "state". */
    String getState();

    CheckpointConfig getCheckpointConfig();

    SandboxConfig getSandboxConfig();

    BaseConfiguration getDeltaConfig();

    HooksConfig getHooks();

    LinkCriteriaConfig getLinkCriteria();

    ContainerConfig getOperations();

    PoolDefConfig getPoolDefConfig();

    PoolInstanceConfig getPoolInstanceConfig();

    ReconnectConfig getReconnectConfig();

    /** The attribute whose value chooses the operation; parameter "operationCarrier". */
    String getOperationCarrier();

    boolean getReplyRequired();

    /** The delta behaviour; parameter "deltaBehavior". */
    int getDeltaBehavior();

    void setDeltaBehavior(int behavior);

    void setState(String state);

    /** Whether the connector is in the assembly line's feed. */
    boolean isEntryFeed();

    /** Sets the item inherited from and takes over its values. */
    void updateInheritsFrom(String ref);

    boolean getComputeChanges();

    void setComputeChanges(boolean value);

    boolean getDeltaStrict();

    void setDeltaStrict(boolean value);

    /** The connector's attribute map: the input map. */
    AttributeMapConfig getAttributeMap();

    /** The schema "Input" or "Output". */
    SchemaConfig getSchema(String which);

    OperationConfig createOperation(String name);

    /** When the component is initialized; parameter "initializeOption". */
    int getInitializeOption();

    void setInitializeOption(int option);
}
