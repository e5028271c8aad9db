/*
 * Shows a modal dialog that lists components of a MetamergeConfig and lets the user pick one,
 * optionally entering a name and, for type 2, a connector mode. The constructor builds a
 * ConfigSelector model from Util.getAvailableSystemComponents for the given type, builds the
 * button row with southPanel, and centers the dialog on the main frame. Callers invoke select(),
 * which blocks until OK or cancel disposes the dialog, and then read getConfiguration, getName and
 * getMode. Selection and text changes call updatebutton, so OK stays enabled only for a valid
 * choice, and selection changes rebuild the mode list from the chosen connector's class.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.admin.action.BaseAction;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;
import com.ibm.di.config.interfaces.RawConnectorConfig;
import com.ibm.di.connector.Connector;
import com.ibm.di.connector.ConnectorInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * ConfigTable is a modal <code>JDialog</code> for selecting a component of a configuration,
 * optionally asking for a name and a connector mode.
 */
public class ConfigTable extends JDialog implements ActionListener, DocumentListener, ListSelectionListener {

	private MetamergeConfig		 config;
	/**
	 * Passed to Util.getAvailableSystemComponents; 1 also makes bare names resolve under
	 * /AssemblyLines/, and 2 adds the mode chooser when a name is requested.
	 */
	private int						 type;

	/**
	 * Exists only when requestName is true; getName and every key binding depend on it.
	 */
	private JTextField name;
	private JTable			 table;
	/**
	 * Created only when requestName is true and type is 2; otherwise getMode returns null and
	 * updateModes does nothing.
	 */
	private JComboBox			 mode;
	private JButton			okbutton;

	/**
	 * Read by select(); set true by OK and false by cancel.
	 */
	private boolean ok = false;

	/**
	 * Offered in the mode combo box; replaced by updateModes with the modes of the selected
	 * connector.
	 */
	private Vector modes = Connector.allModes();

	private BaseAction okAction     = new BaseAction("optiondialog.ok");
	private BaseAction cancelAction = new BaseAction("optiondialog.cancel");
	private BaseAction filterAction = new BaseAction("notepad.toolbar2.cmdFind");
	private BaseAction selectPrevAction = new BaseAction("select.prev");
	private BaseAction selectNextAction = new BaseAction("select.next");
	private JTextField filter;

	private boolean requestName;

	public ConfigTable(MetamergeConfig config,int type,String title) throws Exception {
		this(config,type,title,true);
	}

	public ConfigTable(MetamergeConfig config, int type, String title, boolean requestName) throws Exception {
		super(Util.getMainFrame(), title, true);
		// These fields must be set before new ConfigSelector below, because the inner model's
		// constructor reads config and type.
		this.config = config;
		this.type = type;
		this.requestName = requestName;

		JPanel contentPane = new JPanel(new BorderLayout());
		table = new JTable(new ConfigSelector());
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(this);
		contentPane.add("Center", new JScrollPane(table));
		// southPanel creates okbutton, so it has to run before okbutton is made the default
		// button.
		contentPane.add("South", southPanel());
		getContentPane().add(contentPane);
		getRootPane().setDefaultButton(okbutton);
		getRootPane().getActionMap().put("optiondialog.cancel",cancelAction);
		// Escape is bound in both input maps, so cancel fires whether the root pane itself or a
		// child component has focus.
		getRootPane().getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),"optiondialog.cancel");
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),"optiondialog.cancel");
		pack();

		// Centers on the main frame. Example: frame x=100, width=800 and dialog width 400 give x =
		// 100 + (400 - 200) = 300.
		Rectangle rc = Util.getMainFrame().getBounds();
		  Rectangle lc = this.getBounds();
		  this.setLocation(rc.x+(rc.width/2-lc.width/2),
		                   rc.y+(rc.height/2-lc.height/2));
		if (name != null) {
			name.requestFocus();
		}
	}

	public String getName()
	{
		if (name != null) {
			return name.getText();
		}
		return null;
	}

	public String getMode() {
		if (mode != null) {
			return (String) mode.getSelectedItem();
		}
		return null;
	}

	public BaseConfiguration getConfiguration() throws Exception {
      // An unselected table yields row -1, for which the model returns null.
      return ((ConfigSelector) table.getModel()).getConfig(table.getSelectedRow());
	}

	public boolean isALConnector() throws Exception {
      return ((ConfigSelector) table.getModel()).isALConnector(table.getSelectedRow());
	}

  public void actionPerformed(ActionEvent ae)
	{
      if (ae.getActionCommand().equals("optiondialog.cancel")) {
        ok = false;
        // dispose ends the modal show() in select().
        dispose();
      }
      else if (ae.getActionCommand().equals("select.prev")) {
      	selectRow(-1);
      }
      else if (ae.getActionCommand().equals("select.next")) {
      	selectRow(1);
      }
      else if (ae.getActionCommand().equals("notepad.toolbar2.cmdFind")) {
      	setFilter();
      }
      else {
        // Any other command is treated as OK, which covers the OK button and Enter through the
        // default button.
        ok = true;
        dispose();
      }
	}

	public boolean select()
	{
		// The dialog is modal, so show() returns only once it is closed; the result is the ok
		// flag, which stays false unless OK was pressed.
		show();
		return ok;
	}

	/**
	 * Moves the selection by dir and clamps to the table. Example: with no selection (-1), dir -1
	 * gives -2, which clamps to 0, and dir +1 gives 0.
	 */
	private void selectRow(int dir) {
		int pos = table.getSelectedRow();
		int maxRow = table.getModel().getRowCount();

		pos += dir;
		if (pos < 0) {
			pos = 0;
		}
		else if (pos >= maxRow) {
			pos = maxRow -1;
		}
		table.changeSelection(pos,0,false,false);
	}

	public JPanel southPanel()
	{
		JPanel eastPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// Ctrl+F, Up and Down are bound only on the name field, so filtering and keyboard row
		// movement exist only when a name is requested.
		if (requestName) {
			name = new JTextField(20);
			name.getDocument().addDocumentListener(this);
			name.getActionMap().put("notepad.toolbar2.cmdFind",filterAction);
			name.getActionMap().put("select.prev",selectPrevAction);
			name.getActionMap().put("select.next",selectNextAction);
			name.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F,KeyEvent.CTRL_MASK),"notepad.toolbar2.cmdFind");
			name.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP,0),"select.prev");
			name.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,0),"select.next");
			eastPanel.add(new JLabel(Resource.getString("ConfigTable.Name")));
			eastPanel.add(name);
			if (this.type == 2) {		// The config indicates that the available list should only
												// include connector components.
				eastPanel.add(new JLabel(Resource.getString("ConfigTable.Mode")));
				mode = new JComboBox(modes);
				mode.setRenderer(new LocalizedRenderer());
   			eastPanel.add(mode);
			}

			eastPanel.add(new JSeparator());

			// These actions get their listener only here, so they act only when the name field
			// exists.
			filterAction.addActionListener(this);
			selectPrevAction.addActionListener(this);
			selectNextAction.addActionListener(this);
		}
		eastPanel.add(okbutton = new JButton(okAction));
		okAction.addActionListener(this);
		eastPanel.add(new JButton(cancelAction));
		cancelAction.addActionListener(this);

		// No row is selected yet, so OK starts disabled.
		updatebutton();

		return eastPanel;
	}

	public void changedUpdate(DocumentEvent de)
	{
		updatebutton();
	}

	public void insertUpdate(DocumentEvent de)
	{
		updatebutton();
	}

	public void removeUpdate(DocumentEvent de)
	{
		updatebutton();
	}

	public void valueChanged(ListSelectionEvent lse)
	{
		updatebutton();
		updateModes();
		if (name != null) {
			name.requestFocus();
		}
	}

	public void updatebutton()
	{
			boolean enabled = false;
         if (name != null) {
           enabled = name.getText().trim().length() > 0;
         }
         if (table.getSelectedRow() == -1) {
            enabled = false;
         }
         else if (!requestName) {
              enabled = true;
         }

			okbutton.setEnabled(enabled);

	}

	public void setFilter() {
		((ConfigSelector)table.getModel()).setFilter(name.getText());
		if (((ConfigSelector)table.getModel()).getRowCount() > 0) {
			// Selecting the first remaining row keeps a selection after filtering, so OK can be
			// enabled.
			table.getSelectionModel().setSelectionInterval(0,0);
		}
	}

	public void updateModes()
	{
		 if (mode == null) {
		 	return;
		 }

		 try {
          BaseConfiguration config = getConfiguration();
		    if (!(config instanceof ConnectorConfig)) {
		      return;
		    }

		    RawConnectorConfig rawConfig = ((ConnectorConfig)config).getConnectionConfig();
		    if (rawConfig == null) {
		      return;
		    }

        modes = Connector.allModes();
		    String javaClass = rawConfig.getJavaClass();
		    // Class names that are empty or start with '@' are not instantiated, and then all
		    // modes stay offered.
		    if (javaClass != null && javaClass.length() > 0 && javaClass.charAt(0) != '@') {
		    	ConnectorInterface ci = (ConnectorInterface) Class.forName(javaClass).newInstance();

		    	if (ci instanceof Connector) {
		    		modes = ((Connector) ci).getModes();
		    	}
		    }
        }
        catch (Throwable t) {
          // Any failure, including class loading or instantiation errors, falls back to offering
          // all modes.
          t.printStackTrace();
          modes = Connector.allModes();
        }

   	  // The previous choice is remembered and reselected if the new list still contains it.
   	  String sName = (String)mode.getSelectedItem();

   	  mode.removeAllItems();

        for (int i = 0; i < modes.size();i++) {
        	String s = (String)modes.get(i);
	         mode.addItem(s);
	         if (s.equals(sName)) {
	         	mode.setSelectedIndex(i);
	         }
	      }

	}

	public void addComponentNames(Hashtable names) {
    	((ConfigSelector)table.getModel()).addComponentNames(names);
	}

	public class LocalizedRenderer extends DefaultListCellRenderer {

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			JLabel result = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			String label = (value == null) ? "" : value.toString();
			// Uses the "Localized." resource for the mode name and keeps the raw value when there
			// is none.
			label = Resource.getString("Localized." + label);
			if (label != null) {
				result.setText(label);
			}
			return result;
		}
	}

	/**
	 * Rows come from names, the current filtered view of source; rows whose name is a key in
	 * compNames resolve to that stored configuration, and the others are looked up in the
	 * MetamergeConfig.
	 */
	public class ConfigSelector extends DefaultTableModel {

			private Vector			 names;
			/**
			 * Unfiltered name list; names is this same Vector until a filter is applied.
			 */
			private Vector			 source;
			/**
			 * Maps a listed name to a configuration object used directly instead of a lookup; such
			 * rows are shown as reused.
			 */
			private Hashtable compNames = new Hashtable();

			private String[]		 labels = { Resource.getString("ConfigTable.Labels.Name"),
																	 Resource.getString("ConfigTable.Labels.Comment"),
																	 Resource.getString("ConfigTable.Labels.Template"),
																	 Resource.getString("ConfigTable.Labels.Namespace") };

			public ConfigSelector() throws Exception {
				source = Util.getAvailableSystemComponents(config,type);
				names = source;
			}

			public void addComponentNames(Hashtable names) {
				Enumeration keys = names.keys();
				while (keys.hasMoreElements()) {
					// Each key is inserted at the front, so these entries are listed before the
					// system components.
					source.insertElementAt("" + keys.nextElement(),0);
				}
				// The given table itself is kept, so getConfig and isALConnector see later changes
				// to it.
				compNames = names;
				fireTableStructureChanged();
			}

			public void setFilter(String filter) {
				if (filter == null || filter.trim().length() == 0) {
					names = source;
				}
				else {
					// Case-insensitive substring match. Example: filter "Sync" keeps
					// "/AssemblyLines/DataSync" and drops "/EventHandlers/Mail".
					filter = filter.toLowerCase();
					names = new Vector();
					for (int i = 0; i < source.size();i++) {
					  String name = (String) source.get(i);
					  if (name.toLowerCase().indexOf(filter) != -1) {
					   names.add(name);
					  }
					}
				}
				fireTableStructureChanged();
			}

			public boolean isALConnector(int row) throws Exception {
				if (row == -1) {
					return false;
				}
				// True only for rows added through addComponentNames.
				return compNames.get(names.get(row)) != null;
			}

			public BaseConfiguration getConfig(int row) throws Exception {
				if (row == -1) {
					return null;
				}
				String name = ((String) names.get(row));
				if (compNames.get(name) != null) {
					return (BaseConfiguration) compNames.get(name);
				}
				// For type 1, a bare name is taken as an AssemblyLine. Example: "Sync" becomes
				// "/AssemblyLines/Sync" before the lookup.
				if (type == 1 && name.indexOf('/') == -1) {
					name = '/' + "AssemblyLines" + '/' + name;
				}

				return (BaseConfiguration) config.lookup(name);
			}

			public int getRowCount() {
				if (names != null) {
					return names.size();
				}
				else {
					return 0;
			  }
			}

			public int getColumnCount() {
				return labels.length;
			}

			public String getColumnName(int column) {
				return labels[column];
			}

			public boolean isCellEditable(int row, int column) {
				return false;
			}

			public Object getValueAt(int row, int column) {
				try {
					// Stays true only when the row's configuration came from compNames; only then
					// does column 0 use the "ConfigTable.Reuse" message.
					boolean reuse = true;
					String name = (String) names.get(row);
					BaseConfiguration ref = (BaseConfiguration) compNames.get(name);

					if (ref == null) {
						if (type == 1 && name.indexOf('/') == -1) {
							name = '/' + "AssemblyLines" + '/' + name;
						}
						ref = (BaseConfiguration) config.lookup(name);
						reuse = false;
					}

					switch (column) {
						case 0:
							return reuse ? Resource.getMessage("ConfigTable.Reuse",ref.getShortName()) :
								               ref.getShortName();
						case 1:
							return ref.getUserComment();
						case 2:
							return getTemplate(ref);
						case 3:
							return MetamergeConfigFactory.getLocalNamespaceFor(config, ref);
					}
				}
				catch (Exception e) {
					// A failed lookup or access shows the exception text in the cell instead of
					// failing the table paint.
					return e.toString();
				}
				return null;
			}

			// Short name of the root of the inheritance chain (the configuration itself if it inherits nothing).
			public String getTemplate(BaseConfiguration c) {
				BaseConfiguration last = c;
				while ((c = c.getInheritsFrom()) != null) {
					last = c;
				}
				return last.getShortName();
			}
	}
}
