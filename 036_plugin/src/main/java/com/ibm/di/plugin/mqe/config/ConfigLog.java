package com.ibm.di.plugin.mqe.config;

import java.text.DateFormat;
import java.util.Date;

/**
 * Support to write logging and debugging messages from the MQe Configuration Utility
 */

public class ConfigLog
{
  private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. \n(c) Copyright Example Corp. 2003, 2005, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";

  private static final String LOG_PREFIX = "[MQeConfig]";

  /**
   * DateFormat instances are not thread-safe. This shared formatter is only used inside the
   * synchronized logMsg, which serialises access to it.
   */
  private static DateFormat mLogDateFormatter  = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                                                                                 DateFormat.MEDIUM);
  /**
   * Both flags start as true, so log and debug output is written until a caller turns it off.
   */
  private static boolean logEnabled = true;
  private static boolean debugEnabled = true;

  /**
   * Used by the calling class to toggle logging.
   * @param aLogEnabled  Set to true if logging messages should be written to stdout
   */
  public static synchronized void setLogEnabled(boolean aLogEnabled)
  {
    logEnabled = aLogEnabled;
  }

  /**
   * Used by the calling class to toggle debugging.
   * @param aDebugEnabled  Set to true if debugging messages should be written to stdout
   */
  public static synchronized void setDebugEnabled(boolean aDebugEnabled)
  {
    debugEnabled = aDebugEnabled;
  }

  /**
   * Returns the setting of debugging being written
   * @return  True if debug messages are currently being written to stdout
   */
  public static synchronized boolean isDebugEnabled()
  {
    return debugEnabled;
  }

  /**
   * Returns the setting of logging being written
   * @return  True if log messages are currently being written to stdout
   */
  public static synchronized boolean isLogEnabled()
  {
    return logEnabled;
  }

  /**
   * If loggin is enabled, writes an Informational message
   * @param aMsg The message to include in the log record written to stdout
   */
  public static synchronized void logMsg(String aMsg)
  {
    if (logEnabled)
    {
       System.out.println(LOG_PREFIX + " [" + mLogDateFormatter.format(new Date()) + "]: " +aMsg);
    }
  }

  /**
   * If debugging is enabled, writes a Debug message
   * @param aMsg The message to include in the debug record written to stdout
   */
  public static synchronized void debug(String aMsg)
  {
    if (debugEnabled)
    {
      // Debug text goes through logMsg, so it is printed only when both debugging and logging are
      // enabled.
      logMsg(aMsg);
    }
  }

  /**
   * Logs an Error message part of the normal Log records
   * @param aMsg The message to include in the error log record written to stdout
   */
  public static void logError(String aMsg)
  {
    // Needs no lock of its own, because logMsg takes the class lock before writing.
    logMsg("Error: " + aMsg);
  }

  /**
   * Logs an Error message part of the normal Log records from an exception
   * @param aMsg The message to include in the error log record written to stdout
   */
  public static void logException(String aMsg, Exception e)
  {
    // e must not be null, since toString is called on it.
    logMsg("Error: " + aMsg + "; exception: " + e.toString());
  }
}
