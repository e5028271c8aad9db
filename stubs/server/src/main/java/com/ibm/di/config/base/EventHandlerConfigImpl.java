// Stands in for the integration server's class EventHandlerConfigImpl: an event handler, its connection and scripts.
package com.ibm.di.config.base;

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
}
