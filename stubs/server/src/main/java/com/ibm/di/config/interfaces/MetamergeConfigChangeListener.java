// Stands in for the integration server's interface MetamergeConfigChangeListener: told of changes to a configuration item.
package com.ibm.di.config.interfaces;

public interface MetamergeConfigChangeListener extends java.util.EventListener {
    void configurationChanged(MetamergeConfigChange change);
}
