// Stands in for the integration server's remote API interface TombstoneManager: records of finished assembly lines.
package com.ibm.di.api.remote;

import com.ibm.di.api.DIException;
import com.ibm.di.api.Tombstone;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface TombstoneManager extends Remote {
    Tombstone[] getAssemblyLineTombstones(String componentName, String configId) throws DIException, RemoteException;
    Tombstone[] getAssemblyLineTombstones(String componentName, String configId, int lastDays) throws DIException, RemoteException;
}
