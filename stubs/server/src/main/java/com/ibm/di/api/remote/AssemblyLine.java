// Stands in for the integration server's remote API interface AssemblyLine: a running or finished assembly line.
package com.ibm.di.api.remote;

import com.ibm.di.api.DIException;
import com.ibm.di.entry.Entry;
import com.ibm.di.server.TaskStatistics;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface AssemblyLine extends Remote {
    String getName() throws DIException, RemoteException;
    int getUniqueCode() throws DIException, RemoteException;
    boolean isActive() throws DIException, RemoteException;
    Entry getResult() throws DIException, RemoteException;
    TaskStatistics getStatistics() throws DIException, RemoteException;
    void stop() throws DIException, RemoteException;
    void stop(boolean wait) throws DIException, RemoteException;
}
