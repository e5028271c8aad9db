// Stands in for the integration server's property store registry of a configuration: the open stores by name.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.TDIPropertyStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.naming.Context;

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

    /** The store of that name, opened on its file. */
    public TDIPropertyStore getPropertyStore(String name) throws Exception {
        TDIPropertyStore store = stores.get(name);
        if (store == null) {
            store = new TDIPropertyStoreImpl(name, this);
            store.reconnect();
            stores.put(name, store);
        }
        return store;
    }

    /**
     * The file of the store of that name: the one its Connection's "collection" names; a relative name is taken in the
     * folder of the configuration's file, or the working directory when the configuration has no file. Null when none is named.
     */
    public File getPropertyStoreFile(String name) {
        BaseConfiguration psc = config.getPropertyStore(name);
        BaseConfiguration connection = psc == null ? null : psc.getChild("Connection");
        String collection = connection == null ? null : connection.getStringParameter("collection");
        if (collection == null || collection.length() == 0)
            return null;
        Object url = config.getDriverParameter(Context.PROVIDER_URL);
        File file = new File(collection);
        return file.isAbsolute() || !(url instanceof String) ? file : new File(new File((String) url).getAbsoluteFile().getParentFile(), collection);
    }

    public Iterator getPropertyStoreKeys(String name) throws Exception {
        return getPropertyStore(name).keys();
    }
}
