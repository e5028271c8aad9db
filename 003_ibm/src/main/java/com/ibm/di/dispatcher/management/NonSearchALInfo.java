package com.ibm.di.dispatcher.management;

import com.ibm.di.entry.Entry;
import com.ibm.di.server.AssemblyLine;
import com.ibm.di.server.TaskCallBlock;

import javax.naming.Name;

/**
 * Class which stores the information about the non-search operation on a particular Assembly Line.
 */

public class NonSearchALInfo
{
	private TaskCallBlock tcb;

	private long joinTime;

	private AssemblyLine assemblyLine;

	private Entry result;

	private String operation;

	private String assemblyLineName;

	private String requestID;

	private String strResourceName;
	
	private boolean bConnOccured;
	
	private Name bindName;
	
	/**
	 * Field to indicate if the tcb associated with this object has failed or timedout.
	 */
	private boolean hasFailedOrTimedOut = false;
	
	/**
	 * Total timeout value for the tcb.
	 */
	private long totalTimeout;
	
	private String agentID;

	/**
	 * operation, assemblyLineName, requestID, strResourceName, totalTimeout and agentID are not
	 * set here; they stay null or 0 until their setters are called.
	 */
	public NonSearchALInfo(TaskCallBlock task, long startTime, AssemblyLine assemblyLine,
						    Entry result, boolean bConnOccured, Name Bindname)
	{
		this.tcb = task;
		// The startTime argument becomes joinTime.
		this.joinTime = startTime;
		this.assemblyLine = assemblyLine;
		this.result = result;
		this.bConnOccured = bConnOccured;
		// The parameter is spelled Bindname; the field it fills is bindName.
		this.bindName = Bindname;
	}

	/**
	 * @param tcb the tcb to set
	 */
	public void setTcb(TaskCallBlock tcb) {
		this.tcb = tcb;
	}

	/**
	 * @return the tcb
	 */
	public TaskCallBlock getTcb() {
		return tcb;
	}

	/**
	 * @param joinTime the joinTime to set
	 */
	public void setJoinTime(long joinTime) {
		this.joinTime = joinTime;
	}

	/**
	 * @return the joinTime
	 */
	public long getJoinTime() {
		return joinTime;
	}

	/**
	 * @param assemblyLine the assemblyLine to set
	 */
	public void setAssemblyLine(AssemblyLine assemblyLine) {
		this.assemblyLine = assemblyLine;
	}

	/**
	 * @return the assemblyLine
	 */
	public AssemblyLine getAssemblyLine() {
		return assemblyLine;
	}

	/**
	 * @param result the result to set
	 */
	public void setResult(Entry result) {
		this.result = result;
	}

	/**
	 * @return the result
	 */
	public Entry getResult() {
		return result;
	}

	/**
	 * @param operation the operation to set
	 */
	public void setOperation(String operation) {
		this.operation = operation;
	}

	/**
	 * @return the operation
	 */
	public String getOperation() {
		return operation;
	}

	/**
	 * @param assemblyLineName the assemblyLineName to set
	 */
	public void setAssemblyLineName(String assemblyLineName) {
		this.assemblyLineName = assemblyLineName;
	}

	/**
	 * @return the assemblyLineName
	 */
	public String getAssemblyLineName() {
		return assemblyLineName;
	}

	/**
	 * @param requestID the requestID to set
	 */
	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	/**
	 * @return the requestID
	 */
	public String getRequestID() {
		return requestID;
	}

	/**
	 * @param strResourceName the strResourceName to set
	 */
	public void setStrResourceName(String strResourceName) {
		this.strResourceName = strResourceName;
	}

	/**
	 * @return the strResourceName
	 */
	public String getStrResourceName() {
		return strResourceName;
	}

	/**
	 * @param bConnOccured the bConnOccured to set
	 */
	public void setbConnOccured(boolean bConnOccured) {
		this.bConnOccured = bConnOccured;
	}

	/**
	 * @return the bConnOccured
	 */
	public boolean isbConnOccured() {
		return bConnOccured;
	}

	/**
	 * @param bindName the bindName to set
	 */
	public void setBindName(Name bindName) {
		this.bindName = bindName;
	}

	/**
	 * @return the bindName
	 */
	public Name getBindName() {
		return bindName;
	}

	/**
	 * Starts false and changes only through this setter.
	 */
	public void setHasFailedOrTimedOut(boolean hasFailedOrTimedOut) {
		this.hasFailedOrTimedOut = hasFailedOrTimedOut;
	}

	public boolean hasFailedOrTimedOut() {
		return hasFailedOrTimedOut;
	}

	/**
	 * @param totalTimeout the totalTimeout to set
	 */
	public void setTotalTimeout(long totalTimeout) {
		// No unit is checked or converted here; the value is stored as given.
		this.totalTimeout = totalTimeout;
	}

	/**
	 * @return the totalTimeout
	 */
	public long getTotalTimeout() {
		return totalTimeout;
	}

	public void setAgentID(String agentID) {
		this.agentID = agentID;
	}

	public String getAgentID() {
		return agentID;
	}
}
