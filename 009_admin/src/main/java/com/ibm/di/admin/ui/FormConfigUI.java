/*
 * Edits a form configuration in three tabs: a generated form for the form's own settings, an
 * editor for its event handler, and a list of form items. The items tab pairs a one-column table,
 * backed by FormConfigModel, with a card panel. Selecting exactly one row shows that item's form,
 * which is built on first use and cached under its key. Toolbar commands add or remove items
 * through FormConfig. The table is not redrawn here; the model listens for configuration changes
 * and reloads the item names itself.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.config.interfaces.FormConfig;
import com.ibm.di.config.interfaces.FormItemConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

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

public class FormConfigUI extends BaseUI implements ActionListener,
		ListSelectionListener, MetamergeConfigChangeListener {
	
	private FormConfig config;
	private JTable table;
	private JPanel tablePanel;
	private JSplitPane splitter;
	private FormConfigModel model;
	private JPanel cards;
	private EditorUI formEvents;

	/**
	 * Item forms cached by key; each form is also added to the card panel under the same key.
	 */
	private Hashtable items = new Hashtable();

	public void createUI() {
		config = (FormConfig) getConfig();

		setLayout(new BorderLayout());

  		formEvents = new EditorUI(config, "FormEventHandler");

		try {
			JTabbedPane tabs = new JTabbedPane();

			Util.addTabButton(tabs, "FormConfigUI.tabs.0",
				Util.getForm(config, "FormConfig"));

			Util.addTabButton(tabs, "FormConfigUI.tabs.1",
				formEvents);
				
			Util.addTabButton(tabs, "FormConfigUI.tabs.2",
				formItemsPanel());

			// The tab pane is added only if all three tabs were built; otherwise the panel stays
			// empty and the error is shown.
			add("Center", tabs);

		} catch (Exception e) {
			Util.messageError(e);
		}
	}

	public JComponent formItemsPanel() {
		JPanel p = new JPanel(new BorderLayout());

		p.add("North", Util.createToolBar(this, "FormConfigUI.toolbar"));
		p.add("Center", centerPanel());

		return p;
	}

	public JComponent centerPanel() {
		model = new FormConfigModel(this, config);
		table = new JTable(model);
		table.getSelectionModel().addListSelectionListener(this);

		cards = new JPanel();
		cards.setLayout(new java.awt.CardLayout());
		// The placeholder card is added first, so CardLayout shows it until a row is selected.
		cards.add("empty", new JLabel(""));

		tablePanel = new JPanel(new BorderLayout());
		tablePanel.add("Center", new JScrollPane(table));

		splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		// 200 is passed as the fallback divider position.
		splitter.setDividerLocation(Resource.getInteger("FormConfigUI.DividerLocation", 200));

		splitter.add(tablePanel);
		splitter.add(cards);

		return splitter;
	}

	public void valueChanged(ListSelectionEvent e) {
		// Intermediate events while the selection is still being dragged are skipped.
		if (e.getValueIsAdjusting())
			return;

		// No selection or several rows show the empty card.
		if (table.getSelectedRowCount() != 1) {
			CardLayout cardLayout = (CardLayout) cards.getLayout();
			cardLayout.show(cards, "empty");
			return;
		}

		try {
			String key = (String) model.getValueAt(table.getSelectedRow(), 0);
			// The form is rebuilt when none is cached or when the cached form wraps a different
			// item object than the configuration now returns for that key, for example after the
			// key was removed and added again.
			if (items.get(key) == null || ((FormUI) items.get(key)).getConfigObject() != config.getFormItem(key)) {
				config.getFormItem(key);
				FormUI form = Util.getForm(config.getFormItem(key), "FormItem");
				items.put(key, form);
				cards.add(key, form);
			}
			CardLayout cardLayout = (CardLayout) cards.getLayout();
			cardLayout.show(cards, key);
		} catch (Exception ex) {
			Util.messageError(ex);
		}
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();

		if (command.equals("FormConfigUI.toolbar.Add")) {
			addFormItem(null);
		} else if (command.equals("FormConfigUI.toolbar.Remove")) {
			removeSelectedAttributes();
		}
	}

	public void removeSelectedAttributes() {
		int[] indices = table.getSelectedRows();
		if (indices.length == 0)
			return;

		if (!Util.ask(Resource.getString("FormConfigUI.AskDelete.label")))
			return;

		// Keys are read before any removal because the model reloads its rows on configuration
		// changes, so row indices could shift during the loop.
		Object[] keys = new Object[indices.length];
		for (int i = 0; i < indices.length; i++) {
			keys[i] = model.getValueAt(indices[i], 0);
		}

		try {
			for (int i = 0; i < indices.length; i++) {
				// The first failure stops the remaining removals.
				config.removeFormItem(keys[i]);
			}
		} catch (Exception ex) {
			Util.messageError(ex);
		}
	}

	/**
	 * A given key is tried once; after a failure, or when the key is null, the user is prompted.
	 * Cancelling the prompt (null) ends the loop, and a rejected name shows an error and prompts
	 * again.
	 */
	public void addFormItem(Object key) {
		for (;;) {
			if (key == null) {
				key = Util.inputText(Resource.getString("FormConfigUI.AddItem"));
			}

			if (key == null)
				break;

			try {
				config.newFormItem(key);
				break;
			} catch (Exception e) {
				Util.messageError(e);
			}

			key = null;
		}
	}

	/**
	 * Nothing to do here; FormConfigModel reacts to changes itself.
	 */
	public void configurationChanged(MetamergeConfigChange change) {
	}

	/**
	 * Table model listing the form item names, one row per name; it reloads the whole list from
	 * the configuration when the configuration changes.
	 */
	public static class FormConfigModel extends AbstractTableModel implements
			MetamergeConfigChangeListener {
		private FormConfig config;
		private Vector tableItems;
		private final FormConfigUI owner;

		public FormConfigModel(FormConfigUI owner, FormConfig config) {
			this.owner = owner;
			this.config = config;
			init();
		}

		public void init() {
			// Rows come straight from the configuration's name vector; the model registers as a
			// listener on each init.
			tableItems = config.getFormItemNames();
			
			config.addListener(this);
			
			fireTableStructureChanged();
		}

		/**
		 * Operation 6 and additions of keys already listed are ignored. Otherwise the listener is
		 * removed first, because init registers it again.
		 */
		public void configurationChanged(MetamergeConfigChange change) {
			if (change.getOperation() == 6)
				return;

			if (change.getOperation() == MetamergeConfigChange.ADD && tableItems.contains(change.getKey()))
				return;

			config.removeListener(this);
			init();
		}

		public int getRowCount() {
			return tableItems.size();
		}

		public int getColumnCount() {
			return 1;
		}

		/**
		 * Every cell is editable, and an edit becomes a rename in setValueAt.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return true;
		}

		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			FormItemConfig item;

			try {
				item = config.getFormItem(tableItems.get(rowIndex));
			} catch (Exception x) {
				Util.messageError(x);
				return;
			}

			if (columnIndex == 0) {
				Object newKey = value;

				// Committing the unchanged name does nothing.
				if (newKey.equals(tableItems.get(rowIndex)))
					return;

				try {
					config.renameFormItem(newKey, item.getShortName());
				} catch (Exception x) {
					// Rename errors are shown in a dialog instead of being thrown into the table
					// editor.
					Util.messageError(x);
				}

			}
		}

		public Object getValueAt(int row, int column) {
			if (column == 0) {
					return tableItems.get(row);
			} else {
				// Unreachable through the table, since there is only one column.
				return "";
			}
		}

		public Class getColumnClass(int column) {
			return String.class;
		}

		public String getColumnName(int column) {
			// Column 0 reads its header from FormConfigUI.table.0.label.
			return Resource.getString("FormConfigUI.table." + column
					+ ".label");
		}
	}

}
