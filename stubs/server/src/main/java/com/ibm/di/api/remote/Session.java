// Stands in for the integration server's remote API interface Session: the methods its rmic stub (SessionImpl_Stub) declares.
package com.ibm.di.api.remote;

import com.ibm.di.api.DIException;
import com.ibm.di.config.interfaces.MetamergeConfig;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;

public interface Session extends Remote {
    void addEventListener(DIEventListener listener, String sourceName, String className) throws DIException, RemoteException;
    void checkInAndLeaveCheckedOut(MetamergeConfig config, String comment) throws DIException, RemoteException;
    void checkInConfiguration(MetamergeConfig config, String comment) throws DIException, RemoteException;
    void checkInConfiguration(MetamergeConfig config, String comment, boolean copyInput) throws DIException, RemoteException;
    MetamergeConfig checkOutConfiguration(String name) throws DIException, RemoteException;
    MetamergeConfig checkOutConfiguration(String name, String version) throws DIException, RemoteException;
    ConfigInstance checkOutConfigurationAndLoad(String name) throws DIException, RemoteException;
    ConfigInstance checkOutConfigurationAndLoad(String name, String version) throws DIException, RemoteException;
    ConfigInstance createNewConfigInstance(String metamergePath) throws DIException, RemoteException;
    ConfigInstance createNewConfigInstance(String metamergePath, String userFriendlyName) throws DIException, RemoteException;
    MetamergeConfig createNewConfiguration(String directoryPath, boolean isSampleConfig) throws DIException, RemoteException;
    ConfigInstance createNewConfigurationAndLoad(String directoryPath, boolean isSampleConfig) throws DIException, RemoteException;
    void deleteConfiguration(String name) throws DIException, RemoteException;
    AssemblyLine[] getAssemblyLines() throws DIException, RemoteException;
    String getConfigFolderPath() throws RemoteException;
    ConfigInstance getConfigInstance(String name) throws DIException, RemoteException;
    ConfigInstance[] getConfigInstances() throws DIException, RemoteException;
    String getJavaProperty(String s) throws DIException, RemoteException;
    SecurityRegistry getSecurityRegistry() throws DIException, RemoteException;
    ServerInfo getServerInfo() throws DIException, RemoteException;
    SystemLog getSystemLog() throws DIException, RemoteException;
    SystemQueue getSystemQueue() throws DIException, RemoteException;
    TombstoneManager getTombstoneManager() throws DIException, RemoteException;
    Object invokeCustom(String targetClassQualifiedName, String methodName, Object[] inputArgs) throws DIException, RemoteException;
    Object invokeCustom(String targetClassQualifiedName, String methodName, Object[] inputArgs, String[] typeSignatures) throws DIException, RemoteException;
    boolean isConfigurationCheckedOut(String name) throws DIException, RemoteException;
    boolean isSSLon() throws DIException, RemoteException;
    ArrayList listAllConfigurations() throws DIException, RemoteException;
    ArrayList listConfigurations(String directoryPath) throws DIException, RemoteException;
    ArrayList listFolders(String parentFolderPath) throws DIException, RemoteException;
    boolean releaseConfigurationLock(String name) throws DIException, RemoteException;
    boolean removeEventListener(DIEventListener listener) throws DIException, RemoteException;
    void sendCustomNotification(String sourceName, String className, Object details) throws DIException, RemoteException;
    void shutDownServer() throws DIException, RemoteException;
    void shutDownServer(int delay) throws DIException, RemoteException;
    void shutDownServer(int delay, boolean freshCheck) throws DIException, RemoteException;
    ConfigInstance startConfigInstance(String checkedOutMetamergePathName) throws DIException, RemoteException;
    ConfigInstance startConfigInstance(String checkedOutMetamergePathName, boolean startSchedule, String username) throws DIException, RemoteException;
    ConfigInstance startConfigInstance(String checkedOutMetamergePathName, boolean startSchedule, String username, String asTempHiveConnectionUrl, String overrideOutputFilesPath) throws DIException, RemoteException;
    ConfigInstance startConfigInstance(String checkedOutMetamergePathName, boolean startSchedule, String username, String asTempHiveConnectionUrl, String overrideOutputFilesPath, LogListener logListener) throws DIException, RemoteException;
    ConfigInstance startTempConfigInstance(String checkedOutMetamergePathName, boolean startSchedule, String username, String asTempHiveConnectionUrl) throws DIException, RemoteException;
    ConfigInstance startTempConfigInstance(String checkedOutMetamergePathName, boolean startSchedule, String username, String asTempHiveConnectionUrl, LogListener logListener) throws DIException, RemoteException;
    boolean undoCheckOut(String name) throws DIException, RemoteException;
}
