/*
 * Shows one event handler configuration as four tabs: hooks, data flow, logging, and a
 * configuration tab. The configuration tab holds an inherits-from chooser above a form built from
 * the handler's Java class. Choosing a different parent in that chooser comes back through
 * actionPerformed, which rebuilds the inheritance chain, swaps in a fresh form, re-enables the
 * tabs and fires an inheritance property change. The same method dispatches run, debug and help
 * toolbar commands. The help lookup and enableTabs both rely on the tab order fixed in createUI.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Commands;
import com.ibm.di.admin.GSConfig;
import com.ibm.di.admin.Resource;
import com.ibm.di.admin.miadmin;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.EventHandlerConfig;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Event handler UI with the following tabbed panes:
 * Hooks
 * Data flow
 * Logging
 * Configuration
 *
 */
public class EventHandlerUI extends BaseUI implements ActionListener
{
  private static final String COPYRIGHT =
      "Licensed Materials - Property of Example Vendor \n(c) Copyright Example Vendor Corp. 2003, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n";

  private JTabbedPane tabs;
  private EventHandlerConfig config;
  private JPanel panel;
  private JComponent connpane;

  public EventHandlerUI() {
  }

  /**
   * setConfig must run before createUI, which reads the configuration back through getConfig and
   * casts it to EventHandlerConfig.
   */
  public EventHandlerUI(BaseConfiguration config) {
    setConfig(config);
    createUI();
  }

  /**
   * Creates the user interface
   */ 
  public void createUI()  {
    config = (EventHandlerConfig)getConfig();
    tabs = new JTabbedPane();

    Util.addTabButton(tabs, "assemblyline.tabs.hooks", new EventHandlerHooksUI(config));
    Util.addTabButton(tabs, "EventHandler.tabs.dataflow", new EventHandlerActionUI(config));
    Util.addTabButton(tabs, "assemblyline.tabs.logging", new LogConfigUI(config.getLogConfig()));

    // If building the chooser or the form throws, the error is shown and the configuration tab is
    // left out, so only three tabs exist. enableTabs guards its jump to index 3 with a tab count
    // check for that case.
    try {
      panel = new JPanel(new BorderLayout());
      panel.add("North", getNorthPanel());
      panel.add("Center", connpane = getConnectionPane());
      Util.addTabButton(tabs, "EventHandler.tabs.configuration", panel);
    }
    catch (Exception e) {
      Util.messageError(e);
    }

    // Index 1 is the data flow tab. enableTabs may move the selection to the configuration tab
    // straight after.
    tabs.setSelectedIndex(1);
    enableTabs();
    setLayout(new BorderLayout());
    add("Center", tabs);
 
  }

  public void addTitledPanelBar(JPanel p) {
    p.add(Util.createToolBar(this, "EventHandler.toolbar"));
  }

  public JPanel getNorthPanel() throws Exception {
    // GSConfig binds the chooser to getInheritsFromRef and setInheritsFromRef on the connection
    // config. Registering this panel as its listener routes chooser changes into the final else
    // branch of actionPerformed.
    GSConfig inheritFrom = new GSConfig(config.getConnectionConfig(), "getInheritsFromRef", "setInheritsFromRef", String.class);
    inheritFrom.addActionListener(this);
    JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT), true);
    p.setBorder(BorderFactory.createTitledBorder(Resource.getString("EventHandlerUI.settings")));
    p.add(new ConfigChooser(inheritFrom, 4, false));
    return p;
  }

  public JPanel getSelectorPane(String resource, JComponent chooser) {
    JPanel selectorPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    String s = Resource.getString(resource);
    selectorPanel.add(new JLabel(s + ": "));
    selectorPanel.add(chooser);
    return selectorPanel;
  }

  public JComponent getConnectionPane() throws Exception {
    String className = config.getJavaClass();
    if (className != null) {
      return Util.getForm(config.getConnectionConfig(), className);
    }
    else {
      return new JLabel(Resource.getString("EventHandlerUI.no.configuration"));
    }
  }

  public void actionPerformed(ActionEvent ev) {
    try {
      // Run is matched both by the literal RunEventHandler command and by general.run. Each opens
      // the execute tab on the admin client stored under the com.ibm.di.admin client property; the
      // debug variant passes true.
      if (ev.getActionCommand().equals("RunEventHandler") || Commands.is(ev, "general.run"))
        ((miadmin)Util.getClientProperty("com.ibm.di.admin")).showExecuteTab(config);
      else if (Commands.is(ev, "general.rundebug")) {
        ((miadmin)Util.getClientProperty("com.ibm.di.admin")).showExecuteTab(config, true);
      }
      else if (Commands.is(ev, "general.help")) {
        // Help topics are chosen by tab index, so reordering the tabs in createUI means updating
        // this mapping too.
        if (tabs.getSelectedIndex() == 0)
          Util.showHelp("EH_HOOK");
        else if (tabs.getSelectedIndex() == 1)
          Util.showHelp("EH_ACTIONMAP");
        else if (tabs.getSelectedIndex() == 2)
          Util.showHelp("EH_LOGGING");
        else if (tabs.getSelectedIndex() == 3)
          Util.showHelp("EH_CONFIG");
      }
      else {
        // Any command not matched above is treated as an inheritance change. The chain is set up
        // first so that the rebuilt form and the hasActionMap lookup see inherited values.
        config.setupInheritanceChain();
        panel.remove(connpane);
        panel.add("Center", connpane = getConnectionPane());
        // The panel is invalidated and validated to relayout after the swap, then repainted.
        panel.invalidate();
        panel.validate();
        panel.repaint();
        enableTabs();
        firePropertyChange("imbdi.prop.inheritance", "", config.getConnectionConfig().getInheritsFromRef());
      }
    }
    catch (Exception e) {
      Util.messageError(e);
    }
  }

  public void enableTabs() {
    // hasActionMap defaults to true when the parameter is absent, so all tabs stay enabled. When
    // it is false, the hooks, data flow and logging tabs are disabled.
    boolean hasActionMap = config.getConnectionConfig().getBooleanParameter("hasActionMap", true);
    tabs.setEnabledAt(0, hasActionMap);
    tabs.setEnabledAt(1, hasActionMap);
    tabs.setEnabledAt(2, hasActionMap);
    if (!hasActionMap && tabs.getTabCount() > 3)
      tabs.setSelectedIndex(3);
  }

  protected EventHandlerConfig getEventHandlerConfig() {
    return config;
  }

  protected JTabbedPane getTabbedPane() {
    return tabs;
  }

  protected JPanel getConfigTab() {
    return panel;
  }

  protected JComponent getConfigPane() {
    return connpane;
  }

}
