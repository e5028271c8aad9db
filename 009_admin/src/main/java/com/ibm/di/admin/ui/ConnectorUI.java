/*
 * Edits one connector configuration in a Swing panel whose layout createUI picks once from the
 * mode at that moment: a script editor under a small toolbar for Script mode, or a tabbed panel
 * under a toolbar of mode, state, inheritance, compute-changes and delta controls. The panel
 * registers itself as a listener on the configuration, and configurationChanged re-runs the enable
 * methods so that tab availability, the mode list and the pool tab follow edits made through the
 * toolbar or elsewhere. Tab positions come from the order in which createUI adds the tabs, and the
 * TAB_ constants mirror that order. The inner tab pane lets an attribute map tab be dragged out as
 * a mapping copy.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.GSConfig;
import com.ibm.di.admin.Resource;
import com.ibm.di.admin.action.DeltaBehaviorAction;
import com.ibm.di.admin.dnd.BaseConfigurationTransfer;
import com.ibm.di.config.base.ALMappingConfigImpl;
import com.ibm.di.config.base.BaseConfigurationImpl;
import com.ibm.di.config.interfaces.ALMappingConfig;
import com.ibm.di.config.interfaces.AttributeMapConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.di.config.interfaces.PoolDefConfig;
import com.ibm.di.config.interfaces.PoolInstanceConfig;
import com.ibm.di.config.interfaces.SchemaConfig;
import com.ibm.di.connector.Connector;
import com.ibm.di.connector.ConnectorInterface;
import com.ibm.di.server.ServerConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * One instance receives attribute map actions, toolbar commands, configuration changes and the
 * mode combo's popup events, so all of them are handled on this panel.
 */
public class ConnectorUI extends BaseUI implements ActionListener, MetamergeConfigChangeListener,
		PopupMenuListener
{
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. \n(c) Copyright Example Corp. 2003, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";

	/**
	 * These indexes follow the order of the addTabButton calls in createUI, so adding or
	 * reordering a tab there shifts every enableTab, setSelectedIndex and drag check that uses
	 * them.
	 */
	final static protected int TAB_CONNECTOR = 0;
	final static protected int TAB_INPUT_MAP = 1;
	final static protected int TAB_OUTPUT_MAP = 2;
	final static protected int TAB_LINK_CRITERIA = 3;
	final static protected int TAB_HOOKS = 4;
	final static protected int TAB_DELTA = 5;
	final static protected int TAB_DESCRIPTION = 6;
	final static protected int TAB_RECONNECT = 7;
	final static protected int TAB_POOL = 8;

	/**
	 * actionPerformed compares incoming commands with this to open the inheritance dialog.
	 */
	final static private String CMD_CONFIGURE_INHERITANCE =
			"ConnectorUI.toolbar.ConfigureInheritance";

	private ConnectorConfig config;
	private AttributeMapUI inputAttributeMap;
	private AttributeMapUI outputAttributeMap;
	private JTabbedPane tabs;
	private CheckBoxUI cbCC;
	private DeltaBehaviorAction deltaBehavior;
	private ComboBoxUI connectorModeCB;
	private ComboBoxUI connectorStateCB;
	private JToolBar toolbar;
	/**
	 * Holds the connection's Java class from the last getModes call, and setModeSelection compares
	 * against it so the mode list is reloaded only when the class changes.
	 */
	private String currentClass;
	/**
	 * Set only in Script mode, so configurationChanged uses its null test to choose between the
	 * script branch and the tabbed branch.
	 */
	private EditorUI scriptEditor = null;
	/**
	 * Holds the last mode seen, so configurationChanged reloads the configure tab only when the
	 * selected mode really differs.
	 */
	private String mOldMode = null;

	// host is libraryui instead of assemblylineui, hence adjust behavior
	private boolean libContext = false;

	/**
	 * Serves both as the entries shown in the state combo and as the values it writes back through
	 * setState.
	 */
	private final static String[] CONNECTOR_STATES = {"Enabled", "Passive", "Disabled"};

	/**
	 * Builds no widgets and registers no listener, so every field keeps its default.
	 */
	public ConnectorUI()
	{
	}

	public ConnectorUI(ConnectorConfig config, Object container)
	{
		super(config, container);
		// Runs after super has stored the configuration, which createUI reads back through
		// getConfig.
		createUI();
	}

	public void createUI()
	{
		config = (ConnectorConfig) getConfig();
		setLayout(new BorderLayout());
		String mode = config.getMode();
		mOldMode = mode; // save old mode for mode change checks
		// The layout is fixed here, because later mode changes only update the existing widgets
		// and never rebuild the panel.
		if("Script".equals(mode))
		{
			scriptEditor = new EditorUI(config, "ConnectorScript");
			// Toolbar and editor go at positions 0 and 1, and configurationChanged later removes
			// component 0 to put a fresh toolbar in its place.
			add(northScriptPanel(), BorderLayout.NORTH, 0);
			add(scriptEditor, BorderLayout.CENTER, 1);
			if(config.getInheritsFrom() != null)
			{
				// Listening on the parent configuration lets a change to the inherited script
				// refresh the editor.
				config.getInheritsFrom().addListener(this);
			}
		}
		else
		{
			// Both maps report to actionPerformed, which acts only on the inheritance command.
			inputAttributeMap = new AttributeMapUI(config, this, "Input");
			inputAttributeMap.addActionListener(this);
			outputAttributeMap = new AttributeMapUI(config, this, "Output");
			outputAttributeMap.addActionListener(this);

			tabs = new MyTabs(JTabbedPane.TOP, JTabbedPane.WRAP_TAB_LAYOUT);
			Util.addTabButton(tabs, "ConnectorUI.ConfigureConnector",
							  new ConnectorConfigUI(config));
			Util.addTabButton(tabs, "ConnectorUI.InputAttributeMap",
							  inputAttributeMap);
			Util.addTabButton(tabs, "ConnectorUI.OutputAttributeMap",
							  outputAttributeMap);
			Util.addTabButton(tabs, "ConnectorUI.LinkCriteria",
							  new LinkCriteriaUI(config, this));
			Util.addTabButton(tabs, "ConnectorUI.Hooks", new HooksUI(config));
			Util.addTabButton(tabs, "ConnectorUI.Delta",
							  new DeltaConfigUI(config));
			Util.addTabButton(tabs, "general.usercomment.panel", Util
							  .getUserCommentPanel(config));

			Util.addTabButton(tabs,
							  "ConnectorUI.Reconnect",
							  new ReconnectConfigUI(config));

			// Any host other than an AssemblyLineUI counts as library context, which changes the
			// pool tab checks and keeps the connector tab from being disabled.
			libContext = !(getContainer() instanceof AssemblyLineUI);
			Util.addTabButton(tabs, "ConnectorUI.Pool", new PoolConfigUI(
							  config, this, libContext));
			// Runs only after the pool tab exists, since it enables TAB_POOL and may move the
			// selection onto it.
			adjustConnectorPoolTab();

			JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));

			JPanel init = new JPanel(new FlowLayout());
			JPanel toolbarPanel = new JPanel(new FlowLayout());

			try
			{
				Hashtable handlers = new Hashtable();

				GSConfig cpi = new GSConfig(this.config,
						"getMode", "setMode", String.class);
				connectorModeCB = new ComboBoxUI(cpi, getModes(), Connector
						.ALL_MODES, false);
				connectorModeCB.addPopupMenuListener(this);

				// If building the combo leaves the configuration with a mode other than the one
				// read above, the user is shown both modes.
				if(!mode.equals(config.getMode()))
				{
					Util.messageInfo(Resource.getMessage(
															   "ConnectorUI.unsupported.mode",
															   new String[] {
																	   mode,
																	   config
																	   .getMode() }));
				}

				cpi = new GSConfig(config, "getState", "setState",
								   String.class);
				connectorStateCB = new ComboBoxUI(cpi, Util
												  .array2vector(CONNECTOR_STATES),
												  CONNECTOR_STATES, false);

				// The inheritance chooser writes through updateInheritsFrom rather than a plain
				// setter, the same path configureConnectorInheritance uses for the base reference.
				cpi = new GSConfig(config, "getInheritsFromRef",
								   "updateInheritsFrom", String.class);

				ConfigChooser inheritsFrom = new ConfigChooser(cpi,
						2, false);

				cpi = new GSConfig(config, "getComputeChanges",
								   "setComputeChanges", boolean.class);

				cbCC = new CheckBoxUI(cpi, Resource
									  .getString("Connector.ComputeChanges.label"));

				deltaBehavior = new DeltaBehaviorAction(config);

				// Maps toolbar entry names to the ready-made components that createToolBar should
				// place for them.
				handlers.put("ConnectorUI.toolbar.Mode", Util.springBox(
						"Connector.ModeCB.label", connectorModeCB));
				handlers.put("ConnectorUI.toolbar.State", Util.springBox(
						"Connector.StateCB.label", connectorStateCB));
				handlers.put("ConnectorUI.toolbar.Type", inheritsFrom);
				handlers.put("ConnectorUI.toolbar.ComputeChanges", cbCC);
				handlers.put("ConnectorUI.toolbar.UseDelta", new JButton(
						deltaBehavior));

				toolbar = Util.createToolBar(this, "ConnectorUI.toolbar",
						handlers);
				toolbarPanel.add(toolbar);
			}
			catch(Exception e)
			{
				// The error is shown to the user and layout carries on, so the tabs are still
				// added.
				Util.messageError(e);
			}

			top.add(toolbarPanel);
			top.add(init);
			add(BorderLayout.NORTH, top);
			add(BorderLayout.CENTER, tabs);

			// The enable methods run before selectTab because it reads whether the output map tab
			// ended up enabled.
			enableLinkCriteria();
			enableAttributeMapTabs();
			enableDeltaTab();
			enableCC();
			selectTab();
		}
		// Registered in both layouts and only after all widgets exist, so change events never
		// reach fields that are still unset.
		config.addListener(this);
	}

	/**
	 * Builds a new toolbar on every call, and configurationChanged calls it again after a local
	 * script is added so the chooser shows the cleared reference.
	 */
	public JToolBar northScriptPanel()
	{
		JToolBar toolbar = new JToolBar();
		toolbar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
		toolbar.setFloatable(false);
		try
		{
			GSConfig cpi = new GSConfig(config, "getEnabled",
					"setEnabled", boolean.class);
			CheckBoxUI cb = new CheckBoxUI(cpi, Resource.getString(
					"ConnectorUI.ScriptConnector.enabled"));
			toolbar.add(cb);

			cpi = new GSConfig(config, "getInheritsFromRef",
							   "updateInheritsFrom", String.class);

			ConfigChooser inheritsFrom = new ConfigChooser(cpi,
					5, false);
			toolbar.add(inheritsFrom);
		}
		catch(Exception e)
		{
			Util.messageError(e);
		}
		return toolbar;
	}

	/**
	 * Moves the selection only when the tab being disabled is the selected one, and does not check
	 * whether selectIfNot is itself enabled.
	 */
	public void enableTab(int index, boolean enable, int selectIfNot)
	{
		tabs.setEnabledAt(index, enable);
		if(!enable && tabs.getSelectedIndex() == index)
		{
			tabs.setSelectedIndex(selectIfNot);
		}
	}

	public void selectTab()
	{
		// A disabled output tab means the input side is the one in use. For example, with the
		// output tab off and an input map holding two attributes, TAB_INPUT_MAP is selected, while
		// a missing or empty map opens TAB_CONNECTOR.
		boolean input = ! tabs.isEnabledAt(TAB_OUTPUT_MAP);
		AttributeMapConfig amc = config.getAttributeMap(input);
		if(amc == null || amc.getAttributeNames().isEmpty())
		{
			tabs.setSelectedIndex(TAB_CONNECTOR);
		}
		else
		{
			if(input)
			{
				tabs.setSelectedIndex(TAB_INPUT_MAP);
			}
			else
			{
				tabs.setSelectedIndex(TAB_OUTPUT_MAP);
			}
		}
	}

	public void enableCC()
	{
		// The compute-changes box is shown only in Update mode, and the delta behaviour button
		// works only in Delta mode.
		boolean update = config.getMode().equals("Update");
		cbCC.setVisible(update);

		boolean delta = config.getMode().equals("Delta");
		deltaBehavior.setEnabled(delta);
	}

	public void enableLinkCriteria()
	{
		enableTab(TAB_LINK_CRITERIA, Util
				  .connectorUsesLinkCriteria(config), TAB_HOOKS);
	}

	public void enableDeltaTab()
	{
		// The delta tab is usable only in Iterator mode, and otherwise the selection falls back to
		// Hooks.
		boolean enable = config.getMode().equals("Iterator");
		enableTab(TAB_DELTA, enable, TAB_HOOKS);
	}

	public void enableAttributeMapTabs()
	{
		// The mode name is turned into a numeric type. Type 10 enables the output map only when a
		// reply is required, 5 enables both maps, 0, 3 and 2 enable input only, and any other type
		// enables output only.
		int type = ServerConstants.getType(config.getMode());

		if(type == 10)
		{
			tabs.setEnabledAt(TAB_INPUT_MAP, true);
			tabs.setEnabledAt(TAB_OUTPUT_MAP, config.getReplyRequired());
		}
		else if(type == 5)
		{
			tabs.setEnabledAt(TAB_INPUT_MAP, true);
			tabs.setEnabledAt(TAB_OUTPUT_MAP, true);
		}
		else if(type == 0
				|| type == 3
				|| type == 2)
		{
			tabs.setEnabledAt(TAB_INPUT_MAP, true);
			tabs.setEnabledAt(TAB_OUTPUT_MAP, false);
		}
		else
		{
			tabs.setEnabledAt(TAB_INPUT_MAP, false);
			tabs.setEnabledAt(TAB_OUTPUT_MAP, true);
		}

		// make sure tabs are not wrongly selected
		if(!tabs.isEnabledAt(TAB_INPUT_MAP)
		   && tabs.getSelectedIndex() == TAB_INPUT_MAP)
		{
			tabs.setSelectedIndex(TAB_OUTPUT_MAP);
		}
		else if(!tabs.isEnabledAt(TAB_OUTPUT_MAP)
				&& tabs.getSelectedIndex() == TAB_OUTPUT_MAP)
		{
			tabs.setSelectedIndex(TAB_INPUT_MAP);
		}

		if(type == 10)
		{
			// Publishes as a panel property whether a reply channel is in use, and only type 10
			// can report true.
			setProperty("ReplyChannel", "" + config.getReplyRequired());
		}
		else
		{
			setProperty("ReplyChannel", "false");
		}
	}

	public void configurationChanged(MetamergeConfigChange change)
	{
		// Schema changes are ignored entirely. In the script layout three cases are handled: this
		// config's inheritFrom key under operation 6, the parent's script under operation 6, and a
		// local script under operation 2. In the tabbed layout any other change refreshes every
		// control.
		if(!(change.getSource() instanceof SchemaConfig))
		{
			if(scriptEditor != null)
			{
				if("inheritFrom".equals(change.getKey())
				   && change.getOperation() == 6
				   && change.getSource() == config)
				{
					// connector script's inheritsfrom has changed
					if(config.getInheritsFromRef() != null)
					{
						// The new parent now supplies the script, so the local one is dropped
						// before the editor reloads.
						config.removeParameter("script");
						scriptEditor.updateEditor();
						if(config.getInheritsFrom() != null)
						{
							config.getInheritsFrom().addListener(this);
						}
					}
				}
				else if("script".equals(change.getKey())
						&& change.getOperation() == 6
						&& change.getSource() == config.getInheritsFrom())
				{
					// inherited connector's script has changed
					scriptEditor.updateEditor();
				}
				else if("script".equals(change.getKey())
						&& change.getOperation() == 2)
				{
					// local script has been added
					try
					{
						// A local script takes the place of inheritance, so the reference is
						// cleared. A failure here is only printed, and the toolbar is rebuilt
						// anyway.
						config.updateInheritsFrom("");
					}
					catch(Exception e)
					{
						System.out.println(Resource.getMessage(
									"MISERVER.CONNECTORUI.GOT.ERROR", e));
					}
					// Component 0 is the north toolbar that createUI added first. Replacing it
					// refreshes the inheritance chooser, and validate lays the panel out again.
					remove(0);
					add(northScriptPanel(), BorderLayout.NORTH, 0);
					validate();
				}
			}
			else
			{
				enableLinkCriteria();

				enableAttributeMapTabs();

				enableDeltaTab();

				enableCC();

				setModeSelection();
				// the mode box reads the connector's mode, which another screen of it may have changed; after the
				// modes of a new class are in it, so a mode this screen's earlier list lacks is not written over
				connectorModeCB.updateControl();

				// Mode or pool settings may have changed, so the pool tab and connector tab states
				// are worked out again.
				adjustConnectorPoolTab();

				connectorStateCB.selectItem(config.getState());

				String newMode = (String) connectorModeCB.getSelectedItem();
				// The comparison also copes with null. For example, going from Update to Delta
				// reloads the tab, while keeping the same mode does nothing.
				if(newMode == null ? mOldMode != null : !newMode.equals(mOldMode))
				{
					// a new mode has been selected
					// update connector config UI (if it's there)
					// index 0 (zero) indicates 'connector config' tab
					mOldMode = newMode;
					// Relies on the configure tab being the first child of the tab pane, as
					// createUI adds it.
					Component tabComp = tabs.getComponent(0);
					if(tabComp instanceof ConnectorConfigUI)
					{
						((ConnectorConfigUI) tabComp).reloadTabs(-1);
					}
				}
			}
		}
	}

	// called when toolbar.configure button is pushed
	public void actionPerformed(ActionEvent e)
	{
		// Any other command, such as one from the attribute maps, is ignored.
		if(e.getActionCommand().equals(CMD_CONFIGURE_INHERITANCE))
		{
			configureConnectorInheritance();
		}
		return;
	}

	public void configureConnectorInheritance()
	{
		try
		{
			// Copies every part's inheritance reference into a scratch configuration so one form
			// can edit them all, and the connector changes only if the form returns 0.
			BaseConfiguration ic = new BaseConfigurationImpl();
			ic.setParameter("Base", config.getInheritsFromRef());
			ic.setParameter("Connection", config.getConnectionConfig()
							.getInheritsFromRef());
			ic.setParameter("Parser", config.getParserConfig()
							.getInheritsFromRef());
			ic.setParameter("Hooks", config.getHooks().getInheritsFromRef());
			ic.setParameter("InputAttributeMap", config
							.getAttributeMap(true).getInheritsFromRef());
			ic.setParameter("OutputAttributeMap", config
							.getAttributeMap(false).getInheritsFromRef());
			ic.setParameter("LinkCriteria", config.getLinkCriteria()
							.getInheritsFromRef());
			ic.setParameter("Delta", config.getDeltaConfig()
							.getInheritsFromRef());
			ic.setParameter("Schema:Input", config.getSchema(true)
							.getInheritsFromRef());
			ic.setParameter("Schema:Output", config.getSchema(false)
							.getInheritsFromRef());
			ic.setMetamergeConfig(config.getMetamergeConfig());
			ic.setName(config.getName());

			if(0 == Util.inputFormOKCancel(ic, "ConnectorInherits"))
			{
				// The base reference goes through updateInheritsFrom; the parts' through
				// setInheritsFromRef, which drops what the earlier reference gave.
				config.updateInheritsFrom(ic.getStringParameter("Base"));
				config.getParserConfig().setInheritsFromRef(
						ic.getStringParameter("Parser"));
				config.getConnectionConfig().setInheritsFromRef(
						ic.getStringParameter("Connection"));
				config.getHooks().setInheritsFromRef(
						ic.getStringParameter("Hooks"));
				config.getAttributeMap(true).setInheritsFromRef(
						ic.getStringParameter("InputAttributeMap"));
				config.getAttributeMap(false).setInheritsFromRef(
						ic.getStringParameter("OutputAttributeMap"));
				config.getLinkCriteria().setInheritsFromRef(
						ic.getStringParameter("LinkCriteria"));
				config.getDeltaConfig().setInheritsFromRef(
						ic.getStringParameter("Delta"));
				config.getSchema(true).setInheritsFromRef(
						ic.getStringParameter("Schema:Input"));
				config.getSchema(false).setInheritsFromRef(
						ic.getStringParameter("Schema:Output"));
				// Runs last so the chain is rebuilt from all the new references together.
				config.setupInheritanceChain();
			}
		}
		catch(Exception e)
		{
			Util.messageError(e);
		}
	}

	public Vector getConnAttributes()
	{
		// Update and Delta modes read the output schema and every other mode reads the input
		// schema. Keys come from getKeys(6), and a missing schema gives an empty vector.
		String mode = config.getMode();

		int input = 0;

		if(mode.equals("Update") || mode.equals("Delta"))
			input = 1;

		SchemaConfig sc = config.getSchema(input == 0);

		Vector v = new Vector();
		if(sc != null)
			v.addAll(sc.getKeys(6));
		return v;
	}

	public Vector getWorkAttributes()
	{
		// Only an assembly line can supply work attributes, looked up by this connector's short
		// name, and any other host gets an empty vector.
		if(!(getContainer() instanceof AssemblyLineUI))
			return new Vector();

		return ((AssemblyLineUI) getContainer()).getWorkAttributes(config
				.getShortName());
	}

	private void setModeSelection()
	{
		// re-set modes for connector mode combo box
		String newClass = config.getConnectionConfig().getJavaClass();
		// Reloads the modes only when the connection's Java class has changed since getModes last
		// ran, then tries to keep the previous choice and tells the user when the new class does
		// not offer it.
		if(currentClass == null || !currentClass.equals(newClass))
		{
			String oldMode = (String) connectorModeCB.getSelectedItem();
			// getModes also updates currentClass, so the next check compares against the new
			// class.
			connectorModeCB.setData(getModes());
			// try to set old mode selection
			boolean ok = connectorModeCB.selectItem(oldMode);

			if(!ok)
			{
				Util.messageInfo(Resource.getMessage(
															"ConnectorUI.unsupported.mode",
															new String[] {
																	oldMode,
																	config
																	.getMode() }));
			}
		}
	}

	public Vector getModes()
	{
		Vector modes = null;
		// Creates the connector class by reflection to ask it for its modes. A blank class name,
		// one starting with '@', any load or instantiation failure, a non-Connector, or a null
		// result falls back to Connector.allModes().
		currentClass = config.getConnectionConfig().getJavaClass();
		if(currentClass != null && currentClass.length() > 0 && currentClass.charAt(0) != '@')
		{
			try
			{
				Class connClass = Class.forName(currentClass);

				ConnectorInterface ci = (ConnectorInterface) connClass
						.newInstance();

				if(ci instanceof Connector)
					modes = ((Connector) ci).getModes(config);
			}
			catch(Throwable e)
			{
				// Just use "All Modes"
			}
		}
		if(modes == null)
			modes = Connector.allModes();
		return modes;
	}

	// Enable/disable pool tab according to install/connector mode.
	// If Server mode, force either install or connector
	// to be disabled since both can't run in the same mode.
	private void adjustConnectorPoolTab()
	{
		// In a library only Server mode disables the pool tab, and the connector tab is left
		// untouched.
		if(libContext)
			enableTab(TAB_POOL, !"Server".equals(config.getMode()), TAB_CONNECTOR);
		else
		{
			// Connector pool tab should be disabled if:
			// (1) current mode is "server"
			// (2) default pool definition does not exist
			// (3) default pool definition exists but is disabled
			PoolDefConfig pdc = config.getPoolDefConfig();
			// For example, a non-Server mode with an enabled default pool definition enables the
			// tab, while a missing or disabled definition disables it and moves the selection to
			// the connector tab if the pool tab was selected.
			enableTab(TAB_POOL,
					  !"Server".equals(config.getMode()) &&
					  pdc != null && pdc.getPoolEnabled(), TAB_CONNECTOR);

			// disable connector config tab when reconnect pool is enabled
			PoolInstanceConfig pool = config.getPoolInstanceConfig();
			// An enabled pool instance disables the connector tab and moves the selection to the
			// pool tab if the connector tab was selected.
			enableTab(TAB_CONNECTOR, (pool == null || !pool.getPoolEnabled()), TAB_POOL);
		}
	}

	public void popupMenuCanceled(PopupMenuEvent arg0)
	{
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0)
	{
	}

	/**
	 * Reloads the list from getModes each time the dropdown opens, which also updates
	 * currentClass.
	 */
	public void popupMenuWillBecomeVisible(PopupMenuEvent arg0)
	{
		// about to display connector mode combo box popup,
		// get sure it's up to date
		connectorModeCB.setData(getModes());
	}

	// allow drag and drop of entire attribute map
	public class MyTabs extends JTabbedPane implements DragGestureListener
	{
		public MyTabs(int placement, int layout)
		{
			super(placement, layout);
			// Drag gestures are recognized on the tab pane itself, which also acts as their
			// listener.
			DragSource ds = DragSource.getDefaultDragSource();
			ds.createDefaultDragGestureRecognizer(
				this, DnDConstants.ACTION_COPY_OR_MOVE, this);
		}

		public void dragGestureRecognized(DragGestureEvent e)
		{
			boolean input;
			// Only the input and output map tabs can be dragged, and a gesture on any other tab
			// does nothing.
			switch(getSelectedIndex())
			{
			case TAB_INPUT_MAP:
				input = true;
				break;
			case TAB_OUTPUT_MAP:
				input = false;
				break;
			default:
				return;
			}

			try
			{
				AttributeMapConfig amc = config.getAttributeMap(input);
				// Wraps a clone in a new mapping that carries the connector's short name and
				// shared config, so the drag carries a copy and the live map stays as it is.
				AttributeMapConfig clone = (AttributeMapConfig) amc.getClone();
				ALMappingConfig alm = new ALMappingConfigImpl();
				alm.setAttributeMap(clone, true);
				clone.setParent(alm);
				alm.setName(config.getShortName());
				alm.setMetamergeConfig(config.getMetamergeConfig());
				// A map inheriting from [parent] would lose that parent once outside the
				// connector, so the connector's own inheritance reference is written into the
				// clone.
				if("[parent]".equals(amc.getInheritsFromRef()))
				{
					clone.setInheritsFromRef(config.getInheritsFromRef());
				}
				BaseConfigurationTransfer t = new BaseConfigurationTransfer(
						alm);

				// Always offered as a copy drop, even though the recognizer accepts both copy and
				// move.
				e.startDrag(DragSource.DefaultCopyDrop, t);
			}
			catch(Exception ex)
			{
				Util.messageError(ex);
			}
		}
	}
}
