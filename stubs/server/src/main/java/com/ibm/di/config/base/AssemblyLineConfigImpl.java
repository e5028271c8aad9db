// Stands in for the integration server's class AssemblyLineConfigImpl: an assembly line, its feed and flow components in order.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.ContainerConfig;
import com.ibm.di.config.interfaces.OperationConfig;
import com.ibm.di.config.interfaces.SchemaConfig;

import java.util.ArrayList;
import java.util.List;

public class AssemblyLineConfigImpl extends BaseConfigurationImpl implements AssemblyLineConfig {
    public AssemblyLineConfigImpl() {
        super(TYPE_ASSEMBLYLINE);
    }

    public ContainerConfig getEntryFeedComponents() {
        return (ContainerConfig) getOrCreateChild(TYPE_CONTAINER, "EntryFeed");
    }

    public ContainerConfig getDataFlowComponents() {
        return (ContainerConfig) getOrCreateChild(TYPE_CONTAINER, "DataFlow");
    }

    public BaseConfiguration[] getComponents() {
        List<BaseConfiguration> list = new ArrayList<BaseConfiguration>();
        for (String container : new String[] { "EntryFeed", "DataFlow" }) {
            BaseConfiguration c = getChild(container);
            if (c != null)
                list.addAll(c.getChildren());
        }
        return list.toArray(new BaseConfiguration[0]);
    }

    public void addComponent(BaseConfiguration component) {
        String mode = component instanceof ConnectorConfig ? ((ConnectorConfig) component).getMode() : null;
        if ("Iterator".equalsIgnoreCase(mode) || "Server".equalsIgnoreCase(mode))
            getEntryFeedComponents().addConfig(component);
        else
            getDataFlowComponents().addConfig(component);
    }

    public BaseConfiguration getComponent(String name) {
        for (BaseConfiguration c : getComponents())
            if (c.getShortName().equals(name))
                return c;
        return null;
    }

    public boolean containsComponent(String name) {
        return getComponent(name) != null;
    }

    private List<ConnectorConfig> connectors() {
        List<ConnectorConfig> list = new ArrayList<ConnectorConfig>();
        for (BaseConfiguration c : getComponents())
            if (c instanceof ConnectorConfig)
                list.add((ConnectorConfig) c);
        return list;
    }

    public int getConnectorCount() {
        return connectors().size();
    }

    public ConnectorConfig getConnector(int index) {
        return connectors().get(index);
    }

    public ConnectorConfig getConnector(String name) {
        BaseConfiguration c = getComponent(name);
        return c instanceof ConnectorConfig ? (ConnectorConfig) c : null;
    }

    public ConnectorConfig getConnectorByName(String name) {
        return getConnector(name);
    }

    public ContainerConfig getOperations() {
        return (ContainerConfig) getOrCreateChild(TYPE_CONTAINER, "Operations");
    }

    public OperationConfig getOperation(String name) {
        BaseConfiguration operations = getChild("Operations");
        return operations == null ? null : (OperationConfig) operations.getChild(name);
    }

    public SchemaConfig getPublishedInitParams() {
        return (SchemaConfig) getOrCreateChild(TYPE_SCHEMA, "PublishedInitParams");
    }
}
