package com.ibm.di.dispatcher.management;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Manages one or more ConnectorPool instances.
 * 
 * The method getConnectorWrapper(String connectorPoolID) is not synchronized itself;
 * the access to the ConnectorWrapper is synchronized on the ConnectorStack.
 * 
 */
public class ConnectorPoolManager extends Thread {

    /**
     * The timeout of the connector in milleseconds. 
     */
    public static final long DEFAULT_CONNECTOR_TIMEOUT = 2 * 60 * 1000L;

    /**
     * The timeout of a reaper thread in milleseconds before it attempts to load
     * unused connectors
     */
    public static final long DEFAULT_REAPER_THREAD_TIMEOUT = 30 * 1000L;

    /**
     * The default priority with which the reaper thread is run.
     */
    public static final int DEFAULT_REAPER_THREAD_PRIORITY = 5;

    /**
     * In milliseconds. The default 2 * 60 * 1000 is 120000. run() compares idle time against it
     * and also sleeps this long between sweeps.
     */
    private long connectorTimeout;

    private long threadTimeout;

    private int threadPriority;

    /**
     * Serializes creation of new stacks, so two callers asking for the same new ID do not each
     * create a ConnectorStack.
     */
    private Object lockInsertObject;

    private static ConnectorPoolManager uniqueInstance = null;

    /**
     * This is a Hashtable of <String poolID, ConnecorStack cs>
     */
    private Hashtable connectorPools;

    /**
     * The constructor is private. ConnectionPoolManager is a singleton
     */
    private ConnectorPoolManager() {
        // The constructor does not start the reaper. Callers must call start() on the instance.
        setName("ConnectionPoolManager");
        connectorPools = new Hashtable();
        connectorTimeout = DEFAULT_CONNECTOR_TIMEOUT;
        threadTimeout = DEFAULT_REAPER_THREAD_TIMEOUT;
        threadPriority = DEFAULT_REAPER_THREAD_PRIORITY;
        lockInsertObject = new Object();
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
    public static synchronized ConnectorPoolManager getInstance() {
        // getInstance is synchronized on the class, so only one instance is ever created.
        if (uniqueInstance == null) {
            uniqueInstance = new ConnectorPoolManager();
        }
        return uniqueInstance;
    }

    /**
     * Run method for this thread. When executed this method deletes old
     * connectors from the queue.
     */
    public void run() {
        int i = 0;
        while (true) {
            try {
                // The keys are copied into a separate set first. Removals from connectorPools
                // later in this sweep therefore cannot disturb the iteration.
                HashSet set = new HashSet();
                synchronized (connectorPools) {
                    Iterator it = connectorPools.keySet().iterator();
                    while (it.hasNext()) {
                        set.add(new String((String) it.next()));
                    }
                }
                System.out.println(getName() + ": Running ConnectionPoolManager thread: " + i++ + " NumResources: " + set.size());
                Iterator it2 = set.iterator();
                while (it2.hasNext()) {
                    String connectorPoolID = (String) it2.next();
                    // Re-checked because the entry may have been removed since the keys were
                    // copied.
                    if (connectorPools.containsKey(connectorPoolID)) {
                        ConnectorStack cs = (ConnectorStack) connectorPools.get(connectorPoolID);
                        if (cs != null) {
                            System.out.println(getName() + ": Processing connectorPoolID " + connectorPoolID
                                + " cq.size: " + cs.getReusableConnectorsSize() + " Total: " + cs.getTotalConnectorsSize());
                            synchronized (cs) {
                                ConnectorWrapper top = null;
                                // Connectors are released from the top only while they are
                                // expired. The first one still within the timeout ends the loop,
                                // even if connectors below it are older.
                                while ((top = cs.peek()) != null) {
                                    long lastUsed = top.getLastUsedTime();
                                    long currentTime = System.currentTimeMillis();
                                    // The comparison is strict. With a 120000 ms timeout, a
                                    // connector idle for 125000 ms is released and one idle for
                                    // exactly 120000 ms is kept.
                                    if (connectorTimeout < (currentTime - lastUsed)) {
                                        System.out.println(getName() + ": " + top.getConnectorUniqueID()
                                            + " ConnectorTimeOut: " + connectorTimeout + " CurrentTime - LastUsedTime: "
                                            + (currentTime - lastUsed));
                                        cs.releaseTopConnector();
                                    } else {
                                        break;
                                    }
                                }
                                // A stack with no connectors left is dropped. The lock order here
                                // is cs, then connectorPools; other paths must not take these two
                                // in reverse order.
                                if (cs.getTotalConnectorsSize() <= 0) {
                                    synchronized (connectorPools) {
                                        connectorPools.remove(connectorPoolID);
                                    }
                                }
                                top = null;
                            }
                        } else {
                            // A key mapped to null is removed outright.
                            connectorPools.remove(connectorPoolID);
                        }
                    }
                }
                // Interrupting the sleep just starts the next sweep early; the loop never exits.
                sleep(connectorTimeout);
            } catch (InterruptedException ex) {
            }
        }
    }

    /**
     * This method adds the ConnectorStack cs to the queue of ConnectorStack(s).
     * 
     * @param connectorPoolID
     *            The ID of the connector pool.
     * @param cs
     *            A reference to the ConnectorStack object to be stored for this ID.
     */
    private synchronized void addConnectorStack(String connectorPoolID, ConnectorStack cs) {
        // put is guarded by the same connectorPools monitor the reaper uses for remove.
        synchronized (connectorPools) {
            connectorPools.put(connectorPoolID, cs);
        }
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
        ConnectorStack cs = null, cs1 = null;
        ConnectorWrapper c = null;
        // Fast path: the lookup holds the map lock only briefly, and getConnector runs under the
        // stack's monitor.
        cs = (ConnectorStack) connectorPools.get(connectorPoolID);
        if (cs != null) {
            // already has a connector stack
            synchronized (cs) {
                c = cs.getConnector();
                cs = null;
            }
        } else {
            // there is no connector stack in the hash map
            synchronized (lockInsertObject) {
                // Re-checked under lockInsertObject, because another caller may have inserted the
                // stack between the lookup and taking the lock.
                cs1 = (ConnectorStack) connectorPools.get(connectorPoolID);
                if (cs1 == null) {

                    cs1 = new ConnectorStack();
                    addConnectorStack(connectorPoolID, cs1);
                }
                synchronized (cs1) {
                    c = cs1.getConnector();
                    cs1 = null;
                }
            }
            cs = null;
        }
        return c;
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
    public void releaseConnectorWrapper(String connectorPoolID, ConnectorWrapper connectorWrapper) {
        // If the reaper has already dropped the pool, the wrapper is unlocked and released
        // directly. Any exception from that is swallowed.
        ConnectorStack cs = (ConnectorStack) connectorPools.get(connectorPoolID);
        if (cs != null) {
            cs.releaseUsedConnectorToPool(connectorWrapper);
        } else {
            try {
                connectorWrapper.unlockConnector();
                connectorWrapper.releaseConnector();
            } catch (Exception e) {
            }
        }
    }

    /**
     * @return timeout for each connector in milliseconds.
     */
    public long getConnectorTimeout() {
        return connectorTimeout;
    }

    /**
     * @return priority at which reaper thread is run
     */
    public int getThreadPriority() {
        return threadPriority;
    }

    /**
     * @param connectorTimeout
     *            connector timeout in milliseconds
     */
    public void setConnectorTimeout(long connectorTimeout) {
        // A new value is used at the next comparison, but a sleep already in progress keeps its
        // old length.
        this.connectorTimeout = connectorTimeout;
    }

    /**
     * @param threadPriority
     *            thread priority to run reaper thread at
     */
    public void setThreadPriority(int threadPriority) {
        this.threadPriority = threadPriority;
    }

    /**
     * timeout in milliseconds
     */
    public long getThreadTimeout() {
        return threadTimeout;
    }

    /**
     * timeout for reaper thread in milliseconds
     */
    public void setThreadTimeout(long threadTimeout) {
        this.threadTimeout = threadTimeout;
    }

}
