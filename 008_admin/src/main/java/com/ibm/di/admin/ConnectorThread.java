/*
 * Runs connector commands (connect, next, discover, close) for an admin screen on worker threads,
 * so the caller is not blocked, and shows progress in a label. Each public command method passes a
 * command string to runCmd. runCmd starts a thread that waits for the previous worker to finish,
 * sets the shared command field and calls run. run acts on that command, updates the connector,
 * schema, entry and lastError fields, and then fires an action event named after the command.
 * Connect must run before next or discover; until then both report "not connected". Clicking the
 * label shows the last recorded error.
 */
package com.ibm.di.admin;

import com.ibm.di.admin.ui.BaseUI;
import com.ibm.di.admin.ui.Util;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.RawConnectorConfig;
import com.ibm.di.connector.ConnectorInterface;
import com.ibm.di.entry.Entry;
import com.ibm.di.function.SystemFunctions;
import com.ibm.di.server.ConnectorMode;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * For executing connectors in a separate thread so the UI doesn't get locked up.
 */
public class ConnectorThread extends BaseUI
  implements Runnable
{
  private static final String COPYRIGHT =
    "Licensed Materials - Property of Northwind Ltd. \n"
      + "(c) Copyright Northwind Ltd. 2003, 2006     All Rights Reserved. \n"
      + "US Government Users Restricted Rights - Use, duplication or \n"
      + "disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.\n";

  /**
   * Defaults to "connect", so a direct call to run() before any command method connects.
   */
  private String command = "connect";
  private ConnectorConfig config;
  /**
   * Null until a connect succeeds, and set back to null by close or by the start of a reconnect.
   */
  private ConnectorInterface connector;
  private Entry nextEntry;
  private Thread thread;
  private JLabel label;
  private Vector schema;
  private Throwable lastError;
  /**
   * Tracks whether selectEntries has been called on the current connector, so that next calls it
   * only once per connection.
   */
  private boolean selectEntriesCalled;

  public ConnectorThread(ConnectorConfig config, JLabel label)
  {
    this.config = config;
    this.label = label;
    // The listener reads lastError at click time, so it shows the outcome of the most recent
    // command; run resets the field to null, so nothing is shown after a successful command.
    label.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        if (lastError != null)
        {
          Util.messageError(lastError);
        }
      }
    });
  }

  public void createUI()
  {
  }

  public void connect()
  {
    runCmd("connect");
  }

  public void next()
  {
    runCmd("next");
  }

  public void close()
  {
    runCmd("close");
  }

  public void discover()
  {
    runCmd("discover");
  }

  /**
   * A command still running is interrupted, and each command gets a new thread that waits for the
   * previous one to end before it sets the command field and calls run(), so commands run in turn.
   */
  private void runCmd(final String cmd)
  {
    // The current worker is captured before the field is replaced, so the new thread joins its
    // real predecessor.
    final Thread previous = thread;
    if (previous != null)
    {
      previous.interrupt();
    }
    thread = new Thread()
    {
      public void run()
      {
        // The join is looped and interrupts are swallowed so that the wait ends only once the
        // predecessor has died, even if this thread is interrupted while waiting.
        while (previous != null && previous.isAlive())
        {
          try
          {
            previous.join();
          }
          catch (InterruptedException e)
          {
          }
        }
        // The shared command field is written only after the predecessor has ended, so a command
        // that is still running never has its command changed under it.
        command = cmd;
        ConnectorThread.this.run();
      }
    };
    thread.start();
  }

  public Vector getSchema()
  {
    return schema;
  }

  public Entry getEntry()
  {
    return nextEntry;
  }

  public void setText(String text)
  {
    // Text is first treated as a resource key; if there is no entry for it, it is shown as is,
    // which lets raw exception messages pass through.
    String str = Resource.getString(text);
    if (str == null)
    {
      str = text;
    }
    label.setText(str);
  }

  public void run()
  {
    try
    {
      // When run through runCmd, the worker thread gets this class's loader as its context class
      // loader before any connector code runs.
      if (thread != null)
      {
        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
      }
      // Cleared first, so after this command lastError holds only this command's failure, if any.
      lastError = null;
      if (command.equals("connect"))
      {
        RSInterfaceProxy.init(config.getMetamergeConfig());
        // On a reconnect the old connector is terminated first and the select flag is reset, so
        // the first next on the new connector calls selectEntries again.
        if (connector != null)
        {
          connector.terminate();
          connector = null;
          selectEntriesCalled = false;
        }
        setText("ConnectorThread.Load");
        ConnectorInterface newConnector = loadConnector(config);
        setText("ConnectorThread.Establish");
        newConnector.initialize(new ConnectorMode(0));
        // The field is assigned only after initialize returns. A failed connect therefore leaves
        // connector null, because any previous connector has already been terminated.
        connector = newConnector;
        setText("ConnectorThread.Established");
      }
      else if (command.equals("next"))
      {
        if (!selectEntriesCalled && connector != null)
        {
          connector.selectEntries();
          selectEntriesCalled = true;
        }

        // Cleared before reading, so getEntry returns null after a failed next or a next with no
        // connection.
        nextEntry = null;
        if (connector != null)
        {
          setText("ConnectorThread.GetEntry");
          nextEntry = connector.getNextEntry();
          if (nextEntry == null)
          {
            setText("ConnectorThread.NoMoreEntries");
          }
          else
          {
            setText("ConnectorThread.GotEntry");
          }
        }
        else
        {
          setText("ConnectorThread.NotConnected");
        }
      }
      else if (command.equals("discover"))
      {
        // Cleared for the same reason: getSchema returns null unless this discover succeeds.
        schema = null;
        if (connector != null)
        {
          setText("ConnectorThread.GetSchema");
          schema = (Vector) connector.querySchema(null);
          setText("ConnectorThread.GotSchema");
        }
        else
        {
          setText("ConnectorThread.NotConnected");
        }
      }
      else if (command.equals("close"))
      {
        RSInterfaceProxy.init(null);
        if (connector != null)
        {
          connector.terminate();
        }
        // These fields are cleared whether or not a connector existed, so close always leaves the
        // object in its unconnected state.
        connector = null;
        schema = null;
        nextEntry = null;
        selectEntriesCalled = false;
        setText("ConnectorThread.Closed");
      }
    }
    catch (InterruptedException e)
    {
      // Reached when a connector call raises InterruptedException, for example after cancel or
      // after a newer runCmd has interrupted this worker.
      setText("ConnectorThread.Interrupt");
      lastError = e;
    }
    catch (Exception e)
    {
      // Any other exception message goes to the label unchanged through setText's fallback, and is
      // logged with the command and the connector's short name.
      setText(e.toString());
      Util.logerror(command + " " + config.getShortName(), e);
      lastError = e;
    }
    catch (NoClassDefFoundError e)
    {
      // NoClassDefFoundError is an Error, not an Exception, so it needs its own handler to be
      // reported when a connector class cannot be loaded.
      setText(Resource.getMessage("ConnectorThread.cannot.load.class", e));
      Util.logerror(command + " " + config.getShortName(), e);
      lastError = e;
    }
    // Only the thread still recorded as current clears the field; if a newer command has replaced
    // it, the newer worker stays recorded.
    if (thread == Thread.currentThread())
    {
      thread = null;
    }
    // The event is fired after every command, whether it succeeded or failed; listeners read
    // getLastError, getEntry or getSchema to learn the result.
    this.fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
  }

  public void cancel()
  {
    if (thread != null)
    {
      // Interrupts only the most recently started worker; whether the running command stops
      // depends on how the connector code responds to interrupts.
      thread.interrupt();
    }
  }

  public Throwable getLastError()
  {
    return lastError;
  }

  private ConnectorInterface loadConnector(ConnectorConfig config) throws Exception
  {
    RawConnectorConfig ccConfig = config.getConnectionConfig();
    if (ccConfig == null)
    {
      throw new Exception(Resource.getString("ConnectorThread.noConnector"));
    }
    String javaClass = ccConfig.getJavaClass();
    if (javaClass == null)
    {
      throw new Exception(Resource.getString("ConnectorThread.noJavaClass"));
    }
    // A java class starting with "@" names another connector. For example, "@Reader" walks up the
    // parents to the nearest AssemblyLineConfig or MetamergeConfig and loads the connector named
    // "Reader" from it.
    if (javaClass.startsWith("@"))
    {
      BaseConfiguration parent = config.getParent();
      while (parent != null)
      {
        if ((parent instanceof AssemblyLineConfig) || (parent instanceof MetamergeConfig))
        {
          break;
        }
        parent = parent.getParent();
      }
      // The walk fails if it reaches a MetamergeConfig first or runs out of parents, because
      // either way no assembly line is found.
      if (!(parent instanceof AssemblyLineConfig))
      {
        throw new Exception(Resource.getString("ConnectorThread.noAssemblyLine"));
      }
      String name = javaClass.substring(1);
      config = ((AssemblyLineConfig) parent).getConnectorByName(name);
      if (config == null)
      {
        throw new Exception(Resource.getMessage("ConnectorThread.connectorNotFound", name));
      }
    }
    return SystemFunctions.loadConnector(config, null);
  }
}
