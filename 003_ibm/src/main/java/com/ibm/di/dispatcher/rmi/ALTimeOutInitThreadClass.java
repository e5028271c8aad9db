/*
 * Starts an assembly line on its own thread through the dispatcher, so the caller does not block
 * on the start. On success run stores the started assembly line. On failure it sets the failed
 * flag and keeps either the error entry from an ITDIAgentException or the
 * AdaptersALStartException. The caller reads these through the getters once the thread has ended;
 * the fields are not volatile, so joining the thread is what makes the values reliably visible.
 */
package com.ibm.di.dispatcher.rmi;

import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.entry.Entry;
import com.ibm.di.exception.ITDIAgentException;
import com.ibm.di.server.AssemblyLine;
import com.ibm.di.server.TaskCallBlock;

public class ALTimeOutInitThreadClass extends Thread
{

  private TdiDispatcher tdiDispatcher;

  private AssemblyLineConfig cloneALConfig;

  private Entry result;

  private AssemblyLine assemblyLine;

  private TaskCallBlock tcb;

  private boolean hasFailed;

  private Exception exception;

  private AdaptersALStartException adaptersALStartException;

  /**
   * The assembly line passed in is only an initial value; the config supplies nothing but its
   * short name to run.
   */
  ALTimeOutInitThreadClass(TdiDispatcher tdiDispatcher, AssemblyLine assemblyLine, AssemblyLineConfig cloneALConfig, TaskCallBlock tcb)
  {
    this.tdiDispatcher = tdiDispatcher;
    this.cloneALConfig = cloneALConfig;
    this.tcb = tcb;
    this.assemblyLine = assemblyLine;
  }

  public void run()
  {
    tdiDispatcher.logMessage("DEBUG", "The init thread has started.");

    try
    {
      // On success this replaces the constructor's assembly line. If an exception is thrown, the
      // constructor's value stays.
      assemblyLine = tdiDispatcher.startAssemblyLine(this.cloneALConfig.getShortName(), tcb);

      tdiDispatcher.itdiRS.logmsg("DEBUG", "Value of assemblyLine is:" + this.assemblyLine);
      tdiDispatcher.itdiRS.logmsg("INFO", "Add/Mod/Del/Recon Initialization");

    }
    catch (ITDIAgentException e)
    {
      tdiDispatcher.itdiRS.logmsg("Error", "Exception in the Initialization ");
      // The agent exception's entry becomes the result even when it is null, because the
      // assignment happens before the null check.
      result = e.getEntry();
      if (result != null)
      {
        tdiDispatcher.logMessage("DEBUG", "Result is:" + result);
        setResult(result);
      }

      setFailed(true);

    }
    catch (AdaptersALStartException e)
    {
      tdiDispatcher.logMessage("DEBUG", "AdaptersALStartException in init thread");
      // Only this catch keeps the exception itself; the other failure paths leave just the flag
      // and perhaps the entry.
      setAdaptersALStartException(e);
      setFailed(true);

    }
    catch (Exception e)
    {
      // Any other exception, runtime ones included, only sets the failed flag, and getResult stays
      // null.
      tdiDispatcher.itdiRS.logmsg("Error", "Exception in the Initialization ");
      setFailed(true);

    }

  }

  public Entry getResult()
  {
    return result;
  }

  public void setResult(Entry result)
  {
    this.result = result;
  }

  public AssemblyLine getAssemblyLine()
  {
    return assemblyLine;
  }

  public boolean hasFailed()
  {
    return hasFailed;
  }

  public void setFailed(boolean hasFailed)
  {
    this.hasFailed = hasFailed;
  }

  public AdaptersALStartException getAdaptersALStartException()
  {
    return adaptersALStartException;
  }

  public void setAdaptersALStartException(AdaptersALStartException adaptersALStartException)
  {
    this.adaptersALStartException = adaptersALStartException;
  }

}
