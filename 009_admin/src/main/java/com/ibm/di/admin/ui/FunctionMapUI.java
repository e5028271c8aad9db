/*
 * Builds a Swing panel that edits a function's attribute map. A table on the left lists the map's
 * items through AttributeMapModel. The right card shows either the function's schema or an
 * AttributeMapItemUI editor for the single selected row. Items are added from the toolbar, from a
 * name prompt, or by dropping strings, and are removed after a confirmation. The model listens to
 * the map and refires table events, while the renderer and the status label call isAttributeBound
 * to flag assignments missing from the work entry names or the schema. The input flag picks the
 * schema and which binding checks run.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.GSConfig;
import com.ibm.di.admin.Resource;
import com.ibm.di.admin.action.NullBehaviorAction;
import com.ibm.di.config.interfaces.AttributeMapConfig;
import com.ibm.di.config.interfaces.AttributeMapItem;
import com.ibm.di.config.interfaces.FunctionConfig;
import com.ibm.di.config.interfaces.GlobalRef;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.di.fc.FunctionInterface;
import com.ibm.icu.util.StringTokenizer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 *	FunctionMapUI	panel allowing creation and naming of attribute map items
 */

public class FunctionMapUI extends BaseUI implements ActionListener, ListSelectionListener, MouseListener
{
	private FunctionConfig						config;
	private JTable								table;
	private JScrollPane							tableScroller;
	private JPanel								tablePanel;
	private JSplitPane							splitter;
	private AttributeMapItemUI					ami;
	private AttributeMapModel					amm;
	private JLabel								empty	= new JLabel("");
	private JPanel									cards;
	private JSplitPane							split;
	/**
	 * Divider position recorded right after layout; toggleSplitter treats any position beyond it
	 * as the expanded view.
	 */
	private int									dividerLocation;
	/**
	 * Row remembered between toggles so it can be reselected; -1 means none.
	 */
	private int									oldSelectedRow	= -1;
	private GenericSchemaUI							schemaList;
	private JLabel								statusText;
	/**
	 * Direction flag: chooses the schema and selects which checks isAttributeBound runs.
	 */
	private boolean								input;
	/**
	 * Map being edited; AttributeMapModel reads this field in its constructor, so it must be set
	 * before createUI runs.
	 */
	private AttributeMapConfig					attributeMap;

	public FunctionMapUI (FunctionConfig config, Object pcont)
	{
		// Uses the map from getAttributeMap(false) with the input flag false.
		this (config, pcont, config.getAttributeMap(false), false);
	}

	/**
	 * allow to also call with specific map and direction.
	 */
	public FunctionMapUI (FunctionConfig config, Object pcont, AttributeMapConfig map, boolean pinput)
	{
		super(config, pcont);
		this.config = config;
		this.attributeMap = map;
		this.input = pinput;
		// createUI must come first because it creates table and tablePanel, which the drop targets
		// below need.
		createUI();
		// Registers this panel for drops on the table, the panel around it (the empty area below
		// the rows) and the header; all three feed drop().
		DropTarget dropTarget1 = new DropTarget(table, DnDConstants.ACTION_COPY_OR_MOVE, this);
		DropTarget dropTarget2 = new DropTarget(tablePanel, DnDConstants.ACTION_COPY_OR_MOVE, this);
		DropTarget dropTarget3 = new DropTarget(table.getTableHeader(), DnDConstants.ACTION_COPY_OR_MOVE, this);
	}

	public void createUI ()
	{
		setLayout(new BorderLayout());

		JComponent n, c, s;

		JPanel panel = new JPanel(new GridLayout(1, 2));
		// Status label is created before centerPanel builds the table, because selection events
		// write to it.
		statusText = new JLabel("");
		panel.add(statusText);
		try
		{
			// Binds the chooser to the map's inherits-from getter and updater with a String
			// argument; if this fails the error is shown and the south panel holds only the status
			// label.
			GSConfig from = new GSConfig(attributeMap, "getInheritsFromRef",
								"updateInheritsFrom", String.class);
			ConfigChooser cc = new ConfigChooser(from, 13);
			panel.add(cc);
		}
		catch (Exception ex)
		{
			Util.messageError(ex);
		}
		s = panel;

		n = northPanel();
		c = centerPanel();

		add("North",  n);
		add("Center", c);
		add("South",  s);
	}

	private JComponent northPanel()
	{
		Hashtable buttons = new Hashtable();

		JComponent component;
		NullBehaviorAction action;

		// Only the null-behavior button is passed in explicitly; actionPerformed handles the
		// FunctionMap.toolbar.* commands.
		action = new NullBehaviorAction(attributeMap);
		component = new JButton(action);
		buttons.put("general.NullBehavior", component);

		JComponent tool = Util.createToolBar(this, "FunctionMap.toolbar", buttons);

		return tool;
	}

	/* create model, table and panel to show list of function map items */
	public JComponent centerPanel()
	{
		// The model takes its map from the attributeMap field, not from config.
		amm = new AttributeMapModel(config);
		table = new JTable(amm);
		tableScroller = new JScrollPane(table);
		table.getSelectionModel().addListSelectionListener(this);
		table.getTableHeader().addMouseListener(this);
		// getColumnClass returns String for every column, so this renderer draws both columns.
		table.setDefaultRenderer(String.class, new AMCellRenderer());
		table.setDefaultEditor(Boolean.class, new DefaultCellEditor(new JCheckBox()));

		JPanel glpanel = new JPanel(new BorderLayout());
		JPanel p = new JPanel (new FlowLayout (FlowLayout.LEFT));
		JLabel l = (JLabel) Resource.getLeadLabel ("ConnectorUI.Schema");
		p.add (l);
		glpanel.add ("North", p);
		// Schema list for the current direction; it sits in the "empty" card, which is shown
		// whenever exactly one row is not selected.
		schemaList = new GenericSchemaUI (config.getSchema(input));
		glpanel.add ("Center", new JScrollPane (schemaList));

		cards = new JPanel();
		cards.setLayout(new CardLayout());
		cards.add("empty", glpanel);

		tablePanel = new JPanel(new BorderLayout());
		tablePanel.add("Center", tableScroller);

		splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		// Defaults to 200 when the resource is absent.
		splitter.setDividerLocation(Resource.getInteger("AttributeMap.DividerLocation", 200));
		splitter.add(tablePanel);
		splitter.add(cards);

		dividerLocation = splitter.getDividerLocation();
		return splitter;
	}

	/* expand/hide tables right side table */
	public void toggleSplitter()
	{
		// Three states. Expanded: remember the row, collapse, drop to one column and clear the
		// selection. Collapsed with nothing selected: reselect the remembered row. Otherwise:
		// expand. Example: expanded with row 3 selected collapses and remembers 3, the next call
		// reselects row 3, and the call after that expands again.
		if (splitter.getDividerLocation() > dividerLocation)
		{
			if (table.getSelectedRow() != -1)
			{
				oldSelectedRow = table.getSelectedRow();
			}
			if (oldSelectedRow == -1)
			{
				oldSelectedRow = 0;
			}
			splitter.setDividerLocation(dividerLocation);
			amm.setExpanded (false);
			table.clearSelection();
		}
		else if (table.getSelectedRowCount() == 0 && oldSelectedRow >= 0 && table.getRowCount() > 0)
		{
			// Clamps the row in case items were removed while collapsed.
			if (oldSelectedRow >= table.getRowCount())
			{
				oldSelectedRow = 0;
			}
			table.setRowSelectionInterval(oldSelectedRow, oldSelectedRow);
			oldSelectedRow = -1;
		}
		else
		{
			oldSelectedRow = table.getSelectedRow();
			// A large location pushes the right pane out of view, and the model switches to two
			// columns.
			splitter.setDividerLocation(10000);
			amm.setExpanded (true);
		}
	}

	/* selection has changed in lefthad table */
	public void valueChanged (ListSelectionEvent ev)
	{
		// Skips intermediate events so the editor is rebuilt once per finished selection.
		if (ev.getValueIsAdjusting())
		{
			return;
		}

		// Listeners are notified on every final change, including multi-row and empty selections.
		fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
				"SelectionChanged"));

		int rc = table.getSelectedRowCount();
		if (rc != 1)
		{
			((CardLayout) cards.getLayout()).show(cards, "empty");
			statusText.setText ("");
			return;
		}

		// The editor is created lazily on the first single selection, then reused through setData.
		if (ami == null)
		{
			ami = new AttributeMapItemUI(config, config.getSchema(input),
				amm.getItemAt(table.getSelectedRow()), this, !input);
			ami.setContainer(this);	// allow get/set status bar
			// Rename events from the editor come back through actionPerformed, which refreshes the
			// status.
			ami.addActionListener(this);	// allow rename
			cards.add("ami", ami);
		}
		else
		{
			ami.setData(amm.getItemAt(table.getSelectedRow()));
		}
		((CardLayout) cards.getLayout()).show(cards, "ami");
		updateStatusText();
	}

	/** make sure statusText shows right status for selected item */
	public void updateStatusText()
	{
		// With no selection getItemAt returns null, isAttributeBound returns null, and the label
		// is cleared.
		String s = isAttributeBound (amm.getItemAt(table.getSelectedRow()));
		if (s == null)
		{
			s = "";
		}
		statusText.setText (s);
	}

	/* handle actions from toolbar buttons on panel */
	public void actionPerformed(ActionEvent ev)
	{
		String cmd = ev.getActionCommand();

		if (cmd.equals("FunctionMap.toolbar.Add"))
		{
			addAttributeMap(null);
		}
		else if (cmd.equals("FunctionMap.toolbar.Remove"))
		{
			removeSelectedAttributes();
		}
		else if (cmd.equals("FunctionMap.toolbar.ToggleView"))
		{
			toggleSplitter();
		}
		else if (cmd.equals("FunctionMap.toolbar.Discover"))
		{
			doQuickDiscovery();
		}
		else if (cmd.equals("FunctionMap.toolbar.InheritFrom"))
		{
			try
			{
				Util.inputForm(attributeMap, "InheritFrom-AM");
			}
			catch (Exception ex)
			{
				Util.messageError(ex);
			}
		}

		// Runs for every command, including ones not matched above.
		updateStatusText();
	}

	/* let an instance of the function class update the schema */
	public void doQuickDiscovery()
	{
		FunctionInterface p = null;
		try
		{
			// Loads the configured class by reflection and calls its no-argument constructor; any
			// Throwable is reported.
			p = (FunctionInterface)Class.forName(config.getJavaClass()).newInstance();
			p.updateSchema(config);
		}
		catch (Throwable ex)
		{
			Util.messageError(ex);
		}
		// terminate runs whenever an instance was created, even if updateSchema failed.
		if (p != null)
		{
			try	// ignore problems - already reported
			{
				p.terminate();
			}
			catch (Exception ignore) {}
		}
	}	

	public void mouseClicked(MouseEvent e)	// listens to lefthand table
	{
		// Registered on the table header in centerPanel, so a double click there toggles the view.
		if (e.getClickCount() > 1)
		{
			toggleSplitter();
		}
	}

	public void mouseEntered (MouseEvent e) {}
	public void mouseExited (MouseEvent e) {}
	public void mousePressed (MouseEvent e) {}
	public void mouseReleased (MouseEvent e) {}

	/* remove selected attributes from table on left */
	public void removeSelectedAttributes()
	{
		int[] sr = table.getSelectedRows();
		if (sr.length == 0)
		{
			return;
		}

		if (!Util.ask(Resource.getString("AttributeMapItem.AskDelete")))
		{
			return;
		}

		// Items are collected before any removal, because each removal refires the model and
		// shifts row indexes. Example: with rows 1 and 2 selected, removing row 1 first would move
		// the old row 2 to index 1.
		Object[] items = new Object[sr.length];
		for (int i=0; i<sr.length; i++)
		{
			items[i] = amm.getItemAt(sr[i]);
		}
		for (int i=0; i<sr.length; i++)
		{
			attributeMap.removeAttributeMapItem(items[i]);
		}
	}

	/**
	 * given a list of names, add an attribute map item for each;
	 * given a name, add it; else prompt for a name
	 */
	public void addAttributeMap(Object attrObj)
	{
		// skip names already in the map and report them as duplicates
		if (attrObj instanceof List)
		{
			List entries = (List)attrObj;

			String dups = "";
			for (int i=0; i<entries.size(); i++)
			{
				Object str = entries.get(i);
				// GlobalRef entries are skipped without a message.
				if (!(str instanceof GlobalRef))
				{
					if (attributeMap.hasAttributeMapItem(str))
					{
						// Duplicates are joined as "a, b" and reported once after the loop.
						if (dups.length() > 0)
							dups += ", ";
						dups += str;
					}
					else
					{
						try
						{
							attributeMap.newAttributeMapItem(str).setSimple(str.toString());
						}
						catch (Exception ex)
						{
							// The first failure stops the loop; items added before it stay, and
							// duplicates are not reported.
							Util.messageError(ex);
							return;
						}
					}
				}
			}
			if (dups.length()>0)
			{
				Util.messageInfo (Resource.getMessage("AttributeMap.DuplicateNames", new Object[]{dups}));
			}
			return;
		}

		String newName;
		do
		{
			// A given name is tried once; only the prompt path repeats.
			if (attrObj != null)
			{
				newName = attrObj.toString();
			}
			else
			{
				Vector attributes = new Vector();
				attributes.addAll(config.getSchema(input).getItemNames());
				// Suggestions come from the schema, or from the work entry names when the schema
				// is empty.
				if (attributes.size() == 0)		// fall back to the work entry attribute names
				{
					Object workTable = getProperty("WorkEntryTable");
					if (workTable instanceof WorkEntryTableUI)
					{
						attributes.addAll (((WorkEntryTableUI)workTable).getAttributeNames(true, config.getShortName()));
					}
				}

				newName = Util.inputText(Resource.getString("miadmin.prompt.AddAttributeMapItem"), attributes);
			}
			// Cancel or a blank name ends without changes.
			if (newName == null || newName.trim().length() == 0)
			{
				break;
			}
			if (!attributeMap.hasAttributeMapItem(newName))
			{
				try
				{
					attributeMap.newAttributeMapItem(newName).setSimple(newName);
					// Reinitialises the model so the new row appears.
					amm.setAttributeMapConfig(attributeMap);
					return;
				}
				catch (Exception ex)
				{
					Util.messageError(ex);
				}
			}
			else
			{
				// With prompting, a duplicate or a failed add leads to a new prompt.
				Util.messageInfo (Resource.getMessage("AttributeMap.DuplicateNames", new Object[]{newName}));
			}
		}
		while (attrObj == null);	// retry only when prompting
	}

	/* refresh the editor panel if it shows the given item */
	public void checkChildPanel(AttributeMapItem child)
	{
		if (ami == null)
		{
			return;
		}
		// Matches by name, but refreshes from the currently selected row rather than from child.
		if (ami.getEditingConfig().getName().equals(child.getName()))
		{
			ami.setData(amm.getItemAt(table.getSelectedRow()));
		}
	}

	/*	Returns NULL if attribute is bound in the workentry map,
		else an error string if not
	*/
	public String isAttributeBound (AttributeMapItem item)
	{
		if (item == null)
		{
			return null;
		}

		String name = item.getShortName();
		String javaName;
		Vector javaNames = new Vector();

		// A simple assignment is split on CR/LF, so "a\nb" yields a and b; script items skip this
		// step and keep an empty list.
		if (item.isSimple())
		{
			String all = item.getSimple();
			if (all != null)
			for (StringTokenizer st = new StringTokenizer(all, "\r\n"); st.hasMoreTokens(); javaNames.add(st.nextToken()))
				;
			if (javaNames.size() == 0)
			{
				return Resource.getMessage("AttributeMap.error.NoAssignment", (name==null) ? "" : name);
			}
		}

		// Output only: each assigned name must be among the work entry names, ignoring case. The
		// check is skipped when no WorkEntryTableUI is registered.
		if (item.isSimple() && !input)
		{
		// only run this check in output direction
			Object workTable = getProperty("WorkEntryTable");
			if (workTable instanceof WorkEntryTableUI)
			{
				List workNames = ((WorkEntryTableUI)workTable).getAttributeNames(true, config.getShortName());
				for (int i=0; i<javaNames.size(); i++)
				{
					javaName = (String)javaNames.get(i);
					if (!containsIC(workNames, javaName))
					{
						return Resource.getMessage("AttributeMap.error.WorkEmpty", javaName);
					}
				}
			}
		}
		List schemaItems = config.getSchema(input).getItemNames();

		// Output requires the item's own name in the schema; input requires every assigned name
		// there. The first failure's message is returned.
		if (!input)
		{
			if (!containsIC(schemaItems, name))
			{
				return Resource.getMessage("FunctionMapUI.error.SchemaEmpty", name);
			}
		}
		else
		{
			for (int i=0; i<javaNames.size(); i++)
			{
				if (!containsIC (schemaItems, javaNames.get(i)))
				{
					return Resource.getMessage("FunctionMapUI.error.SchemaEmpty", javaNames.get(i));
				}
			}
		}
		return null;
	}

	/** return true if the given calue is in the (string) list */
	public boolean containsIC (List strings, Object val)
	{
		// Requires val to be a non-null String and the list to hold Strings, otherwise the casts
		// or toLowerCase throw.
		String chk = ((String)val).toLowerCase();
		for (Iterator i = strings.iterator(); i.hasNext(); )
		{
			String str = (String)i.next();
			if (chk.equals(str.toLowerCase()))
			{
				return true;
			}
		}
		return false;
	}

	// drop - add the dropped attribute(s) to the map
	public void drop(DropTargetDropEvent e)
	{
		try
		{
			DataFlavor stringFlavor = DataFlavor.stringFlavor;
			Transferable tr = e.getTransferable();
			if (e.isDataFlavorSupported(stringFlavor))
			{
				// The drop is accepted and completed before the map changes; the item is added
				// later on the event dispatch thread.
				e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
				Object attr = tr.getTransferData(stringFlavor);
				e.dropComplete(true);
				SwingUtilities.invokeLater(new AddAttribute(attr));
			}
			else
			{
				// Non-string drops are refused.
				e.rejectDrop();
			}
		}
		catch (IOException exception)
		{
			exception.printStackTrace();
		}
		catch (UnsupportedFlavorException ufException)
		{
			ufException.printStackTrace();
		}
	}

	/**
	 * Add an attribute Map for this functionMap
	 */
	public class AddAttribute implements Runnable
	{
		/**
		 * Dropped data; because it is a String, addAttributeMap takes the single-name path.
		 */
		private Object attr;

		public AddAttribute(Object attr)
		{
			this.attr = attr;
		}

		public void run()
		{
			addAttributeMap(attr);
		}
	}

	public class AMTableColumn extends TableColumn
	{
	}

	/* cell rendered for attribute map table */


	public class AMCellRenderer extends DefaultTableCellRenderer
	{
		/**
		 * boundColor is the renderer's default foreground captured at construction.
		 */
		private Color	boundColor, unboundColor, inheritColor;

		public AMCellRenderer()
		{
			super();
			boundColor = getForeground();
			unboundColor = Color.red;
			inheritColor = Color.blue;
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int col)
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

			// The foreground is reset on each call because one component is reused for every cell.
			setForeground(boundColor);

			String text;
			if (value instanceof AttributeMapItem)
			{
				AttributeMapItem item = (AttributeMapItem)value;
				text = item.getShortName();
			// display in blue italics if inherited (i.e. not set here in the child)
				if (!item.getParent().hasParameter (text))
				{
					setForeground (inheritColor);
					setFont(getFont().deriveFont(Font.ITALIC));
				}
			// mark any unbound attributes as such (and override italics if found)
				String unbound = isAttributeBound(item);
				if (unbound == null)
				{
					setToolTipText (null);
				}
				else
				{
					setForeground (unboundColor);
					setFont(getFont().deriveFont(Font.ITALIC|Font.BOLD));
					setToolTipText (unbound);
				}
			}
			else
			{
				text = value.toString();
			}
			setText (text);
			return this;
		}
	}

	/**
	 *	Table model listing the items of the attribute map.
	 */

	public class AttributeMapModel extends AbstractTableModel implements MetamergeConfigChangeListener
	{
		private AttributeMapConfig	map;
		private FunctionConfig config;
		/**
		 * Names from map.getAttributeNames(); row indexes point into this list.
		 */
		private List tableItems;
		/**
		 * When true the table shows a second column with the assignment text.
		 */
		private boolean expanded;

		public AttributeMapModel(FunctionConfig config)
		{
			this.config = config;
			this.map = attributeMap;
			init();
		}

		public void init()
		{
		// if table was built with more or fewer rows than needed, bump columns to effect relayout
			int oldSize = (tableItems == null) ? 0 : tableItems.size();
			// Registers the model on the map again; a size change refires the structure, otherwise
			// only the data.
			tableItems = map.getAttributeNames();
			map.addListener(this);

			if (oldSize != tableItems.size())
			{
				fireTableStructureChanged();
			}
			else
			{
				fireTableDataChanged();
			}
		}

		public void setAttributeMapConfig(AttributeMapConfig map)
		{
			// Detaches from the old map before switching; callers also pass the same map just to
			// rebuild the row list.
			this.map.removeListener(this);
			this.map = map;
			init();
		}

		public void configurationChanged(MetamergeConfigChange change)
		{
			// A size change replaces the row list and rebuilds the columns.
			List newItems = map.getAttributeNames();
			if (newItems.size() != tableItems.size())
			{
				tableItems = newItems;
				fireTableStructureChanged();
				return;
			}

			if (change.getSource() instanceof AttributeMapItem)
			{
			// if it is our selected item, then we have to refresh the displayed data
				AttributeMapItem item = (AttributeMapItem)change.getSource();
				// Item changes never refire the table; they only may refresh the open editor.
				if (item.getParent() != map)
				{
					checkChildPanel(item);
				}
				return;
			}

			if (!(change.getSource() instanceof AttributeMapConfig))
			{
				return;
			}

			// Operation code 6 is ignored, as is code 2 for a key already listed; other map
			// changes refire the data.
			int op = change.getOperation();
			if (op == 6)
			{
				return;
			}

			if (tableItems.contains(change.getKey()) && op == 2)
			{
				return;
			}

			fireTableDataChanged();
		}

		/** We have columns named and an get/set modelstyle.  Value is parameter Name */
		public int getRowCount() { return (tableItems.size()); }
		public int getColumnCount() { return (expanded) ? 2 : 1; }
		public boolean isCellEditable(int r, int c) { return true; }

		public void setValueAt(Object value, int row, int column)
		{
			AttributeMapItem item = map.getAttributeMapItem(tableItems.get(row));

			// Column 0 renames: an unchanged name is a no-op, and the row list is rebuilt even
			// when the rename fails.
			if (column == 0)
			{
				if (value.equals(tableItems.get(row)))
				{
					return;
				}
				try
				{
					map.renameAttributeMapItem(value, item);
				}
				catch (Exception ex)
				{
					Util.messageError(ex);
				}
				setAttributeMapConfig(map);
				return;
			}

			if (item.isSimple())
			{
				// Commas become line breaks, so "a,b" is stored as "a\nb"; script text is stored
				// unchanged.
				item.setSimple(value.toString().replace(',', '\n'));
			}
			else
			{
				item.setScript(value.toString());
			}
		}

		public Object getValueAt(int row, int column)
		{
			if (column == 0)
			{
				// Column 0 returns the item itself, and AMCellRenderer shows its short name.
				return getItemAt(row);
			}

			AttributeMapItem item = map.getAttributeMapItem(tableItems.get(row));
			if (item.isSimple())
			{
				// Inverse of setValueAt: "a\nb" is shown as "a,b".
				return item.getSimple() == null ? null : item.getSimple().replace ('\n', ',');
			}

			return item.getScript();
		}

		public AttributeMapItem getItemAt(int row)
		{
			// Out-of-range rows, including -1 for no selection, return null; updateStatusText
			// relies on this.
			if (row < 0 || row >= tableItems.size())
			{
				return null;
			}
			return map.getAttributeMapItem(tableItems.get(row));
		}

		public Class getColumnClass(int column) { return String.class; }
		public String getColumnName(int column)
		{
			if (column == 0)
			{
				// The first column's heading depends on the direction.
				if (input)
				{
					return Resource.getString("AttributeMap.0w.label");
				}
				else
				{
					return Resource.getString("AttributeMap.0f.label");
				}
			}
			else
			{
				return Resource.getString("AttributeMap.3.label");
			}
		}

		public void setExpanded (boolean flag)
		{
			expanded = flag;
			// A structure change makes the table rebuild its columns from getColumnCount.
			fireTableStructureChanged();
		}
	}
}
