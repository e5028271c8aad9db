// Stands in for the integration server's remote API interface SystemLog: the assembly lines' log files.
package com.ibm.di.api.remote;

import com.ibm.di.api.DIException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;

public interface SystemLog extends Remote {
    String[] getALLogFileNames(String configId, String alName) throws DIException, RemoteException;
    String getALLog(String configId, String alName, String logFileName) throws DIException, RemoteException;
    void cleanOldALLogs(String configId, String alName, Date olderThan) throws DIException, RemoteException;
    void cleanOldALLogs(String configId, String alName, int keepCount) throws DIException, RemoteException;
}
