// Stands in for the integration server's class ConnectorConfigImpl: a connector, its mode, connection, parser and maps.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.AttributeMapConfig;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.ParserConfig;
import com.ibm.di.config.interfaces.RawConnectorConfig;
import com.ibm.di.config.interfaces.SchemaConfig;

public class ConnectorConfigImpl extends BaseConfigurationImpl implements ConnectorConfig {
    public ConnectorConfigImpl() {
        super(TYPE_CONNECTOR);
    }

    public String getMode() {
        return getStringParameter("mode");
    }

    public void setMode(String mode) {
        setParameter("mode", mode);
    }

    public String getConnectorClass() {
        return getStringParameter("javaclass");
    }

    public String getState() {
        String state = getStringParameter("state");
        return state == null ? "Enabled" : state;
    }

    public RawConnectorConfig getConnectionConfig() {
        return (RawConnectorConfig) getOrCreateChild(TYPE_CONNECTION, "Connection");
    }

    public ParserConfig getParserConfig() {
        return (ParserConfig) getChild("Parser");
    }

    public AttributeMapConfig getInputMap() {
        return (AttributeMapConfig) getOrCreateChild(TYPE_ATTRIBUTEMAP, "InputMap");
    }

    public AttributeMapConfig getOutputMap() {
        return (AttributeMapConfig) getOrCreateChild(TYPE_ATTRIBUTEMAP, "OutputMap");
    }

    public SchemaConfig getSchema(boolean input) {
        return (SchemaConfig) getOrCreateChild(TYPE_SCHEMA, input ? "InputSchema" : "OutputSchema");
    }
}
