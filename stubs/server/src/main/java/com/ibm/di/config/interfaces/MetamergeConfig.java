// Stands in for the integration server's interface MetamergeConfig: a whole configuration, items bound by name in folders.
package com.ibm.di.config.interfaces;

import javax.naming.NamingException;
import javax.naming.Name;
import java.io.OutputStream;
import java.util.Enumeration;

public interface MetamergeConfig extends MetamergeFolder {
    String ASSEMBLYLINES = "AssemblyLines";
    String CONNECTORS = "Connectors";
    String PARSERS = "Parsers";
    String FUNCTIONS = "Functions";
    String SCRIPTS = "Scripts";
    String ATTRIBUTEMAPS = "AttributeMaps";
    String EVENTHANDLERS = "EventHandlers";
    String PROPERTYSTORES = "PropertyStores";

    /** Folder names by folder index (see getDefaultFolder). */
    String[] FOLDERS = { ASSEMBLYLINES, CONNECTORS, PARSERS, FUNCTIONS, SCRIPTS, ATTRIBUTEMAPS, EVENTHANDLERS, PROPERTYSTORES };

    AssemblyLineConfig getAssemblyLine(String name);

    ConnectorConfig getConnector(String name);

    ParserConfig getParser(String name);

    FunctionConfig getFunction(String name);

    ScriptConfig getScript(String name);

    AttributeMapConfig getAttributeMap(String name);

    EventHandlerConfig getEventHandler(String name);

    PropertyStoreConfig getPropertyStore(String name);

    MetamergeFolder getDefaultFolder(int index);

    MetamergeFolder getFolder(String name);

    String[] getAssemblyLinesNames();

    /** The solution interface item (child "SolutionInterface"), or null. */
    SolutionInterface getSolutionInterface();

    /** Looks up an item by a name path such as "AssemblyLines/name" (a String or javax.naming.Name). */
    BaseConfiguration lookup(Object name) throws NamingException;

    /** Binds the item; a name already bound gives NameAlreadyBoundException. */
    void bind(Object name, Object item) throws NamingException;

    void rebind(Object name, Object item) throws NamingException;

    void unbind(Object name) throws NamingException;

    void rename(Object oldName, Object newName) throws NamingException;

    /** The javax.naming.Binding of each item of a folder. */
    Enumeration list(Object folder);

    BaseConfiguration newInstanceOf(String type);

    void initializeConfig() throws Exception;

    void instantiateAllObjects() throws Exception;

    void commitChanges(OutputStream os) throws Exception;

    void commitChanges(OutputStream os, boolean force) throws Exception;

    boolean isReadOnly();

    boolean isRemote();

    boolean isCommittable();

    Object getDriverParameter(String name);

    void setDriverParameter(String name, Object value);

    /** Index of the Includes folder, whose items are the namespaces the configuration refers to. */
    String INCLUDES = "Includes";

    /** Folder names by the index getDefaultFolder takes; null where no folder. */
    String[] DEFAULT_FOLDERS = { null, ASSEMBLYLINES, CONNECTORS, PARSERS, EVENTHANDLERS, SCRIPTS, "JavaLibraries", "JavaProperties",
        INCLUDES, "Forms", null, null, FUNCTIONS, ATTRIBUTEMAPS, PROPERTYSTORES };

    /** Adds a name component in front of (or after) the name (a new one for null); returns the name. */
    Name addNameComponent(Object name, String component, boolean atFront) throws javax.naming.InvalidNameException;

    /** The driver parameters as an item, each one a parameter. */
    BaseConfiguration getDriverParameters();

    void setDriverParameters(BaseConfiguration parameters);

    /** The namespace of that name from the Includes folder. */
    NamespaceConfig getNamespace(String name);

    /** The property stores of the configuration. */
    com.ibm.di.config.base.PropertyStores getTDIProperties();

    /** The external properties item (child "ExternalProperties"). */
    BaseConfiguration getExternalProperties();


}
