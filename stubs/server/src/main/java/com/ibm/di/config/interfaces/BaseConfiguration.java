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

    void setScript(String script);

    String getInheritsFromRef();

    void setInheritsFromRef(String ref);

    BaseConfiguration getInheritsFrom();

    void setupInheritanceChain();

    void addListener(MetamergeConfigChangeListener listener);

    void removeListener(MetamergeConfigChangeListener listener);
}
