// Stands in for the integration server's remote API interface TDIProperties: the property stores of a configuration instance.
package com.ibm.di.api.remote;

import com.ibm.di.api.DIException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

public interface TDIProperties extends Remote {
    List getPropertyStoreNames() throws DIException, RemoteException;
    String[] getPropertyStoreKeys(String storeName) throws DIException, RemoteException;
    Object getProperty(String storeName, String key) throws DIException, RemoteException;
    void setProperty(String storeName, String key, Object value, boolean encrypted) throws DIException, RemoteException;
    boolean isPropertyEncrypted(String storeName, String key) throws DIException, RemoteException;
    void removeProperty(String storeName, String key) throws DIException, RemoteException;
    void commit() throws DIException, RemoteException;
}
