package com.ibm.di.admin.remote;

import com.ibm.di.admin.ExecuteTask;
import com.ibm.di.api.DIException;
import com.ibm.di.api.remote.EventHandlerListener;
import com.ibm.di.api.remote.Session;
import com.ibm.di.entry.Entry;

import java.rmi.RemoteException;

/**
 * Forwards only log messages to the task window. Stop is detected by RemoteListener through the
 * di.eh.stop event, so the other callbacks do nothing.
 */
public class RemoteEHListener extends RemoteListener implements
    EventHandlerListener {

  public RemoteEHListener(Session session, boolean ssl) throws Exception {
    super(session, ssl);
  }

  public RemoteEHListener(Session session, String name, ExecuteTask remoteTask,
                          boolean ssl) throws Exception {
    super(session, name, remoteTask, ssl);
  }

  public void eventCaptured(Entry e) throws DIException, RemoteException {
    // Nothing to do
  }

  public void eventProcessed(Entry e) throws DIException, RemoteException {
    // Nothing to do
  }

  public void eventHandlerTerminated() throws DIException, RemoteException {
    // Nothing to do
  }

  public void messageLogged(String msg) throws DIException, RemoteException {
    // This is used to show the message associated with the event being processed.
    if (remoteTask != null) {
      remoteTask.appendMsg(msg);
    }
  }

}
