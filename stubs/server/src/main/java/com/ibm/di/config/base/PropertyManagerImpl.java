// Stands in for the integration server's class PropertyManagerImpl: the property stores folder of a configuration, with its default and password stores.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.PropertyManager;
import com.ibm.di.config.interfaces.PropertyStoreConfig;

public class PropertyManagerImpl extends MetamergeFolderImpl implements PropertyManager {
    public PropertyManagerImpl() {
        type = "PropertyManager";
    }

    public java.util.List getPropertyStores() {
        return getChildren();
    }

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
