// Stands in for the integration server's class TaskCallBlock: the call parameters of an assembly line run.
package com.ibm.di.server;

import com.ibm.di.entry.Entry;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

public class TaskCallBlock extends Entry {
    private static final long serialVersionUID = 1L;

    private String assemblyLineName;
    private Entry alSettings = new Entry();
    private LinkedHashMap<String, Entry> connectorParameters = new LinkedHashMap<String, Entry>();
    private Entry initialWorkEntry;
    private Entry resultEntry;
    private Object accumulator;
    private String runMode;

    public TaskCallBlock() {
    }

    public String getAssemblyLineName() {
        return assemblyLineName;
    }

    public void setAssemblyLineName(String name) {
        assemblyLineName = name;
    }

    public Entry getALSettings() {
        return alSettings;
    }

    public Object getALSetting(String name) {
        return alSettings.getObject(name);
    }

    public void setALSetting(String name, Object value) {
        alSettings.setAttribute(name, value);
    }

    public void setALSetting(String name, Hashtable value) {
        alSettings.setAttribute(name, (Object) value);
    }

    public Map<String, Entry> getConnectorParameters() {
        return connectorParameters;
    }

    public Entry getConnectorParameters(String connector) {
        return connectorParameters.get(connector);
    }

    public void setConnectorParameter(String connector, String param, Object value) {
        Entry e = connectorParameters.get(connector);
        if (e == null)
            connectorParameters.put(connector, e = new Entry());
        e.setAttribute(param, value);
    }

    public void setConnectorParameter(String connector, String param, String value, boolean ignored) {
        setConnectorParameter(connector, param, value);
    }

    public Entry getInitialWorkEntry() {
        return initialWorkEntry;
    }

    public void setInitialWorkEntry(Entry e) {
        initialWorkEntry = e;
    }

    public Entry getResultEntry() {
        return resultEntry;
    }

    public void setResultEntry(Entry e) {
        resultEntry = e;
    }

    public Object getAccumulatorObject() {
        return accumulator;
    }

    public void setAccumulatorObject(Object accumulator) {
        this.accumulator = accumulator;
    }

    public String getRunMode() {
        return runMode;
    }

    public void setRunMode(String mode) {
        runMode = mode;
    }
}
