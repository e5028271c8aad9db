package com.ibm.rtpwid.util;

/**
 * Trace output of the install toolkit.
 */
public class MessageTrace
{
  public static void traceException(Exception e)
  {
    e.printStackTrace();
  }
}
