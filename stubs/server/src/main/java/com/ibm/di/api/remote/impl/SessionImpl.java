// Stands in for the integration server's remote session: answers the remote API from this server's local session. Its RMI stub is SessionImpl_Stub.
package com.ibm.di.api.remote.impl;

import com.ibm.di.api.APIEngine;
import com.ibm.di.api.DIEvent;
import com.ibm.di.api.DIException;
import com.ibm.di.api.exceptions.ConfigurationExistsException;
import com.ibm.di.api.local.Session;
import com.ibm.di.api.remote.AssemblyLine;
import com.ibm.di.api.remote.ConfigInstance;
import com.ibm.di.api.remote.DIEventListener;
import com.ibm.di.api.remote.LogListener;
import com.ibm.di.api.remote.SecurityRegistry;
import com.ibm.di.api.remote.ServerInfo;
import com.ibm.di.api.remote.SystemLog;
import com.ibm.di.api.remote.SystemQueue;
import com.ibm.di.api.remote.TombstoneManager;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.server.RS;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SessionImpl extends UnicastRemoteObject implements com.ibm.di.api.remote.Session {
    private static final Set<String> checkedOut = new HashSet<String>();

    public SessionImpl() throws RemoteException {
        super(0, SessionFactoryImpl.clientSocketFactory(), SessionFactoryImpl.serverSocketFactory());
    }

    private Session local() {
        return APIEngine.getLocalSession();
    }

    public void addEventListener(DIEventListener listener, String sourceName, String className) throws DIException, RemoteException {
        local().addEventListener(listener, sourceName, className);
    }

    public boolean removeEventListener(DIEventListener listener) throws DIException, RemoteException {
        return local().removeEventListener(listener);
    }

    public void sendCustomNotification(String sourceName, String className, Object details) throws DIException, RemoteException {
        local().fireEvent(new DIEvent(sourceName, className, null, details));
    }

    public MetamergeConfig checkOutConfiguration(String name) throws DIException, RemoteException {
        synchronized (checkedOut) {
            if (checkedOut.contains(name)) {
                throw new DIException("Configuration is checked out: " + name);
            }
            MetamergeConfig config = com.ibm.di.api.local.ConfigInstance.readConfig(local().getConfigFile(name));
            checkedOut.add(name);
            return config;
        }
    }

    public MetamergeConfig checkOutConfiguration(String name, String version) throws DIException, RemoteException {
        return checkOutConfiguration(name);
    }

    public ConfigInstance checkOutConfigurationAndLoad(String name) throws DIException, RemoteException {
        MetamergeConfig config = checkOutConfiguration(name);
        com.ibm.di.api.local.ConfigInstance ci = new com.ibm.di.api.local.ConfigInstance(name, config);
        local().addConfigInstance(ci);
        return ConfigInstanceImpl.of(ci);
    }

    public ConfigInstance checkOutConfigurationAndLoad(String name, String version) throws DIException, RemoteException {
        return checkOutConfigurationAndLoad(name);
    }

    public void checkInAndLeaveCheckedOut(MetamergeConfig config, String name) throws DIException, RemoteException {
        com.ibm.di.api.local.ConfigInstance.writeConfig(config, local().getConfigFile(name));
    }

    public void checkInConfiguration(MetamergeConfig config, String name) throws DIException, RemoteException {
        checkInAndLeaveCheckedOut(config, name);
        releaseConfigurationLock(name);
    }

    public void checkInConfiguration(MetamergeConfig config, String name, boolean copyInput) throws DIException, RemoteException {
        checkInConfiguration(config, name);
    }

    public boolean isConfigurationCheckedOut(String name) throws DIException, RemoteException {
        synchronized (checkedOut) {
            return checkedOut.contains(name);
        }
    }

    public boolean releaseConfigurationLock(String name) throws DIException, RemoteException {
        synchronized (checkedOut) {
            return checkedOut.remove(name);
        }
    }

    public boolean undoCheckOut(String name) throws DIException, RemoteException {
        return releaseConfigurationLock(name);
    }

    public ConfigInstance createNewConfigInstance(String metamergePath) throws DIException, RemoteException {
        return startConfigInstance(metamergePath);
    }

    public ConfigInstance createNewConfigInstance(String metamergePath, String userFriendlyName) throws DIException, RemoteException {
        return startConfigInstance(metamergePath);
    }

    /**
     * Writes a new empty configuration file; an existing file is only replaced when overwrite is true.
     */
    public MetamergeConfig createNewConfiguration(String path, boolean overwrite) throws DIException, RemoteException {
        File file = local().getConfigFile(path);
        if (file.exists() && !overwrite) {
            throw new ConfigurationExistsException(path);
        }
        MetamergeConfig config = com.ibm.di.api.local.ConfigInstance.newConfig(file);
        com.ibm.di.api.local.ConfigInstance.writeConfig(config, file);
        return config;
    }

    public ConfigInstance createNewConfigurationAndLoad(String path, boolean overwrite) throws DIException, RemoteException {
        createNewConfiguration(path, overwrite);
        return checkOutConfigurationAndLoad(path);
    }

    public void deleteConfiguration(String name) throws DIException, RemoteException {
        if (!local().getConfigFile(name).delete()) {
            throw new DIException("Cannot delete " + name);
        }
    }

    public AssemblyLine[] getAssemblyLines() throws DIException, RemoteException {
        ArrayList<AssemblyLine> all = new ArrayList<AssemblyLine>();
        for (com.ibm.di.api.local.ConfigInstance ci : local().getConfigInstances()) {
            for (AssemblyLine al : ConfigInstanceImpl.of(ci).getAssemblyLines()) {
                all.add(al);
            }
        }
        return all.toArray(new AssemblyLine[0]);
    }

    public String getConfigFolderPath() throws RemoteException {
        return local().getConfigFolderPath();
    }

    public ConfigInstance getConfigInstance(String name) throws DIException, RemoteException {
        com.ibm.di.api.local.ConfigInstance ci = local().getConfigInstance(name);
        return ci == null ? null : ConfigInstanceImpl.of(ci);
    }

    public ConfigInstance[] getConfigInstances() throws DIException, RemoteException {
        com.ibm.di.api.local.ConfigInstance[] cis = local().getConfigInstances();
        ConfigInstance[] result = new ConfigInstance[cis.length];
        for (int i = 0; i < cis.length; i++) {
            result[i] = ConfigInstanceImpl.of(cis[i]);
        }
        return result;
    }

    public String getJavaProperty(String s) throws DIException, RemoteException {
        return System.getProperty(s);
    }

    public SecurityRegistry getSecurityRegistry() throws DIException, RemoteException {
        return null;
    }

    public SystemQueue getSystemQueue() throws DIException, RemoteException {
        return null;
    }

    public ServerInfo getServerInfo() throws DIException, RemoteException {
        return new ServerInfoImpl();
    }

    public SystemLog getSystemLog() throws DIException, RemoteException {
        return new SystemLogImpl();
    }

    public TombstoneManager getTombstoneManager() throws DIException, RemoteException {
        return new TombstoneManagerImpl();
    }

    public Object invokeCustom(String targetClassQualifiedName, String methodName, Object[] inputArgs) throws DIException, RemoteException {
        return invokeCustom(targetClassQualifiedName, methodName, inputArgs, null);
    }

    /**
     * This server runs no custom calls.
     */
    public Object invokeCustom(String targetClassQualifiedName, String methodName, Object[] inputArgs, String[] typeSignatures) throws DIException, RemoteException {
        // The server's own session calls the named method of the named class with the given
        // arguments and returns its result, whereas this one fails on every call.
        throw new DIException("Custom calls are not run by this server: " + targetClassQualifiedName + "." + methodName);
    }

    public boolean isSSLon() throws DIException, RemoteException {
        return SessionFactoryImpl.isSSLon();
    }

    /**
     * The configuration files (*.xml) in the configuration folder.
     */
    public ArrayList listAllConfigurations() throws DIException, RemoteException {
        return listConfigurations("");
    }

    public ArrayList listConfigurations(String directoryPath) throws DIException, RemoteException {
        ArrayList<String> result = new ArrayList<String>();
        for (File file : listFiles(directoryPath)) {
            if (file.isFile() && file.getName().endsWith(".xml")) {
                result.add(file.getName());
            }
        }
        return result;
    }

    public ArrayList listFolders(String parentFolderPath) throws DIException, RemoteException {
        ArrayList<String> result = new ArrayList<String>();
        for (File file : listFiles(parentFolderPath)) {
            if (file.isDirectory()) {
                result.add(file.getName());
            }
        }
        return result;
    }

    private File[] listFiles(String path) {
        File[] files = local().getConfigFile(path == null ? "" : path).listFiles();
        return files == null ? new File[0] : files;
    }

    public void shutDownServer() throws DIException, RemoteException {
        shutDownServer(0);
    }

    public void shutDownServer(int delay, boolean freshCheck) throws DIException, RemoteException {
        shutDownServer(delay);
    }

    /**
     * Stops the server after the delay (seconds), on its own thread so that this call can return.
     */
    public void shutDownServer(final int delay) throws DIException, RemoteException {
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(delay * 1000L + 500);
                } catch (InterruptedException e) {
                }
                if (RS.gRS != null) {
                    RS.gRS.shutdownServer();
                }
                System.exit(0);
            }
        }.start();
    }

    public ConfigInstance startConfigInstance(String checkedOutMetamergePathName) throws DIException, RemoteException {
        return ConfigInstanceImpl.of(local().startConfigInstance(checkedOutMetamergePathName));
    }

    public ConfigInstance startConfigInstance(String checkedOutMetamergePathName, boolean startSchedule, String username) throws DIException, RemoteException {
        return startConfigInstance(checkedOutMetamergePathName);
    }

    public ConfigInstance startConfigInstance(String checkedOutMetamergePathName, boolean startSchedule, String username, String asTempHiveConnectionUrl, String overrideOutputFilesPath) throws DIException, RemoteException {
        return startConfigInstance(checkedOutMetamergePathName);
    }

    public ConfigInstance startConfigInstance(String checkedOutMetamergePathName, boolean startSchedule, String username, String asTempHiveConnectionUrl, String overrideOutputFilesPath, LogListener logListener) throws DIException, RemoteException {
        return startConfigInstance(checkedOutMetamergePathName);
    }

    public ConfigInstance startTempConfigInstance(String checkedOutMetamergePathName, boolean startSchedule, String username, String asTempHiveConnectionUrl) throws DIException, RemoteException {
        return startConfigInstance(checkedOutMetamergePathName);
    }

    public ConfigInstance startTempConfigInstance(String checkedOutMetamergePathName, boolean startSchedule, String username, String asTempHiveConnectionUrl, LogListener logListener) throws DIException, RemoteException {
        return startConfigInstance(checkedOutMetamergePathName);
    }
}
