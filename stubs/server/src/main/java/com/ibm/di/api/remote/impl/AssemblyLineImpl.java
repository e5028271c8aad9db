// Stands in for the integration server's remote AssemblyLine implementation: answers from an assembly line the server runs.
package com.ibm.di.api.remote.impl;

import com.ibm.di.api.DIException;
import com.ibm.di.api.remote.AssemblyLine;
import com.ibm.di.entry.Entry;
import com.ibm.di.server.TaskStatistics;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class AssemblyLineImpl extends UnicastRemoteObject implements AssemblyLine {
    private com.ibm.di.server.AssemblyLine al;
    private int code;

    public AssemblyLineImpl(com.ibm.di.server.AssemblyLine al, int code) throws RemoteException {
        super(0, SessionFactoryImpl.clientSocketFactory(), SessionFactoryImpl.serverSocketFactory());
        this.al = al;
        this.code = code;
    }

    public String getName() throws DIException, RemoteException {
        return "AssemblyLines/" + al.getName();
    }

    public int getUniqueCode() throws DIException, RemoteException {
        return code;
    }

    public boolean isActive() throws DIException, RemoteException {
        return al.isAlive();
    }

    public Entry getResult() throws DIException, RemoteException {
        return al.getResult();
    }

    public TaskStatistics getStatistics() throws DIException, RemoteException {
        return al.getStats();
    }

    public void stop() throws DIException, RemoteException {
        al.interrupt();
    }

    public void stop(boolean wait) throws DIException, RemoteException {
        stop();
        if (wait) {
            try {
                al.join();
            } catch (InterruptedException e) {
                throw new DIException(e.toString(), e);
            }
        }
    }
}
