// Stands in for the integration server's interface PoolInstanceConfig: the pool instance settings of a connector.
package com.ibm.di.config.interfaces;

public interface PoolInstanceConfig extends BaseConfiguration {
    boolean getPoolEnabled();

    void setPoolEnabled(boolean value);
}
