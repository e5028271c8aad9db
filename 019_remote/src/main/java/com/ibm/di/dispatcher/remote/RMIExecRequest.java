/*
 * Bundles a task call block, an assembly line name, an agent ID and a table mapping connector
 * short names to pool IDs into one request whose type string is its own class name.
 */
package com.ibm.di.dispatcher.remote;

import com.ibm.di.server.TaskCallBlock;

import java.util.Hashtable;

public class RMIExecRequest
  implements DispatcherRequestInt
{
  public static final String CLASS_NAME = RMIExecRequest.class.getName();
  public static final String RMI_EXEC_REQUEST = CLASS_NAME;
  private TaskCallBlock tcb;
  private String assemblyLineName;
  private String agentID;
  private Hashtable connectorPoolIDX;
  public String getAgentID() {
    return this.agentID;
  }

  public void setAgentID(String agentID) {
    this.agentID = agentID;
  }

  public RMIExecRequest(TaskCallBlock tcb, String assemblyLineName) {
    // The agent ID starts as an empty string, not null, until setAgentID is called.
    this.agentID = "";

    this.tcb = tcb;
    this.assemblyLineName = assemblyLineName;
    this.connectorPoolIDX = new Hashtable();
  }

  public Hashtable getConnectorPoolNames()
  {
    // Returns the stored table itself, so callers' changes show up in this request.
    return this.connectorPoolIDX;
  }

  public void addNewConnector(String connectorShortName, String connectorPoolID)
  {
    // Hashtable throws NullPointerException on a null key or value; reusing a short name replaces
    // its earlier pool ID.
    this.connectorPoolIDX.put(connectorShortName, connectorPoolID);
  }

  public TaskCallBlock getTaskCallBlock()
  {
    return this.tcb;
  }

  public String getRequestType()
  {
    // Same text as CLASS_NAME only while the class keeps this package and name.
    return "com.ibm.di.dispatcher.remote.RMIExecRequest";
  }

  public String getAssemblyLineName() {
    return this.assemblyLineName;
  }

  public void setAssemblyLineName(String assemblyLineName) {
    this.assemblyLineName = assemblyLineName;
  }

  public void setConnectorPoolNames(Hashtable connectorPoolIDX)
  {
    this.connectorPoolIDX = connectorPoolIDX;
  }
}
