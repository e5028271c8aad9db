// Stands in for the integration server's DIEventListenerBase: exports a client's event listener so the server can call it back.
package com.ibm.di.api.remote.impl;

import com.ibm.di.api.DIEvent;
import com.ibm.di.api.DIException;
import com.ibm.di.api.remote.DIEventListener;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class DIEventListenerBase extends UnicastRemoteObject implements DIEventListener {
    private DIEventListener listener;

    protected DIEventListenerBase(DIEventListener listener, boolean ssl) throws RemoteException {
        super(0, SessionFactoryImpl.clientSocketFactory(ssl), SessionFactoryImpl.serverSocketFactory(ssl));
        this.listener = listener;
    }

    public static DIEventListenerBase createInstance(DIEventListener listener, boolean ssl) throws RemoteException {
        return new DIEventListenerBase(listener, ssl);
    }

    public static DIEventListenerBase createInstance(DIEventListener listener, boolean ssl, boolean clientAuth) throws RemoteException {
        return new DIEventListenerBase(listener, ssl);
    }

    public void handleEvent(DIEvent event) throws DIException, RemoteException {
        listener.handleEvent(event);
    }
}
