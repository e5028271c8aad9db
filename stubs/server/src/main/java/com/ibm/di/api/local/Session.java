// Stands in for the integration server's local API Session: the configuration instances, event listeners and tombstones of this server.
package com.ibm.di.api.local;

import com.ibm.di.api.DIEvent;
import com.ibm.di.api.DIException;
import com.ibm.di.api.Tombstone;
import com.ibm.di.api.remote.DIEventListener;
import com.ibm.di.api.syslog.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Session {
    private final List<ConfigInstance> configInstances = new ArrayList<ConfigInstance>();
    private final List<Object[]> listeners = new ArrayList<Object[]>();
    private final List<Tombstone> tombstones = new ArrayList<Tombstone>();

    public synchronized ConfigInstance[] getConfigInstances() {
        return configInstances.toArray(new ConfigInstance[0]);
    }

    /**
     * Finds an instance by its id, or by the file name the id ends with.
     */
    public synchronized ConfigInstance getConfigInstance(String id) {
        for (ConfigInstance ci : configInstances) {
            if (ci.getConfigId().equals(id) || LogUtils.getCleanConfigId(ci.getConfigId()).equals(LogUtils.getCleanConfigId(id))) {
                return ci;
            }
        }
        return null;
    }

    public void addConfigInstance(ConfigInstance ci) {
        synchronized (this) {
            configInstances.add(ci);
        }
        fireEvent(new DIEvent("di.ci.start", ci.getConfigId(), ci.getConfigId(), null));
    }

    public void removeConfigInstance(ConfigInstance ci) {
        synchronized (this) {
            configInstances.remove(ci);
        }
        fireEvent(new DIEvent("di.ci.stop", ci.getConfigId(), ci.getConfigId(), null));
    }

    /**
     * Loads the configuration file (relative to the configuration folder) as a new instance.
     */
    public ConfigInstance startConfigInstance(String path) throws DIException {
        ConfigInstance ci = new ConfigInstance(path, ConfigInstance.readConfig(getConfigFile(path)));
        addConfigInstance(ci);
        return ci;
    }

    /**
     * The setting api.config.folder, else the folder of the first configuration loaded.
     */
    public String getConfigFolderPath() {
        String folder = System.getProperty("api.config.folder");
        if (folder == null) {
            ConfigInstance[] cis = getConfigInstances();
            folder = cis.length == 0 ? System.getProperty("user.dir") : new File(cis[0].getConfigId()).getAbsoluteFile().getParent();
        }
        return new File(folder).getAbsolutePath();
    }

    public File getConfigFile(String path) {
        File file = new File(path);
        return file.isAbsolute() ? file : new File(getConfigFolderPath(), path);
    }

    public synchronized void addEventListener(DIEventListener listener, String typeFilter, String idFilter) {
        listeners.add(new Object[] { listener, typeFilter, idFilter });
    }

    public synchronized boolean removeEventListener(DIEventListener listener) {
        for (Iterator<Object[]> i = listeners.iterator(); i.hasNext();) {
            if (i.next()[0].equals(listener)) {
                i.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Hands the event to each listener whose type and id filters match ("*" matches any text); a listener that fails is dropped.
     */
    public void fireEvent(DIEvent event) {
        Object[][] copy;
        synchronized (this) {
            copy = listeners.toArray(new Object[0][]);
        }
        for (Object[] l : copy) {
            if (matches((String) l[1], event.getType()) && matches((String) l[2], event.getId())) {
                try {
                    ((DIEventListener) l[0]).handleEvent(event);
                } catch (Exception e) {
                    removeEventListener((DIEventListener) l[0]);
                }
            }
        }
    }

    private static boolean matches(String filter, String value) {
        return filter == null || (value != null && value.matches(filter.replace(".", "\\.").replace("*", ".*")));
    }

    public synchronized void addTombstone(Tombstone tombstone) {
        tombstones.add(tombstone);
    }

    /**
     * The tombstones of a component of a configuration, of the last given days (all when days is negative).
     */
    public synchronized Tombstone[] getTombstones(String componentName, String configId, int lastDays) {
        List<Tombstone> found = new ArrayList<Tombstone>();
        long since = lastDays < 0 ? 0 : System.currentTimeMillis() - lastDays * 86400000L;
        for (Tombstone t : tombstones) {
            if (t.getComponentName().equals(componentName) && LogUtils.getCleanConfigId(t.getConfigId()).equals(LogUtils.getCleanConfigId(configId))
                    && t.getTombstoneCreateTime().getTime() >= since) {
                found.add(t);
            }
        }
        return found.toArray(new Tombstone[0]);
    }
}
