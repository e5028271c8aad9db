package com.ibm.di.dispatcher.remote;

/**
 * Shutdown Request sent to the Dispatcher
 */
public class RMIShutdownRequest implements DispatcherRequestInt {

	private static final long serialVersionUID = 1270620443934256751L;

	public final static String RMI_SHUTDOWN_REQUEST = "com.ibm.di.dispatcher.RMIShutdownRequest";

	public final static String RMI_SHUTDOWN_REQUEST_CONNECTOR_POOL = "com.ibm.di.dispatcher.RMIShutdownRequest.RMI_SHUTDOWN_REQUEST_CONNECTOR_POOL";
	public final static String RMI_SHUTDOWN_REQUEST_DISPATCHER = "com.ibm.di.dispatcher.RMIShutdownRequest.RMI_SHUTDOWN_REQUEST_DISPATCHER";

	private String requestID = "";
	private String shutdownStatus = RMI_SHUTDOWN_REQUEST_DISPATCHER; // Default to shutting down the dispatcher
	/**
	 * Empty unless set; the setter does not check it against the shutdown status.
	 */
	private String connectorPoolID = "";

	/**
	 * Returns the RMI_SHUTDOWN_REQUEST
	 */
	public String getRequestType() {
		return RMI_SHUTDOWN_REQUEST;
	}

	public String getConnectorPoolID() {
		return connectorPoolID;
	}

	public String getShutdownStatus() {
		return shutdownStatus;
	}

	public void setConnectorPoolID(String connectorPoolID) {
		this.connectorPoolID = connectorPoolID;
	}

	/**
	 * Only accepts one of the two shutdown status constants; other values are ignored
	 */
	public void setShutdownStatus(String shutdownStatus) {
		// Null or any other string leaves the current value, so the request shuts down the
		// dispatcher unless the connector pool constant is set.
		if (RMI_SHUTDOWN_REQUEST_CONNECTOR_POOL.equals(shutdownStatus)
			||
			RMI_SHUTDOWN_REQUEST_DISPATCHER.equals(shutdownStatus)) {
			this.shutdownStatus = shutdownStatus;
		}
	}

}
