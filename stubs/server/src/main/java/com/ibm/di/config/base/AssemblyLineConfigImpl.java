// Stands in for the integration server's class AssemblyLineConfigImpl: an assembly line, its feed and flow components in order.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.ALMappingConfig;
import com.ibm.di.config.interfaces.SandboxConfig;
import com.ibm.di.config.interfaces.LogConfig;
import com.ibm.di.config.interfaces.HooksConfig;
import com.ibm.di.config.interfaces.CheckpointConfig;
import com.ibm.di.config.interfaces.AttributeMapConfig;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.ContainerConfig;
import com.ibm.di.config.interfaces.FunctionConfig;
import com.ibm.di.config.interfaces.OperationConfig;
import com.ibm.di.config.interfaces.SchemaConfig;
import com.ibm.di.config.interfaces.ScriptConfig;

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

    /** The feed's components, then those placed directly in the assembly line, then the flow's. */
    public BaseConfiguration[] getComponents() {
        List<BaseConfiguration> list = new ArrayList<BaseConfiguration>();
        BaseConfiguration feed = getChild("EntryFeed");
        if (feed != null)
            list.addAll(feed.getChildren());
        for (BaseConfiguration child : children)
            if (child instanceof ConnectorConfig || child instanceof FunctionConfig || child instanceof ScriptConfig)
                list.add(child);
        BaseConfiguration flow = getChild("DataFlow");
        if (flow != null)
            list.addAll(flow.getChildren());
        return list.toArray(new BaseConfiguration[0]);
    }

    public void addComponent(BaseConfiguration component) {
        String mode = component instanceof ConnectorConfig ? ((ConnectorConfig) component).getMode() : null;
        if ("Iterator".equalsIgnoreCase(mode) || "Server".equalsIgnoreCase(mode))
            getEntryFeedComponents().addConfig(component);
        else
            getDataFlowComponents().addConfig(component);
    }

    /** A component by its name, also one inside a loop or a branch of the flow; a name with folders goes by its last part, as the flow's lookup and a rename take it. */
    public BaseConfiguration getComponent(String name) {
        for (BaseConfiguration c : getComponents())
            if (c.getShortName().equals(lastPart(name)))
                return c;
        BaseConfiguration flow = getChild("DataFlow");
        return flow instanceof ContainerConfig ? ((ContainerConfig) flow).getConfig(name, true) : null;
    }

    public boolean containsComponent(String name) {
        return getComponent(name) != null;
    }

    private List<ConnectorConfig> connectors() {
        List<ConnectorConfig> list = new ArrayList<ConnectorConfig>();
        for (BaseConfiguration c : getComponents())
            if (c instanceof ConnectorConfig && !(c instanceof FunctionConfig) && !(c instanceof ALMappingConfig))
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

    public CheckpointConfig getCheckpointConfig() {
        return (CheckpointConfig) getOrCreateChild("CheckpointConfig", "Checkpoint");
    }

    public SandboxConfig getSandboxConfig() {
        return (SandboxConfig) getOrCreateChild("SandboxConfig", "Sandbox");
    }

    public HooksConfig getHooks() {
        return (HooksConfig) getOrCreateChild("HooksConfig", "Hooks");
    }

    public LogConfig getLogConfig() {
        return (LogConfig) getOrCreateChild("LogConfig", "Log");
    }

    public BaseConfiguration getSettings() {
        return getOrCreateChild(TYPE_ITEM, "Settings");
    }

    public AttributeMapConfig getAttributeMap(boolean input) {
        return (AttributeMapConfig) getOrCreateChild(TYPE_ATTRIBUTEMAP, input ? "InputMap" : "OutputMap");
    }

    public boolean autoMapAllAttributes(javax.naming.Name name) {
        BaseConfiguration c = getComponent(name.get(name.size() - 1));
        return c instanceof ConnectorConfig && ((ConnectorConfig) c).getAttributeMap(true).hasAttributeMapItem("*");
    }

    public void removeComponent(BaseConfiguration component) {
        if (component.getParent() != null)
            component.getParent().removeChild(component.getShortName());
    }

    public void removeComponent(String name) {
        BaseConfiguration c = getComponent(name);
        if (c != null)
            removeComponent(c);
    }

    public OperationConfig createOperation(String name) {
        OperationConfig operation = (OperationConfig) createItem(TYPE_OPERATION);
        operation.setName(name);
        getOperations().addConfig(operation);
        return operation;
    }


}
