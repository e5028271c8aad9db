// Stands in for the integration server's local API ConfigInstance: a loaded configuration and the assembly lines it runs.
package com.ibm.di.api.local;

import com.ibm.di.api.APIEngine;
import com.ibm.di.api.DIEvent;
import com.ibm.di.api.DIException;
import com.ibm.di.api.Tombstone;
import com.ibm.di.api.remote.AssemblyLineListener;
import com.ibm.di.api.remote.EventHandlerListener;
import com.ibm.di.api.syslog.LogUtils;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.xml.MetamergeConfigXML;
import com.ibm.di.server.AssemblyLine;
import com.ibm.di.server.RS;
import com.ibm.di.server.TaskCallBlock;
import com.ibm.di.server.TaskStatistics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import javax.naming.Context;

public class ConfigInstance {
    private static int lastCode;
    private String configId;
    private MetamergeConfig config;
    private final Map<Thread, Integer> codes = new WeakHashMap<Thread, Integer>();

    public ConfigInstance(String configId, MetamergeConfig config) {
        this.configId = configId;
        this.config = config;
    }

    public String getConfigId() {
        return configId;
    }

    public MetamergeConfig getConfiguration() {
        return config;
    }

    public void setConfiguration(MetamergeConfig config) {
        this.config = config;
    }

    public String[] getAssemblyLinesNames() throws DIException {
        return config.getAssemblyLinesNames();
    }

    public synchronized AssemblyLine[] getAssemblyLines() {
        List<AssemblyLine> als = new ArrayList<AssemblyLine>();
        for (Thread task : codes.keySet()) {
            if (task instanceof AssemblyLine && task.isAlive()) {
                als.add((AssemblyLine) task);
            }
        }
        return als.toArray(new AssemblyLine[0]);
    }

    public synchronized int getUniqueCode(Thread task) {
        Integer code = codes.get(task);
        return code == null ? 0 : code.intValue();
    }

    /**
     * Runs the assembly line through the server; its end is also told to the listener (if any).
     */
    public AssemblyLine startAssemblyLine(String name, TaskCallBlock tcb, final AssemblyLineListener listener) throws DIException {
        try {
            AssemblyLine al = RS.getServerByConfig(config).startAL(shortName(name), tcb);
            // the listener (the editor's task window) is told the run's statistics and its last work entry
            watch(al, "AssemblyLines/" + shortName(name), "di.al", listener == null ? null : () -> {
                listener.messageLogged(al.getStats().getMsg() + "\n" + al.getResult() + "\n");
                listener.assemblyLineFinished();
            });
            return al;
        } catch (Exception e) {
            throw new DIException(e.toString(), e);
        }
    }

    /**
     * Runs the event handler through the server; its end is also told to the listener (if any).
     */
    public Thread startEventHandler(String name, final EventHandlerListener listener) throws DIException {
        try {
            Thread eh = RS.getServerByConfig(config).startEH(shortName(name));
            watch(eh, "EventHandlers/" + shortName(name), "di.eh", listener == null ? null : () -> listener.eventHandlerTerminated());
            return eh;
        } catch (Exception e) {
            throw new DIException(e.toString(), e);
        }
    }

    private static String shortName(String name) {
        return name.substring(name.indexOf('/') + 1);
    }

    private interface Finished {
        void run() throws Exception;
    }

    /**
     * Gives the task its unique code and tells its start and end as <prefix>.start and <prefix>.stop events; its end
     * is also kept as a tombstone.
     */
    private void watch(final Thread task, final String component, final String prefix, final Finished finished) {
        final Integer code;
        synchronized (ConfigInstance.class) {
            code = Integer.valueOf(++lastCode);
        }
        synchronized (this) {
            codes.put(task, code);
        }
        final Date start = new Date();
        APIEngine.getLocalSession().fireEvent(new DIEvent(prefix + ".start", component, configId, code));
        new Thread() {
            public void run() {
                try {
                    task.join();
                } catch (InterruptedException e) {
                }
                TaskStatistics stats = task instanceof AssemblyLine ? ((AssemblyLine) task).getStats() : null;
                Exception error = stats == null ? null : stats.getError();
                APIEngine.getLocalSession().addTombstone(new Tombstone(component, configId, start, error == null ? 0 : 1,
                        error == null ? null : error.toString(), null, stats));
                if (stats != null) {
                    writeLog(component, start, stats);
                }
                APIEngine.getLocalSession().fireEvent(new DIEvent(prefix + ".stop", component, configId, code));
                if (finished != null) {
                    try {
                        finished.run();
                    } catch (Exception e) {
                    }
                }
            }
        }.start();
    }

    /** Writes the assembly line run's log file <api.log.folder>/<config>/<assembly line>/<start time>.log, which SystemLog reads. */
    private void writeLog(String component, Date start, TaskStatistics stats) {
        File folder = new File(new File(System.getProperty("api.log.folder", "logs"), LogUtils.getCleanConfigId(configId)),
                shortName(component));
        folder.mkdirs();
        try (java.io.Writer log = new java.io.FileWriter(new File(folder, new java.text.SimpleDateFormat("yyyyMMddHHmmssSSS").format(start) + ".log"))) {
            log.write("started " + start + "\nended " + new Date() + "\n" + stats.getMsg() + "\n");
        } catch (java.io.IOException e) {
        }
    }

    public void stop() {
        Thread[] tasks;
        synchronized (this) {
            tasks = codes.keySet().toArray(new Thread[0]);
        }
        for (Thread task : tasks) {
            task.interrupt();
        }
        APIEngine.getLocalSession().removeConfigInstance(this);
    }

    /**
     * Reads the configuration file again.
     */
    public void reload() throws DIException {
        config = readConfig(new File((String) config.getDriverParameter(Context.PROVIDER_URL)));
    }

    public static MetamergeConfig readConfig(File file) throws DIException {
        try {
            Hashtable env = new Hashtable();
            env.put(Context.PROVIDER_URL, file.getPath());
            return new MetamergeConfigXML(env);
        } catch (Exception e) {
            throw new DIException(e.toString(), e);
        }
    }

    public static MetamergeConfig newConfig(File file) {
        MetamergeConfig mc = new MetamergeConfigXML();
        mc.setDriverParameter(Context.PROVIDER_URL, file.getPath());
        return mc;
    }

    public static void writeConfig(MetamergeConfig config, File file) throws DIException {
        try (OutputStream out = new FileOutputStream(file)) {
            config.commitChanges(out, false);
        } catch (Exception e) {
            throw new DIException(e.toString(), e);
        }
    }
}
