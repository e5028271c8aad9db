// Stands in for the integration server's class RemoteConfigURL: where a configuration of a remote server is, and the session with that server.
package com.ibm.di.config.base;

import com.ibm.di.api.remote.Session;

import java.net.MalformedURLException;

public class RemoteConfigURL implements java.io.Serializable {
    private String host;
    private int port;
    private String file;
    private transient Session session;
    private String configID;
    private String configInstanceID;
    private boolean ssl;

    public RemoteConfigURL(String host, int port, String file) throws MalformedURLException {
        if (host == null || host.length() == 0 || port <= 0)
            throw new MalformedURLException("No host or port: " + host + ":" + port);
        this.host = host;
        this.port = port;
        this.file = file;
    }

    /** The RMI name of the server's SessionFactory. */
    public String getRMIConnectionURL() {
        return "rmi://" + host + ":" + port + "/SessionFactory";
    }

    public String getFile() {
        return file;
    }

    /** The file path of the configuration on the server. */
    public void setPath(String path) throws MalformedURLException {
        if (path == null)
            throw new MalformedURLException("No path");
        this.file = path;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public String getConfigID() {
        return configID;
    }

    public void setConfigID(String configID) {
        this.configID = configID;
    }

    public String getConfigInstanceID() {
        return configInstanceID;
    }

    public void setConfigInstanceID(String configInstanceID) {
        this.configInstanceID = configInstanceID;
    }

    public boolean isSSLOn() {
        return ssl;
    }

    public void setSSL(boolean ssl) {
        this.ssl = ssl;
    }

    public String toString() {
        return "rmi://" + host + ":" + port + "/" + (configID == null ? file : configID);
    }
}
