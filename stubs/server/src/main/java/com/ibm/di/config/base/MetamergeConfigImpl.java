// Stands in for the integration server's class MetamergeConfigImpl: a whole configuration, items bound by name path in folders.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.AttributeMapConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.EventHandlerConfig;
import com.ibm.di.config.interfaces.FunctionConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeFolder;
import com.ibm.di.config.interfaces.ParserConfig;
import com.ibm.di.config.interfaces.PropertyStoreConfig;
import com.ibm.di.config.interfaces.ScriptConfig;
import com.ibm.di.config.interfaces.SolutionInterface;
import com.ibm.di.config.xml.MetamergeConfigXML;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;

public class MetamergeConfigImpl extends BaseConfigurationImpl implements MetamergeConfig {
    private static final long serialVersionUID = 1L;

    protected Hashtable<String, Object> driverParameters = new Hashtable<String, Object>();

    public MetamergeConfigImpl() {
        super(TYPE_CONFIG);
        for (String folder : FOLDERS)
            getOrCreateChild(TYPE_FOLDER, folder);
        modified = false;
    }

    public MetamergeConfig getMetamergeConfig() {
        return this;
    }

    public static Name parseName(Object name) {
        if (name instanceof Name)
            return (Name) name;
        try {
            return new CompositeName(String.valueOf(name));
        } catch (InvalidNameException e) {
            throw new IllegalArgumentException(e.toString());
        }
    }

    private BaseConfiguration item(String folder, String name) {
        MetamergeFolder f = getFolder(folder);
        return f == null ? null : f.getChild(name);
    }

    public AssemblyLineConfig getAssemblyLine(String name) {
        return (AssemblyLineConfig) item(ASSEMBLYLINES, name);
    }

    public ConnectorConfig getConnector(String name) {
        return (ConnectorConfig) item(CONNECTORS, name);
    }

    public ParserConfig getParser(String name) {
        return (ParserConfig) item(PARSERS, name);
    }

    public FunctionConfig getFunction(String name) {
        return (FunctionConfig) item(FUNCTIONS, name);
    }

    public ScriptConfig getScript(String name) {
        return (ScriptConfig) item(SCRIPTS, name);
    }

    public AttributeMapConfig getAttributeMap(String name) {
        return (AttributeMapConfig) item(ATTRIBUTEMAPS, name);
    }

    public EventHandlerConfig getEventHandler(String name) {
        return (EventHandlerConfig) item(EVENTHANDLERS, name);
    }

    public PropertyStoreConfig getPropertyStore(String name) {
        return (PropertyStoreConfig) item(PROPERTYSTORES, name);
    }

    public MetamergeFolder getDefaultFolder(int index) {
        return getFolder(FOLDERS[index]);
    }

    public MetamergeFolder getFolder(String name) {
        BaseConfiguration f = getChild(name);
        return f instanceof MetamergeFolder ? (MetamergeFolder) f : null;
    }

    public String[] getAssemblyLinesNames() {
        return getFolder(ASSEMBLYLINES).getNames();
    }

    public SolutionInterface getSolutionInterface() {
        BaseConfiguration si = getChild("SolutionInterface");
        return si instanceof SolutionInterface ? (SolutionInterface) si : null;
    }

    public BaseConfiguration lookup(Object name) {
        Name n = parseName(name);
        BaseConfiguration item = this;
        for (int i = 0; i < n.size() && item != null; i++)
            item = item.getChild(n.get(i));
        return item;
    }

    public void bind(Object name, Object item) {
        Name n = parseName(name);
        BaseConfiguration parent = this;
        for (int i = 0; i < n.size() - 1; i++) {
            BaseConfiguration next = parent.getChild(n.get(i));
            if (next == null) {
                next = newItem(TYPE_FOLDER);
                next.setName(n.get(i));
                parent.addChild(next);
            }
            parent = next;
        }
        BaseConfiguration config = (BaseConfiguration) item;
        config.setName(n.get(n.size() - 1));
        parent.addChild(config);
    }

    public void rebind(Object name, Object item) {
        bind(name, item);
    }

    public void unbind(Object name) {
        Name n = parseName(name);
        BaseConfiguration parent = lookup(n.getPrefix(n.size() - 1));
        if (parent != null)
            parent.removeChild(n.get(n.size() - 1));
    }

    public void rename(Object oldName, Object newName) {
        BaseConfiguration item = lookup(oldName);
        if (item != null) {
            unbind(oldName);
            bind(newName, item);
        }
    }

    public Enumeration list(Object folder) {
        BaseConfiguration f = folder == null || folder.toString().length() == 0 ? this : lookup(folder);
        if (f instanceof MetamergeFolder)
            return ((MetamergeFolder) f).list();
        return new Vector().elements();
    }

    public BaseConfiguration newInstanceOf(String type) {
        return newItem(type);
    }

    public void initializeConfig() throws Exception {
        for (String folder : FOLDERS)
            for (BaseConfiguration item : getFolder(folder).getChildren())
                item.setupInheritanceChain();
    }

    public void instantiateAllObjects() throws Exception {
        initializeConfig();
    }

    public void commitChanges(OutputStream os) throws Exception {
        commitChanges(os, false);
    }

    /** Writes the configuration as XML to os, or when os is null to the file the driver parameter names. */
    public void commitChanges(OutputStream os, boolean force) throws Exception {
        if (os != null) {
            MetamergeConfigXML.write(this, os);
        } else {
            Object url = driverParameters.get(Context.PROVIDER_URL);
            if (!(url instanceof String))
                throw new Exception("No configuration file to write to");
            OutputStream out = new FileOutputStream((String) url);
            try {
                MetamergeConfigXML.write(this, out);
            } finally {
                out.close();
            }
        }
        setModified(false);
    }

    public boolean isReadOnly() {
        return false;
    }

    public boolean isRemote() {
        return false;
    }

    public boolean isCommittable() {
        return driverParameters.get(Context.PROVIDER_URL) instanceof String;
    }

    public String getDriverParameter(String name) {
        Object value = driverParameters.get(name);
        return value == null ? null : value.toString();
    }

    public void setDriverParameter(String name, Object value) {
        if (value == null)
            driverParameters.remove(name);
        else
            driverParameters.put(name, value);
    }
}
