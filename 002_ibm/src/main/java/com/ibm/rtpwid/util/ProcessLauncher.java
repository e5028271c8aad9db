package com.ibm.rtpwid.util;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Starts a command line, split at blanks, and waits for its end when asked to. A command that
 * cannot be started is traced.
 */
public class ProcessLauncher
{
  public void runCommand(String command, boolean waitForCompletion)
  {
    StringTokenizer st = new StringTokenizer(command, " ");
    String[] cmdArray = new String[st.countTokens()];
    for (int i = 0; i < cmdArray.length; i++)
      cmdArray[i] = st.nextToken();
    try
    {
      Process process = new ProcessBuilder(cmdArray).inheritIO().start();
      if (waitForCompletion)
        process.waitFor();
    }
    catch (IOException e)
    {
      MessageTrace.traceException(e);
    }
    catch (InterruptedException e)
    {
      MessageTrace.traceException(e);
    }
  }
}
