/*
 * Holds the state of one search assembly line between calls: the line, its connector tables, bind
 * name, handle, filter and request details. It also holds a lock flag and a last-used time, which
 * the pool manager reads when it decides on eviction, and calling setLock refreshes that time.
 * Class-wide counters of started and closed searches are shared by all instances and guarded by
 * the class lock.
 */
package com.ibm.di.dispatcher.management;

import com.ibm.di.dispatcher.rmi.Filter;
import com.ibm.di.server.AssemblyLine;

import java.util.Hashtable;

import javax.naming.Name;

public class SearchALWrapper {

	private AssemblyLine assemblyLine;

	private Hashtable connectorList;

	private Hashtable connInitDuringCall;

	private Name bindName;

	private String assemblyLineHandle;

	private long lastUsedTimestamp;

	private int resultSetSize;

	private boolean terminateConnectors;

	private String assemblyLineName;

	/**
	 * When true, the pool manager's scan skips this wrapper whatever its age.
	 */
	private boolean locked;

	private String requestID;

	/**
	 * Starts as an empty string rather than null.
	 */
	private String agentID = "";

	/**
	 * Filter associated with this AssemblyLine.
	 */
	private Filter filter;

	public Filter getFilter() {
		return filter;
	}

	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	/**
	 * Shared by every instance, and read and incremented only through the synchronized static
	 * methods below, which all lock the class object.
	 */
	private static int nCntSearchStartOperation =0;

	private static int nCntSearchCloseRequest=0;

	private String strResourceName;

	public synchronized static  int getCntStartSearchRequest(){
		return nCntSearchStartOperation;
	}

	public synchronized static int getCntcloseSearchRequest(){
		return nCntSearchCloseRequest;
	}

	public synchronized static void incrementCloserequestcnt(){
		nCntSearchCloseRequest++;
	}
	public synchronized static  void incrementSearchrequestcnt(){
		nCntSearchStartOperation++;
	}
	/**
	 * @param agentID the agentID to set
	 */
	public void setAgentID(String agentID) {
		this.agentID = agentID;
	}

	/**
	 * @return the agentID
	 */
	public String getAgentID() {
		return agentID;
	}


	public SearchALWrapper(String assemblyLineHandle, AssemblyLine al, Hashtable connInitDuringCall,
							Hashtable connectorList, Name bindName,String strResourceName)
	{
		this.assemblyLine = al;
		this.connInitDuringCall = connInitDuringCall;
		this.connectorList = connectorList;
		this.bindName = bindName;
		// Starts at 100 until setResultSetSize changes it; the names and request ID start empty
		// rather than null, and the wrapper starts unlocked with the current time.
		this.resultSetSize = 100;
		this.assemblyLineHandle = assemblyLineHandle;
		this.lastUsedTimestamp = System.currentTimeMillis();
		this.terminateConnectors = false;
		this.assemblyLineName = "";
		this.requestID = "";
		locked = false;
		this.strResourceName= strResourceName;
	}

	public String getResourceName(){
		return strResourceName;
	}

	public AssemblyLine getAssemblyLine() {
		return assemblyLine;
	}

	public String getAssemblyLineHandle() {
		return assemblyLineHandle;
	}

	public Name getBindName() {
		return bindName;
	}

	public Hashtable getConnectorList() {
		return connectorList;
	}

	public Hashtable getConnInitDuringCall() {
		return connInitDuringCall;
	}

	public long getLastUsedTimestamp() {
		return lastUsedTimestamp;
	}

	public int getResultSetSize() {
		return resultSetSize;
	}

	public void setAssemblyLine(AssemblyLine al) {
		this.assemblyLine = al;
	}

	public void setAssemblyLineHandle(String al) {
		this.assemblyLineHandle = al;
	}

	public void setBindName(Name bindName) {
		this.bindName = bindName;
	}

	public void setConnectorList(Hashtable connectorList) {
		this.connectorList = connectorList;
	}

	public void setConnInitDuringCall(Hashtable connInitDuringCall)
	{
		this.connInitDuringCall = connInitDuringCall;
	}

	/**
	 * Called by the pool manager on insert and on removal, and by setLock; the idle timeout is
	 * measured from the time set here.
	 */
	public void resetLastUsedTimestamp()
	{
		this.lastUsedTimestamp = System.currentTimeMillis();
	}

	public void setResultSetSize(int size)
	{
		this.resultSetSize = size;
	}

	public void setTerminateConnectors(boolean terminate)
	{
		this.terminateConnectors = terminate;
	}

	public boolean shouldTerminateConnectors()
	{
		return terminateConnectors;
	}

	public void setAssemblyLineName(String assemblyLineName) {
		this.assemblyLineName = assemblyLineName;
	}

	public String getAssemblyLineName()
	{
		return assemblyLineName;
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * Changing the lock in either direction restarts the idle clock, so a wrapper that has just
	 * been released is not evicted at once.
	 */
	public void setLock(boolean locked) {
		this.locked = locked;
		resetLastUsedTimestamp();
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	public String getRequestID() {
		return requestID;
	}
}
