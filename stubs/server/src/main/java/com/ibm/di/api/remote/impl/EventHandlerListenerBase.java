// Stands in for the integration server's EventHandlerListenerBase: exports a client's event handler listener so the server can call it back.
package com.ibm.di.api.remote.impl;

import com.ibm.di.api.DIException;
import com.ibm.di.api.remote.EventHandlerListener;
import com.ibm.di.entry.Entry;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class EventHandlerListenerBase extends UnicastRemoteObject implements EventHandlerListener {
    private EventHandlerListener listener;

    protected EventHandlerListenerBase(EventHandlerListener listener, boolean ssl) throws RemoteException {
        super(0, SessionFactoryImpl.clientSocketFactory(ssl), SessionFactoryImpl.serverSocketFactory(ssl));
        this.listener = listener;
    }

    public static EventHandlerListenerBase createInstance(EventHandlerListener listener, boolean ssl, boolean clientAuth) throws RemoteException {
        return new EventHandlerListenerBase(listener, ssl);
    }

    public void eventCaptured(Entry entry) throws DIException, RemoteException {
        listener.eventCaptured(entry);
    }

    public void eventProcessed(Entry entry) throws DIException, RemoteException {
        listener.eventProcessed(entry);
    }

    public void eventHandlerTerminated() throws DIException, RemoteException {
        listener.eventHandlerTerminated();
    }

    public void messageLogged(String message) throws DIException, RemoteException {
        listener.messageLogged(message);
    }
}
