// Stands in for the integration server's class MetamergeConfigFactory: makes configurations through a driver class.
package com.ibm.di.config.interfaces;

import com.ibm.di.config.base.MetamergeConfigImpl;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import java.util.Hashtable;

import javax.naming.Name;

public class MetamergeConfigFactory {
    /** Environment key naming the driver class; the default is the XML driver. */
    public static final String DRIVER = "com.ibm.di.config.interfaces.driver";
    public static final String XML_DRIVER = "com.ibm.di.config.xml.MetamergeConfigXML";

    /** A configuration read by the driver from the environment's Context.PROVIDER_URL. */
    public static MetamergeConfig getInstance(Hashtable env) throws Exception {
        Object driver = env == null ? null : env.get(DRIVER);
        Class<?> c = Class.forName(driver == null ? XML_DRIVER : driver.toString());
        MetamergeConfig config = (MetamergeConfig) c.getConstructor(Hashtable.class).newInstance(env);
        // a configuration of a file is known under the file's name while it is open: the editor opens a file once
        Object file = config.getDriverParameter(Context.PROVIDER_URL);
        if (file instanceof String)
            registerNamespace(fileName((String) file), config);
        return config;
    }

    /** The name a file's configuration is registered under: the file's canonical path. */
    private static String fileName(String path) {
        try {
            return new java.io.File(path).getCanonicalPath();
        } catch (java.io.IOException e) {
            return path;
        }
    }

    /** A name of its own: callers change the name they get. */
    public static Name parseName(Object name) {
        return (Name) MetamergeConfigImpl.parseName(name).clone();
    }

    /** The namespaces by name: "system", "internal", the packages (by file path) and loaded namespaces (by URL). */
    private static Hashtable<String, MetamergeConfig> namespaces = new Hashtable<String, MetamergeConfig>();
    private static List<MetamergeConfig> packages = new ArrayList<MetamergeConfig>();
    private static List<ActionListener> namespaceListeners = new ArrayList<ActionListener>();

    /** A configuration read from XML bytes. */
    public static MetamergeConfig getCFGFileInstance(byte[] xml) throws Exception {
        Hashtable env = new Hashtable();
        env.put(Context.PROVIDER_URL, xml);
        return getInstance(env);
    }

    public static void registerNamespace(String name, MetamergeConfig config) {
        // a configuration goes by one name: a package or include registered under its path drops its file's name
        Object old = config.getDriverParameter("namespace");
        if (old != null)
            namespaces.remove(old.toString(), config);
        namespaces.put(name, config);
        config.setDriverParameter("namespace", name);
    }

    public static void removeNamespace(String name) {
        MetamergeConfig config = namespaces.containsKey(name) ? namespaces.remove(name) : namespaces.remove(fileName(name));
        if (config != null && packages.remove(config))
            fireNamespaceEvent(config, false);
    }

    public static MetamergeConfig getNamespace(Object name) {
        return name == null ? null : namespaces.get(name.toString());
    }

    public static Object[] getNamespaces() {
        return namespaces.keySet().toArray();
    }

    /** The configuration a namespace item names, read through its driver from its URL and registered under the URL. */
    public static MetamergeConfig loadNamespace(NamespaceConfig nc) throws Exception {
        if (nc == null)
            return null;
        MetamergeConfig config = getNamespace(nc.getURL());
        if (config == null) {
            Hashtable env = new Hashtable();
            env.put(Context.PROVIDER_URL, nc.getURL());
            if (nc.getDriver() != null)
                env.put(DRIVER, nc.getDriver());
            config = getInstance(env);
            registerNamespace(nc.getURL(), config);
        }
        return config;
    }

    /** Loads the package file and registers it; returns its namespace name (the path), or null when it cannot be read. */
    public static String addPackage(String path) {
        try {
            Hashtable env = new Hashtable();
            env.put(Context.PROVIDER_URL, path);
            MetamergeConfig config = getInstance(env);
            registerNamespace(path, config);
            packages.add(config);
            fireNamespaceEvent(config, true);
            return path;
        } catch (Exception e) {
            return null;
        }
    }

    /** Adds each package file of the list. */
    public static void addPackages(List paths) {
        for (Object path : paths)
            addPackage(path.toString());
    }

    public static void removePackage(MetamergeConfig config) {
        Object name = config.getDriverParameter("namespace");
        if (name != null)
            removeNamespace(name.toString());
    }

    public static List getPackages() {
        return new ArrayList<MetamergeConfig>(packages);
    }

    /** The listener gets a NamespaceEvent when a package is added or removed. */
    public static void addNamespaceListener(ActionListener listener) {
        namespaceListeners.add(listener);
    }

    private static void fireNamespaceEvent(MetamergeConfig config, boolean added) {
        for (ActionListener l : new ArrayList<ActionListener>(namespaceListeners))
            l.actionPerformed(new NamespaceEvent(MetamergeConfigFactory.class, config, added));
    }

    /** Looks up "namespace:/path" in that namespace, or a plain path in the configuration given. */
    public static Object lookup(MetamergeConfig config, Object name) throws NamingException {
        String s = name.toString();
        int colon = s.indexOf(":/");
        if (colon > 0) {
            config = getNamespace(s.substring(0, colon));
            s = s.substring(colon + 2);
        }
        if (config == null)
            throw new NameNotFoundException(name.toString());
        return config.lookup(s);
    }

    /** The namespace name under which the item's configuration is known, or null when it is the configuration given. */
    public static Object getLocalNamespaceFor(MetamergeConfig config, BaseConfiguration item) {
        MetamergeConfig itemConfig = item instanceof MetamergeConfig ? (MetamergeConfig) item : item.getMetamergeConfig();
        if (itemConfig == null || itemConfig == config)
            return null;
        return itemConfig.getDriverParameter("namespace");
    }

    /** Whether the name is one of the top-level entries every configuration has. */
    public static boolean isStandardObject(Name name) {
        return name.size() == 1 && new MetamergeConfigImpl().getChild(name.get(0)) != null;
    }

    /** Binds a copy of the item in the target under the name. */
    public static void copy(BaseConfiguration item, MetamergeConfig target, Name name) throws NamingException {
        BaseConfiguration copy = item.getClone();
        copy.setMetamergeConfig(null);
        target.bind(name, copy);
    }

    /** Copies each item of the source's folders into the target; existing items are replaced only when overwrite is set. */
    public static void copy(MetamergeConfig source, MetamergeConfig target, Name folder, boolean overwrite) throws NamingException {
        for (BaseConfiguration f : source.getChildren())
            if (f instanceof MetamergeFolder)
                for (BaseConfiguration item : f.getChildren()) {
                    Name name = parseName(f.getShortName() + "/" + item.getShortName());
                    try {
                        target.lookup((Object) name);
                        if (overwrite) {
                            BaseConfiguration copy = item.getClone();
                            copy.setMetamergeConfig(null);
                            target.rebind(name, copy);
                        }
                    } catch (NameNotFoundException e) {
                        copy(item, target, name);
                    }
                }
    }
}
