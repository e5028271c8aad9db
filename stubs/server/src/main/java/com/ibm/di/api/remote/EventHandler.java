// Stands in for the integration server's remote API interface EventHandler: a running event handler.
package com.ibm.di.api.remote;

import com.ibm.di.api.DIException;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface EventHandler extends Remote {
    int getUniqueCode() throws DIException, RemoteException;
    void stop() throws DIException, RemoteException;
}
