/*
 * Builds a Swing editor for a connector configuration, with an initialize-option combo box on top
 * and a tabbed pane holding a connector tab and a parser tab. Each tab pairs a chooser for the
 * config it inherits from with a form for its Java class, or with a label when no class is set. A
 * chooser change reaches actionPerformed, which rebuilds the inheritance chain and reloads only
 * that tab. An "inheritFrom" change reported by the connection or parser config reloads both tabs,
 * unless the init flag shows a reload is already under way.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.GSConfig;
import com.ibm.di.admin.Resource;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.di.config.interfaces.ParserConfig;
import com.ibm.di.entry.Entry;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

public class ConnectorConfigUI extends  BaseUI implements ActionListener, MetamergeConfigChangeListener {
    private final static String COPYRIGHT =
    "Licensed Materials - Property of Examplesoft \n(c) Copyright Examplesoft 2003, 2006" +
    "     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n";
    private  ConnectorConfig config;
    private JTabbedPane tabs;
    /**
     * True while tabs are being built. configurationChanged returns early while it is set, so a
     * reload does not trigger another one.
     */
    private boolean init = true;
    /**
     * Replaced with a new instance each time its tab is rebuilt. actionPerformed compares the
     * event source against whichever instance is current.
     */
    private GSConfig connGS, parsGS;
    private ComboBoxUI initializeOption;
    public ConnectorConfigUI(ConnectorConfig config) {
        this(config, null);
    }
    public ConnectorConfigUI(ConnectorConfig config, Object container) {
        super(config, container);
        this.config = config;
        createUI();
        // Listeners are registered only after createUI, so building the first tabs cannot call
        // configurationChanged.
        config.getConnectionConfig().addListener(this);
        config.getParserConfig().addListener(this);
    }
    public void createUI() {

        setLayout(new BorderLayout());
        tabs = new JTabbedPane();
        // Runs while the tabs pane is still empty. It must come after the pane is created, because
        // reloadTabs reads the pane's selected index.
        reloadTabs(-1);
        //get panel for initial option
        try {
        GSConfig ifc = new GSConfig(config, 
                "getInitializeOption", "setInitializeOption", int.class);
        initializeOption = new ComboBoxUI(ifc, "ConnectorUI.InitOptions", false, true);
        }
        catch (Exception e) { Util.messageError(e); return; }
        JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT));
        options.add(new JLabel(Resource.getString("ConnectorUI.toolbar.InitOptions.label")));
        options.add(new JSeparator());
        options.add(initializeOption);
        options.setBorder(BorderFactory.createLoweredBevelBorder());
        add("North", options);
        add("Center", tabs);

        init = false;
    }
    public synchronized  void reloadTabs(int tab) {
        init = true;
        // This is -1 when there are no tabs yet, which later forces the selection to tab 0.
        int selectedTab = tabs.getSelectedIndex();
        switch (tab) {
        case -1: // reload all the tabs
            tabs.removeAll();
            Util.addTabButton(tabs, "ConnectorConfigUI.Connector", getConnectorPage());
            Util.addTabButton(tabs, "ConnectorConfigUI.Parser", getParserPage());
            break;
        case 0: // reload just the connector tab
            // Indices 0 and 1 follow the order in which case -1 adds the tabs. The count check
            // skips the reload when that tab does not exist yet.
            if (tabs.getTabCount() > 0)
                tabs.setComponentAt(tab, getConnectorPage());
            break;
        case 1: // reload just the parser tab
            if (tabs.getTabCount() > 1)
                tabs.setComponentAt(tab, getParserPage());
            break;
        default:
        }
        // enable/disable the parser tab depending on the parser option and the connector class
        if (tabs.getTabCount() > 1) {
            // The parser tab is enabled unless the parser option is 2 or the connector class is
            // null or starts with "@". For example, option 1 with class "a.B" enables it, while
            // option 1 with "@x" disables it and moves the selection to tab 0.
            boolean enabled =
                config.getConnectionConfig().getParserOption() != 2;
            String connectorClass = config.getConnectionConfig().getJavaClass();
            if (connectorClass == null || connectorClass.startsWith("@"))
                enabled = false;
            tabs.setEnabledAt(1, enabled);
            // Falling back to tab 0 keeps a disabled parser tab from staying selected.
            if (selectedTab < 0 || !enabled)
                selectedTab = 0;
            tabs.setSelectedIndex(selectedTab);
        }
    
        init = false;
    }
    /**
     * The label is looked up as a resource key and placed, right-aligned, before the selector.
     */
    public JPanel getSelectorPane(String label, JComponent selector) {
        JPanel pane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pane.add(new JLabel(Resource.getString(label)));
        pane.add(selector);
        return pane;
    }
    public JComponent getConnectorPage() {
        JComponent form;
        JPanel panel = new JPanel(new BorderLayout());
        try {
            // Binds the chooser to the connection config's getInheritsFromRef/updateInheritsFrom
            // pair, so a selection writes through to the config.
            connGS =
                new GSConfig(
                    config.getConnectionConfig(),
                    "getInheritsFromRef",
                    "updateInheritsFrom",
                    String.class);
            panel.add(
                "South",
                getSelectorPane(
                    "ConnectorConfigUI.Connector.label",
                    new ConfigChooser(connGS, 2, true, true)));
            connGS.addActionListener(this);

            // A null class shows a "no connector" label. A class starting with "@" shows a reuse
            // message with the "@" removed, so "@ldap" passes "ldap". Any other class gets a
            // generated form, which also receives the work-attribute map from getRuntime.
            String connectorClass = config.getConnectionConfig().getJavaClass();
            if (connectorClass == null)
                form = new JLabel(Resource.getString("ConnectorConfigUI.noconnector"), SwingConstants.CENTER);
            else if (connectorClass.startsWith("@")) {
                form =
                    new JLabel(
                        Resource.getMessage(
                            "ConnectorConfigUI.reusing.connector",
                            connectorClass.substring(1)),
                        SwingConstants.CENTER);
            } else
                form = Util.getForm(config.getConnectionConfig(), connectorClass, getRuntime());
        } catch (Exception e) {
            // Any exception is reported and its text becomes the page body, so the tab still shows
            // something.
            Util.messageError(e);
            form = new JLabel(e.toString(), SwingConstants.CENTER);
        }
        panel.add("Center", form);
        return panel;
    }
    public JComponent getParserPage() {
        JComponent form;
        JPanel panel = new JPanel(new BorderLayout());
        ParserConfig parser = config.getParserConfig();
        // This is read outside the try, so it is evaluated before parsGS is created.
        String parserClass = parser.getJavaClass();
        try {
            parsGS =
                new GSConfig(
                    parser,
                    "getInheritsFromRef",
                    "updateInheritsFrom",
                    String.class);
            panel.add(
                "South",
                getSelectorPane(
                "ConnectorConfigUI.Parser.label",
                new ConfigChooser(parsGS, 3)));
            if (parserClass == null)
                form =
                    new JLabel(
                        Resource.getString("ConfigUI.Parser.noConfigAvailable"),
                        SwingConstants.CENTER);
            else
                form = Util.getForm(parser, parserClass);
            panel.add("Center", form);
            // The listener is added after the form is placed in the panel.
            parsGS.addActionListener(this);
        } catch (Exception e) {
            Util.messageError(e);
            form = new JLabel(e.toString(), SwingConstants.CENTER);
            panel.add("Center", form);
        }
        return panel;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // The chain is set up before either tab is reloaded, so the rebuilt page is created
            // after the inheritance change is applied.
            config.setupInheritanceChain();
            if (e.getSource() == connGS) {
                reloadTabs(0);
            } else if (e.getSource() == parsGS) {
                    reloadTabs(1);
            }
        } catch (Exception ex) {
            Util.messageError(ex);
        }
    }
    public void configurationChanged(MetamergeConfigChange event) {
        // Events raised while tabs are being built are ignored.
        if (init)
            return;
        // Only the "inheritFrom" key causes a reload, and it rebuilds both tabs whichever config
        // raised the event.
        if (event.getKey().equals("inheritFrom")) {
            reloadTabs(-1);
        }
    }

    /* builds the $PSE$.work entry from the container's work attributes
    **
    ** @return TreeMap with the $PSE$.work entry.
    */
    private TreeMap getRuntime() {
        TreeMap map = new TreeMap();
        Vector work;
        // Only ConnectorUI and LoopConfigUI containers supply work attributes. Any other
        // container, including none, yields an empty map.
        if (getContainer() instanceof ConnectorUI)
            work = ((ConnectorUI) getContainer()).getWorkAttributes();
        else if (getContainer() instanceof LoopConfigUI)
            work = ((LoopConfigUI) getContainer()).getWorkAttributes();
        else
            return map;

        // Each work attribute name maps to a placeholder of the form "<<work.NAME>>", so "cn"
        // becomes "<<work.cn>>". The entry is stored under the key "$PSE$.work".
        Entry runtime = new Entry();
        // add every attribute in the list
        for (int i = 0; i < work.size(); i++)
            runtime.setAttribute(work.get(i), "<<work." + work.get(i) + ">>");
        // add this entry as $PSE$.work
        map.put("$PSE$.work", runtime);
        return map;
    }

}
