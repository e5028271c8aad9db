// Stands in for the integration server's class SolutionInterfaceImpl: what a configuration shows to the console.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.ContainerConfig;
import com.ibm.di.config.interfaces.SolutionInterface;

public class SolutionInterfaceImpl extends BaseConfigurationImpl implements SolutionInterface {
    public SolutionInterfaceImpl() {
        super(TYPE_SOLUTIONINTERFACE);
    }

    public ContainerConfig getExposedAssemblyLines() {
        return (ContainerConfig) getOrCreateChild(TYPE_CONTAINER, "ExposedAssemblyLines");
    }

    public ContainerConfig getExposedProperties() {
        return (ContainerConfig) getOrCreateChild(TYPE_CONTAINER, "ExposedProperties");
    }

    public String getHealthAssemblyLine() {
        return getStringParameter("healthAssemblyLine");
    }
}
