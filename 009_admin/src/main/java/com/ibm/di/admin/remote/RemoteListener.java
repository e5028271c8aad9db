package com.ibm.di.admin.remote;

import com.ibm.di.admin.ExecuteTask;
import com.ibm.di.admin.Resource;
import com.ibm.di.admin.ui.Util;
import com.ibm.di.api.DIEvent;
import com.ibm.di.api.remote.DIEventListener;
import com.ibm.di.api.remote.Session;
import com.ibm.di.api.remote.impl.DIEventListenerBase;

import java.util.Vector;

/**
 * Subscribes to every "di.*" event on the session when constructed. It unsubscribes after the
 * matching stop event, once the task controls are reset.
 */
public abstract class RemoteListener implements DIEventListener {

  protected String execName;
  protected ExecuteTask remoteTask;
  private DIEventListener serverEventListner;
  private Session refSession;
  /**
   * 0 until setCode supplies the run's unique code. A stop event must carry the same code to
   * count.
   */
  private int mCode;
  /** Stop events of this name that came before setCode (the run can end before its start returns). */
  private Vector earlyStops = new Vector();

  /**
   * Leaves execName and remoteTask unset. Only the four-argument constructor supplies the task
   * window that updateControls uses.
   */
  public RemoteListener(Session session, boolean ssl) throws Exception {
    mCode = 0;
    refSession = session;
    serverEventListner = DIEventListenerBase.createInstance(this, ssl, false);
    session.addEventListener(serverEventListner, "di.*", "*");
  }

  /**
   * This is the constructor to be used for a remote listener for both
   * AssemblyLine and EventHandler.
   *
   * @param session The remote session to run the event handler.
   * @param name The name of the event handler or assembly line to be monitored events for.
   * @param remoteTask this is the ExecuteTask object that lists all the events for the
   * EventHandler or AssemblyLine that is being monitored.
   */
  public RemoteListener(Session session, String name, ExecuteTask remoteTask,
                        boolean ssl) throws Exception {
    mCode = 0;
    refSession = session;
    execName = name;
    this.remoteTask = remoteTask;
    serverEventListner = DIEventListenerBase.createInstance(this, ssl, false);
    session.addEventListener(serverEventListner, "di.*", "*");
  }

  public synchronized void handleEvent(DIEvent e) {
    String type = e.getType();
    String configId = e.getConfigInstanceId();
    // The type may be null, so compare from the constant side
    if ("di.eh.stop".equals(type) || "di.al.stop".equals(type)) {
      Object oCode = e.getData();
      int code = 0;
      // Data that is not an Integer counts as code 0.
      if (oCode instanceof Integer) {
        code = ( (Integer) oCode).intValue();
      }
      // Both name and run code must match, so another run with the same name does not reset this
      // task's display.
      if (e.getId().equals(execName) && (code == mCode)) {
        updateControls(type);
        try {
          // A removal failure is only logged; the controls have already been reset.
          refSession.removeEventListener(serverEventListner);
        }
        catch (Exception ex) {
          Util.logerror(Resource.getString(
              "MIADMIN.REMOTELISTENER.COULD.NOT.REMOVE.EVENT.LISTENER"), ex);
          // Just log the exception and continue
        }
      }
      else if (e.getId().equals(execName) && (mCode == 0)) {
        earlyStops.add(e);
      }
    }
  }

  /**
   * type is either an event type or a task type, shown before the name, e.g. "di.al.stop: name" or
   * "AL: name".
   */
  public void updateControls(String type) {
    remoteTask.getCaption().setText(Resource.getMessage(
        "ExecuteTask.stopped", type + ": " + execName));
    remoteTask.getKillButton().setEnabled(false);
    remoteTask.getRunAgainButton().setEnabled(true);
    remoteTask.setRunningStatus(false);
  }

  /**
   * Applies a stop event of this run that came before the code.
   */
  public synchronized void setCode(int code) {
    mCode = code;
    Object[] early = earlyStops.toArray();
    earlyStops.clear();
    for (int i = 0; i < early.length; i++) {
      handleEvent((DIEvent) early[i]);
    }
  }

}
