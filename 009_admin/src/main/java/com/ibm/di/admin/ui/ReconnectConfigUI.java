/*
 * Builds the editor for a connector's reconnect options. A help button sits on top, the reconnect
 * form sits in the center with an added read-only row listing built-in reconnect rules, and a
 * chooser for the configuration it inherits from sits at the bottom. After the first build the UI
 * listens on the connector config. Changes to the "inheritFrom" key either clear the reconnect
 * config's own values or rebuild the whole panel. The init flag makes change events that arrive
 * while createUI is running be ignored.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.GSConfig;
import com.ibm.di.admin.Resource;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.di.config.interfaces.ReconnectConfig;
import com.ibm.di.server.ReconnectRuleEngine;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

//
// NAME
//    ReconnectConfigUI
//
// DESCRIPTION
//    User interface for editing connector reconnect options
//
public class ReconnectConfigUI extends BaseUI implements ActionListener, MetamergeConfigChangeListener
{
  private static final String COPYRIGHT = "Licensed Materials - Property of Sample Software Ltd. " +
                                          "\n(c) Copyright Sample Software Ltd. 2003, 2006 " +
                                          "    All Rights Reserved. \nUS Government Users Restricted Rights - " +
                                          "Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Sample Software Ltd.\n";

  // MEMBERS -- private
  private ConnectorConfig config;
  /**
   * True while createUI is building; configurationChanged returns at once while it is set.
   */
  private boolean init = true;

// CONSTRUCTION
//

/**
 *
 *  Reconnect configuration UI constructor.
 */
public ReconnectConfigUI (ConnectorConfig config)
{
   // Delegates with no parent.
   this (config, null);
}

public ReconnectConfigUI (ConnectorConfig config, Object parent)
{
   super (config, parent);
   this.config = config;
   // The first build completes before the listener is added below, so it cannot trigger a rebuild
   // of itself.
   createUI ();
   // listen for changes in the connector config
   config.addListener (this);
}

/**
 *
 *  Build the reconnect configuration page
 */
public void createUI ()
{
   // Components
   FormUI       	formUI;
   JLabel		label;
   String		tooltip;
   GSConfig		chooserConfig;

   init = true;
   // Clearing first makes a rebuild replace the panels instead of stacking new ones beside the
   // old.
   removeAll ();
   // Init

   setLayout (new BorderLayout ());

   try
   {
      // the help button
      add ("North", northPanel ());

      // form UI
      formUI = Util.getForm (config.getReconnectConfig (), "ConnectorReconnect");

      // The rule text is derived from the connection's Java class plus the connector's
      // "reconnectRules" parameter, shown in a 10-row by 50-column area.
      JTextArea rulesText = new JTextArea (ReconnectRuleEngine.rulesToTextInUserDefinedRuleFormat (config.getConnectionConfig ().getJavaClass (),
    		  config.getParameter ("reconnectRules")), 10, 50);
      rulesText.setEditable (false);
      // Read-only and painted in the control color, so it reads as information rather than an
      // input field.
      rulesText.setBackground (SystemColor.control);
      JScrollPane sp = new JScrollPane (rulesText);
      label = new JLabel (Resource.getString ("ReconnectConfigUI.reconnect.rules.label"));
      tooltip = Resource.getString ("ReconnectConfigUI.reconnect.rules.tooltip");
      // The tooltip is applied only when the resource string exists.
      if (tooltip != null) label.setToolTipText (tooltip);
      formUI.addRow ("builtinreconnectrules", label, sp);

      add ("Center", formUI);
      chooserConfig = new GSConfig (config.getReconnectConfig (), "getInheritsFromRef", "updateInheritsFrom", String.class);
      add ("South", new ConfigChooser (chooserConfig, 2));
   }
   catch (Exception e)
   {
      // Only the center is replaced with the error. The help panel may already be in place above
      // it.
      add ("Center", new JLabel (e.toString ()));
   }
   // Reached after both success and failure, because the catch does not rethrow.
   init = false;
}

public JComponent northPanel ()
{
  // components
  JButton helpButton;
  JPanel panel;

  // init
  helpButton = new JButton (Resource.getString ("miadmin.icon.help"));
  // actionPerformed matches this command string.
  helpButton.setActionCommand ("help");
  helpButton.addActionListener (this);
      
  panel = new JPanel (new FlowLayout (FlowLayout.RIGHT));
  panel.add (helpButton);
  return panel;
}

/**
 *  -- ActionListener implementation
 */
public void actionPerformed (ActionEvent event)
{
   // Any other command is ignored.
   if (event.getActionCommand ().equals ("help")) {
      Util.showHelp ("AL_DF_RECONNECT");
   }
}

/**
 *  - MetamergeConfigChangeListener implementation
 */
public void configurationChanged (MetamergeConfigChange event)
{
    if (init) return;
    if (event.getKey ().equals ("inheritFrom"))
    {
        ReconnectConfig rc = config.getReconnectConfig ();
        // An event with no user object that comes from this connector's own reconnect config only
        // clears that config's parameter values when it now inherits, so inherited values apply;
        // no rebuild happens. Every other inheritFrom change rebuilds the panel and re-lays it
        // out.
        if (event.getUserObject () == null && rc != null && event.getSource () == rc) {
            if (rc.getInheritsFrom () != null) {
                rc.removeParameterValues ();
            }
        } else {
            createUI ();
            validate (); 
        }
    }
}

}
