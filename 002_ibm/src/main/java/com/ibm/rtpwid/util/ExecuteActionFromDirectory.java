package com.ibm.rtpwid.util;

import java.io.File;
import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;
import java.util.StringTokenizer;

/**
 * Runs a command line from a given directory, with its standard output and standard error sent
 * to files.
 */
public class ExecuteActionFromDirectory
{
  private String executeDirectory = "";
  private String command = "";
  private String[] commandArray = null;
  private String stdoutDestination = "";
  private String stderrDestination = "";
  private boolean waitForCompletion = true;
  private ProcessStatus processStatus = new ProcessStatus();

  public void setExecuteDirectory(String executeDirectory)
  {
    this.executeDirectory = executeDirectory;
  }

  public void setCommand(String command)
  {
    this.command = command;
  }

  /**
   * The command and its arguments, one element each; used in place of the command line.
   */
  public void setCommand(String[] commandArray)
  {
    this.commandArray = commandArray;
  }

  public void setStdoutDestination(String stdoutDestination)
  {
    this.stdoutDestination = stdoutDestination;
  }

  public void setStderrDestination(String stderrDestination)
  {
    this.stderrDestination = stderrDestination;
  }

  public void setWaitForCompletion(boolean waitForCompletion)
  {
    this.waitForCompletion = waitForCompletion;
  }

  public ProcessStatus getProcessStatus()
  {
    return processStatus;
  }

  /**
   * The command line is split at blanks, unless a command array was set. An empty execute
   * directory keeps the current one; an empty destination discards that output. Waits for the end
   * of the process when asked to.
   */
  public void executeProcess() throws IOException, InterruptedException
  {
    StringTokenizer st = new StringTokenizer(command, " ");
    String[] cmdArray = new String[st.countTokens()];
    for (int i = 0; i < cmdArray.length; i++)
      cmdArray[i] = st.nextToken();

    ProcessBuilder pb = new ProcessBuilder(commandArray != null ? commandArray : cmdArray);
    if (executeDirectory.length() > 0)
      pb.directory(new File(executeDirectory));
    pb.redirectOutput(stdoutDestination.length() > 0 ? Redirect.to(new File(stdoutDestination)) : Redirect.DISCARD);
    pb.redirectError(stderrDestination.length() > 0 ? Redirect.to(new File(stderrDestination)) : Redirect.DISCARD);

    Process process = pb.start();
    processStatus.setProcessStarted(true);
    if (waitForCompletion)
      process.waitFor();
  }
}
