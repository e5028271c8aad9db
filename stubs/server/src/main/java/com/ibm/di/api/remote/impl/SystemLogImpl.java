// Stands in for the integration server's SystemLog implementation: the log files under <logs folder>/<config>/<assembly line>.
package com.ibm.di.api.remote.impl;

import com.ibm.di.api.DIException;
import com.ibm.di.api.remote.SystemLog;
import com.ibm.di.api.syslog.LogUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Date;

public class SystemLogImpl extends UnicastRemoteObject implements SystemLog {
    public SystemLogImpl() throws RemoteException {
        super(0, SessionFactoryImpl.clientSocketFactory(), SessionFactoryImpl.serverSocketFactory());
    }

    private File folder(String configId, String alName) {
        return new File(new File(System.getProperty("api.log.folder", "logs"), LogUtils.getCleanConfigId(configId)), alName);
    }

    public String[] getALLogFileNames(String configId, String alName) throws DIException, RemoteException {
        String[] names = folder(configId, alName).list();
        if (names == null) {
            return new String[0];
        }
        Arrays.sort(names);
        return names;
    }

    public String getALLog(String configId, String alName, String logFileName) throws DIException, RemoteException {
        try {
            return new String(Files.readAllBytes(new File(folder(configId, alName), new File(logFileName).getName()).toPath()));
        } catch (IOException e) {
            throw new DIException(e.toString(), e);
        }
    }

    public void cleanOldALLogs(String configId, String alName, Date olderThan) throws DIException, RemoteException {
        for (String name : getALLogFileNames(configId, alName)) {
            File file = new File(folder(configId, alName), name);
            if (file.lastModified() < olderThan.getTime()) {
                file.delete();
            }
        }
    }

    public void cleanOldALLogs(String configId, String alName, int keepCount) throws DIException, RemoteException {
        File[] files = folder(configId, alName).listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (int i = keepCount; i < files.length; i++) {
            files[i].delete();
        }
    }
}
