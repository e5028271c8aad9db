// Stands in for the integration server's local API ConfigInstance: a loaded configuration and the assembly lines it runs.
package com.ibm.di.api.local;

import com.ibm.di.api.APIEngine;
import com.ibm.di.api.DIEvent;
import com.ibm.di.api.DIException;
import com.ibm.di.api.Tombstone;
import com.ibm.di.api.remote.AssemblyLineListener;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;
import com.ibm.di.server.AssemblyLine;
import com.ibm.di.server.RS;
import com.ibm.di.server.TaskCallBlock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.naming.Binding;

public class ConfigInstance {
    private static int lastCode;
    private String configId;
    private MetamergeConfig config;
    private final Map<AssemblyLine, Integer> running = new LinkedHashMap<AssemblyLine, Integer>();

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
        List<String> names = new ArrayList<String>();
        try {
            for (Enumeration e = config.list("AssemblyLines"); e.hasMoreElements();) {
                names.add(((AssemblyLineConfig) ((Binding) e.nextElement()).getObject()).getShortName());
            }
        } catch (Exception e) {
            throw new DIException(e.toString(), e);
        }
        return names.toArray(new String[0]);
    }

    public synchronized AssemblyLine[] getAssemblyLines() {
        return running.keySet().toArray(new AssemblyLine[0]);
    }

    public synchronized int getUniqueCode(AssemblyLine al) {
        Integer code = running.get(al);
        return code == null ? 0 : code.intValue();
    }

    /**
     * Runs the assembly line through the server; its start and end are told as di.al.start and di.al.stop events,
     * its end also to the listener (if any) and as a tombstone.
     */
    public AssemblyLine startAssemblyLine(String name, TaskCallBlock tcb, final AssemblyLineListener listener) throws DIException {
        final String component = name.startsWith("AssemblyLines/") ? name : "AssemblyLines/" + name;
        final AssemblyLine al;
        final Integer code;
        try {
            al = RS.getServerByConfig(config).startAL(component.substring("AssemblyLines/".length()), tcb);
        } catch (Exception e) {
            throw new DIException(e.toString(), e);
        }
        synchronized (ConfigInstance.class) {
            code = Integer.valueOf(++lastCode);
        }
        synchronized (this) {
            running.put(al, code);
        }
        final Date start = new Date();
        APIEngine.getLocalSession().fireEvent(new DIEvent("di.al.start", component, configId, code));
        new Thread() {
            public void run() {
                try {
                    al.join();
                } catch (InterruptedException e) {
                }
                synchronized (ConfigInstance.this) {
                    running.remove(al);
                }
                Object error = al.getStats().getError();
                APIEngine.getLocalSession().addTombstone(new Tombstone(component, configId, start, error == null ? 0 : 1,
                        error == null ? null : error.toString(), null, al.getStats().toString()));
                APIEngine.getLocalSession().fireEvent(new DIEvent("di.al.stop", component, configId, code));
                if (listener != null) {
                    try {
                        listener.assemblyLineFinished();
                    } catch (Exception e) {
                    }
                }
            }
        }.start();
        return al;
    }

    public void stop() {
        for (AssemblyLine al : getAssemblyLines()) {
            al.interrupt();
        }
        APIEngine.getLocalSession().removeConfigInstance(this);
    }

    /**
     * Reads the configuration file again.
     */
    public void reload() throws DIException {
        config = readConfig(new File(config.getDriverParameter("java.naming.provider.url").toString()));
    }

    public static MetamergeConfig readConfig(File file) throws DIException {
        try (InputStream in = new FileInputStream(file)) {
            MetamergeConfig mc = load(in);
            mc.setDriverParameter("java.naming.provider.url", file.getPath());
            return mc;
        } catch (Exception e) {
            throw new DIException(e.toString(), e);
        }
    }

    public static MetamergeConfig newConfig(File file) throws DIException {
        try {
            MetamergeConfig mc = load(null);
            mc.setDriverParameter("java.naming.provider.url", file.getPath());
            return mc;
        } catch (Exception e) {
            throw new DIException(e.toString(), e);
        }
    }

    private static MetamergeConfig load(InputStream in) throws Exception {
        Hashtable env = new Hashtable();
        if (in != null) {
            env.put("java.naming.provider.url", in);
        }
        env.put("com.ibm.di.config.interfaces.driver", "com.ibm.di.config.xml.MetamergeConfigXML");
        return MetamergeConfigFactory.getInstance(env);
    }

    public static void writeConfig(MetamergeConfig config, File file) throws DIException {
        try (OutputStream out = new FileOutputStream(file)) {
            config.commitChanges(out, false);
        } catch (Exception e) {
            throw new DIException(e.toString(), e);
        }
    }
}
