// Stands in for the integration server's class CheckpointConfigImpl: the checkpoint settings of an assembly line or connector.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.CheckpointConfig;

public class CheckpointConfigImpl extends BaseConfigurationImpl implements CheckpointConfig {
    public CheckpointConfigImpl() {
        super("CheckpointConfig");
    }

    public boolean getRestartInfoEnabled() {
        return getBooleanParameter("restartInfoEnabled", false);
    }

    public void setRestartInfoEnabled(boolean value) {
        setBooleanParameter("restartInfoEnabled", value);
    }

    public boolean getWorkEnabled() {
        return getBooleanParameter("workEnabled", false);
    }

    public void setWorkEnabled(boolean value) {
        setBooleanParameter("workEnabled", value);
    }

    public String getIdentifier() {
        return getStringParameter("identifier");
    }

    public void setIdentifier(String value) {
        setParameter("identifier", value);
    }
}
