// Stands in for the integration server's remote ConfigInstance implementation: answers from a local configuration instance.
package com.ibm.di.api.remote.impl;

import com.ibm.di.api.DIException;
import com.ibm.di.api.remote.AssemblyLine;
import com.ibm.di.api.remote.AssemblyLineListener;
import com.ibm.di.api.remote.ConfigInstance;
import com.ibm.di.api.remote.EventHandler;
import com.ibm.di.api.remote.EventHandlerListener;
import com.ibm.di.api.remote.TDIProperties;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.server.TaskCallBlock;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

public class ConfigInstanceImpl extends UnicastRemoteObject implements ConfigInstance {
    private static final Map<com.ibm.di.api.local.ConfigInstance, ConfigInstanceImpl> exported = new HashMap<com.ibm.di.api.local.ConfigInstance, ConfigInstanceImpl>();
    private com.ibm.di.api.local.ConfigInstance local;
    private TDIPropertiesImpl properties;

    private ConfigInstanceImpl(com.ibm.di.api.local.ConfigInstance local) throws RemoteException {
        super(0, SessionFactoryImpl.clientSocketFactory(), SessionFactoryImpl.serverSocketFactory());
        this.local = local;
    }

    /**
     * The one remote object of a local instance.
     */
    public static synchronized ConfigInstanceImpl of(com.ibm.di.api.local.ConfigInstance local) throws RemoteException {
        ConfigInstanceImpl ci = exported.get(local);
        if (ci == null) {
            ci = new ConfigInstanceImpl(local);
            exported.put(local, ci);
        }
        return ci;
    }

    public String getConfigId() throws DIException, RemoteException {
        return local.getConfigId();
    }

    public MetamergeConfig getConfiguration() throws DIException, RemoteException {
        return local.getConfiguration();
    }

    public void setConfiguration(MetamergeConfig config) throws DIException, RemoteException {
        local.setConfiguration(config);
    }

    public String[] getAssemblyLinesNames() throws DIException, RemoteException {
        return local.getAssemblyLinesNames();
    }

    public AssemblyLine[] getAssemblyLines() throws DIException, RemoteException {
        com.ibm.di.server.AssemblyLine[] running = local.getAssemblyLines();
        AssemblyLine[] result = new AssemblyLine[running.length];
        for (int i = 0; i < running.length; i++) {
            result[i] = new AssemblyLineImpl(running[i], local.getUniqueCode(running[i]));
        }
        return result;
    }

    public synchronized TDIProperties getTDIProperties() throws DIException, RemoteException {
        if (properties == null) {
            properties = new TDIPropertiesImpl(local);
        }
        return properties;
    }

    public AssemblyLine startAssemblyLine(String name) throws DIException, RemoteException {
        return startAssemblyLine(name, null, null, false);
    }

    public AssemblyLine startAssemblyLine(String name, TaskCallBlock tcb) throws DIException, RemoteException {
        return startAssemblyLine(name, tcb, null, false);
    }

    public AssemblyLine startAssemblyLine(String name, TaskCallBlock tcb, AssemblyLineListener listener, boolean debug) throws DIException, RemoteException {
        com.ibm.di.server.AssemblyLine al = local.startAssemblyLine(name, tcb, listener);
        return new AssemblyLineImpl(al, local.getUniqueCode(al));
    }

    public EventHandler startEventHandler(String name, EventHandlerListener listener, boolean debug, boolean wait) throws DIException, RemoteException {
        Thread eh = local.startEventHandler(name, listener);
        return new EventHandlerImpl(eh, local.getUniqueCode(eh));
    }

    public void stop() throws DIException, RemoteException {
        local.stop();
        synchronized (ConfigInstanceImpl.class) {
            exported.remove(local);
        }
    }

    public void reload() throws DIException, RemoteException {
        local.reload();
    }
}
