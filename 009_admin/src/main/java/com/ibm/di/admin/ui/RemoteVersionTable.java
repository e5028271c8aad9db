/*
 * Asks the user for a remote server's connection details, queries that server through a
 * RemoteConfigProxy, and shows its component versions in the VersionTable dialog. Both
 * constructors run Init and report any exception in an error dialog. Init returns quietly if the
 * user cancels the prompt. Otherwise it assembles one HTML string: the server and admin versions,
 * followed by a table for each component category. It hands the string to VersionTable through
 * that class's static version field, then clears the field once the dialog has been created.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.admin.miadmin;
import com.ibm.di.admin.remote.RemoteConfigProxy;
import com.ibm.di.config.base.BaseConfigurationImpl;
import com.ibm.di.config.interfaces.BaseConfiguration;

import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

//
// class RemoteVersionTable
//
// Display version information for the server.
//
// This version works with remote servers, 
// so it requests IP address, port, user name and password.
//

public class RemoteVersionTable
{
  /**
   * Set by Init. getInfo reads it, so getInfo only works after Init has connected.
   */
  private RemoteConfigProxy rcp; 

  //************************************************************************************
  public RemoteVersionTable()
  {
    try
    {
      // The application's main frame becomes the dialog's parent.
      Init (Util.getMainFrame());
    }
    catch (Exception e)
    {
      Util.messageError (e);
    }
  }


  //************************************************************************************ 
  public RemoteVersionTable(JFrame frame)
  {
    try
    {
      Init(frame);
    }
    catch (Exception e)
    {
      Util.messageError (e);
    }
  }

  //************************************************************************************
  // get the remote server IP and PORT
  //************************************************************************************
  private void Init(JFrame frame) throws Exception
  {
    BaseConfiguration bc = getRemoteServerInfo(); 
    // A null result means the user did not confirm the prompt.
    if (bc == null) return;

    // The port falls back to 1099 when the form leaves it unset. The third argument is passed as
    // an empty string.
    rcp = new RemoteConfigProxy(bc.getStringParameter("IP"),   
                                bc.getIntegerParameter("Port", 1099),   
                                "",
                                bc.getStringParameter("Username"),
                                bc.getStringParameter("Password"));

    // VersionTable reads this static field when constructed, so it must be set before the dialog
    // is created. Each category is fetched by the numeric index passed to getInfo.
    VersionTable.version = "<html>\n" +
                           getLabel("Server") + ": " + rcp.getServerInfo() + "<br>\n" +
                           getLabel("Admin") + ": " + miadmin.getVersion() + "<br>\n" +

                           getInfo("Connectors", 2) +
                           getInfo("Parsers", 3) +
                           getInfo("EventHandlers", 4) +
                           getInfo("Functions", 12) +
                           "</html>";

    // show components version; the dialog is modal, so once it is closed the local table is built
    // again on its next opening
    new VersionTable(frame);
    VersionTable.version = null;
  }


  //************************************************************************************
  // get remote server data
  //************************************************************************************
  private BaseConfiguration getRemoteServerInfo() throws Exception
  {
    // A fresh, empty configuration that the "getRemoteServer" input form fills in.
    BaseConfiguration bcRemServIP = new BaseConfigurationImpl();

    // Any result other than OK, such as Cancel or closing the form, aborts.
    if (Util.inputFormOKCancel(bcRemServIP, "getRemoteServer") != JOptionPane.OK_OPTION)
    {
      return null;
    }

    return bcRemServIP;
  }


  //************************************************************************************
  public String getInfo(String type, int index)
  {
    Hashtable info[];
    // A caption with the category label, then a header row of four columns: name, description,
    // version and compile date.
    String html = "<table border cellpadding=3 cellspacing=0>\n" +
                  "<caption align=top>" + 
                  "<h3>" + getLabel(type) + "</h3>" +
                  "</caption>\n" +
                  "<tr><th>" + getLabel("Name") + "</th><th>" +
                               getLabel("Description") + "</th><th>" +
                               getLabel("Version") + "</th><th>" +
                               getLabel("CompileDate") + "</th></tr>\n";

    String sv, sd, sc;
    sv = "";
    sd = "";

    try
    {
      // If the query fails, the error is shown and that category is left out of the page entirely.
      info = rcp.getAvailableSystemComponents(index);
    }
    catch (Exception e)
    {
      Util.messageError(e);
      return "";
    }

    // A null result also leaves the category out.
    if (info == null) return "";

    for (int i = 0; i < info.length; i++)
    {
      sv = (String)info[i].get("Version");
      sc = "";

      if (sv != null)
      {
        // The third space-separated word of the version string fills the compile-date column,
        // while the full string stays in the version column. For example, "7.0 build 42" splits
        // into three words, giving "42". A string with fewer than three words leaves that column
        // empty.
        String s[] = sv.split(" ");
        if (s.length >= 3) sc = s[2];
      }
      else sv = "";

      sd = (String)info[i].get("Description");

      // A missing description becomes an empty cell.
      if (sd == null) sd = "";

      html += "<tr><td>" + info[i].get("Name") +
              "</td><td>" + sd +
              "</td><td>" + sv +
              "</td><td>" + sc +
              "</td></tr>\n";
    }

    html += "</table><br>\n";

    return html;
  }

  
  //************************************************************************************
  private static String getLabel (String name)
  {
    // Labels use keys such as "VersionTable.Parsers.Label".
    return Resource.getString ("VersionTable." + name + ".Label");
  }

}
