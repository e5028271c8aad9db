package com.ibm.rtpwid.os400;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.CommandCall;

import java.util.Arrays;

/**
 * Runs CL commands on an OS/400 system.
 */
public class Os400CmdCall
{
  /**
   * Result of the last command: 0 when done, -1 when it failed.
   */
  public int cmdResult = 0;

  private AS400 as400;

  public Os400CmdCall(AS400 as400)
  {
    this.as400 = as400;
  }

  public void runCmd(String command)
  {
    runCmd(command, new String[0], 1);
  }

  /**
   * Runs the command up to attempts times until it is done. A failure whose message id is one of
   * ignoredMessages counts as done. The host's messages are logged.
   */
  public void runCmd(String command, String[] ignoredMessages, int attempts)
  {
    CommandCall call = new CommandCall(as400);
    cmdResult = -1;
    for (int i = 0; i < attempts && cmdResult == -1; i++)
    {
      if (call.run(command))
      {
        cmdResult = 0;
      }
      else
      {
        AS400Message[] messages = call.getMessageList();
        for (int m = 0; m < messages.length; m++)
        {
          MsgLog.println(messages[m].getID() + " " + messages[m].getText());
          if (Arrays.asList(ignoredMessages).contains(messages[m].getID()))
            cmdResult = 0;
        }
      }
    }
  }
}
