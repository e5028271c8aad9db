// Stands in for the integration server's ServerInfo implementation: host, system and boot time of this server.
package com.ibm.di.api.remote.impl;

import com.ibm.di.api.APIEngine;
import com.ibm.di.api.DIException;
import com.ibm.di.api.remote.ServerInfo;
import com.ibm.di.server.Version;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Hashtable;

public class ServerInfoImpl extends UnicastRemoteObject implements ServerInfo {
    public ServerInfoImpl() throws RemoteException {
        super(0, SessionFactoryImpl.clientSocketFactory(), SessionFactoryImpl.serverSocketFactory());
    }

    private InetAddress host() throws DIException {
        try {
            return InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            throw new DIException(e.toString(), e);
        }
    }

    public String getHostName() throws DIException, RemoteException {
        return host().getHostName();
    }

    public String getIPAddress() throws DIException, RemoteException {
        return host().getHostAddress();
    }

    public String getOperatingSystem() throws DIException, RemoteException {
        return System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch");
    }

    public Date getServerBootTime() throws DIException, RemoteException {
        return APIEngine.getBootTime();
    }

    public String getServerID() throws DIException, RemoteException {
        return getHostName() + ":" + APIEngine.getNamingPort();
    }

    public String getServerVersion() throws DIException, RemoteException {
        return Version.version();
    }

    public Hashtable[] getInstalledConnectors() throws DIException, RemoteException {
        return new Hashtable[0];
    }

    public Hashtable[] getInstalledEventHandlers() throws DIException, RemoteException {
        return new Hashtable[0];
    }

    public Hashtable[] getInstalledFunctionComponents() throws DIException, RemoteException {
        return new Hashtable[0];
    }

    public Hashtable[] getInstalledParsers() throws DIException, RemoteException {
        return new Hashtable[0];
    }
}
