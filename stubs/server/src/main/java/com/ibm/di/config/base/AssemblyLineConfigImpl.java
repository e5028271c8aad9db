// Stands in for the integration server's class AssemblyLineConfigImpl: an assembly line, its components in order as children.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;

import java.util.ArrayList;
import java.util.List;

public class AssemblyLineConfigImpl extends BaseConfigurationImpl implements AssemblyLineConfig {
    public AssemblyLineConfigImpl() {
        super(TYPE_ASSEMBLYLINE);
    }

    private List<ConnectorConfig> connectors() {
        List<ConnectorConfig> list = new ArrayList<ConnectorConfig>();
        for (BaseConfiguration child : children)
            if (child instanceof ConnectorConfig)
                list.add((ConnectorConfig) child);
        return list;
    }

    public int getConnectorCount() {
        return connectors().size();
    }

    public ConnectorConfig getConnector(int index) {
        return connectors().get(index);
    }

    public ConnectorConfig getConnector(String name) {
        BaseConfiguration child = getChild(name);
        return child instanceof ConnectorConfig ? (ConnectorConfig) child : null;
    }

    public BaseConfiguration[] getComponents() {
        return children.toArray(new BaseConfiguration[0]);
    }
}
