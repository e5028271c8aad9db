package com.ibm.di.dispatcher.management;

import java.util.Stack;

/**
 * Per-resource LIFO pool. The cap counts both pooled and handed-out connectors, and the most
 * recently returned connector is reused first.
 */
public class ConnectorStack {

    private Stack stack;

    private int totalConnectors;

    // Default maximum number of connectors per resource - 5
    private static final int DEFAULT_MAX_CONNECTORS_PER_RESOURCE = 5;

    /**
     * Stays at 5, since this class has no setter.
     */
    private static int maxConnectorsPerResource;

    static {
        maxConnectorsPerResource = DEFAULT_MAX_CONNECTORS_PER_RESOURCE;
    }

    /**
     * Constructor to store the stack.
     */
    public ConnectorStack() {
        stack = new Stack();
        totalConnectors = 0;
    }

    /**
     * Returns the element at the top of the stack without removing it from the
     * stack.
     * 
     * @return ConnectorWrapper - A ConnectorWrapper object.
     */
    public ConnectorWrapper peek() {
        ConnectorWrapper conWrap = null;

        if (stack.size() != 0) {
            conWrap = (ConnectorWrapper) stack.peek();
        }
        return conWrap;
    }

    /**
     * Returns a ConnectorWrapper object with which a client has decided to
     * return.
     * 
     * @param connectorWrapper
     *            ConnectorWrapper - Wrapper object containing a connector and
     *            the time when it was last used
     */
    public void releaseUsedConnectorToPool(ConnectorWrapper connectorWrapper) {
        synchronized (stack) {
            connectorWrapper.unlockConnector();
            stack.push(connectorWrapper);
            // Wakes one thread waiting in getConnector, which can then pop this connector.
            stack.notify();
        }
    }

    public ConnectorWrapper getConnector() {
        ConnectorWrapper conWrap = null;

        synchronized (stack) {
            // Waits only when the cap is reached and nothing is pooled. An interrupt resumes the
            // wait instead of returning.
            while ((totalConnectors == maxConnectorsPerResource) && (stack.size() == 0)) {
                try {
                    stack.wait();
                } catch (InterruptedException ie) {
                    continue;
                }
            }
            if (stack.size() != 0) {
                conWrap = (ConnectorWrapper) stack.pop();
                conWrap.lockConnector();
            } else if (totalConnectors < maxConnectorsPerResource) {
                conWrap = new ConnectorWrapper();
                conWrap.lockConnector();
                conWrap.setValidConnector(false);
                totalConnectors++;
            }
        }
        return conWrap;
    }

    /**
     * Removes the element at the top of the stack and releases it back to the
     * resource.
     */
    public void releaseTopConnector() {
        boolean updateCount = false;
        try {
            synchronized (stack) {
                if (stack.size() != 0) {
                    ConnectorWrapper conWrap = (ConnectorWrapper) stack.pop();
                    updateCount = true;
                    conWrap.unlockConnector();
                    conWrap.releaseConnector();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (updateCount) {
                // The count drops only when a connector was actually popped. An empty stack leaves
                // it unchanged.
                synchronized (stack) {
                    totalConnectors--;
                    stack.notify();
                }
            }
        }
    }

    /**
     * Returns the size of the stack
     * 
     * @return int - Number of elements in the stack
     */
    public int getReusableConnectorsSize() {
        return stack.size();
    }

    /**
     * Returns the number of total connectors
     * 
     * @return int - Number of total connectors
     */
    public int getTotalConnectorsSize() {
        return totalConnectors;
    }

}
