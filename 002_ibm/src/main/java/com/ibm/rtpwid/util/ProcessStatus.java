package com.ibm.rtpwid.util;

/**
 * Status of a process run by ExecuteActionFromDirectory.
 */
public class ProcessStatus
{
  private volatile boolean processStarted = false;

  public boolean getProcessStarted()
  {
    return processStarted;
  }

  void setProcessStarted(boolean started)
  {
    processStarted = started;
  }
}
