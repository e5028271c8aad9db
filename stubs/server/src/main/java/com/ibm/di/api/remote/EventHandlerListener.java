// Stands in for the integration server's remote API interface EventHandlerListener: told of an event handler's events, messages and end.
package com.ibm.di.api.remote;

import com.ibm.di.api.DIException;
import com.ibm.di.entry.Entry;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface EventHandlerListener extends Remote {
    void eventCaptured(Entry entry) throws DIException, RemoteException;
    void eventProcessed(Entry entry) throws DIException, RemoteException;
    void eventHandlerTerminated() throws DIException, RemoteException;
    void messageLogged(String message) throws DIException, RemoteException;
}
