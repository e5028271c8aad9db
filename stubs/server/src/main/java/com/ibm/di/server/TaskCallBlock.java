// Stands in for the integration server's class TaskCallBlock: the call parameters of an assembly line run.
package com.ibm.di.server;

import com.ibm.di.entry.Entry;

import java.util.Hashtable;

public class TaskCallBlock extends Entry {
    private static final long serialVersionUID = 1L;

    private String assemblyLineName;
    private Entry alSettings = new Entry();
    private Entry connectorParameters = new Entry();
    private Entry initialWorkEntry;
    private Entry resultEntry;
    private Object accumulator;
    private String runMode;
    private String alOperation;
    private Entry operationInitParams;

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

    /** An entry with one attribute per connector name, whose value is that connector's parameter entry. */
    public Entry getConnectorParameters() {
        return connectorParameters;
    }

    public Entry getConnectorParameters(String connector) {
        return (Entry) connectorParameters.getObject(connector);
    }

    public void setConnectorParameter(String connector, String param, Object value) {
        Entry e = getConnectorParameters(connector);
        if (e == null)
            connectorParameters.setAttribute(connector, e = new Entry());
        e.setAttribute(param, value);
    }

    public void setConnectorParameter(String connector, String param, Object value, boolean ignored) {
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

    public String getALOperation() {
        return alOperation;
    }

    /** The operation of the assembly line to run ($operation of its op-entry). */
    public void setALOperation(String operation) {
        alOperation = operation;
    }

    public Entry getOperationInitParams() {
        return operationInitParams;
    }

    /** The parameters of the operation, put in the assembly line's op-entry. */
    public void setOperationInitParams(Entry params) {
        operationInitParams = params;
    }

    public String getRunMode() {
        return runMode;
    }

    public void setRunMode(String mode) {
        runMode = mode;
    }
}
