// Stands in for the integration server's TombstoneManager implementation: the tombstones the local session kept.
package com.ibm.di.api.remote.impl;

import com.ibm.di.api.APIEngine;
import com.ibm.di.api.DIException;
import com.ibm.di.api.Tombstone;
import com.ibm.di.api.remote.TombstoneManager;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class TombstoneManagerImpl extends UnicastRemoteObject implements TombstoneManager {
    public TombstoneManagerImpl() throws RemoteException {
        super(0, SessionFactoryImpl.clientSocketFactory(), SessionFactoryImpl.serverSocketFactory());
    }

    public Tombstone[] getAssemblyLineTombstones(String componentName, String configId) throws DIException, RemoteException {
        return APIEngine.getLocalSession().getTombstones(componentName, configId, -1);
    }

    public Tombstone[] getAssemblyLineTombstones(String componentName, String configId, int lastDays) throws DIException, RemoteException {
        return APIEngine.getLocalSession().getTombstones(componentName, configId, lastDays);
    }
}
