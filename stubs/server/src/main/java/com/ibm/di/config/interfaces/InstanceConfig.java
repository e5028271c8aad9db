// Stands in for the integration server's interface InstanceConfig: the settings of a configuration instance: the items it starts.
package com.ibm.di.config.interfaces;

public interface InstanceConfig extends BaseConfiguration {
    ContainerConfig getStartupItems();
}
