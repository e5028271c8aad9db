/*
 * Carries an assembly line configuration to load: its name, its XML as a byte array, and a list of
 * connector pool IDs to load with it. getRequestType identifies the request kind by a fixed
 * string.
 */
package com.ibm.di.dispatcher.remote;

import java.util.Vector;

/**
 * Load request carrying an assembly line configuration
 */
public class RMILoadRequest implements DispatcherRequestInt {

	private static final long serialVersionUID = 6074184446404380508L;

	public final static String RMI_LOAD_REQUEST = "com.ibm.di.dispatcher.RMILoadRequest";

	private String assemblyLineConfigName;
	private byte assemblyLineConfigImplXML[];
	private Vector<String> connectorsToLoad;

	/**
	 * Creates a load request.
	 */
	public RMILoadRequest(String assemblyLineConfigName,
						  byte assemblyLineConfigImplXML[]) {
		this.assemblyLineConfigName = assemblyLineConfigName;
		this.assemblyLineConfigImplXML = assemblyLineConfigImplXML;
		// The list starts empty; setConnectorToLoad appends to it and keeps duplicates.
		this.connectorsToLoad = new Vector<String>();
	}

	public void setConnectorToLoad(String connectorPoolID) {
		connectorsToLoad.add(connectorPoolID);
	}

	public Vector<String> getConnectorsToLoad() {
		return connectorsToLoad;
	}

	public String getAssemblyLineConfigName() {
		return this.assemblyLineConfigName;
	}

	public byte[] getAssemblyLineConfigImplObject() {
		// Returns the array given to the constructor, not a copy.
		return assemblyLineConfigImplXML;
	}

	/**
	 * Returns the RMI_LOAD_REQUEST
	 */
	public String getRequestType() {
		return RMI_LOAD_REQUEST;
	}
}
