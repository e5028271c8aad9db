/*
 * Shows a global script configuration as a generated form. Its toolbar sends commands to this
 * class, and the help command opens the help page for the form's selected pane. The constructor
 * only stores the config. createUI must run before any help action, because form is assigned only
 * there.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Commands;
import com.ibm.di.config.interfaces.ScriptConfig;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

//
// NAME
//    ScriptConfigUI
//
// DESCRIPTION
//    User interface for configuring a global script
//
public class ScriptConfigUI extends BaseUI implements ActionListener
{
  private static final String COPYRIGHT = "Licensed Materials - Property of Sample Software Ltd. " +
                                          "\n(c) Copyright Sample Software Ltd. 2003, 2006 " +
                                          "    All Rights Reserved. \nUS Government Users Restricted Rights - " +
                                          "Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Sample Software Ltd.\n";

  // Private
  private FormUI form;

// CONSTRUCTOR
//

public ScriptConfigUI () {}

/**
 *
 *  Script configuration UI constructor.
 */
public ScriptConfigUI (ScriptConfig config)
{
   // Unlike the other config UIs, this constructor does not call createUI.
   setConfig (config);
}

// UI CREATION
//

public void createUI ()
{
   // Init
   setLayout (new BorderLayout ());

   try
   {
      // If form generation throws, the error is shown, form stays null and nothing is added.
      form = Util.getForm (getConfig(), "Global Script");
      add ("Center", form);
   }
   catch (Exception e)
   {
      Util.messageError (e);
   }
}

public void addTitledPanelBar (JPanel panel)
{
   // The toolbar built from "scripting.toolbar" sends its actions to actionPerformed here.
   panel.add (Util.createToolBar (this, "scripting.toolbar"));
}

/**
 *  -- ActionListener implementation
 */
public void actionPerformed (ActionEvent event)
{
   String command = event.getActionCommand();

   // Help
   if (Commands.is (event, "general.help"))
   {
      // Pane 0 opens the parameters help and pane 1 the script help; any other pane shows no help.
      int selPane = form.getFormSelectedPane();

      if (selPane == 0)	  Util.showHelp("SCRIPT_PARAMETERS");
      if (selPane == 1)	  Util.showHelp("SCRIPT_SCRIPT");
   }
}

}
