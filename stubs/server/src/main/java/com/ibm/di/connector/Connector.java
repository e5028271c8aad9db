// Stands in for the integration server's class Connector: the base of connectors, holding name, modes, parameters and log.
package com.ibm.di.connector;

import com.ibm.di.config.base.ConnectorConfigImpl;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.entry.Entry;
import com.ibm.di.server.Log;
import com.ibm.di.server.SearchCriteria;
import com.ibm.di.server.Version;
import com.ibm.di.server.VersionInfoInterface;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

public class Connector implements ConnectorInterface, VersionInfoInterface {
    public static final String MODE_ITERATOR = "Iterator";
    public static final String MODE_ADDONLY = "AddOnly";
    public static final String MODE_UPDATE = "Update";
    public static final String MODE_DELETE = "Delete";
    public static final String MODE_LOOKUP = "Lookup";
    public static final String MODE_CALLREPLY = "CallReply";
    public static final String MODE_SERVER = "Server";
    public static final String[] ALL_MODES = { MODE_ITERATOR, MODE_ADDONLY, MODE_UPDATE, MODE_DELETE, MODE_LOOKUP, MODE_CALLREPLY, MODE_SERVER };

    protected Log myLog = new Log("Connector");
    private String name;
    private String[] modes = ALL_MODES;
    private BaseConfiguration configuration;
    private Object context;
    private Entry pushbackEntry;
    private Vector<Entry> findEntries = new Vector<Entry>();
    private ConnectorInterface serverConnector;

    public Connector() {
    }

    public static Vector allModes() {
        return new Vector<String>(Arrays.asList(ALL_MODES));
    }

    public Vector getModes() {
        return new Vector<String>(Arrays.asList(modes));
    }

    public Vector getModes(ConnectorConfig config) {
        return getModes();
    }

    public void setModes(String[] modes) {
        this.modes = modes;
    }

    public void initialize(Object o) throws Exception {
        if (o instanceof BaseConfiguration)
            setConfiguration((BaseConfiguration) o);
    }

    public void terminate() throws Exception {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        myLog = new Log(name);
    }

    public BaseConfiguration getConfiguration() {
        if (configuration == null)
            configuration = new ConnectorConfigImpl();
        return configuration;
    }

    public void setConfiguration(BaseConfiguration config) {
        configuration = config;
    }

    private BaseConfiguration connection() {
        BaseConfiguration config = getConfiguration();
        return config instanceof ConnectorConfig ? ((ConnectorConfig) config).getConnectionConfig() : config;
    }

    /** A parameter of the connection, else of the connector item. */
    public String getParam(String name) {
        String value = connection().getStringParameter(name);
        return value != null ? value : getConfiguration().getStringParameter(name);
    }

    public void setParam(String name, String value) {
        connection().setParameter(name, value);
    }

    public Log getLog() {
        return myLog;
    }

    public void setLog(Log log) {
        myLog = log;
    }

    public Object getContext() {
        return context;
    }

    public void setContext(Object context) {
        this.context = context;
    }

    public boolean debugMode() {
        return myLog.getDebug() || "true".equalsIgnoreCase(getParam("debug"));
    }

    public void debug(String msg) {
        if (debugMode())
            myLog.logmsg("DEBUG", msg);
    }

    public void logmsg(String msg) {
        myLog.logmsg(msg);
    }

    public void logError(String msg) {
        myLog.logerror(msg);
    }

    public String readFile(String fileName) throws Exception {
        return new String(Files.readAllBytes(new File(fileName).toPath()), StandardCharsets.UTF_8);
    }

    public void pushback(Entry entry) {
        pushbackEntry = entry;
    }

    /** The entry pushed back, once. */
    public Entry getPushbackEntry() {
        Entry e = pushbackEntry;
        pushbackEntry = null;
        return e;
    }

    /** Extra entries that a lookup found besides the one it returned. */
    public void addFindEntry(Entry entry) {
        findEntries.add(entry);
    }

    public Vector<Entry> getFindEntries() {
        return findEntries;
    }

    public void clearFindEntries() {
        findEntries.clear();
    }

    public void selectEntries() throws Exception {
    }

    public Entry getNextEntry() throws Exception {
        return null;
    }

    public void putEntry(Entry entry) throws Exception {
        throw new Exception("putEntry is not supported by " + getClass().getName());
    }

    public void modEntry(Entry entry, SearchCriteria search) throws Exception {
        throw new Exception("modEntry is not supported by " + getClass().getName());
    }

    public void deleteEntry(Entry entry, SearchCriteria search) throws Exception {
        throw new Exception("deleteEntry is not supported by " + getClass().getName());
    }

    public Entry findEntry(SearchCriteria search) throws Exception {
        throw new Exception("findEntry is not supported by " + getClass().getName());
    }

    public ConnectorInterface getNextClient() throws Exception {
        return null;
    }

    public void replyEntry(Entry entry) throws Exception {
    }

    public ConnectorInterface getServerConnector() {
        return serverConnector;
    }

    public void setServerConnector(ConnectorInterface server) {
        serverConnector = server;
    }

    public Object querySchema(Object o) throws Exception {
        return null;
    }

    public Object queryOperations(Object o) throws Exception {
        return null;
    }

    public boolean isDeltaSupported() {
        return false;
    }

    public String getVersion() {
        return Version.version();
    }
}
