/*
 * Stand-in for the native Windows helper's registry access. The registry is the properties file
 * named by the system property minimalitj.registry (default registry.properties in the working
 * directory): each entry is ROOT/key/path=value, e.g. HKEY_LOCAL_MACHINE/SOFTWARE/Vendor=1.
 */
package com.ibm.commerce.minimalitj;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

public class RegistryObject {

    private static final String[] ROOTS = {"HKEY_CLASSES_ROOT", "HKEY_CURRENT_USER", "HKEY_LOCAL_MACHINE", "HKEY_USERS"};

    private String root;
    private String keyName;

    public void setKeyRoot(int root) {
        this.root = ROOTS[root - 0x80000000];
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public Object getValue() {
        return load().getProperty(path());
    }

    /**
     * The names of the key's subkeys, or null when the key does not exist.
     */
    public Vector enumerate() {
        String prefix = path() + "/";
        TreeSet<String> children = new TreeSet<String>();
        boolean exists = false;
        for (String name : load().stringPropertyNames()) {
            if (name.equals(path())) {
                exists = true;
            } else if (name.startsWith(prefix)) {
                exists = true;
                children.add(name.substring(prefix.length()).split("/")[0]);
            }
        }
        return exists ? new Vector(children) : null;
    }

    private String path() {
        return root + "/" + keyName.replace('\\', '/');
    }

    private Properties load() {
        Properties registry = new Properties();
        try {
            InputStream in = new FileInputStream(System.getProperty("minimalitj.registry", "registry.properties"));
            try {
                registry.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // no registry file: an empty registry
        }
        return registry;
    }
}
