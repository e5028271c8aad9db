/*
 * Edits the operations list of an OperationsConfig, with a toolbar at the top, a table of
 * operations on the left and a card panel on the right showing an editing page for the selected
 * operation. The table model reads each name and public flag straight from the config on every
 * call, so table row numbers and operations-list indices are used interchangeably. Selecting a row
 * builds or reuses a page from the map, whose keys are also the card names. Insert and delete
 * change the config first, then notify the model and drop the matching cached page. Each page
 * shows input and output attribute maps in two tabs and handles add, delete and edit commands on
 * call parameter tables.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.config.base.BaseConfigurationImpl;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.CallConfig;
import com.ibm.di.config.interfaces.CallParamConfig;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;
import com.ibm.di.config.interfaces.OperationConfig;
import com.ibm.di.config.interfaces.OperationsConfig;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class TaskCallBlockUI extends BaseUI implements java.awt.event.ActionListener, ListSelectionListener
{
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM \n(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	/**
	 * Class caches shared by both table models and filled on first use through classForName.
	 */
	static Class stringClass;
	static Class booleanClass;

	public TaskCallBlockUI(OperationsConfig conf)
	{
		this(conf, null);
	}

	/**
	 *  Constructor for the TaskCallBlockUI object
	 */
	public TaskCallBlockUI(OperationsConfig conf, Object container)
	{
		super(conf, container);
		// Kept in this class's own field because the table model and the action handlers read
		// config directly.
		config = conf;
		createUI();
	}

	/**
	 *  Creates and lays-out the UI container.
	 */
	public void createUI()
	{
		setLayout(new BorderLayout());

		JPanel lead = new JPanel(new FlowLayout(FlowLayout.LEFT));
		lead.add(Resource.getLeadLabel("AssemblyLine.Operations"));
		// This object is the toolbar's listener; actionPerformed handles its general.insert and
		// general.delete commands.
		JComponent toolbar = Util.createToolBar(this, "AssemblyLine.Operations.toolbar");
		lead.add(toolbar);
		add("North", lead);

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		split.add(operationsPanel());
		split.add(contentPanel());
		// The operations table on the left starts 200 pixels wide.
		split.setDividerLocation(200);
		add("Center", split);
	}

	public JPanel operationsPanel()
	{
		JPanel operations = new JPanel(new BorderLayout());
		model = new OperationsModel();
		list = new JTable(model);
		// Selection changes decide which card the right side shows; see valueChanged.
		list.getSelectionModel().addListSelectionListener(this);
		operations.add("Center", new JScrollPane(list));
		return operations;
	}

	public void valueChanged(ListSelectionEvent e)
	{
		// Intermediate events during a selection gesture are skipped, so only the final selection
		// switches cards.
		if(e.getValueIsAdjusting())
			return;
		int row = list.getSelectedRow();
		// With no selection, for example right after deleting rows, the placeholder card is shown.
		if(row == -1)
			cardLayout.show(cardPanel, "[empty]");
		else
		{
			// The row index is used directly as the list index because the table has no sorting or
			// filtering.
			OperationConfig action = (OperationConfig)config.getOperations().getConfig(row);
			// Pages are cached in map by short name, which is also their card name, so each page
			// is built once per operation and reused on later selections.
			OperationPage page = (OperationPage)map.get(action.getShortName());
			// A cached page is also rebuilt when it holds a different config object under the same
			// short name.
			if(page == null || page.getConfig() != action)
			{
				page = new OperationPage(action, getContainer());
				map.put(action.getShortName(), page);
				cardPanel.add(action.getShortName(), page);
			}
			cardLayout.show(cardPanel, action.getShortName());
		}
	}

	/**
	 *  Creates the card panel holding one page per operation.
	 */
	public JPanel contentPanel()
	{
		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);
		// The [empty] card is the one shown whenever no operation row is selected.
		cardPanel.add("[empty]", new JLabel(Resource.getString("ListCardPanel.noselection")));
		return cardPanel;
	}

	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		String cmd = e.getActionCommand();
		if(cmd.equals("general.insert"))
		{
			String newName = Util.inputText(Resource.getString("assemblyline.newname"));
			// A null answer leaves the config and the table unchanged.
			if(newName == null)
				return;
			try
			{
				// The config adds the operation to its own list; inserted then finds its index to
				// fire the row event, and any failure here is shown as an error dialog.
				OperationConfig newAction = config.createOperation(newName);
				model.inserted(newAction);
			}
			catch(Exception e1)
			{
				Util.messageError(e1);
			}
		}
		else if(cmd.equals("general.delete"))
		{
			int rows[] = list.getSelectedRows();
			if(rows != null && rows.length > 0)
			{
				if(Util.ask(Resource.getString("general.delete.tooltip")))
				{
					// Rows are removed from last to first so the remaining indices stay valid:
					// with rows {1, 3}, removing 1 first would shift the old row 3 to index 2.
					for(int i = rows.length - 1;i >= 0;i--)
					{
						// The short name is read before removal because it keys both the page map
						// and the card.
						String otype = config.getOperations().getConfig(rows[i]).getShortName();
						config.getOperations().removeConfig(rows[i]);
						model.removed(rows[i]);
						if(map.get(otype) != null)
							cardPanel.remove((JComponent)map.get(otype));
						// The placeholder is shown after each removal, since the removed page may
						// have been the visible card.
						cardLayout.show(cardPanel, "[empty]");
						map.remove(otype);
					}
				}
			}
		}
	}

	/**
	 * Resolves a class by name and rethrows ClassNotFoundException as NoClassDefFoundError with
	 * the original as cause, so callers need no checked-exception handling.
	 */
	static Class classForName(String classname)
	{
		try
		{
			return Class.forName(classname);
		}
		catch(java.lang.ClassNotFoundException ex)
		{
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
		}
	}

	private JPanel cardPanel;
	private CardLayout cardLayout;
	private OperationsConfig config;
	/**
	 * Pages keyed by operation short name; each key is also that page's card name in cardPanel.
	 */
	private HashMap map = new HashMap();
	private OperationsModel model;
	private JTable list;

	/**
	 * One row per operation: column 0 is the name and column 1 the public flag as a Boolean, which
	 * JTable renders as a checkbox. Nothing is cached, so every call goes to config.
	 */
	public class OperationsModel extends javax.swing.table.AbstractTableModel
	{
		public int getRowCount()
		{
			return config.getOperations().size();
		}

		public int getColumnCount()
		{
			return 2;
		}

		public boolean isCellEditable(int row, int col)
		{
			return true;
		}

		public String getColumnName(int col)
		{
			if(col == 0)
				return Resource.getString("AssemblyLine.Operations.Table.Name");
			return Resource.getString("AssemblyLine.Operations.Table.Public");
		}

		public Class getColumnClass(int col)
		{
			if(col == 0)
				return (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass;
			return (booleanClass == null) ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass;
		}

		public Object getValueAt(int row, int col)
		{
			OperationConfig action = (OperationConfig)config.getOperations().getConfig(row);
			if(col == 0)
				return action.getShortName();
			return new Boolean(action.isPublic());
		}

		public void setValueAt(Object value, int row, int col)
		{
			OperationConfig action = (OperationConfig)config.getOperations().getConfig(row);
			// Failures from setName or setPublic are shown in an error dialog rather than thrown
			// to the table.
			try
			{
				if(col == 0)
					action.setName(value + "");
				else
				{
					action.setPublic(((Boolean)value).booleanValue());
				}
			}
			catch(Exception e)
			{
				Util.messageError(e);
			}
		}

		public void inserted(OperationConfig action)
		{
			// The event fires only when the config list contains the new operation; an index of -1
			// sends nothing.
			int index = config.getOperations().indexOf(action);
			if(index != -1)
				fireTableRowsInserted(index, index);
		}

		public void removed(int row)
		{
			fireTableRowsDeleted(row, row);
		}
	}

	/**
	 * Page for one operation: input attribute map in tab 0 and output in tab 1, plus handlers for
	 * the toolbar from commandPanel. The tables and models arrays are indexed by the selected tab,
	 * matching INPUT and OUTPUT.
	 */
	public class OperationPage extends BaseUI implements ActionListener
	{
		private OperationConfig oc;
		private JTabbedPane tabs;

		/**
		 * Table over the call parameters of a CallConfig. names is a snapshot of the parameter
		 * names and must be reloaded after any rename, add or delete so that row indices match the
		 * config.
		 */
		public class EntryModel extends AbstractTableModel
		{
			private static final String COPYRIGHT = "Licensed Materials - Property of IBM \n(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";
			private CallConfig source;
			private List names;
			private AssemblyLineConfig al;
			/**
			 * Input tables label the external name first and output tables the internal name; only
			 * the labels differ, because getValueAt always puts the parameter name in column 0 and
			 * the target attribute in column 1.
			 */
			private String out_headers[] = { Resource.getString("TaskCallParam.table.internal.label"),
				Resource.getString("TaskCallParam.table.external.label"),
				Resource.getString("TaskCallParam.table.nullbehavior.label"),
				Resource.getString("TaskCallParam.table.nullbehaviorvalue.label"),
				Resource.getString("TaskCallParam.table.syntax.label")
				};
			private String in_headers[] = { Resource.getString("TaskCallParam.table.external.label"),
				Resource.getString("TaskCallParam.table.internal.label"),
				Resource.getString("TaskCallParam.table.nullbehavior.label"),
				Resource.getString("TaskCallParam.table.nullbehaviorvalue.label"),
				Resource.getString("TaskCallParam.table.syntax.label")
				};

			private String headers[];
			/**
			 * All five columns are of type String.
			 */
			private Class classes[] = {
				(stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass,
				(stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass,
				(stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass,
				(stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass,
				(stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass
			};

			public EntryModel(CallConfig source, AssemblyLineConfig al, boolean input)
			{
				this.source = source;
				this.al = al;

				if(input)
					headers = in_headers;
				else
					headers = out_headers;

				names = source.getCallParameters();
			}

			public int getRowCount()
			{
				return names.size();
			}

			public int getColumnCount()
			{
				return headers.length;
			}

			public String getColumnName(int col)
			{
				return headers[col];
			}

			public Class getColumnClass(int col)
			{
				return classes[col];
			}

			public Object getValueAt(int row, int col)
			{
				// Column 0 comes from the snapshot; the other columns look the parameter up by
				// that name.
				if(col == 0)
					return (String)names.get(row);

				CallParamConfig call = source.getCallParameter((String)names.get(row));
				switch(col)
				{
					case 1:
						return call.getTargetAttributeName();
					case 2:
						return call.getNullBehavior();
					case 3:
						return call.getNullBehaviorValue();
					case 4:
						return call.getSyntax();
					default:
						return "[Unknown Field]";
				}
			}

			public void setValueAt(Object value, int row, int col)
			{
				CallParamConfig call = source.getCallParameter((String)names.get(row));
				// Renaming calls setName first, so a rejected name leaves the parameter untouched;
				// the entry is then removed under the old name, still held in names, and stored
				// under the new one.
				if(col == 0)
				{
					// An unchanged name returns early instead of removing and re-adding the same
					// key.
					if(((String)names.get(row)).equals(value))
						return;
					try
					{
						call.setName(MetamergeConfigFactory.parseName(value));
					}
					catch(Exception e)
					{
						Util.messageError(e);
						return;
					}
					source.removeParameter((String)names.get(row));
					source.setCallParameter(call);
					names = source.getCallParameters(); // update names
					return;
				}

				// A null value for columns 1 to 4 is ignored.
				if(value == null)
					return;

				switch(col)
				{
					case 1:
						call.setTargetAttributeName(value.toString());
						break;
					case 2:
						call.setNullBehavior(value.toString());
						break;
					case 3:
						call.setNullBehaviorValue(value.toString());
						break;
					case 4:
						call.setSyntax(value.toString());
						break;
					default:
						Util.messageError(Resource.getString("MIADMIN.TASKCALLBLOCKUI.UNKNOWN.FIELD"));
				}
			}

			public void addRow(String name)
			{
				try
				{
					// A failure to create the parameter is shown to the user, and the table is
					// refreshed either way.
					source.newCallParameter(name);
				}
				catch(Exception e)
				{
					Util.messageError(e);
				}
				update();
			}

			public void deleteRow(int row)
			{
				source.removeParameter((String)names.get(row));
				update();
			}

			public boolean hasKey(String key)
			{
				return source.hasParameter(key);
			}

			public boolean isCellEditable(int row, int col)
			{
				// Only column 3, the null behavior value, is conditional: it is editable just when
				// column 2 is "Value", and a name with no parameter behind it is read-only.
				if(col != 3)
					return true;

				CallParamConfig call = source.getCallParameter((String)names.get(row));
				if(call == null)
					return false;
				String nullBhv = call.getNullBehavior();
				return "Value".equals(nullBhv);
			}

			public void update()
			{
				names = source.getCallParameters();
				// A structure change makes JTable rebuild its columns, which drops custom cell
				// editors, so callers set the null behavior combo on column 2 again afterwards.
				fireTableStructureChanged();
			}
		}
		private JTable tables[] = new JTable[2];
		private EntryModel models[] = new EntryModel[2];
		/**
		 * Shared editor for column 2, filled in createUI; isCellEditable checks for its "Value"
		 * entry.
		 */
		private JComboBox nullBehavior = new JComboBox();
		private static final int INPUT = 0;
		private static final int OUTPUT = 1;
		private static final int CONNECTOR = 2;

		/**
		 *  Constructor for the OperationPage object
		 */
		public OperationPage(OperationConfig config, Object container)
		{
			super(config, container);
			oc = config;
			createUI();
		}

		public void createUI()
		{
			setLayout(new BorderLayout());
			tabs = new JTabbedPane();
			nullBehavior.addItem("Delete");
			nullBehavior.addItem("Null");
			nullBehavior.addItem("Empty String");
			nullBehavior.addItem("Value");
			nullBehavior.addItem("Default Behavior");
			nullBehavior.addItem("Error");
			// The input map (getAttributeMap(true)) becomes tab 0 and the output map tab 1; the
			// setIconAt indices below rely on this add order.
			GenericAttributeMapUI inputMapUI = new GenericAttributeMapUI(oc.getAttributeMap(true), oc.getSchema(true), true, -1, getContainer());
			inputMapUI.setEditable(true);
			inputMapUI.setUseAllConnectors(true);

			GenericAttributeMapUI outputMapUI = new GenericAttributeMapUI(oc.getAttributeMap(false), oc.getSchema(false), true, -1, getContainer());
			outputMapUI.setEditable(true);
			outputMapUI.setUseAllConnectors(true);

			tabs.add(Resource.getString("assemblyline.tabs.callreturn.Input.label"), inputMapUI);
			tabs.setIconAt(0, Resource.getIcon("assemblyline.tabs.callreturn.Input.icon"));
			
			tabs.add(Resource.getString("assemblyline.tabs.callreturn.Output.label"), outputMapUI);
			tabs.setIconAt(1, Resource.getIcon("assemblyline.tabs.callreturn.Output.icon"));
			add("Center", tabs);
		}

		public void actionPerformed(java.awt.event.ActionEvent e)
		{
			EntryModel model = models[tabs.getSelectedIndex()];
			JTable table = tables[tabs.getSelectedIndex()];
			if(e.getActionCommand().equals("TaskCallParam.cmdAdd"))
			{
				String key;
				// Prompts until the key is new; a null or empty answer ends the command without
				// any change.
				while(true)
				{
					if(tabs.getSelectedIndex() == 0)
					{
						key = Util.inputText(Resource.getString("miadmin.prompt.AddAttributeMapItem"));
					}
					else
					{
						Vector v = new Vector();

						// The output tab offers the container's work attributes, sorted, in an
						// editable combo; outside an AssemblyLineUI the list is empty, but typing
						// still works.
						if(getContainer() instanceof AssemblyLineUI)
						{
							v = ((AssemblyLineUI)getContainer()).getWorkAttributes(null);
							Collections.sort(v);
						}
						JComboBox jcb = new JComboBox(v);
						jcb.setEditable(true);
						key = Util.inputChoice(Resource.getString("miadmin.prompt.AddAttributeMapItem"), jcb);
					}
					if(key == null || key.length() == 0)
						return;
					if(!model.hasKey(key))
						break;
					Util.messageInfo(Resource.getMessage("SimpleListUI.error.DupName", new Object[]{ key }));
				}
				model.addRow(key);
				// addRow fired a structure change, so the combo editor is set again on column 2.
				table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(nullBehavior));
			}
			if(e.getActionCommand().equals("TaskCallParam.cmdDelete"))
			{
				if(!Util.ask(Resource.getString("SimpleListUI.prompt.Delete")))
					return;

				int s[] = table.getSelectedRows();
				// Deletes from the highest selected row down, so each index still names the
				// intended row after the earlier deletions.
				for(int i = s.length - 1;i > -1;i--)
				{
					model.deleteRow(s[i]);
				}
				// The table is refreshed even when no row was selected.
				model.update();
				table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(nullBehavior));
			}
			if(e.getActionCommand().equals("TaskCallParam.cmdEdit"))
			{
				// Editing works only with exactly one selected row.
				if(table.getSelectedRowCount() != 1)
					return;
				try
				{
					// Column 2's text goes into a temporary configuration under the key "text" so
					// the EditText form can edit it; when the form returns 0 the edited text is
					// written back.
					String value = (String)model.getValueAt(table.getSelectedRow(), 2);
					BaseConfiguration tc = new BaseConfigurationImpl();
					tc.setParameter("text", value);
					int rc = Util.inputFormOKCancel(tc, "EditText");
					if(rc == 0)
						model.setValueAt(tc.getParameter("text"), table.getSelectedRow(), 2);
				}
				catch(Exception e1)
				{
					Util.messageError(e1);
				}
			}
		}

		/**
		 * Toolbar whose actions reach actionPerformed above.
		 */
		public JComponent commandPanel()
		{
			return Util.createToolBar(this, "TaskCallParam");
		}
	}
}
