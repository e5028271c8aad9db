// Stands in for the integration server's remote API interface ServerInfo: facts about the running server.
package com.ibm.di.api.remote;

import com.ibm.di.api.DIException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;

public interface ServerInfo extends Remote {
    String getHostName() throws DIException, RemoteException;
    String getIPAddress() throws DIException, RemoteException;
    String getOperatingSystem() throws DIException, RemoteException;
    Date getServerBootTime() throws DIException, RemoteException;
    String getServerID() throws DIException, RemoteException;
    String getServerVersion() throws DIException, RemoteException;
    Hashtable[] getInstalledConnectors() throws DIException, RemoteException;
    Hashtable[] getInstalledEventHandlers() throws DIException, RemoteException;
    Hashtable[] getInstalledFunctionComponents() throws DIException, RemoteException;
    Hashtable[] getInstalledParsers() throws DIException, RemoteException;
}
