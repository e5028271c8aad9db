package com.ibm.di.dispatcher.management;

import com.ibm.di.dispatcher.rmi.RMIDispatcherImpl;
import com.ibm.di.utils.Routines;

import java.util.Vector;

/**
 * Per-pool connector queue. Returned connectors are inserted at index 0 and handed out from index
 * 0, so the most recently returned one is reused first. The one returned longest ago sits at the
 * end.
 */
public class ConnectorVector {
	private Vector augStackQueue;
	
	private String connectorPoolID;
	private int totalConnectors;
	
	//Default maximum number of connectors per resource - 10
	public static final int DEFAULT_MAX_CONNECTORS_PER_RESOURCE = 10;
	
	//Changed through setMaxConnectorsPerResource
	private static int maxConnectorsPerResource;
	
	static {
		maxConnectorsPerResource = DEFAULT_MAX_CONNECTORS_PER_RESOURCE;
	}
	
	/**
	 * Constructor to store the stack
	 */
	public ConnectorVector (String connectorPoolID) {
		augStackQueue =  new Vector();
		totalConnectors = 0;
		this.connectorPoolID = connectorPoolID;
	}
	
	public static void setMaxConnectorsPerResource(int max) {
		// Static, so it applies to every pool at once. Existing connectors are not released when
		// the cap is lowered.
		maxConnectorsPerResource = max;
	}

	
	
	
	/**
	 * This method returns a ConnectorWrapper object, waiting while the pool is full
	 * and no connector is free
	 * 
	 * @return ConnectorWrapper - It returns an object that holds a connector and last use time
	 */
	public ConnectorWrapper getConnector() 
	{
		ConnectorWrapper conWrap = null;
		
		synchronized (augStackQueue) {
			// Waits only at the cap with nothing free. An interrupt resumes the wait.
			while ((totalConnectors >= maxConnectorsPerResource) && (augStackQueue.size() == 0)) {
				try {
					augStackQueue.wait();
				} catch(InterruptedException ie) {
					continue;
				}
			}
			if (augStackQueue.size() != 0) 
			{
				conWrap = (ConnectorWrapper) augStackQueue.firstElement();
				augStackQueue.remove(0);
				conWrap.lockConnector();
			}	else if (totalConnectors < maxConnectorsPerResource) {
				conWrap = new ConnectorWrapper();
				
				StringBuffer idBuilder = new StringBuffer();
				// The ID is the pool ID, an underscore, then Routines.getUniqueID().
				idBuilder.append(connectorPoolID).append("_").append(Routines.getUniqueID());
				conWrap.setConnectorUniqueID(idBuilder.toString());
				
				conWrap.lockConnector();  //We lock the connector as soon as we create it.
				
				// Marked invalid so the first user sets the connector up before use.
				conWrap.setValidConnector(false);
				totalConnectors++;
			}
		}
		return conWrap;
	}
	
	public String getConnectorPoolID() {
		return connectorPoolID;
	}

	/**
	 * Returns the oldest returned element without removing it from the queue
	 * 
	 * @return ConnectorWrapper - A ConnectorWrapper object.
	 */
	public ConnectorWrapper queuePeek() 
	{
		ConnectorWrapper conWrap = null;
		
			if (augStackQueue.size() > 0) 
			{
				conWrap = (ConnectorWrapper) augStackQueue.lastElement();
			}		
		return conWrap;
	}
	
	/**
	 * Removes the oldest returned element from the queue and releases it back to the resource
	 */
	protected void removeOlddestUsedConnector() 
	{
		try 
		{
			synchronized (augStackQueue) 
			{	
				if (augStackQueue.size() != 0)
				{
					
					// The last element is the one returned longest ago.
					ConnectorWrapper conWrap =  (ConnectorWrapper) augStackQueue.lastElement();
					augStackQueue.removeElementAt(augStackQueue.size()-1); 
					// The count drops before releaseConnector, so it stays lowered even if the
					// release throws and is only logged.
					totalConnectors--;
					
					
					conWrap.unlockConnector();
					conWrap.releaseConnector();
				}
			}
		}
		catch(Exception e) 
		{
			RMIDispatcherImpl.logMessage("WARN", Routines.getErrorMessage(e));
		}
	}
	
	/**
	 * Drops a specific connector from the connector count, wakes up a waiting
	 * thread and releases the connector.
	 * 
	 * @param cw The connector to release
	 */
	protected void removeAndReleaseUsedConnector(ConnectorWrapper cw) 
	{
		synchronized (augStackQueue) 
		{
			//We have removed the connector
			totalConnectors--;
			cw.unlockConnector();
			augStackQueue.notify();
		
		}
		try 
		{
			// Released outside the lock, so a slow release does not hold up other users of this
			// pool.
			cw.releaseConnector();
		}
		
		catch(Exception e) 
		{
			RMIDispatcherImpl.logMessage("WARN", Routines.getErrorMessage(e));
		}
	}
	
	
	/**
	 * Returns a ConnectorWrapper object with which a client has
	 * decided to return.
	 * 
	 * @param connectorWrapper ConnectorWrapper - Wrapper object containing
	 * 		  a connector and the time when it was last used
	 */
	public void releaseUsedConnectorToPool(ConnectorWrapper connectorWrapper) {
		synchronized(augStackQueue) {
			connectorWrapper.unlockConnector();
			// Inserting at the front pairs with taking firstElement in getConnector.
			augStackQueue.add(0, connectorWrapper);
			augStackQueue.notify();
		}
	}
	
	/**
	 * Returns the size of the stack
	 * 
	 * @return int - Number of elements in the stack
	 */
	public int getReusableConnectorsSize() {
		return augStackQueue.size();
	}
	
	/**
	 * Returns the number of total connectors
	 * 
	 * @return int - Number of total connectors
	 */
	public int getTotalConnectorsSize() {
		return totalConnectors;
	}
	
	/**
	 * Removes all connectors from the pool and releases them
	 */
	public void removeAllConnectors() {
		synchronized (augStackQueue) {
			int queueSize = augStackQueue.size();
			// queueSize is read first because each remove shrinks the vector. Failures are
			// swallowed so the remaining connectors are still released. Handed-out connectors are
			// not touched and stay counted.
			for(int i = 0; i < queueSize; i++) {
				try {
					//We have removed the connector
					totalConnectors--;
					ConnectorWrapper conWrapper = (ConnectorWrapper) augStackQueue.remove(0);
					conWrapper.unlockConnector();
					conWrapper.releaseConnector();
				}
				catch(Throwable t) {
					//Don't do anything
				}
			}
		}
	}

}
