// Stands in for the integration server's interface BaseConfiguration: a named configuration item with parameters and children.
package com.ibm.di.config.interfaces;

import java.util.List;

import javax.naming.Name;

public interface BaseConfiguration extends java.io.Serializable {
    /** Item types; each is also the XML element name of the item. */
    String TYPE_CONFIG = "MetamergeConfig";
    String TYPE_FOLDER = "Folder";
    String TYPE_ASSEMBLYLINE = "AssemblyLine";
    String TYPE_CONNECTOR = "Connector";
    String TYPE_CONNECTION = "Connection";
    String TYPE_PARSER = "Parser";
    String TYPE_FUNCTION = "Function";
    String TYPE_SCRIPT = "Script";
    String TYPE_ATTRIBUTEMAP = "AttributeMap";
    String TYPE_ATTRIBUTEMAPITEM = "AttributeMapItem";
    String TYPE_EVENTHANDLER = "EventHandler";
    String TYPE_PROPERTYSTORE = "PropertyStore";
    String TYPE_SCHEMA = "Schema";
    String TYPE_SCHEMAITEM = "SchemaItem";
    String TYPE_CONTAINER = "Container";
    String TYPE_OPERATION = "Operation";
    String TYPE_SOLUTIONINTERFACE = "SolutionInterface";
    String TYPE_EXPOSEDPROPERTY = "ExposedProperty";
    String TYPE_ITEM = "Item";

    String getType();

    Name getName();

    String getShortName();

    void setName(String name);

    void setName(Name name);

    BaseConfiguration getParent();

    void setParent(BaseConfiguration parent);

    MetamergeConfig getMetamergeConfig();

    void setMetamergeConfig(MetamergeConfig config);

    Object getParameter(String name);

    void setParameter(String name, Object value);

    boolean hasParameter(String name);

    void removeParameter(String name);

    List<String> getParameterNames();

    String getStringParameter(String name);

    void setStringParameter(String name, String value);

    boolean getBooleanParameter(String name, boolean defaultValue);

    void setBooleanParameter(String name, boolean value);

    int getIntegerParameter(String name, int defaultValue);

    boolean getDebug(boolean defaultValue);

    List<String> getChildNames();

    List<BaseConfiguration> getChildren();

    BaseConfiguration getChild(Object name);

    void addChild(BaseConfiguration child);

    BaseConfiguration removeChild(Object name);

    BaseConfiguration getClone();

    boolean getModified();

    void setModified(boolean modified);

    boolean getEnabled();

    void setEnabled(boolean enabled);

    String getUserComment();

    void setUserComment(String comment);

    String getScript();

    /** The class of a component: parameter "javaclass" of the item, else of its child "Connection". */
    String getJavaClass();

    void setScript(String script);

    String getInheritsFromRef();

    void setInheritsFromRef(String ref);

    BaseConfiguration getInheritsFrom();

    void setupInheritanceChain();

    void addListener(MetamergeConfigChangeListener listener);

    void removeListener(MetamergeConfigChangeListener listener);

    /** Sets up the item after reading: its inheritance chain. */
    void init();

    /** Looks up an item of this item's configuration; a missing one gives NameNotFoundException. */
    BaseConfiguration lookup(String name) throws javax.naming.NamingException;

    /** Flags: 1 the parameter names, 2 the child names, 4 also those inherited. */
    List getKeys(int flags);

    /** Whether the parameter is this item's own, not inherited. */
    boolean isParameterLocal(Object name);

    /** The property a parameter takes its value from, or null. */
    String getParameterPropertySource(String name);

    void setParameterPropertySource(String name, String property);

    /** Sets a parameter whose value is not shown. */
    void setProtectedParameter(Object name, Object value);

    void setFlags(int flags);

    String getNullBehavior();

    void setNullBehavior(String value);

    String getNullBehaviorValue();

    void setNullBehaviorValue(String value);

    String getNullDefinition();

    void setNullDefinition(String value);

    String getNullDefinitionValue();

    void setNullDefinitionValue(String value);

    /** Adds to the list (a new one for null) the names this item and its children inherit from. */
    List getReferences(List refs);

    /** Copies inherited values into this item and its children, except from the namespaces listed. */
    void flatten(List keepNamespaces);

    /** Bindings (relative path, item) of this item and its children that inherit from that name. */
    List search(String name, int from, int to);

    /** The child at a relative path such as "a/b". */
    BaseConfiguration getChildForPath(String path);

    /** The parameter methods for a name given as any object (its string form). */
    Object getParameter(Object name);

    String getStringParameter(Object name);

    void setParameter(Object name, Object value);

    boolean hasParameter(Object name);

    void removeParameter(Object name);

    /** The screens set the reference through a setter taking any object (its string form; null for none). */
    void setInheritsFromRef(Object ref);

    /** Sets the item inherited from and takes over its values. */
    void updateInheritsFrom(String ref);
}
