/*
 * Builds the Swing editor for one assembly line configuration: a tabbed view whose data-flow tab
 * splits a component tree and work-entry/operations tabs on the left from a card panel on the
 * right. The card panel shows one editor panel per selected component. Panels are created lazily
 * by showConnector and cached in guiItems under the component's full name, which is also the card
 * name; dropPanel removes them when a component is deleted, renamed or moved. actionPerformed
 * dispatches popup and toolbar commands that prompt for names, check them, and add branches,
 * loops, connectors, functions, scripts or mappings to the selected container or to the assembly
 * line. configurationChanged moves a connector between the entry-feed and data-flow lists when its
 * type changes, and an inner tree model exposes operations and their attributes for dragging.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Commands;
import com.ibm.di.admin.GSConfig;
import com.ibm.di.admin.Resource;
import com.ibm.di.admin.dnd.ObjectListTransfer;
import com.ibm.di.admin.event.FolderActionEvent;
import com.ibm.di.admin.miadmin;
import com.ibm.di.config.base.ALMappingConfigImpl;
import com.ibm.di.config.base.BranchingConfigImpl;
import com.ibm.di.config.base.LoopConfigImpl;
import com.ibm.di.config.interfaces.ALMappingConfig;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.AttributeMapConfig;
import com.ibm.di.config.interfaces.AttributeMapItem;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.BranchCondition;
import com.ibm.di.config.interfaces.BranchingConfig;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.ContainerConfig;
import com.ibm.di.config.interfaces.EventHandlerConfig;
import com.ibm.di.config.interfaces.FunctionConfig;
import com.ibm.di.config.interfaces.LoopConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.di.config.interfaces.OperationConfig;
import com.ibm.di.config.interfaces.SchemaConfig;
import com.ibm.di.config.interfaces.SchemaItemConfig;
import com.ibm.di.config.interfaces.ScriptConfig;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * This class is responsible for mapping data between the Swing GUI (View) and 
 * the underlying business logic (Model).   
 */
public class AssemblyLineUI extends BaseUI implements ActionListener, MetamergeConfigChangeListener
{
	// --- CLASS MEMBER VARIABLES ---
	private static final String COPYRIGHT =
	    "Licensed Materials - Property of IBM \n" +
	    "(c) Copyright IBM Corp. 2003, 2006" +
	    "     All Rights Reserved. \n" +
	    "US Government Users Restricted Rights - Use, duplication or \n" +
	    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	/**
	 * Cached, typed copy of getConfig(), set in createUI; every handler below reads it.
	 */
	private AssemblyLineConfig config;

	/**
	 * The only tree getSelectedList can return; built in leftPanel, so it exists only after
	 * createUI has run.
	 */
	private ConnectorTreeUI componentList;
	private JSplitPane splitter;
	private CardLayout cards;
	/**
	 * Holds one card per cached editor panel plus the empty "[NULL]" card, all switched through
	 * the cards layout.
	 */
	private JPanel cardsPanel;
	/**
	 * Maps a component's full name string to its editor panel; the same string is that panel's
	 * card name in cardsPanel, so an entry must be added to or removed from both together.
	 */
	private Hashtable guiItems;
	/**
	 * The order in which createUI adds tabs fixes the indices that openHelp maps to help topics.
	 */
	private JTabbedPane tabs;
	
	// the table for accessing workentries in attributeMaps  
	private WorkEntryTableUI workEntryTable;
	/**
	 * Index 0 is normal, 1 record and 2 playback, following the order the entries are added; the
	 * selected index is passed as the run mode to showExecuteTab.
	 */
	private JComboBox cbRunmode;
	
	// --- CONSTRUCTORS & INITIALIZERS ---
	public AssemblyLineUI(){
		// Builds no UI; a caller using this constructor must set the config and then call
		// createUI.
		super();
	}
	public AssemblyLineUI(AssemblyLineConfig config){
		// The config is set first because createUI reads it back through getConfig().
		setConfig(config);
		createUI();
	}
	// Create the program components
	public void createUI()
	{
		// The cache must exist before any panel can be shown, and leftPanel and updateToolbar run
		// further down.
		guiItems = new Hashtable();
		config = (AssemblyLineConfig) getConfig();
		
		// Registering here routes connector type changes to configurationChanged, which may move a
		// connector between lists.
		config.addListener(this);
		setLayout(new BorderLayout());

		splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		// Gives the left-hand tree and tables 180 pixels before the editor cards.
		splitter.setDividerLocation(180);

		cards		= new CardLayout();
		cardsPanel	= new JPanel();
		cardsPanel.setLayout(cards);
		// Placeholder card, shown by handleFolderEvent when the selection is neither a
		// configuration nor a Vector.
		cardsPanel.add("[NULL]", new JLabel(""));

		// leftPanel creates componentList and workEntryTable, which later steps and handlers rely
		// on.
		splitter.add(leftPanel());
		splitter.add(cardsPanel);
		
		tabs = new JTabbedPane();
		tabs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

		// Tabs are added in this order: hooks 0, data flow 1, settings 2, call/return 3,
		// checkpoint 4, sandbox 5, logging 6, user comment 7; if the settings form throws, that
		// tab is skipped and each later tab moves down one index.
		Util.addTabButton(tabs, "assemblyline.tabs.hooks", new AssemblyLineHooksUI(config));
		Util.addTabButton(tabs, "assemblyline.tabs.dataflow", splitter);
		// A failure building the settings form is reported but does not stop the remaining tabs
		// from being built.
		try{
			Util.addTabButton(tabs, "assemblyline.tabs.settings", Util.getForm(config.getSettings(), "AL Settings"));
		}catch (Exception e){
			Util.messageError(e);
		}
		Util.addTabButton(tabs, "assemblyline.tabs.callreturn", new TaskCallBlockUI(config, this));
		Util.addTabButton(tabs, "assemblyline.tabs.checkpoint", new ALCheckpointConfigUI(config));
		Util.addTabButton(tabs, "assemblyline.tabs.sandbox", new ALSandboxUI(config));
		Util.addTabButton(tabs, "assemblyline.tabs.logging", new LogConfigUI(config.getLogConfig()));
		Util.addTabButton(tabs, "general.usercomment.panel", Util.getUserCommentPanel(config));
		// Opens the editor on the data-flow tab.
		tabs.setSelectedIndex(1);
		add("Center", tabs);
		
		// The order of these entries is the run-mode index read by the run commands.
		Vector vRunmodes = new Vector();
		vRunmodes.add(Resource.getString("assemblyline.runmode.normal"));
		vRunmodes.add(Resource.getString("assemblyline.runmode.record"));
		vRunmodes.add(Resource.getString("assemblyline.runmode.playback"));
		cbRunmode = new JComboBox(vRunmodes);
		
		
		// Does nothing until the tree has a selection, since getSelectedList returns null before
		// then.
		updateToolbar();
	}


	/**
	 * Returns a right-aligned panel with three buttons; this method attaches no listeners to them.
	 */
	public JPanel commandPanel()
	{
		JPanel buttons = new JPanel();
		buttons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		JButton button;
		button = new JButton("Run");
		buttons.add(button);
		button = new JButton("Run Debug");
		buttons.add(button);
		button = new JButton("Save");
		buttons.add(button);
		return buttons;
	}
	//-------------------------------------------------------------------
	// Create the left panel (component list)
	public JPanel leftPanel()
	{
		componentList = new ConnectorTreeUI(config);
		// Actions the tree fires reach actionPerformed, including the folder events passed on to
		// handleFolderEvent.
		componentList.addActionListener(this);
		
			JPanel pnlContainers = new JPanel(new BorderLayout());
			pnlContainers.add(BorderLayout.CENTER, componentList);
			
			JTabbedPane leftTabs = new JTabbedPane();

			// The root is the assembly line's operations container and is hidden, so each
			// operation appears as a top-level node.
			JTree operationsTree = new OperationsTree(new OperationTreeModel());
			operationsTree.setRootVisible(false);
			// The assignment inside the call sets the workEntryTable field that getWorkAttributes
			// and the rename handling use.
			leftTabs.addTab(Resource.getString("miadmin.label.workentry"), new JScrollPane (workEntryTable = new WorkEntryTableUI(config)));
			leftTabs.addTab(Resource.getString("assemblyline.tabs.callreturn.label"), new JScrollPane(operationsTree));
			// Publishes the table under the key "WorkEntryTable" through the inherited property
			// store.
			setProperty("WorkEntryTable", workEntryTable);
			JSplitPane pob = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

			pob.add(pnlContainers);
			pob.add(leftTabs);
			// A weight of 0.5 shares extra height equally between the component tree and the lower
			// tabs.
			pob.setResizeWeight(0.5);
			JPanel wrapper = new JPanel(new BorderLayout());
			wrapper.add("Center", pob);
			return wrapper;

	}
	//-------------------------------------------------------------------


	public void addTitledPanelBar(JPanel pnlTitle){
			// The run-mode combo is inserted into the toolbar under "assemblyline.runmode";
			// passing this makes toolbar commands arrive at actionPerformed.
			Hashtable ht = new Hashtable();
			ht.put("assemblyline.runmode", Util.springBox(cbRunmode));
			pnlTitle.add(Util.createToolBar(this, "assemblyline.toolbar", ht));
	}
	
	// Process actions from components
	public void actionPerformed(ActionEvent ev)
	{
		
		// Folder events only change the shown card and toolbar state, so they return before any
		// command parsing.
		if (ev instanceof FolderActionEvent){
			handleFolderEvent((FolderActionEvent) ev);
			return;
		}
		
		// container stays null when nothing is selected, and the add commands below then place the
		// new item at the top level of the assembly line.
		ConnectorTreeUI tree = getSelectedList();
		ContainerConfig container = null;
		if (tree != null)
			container = tree.selectedContainer();
			
		JComponent script;
		String command;
		ConnectorConfig connector;
		
		try
		{
			command = ev.getActionCommand();

			// Only an "updateInheritsFrom" command from a GSConfig source is handled here; other
			// commands from that source fall through to the checks below.
			if (ev.getSource() instanceof GSConfig)
			{
				if (command.equals("updateInheritsFrom"))
				{
					// Reads the selection from componentList directly, then discards the cached
					// panel and, only if one existed, builds and shows a fresh one so the editor
					// reflects the new inheritance.
					BaseConfiguration cfg = (BaseConfiguration) componentList.getSelectedItem();

					if (dropPanel(cfg.getName().toString(), cfg))
					{
						showConnector(cfg);
					}
					return;
				}
			}

			// Both commands share one prompt loop; the command name picks the branch type and the
			// prompt key.
			if (command.equals("assemblyline.popup.AddSwitch")
			 || command.equals("assemblyline.popup.AddCase"))
			{
				// a case may only be added inside a switch container (branch type 3)
				if (command.endsWith("Case")
						&& (!(container instanceof BranchingConfig)
								|| (((BranchingConfig) container).getBranchType()) != 3))
				{
					// For example, AddCase with nothing selected, or with a loop or a non-switch
					// branch selected, only shows this message and adds nothing.
					Util.messageInfo(Resource.getString("MISERVER.ASSEMBLYLINEUI.CASE.ONLY.IN.SWITCH"));
					return;
				}
				// Repeats until a name not yet used anywhere in the data flow is entered; cancel
				// or an empty string ends the command with nothing added.
				while (true)
				{
					// The prompt key is the command plus ".prompt", e.g.
					// "assemblyline.popup.AddCase.prompt".
					String instructions = Resource.getString(command + ".prompt");
					String branchname = Util.inputText(instructions);

					if (branchname == null || branchname.length() == 0)
						return;

					// ensure that this name has not been used for a branch or a case already
					if (this.config.getDataFlowComponents().containsConfig(branchname, true) == false)
					{						
						// The branch gets a single condition whose right-hand side is its own
						// name; it goes into the data-flow list when nothing or the entry-feed
						// list is selected, otherwise into the selected container.
						BranchingConfig branch = new BranchingConfigImpl();
						branch.setName(branchname);
						// 4 = switch case, 3 = switch container
						branch.setBranchType(command.endsWith("Case") ? 4 : 3);
						// add a condition
						BranchCondition condition = branch.newCondition();
						condition.setRightHand(branchname);
						branch.getConditions().addConfig(condition);

						// --- Add the branch configuration object now ---
						if (container == null || container == this.config.getEntryFeedComponents())
							this.config.getDataFlowComponents().addConfig(branch);
						else
							container.addConfig(branch);
						// Leaves the prompt loop once the branch has been added.
						break;
					}

					// otherwise let the user know they need to add another name for this
					Util.messageInfo(Resource.getMessage("miadmin.error.NameAlreadyUsed", new Object[] { branchname }));
				}
			}
			else
			if (command.equals("assemblyline.popup.AddBranch") ||
				command.equals("assemblyline.popup.AddOperationBranch"))
			{
				// Operation branches get their own prompt but share the naming and placement rules
				// of plain branches.
				String instructions;
				if (command.equals("assemblyline.popup.AddOperationBranch"))
					instructions = Resource.getString("assemblyline.prompt.addopbranch");
				else
					instructions = Resource.getString("assemblyline.prompt.addbranch");

				while (true)
				{
					String branchname = Util.inputText(instructions);

					if (branchname == null || branchname.length() == 0)
						return;

					// ensure that this name has not been used for a branch or a case already
					if (this.config.getDataFlowComponents().containsConfig(branchname, true) == false)
					{								
						BranchingConfig branch = new BranchingConfigImpl();
						branch.setName(branchname);
						// Turns the new branch into an operation switch with one case per
						// operation before it is added.
						if (command.equals("assemblyline.popup.AddOperationBranch"))
							createOperationBranch(branch);

						// --- Add the branch configuration object now ---
						if (container == null || container == this.config.getEntryFeedComponents())
							this.config.getDataFlowComponents().addConfig(branch);
						else
							container.addConfig(branch);
						break;
					}

					// otherwise let the user know they need to add another name for this
					Util.messageInfo(Resource.getMessage("miadmin.error.NameAlreadyUsed", new Object[] { branchname }));
				}
			}
			else
			if (command.equals("assemblyline.popup.AddLoop"))
			{
				// Same loop as for branches: repeat until the name is unused in the data flow,
				// stop on cancel or empty input.
				while (true)
				{
					String loopname = Util.inputText(Resource.getString("assemblyline.prompt.addloop"));
					if (loopname == null || loopname.length() == 0)
						return;

					// ensure that this name has not been used in the data flow already
					if (this.config.getDataFlowComponents().containsConfig(loopname, true) == false)
					{						
						// The new loop has only a name; it is placed in the data-flow list or the
						// selected container like a branch.
						BaseConfiguration loop = (BaseConfiguration) new LoopConfigImpl();

						// set the name of the loop we have created
						loop.setName(loopname);
			
						// --- Add the loop configuration object now ---
						if (container == null || container == this.config.getEntryFeedComponents())
							this.config.getDataFlowComponents().addConfig(loop);
						else
							container.addConfig(loop);

						break;
					}

					// otherwise let the user know they need to add another name for this
					Util.messageInfo(Resource.getMessage("miadmin.error.NameAlreadyUsed", new Object[] { loopname }));
				}
			}
			else
			if (command.equals("assemblyline.popup.AddConnector") || Commands.is(ev, "general.insert"))
			{				
				// A null result ends the command with nothing added.
				connector = (ConnectorConfig)Util.selectConfigComponent(null, config, 2);
				if (connector == null)
					return;
				
				// An entry-feed connector always goes into the entry-feed list whatever is
				// selected; a non-entry-feed connector with the entry-feed list selected has
				// container reset to null, so it is added to the assembly line instead.
				if (connector.isEntryFeed())
					container = config.getEntryFeedComponents();
				else
					if (container == config.getEntryFeedComponents())
						container = null;
				if (container != null)
					container.addConfig(connector);
				else
					config.addComponent(connector);
			}
			else
			if (command.equals("assemblyline.popup.AddFunction"))
			{
				// Like non-entry-feed connectors, a function never goes into the entry-feed list.
				FunctionConfig function = (FunctionConfig)Util.selectConfigComponent(null, config, 12);
				if (function == null)
					return;
				
				if (container == null || container == config.getEntryFeedComponents())
					config.addComponent(function);
				else
					container.addConfig(function);
			}
			else
			if (command.equals("assemblyline.popup.AddEventHandler"))
			{
				// Event handlers ignore the selection and are always added to the assembly line
				// itself.
				EventHandlerConfig handler = (EventHandlerConfig)Util.selectConfigComponent(null, config, 4);
				if (handler == null)
					return;

				config.addComponent(handler);
			}
			else
			if (command.equals("assemblyline.popup.AddScript"))
			{
				while (true){
					// Uniqueness here is checked with getComponent rather than the data-flow list;
					// a name in use, or a failure creating the script connector, shows a message
					// and prompts again.
					String scriptName = Util.inputText(Resource.getString("assemblyline.prompt.addscript"));
					if (scriptName == null || scriptName.length() == 0)
						return;
					// ensure that this name has not been used for a component already
					if (config.getComponent(scriptName) == null){
						try {
							// Unlike branches, the script goes into any selected container, the
							// entry-feed list included.
							ConnectorConfig scriptConnector = Util.createScriptConnector(config.getMetamergeConfig(), scriptName);
							if (container != null)
								container.addConfig(scriptConnector);
							else
								config.addComponent(scriptConnector);
							return;
						} catch (Exception e){
							Util.messageError(e);
							continue;
						}
					} else{
						Util.messageInfo(Resource.getMessage("miadmin.error.NameAlreadyUsed", new Object[] { scriptName }));
						continue;
					}
				}
			}
			else
			if (command.equals("assemblyline.popup.AddMapping"))
			{
				String macroName;
				while (true)
				{
					// Same pattern as scripts: a used name or an init failure shows a message and
					// repeats the prompt; cancel or empty input ends it.
					macroName = Util.inputText(Resource.getString("assemblyline.prompt.addmapping"));

					if (macroName == null || macroName.length() == 0)
						return;

					// ensure that this name has not been used for a component already
					if (config.getComponent(macroName) != null)
					{
						// otherwise let the user know they need to add another name for this
						Util.messageInfo(Resource.getMessage("miadmin.error.NameAlreadyUsed", new Object[] { macroName }));
						continue;
					}

					try
					{
						ALMappingConfig amap = new ALMappingConfigImpl();
						amap.setName(macroName);
						// Initialised before it is attached to any parent.
						amap.init();

						// If it is not null, then assign the parent component
						if (container != null)
							container.addConfig(amap);
						else
							this.config.addComponent(amap);
						return;
					}
					catch (Exception e)
					{
						Util.messageError(e);
					}
				}
			}
			else
			if (Commands.is(ev, "general.run"))
			{
				((miadmin)Util.getClientProperty("com.ibm.di.admin")).showExecuteTab(config, false, cbRunmode.getSelectedIndex());
			}
			else
			if (Commands.is(ev, "general.rundebug"))
			{
				((miadmin)Util.getClientProperty("com.ibm.di.admin")).showExecuteTab(config, true, cbRunmode.getSelectedIndex());
			}
			else
			if (Commands.is(ev, "general.help"))
			{
				// The help topic follows the index of the tab currently shown.
				openHelp(tabs.getSelectedIndex());
			}
			else
			if (Commands.is(ev, "general.delete"))
			{
				// Delete needs a selection in the tree; otherwise nothing happens.
				if (tree == null)
					return;
				
				// Items are taken off the front of this vector one at a time until it is empty.
				Vector v = tree.getSelectedItems();
				if (v.size() == 0)
					return;

				// A single confirmation covers the whole selection.
				if (Util.ask(Resource.getString("ConnectorList.prompt.Remove")) == false)
					return;

				while (v.isEmpty() == false)
				{
					Object o = v.remove(0);
					boolean isContainer = false;

					// Items that are not configurations are ignored, and among containers only
					// branches are removed; loops and other containers are skipped.
					if (o instanceof BaseConfiguration){
						// of the containers only branches can be removed
						if (o instanceof ContainerConfig){
							if (o instanceof BranchingConfig)
								isContainer = true;
							else
								continue;
						}

						BaseConfiguration item = (BaseConfiguration) o;
						// The list starts with the item itself and is handed to getConfigurations
						// for branches; every entry in it then has its cached panel dropped.
						ArrayList arrayConfigs = new ArrayList();
						arrayConfigs.add(item);

						if (isContainer)
							((ContainerConfig) item).getConfigurations(arrayConfigs);

						for (Iterator it = arrayConfigs.iterator(); it.hasNext();)
						{
							// This local config shadows the field only inside the loop; the
							// removeComponent call after the loop uses the assembly line field.
							BaseConfiguration config = (BaseConfiguration) it.next();
							script = (JComponent) guiItems.remove(config.getName().toString());
							if (script != null)
								cardsPanel.remove(script);
						}

						// Removes the item from the assembly line by its short name.
						config.removeComponent(item.getShortName());
					}
				}
				// The selection is cleared, the card panel revalidated and moved to the next card
				// so the display no longer rests on a removed panel.
				tree.clearSelection();
				cardsPanel.validate();
				cards.next(cardsPanel);
			}
			else
			if (Commands.is(ev, "general.rename"))
			{
				// verifySingleSelection throws when more than one item is selected; the outer
				// catch shows the message and no rename happens.
				if (tree != null && tree.getSelectedItem() instanceof BaseConfiguration){
					verifySingleSelection();
					tree.renameSelectedItem();
				}
				return;
			}
			else if (Commands.is(ev, "general.copytolibrary"))
			{
				// Copies the single selected item into the library folder matching its type;
				// nothing happens without a single configuration selected.
				if (tree != null && tree.getSelectedItem() instanceof BaseConfiguration){
					verifySingleSelection();
					// This local config shadows the assembly line field for the rest of the block.
					BaseConfiguration config = (BaseConfiguration)tree.getSelectedItem();
					MetamergeConfig mmConfig = config.getMetamergeConfig();
					BaseConfiguration newConfig;
					String fld = null;
					
					if (config instanceof ConnectorConfig && "Script".equals(((ConnectorConfig)config).getMode())) {
						// script connectors are recreated from a new "Script" instance instead of being cloned
						newConfig= mmConfig.newInstanceOf("Script");
						// The inheritance chain is set up before the name and script are copied
						// onto the new instance.
						newConfig.setupInheritanceChain();
						newConfig.setName(config.getName());
						if (config.getScript() != null)
							newConfig.setScript(new String(config.getScript()));
					}
					else {
						// Every other item is copied with getClone.
						newConfig = (BaseConfiguration)config.getClone();
					}
					
					// The checks run in this order, so an object matching several types gets the
					// first matching folder; any other type ends the command without copying.
					if (newConfig instanceof FunctionConfig) fld = "Functions"; else
					if (newConfig instanceof ALMappingConfig) fld = "AttributeMaps"; else
					if (newConfig instanceof ConnectorConfig) fld = "Connectors"; else
					if (newConfig instanceof ScriptConfig) fld = "Scripts"; else
					if (newConfig instanceof EventHandlerConfig) fld = "EventHandlers"; else
						return;
						
					// The bound name is folder plus "/" plus the entered name, e.g. "Connectors"
					// and "Copy1" give "Connectors/Copy1"; a name already bound shows a message
					// and prompts again, and cancel (null) ends it.
					while (true){
						String newName = Util.inputText(Resource.getString("assemblyline.newname"), newConfig.getShortName().toString());
						if (newName == null)
							return;
						try {
							newConfig.setName(fld+"/"+newName);
							mmConfig.bind(newConfig.getName(), newConfig);
						} catch (NameAlreadyBoundException e){
							Util.messageInfo(Resource.getMessage("miadmin.error.NameAlreadyUsed", new Object[] { newName }));
							continue;
						}
						return;
					}
				}
				return;
			} else if (command.startsWith("renamed:")){
				if (tree != null && tree.getSelectedItem() instanceof BaseConfiguration){
					BaseConfiguration renamed = (BaseConfiguration) tree.getSelectedItem();
					
					// Drops the 8-character "renamed:" prefix, e.g. "renamed:Old" gives "Old". The
					// panel cached under the old full name is rebuilt under the new one, and the old
					// panel no longer hears the component.
					Name oldName = renamed.getName().getPrefix(renamed.getName().size() - 1);
					if (dropPanel(oldName.add(command.substring(8)).toString(), renamed))
						showConnector(renamed);
					
					// When the work-entry table uses its own model, init is called on it again
					// after the rename.
					TableModel tm;
					if ( (tm = workEntryTable.getModel()) instanceof WorkEntryTableUI.WorkEntryTableModel){
						((WorkEntryTableUI.WorkEntryTableModel)tm).init();	
					}
				} 
				return;
			}
		} catch (Exception e){
			// Any exception thrown while handling a command is shown to the user and not passed
			// on.
			Util.messageError(e);
		}
	}

	/**
	 * Makes the given branch an operation switch (type 3) keyed on "{op-entry.$operation}", then
	 * adds one case (type 4) per operation, named as the branch name, "_" and the operation's
	 * name, with the operation's short name as its condition; with no operations the switch gets
	 * no cases.
	 */
	public void createOperationBranch(BranchingConfig opbranch) throws Exception
	{
		// configure the branch to use an operation switch
		opbranch.setBranchType(3);

		// add a condition
		BranchCondition condition = opbranch.newCondition();
		condition.setRightHand("{op-entry.$operation}");
		opbranch.getConditions().addConfig(condition);

		// -- Now capture all of the operations --
		// Add any operation cases now
		ContainerConfig optns = config.getOperations();
		for (int i = 0; i < optns.size(); i++)
		{
			OperationConfig operation = (OperationConfig) optns.getConfig(i);
			// create an operation branch
			BranchingConfig opconfig = new BranchingConfigImpl();
			opconfig.setName(opbranch.getName()+"_"+operation.getName());
			opconfig.setBranchType(4);

			// add a condition as the operation shortname
			condition = opconfig.newCondition();
			condition.setRightHand(operation.getShortName());
			// add the condition to the operation case
			opconfig.getConditions().addConfig(condition);

			// add this new operation to the branch being constructed
			opbranch.addConfig(opconfig);
		}
	}

	/**
	 * Throws an exception carrying the single-selection message when no item or more than one item
	 * is selected; callers depend on the throw to abort their command.
	 */
	public void verifySingleSelection() throws Exception
	{
		ConnectorTreeUI tree = getSelectedList();

		if (tree == null)
			throw new Exception(Resource.getString("ConnectorList.prompt.SingleSelectionRequired"));
		// ensure that a single list item is selected
		int selected[] = tree.getSelectedIndices();
		if (selected.length != 1)
			throw new Exception(Resource.getString("ConnectorList.prompt.SingleSelectionRequired"));
	}

	// ---------- UI ITEM EVENT HANDLERS ----------
	
	/** Represents the event which occurs upon choosing an item from the folder panel
	 * on the left-hand side of the AL configuration window.*/
	public void handleFolderEvent(FolderActionEvent ev)
	{
		// Obtain the object handle and the type of the selected object
		Object object = ev.getObject();

		// A configuration gets its editor card, a Vector keeps the current card, and anything else
		// shows the empty "[NULL]" card; the toolbar is refreshed in every case.
		if (object instanceof BaseConfiguration)
			showConnector(object);
		else
			if (object instanceof Vector)
				;// leave the current view
			else
				cards.show(cardsPanel, "[NULL]");
		updateToolbar();
	}
	
	/**
	 * Enables delete, rename and copy-to-library by selection: with one item, all three only when
	 * it is a connector, copy-to-library turned off for script connectors; with several, only
	 * delete, and only when getSelectedItem is a connector.
	 */
	public void updateToolbar(){
		String[] enableItems = new String[] {"general.delete", "general.rename", "general.copytolibrary"};
		
		ConnectorTreeUI tree = getSelectedList();
		// Without a selection getSelectedList returns null and the toolbar state is left as it
		// was.
		if (tree == null)
			return;
		
		tree.count();
		ConnectorConfig connItem = null;
		if (tree.getSelectedItem() instanceof ConnectorConfig)
			connItem = (ConnectorConfig) tree.getSelectedItem();
		int[] selected = tree.getSelectedIndices();
		if (selected.length == 0)
		{
			tree.enableToolbarItems(enableItems, false);
		}
		else if (selected.length == 1)
		{
			tree.enableToolbarItems(enableItems, (connItem != null));
			if (connItem != null && connItem.getMode().equals("Script")){
				tree.enableToolbarItem(enableItems[2], false);
			}
		}
		else
		{
			tree.enableToolbarItems(enableItems, false);
			tree.enableToolbarItem(enableItems[0], (connItem != null));
		}
	}
	
	// Show the correct component in the main view based on what was selected
	public void showConnector(Object object)
	{
		JComponent component;
		BaseConfiguration connector = null;
		String name = null;
		
		if (object instanceof BaseConfiguration)
			connector = (BaseConfiguration) object;

		if (connector != null && connector.getName() != null)
			name = connector.getName().toString();
		if (name == null){
			return;
		}
		
		// If the component has already been created, show it now.
		component = (JComponent) guiItems.get(name);

		// The previous cursor is restored on every exit path, including the error and unknown-type
		// returns.
		Cursor cur = getCursor();
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		if (component == null)
		{
			// We have to create a new component, connector could be null for types other than connector:
			try
			{
				// The panel class follows the configuration's type, tested in this order; a type
				// matching none of these leaves component null, and the method returns without
				// caching or switching cards.
				if (connector instanceof FunctionConfig)
					component = new FunctionConfigUI((FunctionConfig)connector, this);
				else if (connector instanceof ALMappingConfig)
					component = new ALMappingConfigUI((ALMappingConfig)connector, this);
				else if (connector instanceof ConnectorConfig)
					component = new ConnectorUI((ConnectorConfig)connector, this);
				else if (connector instanceof LoopConfig)
					component = new LoopConfigUI((LoopConfig) connector, this);
				else if (connector instanceof BranchingConfig){
					// Switch containers (3) and cases (4) use the switched-branch editor; any
					// other branch type uses the plain branching editor.
					switch (((BranchingConfig)connector).getBranchType()){
					case 3:
					case 4:
						component = new SwitchedBranchConfigUI((BranchingConfig)connector, this);
						break;
					default:
						component = new BranchingConfigUI((BranchingConfig)connector, this);
					}
				}
				if (component == null){
					setCursor(cur);
					return;
				}
				// The panel is cached and added as a card under the same full name, which is what
				// dropPanel and later calls look up.
				guiItems.put(name, component);
				cardsPanel.add(component, name);
			}
			catch (Throwable t)
			{
				// On any Throwable nothing is cached, the error is shown and the current card
				// stays.
				setCursor(cur);
				Util.messageError(t);
				return;
			}
		}
		cards.show(cardsPanel, name);
		setCursor(cur);
	}


	// returns a list of work attributes for a given subtype
	public Vector getWorkAttributes(String constraint)
	{
		// Copies the work-entry table's attribute names for the given constraint into a new
		// Vector.
		Vector working = new Vector();
		working.addAll(this.workEntryTable.getAttributeNames(true, constraint));
		return working;
	}

	/**
	 * Maps tab indices 0 to 6 to help topics; any other index shows no help.
	 */
	public void openHelp(int tabIdx)
	{
		if (tabIdx == 0)
			Util.showHelp("AL_HOOK");
		else
			if (tabIdx == 1)
				Util.showHelp("AL_DATAFLOW");
			else
				if (tabIdx == 2)
					Util.showHelp("AL_CONFIG");
					else
						if (tabIdx == 3)
							Util.showHelp("AL_CALLRETURN");
			else
				if (tabIdx == 4)
					Util.showHelp("AL_CHECKPOINT");
				else
					if (tabIdx == 5)
						Util.showHelp("AL_SANDBOX");
					else
						if (tabIdx == 6)
							Util.showHelp("AL_LOGGING");
	}

	/**
	 * Drops the panel cached under the full name a component had, from guiItems and cardsPanel, and
	 * the panel no longer hears the component. Returns whether there was one.
	 */
	private boolean dropPanel(String name, BaseConfiguration component)
	{
		JComponent panel = (JComponent) guiItems.remove(name);
		if (panel == null)
			return false;
		cardsPanel.remove(panel);
		// Only panels that are change listeners are unregistered from the component.
		if (panel instanceof MetamergeConfigChangeListener)
			component.removeListener((MetamergeConfigChangeListener) panel);
		return true;
	}

	/**
	 * Returns componentList while it has at least one selected index, and null otherwise,
	 * including when the index array is null.
	 */
	public ConnectorTreeUI getSelectedList()
	{
		int selected[] = componentList.getSelectedIndices();
		if (selected != null && selected.length > 0)
			return componentList;
		return null;
	}
	
	// MetamergeConfigChangeListener
	
	public void configurationChanged(MetamergeConfigChange change){
		
		// Only connector sources are handled, and only for the key "type" compared without case;
		// all other changes are ignored.
		if (change.getSource() instanceof ConnectorConfig)
		{
			try{
				ConnectorConfig conn = (ConnectorConfig) change.getSource();
				if (conn == null || conn.getName() == null) return;
				if ("type".equalsIgnoreCase((String)change.getKey())){
					// el and dl tell which list currently holds the connector, looked up by short
					// name with the boolean argument true.
					boolean el = config.getEntryFeedComponents().containsConfig(conn.getShortName(), true);
					boolean dl = config.getDataFlowComponents().containsConfig(conn.getShortName(), true);

					// Only when its list no longer matches isEntryFeed() is the connector removed
					// and added again; otherwise it stays where it is. A move changes the full name the panel is
					// cached under: the one cached under the earlier name is dropped, or it is shown for the next
					// component of that name there, and no longer hears the connector, or each screen that hears it
					// writes its state back to all the others.
					if (((dl == true) && conn.isEntryFeed()) || ((el == true) && (conn.isEntryFeed() == false))){
						// For example, a connector in the data-flow list whose type now makes
						// isEntryFeed() true is moved; one already in the entry-feed list with
						// isEntryFeed() true stays.
						dropPanel(conn.getName().toString(), conn);
						this.config.removeComponent(conn);
						this.config.addComponent(conn);
					}
				}
			} catch (Exception e){
				Util.messageError(e);
			}
		} 
	}
	
	
	/**
	 * Tree model over the assembly line's operations container: the container's children are its
	 * configurations, and an operation's children are its attribute map items when the map has
	 * any, otherwise its schema items. It listens to the operations container and turns changes
	 * into structure-change events.
	 */
	private class OperationTreeModel implements TreeModel, MetamergeConfigChangeListener{
		/**
		 * Holds each registered tree listener once; addTreeModelListener ignores a listener
		 * already present.
		 */
		private ArrayList listeners;
		
		public OperationTreeModel(){
			listeners = new ArrayList();
			config.getOperations().addListener(this);
		}
		public void addTreeModelListener(TreeModelListener listener) {
			if (listeners.contains(listener) == false){
				listeners.add(listener);
			}
		}

		public Object getChild(Object parent, int index) {
			if (parent instanceof ContainerConfig){
				return ((ContainerConfig)parent).getConfig(index);
			}else if (parent instanceof OperationConfig){
				OperationConfig opConfig = (OperationConfig) parent;
				AttributeMapConfig atcf = opConfig.getAttributeMap(true);
				SchemaConfig scf = opConfig.getSchema(true);
				// The attribute map wins over the schema whenever it has names; getChildCount and
				// getIndexOfChild make the same choice so indices refer to the same list.
				if (atcf.getAttributeNames().size() > 0){
					return atcf.getAttributeMapItem((String)atcf.getAttributeNames().get(index));
				}else{
					return scf.getItem((String)scf.getItemNames().get(index));
				}
			}
			return null;
		}
		
		/**
		 * Nodes other than containers and operations have no children.
		 */
		public int getChildCount(Object parent) {
			if (parent instanceof ContainerConfig){
				return ((ContainerConfig)parent).size();
			}else if (parent instanceof OperationConfig){
				OperationConfig opConfig = (OperationConfig) parent;
				if (opConfig.getAttributeMap(true).size() > 0){
					return opConfig.getAttributeMap(true).size();
				} else
					return opConfig.getSchema(true).size();
			}
			return 0;
		}

		/**
		 * Returns -1 for parents that are neither containers nor operations.
		 */
		public int getIndexOfChild(Object parent, Object child) {
			if (parent instanceof ContainerConfig){
				return ((ContainerConfig)parent).indexOf((BaseConfiguration)child);
			}else if (parent instanceof OperationConfig){
				OperationConfig opConfig = (OperationConfig)parent;
				AttributeMapConfig atcf = opConfig.getAttributeMap(true);
				SchemaConfig scf = opConfig.getSchema(true);
				if (atcf.getAttributeNames().size() > 0){
					return atcf.getAttributeNames().indexOf(((AttributeMapItem)child).getShortName());
				}else{
					return scf.getItemNames().indexOf(((SchemaItemConfig)child).getShortName());
				}
			}
			return -1;
		}

		public Object getRoot() {
			return config.getOperations();
		}

		/**
		 * Containers and operations are inner nodes; everything else, attribute and schema items
		 * included, is a leaf.
		 */
		public boolean isLeaf(Object node) {
			if (node instanceof ContainerConfig || node instanceof OperationConfig)
				return false;
			return true;
		}

		public void removeTreeModelListener(TreeModelListener listener) {
			listeners.remove(listener);
		}

		/**
		 * Edits from the tree are not applied; the model is read-only.
		 */
		public void valueForPathChanged(TreePath path, Object newValue) {
		}
		
		/**
		 * A change on the operations container reloads the tree from the root; a change on an
		 * attribute map or schema reloads the subtree of its parent operation; other sources send
		 * no event.
		 */
		public void configurationChanged(MetamergeConfigChange change){
			Object o = change.getSource();
			BaseConfiguration mod = ((BaseConfiguration)o).getParent();
			TreeModelEvent ev;
			if ((o instanceof AttributeMapConfig) || (o instanceof SchemaConfig) || (o instanceof ContainerConfig)){
				if (o instanceof  ContainerConfig)
					ev = new TreeModelEvent(this, new Object[] {getRoot()});
				else
					ev = new TreeModelEvent(this, new Object[] {getRoot(), mod});
				for (int i = 0; i < listeners.size(); i++){
					((TreeModelListener)listeners.get(i)).treeStructureChanged(ev);
				}
			}
		}
	}
	// for Operations of BL containers
	public class OperationsTree extends JTree implements DragGestureListener{
		public OperationsTree(TreeModel tm){
			super(tm);
			DragSource dragSource = DragSource.getDefaultDragSource();
			dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, (DragGestureListener)this);
			setSelectionModel(new TreeSelMod());
		}
		
		/**
		 * The drag carries the strings of the selected attributes as an object list.
		 */
		public void dragGestureRecognized(DragGestureEvent e){
			 ObjectListTransfer newTransferable = new ObjectListTransfer(getSelectedAttributes());
			 e.startDrag(DragSource.DefaultCopyDrop, newTransferable, null);
		}
		
		/**
		 * Collects the toString of each selected leaf, and for each selected inner node the
		 * toString of its direct leaf children only; e.g. an operation with items a and b gives
		 * two entries, while the hidden root's children are operations, not leaves, and add
		 * nothing.
		 */
		public Object[] getSelectedAttributes(){
			TreePath[] tps = getSelectionPaths();
			ArrayList li = new ArrayList();
			for (int i = 0; i < tps.length; i++){
				Object last = tps[i].getLastPathComponent();
				if (getModel().isLeaf(last)){
					li.add(last.toString());
				}else{
					for (int j = 0; j < getModel().getChildCount(last); j++){
						if (getModel().isLeaf(getModel().getChild(last, j))){
							li.add(getModel().getChild(last, j).toString());
						}
					}
				}
			}
			return li.toArray();
		} 
	}
	
	public class TreeSelMod extends DefaultTreeSelectionModel{
		// The new selection is only applied if at least one of the paths is not selected yet,
		// so selecting already selected paths does not change the selection.

		public void setSelectionPaths(TreePath paths[]){
			// For example, with rows A and B selected, a call with [A] changes nothing, while [C]
			// replaces the selection with [C]; an empty array leaves the selection unchanged.
			for (int i = 0; i < paths.length; i++)
				if (isPathSelected(paths[i]) == false){
					super.setSelectionPaths(paths);
					return;
				}
		}
	}
	
	/**
	 * Builds a label from a resource key with its text centred horizontally.
	 */
	public JLabel getLabel(String resourceKey)
	{
		JLabel result = new JLabel(Resource.getString(resourceKey));
		result.setHorizontalTextPosition(SwingConstants.CENTER);
		return result;
	}
}
