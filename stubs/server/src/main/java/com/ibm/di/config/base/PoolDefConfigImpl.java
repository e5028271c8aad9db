// Stands in for the integration server's class PoolDefConfigImpl: the pool definition of a connector.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.PoolDefConfig;

public class PoolDefConfigImpl extends BaseConfigurationImpl implements PoolDefConfig {
    public PoolDefConfigImpl() {
        super("PoolDefConfig");
    }

    public boolean getPoolEnabled() {
        return getBooleanParameter("poolEnabled", false);
    }

    public void setPoolEnabled(boolean value) {
        setBooleanParameter("poolEnabled", value);
    }
}
