/*
 * Executes an assembly line on its own thread through the dispatcher, in one of two modes.
 * Ordinary execution passes an initial work entry. Search execution passes a result Vector, bind
 * name, result set size and filter. The constructor chosen sets only its own mode's fields, so op
 * must agree with it: "search" in any case needs the second constructor and any other value the
 * first. When run ends, the caller reads the result entry, result list, failed flag and any kept
 * exception; reliable visibility of these non-volatile fields needs a join on the thread.
 */
package com.ibm.di.dispatcher.rmi;

import com.ibm.di.entry.Entry;
import com.ibm.di.exception.AdaptersException;
import com.ibm.di.exception.ITDIAgentException;
import com.ibm.di.server.AssemblyLine;

import java.util.Vector;

public class ALTimeOutMonitoringThread extends Thread
{

  private TdiDispatcher tdiDispatcher;

  private AssemblyLine assemblyLine;

  private Entry initialWorkEntry;

  private Vector resultList;

  private String bindName;

  private int resultSetSize;

  private Filter filter;

  private String op;

  private boolean hasFailed;

  private Entry resultEntry;

  private AdaptersALExecuteException adaptersALExecuteException;

  private Exception exception;

  /**
   * Constructor for add,mod, del ,recon ALs where the object's information is kept
   * in the initial entry
   */

  public ALTimeOutMonitoringThread(TdiDispatcher tdiDispatcher, AssemblyLine assemblyLine, Entry initialWorkEntry, String op)
  {
    this.tdiDispatcher = tdiDispatcher;
    this.assemblyLine = assemblyLine;
    this.initialWorkEntry = initialWorkEntry;
    this.op = op;
  }

  /** Constructor for the AL that do searches. All the search results are passed via the result vector
   * 
   * @param tdiDispatcher
   * @param resultList
   * @param bindName
   * @param assemblyLine
   * @param resultSetSize
   * @param filter
   * @param op
   */

  public ALTimeOutMonitoringThread(TdiDispatcher tdiDispatcher, Vector resultList, String bindName, AssemblyLine assemblyLine, int resultSetSize, Filter filter, String op)
  {
    // This constructor leaves initialWorkEntry null, so it suits only the search branch of run.
    this.op = op;
    this.tdiDispatcher = tdiDispatcher;
    this.assemblyLine = assemblyLine;
    this.bindName = bindName;
    this.resultList = resultList;
    this.resultSetSize = resultSetSize;
    this.filter = filter;
  }

  public void run()
  {
    try
    {
      // The comparison ignores case, so "Search" or "SEARCH" also takes the search branch; op must
      // not be null.
      if (!op.equalsIgnoreCase("search"))
      {
        resultEntry = tdiDispatcher.execAssemblyLine(assemblyLine, initialWorkEntry);
        tdiDispatcher.logMessage("INFO", "This is execution of " + op + " Assembly line");
      }
      else
      {
        // bindName must be non-null here. The Vector handed on is the caller's own object, and
        // getResultList returns that same object.
        resultEntry = tdiDispatcher.execSearchAL(resultList, bindName.toString(), assemblyLine, resultSetSize, filter);
        tdiDispatcher.logMessage("INFO", "This is execution of Search Assembly line");
      }
    }
    catch (ITDIAgentException e)
    {
      tdiDispatcher.logMessage("ERROR", "ItdiAgentException in ThreadMonitoring " + e.getMessage());
      Entry result = new Entry();
      // resultEntry becomes the exception's entry, which may be null.
      result = e.getEntry();
      tdiDispatcher.logMessage("DEBUG", "Result is " + result);
      resultEntry = result;
      setFailed(true);
    }
    catch (AdaptersALExecuteException e)
    {
      tdiDispatcher.logMessage("DEBUG", "AdaptersALExecuteException in the execution thread");
      // AdaptersALExecuteException extends AdaptersException, so this catch has to come before the
      // AdaptersException one; in the reverse order it would be unreachable and the code would not
      // compile.
      setException(e);
      setFailed(true);
    }
    catch (AdaptersException e)
    {
      tdiDispatcher.logMessage("DEBUG", "AdaptersException in the execution thread  ");
      setException(e);
      setFailed(true);

    }
    catch (Throwable e)
    {
      // Throwable also catches Errors. Only the message is logged and the flag set, so
      // getException stays null and resultEntry keeps whatever it held before.
      tdiDispatcher.logMessage("ERROR", "Throwable in ThreadMonitoring " + e.getMessage());

      setFailed(true);
    }
  }

  public Entry getResultEntry()
  {
    return resultEntry;
  }

  public Vector getResultList()
  {

    return resultList;
  }

  public boolean hasFailed()
  {
    return hasFailed;
  }

  public void setFailed(boolean hasFailed)
  {
    this.hasFailed = hasFailed;
  }

  public Exception getException()
  {
    return exception;
  }

  public void setException(Exception exception)
  {
    this.exception = exception;
  }

}
