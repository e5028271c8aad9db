// Stands in for the integration server's class Switchboard: the base of event handlers, a thread that hands each event to an assembly line.
package com.ibm.di.eventhandler;

import com.ibm.di.api.remote.EventHandlerListener;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.EventHandlerConfig;
import com.ibm.di.entry.Entry;
import com.ibm.di.script.ScriptEngine;
import com.ibm.di.server.AssemblyLine;
import com.ibm.di.server.Log;
import com.ibm.di.server.RSInterface;
import com.ibm.di.server.TaskCallBlock;
import com.ibm.di.server.VersionInfoInterface;
import com.ibm.di.util.DebugServer;

public class Switchboard extends Thread implements VersionInfoInterface {
    private RSInterface parent;
    private Log log;
    private EventHandlerConfig configuration;
    private DebugServer debugger;
    private EventHandlerListener listener;
    private ScriptEngine scriptEngine;
    private volatile boolean exitRequested;

    public Switchboard() {
    }

    /** A handler for one event source that works with the settings of the given one. */
    public Switchboard(Switchboard parent) {
        this.parent = parent.parent;
        this.log = parent.log;
        this.configuration = parent.configuration;
    }

    /** A parameter of the handler's connection (where its form puts it; a field left blank there is not set), else of the handler item. */
    public Object getParam(String name) {
        if (configuration == null)
            return null;
        BaseConfiguration connection = configuration.getChild("Connection");
        Object value = connection == null ? null : connection.getParameter(name);
        return value != null && !"".equals(value) ? value : configuration.getParameter(name);
    }

    /**
     * Runs the assembly line named by the parameter assemblyLine with the event as its work entry and
     * copies the result into the event; false when the assembly line failed.
     */
    public boolean dispatchEvent(Entry event) throws Exception {
        if (listener != null)
            listener.eventCaptured(event);
        TaskCallBlock tcb = new TaskCallBlock();
        tcb.setInitialWorkEntry(event);
        AssemblyLine al = parent.startAL((String) getParam("assemblyLine"), tcb);
        al.join();
        if (tcb.getResultEntry() != null)
            event.merge(tcb.getResultEntry());
        if (listener != null)
            listener.eventProcessed(event);
        return al.getStats().getError() == null;
    }

    public void setExitRequested(boolean exitRequested) {
        this.exitRequested = exitRequested;
    }

    public boolean exitRequested() {
        return exitRequested;
    }

    public void threadStarted(Object handler, Object info) {
        logmsg("Event handler started");
    }

    public void threadStopped(Object handler, Object info, Object error) {
        logmsg("Event handler stopped");
    }

    public void close() {
        if (scriptEngine != null)
            scriptEngine.clear();
    }

    public void logmsg(String message) {
        if (log != null)
            log.logmsg(getName() + ": " + message);
        else
            System.out.println(getName() + ": " + message);
    }

    public void logmsg(Exception e) {
        logmsg(e.toString());
    }

    public void debug(String message) {
        if (getDebug())
            logmsg(message);
    }

    /** Detailed log (debug) read as getParam reads: the Connection first. */
    public boolean getDebug() {
        return Boolean.valueOf(String.valueOf(getParam("debug")).trim()).booleanValue();
    }

    public RSInterface getParent() {
        return parent;
    }

    public void setParent(RSInterface parent) {
        this.parent = parent;
    }

    public Log getLog() {
        return log;
    }

    public void setLog(Log log) {
        this.log = log;
    }

    public EventHandlerConfig getConfiguration() {
        return configuration;
    }

    public void setConfiguration(EventHandlerConfig configuration) {
        this.configuration = configuration;
    }

    public DebugServer getDebugger() {
        return debugger;
    }

    public void setDebugger(DebugServer debugger) {
        this.debugger = debugger;
    }

    public EventHandlerListener getEventHandlerListener() {
        return listener;
    }

    public void setEventHandlerListener(EventHandlerListener listener) {
        this.listener = listener;
    }

    public ScriptEngine getScriptEngine() {
        if (scriptEngine == null)
            scriptEngine = new ScriptEngine();
        return scriptEngine;
    }
}
