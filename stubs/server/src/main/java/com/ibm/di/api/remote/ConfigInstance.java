// Stands in for the integration server's remote API interface ConfigInstance: a configuration loaded in the server.
package com.ibm.di.api.remote;

import com.ibm.di.api.DIException;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.server.TaskCallBlock;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ConfigInstance extends Remote {
    String getConfigId() throws DIException, RemoteException;
    MetamergeConfig getConfiguration() throws DIException, RemoteException;
    void setConfiguration(MetamergeConfig config) throws DIException, RemoteException;
    String[] getAssemblyLinesNames() throws DIException, RemoteException;
    AssemblyLine[] getAssemblyLines() throws DIException, RemoteException;
    TDIProperties getTDIProperties() throws DIException, RemoteException;
    AssemblyLine startAssemblyLine(String name) throws DIException, RemoteException;
    AssemblyLine startAssemblyLine(String name, TaskCallBlock tcb) throws DIException, RemoteException;
    AssemblyLine startAssemblyLine(String name, TaskCallBlock tcb, AssemblyLineListener listener, boolean debug) throws DIException, RemoteException;
    EventHandler startEventHandler(String name, EventHandlerListener listener, boolean debug, boolean wait) throws DIException, RemoteException;
    void stop() throws DIException, RemoteException;
    void reload() throws DIException, RemoteException;
}
