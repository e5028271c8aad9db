/*
 * Builds the Swing editor panel for one function configuration. A toolbar holds an inherits-from
 * chooser, a state combo box and a help button, above tabs for the function's own settings, the
 * input and output attribute maps, hooks and a user comment. createUI takes the config from the
 * base class, builds all components, fills the first tab through updateConfigEditor and registers
 * the panel as a config listener. actionPerformed shows help or rebuilds the panel when the
 * inherits-from reference changes, and configurationChanged copies state changes into the combo
 * box, with inUpdate blocking re-entry.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.GSConfig;
import com.ibm.di.admin.Resource;
import com.ibm.di.config.interfaces.FunctionConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.di.fc.FunctionInterface;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;

/** 
* The document window for function configuration.
 * <br>
 * Functions for input:
 * <ul>
 * <li>editorPage
 * <li>inputAttributeMap
 * </ul>
 * Functions for output:
 * <ul>
 * <li>editorPage
 * <li>outputAttributeMap
 * </ul>
 */

public class FunctionConfigUI extends BaseUI
                              implements ActionListener, MetamergeConfigChangeListener
{
  private static final String COPYRIGHT =
   "Licensed Materials - Property of Acme Systems \n(c) Copyright Acme Systems 2003, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Systems.\n";

  /**
   * Portals to the FunctionConfig.
   */
  private FunctionConfig config;

  /**
   * UI for the attribute map.
   */
  private FunctionMapUI inputAttributeMap;

  /**
   * UI for the attribute map.
   */
  private FunctionMapUI  outputAttributeMap;

  /**
   * The window tabs.
   */
  private JTabbedPane tabs;

  /**
   * Card layout and its panel (not used).
   */
  private CardLayout cards;
  private JPanel cardsPanel;

   /**
   * UI for connector state
   */
  private ComboBoxUI connectorStateCB;

  /**
   * the state combo box strings
   */
  private final static String[] CONNECTOR_STATES = new String[] {
    "Enabled", "Passive", "Disabled"};


  //
  // Commands
  //
  private final static String CMD_CONFIGURE_INHERITANCE = "ConnectorUI.toolbar.ConfigureInheritance";
  /**
   * Used twice: as the resource key for the help button's label and as the action command that
   * actionPerformed compares against.
   */
  private final static String CMD_HELP_BUTTON = "miadmin.icon.help";

  /**
   * Flag to tell configurationChanged to ignore events.
   */
  private boolean inUpdate = false;

  /**
   * Default constructor.
   */
  public FunctionConfigUI()
  {
  }

  /**
   * Normal constructor
   */
  public FunctionConfigUI(FunctionConfig obj, Object key)
  {
    super(obj, key);
    // The UI is built only after the base constructor has run; the default constructor builds
    // nothing.
    createUI();
  }

  /**
   * Also called by actionPerformed after removeAll, so each call creates new maps, tabs and
   * toolbar and adds this panel as a config listener again.
   */
  public void createUI() {
    this.config = (FunctionConfig) getConfig();

    setLayout(new BorderLayout());

    // The boolean selects the direction, true for the input map here and false for the output map
    // below.
    inputAttributeMap = new FunctionMapUI(config, this, config.getAttributeMap(true), true);
    inputAttributeMap.addActionListener(this);

    outputAttributeMap = new FunctionMapUI(config, this, config.getAttributeMap(false), false);
    outputAttributeMap.addActionListener(this);

    // setup the tabs
    tabs = new JTabbedPane();

    // Function
    Util.addTabButton(tabs, "FunctionUI.ConfigureFunction", new JLabel(""));

    // attribute maps
    Util.addTabButton(tabs, "FunctionUI.InputAttributeMap", inputAttributeMap);
    Util.addTabButton(tabs, "FunctionUI.OutputAttributeMap", outputAttributeMap);

    // hooks
    Util.addTabButton(tabs, "ConnectorUI.Hooks", new HooksUI(config));

    // user comment
    Util.addTabButton(tabs, "general.usercomment.panel", Util.getUserCommentPanel(config));

    // Must come after the tabs are added, because it replaces the component at tab index 0, the
    // empty placeholder label.
    updateConfigEditor();

    // the main panel
    JPanel toolbar = new JPanel(new BorderLayout());

    // the toolbar
    try {
      // Maps toolbar resource keys to the components that Util.createToolBar places.
      Hashtable buttons = new Hashtable();

      // Binds the inherits-from getter and setter by name with a String value; this panel listens
      // so a change can reach the rebuild branch in actionPerformed.
      GSConfig type = new GSConfig(config,
                                  "getInheritsFromRef", "updateInheritsFrom",
                                  String.class);
      type.addActionListener(this);
      buttons.put("FunctionUI.toolbar.Type",
                  new ConfigChooser(type, 12, false));

      GSConfig conState = new GSConfig( config,
                                        "getState", "setState",
                                        String.class);
      // CONNECTOR_STATES supplies both the item list and the display strings.
      connectorStateCB =
        new ComboBoxUI( conState, Util.array2vector( CONNECTOR_STATES),
                                CONNECTOR_STATES, false);
      buttons.put("FunctionUI.toolbar.State",
        Util.springBox( "Connector.StateCB.label", connectorStateCB));

      toolbar.add(BorderLayout.WEST,
                  Util.createToolBar(this, "FunctionUI.toolbar", buttons));
    } catch (Exception e) {
      // A failure here is reported, and the help button and tabs are still added, so the panel can
      // appear without the type chooser or state box.
      Util.messageError(e);
    }
    // help button
    JButton button = new JButton(Resource.getString(CMD_HELP_BUTTON));
    button.setActionCommand(CMD_HELP_BUTTON);
    button.addActionListener(this);
    toolbar.add(BorderLayout.EAST, Util.springBox(button));
    add(BorderLayout.NORTH, toolbar);

    add(BorderLayout.CENTER, tabs);
    //
    // Add a Listener to update the UI from the source
    //
    config.addListener(this);
  }

  /**
   * Run commands from the toolbar, help button and attribute maps.
   */
  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();

    // Help shortcut
    if (CMD_HELP_BUTTON.equals(cmd)) {
      Util.showHelp(config.getJavaClass());
    }

    // re-create the ui if the inherits-from reference changed
    if ( "updateInheritsFrom".equals( cmd))
    {
      // Old components are removed first so createUI's additions do not stack on the previous
      // ones; validate then lays out the new tree.
      removeAll();
      createUI();
      validate();
    }
  }
    
  /**
   * Some part of the config has changed, update the ui
   */
  public void configurationChanged(MetamergeConfigChange e)
  {
    // If selectItem below leads to another change event, that event returns here rather than
    // recursing.
    if (inUpdate)
       return;

    inUpdate = true;

    // Only state changes are mirrored into the UI; all other keys are ignored.
    if (e.getKey() == "state")
    {
      connectorStateCB.selectItem( config.getState());
    }

    inUpdate = false;
  }

  /**
   * Update the config editor.
   */
  public void updateConfigEditor() {
    Component configEditor = null;

    String javaClass = config.getJavaClass();

    try {
      // Loads the class named in the config, creates it with its no-argument constructor and asks
      // it for its own editor; any exception is reported and configEditor stays null.
      FunctionInterface f = (FunctionInterface) Class.forName(javaClass).newInstance();
      f.setConfiguration(config.getFunctionConfig());
      configEditor = f.getUI();
    }
    catch (Exception e) {
      Util.messageError(e);
    }
    // Fallback for both a failed instantiation and a null getUI result: a generic form built from
    // the function config and class name.
    if (configEditor == null)
    try {
      configEditor = Util.getForm(config.getFunctionConfig(), javaClass);
    }
    catch (Exception e) {
      // Unlike the first attempt, this failure is only printed, and the tab then shows the
      // no-configuration label.
      System.out.println(Resource.getMessage("MIADMIN.FUNCTIONCONFIGUI.CANNOT.GET.FUNCTION.UI", e));
    }

    if (configEditor != null) {
      JPanel p = new JPanel(new BorderLayout());
      p.add(BorderLayout.CENTER, configEditor);

      // add run-on options
      try {
        // Integer.TYPE, because the initialize-option getter and setter work with a primitive int.
        GSConfig initOption = new GSConfig(config,
                                           "getInitializeOption", "setInitializeOption", Integer.TYPE);
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(new JLabel(Resource.getString("ConnectorUI.toolbar.InitOptions.label")));
        panel.add(new JSeparator());
        panel.add(BorderLayout.NORTH,
                  new ComboBoxUI(initOption, "ConnectorUI.InitOptions",
                                 false, true));
        p.add(BorderLayout.NORTH, panel);
      }
      catch (Exception e) {
        Util.messageError(e);
      }
      // Replaces the placeholder label at index 0 with the editor wrapped together with the
      // init-option row.
      tabs.setComponentAt(0, p);
    }
    else {
      // Neither the function class nor the generic form supplied an editor.
      tabs.setComponentAt(0,
                          new JLabel(Resource.getString("FunctionConfigUI.has.no.configuration")));
    }
  }
}
