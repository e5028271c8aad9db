// Stands in for the integration server's interface CheckpointConfig: the checkpoint settings of an assembly line or connector.
package com.ibm.di.config.interfaces;

public interface CheckpointConfig extends BaseConfiguration {
    boolean getRestartInfoEnabled();

    void setRestartInfoEnabled(boolean value);

    boolean getWorkEnabled();

    void setWorkEnabled(boolean value);

    String getIdentifier();

    void setIdentifier(String value);
}
