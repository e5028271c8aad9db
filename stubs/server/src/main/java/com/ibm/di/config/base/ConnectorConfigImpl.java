// Stands in for the integration server's class ConnectorConfigImpl: a connector, its mode, connection, parser and maps.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.OperationConfig;
import com.ibm.di.config.interfaces.SandboxConfig;
import com.ibm.di.config.interfaces.ReconnectConfig;
import com.ibm.di.config.interfaces.PoolInstanceConfig;
import com.ibm.di.config.interfaces.PoolDefConfig;
import com.ibm.di.config.interfaces.LinkCriteriaConfig;
import com.ibm.di.config.interfaces.LoopConfig;
import com.ibm.di.config.interfaces.HooksConfig;
import com.ibm.di.config.interfaces.ContainerConfig;
import com.ibm.di.config.interfaces.CheckpointConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.AttributeMapConfig;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.ParserConfig;
import com.ibm.di.config.interfaces.RawConnectorConfig;
import com.ibm.di.config.interfaces.SchemaConfig;

public class ConnectorConfigImpl extends BaseConfigurationImpl implements ConnectorConfig {
    public ConnectorConfigImpl() {
        super(TYPE_CONNECTOR);
    }

    /** The mode of a component that sets none: a function's and an attribute map component's is their type. */
    protected String defaultMode;

    /** The mode as the editor's mode list holds it: the same string object (ConnectorUI compares them with !=). */
    public String getMode() {
        String mode = getStringParameter("mode");
        // a loop's own connector is an Iterator, the first mode the loop screen offers, until it is set
        return mode != null ? mode.intern() : isLoopConnector() ? "Iterator" : defaultMode;
    }

    /** The editor hears of a mode change as a change of the connector's type. */
    public void setMode(String mode) {
        setParameter("mode", mode);
        fireChange("type", com.ibm.di.config.interfaces.MetamergeConfigChange.MODIFY);
    }

    public String getState() {
        String state = getStringParameter("state");
        return state == null ? "Enabled" : state;
    }

    /** Enabled exactly when the state is Enabled: Passive and Disabled components are not run. */
    public boolean getEnabled() {
        return "Enabled".equals(getState());
    }

    /** Sets the state Enabled or Disabled. */
    public void setEnabled(boolean enabled) {
        setState(enabled ? "Enabled" : "Disabled");
    }

    public RawConnectorConfig getConnectionConfig() {
        return (RawConnectorConfig) getOrCreateChild(TYPE_CONNECTION, "Connection");
    }

    public ParserConfig getParserConfig() {
        return (ParserConfig) getOrCreateChild(TYPE_PARSER, "Parser");
    }

    public AttributeMapConfig getAttributeMap(boolean input) {
        return (AttributeMapConfig) getOrCreateChild(TYPE_ATTRIBUTEMAP, input ? "InputMap" : "OutputMap");
    }

    public AttributeMapConfig getAttributeMap(String which) {
        return getAttributeMap("Input".equalsIgnoreCase(which));
    }

    public SchemaConfig getSchema(boolean input) {
        return (SchemaConfig) getOrCreateChild(TYPE_SCHEMA, input ? "InputSchema" : "OutputSchema");
    }

    public CheckpointConfig getCheckpointConfig() {
        return (CheckpointConfig) getOrCreateChild("CheckpointConfig", "Checkpoint");
    }

    public SandboxConfig getSandboxConfig() {
        return (SandboxConfig) getOrCreateChild("SandboxConfig", "Sandbox");
    }

    public BaseConfiguration getDeltaConfig() {
        return getOrCreateChild(TYPE_ITEM, "Delta");
    }

    public HooksConfig getHooks() {
        return (HooksConfig) getOrCreateChild("HooksConfig", "Hooks");
    }

    public LinkCriteriaConfig getLinkCriteria() {
        return (LinkCriteriaConfig) getOrCreateChild("LinkCriteriaConfig", "LinkCriteria");
    }

    public ContainerConfig getOperations() {
        return (ContainerConfig) getOrCreateChild(TYPE_CONTAINER, "Operations");
    }

    public PoolDefConfig getPoolDefConfig() {
        return (PoolDefConfig) getOrCreateChild("PoolDefConfig", "PoolDef");
    }

    public PoolInstanceConfig getPoolInstanceConfig() {
        return (PoolInstanceConfig) getOrCreateChild("PoolInstanceConfig", "PoolInstance");
    }

    public ReconnectConfig getReconnectConfig() {
        return (ReconnectConfig) getOrCreateChild("ReconnectConfig", "Reconnect");
    }

    public String getOperationCarrier() {
        return getStringParameter("operationCarrier");
    }

    public boolean getReplyRequired() {
        return getBooleanParameter("replyRequired", false);
    }

    public int getDeltaBehavior() {
        return getIntegerParameter("deltaBehavior", 0);
    }

    public void setDeltaBehavior(int behavior) {
        setParameter("deltaBehavior", String.valueOf(behavior));
    }

    public void setState(String state) {
        setParameter("state", state);
    }

    /** An Iterator or a Server feeds the assembly line, as addComponent places it; a loop's own connector does not. */
    public boolean isEntryFeed() {
        String mode = getMode();
        return !isLoopConnector() && ("Iterator".equalsIgnoreCase(mode) || "Server".equalsIgnoreCase(mode));
    }

    /** Whether this is a loop's own connector, the part of the loop that is none of its components. */
    private boolean isLoopConnector() {
        return getParent() instanceof LoopConfig && ((ContainerConfig) getParent()).indexOf(this) < 0;
    }

    public boolean getComputeChanges() {
        return getBooleanParameter("computeChanges", false);
    }

    public void setComputeChanges(boolean value) {
        setBooleanParameter("computeChanges", value);
    }

    public boolean getDeltaStrict() {
        return getBooleanParameter("deltaStrict", false);
    }

    public void setDeltaStrict(boolean value) {
        setBooleanParameter("deltaStrict", value);
    }

    public AttributeMapConfig getAttributeMap() {
        return getAttributeMap(true);
    }

    public SchemaConfig getSchema(String which) {
        return getSchema("Input".equalsIgnoreCase(which));
    }

    public OperationConfig createOperation(String name) {
        OperationConfig operation = (OperationConfig) createItem(TYPE_OPERATION);
        operation.setName(name);
        getOperations().addConfig(operation);
        return operation;
    }

    public int getInitializeOption() {
        return getIntegerParameter("initializeOption", 0);
    }

    public void setInitializeOption(int option) {
        setParameter("initializeOption", String.valueOf(option));
    }

    /** The script of a connector in mode Script. */
    public String getConnectorScript() {
        return getStringParameter("connectorScript");
    }

    public void setConnectorScript(String value) {
        setParameter("connectorScript", value);
    }

    /** Another base: the mode the earlier base gave is kept, as the editor's screens, told of the change before the new base's parameters come in, read it; the new base's mode replaces it. */
    protected void forgetInherited() {
        boolean mode = inherited.remove("mode");
        super.forgetInherited();
        if (mode)
            inherited.add("mode");
    }

    /** A new base that gives no mode (none, "[no inheritance]") leaves the earlier one's as the connector's own. */
    public void setInheritsFromRef(String ref) {
        super.setInheritsFromRef(ref);
        BaseConfiguration from = getInheritsFrom();
        if (from == null || from.getParameter("mode") == null)
            inherited.remove("mode");
    }

    /** A connector in mode Script answers its connectorScript: Copy to Library gives that to the script item it makes of it. */
    public String getScript() {
        return "Script".equals(getMode()) ? getConnectorScript() : super.getScript();
    }
}
