// Stands in for the integration server's property store registry of a configuration: the open stores by name.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.TDIPropertyStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PropertyStores {
    private MetamergeConfig config;
    private Map<String, TDIPropertyStore> stores = new HashMap<String, TDIPropertyStore>();

    public PropertyStores(MetamergeConfig config) {
        this.config = config;
    }

    /** The names of the configuration's property stores. */
    public List getPropertyStoreNames() {
        BaseConfiguration folder = config.getChild(MetamergeConfig.PROPERTYSTORES);
        return folder == null ? new ArrayList() : folder.getChildNames();
    }

    /** The store of that name, opened on its file (connection parameter "filePath"). */
    public TDIPropertyStore getPropertyStore(String name) throws Exception {
        TDIPropertyStore store = stores.get(name);
        if (store == null) {
            BaseConfiguration psc = config.getPropertyStore(name);
            BaseConfiguration connection = psc == null ? null : psc.getChild("Connection");
            String path = connection == null ? null : connection.getStringParameter("filePath");
            store = new TDIPropertyStoreImpl(name, path);
            store.reconnect();
            stores.put(name, store);
        }
        return store;
    }

    public Iterator getPropertyStoreKeys(String name) throws Exception {
        return getPropertyStore(name).keys();
    }
}
