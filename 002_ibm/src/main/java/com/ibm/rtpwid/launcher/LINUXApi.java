package com.ibm.rtpwid.launcher;

/**
 * Viewer commands on Linux: the desktop's opener for every document type.
 */
public class LINUXApi implements PlatformApi
{
  public String getBrowserCmd()
  {
    return "xdg-open";
  }

  public String getPdfCmd()
  {
    return "xdg-open";
  }

  public String getShellCmdTextpad()
  {
    return "xdg-open";
  }

  public String getInfViewer()
  {
    return "xdg-open";
  }
}
