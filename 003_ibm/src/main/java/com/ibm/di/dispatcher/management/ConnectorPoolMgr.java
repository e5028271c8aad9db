package com.ibm.di.dispatcher.management;

import com.ibm.di.dispatcher.rmi.RMIDispatcherImpl;
import com.ibm.di.dispatcher.rmi.TdiDispatcher;
import com.ibm.di.utils.Routines;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * Manages one or more ConnectorPool instances.
 * 
 * The method getConnectorWrapper(String connectorPoolID) is not synchronized itself.
 * 
 */
public class ConnectorPoolMgr extends Thread {
    
    /**
     * CVS keyword string; the version control system may rewrite it.
     */
    public final static String version = "$Id: ConnectorPoolMgr.java,v 1.1 2010/03/07 22:46:32 devuser Exp $";
    
    //the keys that get looked in the properties files
    private final static String ALSHUTDOWN_TIMEOUT_STR = "ALShutdownTimeout";
    /**
     * These keys are read from PROPERTIES_FILE on every reaper pass.
     */
    private final static String REAPER_THREAD_TIMEOUT_STR = "ReaperThreadTimeOut";
    private final static String CONNECTOR_SLEEP_TIMEOUT_STR = "ConnectorSleepTimeOut";
    private final static String MAXIMUM_CONNECTORS_PER_RESOURCE_STR = "MaximumConnectorsPerResource";
    private final static String SEARCH_RESULTSET_SIZE = "SearchResultSetSize";
    private final static String SEARCH_REAPER_THREAD_TIMEOUT = "SearchReaperThreadTimeOut";
    private final static String SEARCH_AL_UNUSED_TIMEOUT = "SearchALUnusedTimeout";
    
    public final static String ITDI_HOME = "ITDI_HOME"; 
    public final static String TDI_ROOT = "TDI_ROOT";

    public final static String PROPERTIES_FILE = "itim_listener.properties";

     /**
     * The timeout of the connector in seconds. 
     */
    public final static long DEFAULT_CONNECTOR_TIMEOUT = 2 * 60L;

    /**
     * The timeout of a reaper thread in seconds before it attempts to load
     * unused connectors
     */
    public final static long DEFAULT_REAPER_THREAD_TIMEOUT = 5 * 60L;

    /**
     * The default priority with which the reaper thread is run.
     */
    public final static int DEFAULT_REAPER_THREAD_PRIORITY = 5;

    /**
     * Static and held in milliseconds, although the DEFAULT_ constants are in seconds. For
     * example, 120 s becomes 120000 ms.
     */
    private static long connectorTimeout;

    private static long reaperTimeout;

    private static int threadPriority;

    private Object lockInsertObject;

    /**
     * Modification time of the file last applied. When the file is missing, File.lastModified()
     * returns 0, and 0 < 0 is false, so a missing file is never read.
     */
    private static long lastModifiedTimePropsFile;

    private static ConnectorPoolMgr uniqueInstance = null;

    /**
     * This is a Hashtable of <String poolID, ConnectorVector cVec>
     */
    private Hashtable connectorPools;

    /**
     * Set once a home path is found or the missing-home warning is logged, so the warning appears
     * at most once per instance. The constructor resets it.
     */
    private static boolean isITDIHomeSet  = false;

    /**
     * The constructor is private. ConnectionPoolManager is a singleton.
     */
    private ConnectorPoolMgr() {
        setName("ConnectorPoolMgr");
        connectorPools = new Hashtable();
        lockInsertObject = new Object();
        isITDIHomeSet = false;
        // The settings are static, so constructing the instance resets them to defaults and forces
        // the next updateProperties to reread the file.
        setDefaultProperties();
    }

    /**
     * Returns the singleton instance of the ConnectoPoolManager. Once access to
     * the ConnectorWrapper is required, this object has to be called statically
     * to obtain a unique reference and then the
     * connectionPoolManager.getConnectorWrapper (String connectorPoolID) method
     * will have to be invoked on it.
     * 
     * @return The singleton instance of the ConnectorPoolManager.
     */
    public static synchronized ConnectorPoolMgr getInstance() {
        // Synchronized on the class, so only one instance is ever created.
        if (uniqueInstance == null) {
            uniqueInstance = new ConnectorPoolMgr();
        }
        return uniqueInstance;
    }

    /**
     * This method returns a reference to the ConnectorWrapper that is
     * associated with a given connectorPoolId if one already exists or a new
     * one if there is no such ConnectorWrapper. This method is not
     * synchronized. It assumes that only one thread will access a particular
     * connectorPool at a time.
     * 
     * @param connectorPoolID
     *            The ID of the ConnectorWrapper for which we are searching.
     * @return A reference the the ConnectorWrapper with this ID.
     */
    public ConnectorWrapper getConnectorWrapper(String connectorPoolID) {
        ConnectorVector cVec = null, cVec1 = null;
        ConnectorWrapper c = null;
        // Hashtable.get is synchronized per call, so this fast path takes no extra lock.
        cVec = (ConnectorVector) connectorPools.get(connectorPoolID);
        if (cVec != null) {
            // already has a connector vector
            c = cVec.getConnector();
            cVec = null;
        } else {
            // there is no connector vector in the table
            synchronized (lockInsertObject) {
                // Re-checked under lockInsertObject, because another caller may have inserted the
                // vector after the first lookup.
                cVec1 = (ConnectorVector) connectorPools.get(connectorPoolID);
                if (cVec1 == null) {
                    cVec1 = new ConnectorVector(connectorPoolID);
                    connectorPools.put(connectorPoolID, cVec1);
                }
                // The first connector of a new pool is obtained while still holding
                // lockInsertObject. Other callers creating pools wait until it returns.
                c = cVec1.getConnector();
                cVec1 = null;
            }
            cVec = null;
        }
        return c;
    }
    
    public void purgeAllConnectorPools(){
        Hashtable newConnPools = new Hashtable();
        // A snapshot is iterated, so concurrent puts and removes do not disturb the loop. Pools
        // stay in the table, only emptied.
        Hashtable tempPools = (Hashtable) connectorPools.clone();
        Set keySet = tempPools.keySet();
        Object key = null;
        ConnectorVector currVector = null;
        for (Iterator iter = keySet.iterator(); iter.hasNext();) {
            key = iter.next();
            currVector = (ConnectorVector) tempPools.get(key);
            // Takes the same per-vector monitor the reaper holds while evicting.
            synchronized (currVector){ 
                currVector.removeAllConnectors();
            }
        }
    }

    /**
     * Releases the connectorWrapper to it's connector stack. This method is not
     * synchronized. It assumes that only one thread will access a particular
     * connectorPool at a time.
     * 
     * @param connectorPoolID
     *            The connector pool ID
     * @param connectorWrapper
     *            The connectorWrapper which should be released.
     */
    public void releaseConnectorWrapper(String connectorPoolID, ConnectorWrapper connectorWrapper, boolean terminateConnector) {
        StringBuffer buff = new StringBuffer();
        // connectorWrapper must not be null, because its ID is read before anything else.
        buff.append("Release Connector ").append(connectorWrapper.getConnectorUniqueID());
        buff.append(" terminateConnector: ").append(terminateConnector);
        ConnectorVector cVec = (ConnectorVector) connectorPools.get(connectorPoolID);
        if (cVec != null) {
            // true removes the connector from the vector and releases it. false returns it for
            // reuse.
            if (terminateConnector) {
                RMIDispatcherImpl.logMessage("DEBUG",buff.toString() + " Connector Removed!");
                cVec.removeAndReleaseUsedConnector(connectorWrapper);
            } else {
                RMIDispatcherImpl.logMessage("DEBUG",buff.toString() + " Connector Returned!");
                cVec.releaseUsedConnectorToPool(connectorWrapper);
            }
        } else {
            // There is no vector for this ID, for example after the reaper removed an empty pool.
            // The wrapper is released directly, and failures are logged as WARN rather than
            // thrown.
            try {
                connectorWrapper.unlockConnector();
                connectorWrapper.releaseConnector();
            } catch (Exception e) {
                RMIDispatcherImpl.logMessage("WARN", Routines.getErrorMessage(e));
            }
        }
    }
    
    private static void setDefaultProperties(){
        // Seconds are converted to milliseconds: 120 * 1000 = 120000.
        connectorTimeout = DEFAULT_CONNECTOR_TIMEOUT * 1000;
        reaperTimeout = 30 * 1000L;
        threadPriority = DEFAULT_REAPER_THREAD_PRIORITY;
        lastModifiedTimePropsFile = 0L;
    }
    
    private static void updateProperties() throws FileNotFoundException,
            IOException {

        // ITDI_HOME takes precedence over TDI_ROOT, and an empty value counts as unset.
        String tdi_prop = System.getProperty(ITDI_HOME);
        String tdi_root_prop = System.getProperty(TDI_ROOT);

        String path = null;
        if (tdi_prop != null && !tdi_prop.equals(""))
            path = tdi_prop;
        else if (tdi_root_prop != null && !tdi_root_prop.equals(""))
            path = tdi_root_prop;

        if (path != null) {
            isITDIHomeSet = true;

            StringBuffer fileName = new StringBuffer();
            fileName.append(path);
            fileName.append(File.separator);
            fileName.append(ConnectorPoolMgr.PROPERTIES_FILE);

            File loadFile = new File(fileName.toString());
            long newLastModified = loadFile.lastModified();
            // The file is reloaded only when its modification time strictly increases. The time is
            // recorded before loading, so a failed load is not retried until the file changes
            // again.
            if (lastModifiedTimePropsFile < newLastModified) {
                lastModifiedTimePropsFile = newLastModified;
                if (loadFile.exists()) {
                    Properties props = new Properties();
                    FileInputStream in = new FileInputStream(fileName.toString());
                    try {
                        props.load(in);
                    } finally {
                        in.close();
                    }
                    
                    String alShutdownTimeout = props.getProperty(ALSHUTDOWN_TIMEOUT_STR);
                    String reaperThreadTimeOut = props.getProperty(REAPER_THREAD_TIMEOUT_STR);
                    String connectorSleepTimeOut = props.getProperty(CONNECTOR_SLEEP_TIMEOUT_STR);
                    String maximumConnectorsPerResource = props.getProperty(MAXIMUM_CONNECTORS_PER_RESOURCE_STR);
                    String searchResultSetSize = props.getProperty(SEARCH_RESULTSET_SIZE);
                    String searchReaperThreadTimeout = props.getProperty(SEARCH_REAPER_THREAD_TIMEOUT);
                    String searchALUnusedTimeout = props.getProperty(SEARCH_AL_UNUSED_TIMEOUT);

                    StringBuffer format = new StringBuffer();
                    format.append(PROPERTIES_FILE).append(": file has changed.");
                    format.append("\n\t").append(ALSHUTDOWN_TIMEOUT_STR).append(" = ").append(alShutdownTimeout);
                    format.append("\n\t").append(REAPER_THREAD_TIMEOUT_STR).append(" = ").append(reaperThreadTimeOut);
                    format.append("\n\t").append(CONNECTOR_SLEEP_TIMEOUT_STR).append(" = ").append(connectorSleepTimeOut);
                    format.append("\n\t").append(MAXIMUM_CONNECTORS_PER_RESOURCE_STR).append(" = ").append(maximumConnectorsPerResource);
                    format.append("\n\t").append(SEARCH_RESULTSET_SIZE).append(" = ").append(searchResultSetSize);
                    format.append("\n\t").append(SEARCH_REAPER_THREAD_TIMEOUT).append(" = ").append(searchReaperThreadTimeout);
                    format.append("\n\t").append(SEARCH_AL_UNUSED_TIMEOUT).append(" = ").append(searchALUnusedTimeout);
                    format.append("\n");

                    RMIDispatcherImpl.logMessage("INFO", format.toString());
                    
                    // the file gives seconds, the connector timeout is kept in milliseconds
                    connectorTimeout = Routines.getPropertyLongValue(connectorSleepTimeOut, DEFAULT_CONNECTOR_TIMEOUT) * 1000;
                    reaperTimeout = Routines.getPropertyLongValue(reaperThreadTimeOut, DEFAULT_REAPER_THREAD_TIMEOUT) * 1000;
                    // 10 is the default passed when the key is absent.
                    ConnectorVector.setMaxConnectorsPerResource(Routines.getPropertyIntValue(maximumConnectorsPerResource, 10));
                    // The default 300 * 1000 = 300000 is passed to TdiDispatcher unscaled.
                    long tempTimeout = Routines.getPropertyLongValue(alShutdownTimeout, 300 * 1000L);
                    int tempResultSetSize = Routines.getPropertyIntValue(searchResultSetSize, 100);
                    // distribute the values to correct point in the code
                    // 1) ALSHUTDOWN_TIMEOUT in TdiDispatcher
                    TdiDispatcher.setALShutdownTimeout(tempTimeout);
                    // 2) SEARCH_RESULTSET_SIZE in TdiDispatcher
                    TdiDispatcher.setSearchResultSetSize(tempResultSetSize);

                    // The defaults 300 and 600 are passed to SearchALPoolManager as given, with no
                    // scaling here.
                    long searchThreadTimeout = Routines.getPropertyLongValue(searchReaperThreadTimeout, 300L);
                    long searchALUnused = Routines.getPropertyLongValue(searchALUnusedTimeout, 600L);
                    // distribute the values to the correct spots
                    // 1) SearchReaperThreadTimeOut
                    SearchALPoolManager.setSearchThreadTimeout(searchThreadTimeout);
                    // 2) SearchALUnusedTimout
                    SearchALPoolManager.setSearchALUnusedTimeout(searchALUnused);

                    try {
                        FileInputStream reloadIn = new FileInputStream(loadFile);
                        try {
                            props.load(reloadIn);
                        } finally {
                            reloadIn.close();
                        }
                    } catch (Exception e) {
                        RMIDispatcherImpl.logMessage("WARN", Routines.getErrorMessage(e));
                    }
                }
            }
        } else if (!isITDIHomeSet) {//warn when neither of the system properties "ITDI_HOME" "TDI_ROOT" is set
            RMIDispatcherImpl.logMessage("WARN","ConnectorPoolMgr: ITDI_HOME or TDI_ROOT is not set. Please set either of the two parameters and restart ITDI.");
            isITDIHomeSet = true; // so that the warning dont come up again and again
        }
    }

    /**
     * Run method for this thread. When executed this method deletes old
     * connectors from the queue.
     */
    public void run() {
        int i = 0;
        while (true) {
            try {
                // The file is reread every pass, so edits take effect by the next pass. An
                // exception here abandons the rest of the pass, including the sleep, and the loop
                // starts over.
                updateProperties();

                Hashtable processOnce = new Hashtable();
                // A snapshot is iterated, while the live table is re-checked per key, because
                // callers may add or remove pools meanwhile.
                Hashtable tempPools = (Hashtable) connectorPools.clone();
                StringBuffer buff = new StringBuffer();
                buff.append(getName()).append(": Running ConnectionPoolManager thread for ");
                buff.append(i++).append(" time. Total resources that are controlled are ").append(tempPools.size());
                RMIDispatcherImpl.logMessage("INFO",buff.toString());
                Set keySet = tempPools.keySet();
                for (Iterator iter = keySet.iterator(); iter.hasNext();) {
                    String connectorPoolID = (String) iter.next();
                    if (connectorPools.containsKey(connectorPoolID)) {
                        ConnectorVector cVec = (ConnectorVector) connectorPools.get(connectorPoolID);
                        if (cVec != null) {
                            buff = new StringBuffer();
                            buff.append(getName()).append(": Processing connectorPoolID ").append(connectorPoolID);
                            buff.append(". Total available connections: ").append(cVec.getReusableConnectorsSize());
                            buff.append(". Total open connections: ").append(cVec.getTotalConnectorsSize());
                            RMIDispatcherImpl.logMessage("DEBUG",buff.toString());
                            ConnectorWrapper top = null;
                            while (true) {
                                // The lock is taken per connector, not across the loop, so callers
                                // can get connectors between evictions. Eviction stops at the
                                // first connector at the head still within the timeout.
                                synchronized (cVec) {
                                    top = cVec.queuePeek();
                                    if (top != null) {
                                        long lastUsed = top.getLastUsedTime();
                                        long currentTime = System.currentTimeMillis();
                                        // The comparison is strict. With 120000 ms, a connector
                                        // idle 125000 ms is removed and one idle exactly 120000 ms
                                        // is kept.
                                        if (connectorTimeout < (currentTime - lastUsed)) {
                                            buff = new StringBuffer();
                                            buff.append(getName()).append(": ConnectorPoolID: ").append(top.getConnectorUniqueID());
                                            buff.append(" ConnectorTimeout: ").append(connectorTimeout);
                                            buff.append(" Time since last inactivity (CurrentTime - LastUsedTime): ").append(currentTime - lastUsed);
                                            RMIDispatcherImpl.logMessage("DEBUG",buff.toString());
                                            cVec.removeOlddestUsedConnector();
                                        } else {
                                            break;
                                        }
                                    } else {
                                        break;
                                    }
                                }
                            }
                            // A pool with no open connections is dropped. This check runs outside
                            // cVec's monitor, after the eviction loop.
                            if (cVec.getTotalConnectorsSize() <= 0) {
                                synchronized (connectorPools) {
                                    connectorPools.remove(connectorPoolID);
                                }
                            }
                            top = null;
                        } else {
                            // A key mapped to null is removed outright.
                            connectorPools.remove(connectorPoolID);
                        }
                    }
                }
                // Sleeps for reaperTimeout in milliseconds between passes, 30000 by default.
                sleep(reaperTimeout);
            } catch (InterruptedException ex) {
                // An interrupt is only logged, and the loop continues, so interrupting does not
                // stop this thread.
                RMIDispatcherImpl.logMessage("WARN",Routines.getErrorMessage(ex));
            } catch (Throwable t2) {
                // Any other Throwable is logged and the loop continues, so the reaper never exits.
                RMIDispatcherImpl.logMessage("ERROR",Routines.getErrorMessage(t2));
            }
        }
    }

}
