/*
 * An exec request that adds a result set size, reusing the parent's fields, serialization and text
 * dump; only the request type string differs.
 */
package com.ibm.di.dispatcher.remote;

import com.ibm.di.server.TaskCallBlock;

/**
 * Search request for an assembly line
 */
public class RMISearchRequest extends RMIExecRequest {

	private static final long serialVersionUID = -5838024411965746282L;

	private final static String RMI_SEARCH_REQUEST = "com.ibm.di.dispatcher.RMISearchRequest";

	/**
	 * Stays 0 until setResultSetSize is called; the inherited toString does not print it.
	 */
	private int resultSetSize = 0;

	/**
	 * CTOR
	 */
	public RMISearchRequest(TaskCallBlock tcb, String assemblyLineName) {
		super(tcb, assemblyLineName);
	}

	public String getRequestType() {
		return RMI_SEARCH_REQUEST;
	}

	public int getResultSetSize() {
		return resultSetSize;
	}

	public void setResultSetSize(int resultSetSize) {
		this.resultSetSize = resultSetSize;
	}
}
