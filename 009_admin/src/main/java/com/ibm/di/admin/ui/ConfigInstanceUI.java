/*
 * Edits the list of startup entries of an InstanceConfig: a one-column table shows each entry's
 * "Name" parameter, and toolbar buttons or drag and drop add and remove entries. createUI wraps
 * config.getStartupItems() in a StartupListModel, which registers itself as a listener on that
 * container. Entries added by actionPerformed or drop therefore reach the table through
 * configurationChanged rather than through direct model calls. The add button runs selectAL, which
 * opens a ConfigTable dialog and returns a namespace-qualified name, while drops keep only
 * resolved AssemblyLine and EventHandler configurations. StartupCellRenderer shortens each stored
 * name for display and picks an icon from its prefix.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.config.base.BaseConfigurationImpl;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ContainerConfig;
import com.ibm.di.config.interfaces.EventHandlerConfig;
import com.ibm.di.config.interfaces.GlobalRef;
import com.ibm.di.config.interfaces.InstanceConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Editor for the list of AssemblyLines and EventHandlers started automatically
 * by a config instance. Entries can be added via a selection dialog or by drag and drop.
 */

public class ConfigInstanceUI extends BaseUI implements ActionListener, DropTargetListener, ListSelectionListener
{

	private static final String COPYRIGHT    = "Licensed Materials - Property"
											+ " of Example Corp \n"
											+ "(c) Copyright Example Corp. "
											+ "2003, 2006     All Rights Reserved. \n"
											+ "US Government Users Restricted "
											+ "Rights - Use, duplication or \n"
											+ "disclosure restricted by GSA ADP"
											+ " Schedule Contract with Example"
											+ " Corp.\n";

	private static final String CMD_HELP_BUTTON  = "miadmin.icon.help";

	/**
	 * Assigned only in createUI; every handler below dereferences it, so they rely on createUI
	 * having run first.
	 */
	private InstanceConfig			 config;

	/**
	 * Enabled only while at least one table row is selected, see valueChanged.
	 */
	private JButton removeButton;

	private JTable			 table;
	private JScrollPane			 tableScroller;

	public ConfigInstanceUI() {
	}

	public ConfigInstanceUI(InstanceConfig config, Object parent)
	{
		super(config, parent);
		// createUI reads the configuration through getConfig(), so it must run after super has
		// stored it.
		createUI();
	}

	@Override
	public void createUI()
	{
		config = (InstanceConfig) getConfig();
		setLayout(new BorderLayout());
		JPanel cp = new JPanel(new BorderLayout());
		JToolBar tb = new JToolBar();
		tb.add(Util.addButton(this, "SimpleListUI.toolbar.Add",true));
		tb.add(removeButton = Util.addButton(this, "general.delete", true));
		tb.putClientProperty("JToolBar.isRollover",Boolean.TRUE);
		tb.setFloatable(false);
		cp.add("North",tb);
		// The model listens to this same startup container, so later addConfig calls refresh the
		// table without further wiring.
		table = new JTable(new StartupListModel(config.getStartupItems()));
		// The table has exactly one column, so this renderer covers every cell.
		table.getColumnModel().getColumn(0).setCellRenderer(new StartupCellRenderer());
		table.setRowHeight(table.getRowHeight() + 4);

		tableScroller = new JScrollPane(table);
		cp.add("Center",tableScroller);
		add("Center",cp);
		// The same listener is registered on the table, its scroll pane and its header, so drops
		// over any of the three reach drop().
		new DropTarget(table,DnDConstants.ACTION_COPY_OR_MOVE,this);
		new DropTarget(tableScroller,DnDConstants.ACTION_COPY_OR_MOVE,this);
		new DropTarget(table.getTableHeader(),DnDConstants.ACTION_COPY_OR_MOVE,this);
		// Called once with null before the listener is attached, so the delete button starts
		// disabled while nothing is selected.
		valueChanged(null);
		table.getSelectionModel().addListSelectionListener(this);
	}


	public void actionPerformed(ActionEvent ae)
	{
		String cmd = ae.getActionCommand();
		if ("general.insert".equals(cmd)) {
			String name =  selectAL();

			//user canceled
			if (name == null) {
				return;
			}
				
			// A new entry carries only a Name parameter; the table updates through the model's
			// listener once it is added to the startup items.
			BaseConfiguration temp = new BaseConfigurationImpl();
			temp.setParameter("Name",name);
			config.getStartupItems().addConfig(temp);
		}
		else if ("general.delete".equals(cmd)) {
			int[] selected = table.getSelectedRows();
			// With no selected rows nothing happens; otherwise the user must confirm before the
			// model removes the rows.
			if (selected.length > 0) {
				if (Util.ask(Resource.getString("ConnectorSchemaUI.AskDelete.label"))) {
					((StartupListModel)table.getModel()).removeItems(selected);
				}
			}
		}
		else if ("general.help".equals(cmd)) {
			Util.showHelp("CFGINST_AUTOSTART");
		}
	}

     @SuppressWarnings("unchecked")
	public void drop(DropTargetDropEvent dtde) {
        try {
            Transferable tr = dtde.getTransferable();
            // Only string-flavored transfers are accepted; any other flavor is rejected and the
            // drop is reported as failed.
            if (dtde.isDataFlavorSupported(DataFlavor.stringFlavor))
              {
                dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                Object data = tr.getTransferData(DataFlavor.stringFlavor);
                BaseConfiguration temp = null;
                // The payload may be a List of GlobalRef objects or lookup keys; a payload that is
                // not a List completes the drop without adding anything.
                if (data instanceof List) {
                	List listData = (List)data;
                	for (int i = 0; i < listData.size();i++) {
				try {
        				Object obj;
	 				// GlobalRef items yield their object directly; other items are resolved by key
	 				// through the MetamergeConfig lookup.
	 				if (listData.get(i) instanceof GlobalRef) {
	 					obj = ((GlobalRef)listData.get(i)).getObject();
	 				}
	 				else {
						obj = config.getMetamergeConfig().lookup(listData.get(i));
	 				}
					// Only AssemblyLine and EventHandler configurations become startup entries;
					// other results, including null from a failed lookup, are skipped.
					if (obj instanceof AssemblyLineConfig || obj instanceof EventHandlerConfig) {
						temp = new BaseConfigurationImpl();
						temp.setParameter("Name","" + ((BaseConfiguration) obj).getName());
						config.getStartupItems().addConfig(temp);
					}
				}
				catch (Exception except){
					except.printStackTrace();
				}
			}
			dtde.dropComplete(true);
                }

                else {
                	dtde.dropComplete(true);
                }
              }
            else {
                dtde.rejectDrop();
                dtde.dropComplete(false);
                return;
              }
          }
        catch(Exception e) {e.printStackTrace();}
      }

   public void dragOver(DropTargetDragEvent dtde) {
        // Every drag is accepted here; filtering of what is actually added happens in drop().
        dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
    }

	/**
	 * Opens a ConfigTable of type 1 without a name field and returns the chosen configuration's
	 * name, prefixed with "ns:" when a local namespace ns is found for it. Example: name N in
	 * namespace lib gives "lib:N". Returns null on cancel or after an error message.
	 */
	public String selectAL() {
		try {
			MetamergeConfig amc = config.getMetamergeConfig();

			ConfigTable ct = new ConfigTable(amc,1,Resource.getString("Util.SelectComponent.1"),false);
			if (!ct.select()) {
				return null;
			}

			BaseConfiguration temp = ct.getConfiguration();
			String namespace = (String) MetamergeConfigFactory.getLocalNamespaceFor(amc,temp);
			if (namespace == null) {
				return temp.getName().toString();
			}

			return namespace + ":" + temp.getName().toString();
		}
		catch (Exception e) {
			Util.messageError(e);
		}

		return null;
	}

	public void valueChanged(ListSelectionEvent lse) {
		// -1 means no row is selected, which disables delete.
		removeButton.setEnabled(table.getSelectedRow() != -1);
	}

	public void addTitledPanelBar(JPanel cp) {
		// The toolbar is built with this panel as its action listener.
		cp.add(Util.createToolBar(this, "Help.toolbar"));
	}

	public class StartupCellRenderer extends DefaultTableCellRenderer {

		public Component getTableCellRendererComponent(JTable t,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column)
		{

			JLabel result = (JLabel) super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
			if (column == 0) {
				String pathName = (value == null) ? "" : value.toString();
				String namespace = "";
				int pos;
				// Everything up to and including the first colon is kept as a namespace prefix.
				// Example: "lib:AssemblyLines/Sync" gives namespace "lib:" and path
				// "AssemblyLines/Sync", which is shown as "lib:Sync" with the AssemblyLine icon.
				if ((pos = pathName.indexOf(":")) != -1) {
					namespace = pathName.substring(0,pos+1);
					pathName = pathName.substring(pos+1);
				}

				if (pathName.startsWith("AssemblyLines")) {
					result.setIcon(Resource.getIcon("FolderTree.AssemblyLine.icon"));
					// lastIndexOf returns -1 when there is no slash, so +1 gives 0 and the whole
					// path is kept.
					result.setText(namespace + pathName.substring(pathName.lastIndexOf("/") + 1));
				}
				else if (pathName.startsWith("EventHandlers")) {
				  	result.setIcon(Resource.getIcon("EventHandler.icon"));
					result.setText(namespace + pathName.substring(pathName.lastIndexOf("/") + 1));
				}
				else {
					// Other names keep the default text from super; the icon must be cleared
					// because the renderer component is reused for every cell.
					result.setIcon(null);
				}
			}

			return result;
		}
	}


	/**
	 * Table model over a ContainerConfig whose rows are the container's entries; any change
	 * reported by the container triggers a full refresh.
	 */
	public class StartupListModel extends AbstractTableModel implements MetamergeConfigChangeListener
	{

		private static final String COPYRIGHT      = "Licensed Materials - Property"
											+ " of Example Corp \n"
											+ "(c) Copyright Example Corp. "
											+ "2003, 2006     All Rights Reserved. \n"
											+ "US Government Users Restricted "
											+ "Rights - Use, duplication or \n"
											+ "disclosure restricted by GSA ADP"
											+ " Schedule Contract with Example"
											+ " Corp.\n";

		private ContainerConfig config;

		private String[] labels = new String[1];
		/**
		 * Parallel to labels: column y shows and edits the entry parameter parameters[y].
		 */
		private String[] parameters = { "Name" };

		private boolean         inupdate = false;

		public StartupListModel(ContainerConfig config) {
			this.config = config;
			config.addListener(this);
			labels[0] = Resource.getString("config.instance.autostart");
			// Initial refresh, so the table reflects entries that existed before the listener was
			// registered.
			configurationChanged(null);
		}

		public int getRowCount()
		{
			return config.size();
		}

		public int getColumnCount()
		{
			return labels.length;
		}

		public boolean isCellEditable(int x, int y)
		{
			return true;
		}

		public String getColumnName(int col)
		{
			return labels[col];
		}

        /**
         * Expects ascending row indices, as JTable.getSelectedRows gives. Removing from the
         * highest index down keeps the lower indices valid. Example: rows {1,3} removes 3 and then
         * 1; forward order would remove 1 and then the entry that used to be 4.
         */
        public void removeItems(int[] rows)
		{
			inupdate = true;
			for (int i = rows.length - 1; i >= 0;i--) {
				config.removeConfig(rows[i]);
			}
			inupdate = false;
			// A single refresh after all removals, instead of one per row.
			fireTableDataChanged();
		}

      public Object getValueAt(int x,int y)
		{
			return config.getConfig(x).getParameter(parameters[y]);
		}

		public void setValueAt(Object val,int x,int y)
		{
			// An unchanged edit is not written back, so the configuration is not modified for a
			// no-op.
			if (val.equals(getValueAt(x,y))) {
				return;
			}
			config.getConfig(x).setParameter(parameters[y],val);
		}

		public void configurationChanged(MetamergeConfigChange mcc)
		{
			fireTableDataChanged();
		}
	}

}
