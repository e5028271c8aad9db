// Stands in for the integration server's remote API interface AssemblyLineListener: told of an assembly line's cycles, messages and end.
package com.ibm.di.api.remote;

import com.ibm.di.api.DIException;
import com.ibm.di.entry.Entry;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface AssemblyLineListener extends Remote {
    void assemblyLineCycleDone(Entry entry) throws DIException, RemoteException;
    void assemblyLineFinished() throws DIException, RemoteException;
    void messageLogged(String message) throws DIException, RemoteException;
}
