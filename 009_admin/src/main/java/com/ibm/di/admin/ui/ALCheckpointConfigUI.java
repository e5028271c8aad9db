/*
 * Builds a Swing panel for an AssemblyLine's checkpoint settings. A top bar holds an enable
 * checkbox, an identifier field and View and Clear buttons. Below it a vertical split holds two
 * tables. The upper table edits each connector's checkpoint flags directly in the live connector
 * configs and refreshes on config change events. The lower table shows checkpoint data read from
 * the store for one identifier, which actionPerformed works out and hands to CheckpointStoreModel,
 * and every store access ends with StoreFactory.shutdown().
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.GSConfig;
import com.ibm.di.admin.Resource;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.CheckpointConfig;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.di.entry.Entry;
import com.ibm.di.store.CheckpointRestart;
import com.ibm.di.store.StoreFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class ALCheckpointConfigUI extends BaseUI implements ActionListener {

	/**
	 * Panel with checkpoint configuration for an AssemblyLine
	 */

	private static final String COPYRIGHT =
	"Licensed Materials - Property of Example Corp. \n" +
	"(c) Copyright Example Corp. 2003, 2006 "+
	"    All Rights Reserved. \n" +
	"US Government Users Restricted Rights - Use, duplication or \n" +
	"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";

	private AssemblyLineConfig config;
	private JTable           table;
	/**
	 * Upper table model; its rows are read live from config on each call, so it holds no copy of
	 * connector data.
	 */
	private ConnectorCheckpointModel model;

	private JTable           storeTable;	
	/**
	 * Lower table model; it stays empty until View loads an identifier.
	 */
	private CheckpointStoreModel storeModel;
	
	public ALCheckpointConfigUI(AssemblyLineConfig config) {
		this.config = config;
		createUI();
	}
	
	/**
	 * Create and layout the panel
	 */
	public void createUI() {
		setLayout(new BorderLayout());
		try {
			JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
			// The checkbox and text field edit the AssemblyLine-level CheckpointConfig through
			// GSConfig wrappers. The first is given a single property name, and the second an
			// explicit getter, setter and value type.
			GSConfig gsconf = new GSConfig(config.getCheckpointConfig(),"enabled");
			CheckBoxUI checkBox = new CheckBoxUI(gsconf,Resource.getString("ConnectorCheckpoint.EnableCP"));
			top.add(checkBox);

			top.add(new JSeparator());
			JLabel topLabel = new JLabel(Resource.getString("ConnectorCheckpoint.Identifier"));
			top.add(topLabel);
			gsconf = new GSConfig(config.getCheckpointConfig(),"getIdentifier","setIdentifier",String.class);
			TextFieldUI tf = new TextFieldUI(gsconf);
			top.add(tf);
			top.add(new JSeparator());

			// These resource keys also serve as the buttons' action commands, so they must match
			// the strings compared in actionPerformed.
			top.add(Util.addButton(this,"ConnectorCheckpoint.View"));
			top.add(Util.addButton(this,"ConnectorCheckpoint.Clear"));
			add("North",top);

			model = new ConnectorCheckpointModel(config);
			table = new JTable(model);
			// The CheckpointStoreModel constructor declares Exception, which is why it is built
			// inside this try. With no identifier yet, it starts with zero rows.
			storeModel = new CheckpointStoreModel(config);
			storeTable = new JTable(storeModel);
			JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			sp.setDividerLocation(200);
			sp.add(new JScrollPane(table));
			sp.add(new JScrollPane(storeTable));
			add("Center",sp);
		} catch (Exception e) {
			// Any failure is only reported, so the panel may be left with just the parts added
			// before the exception.
			Util.messageError(e);
		}
	}


	/**
	 * Handle button click. View displays contents of the CheckpointStore table
	 * for the checkpoint identifier (or the AssemblyLine name if none is set).
	 * Clear drops this table.
	 */
	public void actionPerformed(ActionEvent ae) {
		try {
			String id = config.getCheckpointConfig().getIdentifier();
			// A blank or whitespace-only identifier counts as unset. For example, "  " becomes
			// null on this line and the AssemblyLine short name on the next.
			if (id != null && id.trim().equals("")) id = null;
			if (id == null ) id = config.getShortName();
			if (ae.getActionCommand().equals("ConnectorCheckpoint.View")) {
				// View re-reads the store for id and refreshes the lower table.
				storeModel.setIdentifier(id);
			} else if (ae.getActionCommand().equals("ConnectorCheckpoint.Clear")) {
				// Clear drops the store table for id and empties the lower table.
				storeModel.dropTable(id);
			}
		} catch (Exception e) {
			Util.messageError(e);
		}
	}

	/**
	 * Check connector if it supports checkpoint/restart
	 */
	public boolean canSetRestartInfoEnabled(ConnectorConfig conn, boolean value) {
		// Switching restart info off needs no check and is always allowed.
		if (value == false) return true;
		String type = conn.getConnectionConfig().getJavaClass();
		if (type != null) {
			try {
				// Loads the connector class, then checks the interfaces declared by it and by each
				// superclass for one named CheckpointRestartInterface. A match anywhere in the
				// chain returns true.
				Class c = Class.forName(type);
				while (c != null) {
					Class[] intf = c.getInterfaces();
                    for (int i = 0; i < intf.length; i++) {
                        if (intf[i].getName().equals(
								"com.ibm.di.server.CheckpointRestartInterface"))
                        {
                        	return true;
                        }
                    }
					c = c.getSuperclass();
				}
			} catch (Throwable t) {
				// If the class cannot be loaded or inspected, the user's answer to the force
				// prompt becomes the result.
				return Util.ask("("+t+")\n"+
					Resource.getString("assemblyline.prompt.CPForceRSI"));
			}
		}
		// Reached when the class name is null or no class in the chain declares the interface.
		Util.messageInfo(Resource.getString("assemblyline.prompt.CPNotSupported"));
		return false;
	}
	
	/**
	 * Table model for ConnectorCheckpoint
	 */
	public class ConnectorCheckpointModel
		extends AbstractTableModel
		implements MetamergeConfigChangeListener {
		
		private AssemblyLineConfig config;
		private String labels[] = {
			Resource.getString("ConnectorCheckpointModel.Name"),
			Resource.getString("ConnectorCheckpointModel.Enabled"),
			Resource.getString("ConnectorCheckpointModel.Work"),
			Resource.getString("ConnectorCheckpointModel.RSI"),
		};

		public ConnectorCheckpointModel(AssemblyLineConfig config) {
			this.config = config;
			// Registering as a listener makes any config change refire the table data event.
			config.addListener(this);
			init();
		}

		public void init() {
			// Only fires a refresh. Row data is fetched from config on demand.
			fireTableDataChanged();
		}
	
		public void configurationChanged(MetamergeConfigChange e) {
			init();
		}

		public int getRowCount() {
			return config.getConnectorCount();
		}

		public int getColumnCount() {
			return labels.length;
		}

		public Object getValueAt(int row,int col) {
			// Guards against a row index left over from before connectors were removed.
			if (row >= getRowCount()) return null;			
			try {
				ConnectorConfig conn = config.getConnector(row);			
				if (conn == null) {
					// A missing connector triggers a refresh so the JTable re-reads the row count.
					init();
					return null;
				}
				if (col ==0) return conn.getShortName();
				CheckpointConfig cc = conn.getCheckpointConfig();
				switch (col) {
					// Columns 1–3 return Boolean to match getColumnClass, so the JTable renders
					// them as checkboxes.
					case 1 : return new Boolean(cc.getEnabled());
					case 2 : return new Boolean(cc.getWorkEnabled());
					case 3 : return new Boolean(cc.getRestartInfoEnabled());
				}
			} catch (Exception e) {
				Util.messageError(e);
			}
			return null;
		}

		public void setValueAt(Object aValue,int row,int col) {
			try {
				CheckpointConfig cc = config.getConnector(row).getCheckpointConfig();
				// A non-Boolean value throws ClassCastException, which the catch below reports.
				boolean value = ((Boolean)aValue).booleanValue();
				switch (col) {
					case 1 : cc.setEnabled(value); break;
					case 2 : cc.setWorkEnabled(value); break;
					case 3 : 
						// Only the restart-info column is validated. If canSetRestartInfoEnabled
						// returns false, the flag is left unchanged.
						if (canSetRestartInfoEnabled(config.getConnector(row),value)) {
							cc.setRestartInfoEnabled(((Boolean)aValue).booleanValue());
						}
						break;
				}
			} catch (Exception e) {
				Util.messageError(e);
			}
		}

		public boolean isCellEditable(int row,int col) {
			// The connector name column is read-only; all flag columns are editable.
			return (col != 0);
		}

		public Class getColumnClass(int col) {
			return (col == 0) ? String.class : Boolean.class;
		}

		public String getColumnName(int col) {
			return labels[col];
		}
	}

	/**
	 * CheckpointStore table
	 */
	public class CheckpointStoreModel extends AbstractTableModel {

		private AssemblyLineConfig config;
		/**
		 * Each element is a two-entry Vector holding a label and a value, matching the two columns
		 * in labels.
		 */
		private Vector data = new Vector();
		private String identifier;
		private CheckpointRestart cpr;
		private String labels[] = {
			Resource.getString("ConnectorCheckpointStoreModel.Type"),
			Resource.getString("ConnectorCheckpointStoreModel.Value")
		};

		public CheckpointStoreModel(AssemblyLineConfig config)
			throws Exception {
			this.config = config;
			identifier = null;
			initModel();
		}

		public void initModel() throws Exception {

			// Rows are reset first, so a null identifier or a missing store leaves the table
			// empty.
			data = new Vector();

			if (identifier == null) return;

			try {
				cpr = new CheckpointRestart(identifier,null,false,false);
				if (cpr.exists() == false) {
					return;
				}

				// Three fixed rows come first: AssemblyLine state, work entry (an empty Entry if
				// none) and user entry ("" if none).
				Vector row = new Vector();
				row.add(Resource.getString("ConnectorCheckpointModel.ALState"));
				row.add(cpr.getALState());
				data.add(row);

				row = new Vector();
				row.add(Resource.getString("ConnectorCheckpointModel.Work"));
				if (cpr.getWorkEntry() == null) {
					row.add(new Entry());
				} else {
					row.add(cpr.getWorkEntry());
				}
				data.add(row);

				row = new Vector();
				row.add(Resource.getString("ConnectorCheckpointStoreModel.UserEntry"));
				if (cpr.getUserEntry() == null) {
					row.add("");
				} else {
					row.add(cpr.getUserEntry());
				}
				data.add(row);

				for (int i = 0; i < config.getConnectorCount(); i++) {
					row = new Vector();
					// Each connector row label is mode, ": " and short name. For example,
					// "Iterator" and "Reader" give "Iterator: Reader". The same string is then the
					// key passed to getRSI.
					row.add(config.getConnector(i).getMode()+": "+
						config.getConnector(i).getShortName());
					Entry entry = cpr.getRSI((String)row.get(0));
					if (entry == null) {
						row.add("");
					} else {
						row.add(entry);
					} 
					data.add(row);
				}

			} finally {
				// Shutdown runs in finally, so it also happens on the early return when the store
				// does not exist, or on an exception.
				StoreFactory.shutdown();
			}
		}

		public void setIdentifier(String id) throws Exception {
			identifier = id;
			// The model is rebuilt before the change event so the JTable reads the new rows.
			initModel();
			fireTableDataChanged();
		}

		public void dropTable(String id) throws Exception {	
			identifier = id;
			// With a null id nothing is dropped, and only a refresh is fired.
			if (identifier != null) {
				try {
					cpr = new CheckpointRestart(identifier,null,false,false);
					if (cpr.exists()) {
						cpr.dropTable();
						cpr.commit();
					} else {
						 Util.messageInfo(Resource.getString("ConnectorCheckpointModel.StoreEmpty"));
					}
					// Rows are cleared whether or not a store existed, but not if dropTable or
					// commit throws.
					data = new Vector();
				} finally {
					StoreFactory.shutdown();
				}
			}	
			fireTableDataChanged();
		}

		public int getRowCount() {
			return data.size();
		}

		public int getColumnCount() {
			return labels.length;
		}	

		public String getColumnName(int col) {
			return labels[col];
		}

		public Object getValueAt(int row,int col) {
			Vector rData = (Vector)data.get(row);
			// Expects row and col in range; each row Vector has exactly two entries.
			return rData.get(col);
		}
	}

} //ALCheckpointConfigUI
