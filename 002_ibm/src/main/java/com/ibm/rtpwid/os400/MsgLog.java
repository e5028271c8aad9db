package com.ibm.rtpwid.os400;

/**
 * Message log of the OS/400 helpers.
 */
public class MsgLog
{
  public static void println(String message)
  {
    System.out.println(message);
  }

  public static void traceException(Exception e)
  {
    e.printStackTrace();
  }
}
