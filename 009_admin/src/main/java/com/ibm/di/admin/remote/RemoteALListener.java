package com.ibm.di.admin.remote;

import com.ibm.di.admin.ExecuteTask;
import com.ibm.di.api.DIException;
import com.ibm.di.api.remote.AssemblyLineListener;
import com.ibm.di.api.remote.Session;
import com.ibm.di.entry.Entry;

import java.rmi.RemoteException;

/**
 * A listener class that can be activated, but doesn't do a whole lot
 * 
 * 
 */
public class RemoteALListener extends RemoteListener implements AssemblyLineListener {
  /**
   * ctor using the default session name
   * 
   * @param session
   * @throws Exception
   */
  public RemoteALListener(Session session, boolean enable) throws Exception {
    // Leaves the session name and the receiving task to the superclass's two-argument constructor.
    super(session, enable);
  } // ctor()

  /**
   * provides us with a remote session, a session name and the task that receives the messages
   * 
   * @param session
   * @param sessionName
   * @throws Exception
   */
  public RemoteALListener(Session session, String sessionName, ExecuteTask miAdmin, boolean enableMsgTab) throws Exception {
    // All four values go to the superclass unchanged; this class keeps no state of its own.
    super(session, sessionName, miAdmin, enableMsgTab);
  } // ctor()

  /**
   * called when an assembly line cycle is done
   */
  public void assemblyLineCycleDone(Entry entry) throws com.ibm.di.api.DIException, java.rmi.RemoteException {
  }// assemblyLineCycleDone()
  
	/**
	 * tells the listener that the last assembly line has finished
	 */
	public void assemblyLineFinished() throws DIException, RemoteException {
	} // assemblyEnd()

  /**
   * appends the logged message to the remote task
   * 
   * @param msg
   * @throws DIException
   *           , RemoteException
   */
  public void messageLogged(String msg) throws DIException, RemoteException {
    // The message is passed on exactly as logged. Cycle and finish notifications do nothing, so
    // this is the only callback here with an effect.
    if (remoteTask != null) {
      remoteTask.appendMsg(msg);
    }
  } // messageLogged()
} // RemoteALListener
