// Stands in for the integration server's interface EventHandlerConfig: an event handler.
package com.ibm.di.config.interfaces;

public interface EventHandlerConfig extends BaseConfiguration {
    RawConnectorConfig getConnectionConfig();

    String getProlog();

    String getEpilog();

    LogConfig getLogConfig();

    int getActionCount();

    EventHandlerActionConfig getAction(int index);

    EventHandlerActionConfig getAction(String name);

    EventHandlerActionConfig newAction(String name);

    void removeAction(int index);

    void moveAction(int from, int to);
}
