// Stands in for the integration server's AssemblyLineListenerBase: exports a client's assembly line listener so the server can call it back.
package com.ibm.di.api.remote.impl;

import com.ibm.di.api.DIException;
import com.ibm.di.api.remote.AssemblyLineListener;
import com.ibm.di.entry.Entry;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class AssemblyLineListenerBase extends UnicastRemoteObject implements AssemblyLineListener {
    private AssemblyLineListener listener;

    protected AssemblyLineListenerBase(AssemblyLineListener listener, boolean ssl) throws RemoteException {
        super(0, SessionFactoryImpl.clientSocketFactory(ssl), SessionFactoryImpl.serverSocketFactory(ssl));
        this.listener = listener;
    }

    public static AssemblyLineListenerBase createInstance(AssemblyLineListener listener, boolean ssl, boolean clientAuth) throws RemoteException {
        return new AssemblyLineListenerBase(listener, ssl);
    }

    public void assemblyLineCycleDone(Entry entry) throws DIException, RemoteException {
        listener.assemblyLineCycleDone(entry);
    }

    public void assemblyLineFinished() throws DIException, RemoteException {
        listener.assemblyLineFinished();
    }

    public void messageLogged(String message) throws DIException, RemoteException {
        listener.messageLogged(message);
    }
}
