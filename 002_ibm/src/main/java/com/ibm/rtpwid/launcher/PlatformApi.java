package com.ibm.rtpwid.launcher;

/**
 * The document viewer commands of one platform; DocViewer loads the class <OS tag>Api.
 */
public interface PlatformApi
{
  String getBrowserCmd();

  String getPdfCmd();

  String getShellCmdTextpad();

  String getInfViewer();
}
