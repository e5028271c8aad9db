// Stands in for the integration server's TDIProperties implementation: the Java properties and the configuration's property files.
package com.ibm.di.api.remote.impl;

import com.ibm.di.api.DIException;
import com.ibm.di.api.remote.TDIProperties;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.MetamergeConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import javax.naming.Binding;

public class TDIPropertiesImpl extends UnicastRemoteObject implements TDIProperties {
    private final Map<String, Properties> stores = new LinkedHashMap<String, Properties>();
    private final Map<String, File> files = new HashMap<String, File>();
    private final Set<String> encrypted = new HashSet<String>();
    private final com.ibm.di.api.local.ConfigInstance ci;

    /**
     * The store "Java-Properties" is this server's system properties; each property store of the configuration
     * that names a properties file (its Connection's "collection") is that file.
     */
    public TDIPropertiesImpl(com.ibm.di.api.local.ConfigInstance ci) throws RemoteException, DIException {
        super(0, SessionFactoryImpl.clientSocketFactory(), SessionFactoryImpl.serverSocketFactory());
        this.ci = ci;
        stores.put("Java-Properties", System.getProperties());
        for (Enumeration e = ci.getConfiguration().list(MetamergeConfig.PROPERTYSTORES); e.hasMoreElements();) {
            BaseConfiguration ps = (BaseConfiguration) ((Binding) e.nextElement()).getObject();
            File file = ci.getConfiguration().getTDIProperties().getPropertyStoreFile(ps.getShortName());
            if (file != null) {
                Properties store = new Properties();
                if (file.exists()) {
                    try (InputStream in = new FileInputStream(file)) {
                        store.load(in);
                    } catch (Exception ex) {
                        throw new DIException(ex.toString(), ex);
                    }
                }
                stores.put(ps.getShortName(), store);
                files.put(ps.getShortName(), file);
            }
        }
    }

    private Properties store(String name) throws DIException {
        Properties store = stores.get(name);
        if (store == null) {
            throw new DIException("No property store " + name);
        }
        return store;
    }

    public List getPropertyStoreNames() throws DIException, RemoteException {
        return new ArrayList<String>(stores.keySet());
    }

    public String[] getPropertyStoreKeys(String storeName) throws DIException, RemoteException {
        return new TreeSet<String>(store(storeName).stringPropertyNames()).toArray(new String[0]);
    }

    public Object getProperty(String storeName, String key) throws DIException, RemoteException {
        return store(storeName).getProperty(key);
    }

    public synchronized void setProperty(String storeName, String key, Object value, boolean encrypt) throws DIException, RemoteException {
        store(storeName).setProperty(key, String.valueOf(value));
        if (encrypt) {
            encrypted.add(storeName + "/" + key);
        } else {
            encrypted.remove(storeName + "/" + key);
        }
    }

    public synchronized boolean isPropertyEncrypted(String storeName, String key) throws DIException, RemoteException {
        return encrypted.contains(storeName + "/" + key);
    }

    public void removeProperty(String storeName, String key) throws DIException, RemoteException {
        store(storeName).remove(key);
    }

    /**
     * Writes the stores that have a file; the configuration's own store of each (its {property.<store>:<key>} links) reads it again.
     */
    public void commit() throws DIException, RemoteException {
        for (Map.Entry<String, File> file : files.entrySet()) {
            try (OutputStream out = new FileOutputStream(file.getValue())) {
                stores.get(file.getKey()).store(out, null);
                ci.getConfiguration().getTDIProperties().getPropertyStore(file.getKey()).reconnect();
            } catch (Exception e) {
                throw new DIException(e.toString(), e);
            }
        }
    }
}
