/*
 * Builds a Swing admin panel for managing the system store's database network servers and
 * connection settings, seeding almost every field from JVM system properties. createUI stacks four
 * titled groups (server, connection, table names, action buttons) in the first tab of a scrolling
 * tabbed pane, then initUI snapshots the credentials, fills the host list and loads a
 * host/port-to-databases map into dbVals. actionPerformed dispatches on action-command strings:
 * host or port edits refill the database list from dbVals; start, stop and restart go through
 * StoreFactory and NetworkServerControl and are checked with pingCloudscapeServer; open-database
 * adds a StoreUI tab; add and delete record entries through CSServersInfo; set writes table names
 * and start mode back to system properties. A single GridBagConstraints object is threaded through
 * every builder method, so its running gridx/gridy values decide where each row and group lands.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.server.RS;
import com.ibm.di.store.StoreFactory;
import com.ibm.di.util.CSServersInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.derby.drda.NetworkServerControl;

/**
 * Acts as the one ActionListener for its own buttons, editable combo boxes and the driver field;
 * actionPerformed tells the sources apart only by their action-command strings.
 */
public class MultipleStoreUI extends BaseUI implements ActionListener {
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Vendor \n" +
        "(c) Copyright Example Vendor 2003, 2006     All Rights Reserved. \n" +
        "US Government Users Restricted Rights - Use, duplication or \n" +
        "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    /**
     * Kept as a field so that disableSrvPanel and enableSrvPanel can toggle the group's border and
     * repaint it.
     */
    private JPanel srvPanel;

    // Main Tabbed Pane
    private JTabbedPane tabs;

    // Models for the combo boxes
    private Vector hosts = new Vector();
    /**
     * Backs DBList; getDatabases clears and refills it whenever the host or port selection
     * changes.
     */
    private Vector dbs   = new Vector();
    /**
     * Only handed to CSServersInfo.getServerInfo in initUI; nothing in this class adds to it
     * directly.
     */
    private Vector ports = new Vector();
    /**
     * Holds the two localized start-mode labels, manual first, added in createSrvPanel; CMD_SET
     * maps the automatic label back to the keyword "automatic".
     */
    private Vector modes = new Vector();


    //Components for Servers Panel
    private JCheckBox chkSYSIBM  = new JCheckBox();
    /**
     * Made editable by addDropDown, so the user may type a host that is not in the list; its
     * entries come from hosts as filled by initUI.
     */
    private JComboBox HostName   = new JComboBox(hosts);
    private JComboBox Port       = new JComboBox(ports);
    private JButton btnStart;
    private JButton btnStop;
    private JButton btnRestart;
    /**
     * Created in createSrvPanel only after modes has been filled, and not editable, so its
     * selection is always one of the two labels.
     */
    private JComboBox Mode;
    private JLabel lblChkIBM;
    private JLabel lblHostname;
    private JLabel lblPorts;
    private JLabel lblMode;

    //Components for Connection Panel
    private JComboBox DBList     = new JComboBox(dbs);
    private JButton OpenDB;
    private JButton btnAdd;
    private JButton btnDelete;
    private JButton btnSet;

    //	Components for Status Panel
    private JTextArea StatWnd;
    private JLabel lblStat;
    private JButton ClearStat;

    
    // sizes
    private final static int TEXT_FIELD_LENGTH = 57;
    /**
     * The password field is 65 columns wide, 8 more than the other text fields.
     */
    private final static int TEXT_FIELD_LENGTH2 = 65;
    /**
     * WIDTH and HEIGHT give the preferred pixel size of deltaSystable alone; the other table-name
     * fields keep their column-based size.
     */
    private final static int WIDTH = 57;
    private final static int HEIGHT = 10;

    // JDBC connection components
    private JTextField JDBCPrefix    = new JTextField(TEXT_FIELD_LENGTH);
    private JTextField JDBCUser      = new JTextField(TEXT_FIELD_LENGTH);
    private JPasswordField JDBCPassword  	 = new JPasswordField(TEXT_FIELD_LENGTH2);
    private JTextField JDBCDriver    = new JTextField(TEXT_FIELD_LENGTH);
    private JTextField JTest         = new JTextField(TEXT_FIELD_LENGTH);


    private Vector vecDummy = new Vector();
    private JComboBox dummy = new JComboBox(vecDummy);


    /**
     * The five table-name fields are seeded from the com.ibm.di.store.create.* properties and
     * written back, trimmed, by CMD_SET.
     */
    private JTextField deltaSystable = new JTextField(TEXT_FIELD_LENGTH), 
                       deltaStore = new JTextField(TEXT_FIELD_LENGTH), 
                       chkPt = new JTextField(TEXT_FIELD_LENGTH), 
                       sbStore = new JTextField(TEXT_FIELD_LENGTH), 
                       propStore = new JTextField(TEXT_FIELD_LENGTH);


    /**
     * Copied from the user and password fields when initUI runs, so they keep the start-up values
     * and do not follow later edits.
     */
    private String userName, passWd;
    
    
    //	Constants used in this class
    private int ROWS  = 5;
    /**
     * ROWS and COLS give the size of the status text area created in createStatusPanel.
     */
    private int COLS  = 64;
    
	/**
	 * Each label is looked up once per instance at construction, so the language in use at that
	 * moment is fixed for the panel's lifetime.
	 */
	private String LBL_CHKSYSIBM = Resource.getString("LBL.CHKSYSIBM");
	private String LBL_HOST_NAME = Resource.getString("LBL.HOST.NAME");
	private String LBL_PORT_NO = Resource.getString("LBL.PORT.NO");
	private String BTN_START_SERVER = Resource.getString("BTN.START.SERVER");
	private String BTN_STOP_SERVER  = Resource.getString("BTN.STOP.SERVER");
	private String BTN_ADD_SERVER  = Resource.getString("BTN.ADD.SERVER");
	private String BTN_DELETE_SERVER  = Resource.getString("BTN.DELETE.SERVER");
	private String BTN_RESTART_SERVER  = Resource.getString("BTN.RESTART.SERVER");
	private String BTN_SET_PROP  = Resource.getString("BTN.SET.PROP");
	private String LBL_START_MODE = Resource.getString("LBL.START.MODE");
	private String LBL_SET_PROP = Resource.getString("LBL.SET.PROP");

	private String LBL_PREFIX   = Resource.getString("LBL.PREFIX");
	private String LBL_USERNAME = Resource.getString("LBL.USERNAME");
	private String LBL_PASSWORD = Resource.getString("LBL.PASSWORD");
	private String LBL_JDBC_DRIVER = Resource.getString("LBL.JDBC.DRIVER");
	private String LBL_DATABASE = Resource.getString("LBL.DATABASE");
	private String BTN_OPENDB = Resource.getString("LBL.OPENDB");
	private String LBL_STATUS = Resource.getString("LBL.STATUS");
	
	private String BTN_CLEAR = Resource.getString("LBL.CLEAR");
	private String BTN_SAVE  = Resource.getString("LBL.SAVE");
	private String BTN_CLOSE = Resource.getString("LBL.CLOSE");
	private String BTN_HELP  = Resource.getString("LBL.HELP");

	private String LBL_CREATE_SYSTAB    = Resource.getString("LBL.SYSTAB");
	private String LBL_CREATE_DELTA     = Resource.getString("LBL.DELTA");
	private String LBL_CREATE_CHKPOINT  = Resource.getString("LBL.CHKPOINT");
	private String LBL_CREATE_SANDBOX   = Resource.getString("LBL.SANDBOX");
	private String LBL_CREATE_PROPERTY  = Resource.getString("LBL.PROP");

        private String SRV_GRP =  Resource.getString("SRV.GRP");
        private String CON_GRP =  Resource.getString("CON.GRP");
        private String TABLE_GRP =  Resource.getString("TABLE.GRP");

	// Event Handling 
	private String CMD_START   = "cmd_start";
	/**
	 * These command strings are attached to controls with setActionCommand and compared with
	 * equals in actionPerformed; they are never shown to the user.
	 */
	private String CMD_STOP    = "cmd_stop";
	private String CMD_RESTART = "cmd_restart";
	private String CMD_ADDSRV = "cmd_addSrv";
	private String CMD_DELSRV = "cmd_delSrv";
	private String CMD_OPENDB = "cmd_openDb";
	private String CMD_HOST   = "cmd_host";
	private String CMD_PORT   = "cmd_port";
	private String CMD_SET    = "cmd_setProp";
	private String CMD_ENTER  = "cmd_enter";
	
	private String TT_START_SRV = Resource.getString("TT.START.SRV");
	private String TT_STOP_SRV = Resource.getString("TT.STOP.SRV");
	private String TT_RESTART_SRV = Resource.getString("TT.RESTART.SRV");
	private String TT_ADD_SRV = Resource.getString("TT.ADD.SRV");
	private String TT_DEL_SRV = Resource.getString("TT.DEL.SRV");
	private String TT_OPEN_DB = Resource.getString("TT.OPEN.DB");
	private String TT_SET_PROP = Resource.getString("TT.SET.PROP");
	
	/**
	 * Maps a key made of host followed directly by port, for example "localhost" and "1527" giving
	 * "localhost1527", to a Vector of database names; filled by initUI and read by getDatabases.
	 */
	private Hashtable dbVals = new Hashtable();

	/**
	 * Standalone launcher that loads global properties, then shows this panel in a 600 by 700
	 * frame placed at 100,100.
	 */
	public static void main(String[] args) throws Exception {
		RS.setGlobalProperties();
		JFrame testFrame = new JFrame("MultipleStoreUI");
		// The frame ignores the close button by itself; the listener below calls doClose, which
		// ends the whole JVM.
		testFrame.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

		testFrame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				doClose();
			}
		});

		testFrame.setBounds(new Rectangle(100, 100, 600, 700));
		MultipleStoreUI multipleStoreUI = new MultipleStoreUI();
		// createUI must run before the panel is added, because it builds all the components and
		// calls initUI.
		multipleStoreUI.createUI();
		testFrame.getContentPane().add(multipleStoreUI);
		testFrame.setVisible(true);
	}

	/**
	 * Builds the first tab from createPanel and then runs initUI, which reads values the
	 * connection fields received during panel construction.
	 */
	public void createUI() {
		this.setLayout(new BorderLayout());
		tabs = new JTabbedPane();
		// Scroll layout keeps tabs on one row as CMD_OPENDB appends further StoreUI tabs to this
		// same pane.
		tabs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		Util.addTabButton(tabs, "miadmin.menu.SystemStore.MultipleStoreUI", createPanel());
		tabs.setSelectedIndex(0);
		add(BorderLayout.NORTH, tabs);
		tabs.updateUI();
		initUI();
	}

	/**
	 * Every builder shares gbc and leaves gridy one past its last row, and each group is placed in
	 * the outer grid at that gridy. Traced from 0: server rows 0 to 4 put srvPanel at row 5,
	 * connection rows 6 to 10 put its group at 10, table rows 11 to 15 put its group at 16, and
	 * the buttons land at 17, so the groups stack in call order.
	 */
	private JComponent createPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		// Servers
                createSrvPanel(panel, gbc);
		gbc.gridy++;
		// Connection
		createConPropertiesPanel(panel, gbc);
		gbc.gridy++;
		// Create Tables
		createTablesPanel(panel, gbc);
		gbc.gridy++;
                // Set
                createAddDelPanel(panel, gbc);
		return panel;
	} // createPanel

	/**
	 * Lays out the server group: a check box, host and port combo boxes, the start/stop/restart
	 * row and the start-mode selector, each a label in column 0 and a control in column 1 as set
	 * by addLabel and the add helpers.
	 */
	private void createSrvPanel(JPanel panel, GridBagConstraints gbc) {
		GridBagLayout gbl = (GridBagLayout) panel.getLayout();
                srvPanel = new JPanel(new GridBagLayout());
		GridBagConstraints splGbc = new GridBagConstraints();
		// chkSYSIBM
		gbc.anchor  = GridBagConstraints.NORTHEAST;
		gbc.ipadx   = 20;
		gbc.ipady   = 10;
		lblChkIBM = new JLabel(LBL_CHKSYSIBM);
		addLabel(lblChkIBM, srvPanel, gbc);
		addCheckBox(chkSYSIBM, srvPanel, gbc);
		// Boolean.getBoolean is true only when the named system property equals "true", ignoring
		// case; an absent property leaves the box unchecked.
		chkSYSIBM.setSelected(Boolean.getBoolean("com.ibm.di.store.sysibm"));
		gbc.gridy++;
		// HostName
		lblHostname = new JLabel(LBL_HOST_NAME);
		addLabel(lblHostname, srvPanel, gbc);
		HostName.setActionCommand(CMD_HOST);
		HostName.addActionListener(this);
		// Editing either combo fires CMD_HOST or CMD_PORT, which refreshes the database list for
		// the new pair.
		addDropDown(HostName, srvPanel, gbc,true);
		gbc.gridy++;
		// Port
		lblPorts = new JLabel(LBL_PORT_NO);
		addLabel(lblPorts, srvPanel, gbc);
		Port.setActionCommand(CMD_PORT);
		Port.addActionListener(this);
		addDropDown(Port, srvPanel, gbc,true);
		gbc.gridy++;
		// Buttons
		createStartPanel(srvPanel, gbc);
		gbc.gridy++;
		lblMode = new JLabel(LBL_START_MODE);
		addLabel(lblMode, srvPanel, gbc);
		modes.addElement(Resource.getString("START.MODE.MANUAL"));
		modes.addElement(Resource.getString("START.MODE.AUTO"));
		Mode = new JComboBox(modes);
		addDropDown(Mode, srvPanel, gbc,false);
		gbc.gridy++;
		// Select the start mode from the store properties
		if(System.getProperty("com.ibm.di.store.jdbc.urlprefix").equalsIgnoreCase("jdbc:derby:net:")){
			if(System.getProperty("com.ibm.di.store.start.mode").equalsIgnoreCase("automatic"))
				Mode.setSelectedItem(Resource.getString("START.MODE.AUTO")); 
			else
				Mode.setSelectedItem(Resource.getString("START.MODE.MANUAL"));
		}
		else
		 Mode.setSelectedItem(Resource.getString("START.MODE.MANUAL"));
		srvPanel.setBorder(BorderFactory.createTitledBorder(SRV_GRP));
		// Uses the outer layout with gbc as the rows left it, so the group lands at the row just
		// past its own last row.
		gbl.setConstraints(srvPanel, gbc);
		panel.add(srvPanel);
		}

	/**
	 * Puts the three server buttons in one left-aligned flow row, placed with gbc's current values
	 * in the server group's grid.
	 */
	private void createStartPanel(JPanel panel, GridBagConstraints gbc) {
		GridBagLayout gbl = (GridBagLayout) panel.getLayout();
		JPanel tPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// Start
		btnStart = new JButton(BTN_START_SERVER);
		btnStart.setActionCommand(CMD_START);
		btnStart.addActionListener(this);
		btnStart.setToolTipText(TT_START_SRV);
		tPanel.add(btnStart);
		// stop
		btnStop = new JButton(BTN_STOP_SERVER);
		btnStop.setActionCommand(CMD_STOP);
		btnStop.addActionListener(this);
		btnStop.setToolTipText(TT_STOP_SRV);
		tPanel.add(btnStop);
		// Restart
		btnRestart = new JButton(BTN_RESTART_SERVER);
		btnRestart.setActionCommand(CMD_RESTART);
		btnRestart.addActionListener(this);
		btnRestart.setToolTipText(TT_RESTART_SRV);
		tPanel.add(btnRestart );
		gbl.setConstraints(tPanel, gbc);
		panel.add(tPanel);
	} // createStartPanel

	/**
	 * Builds the connection group: an editable database list with an open button to its right,
	 * then prefix, user, password and driver rows, each seeded from the matching com.ibm.di.store
	 * property.
	 */
	private void createConPropertiesPanel(JPanel panel, GridBagConstraints gbc) {
		GridBagLayout gbl = (GridBagLayout) panel.getLayout();
		JPanel conPropPanel = new JPanel(new GridBagLayout());
		GridBagConstraints cpGbc = new GridBagConstraints();
		GridBagLayout cpGbl = (GridBagLayout) conPropPanel.getLayout();
		// Database
		gbc.anchor  = GridBagConstraints.NORTHEAST;
		gbc.ipadx   = 20;
		gbc.ipady   = 10;
		addLabel(new JLabel(LBL_DATABASE), conPropPanel, gbc);
		addDropDown(DBList, conPropPanel, gbc, true);
		// addElement skips duplicates, so the configured database name appears at most once; the
		// system database is then selected, and the call is made whether or not it is in the list.
		addElement(System.getProperty("com.ibm.di.store.database"),dbs);
		DBList.setSelectedItem(StoreFactory.getSystemDatabase());
		// addDropDown left gridx at 1, so this moves the open button to column 2 of the same row.
		gbc.gridx++;
		// Open database
		OpenDB = new JButton(BTN_OPENDB);
		OpenDB.setActionCommand(CMD_OPENDB);
		OpenDB.addActionListener(this);
		OpenDB.setToolTipText(TT_OPEN_DB);
		cpGbl.setConstraints(OpenDB, gbc);
		conPropPanel.add(OpenDB);
		gbc.gridy++;
		addLabel(new JLabel(LBL_PREFIX), conPropPanel, gbc);
		addTextField(JDBCPrefix, conPropPanel, gbc);
		JDBCPrefix.setText(System.getProperty("com.ibm.di.store.jdbc.urlprefix"));
		JDBCPrefix.setColumns(TEXT_FIELD_LENGTH);
		gbc.gridy++;
		addLabel(new JLabel(LBL_USERNAME), conPropPanel, gbc);
		addTextField(JDBCUser, conPropPanel, gbc);
		JDBCUser.setText(System.getProperty("com.ibm.di.store.jdbc.user"));
		gbc.gridy++;
		addLabel(new JLabel(LBL_PASSWORD), conPropPanel, gbc);
		addPasswdField(JDBCPassword, conPropPanel, gbc);
		JDBCPassword.setText(System.getProperty("com.ibm.di.store.jdbc.password"));
		gbc.gridy++;
		addLabel(new JLabel(LBL_JDBC_DRIVER), conPropPanel, gbc);
		// Pressing Enter in the driver field fires CMD_ENTER, which re-enables or disables the
		// server group for the new driver.
		JDBCDriver.setActionCommand(CMD_ENTER);
		JDBCDriver.addActionListener(this);
		addTextField(JDBCDriver, conPropPanel, gbc);
		JDBCDriver.setText(System.getProperty("com.ibm.di.store.jdbc.driver"));
		conPropPanel.setBorder(BorderFactory.createTitledBorder(CON_GRP));
		gbl.setConstraints(conPropPanel, gbc);
		panel.add(conPropPanel);
	} // createConPropertiesPanel

	/**
	 * Builds the table-name group of five label and field rows seeded from the create.*
	 * properties; each field is stretched horizontally within its cell.
	 */
	private void createTablesPanel(JPanel panel, GridBagConstraints gbc) {
		GridBagLayout gbl = (GridBagLayout) panel.getLayout();
		JPanel tabPanel = new JPanel(new GridBagLayout());
		GridBagLayout cpGbl = (GridBagLayout) tabPanel.getLayout();

				gbc.anchor  = GridBagConstraints.NORTHEAST;
				gbc.ipadx   = 20;
				gbc.ipady   = 10;
				addLabel(new JLabel(LBL_CREATE_SYSTAB), tabPanel, gbc);
				// addLabel resets weightx to 0 on every row, so the weight of 5.0 set here reaches
				// only deltaSystable; the later fields keep fill but no extra weight.
				gbc.fill = GridBagConstraints.HORIZONTAL;
                                gbc.weightx = 5.0;
				addTextField(deltaSystable, tabPanel, gbc);
                                deltaSystable.setPreferredSize(new Dimension(WIDTH, HEIGHT));
				deltaSystable.setText(System.getProperty("com.ibm.di.store.create.delta.systable"));
			gbc.gridy++;
				addLabel(new JLabel(LBL_CREATE_DELTA), tabPanel, gbc);
				gbc.fill = GridBagConstraints.HORIZONTAL;
				addTextField(deltaStore, tabPanel, gbc);
				deltaStore.setText(System.getProperty("com.ibm.di.store.create.delta.store"));
			gbc.gridy++;
				addLabel(new JLabel(LBL_CREATE_CHKPOINT), tabPanel, gbc);
				gbc.fill = GridBagConstraints.HORIZONTAL;
				addTextField(chkPt, tabPanel, gbc);
				chkPt.setText(System.getProperty("com.ibm.di.store.create.checkpoint.store"));
			gbc.gridy++;
				addLabel(new JLabel(LBL_CREATE_PROPERTY), tabPanel, gbc);
				gbc.fill = GridBagConstraints.HORIZONTAL;
				addTextField(propStore, tabPanel, gbc);
				propStore.setText(System.getProperty("com.ibm.di.store.create.property.store"));
			gbc.gridy++;
				addLabel(new JLabel(LBL_CREATE_SANDBOX), tabPanel, gbc);
				gbc.fill = GridBagConstraints.HORIZONTAL;
				addTextField(sbStore, tabPanel, gbc);
				sbStore.setText(System.getProperty("com.ibm.di.store.create.sandbox.store"));
			gbc.gridy++;

		tabPanel.setBorder(BorderFactory.createTitledBorder(TABLE_GRP));
		gbl.setConstraints(tabPanel, gbc);
		panel.add(tabPanel);
		
	} // createTablesPanel

	
	/**
	 * Would build a status label, a 5 by 64 text area to its right and a clear button on the next
	 * row, placing the whole group at gbc's final row in the given panel.
	 */
	private void createStatusPanel(JPanel panel, GridBagConstraints gbc) {
		GridBagLayout gbl = (GridBagLayout) panel.getLayout();
		JPanel statPanel = new JPanel(new GridBagLayout());
		GridBagLayout stGbl = (GridBagLayout) statPanel.getLayout();
		// Status area
		gbc.anchor  = GridBagConstraints.NORTHEAST;
		gbc.ipadx   = 20;
		gbc.ipady   = 10;
		gbc.gridx   = 0;
		lblStat 	= new JLabel(LBL_STATUS);
		addLabel(lblStat, statPanel, gbc);
		gbc.gridx++;
		StatWnd = new JTextArea(ROWS, COLS);
		StatWnd.setBorder(BorderFactory.createEtchedBorder());
		gbl.setConstraints(StatWnd, gbc);
		statPanel.add(StatWnd);
		gbc.gridy++;
		// Clear button
		ClearStat = new JButton(BTN_CLEAR);
		gbc.ipadx = 10;
		gbc.ipady = 0;
		stGbl.setConstraints(ClearStat, gbc);
		statPanel.add(ClearStat);
		gbc.gridy++;
		gbl.setConstraints(statPanel, gbc);
		panel.add(statPanel);

	} 	// createStatusPanel

	/**
	 * Places the add, delete and set buttons in a centered flow row; anchor and weights are reset
	 * here because the table builder left fill and weight values in the shared gbc.
	 */
	private void createAddDelPanel(JPanel panel, GridBagConstraints gbc) {
		GridBagLayout gbl = (GridBagLayout) panel.getLayout();

		gbc.anchor  = GridBagConstraints.NORTHWEST;
		gbc.fill    = GridBagConstraints.NONE;
		gbc.ipadx   = 20;
		gbc.ipady   = 10;
		gbc.weightx 	  = 0.0;
		gbc.weighty	  = 0.0;
		

	JPanel tPanel = new JPanel(new FlowLayout());
		// ADD
		btnAdd = new JButton(BTN_ADD_SERVER);
		btnAdd.setActionCommand(CMD_ADDSRV);
		btnAdd.addActionListener(this);
		btnAdd.setToolTipText(TT_ADD_SRV);
		tPanel.add(btnAdd);
		// DEL Server
		btnDelete = new JButton(BTN_DELETE_SERVER);
		btnDelete.setActionCommand(CMD_DELSRV);
		btnDelete.addActionListener(this);
		btnDelete.setToolTipText(TT_DEL_SRV);
		tPanel.add(btnDelete);
		// Set button
		btnSet = new JButton(BTN_SET_PROP);
		btnSet.setActionCommand(CMD_SET);
		btnSet.addActionListener(this);
		btnSet.setToolTipText(TT_SET_PROP);
		tPanel.add(btnSet);
		gbl.setConstraints(tPanel, gbc);
		panel.add(tPanel);
	} // createAddDelPanel

		/**
		 * Reapplies the current look and feel to each server-group control, for example after the
		 * application's theme changes.
		 */
		public void updateSrvPanel() {
			// StartPanel
			chkSYSIBM.updateUI();
			HostName.updateUI();
			Port.updateUI();
			btnStart.updateUI();
			btnStop.updateUI();
			btnRestart.updateUI();
			Mode.updateUI();
		}

		/**
		 * JComponent.setEnabled does not cascade to child components, so each control and label is
		 * disabled one by one; the group panel is toggled as well and repainted.
		 */
		public void disableSrvPanel() {
			// StartPanel
			chkSYSIBM.setEnabled(false);
			HostName.setEnabled (false);
			Port.setEnabled(false);
			btnStart.setEnabled(false);
			btnStop.setEnabled (false);
			btnRestart.setEnabled (false );
			Mode.setEnabled (false);
			lblChkIBM.setEnabled (false); 
			lblHostname.setEnabled (false);
			lblPorts.setEnabled (false);
			lblMode.setEnabled(false);
			srvPanel.setEnabled(false);
			srvPanel.updateUI();
		}
		
		/**
		 * Mirror of disableSrvPanel over the same eleven components, kept in step so that both
		 * leave the group in a consistent state.
		 */
		public void enableSrvPanel() {
			chkSYSIBM.setEnabled(true);
			HostName.setEnabled (true);
			Port.setEnabled(true);
			btnStart.setEnabled(true);
			btnStop.setEnabled (true);
			btnRestart.setEnabled (true );
			Mode.setEnabled (true);
			lblChkIBM.setEnabled (true); 
			lblHostname.setEnabled (true);
			lblPorts.setEnabled (true);
			lblMode.setEnabled(true);
			srvPanel.setEnabled(true);
			srvPanel.updateUI();
		}
	
		/*
		 * GUI initialization
		 */
		public void initUI() {
			// Reads the fields after createConPropertiesPanel has filled them from system
			// properties, which is why createUI calls this last.
			userName = JDBCUser.getText();
			passWd = new String(JDBCPassword.getPassword());
			// Server controls apply only to the network driver; for any other driver they start
			// disabled until CMD_ENTER turns them on.
			if ( !StoreFactory.isCloudscapeNetworkDriver(System.getProperty("com.ibm.di.store.jdbc.driver")) ) {
				disableSrvPanel();
			}
					
					String userDir = "";
					try {
							// The local host's IP address is used as a host choice; if the lookup
							// fails it stays empty and is not added.
							userDir = java.net.InetAddress.getLocalHost().getHostAddress();
					} catch (Exception ex) { }
					
					if ( userDir == null ) userDir = "";
					
					String cSName = System.getProperty("com.ibm.di.store.hostname");
					// Adds the configured host first, unless it is blank or duplicates "localhost"
					// or the local address, so hosts never lists one of those twice; the
					// "localhost" check is case-sensitive.
					if ( cSName != null && cSName.trim().length() > 0 
							&& !cSName.trim().equals("localhost") && !cSName.trim().equals(userDir) ) {
							hosts.add( cSName );
					}
					
					// "localhost" is always offered, between the configured host and the local
					// address.
					hosts.add("localhost");

					if ( userDir != null && userDir.trim().length() > 0 ) hosts.add(userDir);
					
					// Loads the known server entries; on success dbVals is replaced by the
					// returned map, which getDatabases then reads.
					CSServersInfo csSrvInfo = new CSServersInfo() ;
					try {
							csSrvInfo.init();
							dbVals = csSrvInfo.getServerInfo(hosts, ports);
					}
					
					catch (Exception e) {
							// A failure is only logged, so dbVals stays empty and getDatabases
							// later leaves the database list empty.
							Util.logmsg(Resource.getMessage("MIADMIN.MULTIPLESTOREUI.EXCEPTION.IN.MULTIPLESTOREUIINITUI",
																							e.toString()));
					}
			
			}

			/**
			 * Refills the database list for a host and port, defaulting blank values to
			 * "localhost" and 1527. For "dbhost" and blank port it looks up "dbhost1527": a hit
			 * adds that Vector's names, a miss adds one empty entry, and an empty dbVals leaves
			 * the list empty.
			 */
			public void getDatabases(String host, String port) {
					
					if (host == null || host.equals(""))
							host = "localhost";
					
					if (port == null || port.equals(""))
							port = "1527";
					
					
					if (!dbs.isEmpty())
							dbs.clear();
					
					if ( dbVals.size() > 0 ) {
							if (dbVals.get(host.concat(port)) != null)
									dbs.addAll((Vector)dbVals.get(host.concat(port)));
							else
									dbs.addElement("");
					}
			}
			
	public void refreshPanel(){
}

	/*
	 * Util Functions
	 */
	protected void addLabel(JLabel label, JPanel panel, GridBagConstraints gbc) {
		// Always puts the label in column 0 and resets fill and weights, so every row starts fresh
		// whatever the previous row left in gbc.
		GridBagLayout gbl = (GridBagLayout) panel.getLayout();
		gbc.anchor  = GridBagConstraints.NORTHWEST;
		gbc.fill    = GridBagConstraints.NONE;
		gbc.gridx   = 0;
		gbc.ipadx   = 20;
		gbc.ipady   = 10;
		gbc.weightx 	  = 0.0;
		gbc.weighty	  = 0.0;
		gbl.setConstraints(label, gbc);
		panel.add(label);
	} // addLabel

	/**
	 * Places the field one column right of the preceding label and stretches it across its cell,
	 * with no vertical padding.
	 */
	protected void addTextField(JTextField field, JPanel panel, GridBagConstraints gbc) {
		GridBagLayout gbl = (GridBagLayout) panel.getLayout();
		gbc.anchor  = GridBagConstraints.NORTHWEST;
		gbc.gridx++;
		gbc.ipadx   = 20;
		gbc.ipady   = 0;
		gbc.fill    = GridBagConstraints.HORIZONTAL;
		gbl.setConstraints(field, gbc);
		panel.add(field);
	} // addTextField

	
	/**
	 * Same placement as addTextField but with horizontal padding of 10 instead of 20.
	 */
	protected void addPasswdField(JPasswordField field, JPanel panel, GridBagConstraints gbc){
		GridBagLayout gbl = (GridBagLayout) panel.getLayout();
        gbc.anchor  = GridBagConstraints.NORTHWEST;
		gbc.gridx++;
		gbc.ipadx   = 10;
		gbc.ipady   = 0;
		gbc.fill    = GridBagConstraints.HORIZONTAL;
		gbl.setConstraints(field, gbc);
		panel.add(field);
	} 
	/**
	 * Places the combo box one column right of the preceding label; flag true makes it editable so
	 * free text can be typed in.
	 */
	protected void addDropDown(JComboBox comboBox, JPanel panel, GridBagConstraints gbc, boolean flag ) {
		GridBagLayout gbl = (GridBagLayout) panel.getLayout();
        gbc.anchor  = GridBagConstraints.NORTHWEST;
		gbc.gridx++;
		gbc.ipadx   = 10;
		gbc.ipady   = 0;
		gbc.fill    = GridBagConstraints.HORIZONTAL;
		gbl.setConstraints(comboBox, gbc);
		if(flag == true)
			comboBox.setEditable(true);
		// A fixed 50-character prototype sets the preferred width, so the box width does not
		// depend on the items it holds.
		comboBox.setPrototypeDisplayValue(new String("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX"));
		panel.add(comboBox);
	} // addDropDown
	/**
	 * Sets no fill or weight, so the check box inherits whatever values gbc holds from the
	 * previous helper.
	 */
	protected void addCheckBox(JCheckBox checkBox, JPanel panel, GridBagConstraints gbc) {
		GridBagLayout gbl = (GridBagLayout) panel.getLayout();
        gbc.anchor  = GridBagConstraints.NORTHWEST;
		gbc.gridx++;
		gbc.ipadx   = 10;
		gbc.ipady   = 0;
		gbl.setConstraints(checkBox, gbc);
		panel.add(checkBox);
	}// addCheckBox
	
	// create the toolbar for the TitledPanelUI
	public void addTitledPanelBar(JPanel paneButtons) {
		// The toolbar's help entry arrives in actionPerformed as the "general.help" command.
		paneButtons.add(Util.createToolBar(this, "MultipleStoreUI.toolbar"));
	} // addTitledPanelBar

	/**
	 * Tests each command with separate if statements rather than else-if, so CMD_RESTART runs the
	 * stop block and then the start block, while CMD_STOP returns from inside its block.
	 */
	public void actionPerformed(ActionEvent evt) {
	String cmd = evt.getActionCommand();
	// 1527 is the port used whenever the port box is empty or null.
	int port = 1527; //default Port value

	// Help returns at once so no other branch runs.
	if (cmd.equals("general.help")) {
		Util.showHelp("MANAGESYSSTORE");
		return;
	}
	if( cmd.equals(CMD_HOST) || cmd.equals(CMD_PORT) ){
		getDatabases((String)HostName.getSelectedItem(), (String) Port.getSelectedItem());
	}


	// A blank host means "localhost"; a port that getInt cannot parse comes back as -1 and is
	// rejected before anything is shut down.
	if ( cmd.equals(CMD_STOP) || cmd.equals(CMD_RESTART) ) {
		String selectedHost  = (String) HostName.getSelectedItem();
		if ( selectedHost == null || selectedHost.trim().equals("") ) selectedHost = "localhost";
		port = 1527;
				if ( Port.getSelectedItem() == null || Port.getSelectedItem().equals("") ) {
				}
				else port = getInt((String) Port.getSelectedItem());

		if ( port < 0 ) {
			Util.messageError(Resource.getString("INVALID.PORT"));
			return;
		}
		// The prompt names the port; declining cancels the stop, and for a restart the start step
		// as well.
		if ( !Util.ask(Resource.getMessage(cmd.equals(CMD_STOP) ? "STOP.SERVER.PROMPT" : "RESTART.SERVER.PROMPT", new Integer(port).toString())) ) return;
		try {
			// If shutdown throws during a restart, the error is shown and execution still falls
			// through to the start block below.
			new NetworkServerControl(InetAddress.getByName(selectedHost), port).shutdown();

			if ( cmd.equals(CMD_STOP) ) {
				// After a stop, a failed ping counts as success because the server no longer
				// answers.
				if (!pingCloudscapeServer(selectedHost, port))
					Util.messageInfo(Resource.getString("STOP.OP.SUCCESS"));
				else
					Util.messageError(Resource.getString("STOP.OP.FAILED"));
				return;
			} else {
				// restart: wait before starting the server again
				Thread.sleep(1000);
			}
		} catch ( Exception ex ) {Util.messageError(Resource.getString("STOP.OP.FAILED"), ex);}
	}

	// Start, or the second half of restart: parses the port the same way as the stop block, starts
	// the server through StoreFactory with the check box value, then pings to report ready or
	// failed.
	if ( cmd.equals(CMD_START) || cmd.equals(CMD_RESTART) ) {
		String selectedItem  = (String) HostName.getSelectedItem();
		if ( selectedItem == null || selectedItem.trim().equals("") ) selectedItem = "localhost";
		port = 1527;
		if ( Port.getSelectedItem() == null || Port.getSelectedItem().equals("") ) {
		}
		else port = getInt((String) Port.getSelectedItem());

		if ( port >= 0 ) {
				try {
						// Loads the driver class named by the driver property; a missing or empty
						// name is ignored and the start is still attempted.
						Class.forName(System.getProperty("com.ibm.di.store.jdbc.driver") );
				} catch (Exception e) {
				}
				try {
						StoreFactory.startCloudscapeServer(selectedItem, new String(""+port), chkSYSIBM.isSelected());
						if ( pingCloudscapeServer(selectedItem, port) ) Util.messageInfo(Resource.getMessage("SERVER.READY",
																				new Integer(port).toString()));
						else {
								Util.messageError(Resource.getMessage( cmd.equals(CMD_START) ? "START.OP.FAILED" : "RESTART.OP.FAILED",
																			new Integer(port).toString()));
						}
				} catch ( Exception ex ) {
						Util.messageError(Resource.getMessage( cmd.equals(CMD_START) ? "START.OP.FAILED" : "RESTART.OP.FAILED",
																new Integer(port).toString()), ex);
						Util.logmsg(Resource.getMessage("MIADMIN.MULTIPLESTOREUI.ERROR.IN.START.SRV.OPERATION",
                                                                                ex.toString()));
				}
		}
		else Util.messageError(Resource.getString("INVALID.PORT"));
	}
	// A selection of exactly "" opens the system database. Otherwise a name beginning "jdbc:" is
	// used as the full URL, and any other name is joined to the prefix field, or to the prefix
	// property when that field is empty: prefix "jdbc:derby:" and "store" give "jdbc:derby:store".
	// Each opened store gets its own new tab, selected at once.
	if ( cmd.equals(CMD_OPENDB) ) {
		if ( DBList.getSelectedItem() != null && DBList.getSelectedItem().equals("") ) {
				StoreUI storeUI = new StoreUI(StoreFactory.getSystemDatabase());
				storeUI.createUI();
				Util.addTabButton(tabs, "miadmin.menu.SystemStore.StoreUI", storeUI );
			tabs.setSelectedIndex( tabs.getTabCount() - 1 );
				tabs.setToolTipTextAt(tabs.getTabCount() - 1, StoreFactory.getSystemDatabase());
		}
		else {
			String dbstr = (String) DBList.getSelectedItem();
				String urlPrefix = this.JDBCPrefix.getText(); 
				// A null selection also falls back to the configured database property before the
				// URL is built.
				if (urlPrefix == null || urlPrefix.length() == 0)        
						urlPrefix = System.getProperty("com.ibm.di.store.jdbc.urlprefix");     

				if(dbstr == null || dbstr.equals(""))
					dbstr = System.getProperty("com.ibm.di.store.database");

				StoreUI storeUI;
				if ( dbstr.startsWith("jdbc:") ) storeUI = new StoreUI(dbstr.trim());
				else storeUI = new StoreUI(urlPrefix.trim() + dbstr.trim());

				storeUI.createUI();
				Util.addTabButton(tabs, "miadmin.menu.SystemStore.StoreUI", storeUI);
				tabs.setSelectedIndex(tabs.getTabCount() - 1);
				tabs.setToolTipTextAt(tabs.getTabCount() - 1, (urlPrefix + dbstr));
		}
	}
	// Records the selected host, port and database through CSServersInfo; a failure is only
	// logged, with no dialog shown.
	if ( cmd.equals(CMD_ADDSRV)){

		CSServersInfo csSrvInfo = new CSServersInfo() ;
		try {
			csSrvInfo.init();
			csSrvInfo.addNode( (String) HostName.getSelectedItem(), (String) Port.getSelectedItem(), (String) DBList.getSelectedItem());
				Util.messageInfo(Resource.getString("ADD.SRV.STAT"));
		}

		catch (Exception e) {  
			Util.logmsg(Resource.getMessage("MIADMIN.MULTIPLESTOREUI.EXCEPTION.IN.MULTIPLESTOREUIADDSRV", e.toString()));
		}

	}
	// Asks for confirmation first, then removes the selected host, port and database entry;
	// failures are only logged.
	if ( cmd.equals(CMD_DELSRV)) {
		if(Util.ask(Resource.getString("DEL.SRV.PROMPT"))){
		CSServersInfo csSrvInfo = new CSServersInfo() ;
		try {
			csSrvInfo.init();
			csSrvInfo.delNode( (String) HostName.getSelectedItem(), (String) Port.getSelectedItem(), (String) DBList.getSelectedItem());
			Util.messageInfo(Resource.getString("DEL.SRV.STAT"));
		}
		catch (Exception e) {  
			Util.logmsg(Resource.getMessage("MIADMIN.MULTIPLESTOREUI.EXCEPTION.IN.MULTIPLESTOREUIDELSRV", e.toString()));
		}
		}

	}
	// Writes only this JVM's system properties, which later code in the same process reads. The
	// automatic start mode is stored as the keyword "automatic"; manual as its drop-down label.
	if ( cmd.equals(CMD_SET) ) {
			System.setProperty("com.ibm.di.store.create.delta.systable", this.deltaSystable.getText().trim());
			System.setProperty("com.ibm.di.store.create.delta.store", this.deltaStore.getText().trim());
			System.setProperty("com.ibm.di.store.create.checkpoint.store", this.chkPt.getText().trim());
			System.setProperty("com.ibm.di.store.create.sandbox.store", this.sbStore.getText().trim());
			System.setProperty("com.ibm.di.store.create.property.store", this.propStore.getText().trim());
			System.setProperty("com.ibm.di.store.start.mode",
					Resource.getString("START.MODE.AUTO").equals(this.Mode.getSelectedItem()) ? "automatic" : this.Mode.getSelectedItem().toString());
	}

	// Re-evaluates the typed driver name, so the server group is enabled only for the network
	// driver.
	if ( cmd.equals(CMD_ENTER) ) {
		if ( StoreFactory.isCloudscapeNetworkDriver(JDBCDriver.getText()) ) enableSrvPanel();
		else disableSrvPanel();
	}


} // actionPerformed

	/**
	 * Returns -1 for text that is not an integer, and callers treat any negative value as an
	 * invalid port; "1527" gives 1527, "abc" gives -1 and a log entry.
	 */
	private int getInt(String str) {
		int retVal = -1;
		try {
			retVal = Integer.parseInt(str);
		} catch (NumberFormatException nfe) {
			Util.logmsg(Resource.getMessage("MIADMIN.MULTIPLESTOREUI.NUMBER.FORMAT.EXCEPTION", nfe.toString()));
		}
		return retVal;
	}

	/**
	 * Adds only when absent, keeping the database list free of duplicates.
	 */
	private void addElement(String str, Vector vec) {
		if(!vec.contains(str)) vec.addElement(str);
	}
	    /**
	     * Ends the whole JVM, not just the frame, so it suits only the standalone launcher in
	     * main.
	     */
	    public static void doClose() {
        System.exit(0);
    }


	/**
	 * Returns false at once for a null address; otherwise waits 2 seconds so a just started or
	 * stopped server can settle, then pings three times.
	 */
	public static boolean pingCloudscapeServer(String serverAddress, int port) {
		if ( serverAddress == null ) return false;
		try{	
				Thread.sleep(2000); //Just to delay the ping attempts
			}catch (Exception e){} 
	boolean stat = false;
		// Each attempt overwrites stat, so the returned value is that of the third ping alone.
		for(int i=0; i<3; i++){
				try {
						new NetworkServerControl(InetAddress.getByName(serverAddress), port).ping();
						stat = true;
				} catch ( Exception ex ) {
						stat = false;
				}
		}
		return stat;
	}

} // MultipleStoreUI
