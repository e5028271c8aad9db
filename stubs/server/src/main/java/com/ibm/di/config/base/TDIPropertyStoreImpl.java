// Stands in for the integration server's property store runtime: a store kept in the properties file its configuration names (PropertyStores.getPropertyStoreFile), looked up again on each reconnect.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.TDIPropertyStore;
import com.ibm.di.entry.Entry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

public class TDIPropertyStoreImpl implements TDIPropertyStore {
    private String name;
    private PropertyStores stores;
    private File path;
    private Properties properties = new Properties();
    private boolean modified;
    private String exception;

    public TDIPropertyStoreImpl(String name, PropertyStores stores) {
        this.name = name;
        this.stores = stores;
    }

    public String getName() {
        return name;
    }

    public Object getProperty(String key) {
        return properties.getProperty(key);
    }

    public void setProperty(Entry entry) {
        Object value = entry.getProperty("value");
        if (value == null)
            value = entry.getString("value");
        properties.setProperty(entry.getString("key"), value == null ? "" : value.toString());
        modified = true;
    }

    public void removeProperty(String key) {
        properties.remove(key);
        modified = true;
    }

    public Iterator keys() {
        return new TreeSet<String>(properties.stringPropertyNames()).iterator();
    }

    public Iterator entries() {
        List<Entry> list = new ArrayList<Entry>();
        for (String key : new TreeSet<String>(properties.stringPropertyNames())) {
            Entry e = new Entry();
            e.setAttribute("key", key);
            e.setAttribute("value", properties.getProperty(key));
            e.setAttribute("protect", Boolean.FALSE);
            list.add(e);
        }
        return list.iterator();
    }

    public boolean canIterate() {
        return true;
    }

    public boolean canWrite() {
        return path != null;
    }

    public boolean canDelete() {
        return path != null;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void commit() throws Exception {
        if (path == null || !modified)
            return;
        FileOutputStream out = new FileOutputStream(path);
        try {
            properties.store(out, name);
        } finally {
            out.close();
        }
        modified = false;
    }

    public void reconnect() throws Exception {
        properties = new Properties();
        exception = null;
        path = stores.getPropertyStoreFile(name);
        if (path == null || !path.exists())
            return;
        FileInputStream in = new FileInputStream(path);
        try {
            properties.load(in);
        } catch (Exception e) {
            exception = e.toString();
            throw e;
        } finally {
            in.close();
        }
        modified = false;
    }

    public String getException() {
        return exception;
    }
}
