// Stands in for the integration server's remote API interface DIEventListener: receives the server's events.
package com.ibm.di.api.remote;

import com.ibm.di.api.DIEvent;
import com.ibm.di.api.DIException;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface DIEventListener extends Remote {
    void handleEvent(DIEvent event) throws DIException, RemoteException;
}
