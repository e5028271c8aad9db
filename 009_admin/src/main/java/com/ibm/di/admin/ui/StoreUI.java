/*
 * Browses a store database: the user enters a URL and opens a JDBC connection, which fills a tree
 * with checkpoint tables, delta tables and the property store. Selecting a table node shows its
 * rows in a table on the right. The single connection is shared by the tree builder, the
 * row-loading model and the delete action. Open creates it, and Close or closing the panel
 * releases it and shuts down StoreFactory. The Open and Close buttons are enabled according to
 * whether the connection exists, and main runs the panel in its own frame.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.MouseClickListener;
import com.ibm.di.admin.Resource;
import com.ibm.di.server.RS;
import com.ibm.di.store.DeltaSysTable;
import com.ibm.di.store.StoreFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class StoreUI extends BaseUI implements ActionListener {

	public static void main(String[] args) throws Exception {
		RS.setGlobalProperties();
		JFrame f = new JFrame("StoreUI");
		// Closing is left to the window listener, which exits the JVM through doClose.
		f.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
			   doClose();
			}
		});
		f.setBounds(new Rectangle(100,100,600,700));
		StoreUI p = new StoreUI();
		p.createUI();
		f.getContentPane().add(p);
		f.setVisible(true);
	}

	public static void doClose() {
		System.exit(0);
	}

	private JTextField databaseURL;
	private JButton bOpen;
	private JButton bClose;

	// Splitter
	private JSplitPane splitter;
	// Right side table view
	private JPanel splitterRight;
	private TableView rightTable;
	private JLabel rightTitle;

	private JTree jtree;
	
	private String dbUrl;
	/**
	 * When no URL is given, the URL field starts with the system database URL.
	 */
	private boolean isSystemDB = true;
	private Connection conn;
	
	public StoreUI() {
	}
	
	public StoreUI(String url) {
		dbUrl = url;
		isSystemDB = false;
	}

	public void createUI() {
		setLayout(new BorderLayout());
		add("North", northPanel());
		add("Center", centerPanel());
	}
	
	private JPanel northPanel() {
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// Database URL
		p.add(Resource.getLeadLabel("StoreUI.DBLabel"));
		p.add(databaseURL = new JTextField(30));
		if(isSystemDB) {
		    databaseURL.setText(StoreFactory.getSystemDatabase());
		} else {
		    databaseURL.setText(dbUrl);
		}
		p.add(new JLabel(" "));
		// Buttons
		p.add(bOpen = Util.addButton(this, "StoreUI.Open"));
		p.add(bClose = Util.addButton(this, "StoreUI.Close"));
		updateButtons();
		return p;
	}
	
	private JComponent centerPanel() {
		// Create Table List Panel
		try {
			// The tree starts empty, and its root is replaced once a connection opens.
			jtree = new JTree(new Vector());
			// The listener is given this panel and the "show" command, which actionPerformed
			// handles by displaying the selected table.
			jtree.addMouseListener(new MouseClickListener(this, "show", 1));
		}
		catch(Exception e) {
			// If the tree cannot be built, the error text takes the place of the whole center
			// area.
			return new JLabel(e.toString());
		}
		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.add("Center", new JScrollPane(jtree));
		leftPanel.add("South", commandPanel());
		// Create the Splitter
		splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		// Now the Right side table viewer
		splitterRight = new JPanel(new BorderLayout());
		// Set leftPanel content
		splitter.add(leftPanel);
		splitter.add(splitterRight);
		splitter.setDividerLocation(180);
		return splitter;
	}

	public JPanel commandPanel() {
		JPanel panel = new JPanel();
		panel.add(Util.addButton(this, "StoreUI.DeleteTable"));
		return panel;
	}
	
	private void updateButtons() {
		// Exactly one of Open and Close is enabled, depending on whether a connection is held.
		bOpen.setEnabled(conn == null);
		bClose.setEnabled(conn != null);
	}
	
	public void actionPerformed(ActionEvent e) {
		String c = e.getActionCommand();
		if (c == null) {
			return;
		}
		if ( c.equals("show")) {
			// A selection that is empty or is not a table node, such as a category, is ignored.
			if (jtree.getSelectionPath() == null) {
				return;
			}
			Object o = jtree.getSelectionPath().getLastPathComponent();
			if ( o instanceof TableNode ) {
				showTable(((TableNode)o).getTable());
			}
		}
		else if (c.equals("StoreUI.DeleteTable")) {
			if (jtree==null || jtree.getSelectionPath()==null || !(jtree.getSelectionPath().getLastPathComponent() instanceof TableNode)) {
				Util.messageError(Resource.getString("StoreUI.NoTableSelected"));
				return;
			}
			TableNode tn = (TableNode)jtree.getSelectionPath().getLastPathComponent();
			// Give user a chance to cancel selection
			if (!Util.ask(Resource.getMessage("StoreUI.DeleteTable.Prompt", tn.getTable()))) {
				return;
			}
			try {
				// The table is dropped first, then a delta table's entry is deleted, then the node
				// is removed; a failure skips the remaining steps and shows the error.
				StoreFactory.dropTable(conn, tn.getTable());
				if ( tn.getDeltaID() != null ) {
					DeltaSysTable.delete(tn.getDeltaID());
				}
				((DefaultTreeModel)jtree.getModel()).removeNodeFromParent(tn);
				showTable(null);
			} 
			catch(Exception ex) {
				Util.messageError(ex);
			}
		}		
		else if ( c.equals("StoreUI.Open")) {
			try {
				// updateButtons runs even after an error, so a connection that opened before
				// generateTree failed leaves Close enabled.
				conn = StoreFactory.getConnection(databaseURL.getText());
				((DefaultTreeModel)jtree.getModel()).setRoot(generateTree(databaseURL.getText()));
			}
			catch(Exception ex) {
				Util.messageError(ex);
			}
			updateButtons();
		}
		else if (c.equals("StoreUI.Close")) {
			((DefaultTreeModel)jtree.getModel()).setRoot(null);
			// The tree and the table view are cleared before the connection is closed.
			showTable(null);
			closeConnection();
			updateButtons();
		}
		else if (c.equals("general.help")) {
			Util.showHelp("VIEWSYSSTORE");
		}
	}
	
	public void onPanelClosing() {
		closeConnection();
	}
	
	public void closeConnection() {
		// Errors on close are shown, but the connection is still cleared and StoreFactory is still
		// shut down.
		if ( conn != null ) {
			try {
				conn.close();
			}
			catch(Exception e) {
				Util.messageError(e);
			}
			conn = null;
			StoreFactory.shutdown();
		}		
	}
	
	public void showTable(String name) {
		// A new view is built when none exists or when the previous one failed to create its
		// JTable. Otherwise the existing view reloads through setTable; for example, a second
		// click swaps the model's table without rebuilding the panel.
		if ( rightTable == null || rightTable.jtable == null ) {
			if ( rightTable != null ) {
				splitterRight.remove(rightTable);
			}
			rightTable = new TableView(name);
			splitterRight.add("Center", rightTable);
		}
		if ( rightTable.jtable != null ) {
			rightTable.setTable(name);
		}
		if ( rightTitle == null ) {
			rightTitle = new JLabel(" ");
			splitterRight.add("North", rightTitle);
		}
		// The title reads "Table: NAME", or is blank when the name is null.
		rightTitle.setText((name!=null)?"Table: " + name:"");
	}
	
	public DefaultMutableTreeNode generateTree(String url) throws Exception {
		
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(url);
		
		String CP = Resource.getString("StoreUI.CheckpointTables");
		DefaultMutableTreeNode n = new DefaultMutableTreeNode(CP, true);
		// Checkpoint tables are found by name pattern and labelled without their prefix, so
		// IDI_CP_ABC shows as ABC.
		Vector v = StoreFactory.getTables(conn, "IDI_CP_%");
		int cnt = v.size();
		for (int i=0; i<cnt; i++) {
			String t = (String)v.get(i);
			n.add(new TableNode(t, t.substring("IDI_CP_".length())));
		}
		root.add(n);

		// Delta Systems tables
		n = new DefaultMutableTreeNode(Resource.getString("StoreUI.DeltaTables"), true);
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			// If reading this table fails, the delta category keeps only the nodes added before
			// the failure.
			ResultSet rs = stmt.executeQuery("SELECT ID,SEQUENCEID FROM IDI_DELTA_SYSTABLE");
			while (rs.next()) {
				String t = rs.getString(1);
				int s = rs.getInt(2);
				n.add(new TableNode(t,s));
			}
			rs.close();
		}
		catch (Exception ex) { }
		finally {
			if ( stmt != null ) {
				try { stmt.close(); } catch (Exception ex) { }
			}
		}
		root.add(n);

		// Finally the Property Store
		root.add(new TableNode("IDI_PS_" + StoreFactory.DEFAULT_PROPERTYSTORE,
								Resource.getString("StoreUI.PropertyStore")));

		return root;
	}

    public void addTitledPanelBar(JPanel panel) {
        panel.add(Util.createToolBar(this, "StoreUI.toolbar"));
    }

	// ===========================

	private class TableNode extends DefaultMutableTreeNode {
		private String table;
		private String deltaID = null;

		public TableNode(String table, String label) {
			super(label);
			this.table = table;
		}
		public TableNode(String table, int seq) {
			// The label combines the ID and the sequence, so ID X with sequence 3 shows "X (3)"
			// and maps to table IDI_DS_X; an ID that already has the prefix is used as given. The
			// raw ID is kept for the DeltaSysTable delete.
			super(table+" ("+seq+")");
			this.table = table.startsWith("IDI_DS_")?table:"IDI_DS_"+table;
			this.deltaID = table;
		}
		public String getTable() {
			return table;
		}
		public String getDeltaID() {
			return deltaID;
		}
	}
	
	// ===========================

	private class TableView extends JPanel {
		private JTable jtable;
		/**
		 * If loading fails, the error is shown and jtable stays null, which makes showTable build
		 * a new view next time.
		 */
		public TableView(String table) {
			this.setLayout(new BorderLayout());
			try {
				TableViewModel model = new TableViewModel(table);
				jtable = new JTable(model);
				this.add("Center", new JScrollPane(jtable));
			}
			catch(Exception ex) {
				Util.messageError(ex);
			}
		}
		public void setTable(String table) {
			((TableViewModel)jtable.getModel()).setTable(table);
		}
	}
	
	// ===========================

	static Class stringClass = null;

	private class TableViewModel extends AbstractTableModel {
		private String tableName = null;
		private Vector rows;
		private Vector column;

		public TableViewModel(String tableName) throws Exception {
			this.tableName = tableName;
			init();
		}

		public void setTable(String tableName) {
			// On failure the previous table name is restored and reloaded, with a second failure
			// ignored, and the structure event fires in both cases.
			String tn = this.tableName;
			try {
				this.tableName = tableName;
				init();
			}
			catch(Exception e) {
				this.tableName = tn;
				try { init(); } catch(Exception ex) { }
				Util.messageError(e);
			}
			this.fireTableStructureChanged();
		}
		public void init() throws Exception {
			// Rows and columns are reset first, so a null name yields an empty table.
			rows = new Vector();
			column = new Vector();
			if ( tableName == null ) {
				return;
			}
			// A name containing % is treated as a pattern, and the matching table names are listed
			// in a single Name column.
			if ( tableName.indexOf("%") != -1 ) {
				Vector v = StoreFactory.getTables(conn, tableName);
				for ( int i=0; i<v.size(); i++ ) {
					Vector cr = new Vector();
					cr.add(v.get(i));
					rows.add(cr);
				}
				column.add("Name");
				return;
			}
			Statement stmt = conn.createStatement();
			try {
				// Rows are counted first; a count of zero loads no columns, so the table shows
				// empty.
				ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM "+tableName);
				int cnt = 0;
				if ( rs.next() ) {
					cnt = rs.getInt(1);				
				}
				if ( cnt > 0 ) {
					rs.close();
					rs = stmt.executeQuery("SELECT * FROM "+tableName);
					ResultSetMetaData meta = rs.getMetaData();
					if ( meta != null ) {
						for ( int i=0; i<meta.getColumnCount(); i++ ) {
							try {
								String s = meta.getColumnLabel(i+1);
								// The column label is preferred and the column name is the
								// fallback; if reading either fails, the exception text becomes
								// the header.
								if ( s == null || s.equals("")) {
									s = meta.getColumnName(i+1);
								}
								column.add((s==null)?"":s);
							}
							catch(Exception ex) {
								column.add(ex.toString());
							}
						}
					}
					int colsize = column.size();
					// limit rows
					if ( cnt > 10000 ) {
						cnt = 10000;
					}
					for ( int i=0; i<cnt && rs.next(); i++ ) {
						Vector cr = new Vector();
						for ( int c=0; c<colsize; c++ ) {
							try {
								Object o = rs.getObject(c+1);
								// Byte arrays and Blobs are passed through
								// StoreFactory.deserializeObject; a cell that fails shows the
								// exception text instead of ending the row.
								if (o instanceof byte[] || o instanceof Blob) {
									o = StoreFactory.deserializeObject(o);
								}
								cr.add(o);
							}
							catch (Exception e) {
								cr.add(e.toString());
							}
						}
						rows.add(cr);
					}
				}
				rs.close();
			}
			catch(Exception ex) {
				throw ex;
			}
			finally {
				stmt.close();
			}
		}
		/**
		 * Every column reports String, and the class object is cached in the static stringClass.
		 */
		public Class getColumnClass(int columnIndex) {
			// All columns are strings
			if ( stringClass == null ) {
				stringClass = classForName("java.lang.String");
			}
			return stringClass;
		}
		public String getColumnName(int column) {
			return (String)this.column.get(column);
		}
		public int getColumnCount() {
			if ( this.column == null )
				return 0;
			return this.column.size();
		}
		public int getRowCount() {
			if ( this.rows == null )
				return 0;
			return this.rows.size();
		}
		public Object getValueAt(int row, int column) {
			// Return the value in a given row and column
			Object o = this.rows.get(row);
			// A row that is not a Vector shows as an empty string.
			if ( !(o instanceof Vector) ) 
				return "";
			return ((Vector)o).get(column);
		}
	}

	/**
	 * The checked ClassNotFoundException is turned into a NoClassDefFoundError that carries it as
	 * the cause.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch ( ClassNotFoundException e ) {
			NoClassDefFoundError error = new NoClassDefFoundError();
			error.initCause(e);
			throw error;
		}
	}
}
