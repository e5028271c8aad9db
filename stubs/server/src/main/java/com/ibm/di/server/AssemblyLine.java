// Stands in for the integration server's class AssemblyLine: runs the components of an assembly line in order on the work entry.
package com.ibm.di.server;

import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.entry.Entry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AssemblyLine extends Thread implements TaskInterface {
    private RS rs;
    private AssemblyLineConfig config;
    private TaskCallBlock tcb;
    private List<AssemblyLineComponent> components = new ArrayList<AssemblyLineComponent>();
    private TaskStatistics stats = new TaskStatistics();
    private Entry opEntry = new Entry();
    private Entry work;
    private Entry result;
    private boolean initialized;
    private boolean printEntries;

    public AssemblyLine(RS rs, AssemblyLineConfig config, TaskCallBlock tcb) {
        super(config.getShortName());
        this.rs = rs;
        this.config = config;
        this.tcb = tcb == null ? new TaskCallBlock() : tcb;
        opEntry.merge(this.tcb.getOperationInitParams());
        if (this.tcb.getALOperation() != null)
            opEntry.setAttribute("$operation", this.tcb.getALOperation());
    }

    public void setPrintEntries(boolean print) {
        printEntries = print;
    }

    /** Loads and initializes the components in their order. */
    public synchronized void initialize() throws Exception {
        if (initialized)
            return;
        for (BaseConfiguration c : config.getComponents()) {
            if (!c.getEnabled())
                continue;
            AssemblyLineComponent alc = new AssemblyLineComponent(this, c.getShortName(), c, null);
            components.add(alc);
            alc.initialize();
        }
        initialized = true;
    }

    /**
     * One cycle: the work entry starts as a copy of the given entry; an iterator adds its next entry
     * (none left ends the run: null is returned), the other components run on it in order.
     */
    public Entry executeCycle(Entry in) throws Exception {
        initialize();
        work = in == null ? new Entry() : in.clone(in);
        for (AssemblyLineComponent c : components) {
            if (rs.debugger != null && !rs.debugger.step(c.getName(), work, stats))
                return null;
            if (c.isIterator()) {
                Entry next = c.getNext();
                if (next == null)
                    return null;
                stats.add(c.getName(), "get");
                work.merge(next);
            } else {
                c.execute(work);
                stats.add(c.getName(), c.getMode() == null ? "call" : c.getMode());
            }
        }
        result = work;
        // With assemblyline.discardiwe the entry built from the initial work entry is not a result;
        // the components add the results themselves.
        boolean discarded = !hasIterator() && "true".equals(tcb.getProperty("assemblyline.discardiwe"));
        if (tcb.getAccumulatorObject() instanceof Collection && !discarded)
            ((Collection) tcb.getAccumulatorObject()).add(work);
        tcb.setResultEntry(work);
        if (printEntries)
            System.out.println(work);
        if (rs.debugger != null)
            rs.debugger.cycleDone(work);
        return work;
    }

    public Entry executeCycle(Entry in, boolean unused) throws Exception {
        return executeCycle(in);
    }

    public void executeTerminateAL() {
        for (AssemblyLineComponent c : components)
            c.terminate();
        components.clear();
        initialized = false;
    }

    private boolean hasIterator() {
        for (AssemblyLineComponent c : components)
            if (c.isIterator())
                return true;
        return false;
    }

    /** Runs cycles until the iterators end (one cycle without an iterator), the initial work entry feeding the first. */
    public void run() {
        try {
            initialize();
            Entry in = tcb.getInitialWorkEntry();
            do {
                if (executeCycle(in) == null)
                    break;
                in = null;
            } while (hasIterator() && !isInterrupted());
        } catch (Exception | Error e) {
            // a script's error is kept as an exception of the JDK (its text), which a remote client reads without Rhino;
            // an Error (such as a component's missing class) is kept in an exception
            stats.setError(e instanceof org.mozilla.javascript.RhinoException ? new Exception(e.getMessage())
                    : e instanceof Error ? new Exception(e.toString(), e) : (Exception) e);
            rs.logmsg("ERROR", "AssemblyLine " + getName() + ": " + e);
        } finally {
            executeTerminateAL();
        }
    }

    public AssemblyLineConfig getConfig() {
        return config;
    }

    public Object getConfig(String name) {
        return config.getChild(name);
    }

    public TaskCallBlock getTCB() {
        return tcb;
    }

    public TaskStatistics getStats() {
        return stats;
    }

    public Entry getOpEntry() {
        return opEntry;
    }

    public AssemblyLineComponent getConnector(String name) {
        for (AssemblyLineComponent c : components)
            if (c.getName().equals(name))
                return c;
        return null;
    }

    public Entry getWork() {
        return work;
    }

    public Entry getCurrentWork() {
        return work;
    }

    public Entry getResult() {
        return result;
    }

    public RS getServer() {
        return rs;
    }
}
