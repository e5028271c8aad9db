// Stands in for the integration server's interface MetamergeConfig: a whole configuration, items bound by name in folders.
package com.ibm.di.config.interfaces;

import java.io.OutputStream;
import java.util.Enumeration;

public interface MetamergeConfig extends BaseConfiguration {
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
    BaseConfiguration lookup(Object name);

    void bind(Object name, Object item);

    void rebind(Object name, Object item);

    void unbind(Object name);

    void rename(Object oldName, Object newName);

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

    String getDriverParameter(String name);

    void setDriverParameter(String name, Object value);
}
