// Stands in for the integration server's class InstanceConfigImpl: the settings of a configuration instance: the items it starts.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.ContainerConfig;
import com.ibm.di.config.interfaces.InstanceConfig;

public class InstanceConfigImpl extends BaseConfigurationImpl implements InstanceConfig {
    public InstanceConfigImpl() {
        super("InstanceConfig");
    }

    public ContainerConfig getStartupItems() {
        return (ContainerConfig) getOrCreateChild(TYPE_CONTAINER, "StartupItems");
    }
}
