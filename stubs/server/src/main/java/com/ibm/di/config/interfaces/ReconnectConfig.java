// Stands in for the integration server's interface ReconnectConfig: the reconnect rules of a connector.
package com.ibm.di.config.interfaces;

public interface ReconnectConfig extends BaseConfiguration {
    /** Drops the own parameters, so the inherited ones apply. */
    void removeParameterValues();
}
