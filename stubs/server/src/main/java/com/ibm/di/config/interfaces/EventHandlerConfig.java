// Stands in for the integration server's interface EventHandlerConfig: an event handler.
package com.ibm.di.config.interfaces;

public interface EventHandlerConfig extends BaseConfiguration {
    RawConnectorConfig getConnectionConfig();

    String getProlog();

    String getEpilog();
}
