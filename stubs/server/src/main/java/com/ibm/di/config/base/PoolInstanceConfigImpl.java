// Stands in for the integration server's class PoolInstanceConfigImpl: the pool instance settings of a connector.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.PoolInstanceConfig;

public class PoolInstanceConfigImpl extends BaseConfigurationImpl implements PoolInstanceConfig {
    public PoolInstanceConfigImpl() {
        super("PoolInstanceConfig");
    }

    public boolean getPoolEnabled() {
        return getBooleanParameter("poolEnabled", false);
    }

    public void setPoolEnabled(boolean value) {
        setBooleanParameter("poolEnabled", value);
    }
}
