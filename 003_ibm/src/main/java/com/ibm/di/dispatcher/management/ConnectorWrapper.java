package com.ibm.di.dispatcher.management;

import com.ibm.di.connector.ConnectorInterface;

/**
 * Pairs a connector with its lock state, unique ID, last request ID and last-used time.
 */
public class ConnectorWrapper
{
	private ConnectorInterface connector = null;

	private String connectorUniqueID = null;

	/**
	 * This stores the requestId of the request which was last used this connector.
	 */
	private String requestID;

	private boolean isLocked = false;

	/**
	 * This field indicates whether the connector is valid or not.
	 * Initially this will be true.
	 */
	private boolean validConnector = true;

	private Object lockHelper = new Object();

	private long lastUsedTime = System.currentTimeMillis();

	/**
	 * Unset fields print as "null", so a wrapper with no request shows as "<<null id>>".
	 */
	public String toString() {
		StringBuffer strBufConnString = new StringBuffer();
		strBufConnString.append("<<");
		strBufConnString.append(requestID).append(" ").append(connectorUniqueID);
		strBufConnString.append(">>");
		return strBufConnString.toString();
	}

	public void resetLastUsedTime(){
		lastUsedTime = System.currentTimeMillis();
	}

	/**
	 * Returns the last used time of connector.
	 * If the connector is locked then current time will be returned.
	 */
	public long getLastUsedTime()
	{
		synchronized (lockHelper)
		{
			if (isLocked)
				lastUsedTime = System.currentTimeMillis();
		}
		return lastUsedTime;
	}

	/**
	 *
	 * @return
	 * true if the Connector lock is successfull, false otherwise
	 */
	public synchronized boolean lockConnector()
	{
		synchronized(lockHelper)
		{
			if (! isLocked())
			{
				isLocked = true;
				lastUsedTime = System.currentTimeMillis();
				return true;
			}
		}
		return false;
	}

	/**
	 * Always returns true and refreshes the last-used time, whether or not the connector was
	 * locked.
	 */
	public synchronized boolean unlockConnector()
	{
		synchronized(lockHelper)
		{
			isLocked = false;
			lastUsedTime = System.currentTimeMillis();
			return true;
		}
	}

	/**
	 * @param connector the connector to set
	 */
	public void setConnector(ConnectorInterface connector) {
		this.connector = connector;
	}

	/**
	 * @return the connector
	 */
	public ConnectorInterface getConnector() {
		return connector;
	}

	/**
	 * @param connectorUniqueID the connectorUniqueID to set
	 */
	public void setConnectorUniqueID(String connectorUniqueID) {
		this.connectorUniqueID = connectorUniqueID;
	}

	/**
	 * @return the connectorUniqueID
	 */
	public String getConnectorUniqueID() {
		return connectorUniqueID;
	}

	/**
	 * @return the isLocked
	 */
	public boolean isLocked() {
		return isLocked;
	}

	/**
	 * Throws while locked; does nothing if unlocked with no connector set.
	 */
	public synchronized void releaseConnector() throws Exception
	{
		if (connector != null && ! isLocked)
		{
			synchronized(lockHelper)
			{
				connector.terminate();
			}
		}
		else if (isLocked)
		{
			throw new Exception();
		}
	}

	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	public void setValidConnector(boolean validConnector) {
		this.validConnector = validConnector;
	}

	public boolean isValidConnector() {
		return validConnector;
	}
}
