// Stands in for the integration server's class SolutionInterfaceImpl: what a configuration shows to the console.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.ExposedProperty;
import com.ibm.di.config.interfaces.BaseConfiguration;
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

    public void addExposedAssemblyLine(String name) {
        BaseConfiguration al = createItem(TYPE_ITEM);
        al.setName(name);
        getExposedAssemblyLines().addConfig(al);
    }

    public ExposedProperty addExposedProperty(String store, String property) {
        ExposedProperty p = (ExposedProperty) createItem(TYPE_EXPOSEDPROPERTY);
        p.setName(store + ":" + property);
        p.setParameter("storeName", store);
        p.setParameter("propertyName", property);
        getExposedProperties().addConfig(p);
        return p;
    }

    public ExposedProperty getExposedProperty(String store, String property) {
        return (ExposedProperty) getExposedProperties().getChild(store + ":" + property);
    }

    public void setHealthAssemblyLine(String name) {
        setParameter("healthAssemblyLine", name);
    }

    public String getInstanceID() {
        return getStringParameter("instanceID");
    }

    public void setInstanceID(String value) {
        setParameter("instanceID", value);
    }

    public int getHealthPollInterval() {
        return getIntegerParameter("healthPollInterval", 0);
    }

    public void setHealthPollInterval(int seconds) {
        setParameter("healthPollInterval", String.valueOf(seconds));
    }
}
