// Stands in for the integration server's class EventHandlerConfigImpl: an event handler, its connection and scripts.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.LogConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.EventHandlerActionConfig;
import com.ibm.di.config.interfaces.ContainerConfig;
import com.ibm.di.config.interfaces.EventHandlerConfig;
import com.ibm.di.config.interfaces.RawConnectorConfig;

public class EventHandlerConfigImpl extends BaseConfigurationImpl implements EventHandlerConfig {
    public EventHandlerConfigImpl() {
        super(TYPE_EVENTHANDLER);
    }

    public RawConnectorConfig getConnectionConfig() {
        return (RawConnectorConfig) getOrCreateChild(TYPE_CONNECTION, "Connection");
    }

    public String getProlog() {
        return getStringParameter("prolog");
    }

    public String getEpilog() {
        return getStringParameter("epilog");
    }

    public LogConfig getLogConfig() {
        return (LogConfig) getOrCreateChild("LogConfig", "Log");
    }

    private ContainerConfig actions() {
        return (ContainerConfig) getOrCreateChild(TYPE_CONTAINER, "Actions");
    }

    public int getActionCount() {
        return actions().size();
    }

    public EventHandlerActionConfig getAction(int index) {
        return (EventHandlerActionConfig) actions().getConfig(index);
    }

    public EventHandlerActionConfig getAction(String name) {
        return (EventHandlerActionConfig) actions().getConfig(name);
    }

    public EventHandlerActionConfig newAction(String name) {
        EventHandlerActionConfig action = new EventHandlerActionConfigImpl();
        action.setName(name);
        actions().addConfig(action);
        // the handler's listeners (the editor's action list) hear of it
        fireChange(name, MetamergeConfigChange.ADD);
        return action;
    }

    public void removeAction(int index) {
        actions().removeConfig(index);
    }

    public void moveAction(int from, int to) {
        actions().moveConfig(actions().getConfig(from), to);
    }

    /** The setters the script editors bind to. */
    public void setProlog(String script) {
        setParameter("prolog", script);
    }

    public void setEpilog(String script) {
        setParameter("epilog", script);
    }

    public String getShutdownScript() {
        return getStringParameter("shutdownScript");
    }

    public void setShutdownScript(String value) {
        setParameter("shutdownScript", value);
    }
}
