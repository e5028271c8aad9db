// Stands in for the integration server's remote API interface SessionFactory, bound as "SessionFactory" in the RMI registry.
package com.ibm.di.api.remote;

import com.ibm.di.api.DIException;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface SessionFactory extends Remote {
    Session createSession() throws DIException, RemoteException;
    Session createSession(String user, String password) throws DIException, RemoteException;
}
