// Stands in for the integration server's class BaseConfigurationImpl: parameters, ordered children and a name path.
package com.ibm.di.config.base;

import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.AttributeMapItem;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.EventHandlerConfig;
import com.ibm.di.config.interfaces.InheritanceLoopException;
import com.ibm.di.config.interfaces.LinkCriteriaItem;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.di.config.interfaces.SchemaItemConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import javax.naming.CompositeName;
import javax.naming.InvalidNameException;
import javax.naming.Name;

public class BaseConfigurationImpl implements BaseConfiguration {
    private static final long serialVersionUID = 1L;

    protected String type = TYPE_ITEM;
    protected Name name = new CompositeName();
    protected transient BaseConfiguration parent;
    protected transient MetamergeConfig config;
    /** A clone's source configuration, or a new item's (MetamergeConfigImpl.newInstanceOf), which it answers until it is given a parent or a configuration. */
    protected transient MetamergeConfig source;
    protected LinkedHashMap<String, Object> parameters = new LinkedHashMap<String, Object>();
    protected ArrayList<BaseConfiguration> children = new ArrayList<BaseConfiguration>();
    protected boolean modified;
    protected transient List<MetamergeConfigChangeListener> listeners = new ArrayList<MetamergeConfigChangeListener>();
    /** Parameter names copied from the item this one inherits from. */
    protected java.util.Set<String> inherited = new java.util.HashSet<String>();
    protected LinkedHashMap<String, String> propertySources = new LinkedHashMap<String, String>();
    protected java.util.Set<String> protectedNames = new java.util.HashSet<String>();
    protected int flags;

    public BaseConfigurationImpl() {
    }

    public BaseConfigurationImpl(String type) {
        this.type = type;
    }

    /** A new item of the given type (the XML element name). */
    public static BaseConfiguration createItem(String type) {
        if (TYPE_CONFIG.equals(type)) return new MetamergeConfigImpl();
        if (TYPE_FOLDER.equals(type)) return new MetamergeFolderImpl();
        if (TYPE_ASSEMBLYLINE.equals(type)) return new AssemblyLineConfigImpl();
        if (TYPE_CONNECTOR.equals(type)) return new ConnectorConfigImpl();
        if (TYPE_CONNECTION.equals(type)) return new RawConnectorConfigImpl();
        if (TYPE_PARSER.equals(type)) return new ParserConfigImpl();
        if (TYPE_FUNCTION.equals(type)) return new FunctionConfigImpl();
        if (TYPE_SCRIPT.equals(type)) return new ScriptConfigImpl();
        if (TYPE_ATTRIBUTEMAP.equals(type)) return new AttributeMapConfigImpl();
        if (TYPE_ATTRIBUTEMAPITEM.equals(type)) return new AttributeMapItemImpl();
        if (TYPE_EVENTHANDLER.equals(type)) return new EventHandlerConfigImpl();
        if (TYPE_PROPERTYSTORE.equals(type)) return new PropertyStoreConfigImpl();
        if (TYPE_SCHEMA.equals(type)) return new SchemaConfigImpl();
        if (TYPE_SCHEMAITEM.equals(type)) return new SchemaItemConfigImpl();
        if (TYPE_CONTAINER.equals(type)) return new ContainerConfigImpl();
        if (TYPE_OPERATION.equals(type)) return new OperationConfigImpl();
        if (TYPE_SOLUTIONINTERFACE.equals(type)) return new SolutionInterfaceImpl();
        if (TYPE_EXPOSEDPROPERTY.equals(type)) return new ExposedPropertyImpl();
        try {
            // the other item types are named by their interface: type X is made by XImpl
            return (BaseConfiguration) Class.forName("com.ibm.di.config.base." + type + "Impl").getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return new BaseConfigurationImpl(type);
        }
    }

    public String getType() {
        return type;
    }

    public Name getName() {
        return name;
    }

    public String getShortName() {
        return name.size() == 0 ? "" : name.get(name.size() - 1);
    }

    /** An item named by its path ("AssemblyLines/x/DataFlow/y") goes by the last part. */
    protected static String lastPart(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** A placed item named by its path ("AssemblyLines/x/DataFlow/y") goes by the last part; one not placed yet takes the path it is to be bound under ("Connectors/y"). */
    public void setName(String shortName) {
        // a whole configuration's name is its file or server, and naming it so is no change to it
        boolean whole = this instanceof MetamergeConfig;
        if (shortName != null && !whole && parent == null && shortName.indexOf('/') > 0) {
            setName(MetamergeConfigImpl.parseName(shortName));
            setModified(true);
            return;
        }
        if (shortName != null && !whole)
            shortName = lastPart(shortName);
        try {
            if (name.size() > 0)
                name.remove(name.size() - 1);
            name.add(shortName == null ? "" : shortName);
        } catch (InvalidNameException e) {
            throw new IllegalArgumentException(e.toString());
        }
        if (!whole)
            setModified(true);
    }

    public void setName(Name name) {
        this.name = name;
        for (BaseConfiguration child : children)
            child.setName(childName(child.getShortName()));
    }

    protected Name childName(String shortName) {
        try {
            return ((Name) name.clone()).add(shortName);
        } catch (InvalidNameException e) {
            throw new IllegalArgumentException(e.toString());
        }
    }

    public BaseConfiguration getParent() {
        return parent;
    }

    public void setParent(BaseConfiguration parent) {
        this.parent = parent;
    }

    public MetamergeConfig getMetamergeConfig() {
        if (config == null && parent != null)
            return parent.getMetamergeConfig();
        return config != null ? config : source;
    }

    public void setMetamergeConfig(MetamergeConfig config) {
        this.config = config;
        source = null;
    }

    /** A parameter linked to "{property.<name>}" reads the external property <name>, to "{property.<store>:<name>}" property <name> of that property store; null when it is not there. */
    public Object getParameter(String name) {
        String key = linkedProperty(name);
        if (key == null)
            return parameters.get(name);
        String store = key.substring(0, Math.max(0, key.indexOf(':')));
        MetamergeConfig mc = getMetamergeConfig();
        try {
            PropertyStores stores = mc == null ? null : mc.getTDIProperties();
            if (stores != null && stores.getPropertyStoreNames().contains(store))
                return stores.getPropertyStore(store).getProperty(key.substring(store.length() + 1));
        } catch (Exception e) {
            return null;
        }
        return mc == null ? null : mc.getExternalProperties().getParameter(key);
    }

    /** The property of a link "{property.<property>}", else null. */
    private String linkedProperty(String name) {
        String link = propertySources.get(name);
        return link != null && link.startsWith("{property.") && link.endsWith("}") ? link.substring(10, link.length() - 1) : null;
    }

    /** The item's own value, not a linked property's: what is saved and inherited. */
    public Object getOwnParameter(String name) {
        return parameters.get(name);
    }

    public void setParameter(String name, Object value) {
        // one linked to "{property...}" keeps its own value: what a screen writes back into it is the property's, or none
        if (linkedProperty(name) != null)
            return;
        inherited.remove(name);
        if (value == null)
            parameters.remove(name);
        else
            parameters.put(name, value);
        setModified(true);
        fireChange(name, MetamergeConfigChange.MODIFY);
    }

    public boolean hasParameter(String name) {
        return parameters.containsKey(name);
    }

    /** An item that inherits takes the inherited value back, as loading gives it. */
    public void removeParameter(String name) {
        parameters.remove(name);
        propertySources.remove(name);
        setupInheritanceChain();
        setModified(true);
    }

    public List<String> getParameterNames() {
        return new ArrayList<String>(parameters.keySet());
    }

    public String getStringParameter(String name) {
        Object value = getParameter(name);
        return value == null ? null : value.toString();
    }

    public void setStringParameter(String name, String value) {
        setParameter(name, value);
    }

    public boolean getBooleanParameter(String name, boolean defaultValue) {
        String value = getStringParameter(name);
        return value == null ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
    }

    public void setBooleanParameter(String name, boolean value) {
        setParameter(name, String.valueOf(value));
    }

    public int getIntegerParameter(String name, int defaultValue) {
        String value = getStringParameter(name);
        try {
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getDebug(boolean defaultValue) {
        return getBooleanParameter("debug", defaultValue);
    }

    public List<String> getChildNames() {
        List<String> names = new ArrayList<String>();
        for (BaseConfiguration child : children)
            names.add(child.getShortName());
        return names;
    }

    public List<BaseConfiguration> getChildren() {
        return children;
    }

    public BaseConfiguration getChild(Object name) {
        String shortName = lastPart(name instanceof Name ? ((Name) name).get(((Name) name).size() - 1) : String.valueOf(name));
        for (BaseConfiguration child : children)
            if (child.getShortName().equals(shortName))
                return child;
        return null;
    }

    /** Adds or replaces (by short name) a child. */
    public void addChild(BaseConfiguration child) {
        String shortName = child.getShortName();
        child.setName(childName(shortName));
        child.setParent(this);
        for (int i = 0; i < children.size(); i++)
            if (children.get(i).getShortName().equals(shortName)) {
                children.set(i, child);
                setModified(true);
                return;
            }
        children.add(child);
        setModified(true);
        fireChange(shortName, MetamergeConfigChange.ADD);
    }

    public BaseConfiguration removeChild(Object name) {
        BaseConfiguration child = getChild(name);
        if (child != null) {
            children.remove(child);
            setModified(true);
            fireChange(child.getShortName(), MetamergeConfigChange.REMOVE);
        }
        return child;
    }

    /** The child of the given type and short name, created when missing; the part of an item that inherits inherits from "[parent]". */
    protected BaseConfiguration getOrCreateChild(String type, String shortName) {
        BaseConfiguration child = getChild(shortName);
        if (child == null) {
            // made on first use: the item is not changed by that
            child = createItem(type);
            child.setName(childName(shortName));
            child.setParent(this);
            children.add(child);
            String ref = getInheritsFromRef();
            if (ref != null && ref.length() > 0) {
                ((BaseConfigurationImpl) child).parameters.put("inheritsFrom", "[parent]");
                child.setupInheritanceChain();
            }
        }
        return child;
    }

    /** Refuses a name a child goes by already, as a bind refuses a bound name. */
    protected void refuseUsed(Object name) throws javax.naming.NameAlreadyBoundException {
        if (getChild(name) != null)
            throw new javax.naming.NameAlreadyBoundException(String.valueOf(name));
    }

    /** The child of the given type and short name; one that is new is the item's own (it inherits nothing), a change told to the listeners (a schema's attribute, a form's item). */
    protected BaseConfiguration newChild(String type, String shortName) {
        BaseConfiguration child = getChild(shortName);
        if (child == null) {
            child = createItem(type);
            child.setName(shortName);
            addChild(child);
        }
        return child;
    }

    /** A deep copy: parameters and children copied, name path cloned; no parent, so a change does not reach the source. */
    public BaseConfiguration getClone() {
        BaseConfigurationImpl copy = (BaseConfigurationImpl) createItem(type);
        copy.type = type;
        copy.name = (Name) name.clone();
        copy.source = getMetamergeConfig();
        for (java.util.Map.Entry<String, Object> p : parameters.entrySet())
            copy.parameters.put(p.getKey(), p.getValue() instanceof Collection ? new Vector((Collection) p.getValue()) : p.getValue());
        copy.inherited.addAll(inherited);
        copy.propertySources.putAll(propertySources);
        for (BaseConfiguration child : children) {
            BaseConfiguration c = child.getClone();
            c.setParent(copy);
            copy.children.add(c);
        }
        return copy;
    }

    public boolean getModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
        // told up to the whole configuration, whose flag may have been cleared alone
        if (modified && parent != null)
            parent.setModified(true);
        else if (modified && parent == null && config != null && config != this)
            config.setModified(true);
    }

    public boolean getEnabled() {
        return getBooleanParameter("enabled", true);
    }

    public void setEnabled(boolean enabled) {
        setBooleanParameter("enabled", enabled);
    }

    public String getUserComment() {
        return getStringParameter("userComment");
    }

    public void setUserComment(String comment) {
        setParameter("userComment", comment);
    }

    public String getScript() {
        return getStringParameter("script");
    }

    public String getJavaClass() {
        String javaClass = getStringParameter("javaclass");
        BaseConfiguration connection = getChild("Connection");
        // one inherited (a system template's) gives way to the Connection's, whose tab may name another connector's connection
        String connected = connection == null ? null : connection.getStringParameter("javaclass");
        if (connected != null && (javaClass == null || inherited.contains("javaclass")))
            javaClass = connected;
        // else the class of the item it inherits from
        BaseConfiguration from = javaClass == null ? getInheritsFrom() : null;
        return from != null && from != this ? from.getJavaClass() : javaClass;
    }

    public void setScript(String script) {
        setParameter("script", script);
    }

    public String getInheritsFromRef() {
        return getStringParameter("inheritsFrom");
    }

    /** The same reference again is no change: the editor's link criteria would drop their own settings on it. Another drops what the earlier base gave, and the item is told; one that leads back here is refused (InheritanceLoopException), the earlier kept. Once the new base's are in, it is told again with the key "inheritFrom", on which the editor's tabs (Connection, Delta, Reconnect) build their forms again. */
    public void setInheritsFromRef(String ref) {
        String old = getInheritsFromRef();
        if (java.util.Objects.equals(ref, old))
            return;
        putInheritsFromRef(ref);
        try {
            refuseLoop();
        } catch (InheritanceLoopException e) {
            putInheritsFromRef(old);
            throw e;
        }
        forgetInherited();
        // a part made before the item had a base, holding nothing set here, inherits along as one made after it
        if (ref != null && ref.length() > 0)
            for (BaseConfiguration child : children)
                if (!(child instanceof AttributeMapItem || child instanceof SchemaItemConfig || child instanceof LinkCriteriaItem) && child.getInheritsFromRef() == null && child.getParameterNames().isEmpty() && child.getChildren().isEmpty() && ((BaseConfigurationImpl) child).propertySources.isEmpty())
                    ((BaseConfigurationImpl) child).parameters.put("inheritsFrom", "[parent]");
        // told between, as the link criteria table reloads its rows only when their number changes
        setParameter("inheritsFrom", ref);
        setupInheritanceChain();
        fireChange("inheritFrom", MetamergeConfigChange.MODIFY);
    }

    private void putInheritsFromRef(String ref) {
        if (ref == null)
            parameters.remove("inheritsFrom");
        else
            parameters.put("inheritsFrom", ref);
    }

    /** Throws InheritanceLoopException where the bases lead back to an item on the way. */
    protected void refuseLoop() {
        java.util.Set<BaseConfiguration> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<BaseConfiguration, Boolean>());
        for (BaseConfiguration item = this, last = this; item != null; last = item, item = item.getInheritsFrom())
            if (!seen.add(item))
                throw new InheritanceLoopException(getName() + " inherits from itself through " + last.getName());
    }

    /** The library item named by the inheritsFrom parameter, if any; a part (a map, a connection ...) named to an item of another kind (a connector, an event handler) takes that item's part of its name, none where it has none. */
    public BaseConfiguration getInheritsFrom() {
        String ref = getInheritsFromRef();
        // "[parent]": the part of the same name of the item the parent inherits from
        if ("[parent]".equals(ref)) {
            BaseConfiguration from = parent == null ? null : parent.getInheritsFrom();
            return from == null ? null : from.getChild(getShortName());
        }
        BaseConfiguration from = lookupRef(ref);
        if (from != null && !from.getType().equals(getType()) && !(this instanceof ConnectorConfig || this instanceof EventHandlerConfig))
            return from.getChild(getShortName());
        return from;
    }

    /** The item a reference names: "namespace:/path" one of a registered namespace, such as "system"; "@name" (or "@AssemblyLines/x/DataFlow/name") the connector name of this item's assembly line; else one of this configuration. */
    public BaseConfiguration lookupRef(String ref) {
        MetamergeConfig mc = getMetamergeConfig();
        try {
            if (ref != null && ref.startsWith("@")) {
                BaseConfiguration line = parent;
                while (line != null && !(line instanceof AssemblyLineConfig))
                    line = line.getParent();
                return line == null ? null : ((AssemblyLineConfig) line).getConnectorByName(lastPart(ref.substring(1)));
            }
            if (ref != null && ref.indexOf(":/") > 0)
                return (BaseConfiguration) com.ibm.di.config.interfaces.MetamergeConfigFactory.lookup(null, ref);
            return ref == null || ref.length() == 0 || mc == null ? null : mc.lookup(ref);
        } catch (javax.naming.NamingException e) {
            return null;
        }
    }

    /** Copies the parameters this item does not set itself from the item it inherits from; a part it lacks is made to inherit the base's ("[parent]"). */
    public void setupInheritanceChain() {
        refuseLoop();
        BaseConfiguration from = getInheritsFrom();
        if (from != null && from != this) {
            from.setupInheritanceChain();
            for (String p : from.getParameterNames())
                if (!isParameterLocal(p) && !"inheritsFrom".equals(p)) {
                    parameters.put(p, ((BaseConfigurationImpl) from).getOwnParameter(p));
                    inherited.add(p);
                }
            for (BaseConfiguration child : from.getChildren())
                getOrCreateChild(child instanceof AttributeMapItem ? TYPE_ATTRIBUTEMAPITEM : child.getType(), child.getShortName());
        }
        // the parts (connection, maps ...) may inherit too, "[parent]" from the parts of what this item inherits from
        for (BaseConfiguration child : new ArrayList<BaseConfiguration>(children))
            child.setupInheritanceChain();
    }

    public void addListener(MetamergeConfigChangeListener listener) {
        if (listeners == null)
            listeners = new ArrayList<MetamergeConfigChangeListener>();
        listeners.add(listener);
    }

    public void removeListener(MetamergeConfigChangeListener listener) {
        if (listeners != null)
            listeners.remove(listener);
    }

    /** Tells the item's listeners, then those of each item it sits in, each once. */
    protected void fireChange(Object key, int operation) {
        MetamergeConfigChange change = new MetamergeConfigChange(this, key, operation);
        change.setUserObject(changeUserObject(key));
        java.util.Set<MetamergeConfigChangeListener> told = new java.util.HashSet<MetamergeConfigChangeListener>();
        for (BaseConfiguration item = this; item instanceof BaseConfigurationImpl; item = item.getParent())
            if (((BaseConfigurationImpl) item).listeners != null)
                for (MetamergeConfigChangeListener l : new ArrayList<MetamergeConfigChangeListener>(((BaseConfigurationImpl) item).listeners))
                    if (told.add(l))
                        l.configurationChanged(change);
    }

    public void init() {
        setupInheritanceChain();
    }

    public BaseConfiguration lookup(String name) throws javax.naming.NamingException {
        return getMetamergeConfig().lookup((Object) name);
    }

    public List getKeys(int flags) {
        List<String> keys = new ArrayList<String>();
        if ((flags & 1) != 0)
            for (String p : getParameterNames())
                if ((flags & 4) != 0 || !inherited.contains(p))
                    keys.add(p);
        if ((flags & 2) != 0)
            keys.addAll(getChildNames());
        BaseConfiguration from = getInheritsFrom();
        if ((flags & 4) != 0 && from != null && from != this)
            for (Object key : from.getKeys(flags))
                if (!keys.contains(key))
                    keys.add((String) key);
        return keys;
    }

    public boolean isParameterLocal(Object name) {
        return parameters.containsKey(name) && !inherited.contains(name);
    }

    /** Whether a part (a hook, a map item, a schema attribute, a link criteria row) has a parameter besides inheritsFrom, its own or, with inherited, one it inherits. */
    protected static boolean isSet(BaseConfiguration part, boolean inherited) {
        for (String p : part.getParameterNames())
            if (!"inheritsFrom".equals(p) && (inherited || part.isParameterLocal(p)))
                return true;
        return false;
    }

    /** An item held here (nothing to inherit from, or set here), not only inherited; else a parameter: what the editor asks of the items of a map, a schema and link criteria. */
    protected boolean hasOwnItemOrParameter(String name) {
        BaseConfiguration item = getChild(name);
        return item != null ? item.getInheritsFrom() == null || isSet(item, false) : parameters.containsKey(name);
    }

    public String getParameterPropertySource(String name) {
        return propertySources.get(name);
    }

    /** The names of the parameters, then of those linked to a property without a value of their own. */
    public java.util.Set<String> getParameterNamesWithLinks() {
        java.util.Set<String> names = new java.util.LinkedHashSet<String>(getParameterNames());
        names.addAll(propertySources.keySet());
        return names;
    }

    /** A blank property drops the link. */
    public void setParameterPropertySource(String name, String property) {
        if (property == null || property.length() == 0)
            propertySources.remove(name);
        else
            propertySources.put(name, property);
        setModified(true);
    }

    public void setProtectedParameter(Object name, Object value) {
        protectedNames.add(String.valueOf(name));
        setParameter(String.valueOf(name), value);
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getNullBehavior() {
        return getStringParameter("nullBehavior");
    }

    public void setNullBehavior(String value) {
        setParameter("nullBehavior", value);
    }

    public String getNullBehaviorValue() {
        return getStringParameter("nullBehaviorValue");
    }

    public void setNullBehaviorValue(String value) {
        setParameter("nullBehaviorValue", value);
    }

    public String getNullDefinition() {
        return getStringParameter("nullDefinition");
    }

    public void setNullDefinition(String value) {
        setParameter("nullDefinition", value);
    }

    public String getNullDefinitionValue() {
        return getStringParameter("nullDefinitionValue");
    }

    public void setNullDefinitionValue(String value) {
        setParameter("nullDefinitionValue", value);
    }

    public List getReferences(List refs) {
        if (refs == null)
            refs = new ArrayList();
        String ref = getInheritsFromRef();
        // "[parent]" is no item of its own: the parent's reference covers it; "[no inheritance]" (the editor's choosers) names none
        if (ref != null && ref.length() > 0 && !"[parent]".equals(ref) && !"[no inheritance]".equals(ref) && !refs.contains(ref))
            refs.add(ref);
        for (BaseConfiguration child : children)
            child.getReferences(refs);
        return refs;
    }

    /** The parts first, while this item still names its base: dropping its reference drops what they hold of it. */
    public void flatten(List keepNamespaces) {
        String ref = getInheritsFromRef();
        boolean drop = ref != null && ref.length() > 0 && (ref.indexOf(":/") < 0 || !keepNamespaces.contains(ref.substring(0, ref.indexOf(":/"))));
        if (drop)
            setupInheritanceChain();
        for (BaseConfiguration child : children)
            child.flatten(keepNamespaces);
        if (drop) {
            inherited.clear();
            setInheritsFromRef(null);
        }
    }

    public List search(String name, int from, int to) {
        List<javax.naming.Binding> found = new ArrayList<javax.naming.Binding>();
        search(name, "", found);
        return found;
    }

    private void search(String name, String path, List<javax.naming.Binding> found) {
        if (name.equals(getInheritsFromRef()))
            found.add(new javax.naming.Binding(path, this));
        for (BaseConfiguration child : children)
            ((BaseConfigurationImpl) child).search(name, path.length() == 0 ? child.getShortName() : path + "/" + child.getShortName(), found);
    }

    public BaseConfiguration getChildForPath(String path) {
        BaseConfiguration item = this;
        for (String part : path.split("/"))
            if (part.length() > 0 && item != null)
                item = item.getChild(part);
        return item;
    }

    /** What a change event carries besides its key; none for a plain item. */
    protected Object changeUserObject(Object key) {
        return null;
    }

    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        in.defaultReadObject();
        for (BaseConfiguration child : children)
            child.setParent(this);
    }

    public String toString() {
        return getShortName();
    }

    public Object getParameter(Object name) {
        return getParameter(String.valueOf(name));
    }

    public String getStringParameter(Object name) {
        return getStringParameter(String.valueOf(name));
    }

    public void setParameter(Object name, Object value) {
        setParameter(String.valueOf(name), value);
    }

    public boolean hasParameter(Object name) {
        return hasParameter(String.valueOf(name));
    }

    public void removeParameter(Object name) {
        removeParameter(String.valueOf(name));
    }

    public void setInheritsFromRef(Object ref) {
        setInheritsFromRef(ref == null ? null : ref.toString());
    }

    /** Another base: what the earlier one gave goes, the new one's comes in, the item is told (the line's work entry list, the tabs), and the parts that inherit along, each to its own listeners (the tabs' tables). */
    public void updateInheritsFrom(String ref) {
        // the base it has is no change, also named with the leading "/" of the editor's choosers ("/Connectors/x" for "Connectors/x")
        String old = getInheritsFromRef();
        boolean changed = !java.util.Objects.equals(ref == null ? null : ref.replaceFirst("^/", ""), old == null ? null : old.replaceFirst("^/", ""));
        if (!changed) {
            setupInheritanceChain();
            return;
        }
        // sets up the chain and tells the item
        setInheritsFromRef(ref);
        for (BaseConfiguration child : children)
            if ("[parent]".equals(child.getInheritsFromRef()) && ((BaseConfigurationImpl) child).listeners != null)
                for (MetamergeConfigChangeListener l : new ArrayList<MetamergeConfigChangeListener>(((BaseConfigurationImpl) child).listeners))
                    l.configurationChanged(new MetamergeConfigChange(child, "inheritFrom", MetamergeConfigChange.MODIFY));
    }

    /** Drops the parameters copied from the base and, in the parts that inherit along ("[parent]"), theirs and the rows (map and schema items, link criteria) that hold nothing set here; the parts stay, as the open tabs hold them. */
    protected void forgetInherited() {
        for (String p : inherited)
            parameters.remove(p);
        inherited.clear();
        for (BaseConfiguration child : new ArrayList<BaseConfiguration>(children))
            if ("[parent]".equals(child.getInheritsFromRef())) {
                ((BaseConfigurationImpl) child).forgetInherited();
                // a link to a property set here (Parameter Info) holds the row too
                if ((child instanceof AttributeMapItem || child instanceof SchemaItemConfig || child instanceof LinkCriteriaItem) && !isSet(child, false) && ((BaseConfigurationImpl) child).propertySources.isEmpty())
                    children.remove(child);
            }
    }
}
