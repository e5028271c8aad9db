// Stands in for the integration server's class PropertyManagerImpl: the property stores folder of a configuration, with its default and password stores.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.ContainerConfig;
import com.ibm.di.config.interfaces.PropertyManager;
import com.ibm.di.config.interfaces.PropertyStoreConfig;

public class PropertyManagerImpl extends MetamergeFolderImpl implements PropertyManager {
    public PropertyManagerImpl() {
        type = "PropertyManager";
    }

    /** The stores as a container: a view on this folder's children. */
    public ContainerConfig getPropertyStores() {
        // one view, so the listeners the screens add to it hear its changes
        if (stores == null) {
            stores = new ContainerConfigImpl();
            stores.name = name;
            stores.parent = this;
            stores.children = children;
        }
        return stores;
    }

    private transient ContainerConfigImpl stores;

    public PropertyStoreConfig getDefaultPropertyStore() {
        return (PropertyStoreConfig) getChild(String.valueOf(getStringParameter("defaultStore")));
    }

    public void setDefaultPropertyStore(PropertyStoreConfig store) {
        setParameter("defaultStore", store == null ? null : store.getShortName());
    }

    public PropertyStoreConfig getPasswordPropertyStore() {
        return (PropertyStoreConfig) getChild(String.valueOf(getStringParameter("passwordStore")));
    }

    public void setDefaultPasswordStore(PropertyStoreConfig store) {
        setParameter("passwordStore", store == null ? null : store.getShortName());
    }

    public boolean isStdStore(PropertyStoreConfig store) {
        return store != null && (store == getDefaultPropertyStore() || store == getPasswordPropertyStore());
    }


}
