/*
 * Builds a Swing editor for a parser configuration as a tabbed pane. The first tab holds a form
 * generated from the parser's Java class, with a chooser for the configuration it inherits from
 * below it. The second tab holds user comments. When the chooser fires an action, actionPerformed
 * rebuilds the inheritance chain and swaps in a fresh first tab, so the form reflects the new
 * parent. The no-argument constructor builds nothing, so config and tabs stay null until createUI
 * runs.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.GSConfig;
import com.ibm.di.admin.Resource;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.di.config.interfaces.ParserConfig;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

//
// NAME
//    ParserConfigUI
//
// DESCRIPTION
//    User interface for editing a parser configuration object
//
public class ParserConfigUI extends BaseUI implements ActionListener, MetamergeConfigChangeListener
{
  private static final String COPYRIGHT = "Licensed Materials - Property of Sample Software Ltd. " +
                                          "\n(c) Copyright Sample Software Ltd. 2003, 2006 " +
                                          "    All Rights Reserved. \nUS Government Users Restricted Rights - " +
                                          "Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Sample Software Ltd.\n";

  // MEMBERS -- private
  private ParserConfig config;
  /**
   * The editor page always sits at index 0, which actionPerformed replaces in place.
   */
  private JTabbedPane tabs;

// CONSTRUCTION
//

public ParserConfigUI () {}

/**
 *
 *  Parser configuration UI constructor.
 */
public ParserConfigUI (ParserConfig config)
{
   // The base class must store the config before createUI reads it back through getConfig.
   super (config);
   createUI ();
}

// UI CREATION
//

public void createUI ()
{
   // Throws ClassCastException if the stored configuration is not a ParserConfig.
   config = (ParserConfig) getConfig ();
   setLayout (new BorderLayout ());
   tabs = new JTabbedPane ();

   // Main tab
   Util.addTabButton (tabs, "ConnectorUI.ConfigureConnector", getParserPage ());

   // User comments tab
   Util.addTabButton (tabs,  "general.usercomment.panel", Util.getUserCommentPanel (config));

   // Add the tabs to this UI
   add ("Center", tabs);
}

/**
 *
 *  Build the parser configuration page
 */
public JComponent getParserPage ()
{
   // Components
   JPanel             parentPanel;
   String		className;
   GSConfig		chooserConfig;

   // Init
   parentPanel = new JPanel (new BorderLayout ());
   // A null class name means no form can be generated, so a message label takes its place.
   className = config.getJavaClass ();

   // The chooser
   try
   {
      // The chooser reads and writes the inherits-from reference through the named getter and
      // setter, whose value is a String.
      chooserConfig = new GSConfig (config, "getInheritsFromRef", "updateInheritsFrom", String.class);
      parentPanel.add ("South", getSelectorPane ("ConnectorConfigUI.Parser.label", new ConfigChooser (chooserConfig, 3)));

      // Form UI
      if (className == null)
         parentPanel.add ("Center", new JLabel (Resource.getString ("ConfigUI.Parser.noConfigAvailable")));
      else
         parentPanel.add ("Center", Util.getForm (config, className));
      // The listener is registered only after the whole page is built. If any earlier step throws,
      // the page shows the error text and the chooser stays unwired.
      chooserConfig.addActionListener (this);
   }
   catch (Exception e)
   {
      // The error is reported in a dialog and also shown inline where the form would be.
      Util.messageError (e);
      parentPanel.add ("Center", new JLabel (e.toString ()));
   }
   return (parentPanel);
}

/**
 *
 *  Return a panel containing the given connector chooser
 */
public JPanel getSelectorPane (String title, JComponent chooser)
{
   // Components
   JPanel             panel;

   // Init
   panel = new JPanel (new FlowLayout (FlowLayout.RIGHT));
   panel.add (new JLabel (Resource.getString (title)));
   panel.add (chooser);
   return (panel);
}

/**
 *  - ActionListener implementation
 */
public void actionPerformed (ActionEvent event)
{
   try
   {
      // The chain is rebuilt before the page so the new form reads the newly chosen parent.
      // validate then re-lays out the tab after the swap. Each rebuild makes a new GSConfig that
      // also reports back here.
      config.setupInheritanceChain ();
      tabs.setComponentAt (0, getParserPage ());
      validate ();
   }
   catch (Exception e)
   {
      // On failure the tab keeps its previous page.
      Util.messageError (e);
   }
}

/**
 *  - MetamergeConfigChangeListener implementation
 */
public void configurationChanged (MetamergeConfigChange event) {}

}
