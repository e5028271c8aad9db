/*
 * Shows a configuration's parameters as an editable two-column table of names and values, and lets
 * the user add, rename, edit and remove them through toolbar commands. The inner table model
 * registers as a change listener on the configuration and rebuilds its key list on each
 * notification, so changes made through setParameter or removeParameter reach the table through
 * that listener. setConfig moves the listener to the new configuration. The model and table exist
 * only after createUI has run, which the configuration constructor does but the no-argument
 * constructor does not.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Commands;
import com.ibm.di.admin.Resource;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class SimpleListUI extends BaseUI implements ActionListener {

	private BaseConfiguration config;
	
	private JTable table;
	private SimpleListModel model;
	
	public SimpleListUI() {
	}
	
	public SimpleListUI(BaseConfiguration config) {
		super(config);
		createUI();
	}
	/**
	 * Reloads the table contents from the configuration.
	 */
	public void reloadData() {
		// Null is enough because configurationChanged ignores its argument and re-reads every key.
		model.configurationChanged(null);
	}
	
	public void setConfig(BaseConfiguration config) {
		super.setConfig(config);
		this.config = config;
		// The model is still null when this runs before createUI, for example after the
		// no-argument constructor.
		if (model != null) {
			model.setConfig(config);
		}
	}
	
	public void createUI() {
		// The configuration is read back from the base class, because the constructor passes it
		// only to super.
		config = getConfig();
		setLayout(new BorderLayout());
		model = new SimpleListModel(config);
		table = new JTable(model);
		add("Center", new JScrollPane(table));
	}
    public void addTitledPanelBar(JPanel panel) {
        panel.add(Util.createToolBar(this, "SimpleListUI.toolbar"));
    }

	public JPanel northPanel() {
		JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		p.add(Util.createToolBar(this, "SimpleListUI.toolbar"));
		return p;
	}
	
	public void actionPerformed(ActionEvent e) {
		
		if (Commands.is(e, "general.insert")) {
			// Insert
			while(true) {
				// Keeps prompting until a unique, non-blank name is entered or the prompt returns
				// null; an existing name shows an error and asks again.
				String name = Util.inputText(Resource.getString("SimpleListUI.prompt.Add"));
				if (name == null) {
					break;
				}
				if (config.hasParameter(name)) {
					Util.messageError(Resource.getMessage("SimpleListUI.error.DupName", new Object[]{name}));
				}
				else if (name.trim().equals("")) {
					Util.messageError(Resource.getString("SimpleListUI.error.EmptyName"));
				}
				else {
					// The new row appears through the model's change listener rather than through
					// a direct update here.
					config.setParameter(name, "");
					break;
				}
			}
		}
		else if (Commands.is(e, "general.delete")) {
			// Remove
			int[] indexes = table.getSelectedRows();
			if (indexes.length == 0) {
				return;
			}
			if (!Util.ask(Resource.getString("SimpleListUI.prompt.Delete"))) {
				return;
			}
			model.removeItems(indexes);
		}
		else if (Commands.is(e, "general.help")) {
			// Only these two short names have help topics; any other configuration shows no help.
			String help = config.getShortName();
			if ( help.equals("JavaLibraries") ) {
				Util.showHelp("JAVALIB"); 
			}
			if ( help.equals("JavaProperties") ) {
				Util.showHelp("JAVAPROP"); 
			} 
			
		}

	}
	
	public class SimpleListModel extends AbstractTableModel implements MetamergeConfigChangeListener {
		
		private BaseConfiguration config;
		private String[] labels = new String[2];
		private List list;
		private boolean inupdate = false;
	
		public SimpleListModel(BaseConfiguration config) {
			this.config = config;
			// Registers before the first load so that later changes refresh the row list.
			config.addListener(this);
			labels[0] = Resource.getString("SimpleListUI.Name");
			labels[1] = Resource.getString("SimpleListUI.Value");
			configurationChanged(null);
		}
		
		public int getRowCount() {
			return list.size();
		}
		public int getColumnCount() {
			return labels.length;
		}
		public boolean isCellEditable(int row, int column) {
			return true;
		}
		public String getColumnName(int column) {
			return labels[column];
		}
		public void removeItems(int[] indexes) {
			inupdate = true;
			// Going from the last selected row to the first means that, if the key list shrinks
			// between removals, the lower indexes still point at the same rows.
			for (int i = indexes.length - 1; i >= 0; i--) {
				Object name = getValueAt(indexes[i], 0);
				config.removeParameter(name);
			}			
			inupdate = false;
			// Reloads the keys and fires one table event after all removals.
			list = config.getKeys(1);
			fireTableDataChanged();
		}
		public Object getValueAt(int row, int column) {
			if (column == 0) {
				return list.get(row);
			}
			else {
				return config.getStringParameter(list.get(row));
			}
		}
		public void setValueAt(Object aValue, int row, int column) {
			
			// For the name column the old value is the key itself, and for the value column it is
			// the stored parameter; an unchanged edit returns early.
			Object old = (column == 0) ? list.get(row) : config.getParameter(list.get(row));

			if (aValue.equals(old)) {
				return;
			}
			if (column == 1) {
				config.setParameter(list.get(row), aValue);
			}
			else {
				// This is the name
				if ( config.hasParameter(aValue)) {
					Util.messageError(Resource.getMessage("SimpleListUI.error.DupName", new Object[]{aValue}));
				}
				else {
					// A rename copies the value under the new key and then drops the old one; a
					// name already in use shows an error and keeps the old name.
					config.setParameter(aValue, config.getParameter(old));
					config.removeParameter(old);
				}
			}	
		}
		// MetamergeConfigChangeListener
		public void configurationChanged(MetamergeConfigChange c) {
			list = config.getKeys(1);
			fireTableDataChanged();
		}
		public void setConfig(BaseConfiguration config) {
			// Detaching from the old configuration stops its changes from refreshing this table.
			this.config.removeListener(this);
			this.config = config;
			config.addListener(this);
			configurationChanged(null);
		}
	}
}
