// Stands in for the integration server's interface PropertyManager: the property stores folder of a configuration, with its default and password stores.
package com.ibm.di.config.interfaces;

public interface PropertyManager extends MetamergeFolder {
    /** The property stores, by name. */
    ContainerConfig getPropertyStores();

    PropertyStoreConfig getDefaultPropertyStore();

    void setDefaultPropertyStore(PropertyStoreConfig store);

    PropertyStoreConfig getPasswordPropertyStore();

    void setDefaultPasswordStore(PropertyStoreConfig store);

    /** Whether the store is the default or the password store. */
    boolean isStdStore(PropertyStoreConfig store);
}
