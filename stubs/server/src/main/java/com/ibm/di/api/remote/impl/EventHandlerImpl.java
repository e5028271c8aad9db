// Stands in for the integration server's remote EventHandler implementation: answers from an event handler the server runs.
package com.ibm.di.api.remote.impl;

import com.ibm.di.api.DIException;
import com.ibm.di.api.remote.EventHandler;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class EventHandlerImpl extends UnicastRemoteObject implements EventHandler {
    private Thread eh;
    private int code;

    public EventHandlerImpl(Thread eh, int code) throws RemoteException {
        super(0, SessionFactoryImpl.clientSocketFactory(), SessionFactoryImpl.serverSocketFactory());
        this.eh = eh;
        this.code = code;
    }

    public int getUniqueCode() throws DIException, RemoteException {
        return code;
    }

    public void stop() throws DIException, RemoteException {
        eh.interrupt();
    }
}
