// Stands in for the integration server's class MetamergeConfigImpl: a whole configuration, items bound by name path in folders.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.AttributeMapConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.EventHandlerConfig;
import com.ibm.di.config.interfaces.FunctionConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeFolder;
import com.ibm.di.config.interfaces.NamespaceConfig;
import com.ibm.di.config.interfaces.ParserConfig;
import com.ibm.di.config.interfaces.PropertyStoreConfig;
import com.ibm.di.config.interfaces.ScriptConfig;
import com.ibm.di.config.interfaces.SolutionInterface;
import com.ibm.di.config.xml.MetamergeConfigXML;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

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
            getOrCreateChild(PROPERTYSTORES.equals(folder) ? "PropertyManager" : TYPE_FOLDER, folder);
        getOrCreateChild(TYPE_FOLDER, INCLUDES);
        // the other top-level entries the editor shows: the configuration's own settings, external properties, libraries
        getOrCreateChild(TYPE_FOLDER, "Config");
        getOrCreateChild("ExternalPropertiesConfig", "ExternalProperties");
        getOrCreateChild(TYPE_FOLDER, "JavaLibraries");
        getOrCreateChild(TYPE_FOLDER, "JavaProperties");
        modified = false;
    }

    public MetamergeConfig getMetamergeConfig() {
        return this;
    }

    /** A whole configuration without a name of its own goes by its file. */
    public String getShortName() {
        Object file = getDriverParameter(Context.PROVIDER_URL);
        return super.getShortName().length() == 0 && file != null ? file.toString() : super.getShortName();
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
        // the editor names an item with its folder, as "AssemblyLines/x"
        if (name != null && name.startsWith(folder + "/"))
            name = name.substring(folder.length() + 1);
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
        return DEFAULT_FOLDERS[index] == null ? null : getFolder(DEFAULT_FOLDERS[index]);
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
        if (si == null && getChild("Config") != null)
            si = getChild("Config").getChild("SolutionInterface");
        return si instanceof SolutionInterface ? (SolutionInterface) si : null;
    }

    public BaseConfiguration lookup(Object name) throws NamingException {
        // "namespace:/path" is looked up in that registered namespace
        if (!(name instanceof Name) && String.valueOf(name).indexOf(":/") > 0)
            return (BaseConfiguration) com.ibm.di.config.interfaces.MetamergeConfigFactory.lookup(null, name);
        Name n = parseName(name);
        BaseConfiguration item = this;
        for (int i = 0; i < n.size() && item != null; i++)
            if (n.get(i).length() > 0)
                item = item.getChild(n.get(i));
        if (item == null)
            throw new NameNotFoundException(String.valueOf(name));
        return item;
    }

    public void bind(Object name, Object item) throws NamingException {
        if (lookupOrNull(name) != null)
            throw new NameAlreadyBoundException(String.valueOf(name));
        rebind(name, item);
    }

    private BaseConfiguration lookupOrNull(Object name) {
        try {
            return lookup(name);
        } catch (NamingException e) {
            return null;
        }
    }

    public void rebind(Object name, Object item) {
        Name n = parseName(name);
        BaseConfiguration parent = this;
        for (int i = 0; i < n.size() - 1; i++) {
            BaseConfiguration next = parent.getChild(n.get(i));
            if (next == null) {
                next = createItem(TYPE_FOLDER);
                next.setName(n.get(i));
                parent.addChild(next);
            }
            parent = next;
        }
        BaseConfiguration config = (BaseConfiguration) item;
        config.setName(n.get(n.size() - 1));
        parent.addChild(config);
        // the configuration's listeners (the editor's tree) hear of a bind in a folder by its full name
        if (parent != this)
            fireChange(n, MetamergeConfigChange.BIND);
    }

    public void unbind(Object name) {
        Name n = parseName(name);
        BaseConfiguration parent = lookupOrNull(n.getPrefix(n.size() - 1));
        if (parent != null && parent.removeChild(n.get(n.size() - 1)) != null && parent != this)
            fireChange(n, MetamergeConfigChange.UNBIND);
    }

    public void rename(Object oldName, Object newName) throws NamingException {
        BaseConfiguration item = lookupOrNull(oldName);
        // a plain new name keeps the item in its folder
        Name old = parseName(oldName);
        if (parseName(newName).size() == 1 && old.size() > 1)
            newName = ((Name) old.getPrefix(old.size() - 1).clone()).add(String.valueOf(newName));
        if (item != null) {
            // a name in use is refused before the item is unbound
            if (lookupOrNull(newName) != null)
                throw new NameAlreadyBoundException(String.valueOf(newName));
            unbind(oldName);
            bind(newName, item);
            fireChange(parseName(newName), MetamergeConfigChange.RENAME);
        }
    }

    public Enumeration list(Object folder) {
        BaseConfiguration f = folder == null || folder.toString().length() == 0 ? this : lookupOrNull(folder);
        if (f instanceof MetamergeFolder)
            return ((MetamergeFolder) f).list();
        return new Vector().elements();
    }

    /** Item types by the folder names the editor passes. */
    private static final String[][] FOLDER_TYPES = { { ASSEMBLYLINES, TYPE_ASSEMBLYLINE }, { CONNECTORS, TYPE_CONNECTOR },
        { PARSERS, TYPE_PARSER }, { FUNCTIONS, TYPE_FUNCTION }, { SCRIPTS, TYPE_SCRIPT }, { ATTRIBUTEMAPS, "ALMappingConfig" },
        { EVENTHANDLERS, TYPE_EVENTHANDLER }, { PROPERTYSTORES, TYPE_PROPERTYSTORE }, { INCLUDES, "NamespaceConfig" },
        { "JavaLibraries", "LibraryConfig" }, { "JavaProperties", "PropertyConfig" } };

    /** A new item of the type, or of the type the folder of that name holds; before it is placed it finds this configuration's items (its inheritsFrom "/Connectors/x"). */
    public BaseConfiguration newInstanceOf(String type) {
        for (String[] ft : FOLDER_TYPES)
            if (ft[0].equals(type))
                type = ft[1];
        BaseConfigurationImpl item = (BaseConfigurationImpl) createItem(type);
        item.source = this;
        return item;
    }

    public void initializeConfig() throws Exception {
        for (String folder : FOLDERS)
            for (BaseConfiguration item : getFolder(folder).getChildren())
                item.setupInheritanceChain();
        // the external properties are the file's, as it is now; one that cannot be read keeps the copy held here
        try {
            getExternalProperties().init();
        } catch (RuntimeException e) {
        }
    }

    public void instantiateAllObjects() throws Exception {
        initializeConfig();
    }

    public void commitChanges(OutputStream os) throws Exception {
        commitChanges(os, false);
    }

    /** Writes the configuration as XML to os, or when os is null to the file the driver parameter names (only this clears the modified flag). */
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
            setModified(false);
        }
    }

    public boolean isReadOnly() {
        return false;
    }

    /** A configuration checked out from a server holds its RemoteConfigURL as its provider URL. */
    public boolean isRemote() {
        return getDriverParameter(Context.PROVIDER_URL) instanceof RemoteConfigURL;
    }

    public boolean isCommittable() {
        return driverParameters.get(Context.PROVIDER_URL) instanceof String;
    }

    public Object getDriverParameter(String name) {
        return driverParameters.get(name);
    }

    public void setDriverParameter(String name, Object value) {
        if (value == null)
            driverParameters.remove(name);
        else
            driverParameters.put(name, value);
    }

    public Name addNameComponent(Object name, String component, boolean atFront) throws InvalidNameException {
        Name n = name == null ? new CompositeName() : parseName(name);
        if (atFront)
            n.add(0, component);
        else
            n.add(component);
        return n;
    }

    public BaseConfiguration getDriverParameters() {
        BaseConfiguration parameters = new BaseConfigurationImpl();
        for (java.util.Map.Entry<String, Object> p : driverParameters.entrySet())
            parameters.setParameter(p.getKey(), p.getValue());
        return parameters;
    }

    public void setDriverParameters(BaseConfiguration parameters) {
        driverParameters.clear();
        for (String name : parameters.getParameterNames())
            driverParameters.put(name, parameters.getParameter(name));
    }

    public NamespaceConfig getNamespace(String name) {
        MetamergeFolder includes = getFolder(INCLUDES);
        return includes == null ? null : (NamespaceConfig) includes.getChild(name);
    }

    private transient PropertyStores propertyStores;

    public PropertyStores getTDIProperties() {
        if (propertyStores == null)
            propertyStores = new PropertyStores(this);
        return propertyStores;
    }

    public BaseConfiguration getExternalProperties() {
        return getOrCreateChild("ExternalPropertiesConfig", "ExternalProperties");
    }

    public String[] getNames() {
        return getChildNames().toArray(new String[0]);
    }

    /** The Binding of each top-level entry (folder or item). */
    public Enumeration list() {
        Vector<javax.naming.Binding> bindings = new Vector<javax.naming.Binding>();
        for (BaseConfiguration child : children)
            bindings.add(new javax.naming.Binding(child.getShortName(), child.getClass().getName(), child));
        return bindings.elements();
    }

    public MetamergeFolder createFolder(String name) {
        return (MetamergeFolder) getOrCreateChild(TYPE_FOLDER, name);
    }


}
