// Stands in for the integration server's interface PoolDefConfig: the pool definition of a connector.
package com.ibm.di.config.interfaces;

public interface PoolDefConfig extends BaseConfiguration {
    boolean getPoolEnabled();

    void setPoolEnabled(boolean value);
}
