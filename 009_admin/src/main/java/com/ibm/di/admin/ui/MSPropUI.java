/*
 * Builds a Swing panel for viewing and changing the settings of a Derby network server, and for
 * starting, stopping, restarting, pinging and querying it. The layout methods place every row
 * through one shared GridBagConstraints, and building the network-properties group also calls
 * initUI. initUI fills the host list and reads the server's current properties into the fields.
 * Each button sends an action command to actionPerformed, which reads the host and port combos and
 * opens a new NetworkServerControl for that address. Several actions then read the Derby log file
 * back with StreamtoString to show its text to the user.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.store.StoreFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.apache.derby.drda.NetworkServerControl;

/*
 * Configuration class for set system properties of Multiple Store Metadata
 */
public class MSPropUI extends BaseUI  implements ActionListener {

   
   	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. \n" +
                                        "(c) Copyright Example Corp. 2003, 2006" +
                                        "     All Rights Reserved. \n" +
                                        "US Government Users Restricted Rights - Use, duplication or \n" +
                                        "disclosure restricted by GSA ADP Schedule Contract " +
                                        "with Example Corp.\n";
   	
				  
	private JPanel MainPanel;
	/**
	 * Backing vectors for the host and port combo boxes; initUI adds entries to hosts, and nothing
	 * shown adds to ports.
	 */
	private Vector hosts = new Vector();
	private Vector ports = new Vector();
	private Vector log = new Vector();
	private JCheckBox chkBootDB=new JCheckBox();
	private JCheckBox chkTraceAll=new JCheckBox();
	private JCheckBox chkVarCharClob=new JCheckBox();
	private JCheckBox chkBitVarBlob=new JCheckBox();
	/**
	 * Both combos are editable, so a typed host or port comes back from getSelectedItem as a
	 * String; the actions cast it that way.
	 */
	private JComboBox HostName = new JComboBox(hosts);
	private JComboBox Port = new JComboBox(ports);
	private JCheckBox LogCon = new JCheckBox();
	
	private JButton TestCon,Start,Stop,Restart,Sysinfo,Save,Close,Help,Set;
	private JTextArea StatWnd;
	private JLabel lblStat;
	private JButton ClearStat;
	private static final int TEXT_FIELD_LENGTH = 57;
	private JTextField SysDir = new JTextField(TEXT_FIELD_LENGTH);
	private JTextField MaxThrds = new JTextField(TEXT_FIELD_LENGTH);
	private JTextField TimeSlice = new JTextField(TEXT_FIELD_LENGTH);
	private JTextField TraceDir = new JTextField(TEXT_FIELD_LENGTH);
	/**
	 * Target of getCurrentProperties in the set-properties action; initUI reads into its own local
	 * Properties and leaves this field alone.
	 */
	private Properties info = new Properties();
	private int ROWS = 5;
	private int COLS = 64;
	private String LBL_CHKBOOTDB = Resource.getString("LBL.CHKBOOTDB"),
					  LBL_HOST_NAME = Resource.getString("LBL.HOST.NAME"),
					  LBL_PORT_NO = Resource.getString("LBL.PORT.NO"), 
					  BTN_START_SERVER = Resource.getString("BTN.START.SERVER"),
					  BTN_STOP_SERVER = Resource.getString("BTN.STOP.SERVER"),
					  BTN_RESTART_SERVER = Resource.getString("BTN.RESTART.SERVER"),
					  LBL_SYS_DIR = Resource.getString("LBL.SYS.DIR"),
					  LBL_LOG_CONN = Resource.getString("LBL.LOG.CONN"),
					  LBL_MAX_THRDS = Resource.getString("LBL.MAX.THRDS"), 
					  LBL_TIME_SLICE = Resource.getString("LBL.TIME.SLICE"),
					  LBL_TRACEALL = Resource.getString("LBL.TRACEALL"),
					  LBL_TRACEDIR = Resource.getString("LBL.TRACEDIR"),
					  BTN_TESTCON = Resource.getString("LBL.TESTDB"), 
					  LBL_STATUS = Resource.getString("LBL.STATUS"),
					  BTN_CLEAR = Resource.getString("LBL.CLEAR"),
					  BTN_SYSINFO = Resource.getString("BTN.SYSINFO"),
					  LBL_VARCHARCLOB = Resource.getString("LBL.VARCHARCLOB"), 
					  LBL_BITVARBLOB = Resource.getString("LBL.BITVARBLOB"),
					  BTN_SAVE = Resource.getString("LBL.SAVE"),
					  BTN_CLOSE = Resource.getString("LBL.CLOSE"),
					  BTN_HELP = Resource.getString("LBL.HELP"),
					  BTN_SET_PROP = Resource.getString("BTN.SET.PROP"),
					  SRV_GRP = Resource.getString("SRV.GRP"),
					  NET_GRP = Resource.getString("NET.GRP");
	private String CMD_START = "cmd_start";
	private String CMD_STOP = "cmd_stop";
	private String CMD_RESTART = "cmd_restart";
	private String CMD_TESTCON = "cmd_testcon";
	private String CMD_SET = "cmd_setprop";
	private String CMD_SYSINFO = "cmd_sysinfo";
	private String TT_START_SRV = Resource.getString("TT.START.SRV"),
				   TT_STOP_SRV = Resource.getString("TT.STOP.SRV"),
				   TT_RESTART_SRV = Resource.getString("TT.RESTART.SRV"),
				   TT_TEST_CON = Resource.getString("TT.TEST.CON"),
				   TT_SET_PROP = Resource.getString("TT.SET.PROP"),
				   TT_SYS_INFO = Resource.getString("TT.SYS.INFO");
	/**
	 * Log file read back by StreamtoString after test, stop and set actions, so messages can show
	 * what the server wrote.
	 */
	private String logFile = System.getProperty("IDILoader.jars")+"/db2j.log"; 
	
    /**
     * Install root for the restart command line, taken from the same system property with its
     * first character dropped.
     */
    private String cp = System.getProperty("IDILoader.jars").substring( 1 );
    private String jvmDir = System.getProperty("com.ibm.di.jvmdir");
	/**
	 * Replaced with a new control object by each action that talks to the server, built from the
	 * host and port chosen at that moment.
	 */
	NetworkServerControl mySrv;
    /**
     * Standalone entry point: shows the panel in its own 600x700 frame at (100,100).
     */
    public static void main( String[] args) throws Exception
    {
        JFrame fr = new JFrame("MSPropUI");
        // Closing the window does nothing by default; the listener below calls doClose, which ends
        // the JVM.
        fr.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE); 
        fr.addWindowListener(new WindowAdapter() 
        {
           public void windowClosing(WindowEvent e)
           {
               doClose();
           }
            
        });
        
        fr.setBounds(new Rectangle(100, 100, 600, 700));

        // Must be set before createUI, because initUI reads derby.system.home to fill the system
        // directory field and the default trace directory.
        System.getProperties().put("derby.system.home",System.getProperty("IDILoader.jars"));
        MSPropUI mainWnd = new MSPropUI();
        mainWnd.createUI();
        fr.getContentPane().add(mainWnd);
        fr.setVisible(true);
    }
   

    /**
     * Builds the whole form and, through createNetPropPanel, runs initUI, so it must run before
     * any button is used.
     */
    public void createUI()
    {
        setLayout(new BorderLayout());
        add(BorderLayout.NORTH, createPanel());
    }

    /**
     * One GridBagConstraints object is passed down and changed by every helper, so each row's cell
     * depends on the calls before it. Traced through, the server group is placed at gridx 1 and
     * gridy 2, the property group at gridx 1 and gridy 10, and the set button at gridx 1 and gridy
     * 11. The groups still stack top to bottom because those row numbers increase.
     */
    private JComponent createPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());    
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        createSrvPanel(panel, c);
        c.gridy++;
        createNetPropPanel(panel, c);
	    c.gridy++;
	    createSetPanel(panel, c);
        return panel;
    }
    

    /**
     * Lays out the host row with its test button, then the port row, then the start, stop and
     * restart row, inside a titled group.
     */
    private void createSrvPanel(JPanel topPanel, GridBagConstraints c)
    {
        GridBagLayout topGbl = (GridBagLayout) topPanel.getLayout();
        c.anchor = GridBagConstraints.NORTHEAST;
        c.ipadx = 20;
        c.ipady = 10;
        c.fill = GridBagConstraints.HORIZONTAL;
        
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints pc = new GridBagConstraints();
        GridBagLayout pgbLayout = (GridBagLayout) panel.getLayout();


        addLabel(new JLabel(LBL_HOST_NAME),panel,c);
        addDropDown(HostName,panel,c,true);
        // addDropDown has left gridx at 1, so the test button goes into column 2 of the host row.
        c.gridx++;
        TestCon = new JButton(BTN_TESTCON);
		TestCon.setActionCommand(CMD_TESTCON);
		TestCon.addActionListener(this);
		TestCon.setToolTipText(TT_TEST_CON);
		pgbLayout.setConstraints(TestCon,c);
		panel.add(TestCon);
			        
		c.gridy++;

        addLabel(new JLabel(LBL_PORT_NO),panel,c);
        addDropDown(Port,panel,c,true);
        c.gridy++;

        // Placed with whatever cell c now holds: gridx 1 from the port combo and gridy 2.
        createStartPanel(panel, c);
        
        panel.setBorder(BorderFactory.createTitledBorder(SRV_GRP));
        
        // c still holds the inner panel's last cell, so the group's position in topPanel comes
        // from the rows added above.
        topGbl.setConstraints(panel, c);
        topPanel.add(panel);
    }
    
    
    /**
     * Puts the three server-control buttons side by side, left-aligned, in one cell of the server
     * group.
     */
    private void createStartPanel(JPanel topPanel, GridBagConstraints c)
    {
        GridBagLayout topGbl = (GridBagLayout) topPanel.getLayout();
        
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        
		Start = new JButton(BTN_START_SERVER);
		Start.setActionCommand(CMD_START);
		Start.addActionListener(this);
		Start.setToolTipText(TT_START_SRV);
		panel.add(Start);
		
		Stop = new JButton(BTN_STOP_SERVER);
		Stop.setActionCommand(CMD_STOP);
		Stop.addActionListener(this);
		Stop.setToolTipText(TT_STOP_SRV);
		panel.add(Stop);
		
		Restart = new JButton(BTN_RESTART_SERVER);
		Restart.setActionCommand(CMD_RESTART);
		Restart.addActionListener(this);
		Restart.setToolTipText(TT_RESTART_SRV);
		panel.add(Restart);

        
        topGbl.setConstraints(panel, c);
        topPanel.add(panel);
    }
    
    /**
     * Adds six label and value rows: system directory, log connections, max threads, time slice,
     * trace all and trace directory. A sysinfo button follows, then initUI fills the values.
     */
    private void createNetPropPanel(JPanel topPanel, GridBagConstraints c)
    {
        GridBagLayout topGbl = (GridBagLayout) topPanel.getLayout();
               
        JPanel panel = new JPanel( new GridBagLayout() );
        GridBagConstraints pc = new GridBagConstraints();
        GridBagLayout pgbLayout = (GridBagLayout) panel.getLayout();
        
        
        c.anchor = GridBagConstraints.NORTHEAST;
        c.ipadx = 20;
        c.ipady = 10;
       
        addLabel(new JLabel(LBL_SYS_DIR),panel,c);
        addTextField(SysDir,panel,c);
	    	    
        c.gridy++;
        
		addLabel(new JLabel(LBL_LOG_CONN),panel,c);
		addCheckBox(LogCon,panel,c);
		  
        c.gridy++;
		addLabel(new JLabel(LBL_MAX_THRDS),panel,c);
		addTextField(MaxThrds,panel,c);
        
		c.gridy++;
		addLabel(new JLabel(LBL_TIME_SLICE),panel,c);
		addTextField(TimeSlice,panel,c);
        
		c.gridy++;
		addLabel(new JLabel(LBL_TRACEALL),panel,c);
		addCheckBox(chkTraceAll,panel,c);
        
		c.gridy++;
		addLabel(new JLabel(LBL_TRACEDIR),panel,c);
		addTextField(TraceDir,panel,c);
        

	    c.gridy++;
		Sysinfo = new JButton(BTN_SYSINFO);
		Sysinfo.setActionCommand(CMD_SYSINFO);
		Sysinfo.addActionListener(this);
		Sysinfo.setToolTipText(TT_SYS_INFO);

	    /*
	     * Making the button look a bit smaller
	     */
		c.ipadx = 10;
		c.ipady = 0;
		c.fill = GridBagConstraints.NONE;
		pgbLayout.setConstraints(Sysinfo,c);
        panel.add(Sysinfo);
		c.gridy++;

	    panel.setBorder(BorderFactory.createTitledBorder(NET_GRP));
        /*
         * returning field fill back to HORIZONTAL
         */
        c.fill = GridBagConstraints.HORIZONTAL;
        
        /*
         * putting the panel into topPanel
         */
        topGbl.setConstraints(panel, c);
        topPanel.add(panel);
        // Runs initUI here, once the fields it fills exist; createSetPanel afterwards only adds a
        // button.
        initUI();
    }
    
    /**
     * Adds the button that applies the edited properties to the running server.
     */
    private void createSetPanel(JPanel topPanel, GridBagConstraints c)
    {
        GridBagLayout topGbl = (GridBagLayout) topPanel.getLayout();
        
        
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.ipadx = 20;
        c.ipady = 10;
        c.weightx = 0;
        c.weighty = 0;
        
        JPanel panel = new JPanel(new FlowLayout());
        
        Set = new JButton(BTN_SET_PROP);
		Set.setActionCommand(CMD_SET);
		Set.addActionListener(this);
		Set.setToolTipText(TT_SET_PROP);
		panel.add(Set);
	    
	    topGbl.setConstraints(panel, c);
        topPanel.add(panel);
        
    }
    

    /**
     * Starts a new row: forces gridx to 0 and clears weights and fill, so a label never stretches
     * whatever the previous call left in c.
     */
    protected void addLabel(JLabel label,JPanel mainPanel,GridBagConstraints c)
    {
        GridBagLayout mainGbl = (GridBagLayout) mainPanel.getLayout();
        
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.ipadx = 20;
        c.ipady = 10;
        c.weightx = 0;
        c.weighty = 0;
        mainGbl.setConstraints(label,c);
        mainPanel.add(label);        
    }

    /**
     * Moves one column right of the label and takes all spare width through weightx 1 and
     * horizontal fill.
     */
    protected void addTextField(JTextField tf,JPanel mainPanel,GridBagConstraints c)
    {
        GridBagLayout mainGbl = (GridBagLayout) mainPanel.getLayout();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx++;
        c.ipadx = 10;
        c.ipady = 0;
       
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        mainGbl.setConstraints(tf,c);
        mainPanel.add(tf);
    }

    /**
     * Unlike addTextField it does not set weightx, so the combo keeps the 0 that addLabel just
     * set.
     */
    protected void addDropDown(JComboBox dropDown,JPanel mainPanel,GridBagConstraints c,boolean bEditable)
    {
        GridBagLayout mainGbl = (GridBagLayout) mainPanel.getLayout();

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx++;
        c.ipadx = 10;
        c.ipady = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        mainGbl.setConstraints(dropDown,c);
              
        if (bEditable) dropDown.setEditable(true);
        
        // The 47-character prototype fixes the combo's preferred width, whatever the list holds.
        dropDown.setPrototypeDisplayValue(new String("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX"));
        mainPanel.add(dropDown);
    }
    
    /**
     * Leaves fill and weights as the preceding addLabel set them, so the box is not stretched.
     */
    protected void addCheckBox(JCheckBox cbox,JPanel mainPanel,GridBagConstraints c)
    {
        GridBagLayout mainGbl = (GridBagLayout) mainPanel.getLayout();

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx++;
        c.ipadx = 0;
        c.ipady = 0;
        mainGbl.setConstraints(cbox,c);
        mainPanel.add(cbox);
    }
        
    
	/**
	 * Loads the host list, then asks the server at the chosen host and port for its current
	 * properties and copies them into the form. If the server cannot be reached, a message is
	 * logged and every field falls back to its default.
	 */
	public void initUI()
	{
			
		Properties info = new Properties();
		String hostName="";
		try
		{
			// Any lookup failure leaves an empty address, and then only localhost is listed.
			hostName = InetAddress.getLocalHost().getHostAddress();
		}
		catch(Exception e){hostName="";}
		
		if (hostName==null) hostName="";
		String home=System.getProperty("com.ibm.di.store.hostname");
		if (home!=null)
		{	
			// The configured store host is listed first, but only if it is non-blank and not
			// already "localhost" or the local address. For example, a configured "localhost"
			// gives the list localhost, then the local address.
			if ((home.trim().length()>0) && (!home.trim().equals("localhost")) &&
				!home.trim().equals(hostName)) this.hosts.add(home);
		}
		hosts.add("localhost");
		if ((hostName!=null)&&(hostName.trim().length()>0))
		this.hosts.add(hostName);
		
		// No port is selected at startup, so the port comes from com.ibm.di.store.port. If that is
		// missing or not a number, Integer.parseInt throws NumberFormatException and getInt
		// returns -1.
		int port = 0;
		if (Port.getSelectedItem()!=null)
		 port =  getInt((String)this.Port.getSelectedItem());
		else 
		  port = 
		    	 getInt(System.getProperty("com.ibm.di.store.port"));
		String hn = (String)this.HostName.getSelectedItem();
		if ((hn==null)||(hn.equals(""))||(hn.length()==0)) hn = "localhost";
		
		try{
					mySrv = new NetworkServerControl(InetAddress.getByName(hn),port);
					info = mySrv.getCurrentProperties();
		}
		catch(Exception e)
		{
			Util.logmsg(Resource.getMessage("MIADMIN.MSPROPUI.ERROR.GETTING.CURRENT.SERVER.PROPS",e.toString()));
		}  

		if (System.getProperty("derby.system.home")!=null)
		this.SysDir.setText(System.getProperty("derby.system.home")); 

		// Properties the server did not report get defaults: both check boxes cleared, max threads
		// and time slice "0", and the trace directory set to derby.system.home.
		if ((info.getProperty("derby.drda.logConnections")!=null ) &&
			(info.getProperty("derby.drda.logConnections").equalsIgnoreCase("true")))LogCon.setSelected(true);
		else LogCon.setSelected(false);

		 if (info.getProperty("derby.drda.maxThreads")!=null)
		this.MaxThrds.setText(info.getProperty("derby.drda.maxThreads"));
		else this.MaxThrds.setText("0");
		 
		 if ((info.getProperty("derby.drda.traceAll")!=null ) &&
		 (info.getProperty("derby.drda.traceAll").equalsIgnoreCase("true")))chkTraceAll.setSelected(true);
		 else chkTraceAll.setSelected(false);
		
		 if (info.getProperty("derby.drda.timeSlice")!=null)
		 this.TimeSlice.setText(info.getProperty("derby.drda.timeSlice"));
		 else this.TimeSlice.setText("0");
		 
		 if (info.getProperty("derby.drda.traceDirectory")!=null)
		 this.TraceDir.setText(info.getProperty("derby.drda.traceDirectory"));
		 else this.TraceDir.setText(System.getProperty("derby.system.home"));
		 
		}
		
	
	/**
	 * Adds the toolbar built by Util.createToolBar for the "MSPropUI.toolbar" key, with this panel
	 * as its listener.
	 */
	public void addTitledPanelBar(JPanel pan1)
	{
		pan1.add(Util.createToolBar(this,"MSPropUI.toolbar"));
	}
	
	
   /**
	*	Handles the actions of the Multiple Store Settings window
	*	@param    evt	the action to perform
	*/
	public void actionPerformed (ActionEvent evt) {
			
		// The command tests below are separate ifs, not else-ifs; each command string matches at
		// most one of them, so only one branch runs.
		String command =evt.getActionCommand();
		
		if (command.equals("general.help"))
	    {
			Util.showHelp("NETSERVERS");
			return;
		}
	
	 /**
	  * To Test the Connection to the network Server
	  * 
	  */
		if (command.equals(CMD_TESTCON))	
		{
			String hn = (String)this.HostName.getSelectedItem();
			if ((hn==null)||(hn.equals("")))hn = "localhost";
			int port=0;
			
			// A blank port means Derby's usual 1527. A non-numeric port gives -1 from getInt, as
			// does a negative one such as "-5", and both end at INVALID.PORT.
			if ((this.Port.getSelectedItem()==null)||(this.Port.getSelectedItem().equals("")))	
				port = 1527;
			else
				 port =  getInt((String)this.Port.getSelectedItem());
			 if (port >= 0)
			 {
			 
			try{
				mySrv = new NetworkServerControl(InetAddress.getByName(hn),port);
				mySrv.ping();
				// Read before the message; this branch discards the returned text.
				StreamtoString(logFile);
				Util.messageInfo(Resource.getMessage("TEST.CON.SUCCESS",new Object[] {hn, (new Integer(port)).toString()}));
		    }
		   catch(Exception e)
		   {
				StreamtoString(logFile);
				Util.messageInfo(Resource.getMessage("TEST.CON.FAILURE",new Object[] {hn, (new Integer(port)).toString()}));
				Util.logmsg(Resource.getMessage("MIADMIN.MSPROPUI.ERROR.TEST.CONNECTION",e.toString()));
		   }
		}
		else 	Util.messageError(Resource.getString("INVALID.PORT"));
		}



	/**
	 * To start the Server
	 * 
	 */ 	 
	if (command.equals(CMD_START))	
	 {
	    String classpath = "";
	 	String quotedCp = "\"" + cp + "\"";
		// Built but never passed on; the start below gets only the host, the port text and a flag.
		classpath=quotedCp +"/jars/3rdparty/IBM/derbynet.jar;" + 
					quotedCp +"/jars/3rdparty/IBM/db2jcc.jar;" +
					quotedCp +"/jars/3rdparty/IBM/derbytools.jar;" +
					quotedCp +"/jars/3rdparty/IBM/derby.jar;";
						
	    String hn = (String)this.HostName.getSelectedItem();
		if ((hn==null)||(hn.equals(""))) hn = "localhost";
		int port=0;
		
		if ((this.Port.getSelectedItem()==null)||(this.Port.getSelectedItem().equals("")))	
				port = 1527;
				else{
				 port =  getInt((String)this.Port.getSelectedItem());
				}
		 if (port >= 0)
		 {
				try{
					String [] cloudscapeargs = {hn,""+port, System.getProperty("com.ibm.di.store.sysibm")};
					// The third argument is Boolean of the com.ibm.di.store.sysibm property: only
					// "true", in any case, gives true, and a missing property gives false.
					StoreFactory.startCloudscapeServer(cloudscapeargs[0],cloudscapeargs[1],new Boolean(cloudscapeargs[2]));  
				    // Success is judged by a ping after the start call returns, so a start call
				    // that throws nothing can still report failure.
				    if (MultipleStoreUI.pingCloudscapeServer(cloudscapeargs[0],port)) 
				    	{Util.messageInfo(Resource.getMessage("TEST.CON.SUCCESS",new Object[] {hn, (new Integer(port)).toString()}));}
				    else 
				      {
				      	Util.messageError(Resource.getMessage("START.OP.FAILED",(new Integer(port)).toString()));
				       	Util.messageInfo(Resource.getMessage("TEST.CON.FAILURE",new Object[] {hn, (new Integer(port)).toString()}));
				       }
			    	}
			   catch(Exception e)
			    {
      				Util.messageError(Resource.getMessage("START.OP.FAILED",(new Integer(port)).toString()));
       				Util.logmsg(Resource.getMessage("MIADMIN.MSPROPUI.ERROR.IN.START.SRV.OPERATION",e.toString()));
     			   }
		   }
		else 	Util.messageError(Resource.getString("INVALID.PORT"));
	}



	/**
	 * To stop the Server
	 * 
	 */ 	 
	 if (command.equals(CMD_STOP))	
	 {
		String hn = (String)this.HostName.getSelectedItem();
		if ((hn==null)||(hn.equals(""))) hn = "localhost";
		int port=0;
			if ((this.Port.getSelectedItem()==null)||(this.Port.getSelectedItem().equals("")))	
				port = 1527;
				else{
					 port =  getInt((String)this.Port.getSelectedItem());
				}
         if (port >= 0)
		 {
				// Confirms with the user before shutting down; saying no leaves the action with no
				// further effect.
				if(!Util.ask(Resource.getMessage("STOP.SERVER.PROMPT",(new Integer(port)).toString())))						
		 			return;
					try{
						mySrv = new NetworkServerControl(InetAddress.getByName(hn),port);
						mySrv.shutdown();
						StreamtoString(logFile);
				    	// A ping that still answers after shutdown means the stop did not take, so
				    	// STOP.OP.FAILED is shown.
				    	if (!MultipleStoreUI.pingCloudscapeServer(hn,port)) Util.messageInfo(Resource.getString("STOP.OP.SUCCESS"));
				    	else
				    	{
				    		Util.messageInfo(Resource.getString("STOP.OP.FAILED"));
				    	}
			       		
			    	}
			   catch(Exception e)
			   {
			   	StreamtoString(logFile);
			   	Util.messageInfo(Resource.getString("STOP.OP.FAILED"));
       			Util.logmsg(Resource.getMessage("MIADMIN.MSPROPUI.ERROR.STOP.SERVER.1",e.toString()));
      		   }
		   }
		else 	Util.messageError(Resource.getString("INVALID.PORT"));
	}

   /**
	* To ReStart the  Server  
	* 
	*/ 	
	 if (command.equals(CMD_RESTART))	
	 {
	 	// The classpath is four jars, each prefixed by the quoted cp and separated by ';'. For a
	 	// cp of C:/x, the first entry is "C:/x"/jars/3rdparty/IBM/derbynet.jar;.
	 	String quotedCp = "\"" + cp + "\"";
		String classpath=quotedCp +"/jars/3rdparty/IBM/derbynet.jar;" + 
					quotedCp +"/jars/3rdparty/IBM/db2jcc.jar;" +
					quotedCp +"/jars/3rdparty/IBM/derbytools.jar;" +
					quotedCp +"/jars/3rdparty/IBM/derby.jar;";
        String command1 = "";
	
		String hn = (String)this.HostName.getSelectedItem();
		if ((hn==null)||(hn.equals(""))) hn = "localhost";
		int port=0;
		if ((this.Port.getSelectedItem()==null)||(this.Port.getSelectedItem().equals("")))	
				port = 1527;
				else{
					 port =  getInt((String)this.Port.getSelectedItem());
				}
		 if (port >= 0)
		 {
				if(!Util.ask(Resource.getMessage("RESTART.SERVER.PROMPT",(new Integer(port)).toString())))						
		 			return;
					try{
						mySrv = new NetworkServerControl(InetAddress.getByName(hn),port);
						// Shuts down the running server, waits one second, then starts a new
						// server as a separate java process under jvmDir.
						mySrv.shutdown();
						Thread.sleep(1000);
						Runtime rt = Runtime.getRuntime();
						command1 = "\"" + jvmDir + "/jre/bin/java" + "\""+ " -cp " + classpath 
							+ " org.apache.derby.drda.NetworkServerControl start " + "-h " + hn + " " + "-p " + (new Integer(port)).toString() + " " + "-ld";
	    				Process proc = rt.exec(command1);
	    				// Both output streams are read on background threads so the child process
	    				// cannot stall on full pipes while this one carries on.
	    				drain(proc.getInputStream());
	    				drain(proc.getErrorStream());
				    	if (MultipleStoreUI.pingCloudscapeServer(hn,port)) 
				    	Util.messageInfo(Resource.getMessage("SERVER.READY",(new Integer(port)).toString()));
				    	else
				    		Util.messageError(Resource.getMessage("RESTART.OP.FAILED",(new Integer(port)).toString()));
			       		
			    	}
			   catch(Exception e)
			   {
			   	Util.messageError(Resource.getMessage("RESTART.OP.FAILED",(new Integer(port)).toString()));
       			Util.logmsg(Resource.getMessage("MIADMIN.MSPROPUI.ERROR.STOP.SERVER.2",e.toString()));
      		   }
		   }
		else 	Util.messageError(Resource.getString("INVALID.PORT"));

	}
	
	
	 /**
	  * To get the system Information
	  *
	  */
	  if ( command.equals(CMD_SYSINFO))	
	  {
		String hn = (String)this.HostName.getSelectedItem();
		if ((hn==null)||(hn.equals(""))) hn = "localhost";
		int port=0;
			if ((this.Port.getSelectedItem()==null)||(this.Port.getSelectedItem().equals("")))	
				port = 1527;
				else{
					 port =  getInt((String)this.Port.getSelectedItem());
				}
		  if (port >= 0)
		  {
					 try{
					
							mySrv = new NetworkServerControl(InetAddress.getByName(hn),port);
				    		// getSysinfo asks the running server, so any failure to reach it is
				    		// reported as SERVER.NOT.RUNNING.
				    		Util.messageInfo(Resource.getMessage("MIADMIN.MSPROPUI.NETWORKSERVER.INFO",mySrv.getSysinfo()));
				    	}
				    catch(Exception e)
			   {
			   		Util.messageError(Resource.getString("SERVER.NOT.RUNNING"));
       				Util.logmsg(Resource.getMessage("MIADMIN.MSPROPUI.EXCEPTION.IN.SYSINFO.OPERATION",e.toString()));
      		   }
		
			}
		else 	Util.messageError(Resource.getString("INVALID.PORT"));
	}
	 /**
	  * To set System properties
	  *
	  */	
	if (command.equals(CMD_SET))	
	{
	
		int theStrToLog =0;
		int theMaxStrs = 0;
		int port=0;
		
		// Unlike the other actions, a blank port here falls back to com.ibm.di.store.port rather
		// than 1527.
		if ((this.Port.getSelectedItem()==null)||(this.Port.getSelectedItem().equals("")))	
			port =  getInt(System.getProperty("com.ibm.di.store.port"));
		else{
			 port =  getInt((String)this.Port.getSelectedItem());
			}
		String hn = (String)this.HostName.getSelectedItem();
		if ((hn==null)||(hn.equals("")))hn = "localhost";
		if (port>=0)
		{
		try{
				mySrv = new NetworkServerControl(InetAddress.getByName(hn),port);
			    info = mySrv.getCurrentProperties();
		    	Boolean lg = new Boolean(LogCon.isSelected());
		    	boolean timeSliceChanged=false, maxThreadsSet=false,logConnChanged=false, traceAllChanged=false,traceDirChanged=false;
			    
			    // Compares the server's current values with the form and calls a setter only for
			    // values that differ, ignoring case. A negative or non-numeric number shows
			    // INVALID.NUMBER and leaves that setting alone. If the server lacks one of these
			    // properties, getProperty returns null and the resulting exception ends the whole
			    // set in the catch below.
			    if (!info.getProperty("derby.drda.maxThreads").equalsIgnoreCase(this.MaxThrds.getText()))
			    {	
					if (getInt(this.MaxThrds.getText())>=0)
					{	
						mySrv.setMaxThreads(Integer.parseInt(this.MaxThrds.getText()));
						maxThreadsSet=true;
					}
					else Util.messageError(Resource.getString("INVALID.NUMBER"));
				}
				if (!info.getProperty("derby.drda.timeSlice").equalsIgnoreCase(this.TimeSlice.getText()))
				{
					int timeSlice = getInt(this.TimeSlice.getText());
					if (timeSlice>=0)
					{	
						 mySrv.setTimeSlice(timeSlice);
						 timeSliceChanged=true;
					}
					else Util.messageError(Resource.getString("INVALID.NUMBER"));
				 }
				 // Connection logging is sent every time, with no comparison against the current
				 // value.
				 mySrv.logConnections(this.LogCon.isSelected());
				 logConnChanged=true;
				
				 Boolean trAll =  new Boolean((this.chkTraceAll.isSelected()));
			
				 if (!info.getProperty("derby.drda.traceAll").equalsIgnoreCase(trAll.toString()))
				 {	
				 	mySrv.trace(this.chkTraceAll.isSelected());
				 	traceAllChanged=true;
				}
				if (!info.getProperty("derby.drda.traceDirectory").equalsIgnoreCase(this.TraceDir.getText().trim()))
			    {	
			    	mySrv.setTraceDirectory(this.TraceDir.getText().trim());
			    	traceDirChanged=true;
			    }
	    	String theData = StreamtoString(logFile);
						// Shows the log text up to and including its first period. For a log
						// reading "Trace turned on. Ok", the message gets "Trace turned on."; with
						// no period, indexOf gives -1 and the shown text is empty.
						Util.messageInfo(Resource.getMessage("MIADMIN.MSPROPUI.SYSTEM.INFO",theData.substring(0,theData.indexOf(".")+1)));				
			
			}
			catch(Exception e)
			{
			String theData = StreamtoString(logFile);
			// The error dialog shows the same first sentence of the log, or an empty string if the
			// log has no period.
			Util.messageError(theData.substring(0,theData.indexOf(".")+1));
				Util.logmsg(Resource.getMessage("MIADMIN.MSPROPUI.ERROR.SET.PROPERTIES.OPERATION",e.toString()));
      			
			}
		}
		else 	Util.messageError(Resource.getString("INVALID.PORT"));

		}
	}
	
	/**
	 * Parses text as an int and returns -1 when it is not a number, null included. Callers treat
	 * any negative result as invalid, so -1 doubles as the error value.
	 */
	private int getInt(String data)
  	{
		int ret = -1;
	 	try 
		{
			ret=Integer.parseInt(data);
		}	
	catch(NumberFormatException nfe)					
		{
			Util.logmsg(nfe.toString());
			return ret;
		}
	return ret;
	}
	
/**
 * Reads the file in 2048-byte chunks and returns all bytes read, in order. The string is built
 * with the platform charset, and on a read error it holds whatever was read before the failure.
 */
public String StreamtoString(String theName)
{
	int chunk=2048;
	
	byte [] theChars = new byte[chunk];
	ByteArrayOutputStream theOut = new ByteArrayOutputStream();
	
	try {	
		
		DataInputStream in = new DataInputStream(new FileInputStream(theName));
		while (true) {
			int n = in.read(theChars);
			if(n==-1)
				break;
			theOut.write(theChars, 0, n);
		}
		in.close();
		} catch (Exception e) {
		
		Util.logmsg(e.toString());
	}
		// A file that cannot be opened gives an empty string, since nothing was written to the
		// buffer.
		return(new String(theOut.toByteArray()));
	}	
	
  /**
   * Reads and discards a stream until end or error on its own thread, then closes it. The thread
   * is a daemon, so it never keeps the JVM alive on exit.
   */
  private static void drain(final InputStream is)
    {
        Thread t = new Thread() {
            public void run() {
                byte[] b = new byte[1024];
                try { while (is.read(b) != -1) { } }
                catch (Exception e) { }
                finally { try { is.close(); } catch (Exception e) { } }
            }
        };
        t.setDaemon(true);
        t.start();
    }

  /**
   * Ends the whole JVM; it is wired to the standalone frame's close event in main.
   */
  public static void doClose()
    {
        System.exit(0);
    }


  
}
