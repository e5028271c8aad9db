/*
 * Builds the Swing panel that edits one attribute map of a connector config: a table on the left
 * and a card area on the right that shows either the connector schema list or an editor for the
 * single selected item. The table reads and writes the map through the inner AttributeMapModel;
 * both the panel and the model listen for config changes so the view follows edits made elsewhere.
 * Toolbar commands, clipboard paste and drag-and-drop all end in addAttributeMap, or in removal
 * from the map. Quick discovery runs ConnectorThread as connect, then next, then close, adding
 * each attribute name it finds to the schema.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.ConnectorThread;
import com.ibm.di.admin.GSConfig;
import com.ibm.di.admin.Resource;
import com.ibm.di.admin.action.NullBehaviorAction;
import com.ibm.di.admin.dnd.BaseConfigListTransfer;
import com.ibm.di.config.base.AttributeMapItemImpl;
import com.ibm.di.config.interfaces.ALMappingConfig;
import com.ibm.di.config.interfaces.AttributeMapConfig;
import com.ibm.di.config.interfaces.AttributeMapItem;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.GlobalRef;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;
import com.ibm.di.config.interfaces.SchemaConfig;
import com.ibm.di.entry.Entry;
import com.ibm.icu.util.StringTokenizer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

// Displays and edits the items of a connector's attribute map.
public class AttributeMapUI extends BaseUI implements ActionListener,ListSelectionListener,MetamergeConfigChangeListener, MouseListener {
	private ConnectorConfig config;
	private JTable table;
	private JScrollPane tableScroller;
	private JPanel tablePanel;
	private JSplitPane splitter;
	private AttributeMapItemUI ami;
	private AttributeMapModel amm;
	private JLabel empty = new JLabel("");
	private JPanel cards;

	/**
	 * Mode seen at the last rebuild; configurationChanged compares against it so only a mode
	 * change rebinds the model.
	 */
	private String currentMode;
	private JSplitPane split;
	/**
	 * Divider position captured when the splitter is built; toggleSplitter treats any position
	 * beyond it as the expanded state.
	 */
	private int dividerLocation;
	/**
	 * Row remembered across a collapse so the next toggle can reselect it; -1 means none.
	 */
	private int oldSelectedRow=-1;
	private ConnectorSchemaUI schemaList;
	/**
	 * "Input", "Output" or null; when null, isOutput decides from the connector mode instead.
	 */
	private String mapName;
	private ConnectorThread connectorThread;
	private NullBehaviorAction nullbehavior;
	private String connectorCommand;
	private JLabel statusText;
	private SchemaConfig schema;
	private JToolBar toolBar;

	public AttributeMapUI(ConnectorConfig config, Object parent) {
		this(config, parent, null);
	}

	/**
	 * The schema is picked by whether this is the input map. createUI must run before the drop
	 * targets are made, because the table and tablePanel are built inside it. Drops on the table,
	 * its empty area or its header all reach drop.
	 */
	public AttributeMapUI(ConnectorConfig config, Object parent, String mapName) {
		super(config, parent);
		this.config = config;
		this.mapName = mapName;
		schema = config.getSchema("Input".equals(mapName));
		createUI();
		currentMode = config.getMode();
		config.addListener(this);
		new DropTarget(table, DnDConstants.ACTION_COPY_OR_MOVE, this);
		new DropTarget(tablePanel, DnDConstants.ACTION_COPY_OR_MOVE, this);
		new DropTarget(table.getTableHeader(), DnDConstants.ACTION_COPY_OR_MOVE,this);
	}

	/**
	 * statusText is created before northPanel runs, because ConnectorThread is given that label
	 * there. If the inherits-from chooser fails, the error is shown and the panel is still built
	 * without it.
	 */
	public void createUI() {
		setLayout(new BorderLayout());

		JPanel southPanel = new JPanel(new GridLayout(1, 2));
		southPanel.add(statusText = new JLabel(""));
		try {
			// Binds the chooser to the attribute map's inherits-from reference through the named
			// getter and setter, typed as String.
			GSConfig gsconfig = new GSConfig(config.getAttributeMap(mapName), "getInheritsFromRef", "updateInheritsFrom", String.class);
			southPanel.add(new ConfigChooser(gsconfig, 13));
		} catch (Exception e) {
			Util.messageError(e);
		}

		add("North", northPanel());
		add("Center", centerPanel());
		add("South", southPanel);
	}

	/**
	 * Toolbar buttons are built from the "AttributeMap.toolbar" resource prefix, and their
	 * commands arrive in actionPerformed. The map supplies ready-made components for the thread
	 * and null-behaviour entries.
	 */
	public JComponent northPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		connectorThread = new ConnectorThread(config,statusText);
		connectorThread.addActionListener(this);

		nullbehavior = new NullBehaviorAction(config.getAttributeMap(mapName));
		Hashtable map = new Hashtable();
		map.put("AttributeMap.toolbar.ConnectorThread", connectorThread);
		map.put("general.NullBehavior", new JButton(nullbehavior));
		toolBar = Util.createToolBar(this, "AttributeMap.toolbar", map);
		panel.add(toolBar);
		JButton helpButton = new JButton(Resource.getString("miadmin.icon.help"));
		helpButton.setActionCommand("help");
		helpButton.addActionListener(this);
		panel.add(helpButton);
		return panel;
	}

	/**
	 * String columns use AMCellRenderer; Boolean columns get a checkbox editor. The cards start
	 * with only the schema list under the name "empty". The "ami" editor card is added on first
	 * single selection in valueChanged.
	 */
	public JComponent centerPanel() {
		amm = new AttributeMapModel(config);
		table = new JTable(amm);
		tableScroller = new JScrollPane(table);
		table.getSelectionModel().addListSelectionListener(this);
		table.getTableHeader().addMouseListener(this);

		table.setDefaultRenderer(String.class, new AMCellRenderer());
		table.setDefaultEditor(Boolean.class, new DefaultCellEditor(new JCheckBox()));

		new CopyPasteSupport(this, table);
		new CopyPasteSupport(this, tableScroller);

		schemaList = new ConnectorSchemaUI(config, "Input".equals(mapName),statusText);
		cards = new JPanel();
		cards.setLayout(new CardLayout());
		cards.add("empty", new JScrollPane(schemaList));

		tablePanel = new JPanel(new BorderLayout());
		tablePanel.add("Center", tableScroller);
		splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		// The starting divider position comes from resources, falling back to 200.
		splitter.setDividerLocation(Resource.getInteger("AttributeMap.DividerLocation",200));
		splitter.add(tablePanel);
		splitter.add(cards);
		dividerLocation = splitter.getDividerLocation();

		// A click in the scroller below the last row clears the selection, which brings back the
		// schema card.
		tableScroller.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) {
				if (table.rowAtPoint(me.getPoint()) == -1) {
					table.clearSelection();
				}
			}
		});

		return splitter;
	}

	/**
	 * The table is in one of two states. When it is expanded (divider beyond the saved spot),
	 * collapsing remembers the selected row, using 0 if there is none, then hides the assignment
	 * column and clears the selection. When it is collapsed with nothing selected, the toggle only
	 * reselects the remembered row. Otherwise it expands. Example: expanded with row 4 selected,
	 * the first toggle collapses and stores 4, the second reselects row 4, and the third expands
	 * again.
	 */
	public void toggleSplitter() {
		if (splitter.getDividerLocation() > dividerLocation) {
			if (table.getSelectedRow() != -1) {
				oldSelectedRow = table.getSelectedRow();
			}
			if (oldSelectedRow == -1) {
				oldSelectedRow=0;
			}
			splitter.setDividerLocation(dividerLocation);
			((AttributeMapModel)table.getModel()).setExpanded(false);
			table.clearSelection();
		} else {
			if (table.getSelectedRowCount() == 0 && oldSelectedRow >= 0 && table.getRowCount() > 0) {
				// A remembered row past the end, for example after deletions, falls back to the
				// first row.
				if (oldSelectedRow >= table.getRowCount()) {
					oldSelectedRow = 0;
				}
				table.setRowSelectionInterval(oldSelectedRow, oldSelectedRow);
				oldSelectedRow = -1;
			} else {
				oldSelectedRow = table.getSelectedRow();
				// A very large position pushes the divider to the far right, so the table takes
				// the whole width.
				splitter.setDividerLocation(10000);
				((AttributeMapModel)table.getModel()).setExpanded(true);
			}
		}
	}

	/**
	 * Listeners hear "SelectionChanged" once per settled change. Exactly one selected row shows
	 * the item editor; zero or several rows show the schema list with an empty status line.
	 */
	public void valueChanged(ListSelectionEvent lse) {
		if (lse.getValueIsAdjusting()) {
			return;
		}
		fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "SelectionChanged"));

		if (table.getSelectedRowCount() != 1) {
			((CardLayout) cards.getLayout()).show(cards, "empty");
			statusText.setText("");
		} else {
			// A single editor is created on first use and reused afterwards through setData.
			if (ami == null) {
				ami = new AttributeMapItemUI(config, schema, ((AttributeMapModel) table.getModel()).getItemAt(table.getSelectedRow()), this, isOutput());
				ami.setContainer(this);
				ami.addActionListener(this);
				cards.add("ami", ami);
			} else {
				ami.setData(((AttributeMapModel) table.getModel()).getItemAt(table.getSelectedRow()));
			}
			((CardLayout) cards.getLayout()).show(cards, "ami");
			updateStatusText();
		}
	}

	/**
	 * With no selection, getItemAt(-1) gives null, so isAttributeBound returns null and the status
	 * line is cleared.
	 */
	public void updateStatusText() {
		String boundMsg = isAttributeBound(((AttributeMapModel) table.getModel()).getItemAt(table.getSelectedRow()));
		if (boundMsg == null) {
			boundMsg = "";
		}
		statusText.setText(boundMsg);
	}

	/**
	 * ConnectorThread events and Discover return early and skip the status refresh at the end;
	 * every other command refreshes the status line afterwards.
	 */
	public void actionPerformed(ActionEvent ae) {
		String command = ae.getActionCommand();

		if (ae.getSource() instanceof ConnectorThread) {
			handleConnectorEvent(ae);
			return;
		} else if (command.equals("AttributeMap.toolbar.Add")) {
			addAttributeMap(null);
		} else if (command.equals("AttributeMap.toolbar.Remove")) {
			removeSelectedAttributes();
		} else if (command.equals("AttributeMap.toolbar.ToggleView")) {
			toggleSplitter();
		//Show Connector Attributes toolbar action
		} else if (command.equals("AttributeMap.toolbar.ShowConnAttr")) {
			table.clearSelection();
		//Discover Quick
		} else if (command.equals("AttributeMap.toolbar.Discover")) {
			doQuickDiscovery();
			table.clearSelection();
			return;
		} else if (command.equals("AttributeMap.toolbar.InheritFrom")) {
			try {
				Util.inputForm(config.getAttributeMap(mapName), "InheritFrom-AM");
			} catch (Exception e) {
				Util.messageError(e);
			}
		} else if (command.equals("AttributeMap.toolbar.CopyLibrary")) {
			copyToLibrary();
		} else if (command.equals ("help")) {
			Util.showHelp(isOutput() ? "AL_DF_OUTMAP" : "AL_DF_INPUTMAP");
		} else if (command.startsWith("miadmin.menu.Edit.")) {
			//Get the system clipboard
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

			if ((command.endsWith("Copy")) || (command.endsWith("Cut"))) {
				//Get the array of selected indices
				int[] sRows = table.getSelectedRows();
				// Short names are kept alongside the items so a Cut can remove by name after the
				// copy is on the clipboard.
				List items = new ArrayList();
				List itemsName = new ArrayList();
				//Loop for all selected items to put them in array
				for (int i = 0; i < sRows.length; i++) {
					AttributeMapItem tmpAM = ((AttributeMapModel)table.getModel()).getItemAt(sRows[i]);
					if (tmpAM != null) {
						items.add(tmpAM);
						itemsName.add(tmpAM.getShortName());
					}
				}
				//Put the selected items on the clipboard
				BaseConfigListTransfer tmpBCLT = new BaseConfigListTransfer(items.toArray());
				clipboard.setContents(tmpBCLT, null);

				//If its cut, delete selected
				if (command.endsWith("Cut")) {
					for (int i = 0; i < items.size(); i++) {
						config.getAttributeMap(mapName).removeAttributeMapItem(itemsName.get(i));
					}
				}
			} else if ((command.endsWith(".Paste")) && (clipboard.isDataFlavorAvailable(BaseConfigListTransfer.baseConfigListFlavor))) {
				//Paste the list of configurations from the clipboard
				try {
					List ab = (List)clipboard.getData(BaseConfigListTransfer.baseConfigListFlavor);
					addAttributeMap(ab);
				} catch (Exception e) {
					Util.messageError(e);
				}
			}
		}
		updateStatusText();
	}

	/**
	 * Runs the discovery sequence driven by ConnectorThread events: "connect" asks for the next
	 * entry, and "next" closes the connector and merges that entry's attribute names into the
	 * schema. Any earlier error closes the connector and stops the sequence.
	 */
	public void handleConnectorEvent(ActionEvent ae) {
		if (connectorThread.getLastError() != null) {
			connectorThread.close();
			return;
		}
		if (ae.getActionCommand().equals("connect")) {
			connectorThread.next();
		} else if (ae.getActionCommand().equals("next")) {
			connectorThread.close();
			Entry entry = connectorThread.getEntry();
			if (entry == null) {
				return;
			}

			try {
				// get entry and add discovered attributes to list
				String[] names = entry.getAttributeNames();
				for (int i = 0; i < names.length; i++) {
					// Only names missing from the schema are added, so a repeated discovery
					// doesn't create duplicates.
					if (schema.getItem(names[i]) == null) {
						schema.newItem(names[i]);
					}
				}
			} catch (Throwable t) {
				Util.messageError(t);
				return;
			}
		} else if (ae.getActionCommand().equals("close")) {
		}
	}

	/**
	 * Registered on the table header only, so double-clicking a column heading toggles the
	 * expanded view.
	 */
	public void mouseClicked(MouseEvent me){
		if (me.getClickCount() > 1) {
			toggleSplitter();
		}
	}
	public void mouseEntered(MouseEvent me){}
 	public void mouseExited(MouseEvent me){}
	public void mousePressed(MouseEvent me){}
	public void mouseReleased(MouseEvent me){}

	/**
	 * Only starts the sequence; the results arrive later as ConnectorThread events handled in
	 * handleConnectorEvent.
	 */
	public void doQuickDiscovery() {
		connectorThread.connect();
	}

	/**
	 * Prompts for a name, using the connector's short name as the default, and creates a new
	 * mapping config bound at "AttributeMaps/<name>". Every item of this map is then cloned into
	 * it under its own name. A blank or cancelled prompt ends without changes.
	 */
	private void copyToLibrary () {
		String newName = Util.inputText(Resource.getString("assemblyline.newname"), config.getShortName());
		if (newName == null || newName.trim().length() == 0) {
			return;
		}
		try {
			MetamergeConfig mmc = config.getMetamergeConfig();
			String prefix ="AttributeMaps";

			ALMappingConfig alc = (ALMappingConfig) mmc.newInstanceOf(prefix);
			Name name = MetamergeConfigFactory.parseName(prefix + "/" + newName);
			alc.setName(name);
			mmc.bind(name, alc);

			AttributeMapConfig to = alc.getAttributeMap();
			AttributeMapConfig from = config.getAttributeMap(mapName);
			List names = from.getAttributeNames();

			for (int i = 0; i < names.size(); i++) {
				String attrName = (String) names.get(i);

				AttributeMapItem amToClone = from.getAttributeMapItem(attrName);
				AttributeMapItem newamItem = AttributeMapItemImpl.clone(amToClone);
				newamItem.setName(attrName);
				to.setAttributeMapItem(newamItem);
			}

		} catch (NameAlreadyBoundException e) {
			Util.messageInfo(Resource.getMessage("miadmin.error.NameAlreadyUsed", newName));
			// A taken name re-prompts through recursion, which ends when the user picks a free
			// name or cancels.
			copyToLibrary();

		} catch (Exception e) {
			Util.messageError(Resource.getString("miadmin.actionerror"),e);
		}
	}
	/**
	 * All selected items are resolved before any are removed. The model re-reads names from the
	 * map, so removing first could shift the later indexes onto other rows.
	 */
	public void removeSelectedAttributes() {
		int[] indexes = table.getSelectedRows();
		if (indexes.length == 0) {
			return;
		}
		if (!Util.ask(Resource.getString("AttributeMapItem.AskDelete"))) {
			return;
		}

		Object items[] = new Object[indexes.length];
		for (int i = 0; i < indexes.length; i++) {
			items[i] = ((AttributeMapModel)table.getModel()).getItemAt(indexes[i]);
		}

		AttributeMapConfig amc = config.getAttributeMap(mapName);
		for (int i = 0; i < indexes.length; i++) {
			amc.removeAttributeMapItem(items[i]);
		}
	}

	/**
	 * A List, as from a paste, adds every entry. GlobalRef entries are skipped. AttributeMapItem
	 * entries are stored as they are, and anything else becomes a simple mapping whose name and
	 * value are the same. Names that already exist are gathered into one message. Example: pasting
	 * "cn" and "mail" when "mail" exists adds "cn" and reports "mail". The first failure aborts
	 * the rest of the list. Any other argument goes through the single-name path below.
	 */
	public void addAttributeMap(Object name) {
		if (name instanceof List) {
			List l = (List) name;
			String bad = "";
			for (int i = 0; i < l.size(); i++) {
				Object o = l.get(i);
				if (o instanceof GlobalRef) {
					continue;
				}

				// Used when the entry is not a BaseConfiguration; string concatenation turns null
				// into "null" rather than failing.
				String s = "" + o;
				if (o instanceof BaseConfiguration) {
					s = ((BaseConfiguration) o).getShortName();
				}

				if (config.getAttributeMap(mapName).hasAttributeMapItem(s)) {
					if (bad.length() > 0) {
						bad += ", ";
					}
					bad += s;
				} else {
					try {
						if (o instanceof AttributeMapItem) {
							config.getAttributeMap(mapName).setAttributeMapItem((AttributeMapItem) o);
						} else {
							config.getAttributeMap(mapName).newAttributeMapItem(s).setSimple(s.toString());
						}
					} catch (Exception e) {
						Util.messageError(e);
						return;
					}
				}
			}
			if (bad.length() > 0) {
				Util.messageInfo(Resource.getMessage("AttributeMap.DuplicateNames", new Object[] {bad}));
			}
			return;
		}
		// without a given name, keep prompting until an item is added or the prompt is cancelled
		do {
			// The schema's item names are offered as suggestions in the prompt. A non-null name,
			// as from a drop, is tried once with no prompt.
			List sug = schema.getItemNames();
            Vector v = new Vector(sug);
			String temp;
			if (name == null) {
				temp = Util.inputText(Resource.getString("miadmin.prompt.AddAttributeMapItem"),v);
			} else {
				temp = name.toString();
			}
			if (temp == null || temp.trim().length() == 0) {
				return;
			}
			if (!config.getAttributeMap(mapName).hasAttributeMapItem(temp)) {
				try {
					config.getAttributeMap(mapName).newAttributeMapItem(temp).setSimple(temp);
					((AttributeMapModel) table.getModel()).setAttributeMapConfig(config.getAttributeMap(mapName));
					return;
				} catch (Exception e) {
					Util.messageError(e);
				}
			} else {
				Util.messageInfo(Resource.getMessage("AttributeMap.DuplicateNames", new Object[] {temp}));
			}
		} while (name == null);
	}

	/**
	 * Refreshes the open editor from the selected row when a changed item has the same name as the
	 * one being edited.
	 */
	public void checkChildPanel(AttributeMapItem item) {
		if (ami == null || ami.getEditingConfig() == null) {
			return;
		}

		if (ami.getEditingConfig().getName().equals(item.getName())) {
			ami.setData(((AttributeMapModel) table.getModel()).getItemAt(table.getSelectedRow()));
		}
	}

	/**
	 * Only a mode change rebinds the model and the null-behaviour action to the current attribute
	 * map; other changes reach the model through its own listener.
	 */
	public void configurationChanged(MetamergeConfigChange evt) {
		if (config.getMode().equals(currentMode)) {
			return;
		}
		currentMode = config.getMode();

		((AttributeMapModel) table.getModel()).setAttributeMapConfig(config.getAttributeMap(mapName));
		nullbehavior.setConfig(config.getAttributeMap(mapName));
	}

	/**
	 * Returns null when the item's mapping checks out, or else a message naming the first problem;
	 * the renderer and the status line both show it. A simple assignment lists source names one
	 * per line. Output maps check the work entry attributes and the item's own name against the
	 * schema. Input maps check each assigned name against the schema. Example: input item with
	 * simple value "cn\ngivenName" and schema [CN] passes "cn" because the check ignores case,
	 * then reports "givenName".
	 */
	public String isAttributeBound(AttributeMapItem item) {
		if (item == null) {
			return null;
		}

		String sn = item.getShortName();
		config.getMode();

		Vector bound = new Vector();
		if (item.isSimple()) {
			String str = item.getSimple();
			if (str != null) {
				// Splits on CR and LF, so blank lines between names add no entries.
				StringTokenizer st = new StringTokenizer(str, "\r\n");
				while (st.hasMoreTokens()) {
					bound.add(st.nextToken());
				}
			}
			if (bound.size() == 0) {
				return Resource.getMessage("AttributeMap.error.NoAssignment", sn == null ? "" : sn);
			}
		}

		// locate the Work list panel
		if (item.isSimple() && isOutput()) {
			Object wcp = getProperty("WorkEntryTable");
			if (wcp instanceof WorkEntryTableUI) {
                    List schemaAttributes = null;
                    // With the "ReplyChannel" property set to "true", no connector name is passed
                    // when the work entry attribute names are fetched.
                    if ("true".equals(getProperty("ReplyChannel"))) {
                        schemaAttributes = ((WorkEntryTableUI) wcp).getAttributeNames(true, null);
                    } else {
                        schemaAttributes = ((WorkEntryTableUI) wcp).getAttributeNames(true, config.getShortName());
                    }
				for (int i = 0; i < bound.size(); i++) {
					if (!containsIC(schemaAttributes, bound.get(i))) {
						return Resource.getMessage("AttributeMap.error.WorkEmpty", bound.get(i));
					}
				}
			}
		}

		List ds = schema.getItemNames();
		// Non-simple items leave the bound list empty, so an input map always passes this check
		// for them, while an output map still checks the item's own name.
		if (isOutput()) {
			if (!containsIC(ds, sn)) {
				return Resource.getMessage("AttributeMap.error.SchemaEmpty", sn);
			}
		} else {
			for (int i = 0; i < bound.size(); i++) {
				if (!containsIC(ds, bound.get(i))) {
					return Resource.getMessage("AttributeMap.error.SchemaEmpty", bound.get(i));
				}
			}
		}

		return null;
	}

    /**
     * Lowercases both sides before comparing; the argument and every list element must be Strings,
     * or the cast fails.
     */
    public boolean containsIC(List l, Object o) {
        String s = ((String) o).toLowerCase();

        for (Iterator iter = l.iterator(); iter.hasNext(); ) {
            if (s.equals (((String)iter.next()).toLowerCase())) {
                return true;
            }
        }
        return false;
    }

	/**
	 * An explicit map name decides on its own; without one, the Update, AddOnly and Delta modes
	 * count as output.
	 */
	public boolean isOutput() {
		if (mapName != null) {
			return mapName.equals("Output");
		}

		String mode = config.getMode();
		return ("Update".equals(mode) || "AddOnly".equals(mode) || "Delta".equals(mode));
	}

	/**
	 * Accepts only plain-string drops. The drop is completed first, and the attribute is added
	 * afterwards on the event thread through AddAttribute. The string takes the single-name path
	 * of addAttributeMap, so no prompt appears. Read errors are only printed.
	 */
	public void drop(DropTargetDropEvent dtde) {
		Transferable transferable = null;
		try {
			DataFlavor df = DataFlavor.stringFlavor;
			transferable = dtde.getTransferable();

			if (dtde.isDataFlavorSupported(df)) {
				dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
				Object data = transferable.getTransferData(df);
				dtde.dropComplete(true);

				// add the dropped attribute on the event dispatch thread
				SwingUtilities.invokeLater(new AddAttribute(data));

			} else {
				dtde.rejectDrop();
			}
		} catch (IOException e) {
            e.printStackTrace();
		} catch (UnsupportedFlavorException e) {
            e.printStackTrace();
		}
	}

	/**
	 * Carries the dropped data until the event thread runs it.
	 */
	public class AddAttribute implements Runnable {
		private Object attr;

		public AddAttribute(Object a) {
			this.attr = a;
		}
		public void run() {
			addAttributeMap(attr);
		}
	}

	public void disableQuickDiscovery() {
		// Picks the control by its position in the toolbar, so it depends on the order of the
		// "AttributeMap.toolbar" resource entries.
		toolBar.getComponent(3).setEnabled(false);
	}

	/**
	 * Column 0 values are AttributeMapItems and are drawn by their short name. An inherited item,
	 * whose parent lacks a parameter of that name, shows in blue italic. An item that fails
	 * isAttributeBound shows in red bold italic with the message as tooltip, overriding the
	 * inherited style. The super call resets the font for each cell, so styles don't carry over to
	 * the next one.
	 */
	public class AMCellRenderer extends DefaultTableCellRenderer {
		private Color boundColor = getForeground();
		private Color unboundColor = Color.red;
		private Color inheritColor = Color.blue;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			String item = "";
			setForeground(boundColor);

			if (value instanceof AttributeMapItem) {
				AttributeMapItem conf = (AttributeMapItem) value;
				item = conf.getShortName();
				if (conf.getParent() != null && !conf.getParent().hasParameter(item)) {
					setForeground(inheritColor);
					setFont(getFont().deriveFont(Font.ITALIC));
				}
				String boundMsg = isAttributeBound(conf);

				if (boundMsg == null) {
					setToolTipText(null);
				} else {
					setForeground(unboundColor);
					setFont(getFont().deriveFont(Font.BOLD|Font.ITALIC));
					setToolTipText(boundMsg);
				}
			} else if (value != null) {
				item = value.toString();
			}
			setText(item);

			return this;
		}
	}

	public class AMTableColumn extends TableColumn {
	}

	/**
	 * Rows are the map's attribute names. Column 0 is the item itself. In Update and Delta modes,
	 * columns 1 and 2 are the Add and Modify flags. When expanded, one assignment column is added
	 * last. Example: Update mode expanded gives 4 columns with the assignment at 3; AddOnly
	 * expanded gives 2 with the assignment at 1.
	 */
	public class AttributeMapModel extends AbstractTableModel implements MetamergeConfigChangeListener {
		private AttributeMapConfig map;
		private ConnectorConfig config;
		/**
		 * Snapshot of names that decides the row order; getRowCount refreshes it from the map on
		 * every call.
		 */
		private List tableItems; // names
		private boolean expanded;

		public AttributeMapModel(ConnectorConfig config) {
			this.config = config;
			map = config.getAttributeMap(mapName);
			init();
		}

		/**
		 * Registers on the current map. The event is a structure change when the row count differs
		 * and a data change when it does not.
		 */
		public void init() {
			int oldSize = (tableItems == null) ? 0 : tableItems.size();

			tableItems = map.getAttributeNames();
			map.addListener(this);
			if (oldSize != tableItems.size()) {
				fireTableStructureChanged();
			} else {
				fireTableDataChanged();
			}
		}

		/**
		 * Moves the listener from the old map to the new one so only the shown map sends events.
		 * Rebinding to the same map, as setValueAt does, still leaves one registration.
		 */
		public void setAttributeMapConfig(AttributeMapConfig ac) {
			map.removeListener(this);
			map = ac;
			init();
		}

		/**
		 * A change in count rebuilds the table. Events from items whose parent is not this map are
		 * passed to checkChildPanel instead. Only AttributeMapConfig events that pass the
		 * operation filters cause a data refresh.
		 */
		public void configurationChanged(MetamergeConfigChange evt) {
			// we may not get operation == change if a sub is changed
			List names = map.getAttributeNames();
			if (names.size() != tableItems.size()) {
				tableItems = names;
				fireTableStructureChanged();
				return;
			}

			if (evt.getSource() instanceof AttributeMapItem) {
				AttributeMapItem item = (AttributeMapItem) evt.getSource();
				if (item.getParent() != map) {
					checkChildPanel(item);
				}
				return;
			}
			if (!(evt.getSource() instanceof AttributeMapConfig)) {
				return;
			}
			// unimportant operation
			if (evt.getOperation() == 6) {
				return;
			}

			if (tableItems.contains(evt.getKey()) && evt.getOperation() == 2) {
				return;
			}
			fireTableDataChanged();
		}

		/**
		 * Re-reading names here keeps rows in step with the map even if no event arrived.
		 * Differing names fire the same structure or data events as init.
		 */
		public int getRowCount() {
			List oldNames = tableItems;
			tableItems = map.getAttributeNames();
			if (oldNames.size() != tableItems.size()) {
				fireTableStructureChanged();
			} else if (!oldNames.equals(tableItems)) {
				fireTableDataChanged();
			}
			return tableItems.size();
		}

		public int getColumnCount() {
			int nb = 1;
			if (config.getMode().equals("Update") || config.getMode().equals("Delta")) {
				nb = 3;
			}
			if (expanded) {
				nb++;
			}
			return nb;
		}
		public boolean isCellEditable(int r, int c) {
			return true;
		}
		/**
		 * The assignment column is tested before columns 1 and 2, so in the two-column expanded
		 * layout column 1 edits the assignment rather than the Add flag.
		 */
		public void setValueAt(Object o, int r, int c) {
			AttributeMapItem item = map.getAttributeMapItem(tableItems.get(r));
			int nb = getColumnCount();
			if (c == 0) {
				if (o.equals(tableItems.get(r))) {
					return;
				}
				try {
					// After a rename attempt, successful or not, rebinding reloads the name list
					// so the row shows the map's current names.
					map.renameAttributeMapItem(o, item);
				} catch (Exception e) {
					Util.messageError(e);
				}
				setAttributeMapConfig(map);
			} else if (expanded && c == nb - 1) {
				if (item.isSimple()) {
					// Commas typed in the cell become line breaks, the reverse of getValueAt.
					// Example: "cn,sn" is stored as "cn\nsn".
					item.setSimple(o.toString().replace(',', '\n'));
				} else if (item.isSubstitution()) {
					item.setSubstitution(o.toString());
				} else {
					item.setScript(o.toString());
				}
			} else if (c == 1) {
				if (o instanceof Boolean) {
					item.setAdd((Boolean) o);
				}
			} else if (c == 2) {
				if (o instanceof Boolean) {
					item.setModify((Boolean) o);
				}
			}
		}

		/**
		 * Returning the item itself for column 0 lets AMCellRenderer colour it by its binding
		 * state.
		 */
		public Object getValueAt(int r, int c) {
			if (c == 0) {
				return getItemAt(r);
			}
			AttributeMapItem item = map.getAttributeMapItem(tableItems.get(r));
			if (expanded && c == getColumnCount() - 1) {
				if (item.isSimple()) {
					return item.getSimple() == null ? null : item.getSimple().replace('\n', ',');
				} else if (item.isSubstitution()) {
					return item.getSubstitution();
				} else {
					return item.getScript();
				}
			} else if (c == 1) {
				return new Boolean(item.getAdd());
			} else if (c == 2) {
				return new Boolean(item.getModify());
			}
			return null;
		}

		/**
		 * Out-of-range rows, including -1 when nothing is selected, give null instead of throwing.
		 */
		public AttributeMapItem getItemAt(int row) {
			if (row < 0 || row >= tableItems.size()) {
				return null;
			}
			return map.getAttributeMapItem(tableItems.get(row));
		}

		/**
		 * With two columns, column 1 is the assignment text. Otherwise columns 1 and 2 are
		 * Boolean, which gives them checkbox rendering and editing.
		 */
		public Class getColumnClass(int columnIndex) {
			if (columnIndex == 0) {
				return String.class;
			}
            if (getColumnCount() == 2) {
                return String.class;
            }

			if (columnIndex == 1 || columnIndex == 2) {
				return Boolean.class;
			}
			return String.class;
		}

		/**
		 * The assignment column always uses the "AttributeMap.3.label" resource: directly in the
		 * two-column case, and through its index 3 in the four-column case.
		 */
		public String getColumnName(int column) {
			if (column == 0) {
                if (isOutput()) {
                    return Resource.getString("AttributeMap.0c.label");
                } else {
                    return Resource.getString("AttributeMap.0w.label");
                }
			} else {
                //Only the name and the expanded assignment column are shown
                if (getColumnCount() == 2) {
                    return Resource.getString("AttributeMap.3.label");
                } else {
                    return Resource.getString("AttributeMap." + column + ".label");
               }
			}
		}
		/**
		 * A structure change makes the table rebuild its columns to add or drop the assignment
		 * column.
		 */
		public void setExpanded(boolean b) {
			expanded = b;
			fireTableStructureChanged();
		}
	}

}
