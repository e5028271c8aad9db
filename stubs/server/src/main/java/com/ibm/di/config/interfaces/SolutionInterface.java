// Stands in for the integration server's interface SolutionInterface: what a configuration shows to the console.
package com.ibm.di.config.interfaces;

public interface SolutionInterface extends BaseConfiguration {
    /** Items named after the exposed assembly lines (child "ExposedAssemblyLines"). */
    ContainerConfig getExposedAssemblyLines();

    /** ExposedProperty items (child "ExposedProperties"). */
    ContainerConfig getExposedProperties();

    /** Parameter "healthAssemblyLine". */
    String getHealthAssemblyLine();

    void addExposedAssemblyLine(String name);

    ExposedProperty addExposedProperty(String store, String property);

    ExposedProperty getExposedProperty(String store, String property);

    void setHealthAssemblyLine(String name);

    String getInstanceID();

    void setInstanceID(String value);

    int getHealthPollInterval();

    void setHealthPollInterval(int seconds);
}
