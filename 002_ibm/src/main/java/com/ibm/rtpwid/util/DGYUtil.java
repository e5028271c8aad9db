package com.ibm.rtpwid.util;

import com.ibm.as400.access.AS400;
import com.ibm.wizard.platform.as400.service.os400.OS400Service;
import com.installshield.wizard.platform.win32.Win32Service;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServicesImpl;
import com.installshield.wizard.service.file.FileService;

/**
 * Platform helpers of the install toolkit: the OS tags and the installer services.
 */
public class DGYUtil
{
  /**
   * Tag of the system the product goes to: "OS400" for an OS/400 install, else the local tag.
   */
  public static String getOSTag()
  {
    return isOs400() ? "OS400" : getLocalOSTag();
  }

  /**
   * Tag of the system the installer runs on: "WIN", "SOLARIS", "HPUX", "OS400", else the OS name
   * in capitals without other characters ("LINUX", "AIX").
   */
  public static String getLocalOSTag()
  {
    String osName = System.getProperty("os.name");
    if (osName.startsWith("Windows"))
      return "WIN";
    if (osName.equals("SunOS") || osName.equals("Solaris"))
      return "SOLARIS";
    if (osName.equals("HP-UX"))
      return "HPUX";
    if (osName.equals("OS/400"))
      return "OS400";
    return osName.toUpperCase().replaceAll("[^A-Z0-9]", "");
  }

  /**
   * True when the installer runs on OS/400 or installs to a remote OS/400 system.
   */
  public static boolean isOs400()
  {
    if (getLocalOSTag().equals("OS400"))
      return true;
    try
    {
      return WizardServicesImpl.getCurrent() != null && getOS400Service().installType() == 2;
    }
    catch (ServiceException e)
    {
      return false;
    }
  }

  public static OS400Service getOS400Service()
  {
    return new OS400Service(WizardServicesImpl.getCurrent());
  }

  /**
   * The OS/400 system the product goes to, signed on as the installer was told.
   */
  public static AS400 getAS400()
  {
    return getOS400Service().getAS400();
  }

  public static Win32Service getWin32Service() throws ServiceException
  {
    return (Win32Service) WizardServicesImpl.getCurrent().getService(Win32Service.NAME);
  }

  public static FileService getFileService() throws ServiceException
  {
    return (FileService) WizardServicesImpl.getCurrent().getService(FileService.NAME);
  }
}
