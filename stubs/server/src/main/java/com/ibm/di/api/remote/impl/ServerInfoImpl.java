// Stands in for the integration server's ServerInfo implementation: host, system, boot time and installed components of this server.
package com.ibm.di.api.remote.impl;

import com.ibm.di.api.APIEngine;
import com.ibm.di.api.DIException;
import com.ibm.di.api.remote.ServerInfo;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.server.RS;
import com.ibm.di.server.Version;
import com.ibm.di.server.VersionInfoInterface;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Binding;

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
        return installed(2);
    }

    public Hashtable[] getInstalledEventHandlers() throws DIException, RemoteException {
        return installed(4);
    }

    public Hashtable[] getInstalledFunctionComponents() throws DIException, RemoteException {
        return installed(12);
    }

    public Hashtable[] getInstalledParsers() throws DIException, RemoteException {
        return installed(3);
    }

    /**
     * The components of a folder of the system configuration (RS.getSystemConfig(), which the editor's Component
     * Versions lists too): Name, Description (the title of the class's form) and Version (the class's own).
     */
    private static Hashtable[] installed(int folder) throws DIException {
        try {
            MetamergeConfig system = RS.getSystemConfig();
            List<Hashtable> installed = new ArrayList<Hashtable>();
            for (Enumeration e = system.getDefaultFolder(folder).list(); e.hasMoreElements();) {
                Binding b = (Binding) e.nextElement();
                String jc = ((BaseConfiguration) b.getObject()).getJavaClass();
                BaseConfiguration form = system.getChildForPath("Forms/" + jc);
                Hashtable h = new Hashtable();
                h.put("Name", b.getName());
                if (form != null && form.getStringParameter("title") != null)
                    h.put("Description", form.getStringParameter("title"));
                try {
                    h.put("Version", ((VersionInfoInterface) Class.forName(jc).getDeclaredConstructor().newInstance()).getVersion());
                } catch (Exception | LinkageError x) {
                    h.put("Version", x.toString());
                }
                installed.add(h);
            }
            return installed.toArray(new Hashtable[0]);
        } catch (Exception e) {
            throw new DIException(e.toString(), e);
        }
    }
}
