package com.ibm.di.admin.remote;

import com.ibm.di.admin.ExecuteTask;
import com.ibm.di.admin.Resource;
import com.ibm.di.admin.ui.Util;
import com.ibm.di.api.DIException;
import com.ibm.di.api.exceptions.ConfigurationExistsException;
import com.ibm.di.api.remote.AssemblyLine;
import com.ibm.di.api.remote.ConfigInstance;
import com.ibm.di.api.remote.EventHandler;
import com.ibm.di.api.remote.ServerInfo;
import com.ibm.di.api.remote.Session;
import com.ibm.di.api.remote.SessionFactory;
import com.ibm.di.api.remote.impl.AssemblyLineListenerBase;
import com.ibm.di.api.remote.impl.EventHandlerListenerBase;
import com.ibm.di.config.base.BaseConfigurationImpl;
import com.ibm.di.config.base.RemoteConfigURL;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Client-side proxy for one configuration on a remote server. Save, run, list and info calls all
 * go through remoteHost's session, so one of the constructors with a host, newRemote, openRemote
 * or saveRemote must have set remoteHost first.
 */
public class RemoteConfigProxy {
  private static final String COPYRIGHT =
      "Licensed Materials - Property of IBM \n" +
      "(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \n" +
      "US Government Users Restricted Rights - Use, duplication or \n" +
      "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

  /**
   * Holds the session, SSL flag, configuration ID and configuration instance ID that the other
   * methods reuse. newRemote, openRemote and saveRemote replace it.
   */
  private RemoteConfigURL remoteHost;

  /**
   * Last task started by runRemoteTask. killProcess checks runningAL before runningEH.
   */
  private AssemblyLine runningAL;
  private EventHandler runningEH;

  /**
   * remoteHost stays null until newRemote or openRemote assigns it.
   */
  public RemoteConfigProxy() {
    runningAL = null;
    runningEH = null;
  }

  /**
   * Constructor
   *
   * @param remoteHost represent the server side DI deployment
   */
  public RemoteConfigProxy(RemoteConfigURL remoteHost) {
    this.remoteHost = remoteHost;
  }

  /**
   * A failed connection is shown to the user, not thrown, so the proxy can exist with a remoteHost
   * that has no session.
   */
  public RemoteConfigProxy(String hostName, int portNumber, String file,
                           String userName, String password) throws
      MalformedURLException {
    remoteHost = new RemoteConfigURL(hostName, portNumber, file);
    try {
      Session session = connect(userName, password);
      remoteHost.setSession(session);
    }
    catch (Exception e) {
      Util.messageError(null, e);
    }
  }

  /**
   * Every failure is rethrown as one DIException: the CouldNotConnect text followed by the cause's
   * message. This includes the null-factory, null-session and version checks below.
   */
  private Session connect(String user, String pass) throws DIException {
    SessionFactory factory = null;
    Session session = null;
    try {
      factory = (SessionFactory) Naming.lookup(remoteHost.
                                               getRMIConnectionURL());
      if (factory == null) {
        throw new DIException(Resource.getString(
            "miadmin.error.SessionFactoryIsNull"));
      }
      else {
        // A blank or whitespace-only user name opens an anonymous session, and the password is
        // then not used.
        if (user != null && user.trim().length() > 0) {
          session = factory.createSession(user, pass);
        }
        else {
          session = factory.createSession();
        }

        if (session == null) {
          throw new DIException(Resource.getString(
              "miadmin.error.SessionIsNull"));
        }
        // Servers whose version starts with "6.0" are refused.
        if (session.getServerInfo().getServerVersion().startsWith("6.0")) {
          throw new DIException(Resource.getString(
              "miadmin.error.UseConfigEditor6"));
        }
      }

      // Stored on remoteHost because runRemoteTask passes this flag to the listener factories.
      remoteHost.setSSL(session.isSSLon());
    }
    catch (Exception e) {
      throw new DIException(Resource.getString(
          "miadmin.error.CouldNotConnect") + e.getLocalizedMessage());
    }

    return session;
  }

  /**
   * Uses an input dialog to get Remote Host information from user to create
   * a new configuration instance on the remote host.
   */
  public MetamergeConfig newRemote() throws Exception {
    // Scratch configuration that the input form fills; values are read back by parameter name.
    BaseConfiguration config = new BaseConfigurationImpl();

    if (Util.inputFormOKCancel(config, "NewRemote",
                               "CONFIG_NEW") != JOptionPane.OK_OPTION) {
      // user hit cancel
      return null;
    }
    else {
      String hostName = config.getStringParameter("IP");
      // Falls back to 1099, the default RMI registry port.
      int portNumber = config.getIntegerParameter("Port", 1099);
      String file = config.getStringParameter("java.naming.provider.url");
      if (hostName == null || hostName.trim().equals("")) {
        // host name is empty
        throw new DIException(Resource.getString("miadmin.error.InputHost"));
      }
      else if (file == null || file.trim().equals("")) {
        // configuration file name is empty
        throw new DIException(Resource.getString("miadmin.error.InputFile"));
      }
      else {
        // Must be replaced before connect, because connect looks up the factory through
        // remoteHost's RMI URL and stores the SSL flag on it.
        remoteHost = new RemoteConfigURL(hostName, portNumber, file);
        Session session = connect(
            config.getStringParameter("Username"),
            config.getStringParameter("Password"));

        ConfigInstance ci = null;
        // False on the first attempt, so an existing file is never overwritten without asking. A
        // ConfigurationExistsException sets it and the user is prompted.
        boolean createOverwrite = false;
        MetamergeConfig mc = null;

        // First try to create the configuration without overwriting ...
        try {
          ci = session.createNewConfigurationAndLoad(file, createOverwrite);
          if (ci == null) {
            Util.messageError(Resource.getString("miadmin.error.NullConfigInst"));
            return null;
          }
          else {
            mc = ci.getConfiguration();
          }
        }
        // If config exists, prompt to overwrite.
        // Otherwise, give up and return the failure.
        catch (ConfigurationExistsException e) {
          createOverwrite = true;
        }
        catch (Exception e) {
          Util.messageError(null, e);
          return null;
        }

        if (createOverwrite) { // Already exists, prompt user to overwrite
          if (Util.confirm(
              Resource.getString("miadmin.prompt.overwritefile")) !=
              JOptionPane.OK_OPTION) {
            return null;
          }
          // Try again with overwrite = true
          try {
            ci = session.createNewConfigurationAndLoad(file, createOverwrite);
            if (ci == null) {
              Util.messageError(Resource.getString("miadmin.error.NullConfigInst"));
              return null;
            }
            else {
              mc = ci.getConfiguration();
            }
          }
          catch (Exception e) {
            Util.messageError(null, e); // Failed again, bye
            return null;
          }
        }

        // Reached only with non-null ci and mc. A cancelled or failed create returns earlier,
        // leaving the new remoteHost without a session.
        remoteHost.setSession(session);
        try {
          // The path comes from the server's loaded configuration, not the name typed in. A
          // malformed URL is reported, and the IDs below are still set.
          remoteHost.setPath(mc.getDriverParameter("java.naming.provider.url").
                             toString());
        }
        catch (MalformedURLException e) {
          Util.messageError(null, e);
        }
        // Keeps the name as entered; undoCheckOutConfig and saveRemote send it back to the server.
        remoteHost.setConfigID(file);
        remoteHost.setConfigInstanceID(ci.getConfigId());

        // The driver parameter now holds the RemoteConfigURL object, not a string. saveRemote and
        // runRemoteTask read it back and send a string path to the server instead.
        mc.setDriverParameter("java.naming.provider.url", remoteHost);
        mc.setName(remoteHost.toString());
        return mc;
      }
    }
  }

  /**
   * Undoes the remote checkout for the currently active remote configuration.
   * @return true if the checkout was successfully undone
   */
  public boolean undoCheckOutConfig() {
    boolean result = false;
    // Acts on the configuration last created, opened or saved through this proxy. Errors are shown
    // and reported as false.
    String file = remoteHost.getConfigID();
    try {
      Session session = remoteHost.getSession();
      result = session.undoCheckOut(file);
    }
    catch (Exception e) {
      Util.messageError(null, e);
    }
    return result;
  }

  /**
   * This checks in a configuration into a remote server
   * @param mc the configuration to be checked in
   * @return true if the configuration was checked in successfully
   */
  public boolean saveRemote(MetamergeConfig mc, boolean closeConfig) throws
      Exception {
    if (mc == null) {
      return false;
    }
    // Rebinds the proxy to the host stored in this configuration, so later calls act on the
    // configuration being saved.
    remoteHost = (RemoteConfigURL) mc.getDriverParameter("java.naming.provider.url");
    MetamergeConfig mcToSave = null;
    Session session = remoteHost.getSession();
    String file = remoteHost.getConfigID();

    // First, we need to strip off the RemoteConfigURL object and set as a String
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    // Serialized and reparsed into a fresh MetamergeConfig, because the in-memory one carries the
    // RemoteConfigURL object as its provider URL.
    mc.commitChanges(os, true);
    ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());

    Hashtable parameters = new Hashtable();

    // create a simpler MetamergeConfig object from the real one that has a lot of extra stuff
    parameters.put("java.naming.provider.url", is);
    parameters.put("com.ibm.di.config.interfaces.driver",
                   "com.ibm.di.config.xml.MetamergeConfigXML");
    // Credentials are copied as a string; when absent, the key is left out.
    Object secPass = mc.getDriverParameter("java.naming.security.credentials");
    if (secPass != null) {
      parameters.put("java.naming.security.credentials", secPass.toString());
    }

    // Built from the serialized stream with the XML driver named above. Its provider URL is then
    // replaced by the remote file path.
    mcToSave = MetamergeConfigFactory.getInstance(parameters);
    // then set the remote file path so the server knows where to save it
    mcToSave.setDriverParameter("java.naming.provider.url",
                                remoteHost.getFile());
    boolean success = false;
    try {
      // Chooses between a plain check-in and one that keeps the configuration checked out for
      // further editing.
      if (closeConfig) {
        session.checkInConfiguration(mcToSave, file);
      }
      else {
        session.checkInAndLeaveCheckedOut(mcToSave, file);
      }
      // the server wrote it to its file: nothing is left to save
      mc.setModified(false);
      success = true;
    }
    // Any failure is passed on to the caller; the finally block still puts
    // the RemoteConfigURL back as the driver parameter
    catch (Exception ex) {
      throw ex;
    }
    finally {
      // then we need to set the config back to a RemoteConfigURL in memory
      // (in anticipation that the true MetamergeConfig will be updated and passed back
      mcToSave.setDriverParameter("java.naming.provider.url", remoteHost);
    }

    is.close();
    os.close();

    return success;
  }

  /**
   * Uses an input dialog to get Remote Host information (IP, Port) from user
   * to get the file list from the server and if a configuration file name is
   * passed in it will use that name, otherwise it will prompt for the name
   * from a file list dialog.
   */
  public MetamergeConfig openRemote() throws Exception {
    BaseConfiguration config = new BaseConfigurationImpl();
    if (Util.inputFormOKCancel(config, "OpenRemote") !=
        JOptionPane.OK_OPTION) {
      // user hit cancel
      return null;
    }

    String hostName = config.getStringParameter("IP");
    int portNumber = config.getIntegerParameter("Port", 1099);
    // Selection from the server's file list. A name typed into the provider URL field takes
    // precedence.
    String file = config.getStringParameter("FileList");

    String fileFromOpenFileFromUser = config.getStringParameter(
        "java.naming.provider.url");
    // Sent with the checkout request; connect uses the separate Username and Password fields.
    String password = config.getStringParameter("java.naming.security.credentials");

    if (hostName == null || hostName.trim().equals("")) {
      // host name is empty
      throw new DIException(Resource.getString("miadmin.error.InputHost"));
    }

    // If a file name was entered, use it instead of the one chosen from
    // the server's file list
    if (fileFromOpenFileFromUser != null &&
        !fileFromOpenFileFromUser.trim().equals("")) {
      file = fileFromOpenFileFromUser.trim();
    }

    if (file == null || file.trim().equals("")) {
      // configuration file name is empty
      throw new DIException(Resource.getString("miadmin.error.InputFile"));
    }
    Session session = null;
    ConfigInstance ci = null;
    MetamergeConfig mc = null;

    // Empty file part; the real path is set from the loaded configuration once checkout succeeds.
    remoteHost = new RemoteConfigURL(hostName, portNumber, "");
    session = connect(config.getStringParameter("Username"),
                      config.getStringParameter("Password"));

    try {
      ci = session.checkOutConfigurationAndLoad(file, password);
      if (ci == null) {
        Util.messageError(Resource.getString("miadmin.error.NullConfigInst"));
        return null;
      }
      else {
        mc = ci.getConfiguration();
      }
    }
    catch (Exception e) {
      Util.messageError(null, e);
      return null;
    }

    remoteHost.setSession(session);
    try {
      remoteHost.setPath(mc.getDriverParameter("java.naming.provider.url").
                         toString());
    }
    catch (MalformedURLException e) {
      Util.messageError(null, e);
    }
    remoteHost.setConfigID(file);
    remoteHost.setConfigInstanceID(ci.getConfigId());

    mc.setDriverParameter("java.naming.provider.url", remoteHost);
    mc.setName(remoteHost.toString());
    return mc;
  }

  /**
   * @return a vector of remote configuration file paths
   */
  public Vector getRemoteInstances() throws RemoteException, DIException {
    // Copies the server's list into a new Vector.
    return new Vector(remoteHost.getSession().listAllConfigurations());
  }

  /**
   * This will get the available system components for a remote server and
   * return a Hashtable array containing the name and class of the component
   * @param componentType the type of installed component to get
   * @return a Hashtable array containing the name and class of the component
   */
  public Hashtable[] getAvailableSystemComponents(int componentType) throws
      RemoteException, DIException {
    ServerInfo si = remoteHost.getSession().getServerInfo();
    Hashtable[] ht = null;
    if (si != null) {
      // Type 2 gives connectors, 3 parsers, 4 event handlers and 12 function components. Any other
      // value, or missing server info, returns null.
      switch (componentType) {
        case 2:
          ht = si.getInstalledConnectors();
          break;
        case 3:
          ht = si.getInstalledParsers();
          break;
        case 12:
          ht = si.getInstalledFunctionComponents();
          break;
        case 4:
          ht = si.getInstalledEventHandlers();
          break;
      }
    }
    return ht;
  }

  /**
   * @return a string of server information
   */
  public String getServerInfo() throws RemoteException, DIException {
    ServerInfo si = remoteHost.getSession().getServerInfo();
    // Four fields joined by single spaces: host name, IP address, boot time, version.
    return si.getHostName() + " " + si.getIPAddress() + " " +
        si.getServerBootTime() + " " + si.getServerVersion();
  }

  /**
   *
   * @return true if the running process has been killed
   */
  public boolean killProcess() {
    // Only one task is considered: the AssemblyLine when set, otherwise the EventHandler. Returns
    // false on a declined prompt, an inactive AssemblyLine, no task or any error.
    String prompt = Resource.getString("ExecuteTask.prompt.terminate.task");
    try {
      if (runningAL != null) {
        if (runningAL.isActive()) {
          if (Util.ask(prompt)) {
            runningAL.stop();
          }
          else {
            return false;
          }
        }
        else {
          Util.messageError(
              Resource.getString(
              "MIADMIN.REMOTECONFIGPROXY.RUNNING.AL.IS.NOT.ACTIVE"));
          return false;
        }
      }
      else if (runningEH != null)
      {
      if (Util.ask(prompt)) {
        runningEH.stop();
      }
      else {
        return false;
      }
     }
      else
     {
        return false;
     }
    }
    catch (Exception e) {
      Util.messageError(null, e);
      return false;
    }

    return true;
  }

  /**
   * To run a remote task
   */
  public void runRemoteTask(ExecuteTask remoteTask, String task, String
                            taskName) throws Exception {
    Session session = remoteHost.getSession();
    boolean ssl = remoteHost.isSSLOn();
    ConfigInstance ci = session.getConfigInstance(remoteHost.
        getConfigInstanceID());
    // A null instance is reported as not checked out.
    if (ci == null) {
      throw new DIException(Resource.getString("ExecuteTask.error.NotCheckedOut"));
    }

    // The task's current in-memory configuration is what runs, not the copy stored on the server.
    MetamergeConfig config = remoteTask.getConfiguration();
    // Strip off the RemoteConfig and pass just the Metamerge object over
    Object secPass = config.getDriverParameter("java.naming.security.credentials");
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    config.commitChanges(os, false);
    ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
    Hashtable parm = new Hashtable();
    parm.put("java.naming.provider.url", is);
    parm.put("com.ibm.di.config.interfaces.driver", "com.ibm.di.config.xml.MetamergeConfigXML");
    if (secPass != null) {
      parm.put("java.naming.security.credentials", secPass.toString());
    }
    MetamergeConfig configToRun = MetamergeConfigFactory.getInstance(parm);
    configToRun.setDriverParameter("java.naming.provider.url",
                                   remoteHost.getFile());

    // Replaces the server-side instance's configuration before any start.
    ci.setConfiguration(configToRun);

    // TASK TYPE: AL
    if (task.equals("AL")) {
      // The listener subscribes to server events in its constructor. setCode ties it to this run's
      // unique code, so stop events from other runs of the same name are ignored, and applies a stop
      // of this run that came before it.
      RemoteALListener alListener = new RemoteALListener(session, taskName,
          remoteTask, ssl);
      try {
        // The controls show the run before it starts, so its stop event, which can come before the
        // start returns, resets them last.
        remoteTask.getKillButton().setEnabled(true);
        remoteTask.getRunAgainButton().setEnabled(false);
        runningAL = ci.startAssemblyLine(taskName, null,
            AssemblyLineListenerBase.createInstance(alListener, ssl, false), true);
        alListener.setCode(runningAL.getUniqueCode());
      }
      catch (Exception e) {
        // A failed start resets the task's controls to stopped before the error propagates.
        alListener.updateControls(task);
        throw e;
      }
    } // TASK TYPE: EH
    else if (task.equals("EH")) {
      RemoteEHListener ehListener = new RemoteEHListener(session, taskName,
          remoteTask, ssl);
      try {
        remoteTask.getKillButton().setEnabled(true);
        remoteTask.getRunAgainButton().setEnabled(false);
        runningAL = null;
        runningEH = ci.startEventHandler(taskName,
            EventHandlerListenerBase.createInstance(ehListener, ssl, false), true, false);
        ehListener.setCode(runningEH.getUniqueCode());
      }
      catch (Exception e) {
        ehListener.updateControls(task);
        throw e;
      }
    }
  }

}
