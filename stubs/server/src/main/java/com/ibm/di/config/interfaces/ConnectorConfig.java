// Stands in for the integration server's interface ConnectorConfig: a connector, its mode, connection and parser.
package com.ibm.di.config.interfaces;

public interface ConnectorConfig extends BaseConfiguration {
    String getMode();

    void setMode(String mode);

    RawConnectorConfig getConnectionConfig();

    ParserConfig getParserConfig();

    AttributeMapConfig getInputMap();

    AttributeMapConfig getOutputMap();

    SchemaConfig getSchema(boolean input);

    /** Class name of the connector; parameter "javaclass". */
    String getConnectorClass();

    /** "Enabled" or "Passive"; parameter "state". */
    String getState();
}
