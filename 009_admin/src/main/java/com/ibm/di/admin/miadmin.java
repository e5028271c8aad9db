/*
 * Runs the main window of the configuration editor: main starts the application, and run builds a
 * frame with a folder tree and a library tree on the left and a panel manager for open editors on
 * the right, with a toolbar or ribbon above and a status bar below. Menu, toolbar, tree and panel
 * events all arrive at actionPerformed, which routes them first by event type and then, in
 * doActionEvent, by action-command string to the open, save, close, clipboard, clone, delete and
 * run handlers. Open configurations live in the tree, and most handlers read them through
 * getSelectedMC, getSelectedItem or getAllConfigs. After each selection or panel change,
 * updateMenuState works out again which actions are enabled. User preferences supply the layout,
 * look and view choices at start and receive the window and divider positions on quit.
 */
package com.ibm.di.admin;

import com.ibm.di.admin.action.BaseAction;
import com.ibm.di.admin.action.FileOpenConfigAction;
import com.ibm.di.admin.event.FolderActionEvent;
import com.ibm.di.admin.event.LookAndFeelEvent;
import com.ibm.di.admin.event.ShowWindowEvent;
import com.ibm.di.admin.platform.Platform;
import com.ibm.di.admin.remote.RemoteConfigProxy;
import com.ibm.di.admin.ui.BaseUIInterface;
import com.ibm.di.admin.ui.FormUI;
import com.ibm.di.admin.ui.FrameUI;
import com.ibm.di.admin.ui.MSPropUI;
import com.ibm.di.admin.ui.MetamergeRibbon;
import com.ibm.di.admin.ui.MultipleStoreUI;
import com.ibm.di.admin.ui.PropertyStoreUI;
import com.ibm.di.admin.ui.RemoteVersionTable;
import com.ibm.di.admin.ui.StoreUI;
import com.ibm.di.admin.ui.TitledPanel;
import com.ibm.di.admin.ui.Util;
import com.ibm.di.admin.ui.VersionTable;
import com.ibm.di.api.APIEngine;
import com.ibm.di.api.security.CryptoUtils;
import com.ibm.di.config.base.AssemblyLineConfigImpl;
import com.ibm.di.config.base.RemoteConfigURL;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.EventHandlerConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;
import com.ibm.di.config.interfaces.MetamergeFolder;
import com.ibm.di.config.interfaces.NamespaceConfig;
import com.ibm.di.config.interfaces.PropertyManager;
import com.ibm.di.config.xml.MetamergeConfigXML;
import com.ibm.di.exceptions.PasswordException;
import com.ibm.di.loader.IDILoader;
import com.ibm.di.server.Log;
import com.ibm.di.server.RS;
import com.ibm.di.server.StashFile;
import com.ibm.di.server.Trace;
import com.ibm.di.util.VersionInformation;
import com.ibm.icu.text.DateFormat;
import com.ibm.it.rome.xslm.ITLMApplicationLicense;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.xml.sax.SAXParseException;

/** Main panel for Directory Integrator admin
 */

public class miadmin extends JFrame implements ActionListener, TreeSelectionListener {

	/**
	 * Preference keys read in run, resetPanelManager, updateToolbarStatusbar and showExecuteTab,
	 * and written by doClose; the divider key with a ".lib" suffix also stores the vertical split
	 * between the folder tree and the library tree.
	 */
	private static final String PREF_BROWSER_TABBED = "com.ibm.di.admin.miadmin.browser.tabbed";
	private static final String PREF_BROWSER_POSITION = "com.ibm.di.admin.miadmin.browser.position";
	private static final String PREF_WINDOW_POSITION = "com.ibm.di.admin.miadmin.position";
	private static final String PREF_DIVIDER_LOCATION = "com.ibm.di.admin.miadmin.dividerLocation";
	private static final String PREF_METALOOK = "com.ibm.di.admin.metalook";
	private static final String PREF_REUSE_COMMANDWINDOW = "com.ibm.di.admin.reuseCommandWindow";
	private static final String PREF_SHOW_STATUSBAR = "com.ibm.di.admin.general.showstatusbar";
	private static final String PREF_SHOW_TOOLBAR = "com.ibm.di.admin.general.showtoolbar";
	
	private JPanel mainPanel;
	private FolderTree tree;
	private PanelManager panelManager;
	private JComponent statusPanel;
	private JLabel statusLabel;
	private JComponent toolbarPanel;
	private WindowListFloater windowFloater;
	private JSplitPane split;
	private JSplitPane lib;
	private boolean multiWindow = false;
	/**
	 * Last open position of the horizontal divider, kept so the ToggleDivider command can restore
	 * it after it collapses the left side to zero.
	 */
	private int dividerLocation;
	
	private Logger logger = Logger.getLogger("miadmin");
	/**
	 * Configuration that owned the first item of the last copy; pasteItems compares its target
	 * with this to choose renaming clones over overwriting.
	 */
	private BaseConfiguration copiedConfig;
	
	private SplashScreen splashScreen;

	// version numbering
	private static final String VERSION_TAG = "6.1";

	/**
	 * Actions that updateMenuState enables only while exactly one configuration is selected in the
	 * tree.
	 */
	private static String[] msSelected = new String[] {
    "miadmin.menu.File.SaveConfigAs",
    "miadmin.menu.File.CloseConfig",
    "miadmin.menu.Remote.CloseConfig",
    "miadmin.menu.Remote.SaveAndClose",
    "miadmin.menu.Remote.SaveAs",
    "miadmin.menu.Remote.SaveConfig"
	};

	/**
	 * Actions that updateMenuState enables whenever at least one configuration is open, whatever
	 * is selected.
	 */
	private static String[] msNone = new String[] {
		"miadmin.menu.File.SaveAllConfigs",
		"miadmin.menu.Object.NewAssemblyLine",
		"miadmin.menu.Object.NewEventHandler",
    	"miadmin.menu.Object.NewConnector",
		"miadmin.menu.Object.NewScript",
		"miadmin.menu.Object.NewParser",
		"miadmin.menu.Object.NewAttributeMap",
		"miadmin.menu.Object.NewExternal",
       "miadmin.menu.Object.NewPropertyStore",
       "miadmin.menu.Object.NewFunction"
	};

	private static String[] msWindows = new String[] {
    "miadmin.menu.Window.CloseTab",
    "miadmin.menu.Window.CloseAllTabs",
    "miadmin.menu.Window.NextTab",
    "miadmin.menu.Window.PrevTab"
	};

	/**
	 * License obtained once in main and released on every path that ends the process: the version
	 * and usage options, a fatal start-up error and the normal quit in doClose.
	 */
	private static ITLMApplicationLicense license = null;

	   
   public miadmin() {
      super(Resource.getString("miadmin.frametitle"));
   }
    
   
    /**
     * Starts the editor: gets the license, strips command-line options, shows the splash screen,
     * and offers to create solution properties in the current directory when RS reports they are
     * needed. It then loads global properties and user preferences and builds the window through
     * run. A failure to load preferences is shown, and start-up goes on with whatever preferences
     * did load. Any other throwable prints its stack, is reported, releases the license and exits
     * with status 1.
     */
    public static void main(String[] args) {
	  // A failure to get the license is only printed, and start-up continues without one.
	  if (license == null) {
         try {
            license = RS.getLicense();
	     } catch (Exception e) {
		    System.err.println(Resource.getMessage("MIADMIN.ERROR.RETRIEVING.LICENSE",e));
	     }
	  }
	  
      // Must run before the window exists, because -v and -? end the process here.
      args = parseArguments(args);
      
      miadmin adminui = new miadmin();
      try {
          adminui.splashScreen = new SplashScreen();
          adminui.splashScreen.showSplashScreen();
          if (RS.shouldCreateSolutionProps()) {
              String cwd = (new File("")).getAbsolutePath();
              if (Util.ask(Resource.getMessage("miadmin.prompt.createsolution", new Object[]{cwd}))) {
                  RS.prepareSolutionDirectory(new Log("com.ibm.di.admin"));
              }
          }
          RS.setGlobalProperties();
          try {
              UserPreferences.getDefaultInstance().loadPreferences();
          } catch (Exception e9) {
              Util.messageError(Resource.getString("MIADMIN.USER.PREF"), e9);
          }
          adminui.run(args);
          // The splash screen is a Runnable, handed to the event thread only after run has built
          // and shown the main window.
          SwingUtilities.invokeLater(adminui.splashScreen);
      } catch (Throwable t) {
          t.printStackTrace();
          Util.messageError(Resource.getString("MIADMIN.FATAL"), t);
          RS.releaseLicense(license);
          System.exit(1);
      }
    }

    /**
     * Reads the stash file and passes its passwords to both CryptoUtils and APIEngine. A failure
     * at any step is logged and returns early, leaving the key store passwords unset. Called from
     * run after the frame is visible.
     */
    private void initializeSecurity() {
        boolean hasKSP = false;
        String keyStorePassword = null;
        String keyPassword = null;

        hasKSP = RS.isSecured();

        Vector pwds = null;
        try {
            pwds = StashFile.readPasswords();
        } catch (Exception e) {
            Util.logerror(Resource.getString("MIADMIN.COULD.NOT.READ.STASH.FILE"), e);
            return;
        }

        if (pwds == null || pwds.size() == 0) {
            Util.logwarn(Resource.getString("MIADMIN.MIADMIN.NO.PASSWORD.FOUND.IN.STASHFILE"));
            return;
        } else {
            Util.logmsg(Resource.getString("MIADMIN.MIADMIN.STASHFILE.SUCCESSFULLY.READ"));

            // Get KSP and KeyPwd values from stash file.
            keyStorePassword = (String) pwds.get(0);
            keyPassword = null;

            // Index 0 is always the key store password; index 1, when present, is the key
            // password.
            if (pwds.size() > 1) {
                keyPassword = (String) pwds.get(1);
            } else {
                Util.logwarn(Resource.getString("MIADMIN.MIADMIN.NO.PASSWORD.IN.STASHFILE"));
                // If there is only one password in the stashfile use it for
                // both ksp and keypwd!.
                keyPassword = keyStorePassword;
            }
            try {
                // Both components receive the same pair; if the first call throws, the second is
                // skipped.
                CryptoUtils.setKeyStorePasswords(keyStorePassword, keyPassword);

                APIEngine.setKeyStorePasswords(keyStorePassword, keyPassword);
            } catch (Exception e1) {
                Util.logerror(Resource.getMessage("MIADMIN.MIADMIN.CANNOT.SETUP.KEYSTORE.PASSWORD", new Object[]{e1.toString()}), new Exception(e1.toString()));
                return;
            }

            Util.logmsg(Resource.getString("MIADMIN.MIADMIN.SERVER.SECURITY.INITIALIZED"));
            if (hasKSP) {
                Util.logmsg(Resource.getString("MIADMIN.MIADMIN.SERVER.SECURITY.INITIALIZED"));
            }
        }
    }

  /**
   * Handles -v and -? by printing and exiting, drops -s options, and returns the remaining
   * arguments in order as configuration paths for run. A bare "-s" also swallows the next
   * argument, while an attached form such as "-sdir" is dropped on its own. For example, {"-s",
   * "dir", "a.cfg"} yields {"a.cfg"}.
   */
  private static String[] parseArguments(String args[]) {
  	
  	Vector parsed = new Vector();
  	
    for (int i = 0; i < args.length; i++) {
		// Any argument starting with -v, such as -version, prints version data, and the process
		// exits even if the version lookup failed.
		if (args[i].startsWith("-v")) {
	        try {
	            System.out.println(Resource.getMessage("MIADMIN.SERVER.VERSION.NUMBERS", VersionInformation.getVersionNumbers()));
	            System.out.println(Resource.getMessage("MIADMIN.CE.VERSION.NUMBERS", IDILoader.getModificationDate("com.ibm.di.admin.miadmin")+" : "+VERSION_TAG));
	         } catch (Exception e) {
	            System.out.println(Resource.getMessage("MIADMIN.ERROR.WHILE.GETTING.VERSION.INFO", e.getMessage()));               
	         }
	   	     RS.releaseLicense(license);
	   	     System.exit(0);
	    } else if (args[i].equals("-?")) {
	        System.out.println(Resource.getString("miadmin.usage"));
            RS.releaseLicense(license);
	        System.exit(0);
	    } else if (args[i].startsWith("-s")) {
	
	    	if (args[i].equals("-s")) {
	    		i++;
	    	}
	    } else {
	    	parsed.add(args[i]);
	    }
    }
    
    // Copies the kept arguments into a plain array; with none left the array is empty and run
    // falls back to the auto-load list.
    String[] res = new String[parsed.size()];
    for (int i = 0; i < parsed.size(); i++) {
    	res[i] = (String)parsed.get(i);
    }
    
    return res;
  }

  
  	/** Returns a formatted version string with the modification time of the admin.
  	 */
  	public static String getVersion() {
  		return VERSION_TAG + " - "+IDILoader.getModificationDate("com.ibm.di.admin.miadmin");
  	}
  	
    
    /**
     * Builds and shows the main window; main calls it once, after preferences are loaded. The
     * order matters: look and feel is set before any component is created, namespaces are
     * registered before configurations are opened, and the menu bar exists before plugins add to
     * it. The tree and panel manager exist before configurations are loaded into them and before
     * menu state is computed. Security setup and properties-file encryption run only after the
     * window is visible.
     */
    public void run(String[] args) throws Exception {
        Trace.entrymin(this, "run");
        
        // Chooses a tabbed or plain folder tree further down; the default is plain.
        boolean tabbed = UserPreferences.getDefaultInstance().getBoolean(PREF_BROWSER_TABBED, false);
        
        Util.putClientProperty("com.ibm.di.admin", this);
		Util.setLookAndFeel(UserPreferences.getDefaultInstance().getLookAndFeel(), UserPreferences.getDefaultInstance().getLookAndFeelTheme());
				
		Rectangle windowRect = UserPreferences.getDefaultInstance().getRectangle(PREF_WINDOW_POSITION);
        // Without a stored position the window opens at (20,100), sized 600 by 400.
        if(windowRect == null) {
            windowRect = new Rectangle(20,100,600,400);
        }     

		setBounds(windowRect);
		// Closing the window does not dispose it; doClose decides, so the user can cancel quitting
		// while unsaved changes are pending.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					doClose();
				}

			    // Records this frame in Util, so dialogs opened later through Util.getMainFrame,
			    // such as the version tables, attach to it.
			    public void windowActivated(WindowEvent e) {
						Util.setMainFrame(e.getComponent());
					}
				
				public void windowGainedFocus(WindowEvent e) {
						Util.setMainFrame(e.getComponent());
				}
			});

		// First register all namespaces
		MetamergeConfigFactory.registerNamespace(
			"system",
			MetamergeConfigFactory.getCFGFileInstance(IDILoader.getSysConfig().getBytes()));
			
		// The standard forms template is required; without it run throws and main reports a fatal
		// error.
		String ssf = Resource.getDocument("templates/standard_forms.cfg");
		if (ssf == null) {
			throw new Exception(Resource.getString("MIADMIN.COULD.NOT.LOCATE.STANDARD.FORM"));	
		}			
		MetamergeConfigFactory.registerNamespace(
			"internal",
			MetamergeConfigFactory.getCFGFileInstance(ssf.getBytes()));
		// package namespaces are registered last
		MetamergeConfigFactory.addPackages(IDILoader.getInstalledPackages());

		this.setJMenuBar(MenuUtil.getMenuBar("miadmin.menu", this));

   		this.setIconImage(Resource.getIcon("miadmin.icon").getImage());

		Platform.registerPlatform(this);

		mainPanel = new JPanel(new BorderLayout());
		// With the metal look off (the default) a plain toolbar is built, and with it on a ribbon;
		// updateToolbarStatusbar uses the same preference to swap between them later.
		if(!UserPreferences.getDefaultInstance().getBoolean(PREF_METALOOK, false)) {
            mainPanel.add("North", toolbarPanel = Util.createToolBar(this, "miadmin.menu.File"));
		} else {
            mainPanel.add("North", toolbarPanel= new MetamergeRibbon(this, "miadmin.menu.File"));
		}

		try{
		  	   // Plugin failures are reported but do not stop start-up.
		  	   ConfigEditorPlugins.addPlugins(this, this.getJMenuBar());
		}catch(Exception ePin){
    	       Util.messageError(ePin);
		}
		if (tabbed) {
			tree = new TabbedFolderTree();
		} else {
			tree = new FolderTree();
		}
		tree.addActionListener(this);
		tree.addTreeSelectionListener(this);
			
		String view = UserPreferences.getDefaultInstance().getProperty("com.ibm.di.admin.general.view", "Tabbed");
		panelManager = new PanelManager(view);
		panelManager.addActionListener(this);

		split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		// The horizontal divider defaults to 250 pixels and the vertical library split to 500.
		split.setDividerLocation(UserPreferences.getDefaultInstance().getInteger(PREF_DIVIDER_LOCATION, 250));
		split.setOneTouchExpandable(true);
	   lib = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		lib.add(tree);
		lib.add(new LibraryTree(this));
		lib.setDividerLocation(UserPreferences.getDefaultInstance().getInteger(PREF_DIVIDER_LOCATION+".lib", 
																					  500));
		split.add(lib);
		split.add(panelManager);

		// Stored so the first ToggleDivider after start can restore this layout.
		dividerLocation = split.getDividerLocation();
		mainPanel.add("Center", split);

		statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		statusPanel.setBackground(MetamergeRibbon.gray);
		statusLabel = new JLabel();
		statusLabel.setBackground(MetamergeRibbon.gray);
		statusLabel.setForeground(Color.white);
		statusLabel.setFont(UserPreferences.getDefaultInstance().getFont("com.ibm.di.admin.theme.font.control"));
		// Sets blank status text so the label keeps its height before any message arrives.
		setStatusText(null);
		statusPanel.add(statusLabel);
      mainPanel.add("South", statusPanel);

      this.getContentPane().add(mainPanel);


      windowFloater = new WindowListFloater(this);

		// Command-line paths replace the auto-load list entirely; with no arguments the preferred
		// auto-load configurations are opened. openConfiguration reports each failure itself, and
		// a failure does not stop the others.
		String[] configs = ((args.length>0) ? args : UserPreferences.getDefaultInstance().getAutoLoad());
		for (int i=0; i<configs.length; i++) {
			openConfiguration(configs[i]);
		}


		// Applies the toolbar and status bar visibility preferences to the panel just built, which
		// always starts with both.
		updateToolbarStatusbar();

		updateMenuState();

      this.setVisible(true);
    
        initializeSecurity();

        File file = null;
        // Encrypts global.properties under the directory named by the IDILoader.jars system
        // property, then encrypts solution.properties in the working directory only if that file
        // exists.
        RS.encryptPropertiesfile(new StringBuffer().append(System.getProperty("IDILoader.jars")).
                append(File.separator).append("etc").append(File.separator).append("global.properties").toString(),
                new Log("miserver", "server"));
        file = new File("solution.properties");
        if (file.exists()) {
            RS.encryptPropertiesfile("solution.properties", new Log("miserver", "server"));
        }
        Trace.exitmin(this, "run");
    }

    public void logmsg(String s) {
        Util.logmsg(s);
    }

	/**
	 * Single listener for the menu, the toolbar, the tree and the panel manager. Typed events are
	 * checked first, then a FileOpenConfigAction source whose command is the path to open;
	 * everything else goes to doActionEvent. Any exception from a handler is caught here and shown
	 * together with the failing command, so handlers may throw freely.
	 */
	public void actionPerformed(ActionEvent e) {
    	
    	try {
            
    	 	if (e instanceof FolderActionEvent) {
            
                doFolderEvent((FolderActionEvent) e);
            
            } else if (e.getSource() instanceof FileOpenConfigAction) {
            
                openConfiguration(e.getActionCommand());
            
            } else if (e instanceof ShowWindowEvent) {
            
                selectPanel(((ShowWindowEvent) e).getPanel());
            
            } else if (e instanceof LookAndFeelEvent) {
            
                Util.setLookAndFeel(e.getActionCommand(), UserPreferences.getDefaultInstance().getLookAndFeelTheme());
            
            } else {
            
                doActionEvent(e);
            }
    	
    	} catch (Exception ex) {
    	
    		Util.messageError(Resource.getString("miadmin.actionerror") + "\n" + e.getActionCommand(), ex);
    	}
    }
	
	/**
	 * A tree's general.show command opens the item carried by the event; other folder commands
	 * take the normal command route.
	 */
	public void doFolderEvent(FolderActionEvent e) throws Exception {
		
		if (Commands.is(e, "general.show")) {
			openItem(e.getObject());
		} else {
			doActionEvent(e);
		}
	}
	
    /**
     * Routes by action-command string through one if-else chain, so branch order matters where
     * tests overlap: general.delete and general.rename are matched before the catch-all general.
     * prefix, and NewFolder is excluded from the Object.New prefix branch. Commands that match no
     * branch are ignored.
     */
    public void doActionEvent(ActionEvent e) throws Exception {
    
    	String cmd = e.getActionCommand();
    	
         
        if (cmd.equals("miadmin.menu.Object.OpenItem")) {
            openItem(tree.getSelectedItem());

        } else if (cmd.equals("assemblyline.popup.Publish")) {
            publishAssemblyLine();
            
        } else if (cmd.equals("PanelManager.ActionPerformed")) {
            
            updateMenuState();
        
        } else if (cmd.equals("miadmin.menu.Help.About")) {  // Help
            splashScreen.showAboutBox();
        } else if (cmd.equals("miadmin.menu.Help.showVersions")) { 
            new VersionTable(Util.getMainFrame());
        } else if (cmd.equals("miadmin.menu.Help.showRemoteVersions")) { 
            new RemoteVersionTable(Util.getMainFrame());
        } else if (cmd.equals("miadmin.menu.Help.showAPI")) {

            Util.showAPIHelp();

        } else if (cmd.equals("miadmin.menu.Help.News")) {
        	
        	Util.showURL("news://news.vendor.example/product.discussion");

        } else if (cmd.equals("miadmin.menu.Tabs.ToggleDivider")) {
            
            // Below 10 pixels the left side counts as collapsed, so the toggle restores the stored
            // position. Otherwise it stores the current position, clamped to the maximum, and
            // collapses the divider to 0. For example, at 300 with a maximum of 800 it stores 300,
            // and a later toggle at 0 restores 300.
            int pos = split.getDividerLocation();
            if (pos < 10) {
                
                split.setDividerLocation(dividerLocation);
            
            } else {
                
                dividerLocation = pos > split.getMaximumDividerLocation() ? split.getMaximumDividerLocation() : pos;
                split.setDividerLocation(0);
            }
            
            // SYSTEM STORE
        } else if (cmd.equals("miadmin.menu.SystemStore.MultipleStoreUI")) {
            // Each system-store view is built and added as a new panel on every request; no check
            // is made for one that is already open.
            MultipleStoreUI msu = new MultipleStoreUI();
            msu.createUI();
            UserInterface ui = UserInterface.getUserInterfaceFor("com.ibm.di.admin.multiplestoreui", msu);
            TitledPanel panel = new TitledPanel(this, ui, Resource.getString("miadmin.menu.SystemStore.MultipleStoreUI.label"), msu);
            panelManager.addPanel(panel);
        } else if (cmd.equals("miadmin.menu.SystemStore.StoreUI")) {
            StoreUI msu = new StoreUI();
            msu.createUI();
            UserInterface ui = UserInterface.getUserInterfaceFor("com.ibm.di.admin.storeui", msu);
            TitledPanel panel = new TitledPanel(this, ui, Resource.getString("miadmin.menu.SystemStore.StoreUI.label"), msu);

            panelManager.addPanel(panel);
        } else if (cmd.equals("miadmin.menu.SystemStore.MSPropUI")) {
            MSPropUI msu = new MSPropUI();

            msu.createUI();

            UserInterface ui = UserInterface.getUserInterfaceFor("com.ibm.di.admin.mspropui", msu);

            TitledPanel panel = new TitledPanel(this, ui, Resource.getString("miadmin.menu.SystemStore.MSPropUI.label"), msu);

            panelManager.addPanel(panel);

            // WINDOW MENU
        } else if (cmd.equals("miadmin.menu.Window.NextTab")) {
            
            panelManager.nextPanel();
            
        } else if (cmd.equals("miadmin.menu.Window.PrevTab")) {
            
            panelManager.prevPanel();
            
        } else if (cmd.equals("miadmin.help.server.main")) {
            
            Util.showHelp("MAINPANEL");
            
        } else if (cmd.equals("miadmin.menu.Help.Help")) {
            
            Util.showHelp("MAINPANEL");
            
        } else if (cmd.equals("miadmin.menu.Window.CloseTab")) {  // Window

            panelManager.removeCurrentPanel();
            updateMenuState();

        } else if (cmd.equals("miadmin.menu.Window.CloseAllTabs")) {

            panelManager.removeAllPanels();

        } else if (cmd.equals("miadmin.menu.Window.WindowList")) {

            windowFloater.setVisible(!windowFloater.isVisible());

        } else if (cmd.equals("miadmin.menu.Window.WindowListFocus")) {

            windowFloater.setVisible(false);
            windowFloater.setVisible(true);

        } else if (cmd.equals("TitledPanel.Synch")) {
        	
            if (e.getSource() instanceof BaseConfiguration) {
            
                tree.selectConfigObject((BaseConfiguration) e.getSource());
            }  
            
            this.toFront();
								
		} else if (cmd.equals("miadmin.menu.File.NewConfig")) { // File

			doNew();
		
        } else if (cmd.equals("miadmin.menu.File.OpenConfig")) {

            doOpen();

        } else if (cmd.equals("miadmin.menu.Remote.NewRemote")) {

            doNewRemote();

        } else if (cmd.equals("miadmin.menu.Remote.OpenRemote")) {

            doOpenRemote();

        } else if (cmd.equals("miadmin.menu.File.SaveAllConfigs")) {

            doSaveAll();

        } else if (cmd.equals("miadmin.menu.Remote.SaveAndClose")) {

        	// Save-and-close needs exactly one selected configuration; otherwise the user gets a
        	// beep and a status hint instead of a dialog.
        	MetamergeConfig mc = getSelectedMC();
        	if (mc==null) {
        		getToolkit().beep();
        		setStatusText(Resource.getString("miadmin.prompt.SelectOneMC"));
        	} else {
        		doSaveAndClose(mc);
        	}

		} else if (cmd.equals("miadmin.menu.File.SaveConfig")	|| cmd.equals("miadmin.menu.Remote.SaveConfig")) {

			MetamergeConfig mc = getSelectedMC();
        	if (mc==null) {
        		getToolkit().beep();
        		setStatusText(Resource.getString("miadmin.prompt.SelectOneMC"));
        	} else {
        		doSave(mc);
        	}

        } else if (cmd.equals("miadmin.menu.File.SaveConfigAs") || cmd.equals("miadmin.menu.Remote.SaveAs")) {

        	MetamergeConfig mc = getSelectedMC();
        	if (mc==null) {
        		Util.messageError(Resource.getString("miadmin.prompt.SelectOneMC"));
        	} else {
	        	// The driver dialog returns the same configuration to mean save in place, a new
	        	// one to copy into, or null to cancel. A new target gets every object copied into
	        	// it, is committed when its driver can commit, is opened in the tree and is added
	        	// to the recently used list under its string form.
	        	MetamergeConfig copy = Util.selectConfigDriver(mc, true);
	        	if (copy==mc) {		
					doSave(mc);
	        	} else if (copy != null) {
		        	MetamergeConfigFactory.copy(mc, copy, null, true);
					if (copy.isCommittable()) {
		        		copy.commitChanges(null, true);
					}
	    			addConfiguration(copy);
    				UserPreferences.getDefaultInstance().addLRU(new File(copy.toString()));
	        	}
        	}
        	
        } else if (cmd.endsWith(".CloseConfig")) {

			// The suffix match serves both the File and the Remote close commands.
			doCloseConfig();
			tree.setTreeFocus(false);
        
		} else if (cmd.equals("miadmin.menu.File.Quit")) {

            doClose();

        } else if (cmd.equals("miadmin.menu.Object.ExternalConfig")) {

            openExternal();

		} else if (cmd.startsWith("miadmin.menu.Object.New") && !cmd.equals("miadmin.menu.Object.NewFolder")) {   // Object

			// The new object goes into the configuration of the selected item. With nothing
			// selected, it uses the only open configuration, asks the user to pick when several
			// are open, and does nothing when none is open.
			Object o = tree.getSelectedItem();

			if (o==null) {
				// No item specified, get the active config and ignore the object folder radio button
				Vector v = tree.getAllConfigs();
				if (v==null || v.size()==0) {
					o = null;
				} else if (v.size()==1) {
					o = v.elementAt(0);
				} else {
					o = Util.radioInputDialog(Resource.getString("miadmin.prompt.selectConfig"), v);
				}
			}
			if (o == null) {
				return;
			}

			// A selected folder or object is replaced by the configuration that owns it.
			if (!(o instanceof MetamergeConfig)) {
				o = ((BaseConfiguration) o).getMetamergeConfig();
			}
			MetamergeConfig mc = (MetamergeConfig) o;

			String folderName = null;
			BaseConfiguration cd = null;
			// Every path through this loop leaves in its first pass by break or return, so it acts
			// as a block that can be left early. Connectors, event handlers, parsers and functions
			// are chosen from a component dialog and bound under their folder; property stores and
			// all other types are handled inside their own branch.
			do {
				if (cmd.equals("miadmin.menu.Object.NewConnector")) {
					folderName = "Connectors";
					cd = Util.selectConfigComponent(mc, null, 2);
				}
				else if (cmd.equals("miadmin.menu.Object.NewEventHandler")) {
					folderName = "EventHandlers";
					cd = Util.selectConfigComponent(mc, null, 4);
				}
				else if (cmd.equals("miadmin.menu.Object.NewParser")) {
					folderName="Parsers";
					cd = Util.selectConfigComponent(mc, null, 3);
				} 
				else if (cmd.equals("miadmin.menu.Object.NewFunction")) {
					folderName = "Functions";					
					cd = Util.selectConfigComponent(mc, null, 12);
				}
                else if (cmd.equals("miadmin.menu.Object.NewPropertyStore")) {
                    newPropertyStore(mc);
                    break;
                }
                else {
					// Other types take their type and label from resource keys formed by adding
					// .type and .label to the command string.
					cd = Util.createNewConfigObject(mc,
											 Resource.getString(cmd + ".type"),
											 Resource.getString(cmd + ".label"),
											 cmd);
					break;
				}
                
                if (cd == null) {
                	break;
                }
                
                // A component named "ldap" from the connector dialog is renamed "Connectors/ldap"
                // before binding. A clash with an existing name shows a message and returns, so
                // the new object is neither kept nor opened.
                if (folderName != null) {
                    String shortName = cd.getName().toString();
                    String newName = new StringBuffer().append(folderName).append("/").append(shortName).toString();
                    cd.setName(newName);

                    try {
	                	mc.bind(newName, cd);
                    } catch (NameAlreadyBoundException e1) {
                    	Util.messageInfo(Resource.getMessage("miadmin.error.NameAlreadyUsed", new Object[]{shortName}));
                    	return;
                    }
                    break;
                }
                
			} while (true);
			
			// A cancelled dialog leaves cd null, so nothing is opened.
			if (cd != null) {
				openItem(cd);
			}
			
		} else if (cmd.equals("miadmin.menu.Object.NewFolder")) {

			Object o = tree.getSelectedItem();

			// Folders can only be created inside a selected folder; a cancelled name prompt does
			// nothing.
			if (o instanceof MetamergeFolder) {
				String folderName = Util.inputText(Resource.getString("miadmin.prompt.NewFolder"));
				if (folderName==null) {
					return;
				}
				((MetamergeFolder) o).createFolder(folderName);
			} else {
				Util.messageError(Resource.getString("miadmin.error.CreateFolderInFolderOnly"));
			}


        } else if (cmd.equals("miadmin.menu.Object.DeleteItem") || cmd.equals("general.delete")){
        	
        	deleteSelectedItems();
        
        } else if (cmd.equals("miadmin.menu.Edit.Cut")) {
        	
            // Cut copies first, so the clipboard is filled even if the user then declines the
            // deletion prompt.
            copyItems();
            deleteSelectedItems();
            
        } else if (cmd.equals("miadmin.menu.Edit.Copy")) {

            copyItems();
        
        } else if (cmd.equals("miadmin.menu.Edit.Paste")) {
        
        	pasteItems();

        } else if (cmd.startsWith("miadmin.menu.Process.Run")) {

            // Both Run and RunDebug start with this prefix, and only RunDebug runs in debug mode.
            // Selections other than assembly lines and event handlers are ignored.
            Object o = tree.getSelectedItem();
            if (o instanceof AssemblyLineConfig || o instanceof EventHandlerConfig) {
                showExecuteTab((BaseConfiguration) o, cmd.equals("miadmin.menu.Process.RunDebug"));
            }
            
        } else if (cmd.equals("miadmin.menu.Process.ViewLog")) {

            // the run window in front shows its log, as its own View Log button does
            TitledPanel panel = panelManager.getCurrentPanel();
            if (panel != null && panel.getContent() instanceof ExecuteTask) {
                ((ExecuteTask) panel.getContent()).actionPerformed(new ActionEvent(this, 0, "ViewLog"));
            }

        } else if (Commands.is(e, "general.rename")) {
        	
            tree.editSelectedItem();
            
        } else if (cmd.startsWith("general.")) {
            
            // Any other general command is only logged.
            Util.logmsg(Resource.getMessage("MIADMIN.GENERAL.COMMAND", cmd));
            
        } else if (cmd.startsWith("miadmin.menu.Object.Clone")) {
        	
        	cloneObjects();

		} else if (cmd.startsWith("miadmin.menu.Object.Reports")) {
			
			new ConfigReport().create(tree.getSelectedItem());

        }
    }
	
	/**
	 * Collects the selected objects that may be deleted, asks once for all of them, then deletes
	 * each through deleteConfigItem and clears the selection. Standard objects and single-part
	 * names are skipped, and if nothing remains no prompt is shown.
	 */
	public void deleteSelectedItems() throws Exception {
		
        BaseConfiguration[] items = tree.getSelectedConfigItems();
        
        String itemsToDelete = "";
        
        tree.stopEditing();  // JTree buffers the selected object for editing
        if (items == null) {
        	return;
        }
        Vector toDelete = new Vector();
        for (int i=0; i<items.length; i++) {
        	if (!MetamergeConfigFactory.isStandardObject(items[i].getName())) {
                BaseConfiguration member = items[i];
                Name name = (Name) member.getName().clone();
                // Only names with a folder part are deleted. For display, the folder part is
                // replaced by its localized name when the resource exists; the object keeps its
                // real name, because only a clone of the name is changed.
                if (name.size() > 1 && member.getMetamergeConfig() != null) {
                    String folderName = Resource.getString("miadmin.foldernames."+name.get(0));
                    if (folderName != null) {
                        
                        name.remove(0);
                        name.add(0,folderName);
                    }
                    toDelete.add(member); 
                    itemsToDelete += new StringBuffer().append("\n - ").append(name).toString();
                }
            } 
        }
        itemsToDelete += new StringBuffer("\n").toString();
        if ( toDelete.isEmpty() ) {
            return;
        }
        
        if (!(Util.ask(Resource.getMessage("miadmin.prompt.DeleteItem",
        		  				           new Object[] {itemsToDelete})))) {
            // User aborted it   
            return;
        }
        for (int i=0; i<toDelete.size(); i++) {
            deleteConfigItem((BaseConfiguration)toDelete.get(i));
        }
        tree.clearSelection();
	}

    /**
     * Closes the item's open panel first; if that panel refuses to close, the item is kept.
     * Unbinding a name that is already gone is not treated as an error.
     */
    public void deleteConfigItem(BaseConfiguration item) throws Exception {
        // Check first if the object is open in some panel
        TitledPanel panel = panelManager.getPanelFor(item);
        if (panel != null) {
	        if (!panelManager.removePanel(panel)) {
	        	return;
	        }
        }
        
        try {
	        MetamergeConfig mc = item.getMetamergeConfig();
	        mc.unbind(item.getName());
        } catch (NameNotFoundException e) {
        	// quietly ignore
        }        
    }

     /**
      * Serializes the selected objects, and every object they inherit from, into one temporary XML
      * configuration and puts it on the system clipboard as text. The owning configuration of the
      * first item is remembered for pasteItems. If Server/Logging is among the selection, the
      * whole copy is cancelled and the clipboard is left unchanged.
      */
     private void copyItems() throws Exception {
        BaseConfiguration[] items = tree.getSelectedConfigItems();
        if (items != null) {
        	copiedConfig = items[0].getMetamergeConfig();
        }

        final String[] itemNames = new String[items.length];
        Hashtable names = new Hashtable();

        final MetamergeConfigXML tmp = new MetamergeConfigXML(null);
        Vector depends = new Vector();
        // Objects are copied under their own full names, with their dependencies added afterwards,
        // so a paste can recreate the folder layout.
        for (int i=0; i<items.length; i++) {
        	if(items[i].getName().toString().equals("Server/Logging")) return;
        	addDependencies(depends, items[i]);
            MetamergeConfigFactory.copy(items[i], tmp, items[i].getName());
        }
        copyDependencies(depends,tmp);
        final Element parentNode = tmp.getRootElement();

        // The XML text is produced each time a consumer asks for it, by serializing the root
        // element captured here.
        Transferable contents = new Transferable() {

            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { DataFlavor.stringFlavor };
            }

            public boolean isDataFlavorSupported(DataFlavor f) {
                return DataFlavor.stringFlavor.equals(f);
            }

            public Object getTransferData(DataFlavor f)
                    throws IOException, UnsupportedFlavorException {
                if (!isDataFlavorSupported(f))
                    throw new UnsupportedFlavorException(f);
                try {
                    TransformerFactory tf = TransformerFactory.newInstance();
                    Transformer serializer = tf.newTransformer();
                    serializer.setOutputProperty(OutputKeys.INDENT, "yes");
                    // Indented and without an XML declaration, so the text begins with the root
                    // element, which is what isValidXMLDataInClipboard tests for with its
                    // startsWith check.
                    serializer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    StreamResult result = new StreamResult(stream);

                    DOMSource domSource = new DOMSource(parentNode);

                    serializer.transform(domSource, result);

                    stream.close();

                    return ((ByteArrayOutputStream) result.getOutputStream()).toString();
                } catch (TransformerException ex) {
                }
                // A serialization failure yields null text rather than an exception.
                return null;
            }
        };

        Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        systemClipboard.setContents(contents, null);
    }

	
	/**
	 * Gathers, depth first, the names of objects that the given object or its descendants inherit
	 * from, so copyItems can carry them along. An assembly line is expanded into its entry-feed
	 * and data-flow components, the list from the first call being handed to the second before it
	 * is walked. Any other object contributes its inheritFrom value and then recurses into its
	 * children.
	 */
	private void addDependencies(Vector depends, BaseConfiguration cd) {
	       
	       if (cd instanceof AssemblyLineConfigImpl) {
	            List lst = ((AssemblyLineConfigImpl)cd).getEntryFeedComponents().getConfigurations(null);
	            ((AssemblyLineConfigImpl)cd).getDataFlowComponents().getConfigurations(lst);
	            for (int i=0; i<lst.size(); i++) {
	            	addDependencies(depends, (BaseConfiguration)lst.get(i));
	            }
	        } else {
		        String inheritFrom = cd.getStringParameter("inheritFrom");
		        // Values starting with "[", "system:" or "@" are not looked up in this
		        // configuration and are not collected.
		        if (inheritFrom != null 
		        	&& !inheritFrom.startsWith("[") 
		        	&& !inheritFrom.startsWith("system:")
		        	&& !inheritFrom.startsWith("@")) {
		        	// The contains check stops repeats and cycles: a name already collected is
		        	// neither added again nor followed. A lookup failure is only logged, so the
		        	// name stays in the list.
		        	if (!depends.contains(inheritFrom)) {
			            depends.add(inheritFrom);
			            try {
				            addDependencies(depends, (BaseConfiguration)cd.getMetamergeConfig().lookup(inheritFrom));
			            } catch ( Exception e ) {
			                logmsg(Resource.getMessage("MIADMIN.MIADMIN.ADDDEPENDENCIES.ERROR",new Object[] {e.toString()}));
        				
            			}
		        	}
		        }
	
	       		List children = cd.getChildNames();
		        for (int i=0; i<children.size(); i++) {
		        	addDependencies(depends, cd.getChild(children.get(i)));
		        }
	        }
	    }
	
	/**
	 * Looks each dependency up in the selected configs and copies it into tmp under its full name.
	 * The first selected config that holds the name is used.
	 */
	private void copyDependencies(Vector depends, MetamergeConfig tmp) throws Exception {
	
	        for (int i=0; i<depends.size(); i++) {
                // first get the proper inheritFrom Name
                BaseConfiguration srcConf = findDependency((String)depends.elementAt(i));
                Name newInheritFromName = srcConf.getName();
	            MetamergeConfigFactory.copy(srcConf, tmp, newInheritFromName);
	        }
	    }

	/**
	 * Tries each selected configuration in tree order and returns the first hit. If none holds the
	 * name, the last NameNotFoundException is rethrown, or a new one naming it when no
	 * configuration is selected; that exception ends copyDependencies and the copy.
	 */
	private BaseConfiguration findDependency(String name) throws Exception {
		Vector configs = tree.getSelectedConfigs();
		NameNotFoundException notFound = new NameNotFoundException(name);
		for (int i=0; i<configs.size(); i++) {
			try {
				return (BaseConfiguration)((MetamergeConfig)configs.elementAt(i)).lookup(name);
			} catch (NameNotFoundException e) {
				notFound = e;
			}
		}
		throw notFound;
	}

     /**
      * Parses the clipboard text as an XML configuration and copies its objects into the
      * configuration of the selected tree item. When that target is the configuration the items
      * were copied from, the objects are cloned under new names instead. Otherwise the existing
      * names are listed and the user confirms: the first option overwrites, the second copies
      * without overwriting, and cancelling or closing the dialog pastes nothing. Text that is not
      * well-formed XML gives an error message.
      */
     private void pasteItems() throws Exception {
    	 Transferable content = Toolkit.getDefaultToolkit().getSystemClipboard()!=null ?
                    Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null) : null;
        if (content!=null) {
        	String xml=(String) content.getTransferData(DataFlavor.stringFlavor);
        	
        	try{
		
            	Hashtable hp = new Hashtable();
	        	hp.put("java.naming.provider.url", xml.getBytes());
    	        hp.put("com.ibm.di.config.interfaces.driver", "com.ibm.di.config.xml.MetamergeConfigXML");
        	    MetamergeConfig clip = MetamergeConfigFactory.getInstance(hp);

             
	        	BaseConfiguration node = (BaseConfiguration) tree.getSelectedItem();
        	    Name folderName = MetamergeConfigFactory.parseName(((BaseConfiguration) clip).getName());
        	    // A selected configuration is its own target; any other item stands for the
        	    // configuration that owns it.
        	    MetamergeConfig target = (node instanceof MetamergeConfigXML ? (MetamergeConfig)node : node.getMetamergeConfig());
        	    
        	    if (target == copiedConfig) {
        	    	cloneObjects(clip, target);
        	    	return;
        	    }
        	    
        	    
        	    //Check if the target mc contains an object with the same name
        	    //so we dont have to override possible modifications in the ui / mc 
        	    String ans = isAlreadyExisting(clip, target);
        	    // Stays 0 when there are no conflicts, which the copy below treats like a
        	    // confirmed overwrite.
        	    int confirm = 0;
        	    
	        	if (ans.length() > 0) {
	        		confirm = Util.confirm(ans + Resource.getString("miadmin.prompt.overwrite") + " ? \n");
	        	}
	        	if (confirm != JOptionPane.CLOSED_OPTION && confirm != JOptionPane.CANCEL_OPTION) {
	        		try {
	        			MetamergeConfigFactory.copy(clip, target, null, confirm==0);
	        		} catch ( Exception e ) {
	        			Util.messageError(e);
	        		}
	        	}
            
		
        	}catch(SAXParseException exp){
		       Util.messageError(Resource.getString("miadmin.actionerror") +
					       	" miadmin.menu.Edit.Paste" + "\n\t" + Resource.getString("miadmin.copypasteerror.invalidXML")
					       	);
        	    return;
        	}

	   }
    }

    
   /**
    * Walks the pasted configuration and returns one line for each non-standard object whose name
    * already resolves in the target, or an empty string when there are none. Standard folders are
    * searched recursively; other standard objects and bindings that are not configurations are
    * skipped.
    */
   private String isAlreadyExisting(MetamergeFolder newMC, MetamergeConfig target) throws Exception {
       String conflicts = "";
       Enumeration clipVals = newMC.list();
	   while(clipVals.hasMoreElements()) {
            Binding nb = (Binding)clipVals.nextElement();
			if (!(nb.getObject() instanceof BaseConfiguration)) {
				continue;
			}
			BaseConfiguration cd = (BaseConfiguration)nb.getObject();
			 // Just skip standard objects
            if (!(MetamergeConfigFactory.isStandardObject(cd.getName()))){
        	    try {
                    if (target.lookup(cd.getName())!=null){
                    
        		      conflicts += "javax.naming.NameAlreadyBoundException " + cd.getName().toString() + "\n";
                    }
        	    } catch (NameNotFoundException nnfe) {
        	 	    // its ok
        	    }
        	   
			} else if (cd instanceof MetamergeFolder) {

               conflicts += isAlreadyExisting((MetamergeFolder) cd, target);
           	}
       }
       
       return conflicts;
   }

   
    /**
     * Copies each non-standard object of the pasted configuration into target under its own name,
     * leaving doCopy to add a counter prefix on a clash, so pasting into the source configuration
     * keeps both versions. Standard folders are searched recursively, except property managers.
     */
    private void cloneObjects(MetamergeFolder mc, MetamergeConfig target) throws Exception {
		Enumeration clipVals = mc.list();

		while(clipVals.hasMoreElements()) {
            Binding nb = (Binding)clipVals.nextElement();
			if (!(nb.getObject() instanceof BaseConfiguration)) {
				continue;
			}
			BaseConfiguration cd = (BaseConfiguration)nb.getObject();
			if (!(MetamergeConfigFactory.isStandardObject(cd.getName()))){
				//remove the string until / and add the target prefix and folder to the name
			    Name name = MetamergeConfigFactory.parseName(cd.getName());
				// The second name part is replaced by its own text taken from the original name,
				// so the copy starts with the same short name as the source.
				name.remove(1);
				name.add(1,((Name)cd.getName().clone()).get(1).toString());
			    doCopy(cd, target, name, 1);
			} else if (cd instanceof MetamergeFolder) {
				if (!(cd instanceof PropertyManager)) {
	            	cloneObjects((MetamergeFolder) cd, target);
				}
			}
		}
    }

   /**
    * Copies the selected objects within their own configurations under new names. A single
    * selection prompts for a new name, proposing the current short name; several selections prompt
    * for a prefix added to each short name. Cancelling either prompt does nothing, and an empty
    * answer is reported as an error. Folders and standard objects are never cloned.
    */
   public void cloneObjects() throws Exception {
        BaseConfiguration[] items = tree.getSelectedConfigItems();


        // Only the first item decides whether the command runs at all; a folder or a one-part name
        // there ends it.
        if (items[0] instanceof MetamergeFolder) {

            return;

        }
        //If we are dealing with a standard object, ignore the clone command
        if (items[0].getName().size() <=1) {

          return;

        }
       String newPrefix = "";
       String prefix = "";
       if (items.length == 1) {

       if (MetamergeConfigFactory.isStandardObject(items[0].getName())) {

	         return;

	    }

           // Filter the name out
	    String name = ((Name)items[0].getName().clone()).get(1).toString();
	    newPrefix = name;
           newPrefix = Util.inputText(Resource.getString("miadmin.prompt.Clone"), newPrefix);
           if ( newPrefix == null ) {
           		return;
           } else if (newPrefix.length()==0) {
           		Util.messageError(Resource.getString("miadmin.error.Clone"));
           		return;
           }
       } else {
           prefix = Util.inputText(Resource.getString("miadmin.prompt.ClonePrefix"), prefix);
           if ( prefix == null ) {
           		return;
           } else if (prefix.length() == 0) {
           		Util.messageError(Resource.getString("miadmin.error.Clone"));
           		return;
           }
       }



        for (int i=0; i<items.length; i++) {
           if (items[i] instanceof MetamergeFolder) {
               continue;
           }
           //If we are dealing with a standard object, ignore the clone command
           if (!(MetamergeConfigFactory.isStandardObject(items[i].getName()))) {

    	        //remove the string until /
	        Name name = MetamergeConfigFactory.parseName(items[i].getName());
		    name.remove(1);
		    //check, if we have multiselect during adding the name
		    if (items.length > 1) {
		    	// With the prefix "copy_", an object named "Connectors/ldap" becomes
		    	// "Connectors/copy_ldap".
		    	newPrefix = new StringBuffer().append(prefix).append(((Name)items[i].getName().clone()).get(1).toString()).toString();
		    }
		    name.add(1,newPrefix);

            MetamergeConfig target = items[i].getMetamergeConfig();
            // Each clone stays in the configuration of its source object, and counter numbering
            // starts at 1.
            doCopy(items[i], target, name, 1);

			}
       }
   }


   /**
    * Copies cd into target under name. On a name clash it retries with a counter prefix on the
    * short name, raising the counter on each retry until a free name is found. For example,
    * "copy_ldap" clashing at i=1 becomes "1_copy_ldap", and if that clashes too it becomes
    * "2_copy_ldap" at i=2.
    */
   private void doCopy(BaseConfiguration cd, MetamergeConfig target, Name name, int i) throws Exception {
        try {
    	    MetamergeConfigFactory.copy(cd, target, name);
        } catch ( Exception e ) {
        	if (e instanceof NameAlreadyBoundException) {
        		
        		String newName = name.get(1).toString();
        		// A fresh counter is added when the short name does not start with digits followed
        		// by an underscore; "ldap_2" fails the match and becomes "1_ldap_2".
        		int idx = newName.indexOf('_');
        		
        		//Check if the name already contains the "counter"
        		if (idx == -1 || idx == 0 || !newName.matches("^(\\d+)_.+")) {
        			newName = new StringBuffer().append(new Integer(i).toString()).append('_').append(name.get(1).toString()).toString();
        		} else {
        			// The regex above guarantees the first digit run is the leading counter, so
        			// only the counter is replaced. For example, "1_ldap2" at i=2 becomes
        			// "2_ldap2".
        			newName = newName.replaceFirst("[0-9]+", new Integer(i).toString());
        		}
        		name.remove(1);
        		name.add(1, newName);
        		doCopy(cd, target, name, ++i);
        	
        	}
        }
    }
    
	public String hasOpenTabs(MetamergeConfig mc) {
		
		return null;
	}
	
	/**
	 * Returns the selected configuration only when exactly one is selected. None or several give
	 * null, which callers treat as a request to select one configuration.
	 */
	public MetamergeConfig getSelectedMC() {
		
		Vector v = tree.getSelectedConfigs();
		if (v.size()!=1) {
			return null;
		} else {
			return (MetamergeConfig) v.elementAt(0);
		}
	}
	
    /**
     * Closes the one selected configuration and removes it from the tree only after doClose has
     * closed its panels and settled any unsaved changes.
     */
    public void doCloseConfig() throws Exception {

		MetamergeConfig mc = getSelectedMC();
		if (mc==null) {
    		getToolkit().beep();
    		setStatusText(Resource.getString("miadmin.prompt.SelectOneMC"));
    		return;
    	} 	

		String tabs = hasOpenTabs(mc);
		if (tabs != null) {
			Util.messageInfo(Resource.getString("miadmin.prompt.closetabsfirst") + ":\n\t" + tabs);
			return;
		}

    	if (!doClose(mc)) {
    		return;
    	}
    	tree.removeConfig(mc);

		tree.clearSelection();
    }
	
	/**
	 * Quits the application. Each open configuration is closed in turn, and the first one that
	 * refuses stops quitting, leaving it and the later ones open. Then all panels are removed, the
	 * window bounds and divider positions are saved with the preferences, help is stopped, the
	 * license is released and the process exits.
	 */
	private void doClose() {
		
		Vector v = tree.getAllConfigs();
		for (int i=0; i<v.size(); i++) {
			if (!doClose((MetamergeConfig) v.elementAt(i))) {
				return;
			}
		}
	
		panelManager.removeAllPanels();
	
		try {
			UserPreferences.getDefaultInstance().setRectangle(PREF_WINDOW_POSITION, this.getBounds());

			// Divider positions are saved only when the left side is not collapsed, so a restart
			// never opens with a hidden tree.
			if(split != null && split.getDividerLocation() > 10) {
			    UserPreferences.getDefaultInstance().setInteger(PREF_DIVIDER_LOCATION, split.getDividerLocation());
                UserPreferences.getDefaultInstance().setInteger(PREF_DIVIDER_LOCATION+".lib",lib.getDividerLocation());
            }
			
            UserPreferences.getDefaultInstance().savePreferences();
		} catch (Exception e) {
			Util.messageError(e);
		}
			
		Util.stopHelp();
		RS.releaseLicense(license);
		System.exit(0);
	}
	
	/**
	 * Closes one configuration's panels, settles unsaved changes and releases the configuration;
	 * returns false to cancel the close. A modified, writable configuration prompts the user: yes
	 * saves and aborts if the save fails, no discards the changes, and anything else cancels.
	 */
	public boolean doClose(MetamergeConfig mc) {
		
		// Panels are closed first; if any of them refuses, the configuration stays open and
		// untouched.
		if (!panelManager.closePanelsFor(mc)) {
			return false;
		}

		if (mc.getModified() && !mc.isReadOnly()) {
    		switch (Util.confirm(Resource.getString("miadmin.savechanges")+"\n"+mc.toString())) {
    			case JOptionPane.YES_OPTION:
    				// After a successful save, the yes case falls through into the no case's
    				// break.
    				if (!doSave(mc)) {
    					return false;
    				}
    			case JOptionPane.NO_OPTION:
    				break;
    			default:
    				return false;
    		}
		}

		// The configuration's namespace is removed under its string form. A remote configuration
		// then has its checkout undone, and a local one is added to the recently used file list.
		MetamergeConfigFactory.removeNamespace(mc.toString());

		if (mc.isRemote()) {
			 try {
                RemoteConfigURL rtcu = (RemoteConfigURL)mc.getDriverParameter("java.naming.provider.url");
                RemoteConfigProxy rcp = new RemoteConfigProxy(rtcu);
                rcp.undoCheckOutConfig();

            } catch (Exception ex) {
                Util.messageError(ex.getMessage());
                return false;
            }
		} else {
			UserPreferences.getDefaultInstance().addLRU(new File(mc.toString()));
		}
		
		return true;
	}
	
	/**
	 * Saves every open configuration in tree order. A failed or read-only save only reports its
	 * own message, and the rest are still saved.
	 */
	public void doSaveAll() throws Exception {
		
		Vector configs = tree.getAllConfigs();
		for (int i=0; i<configs.size(); i++) {
			MetamergeConfig mc = (MetamergeConfig) configs.elementAt(i);
			doSave(mc);
		}	
	}
	
	/**
	 * Remote-only save followed by close: panels are closed first and the configuration is saved
	 * remotely with the second argument true. Only on success is its namespace removed and its
	 * tree entry dropped. Unlike doClose, there is no save prompt.
	 */
	private boolean doSaveAndClose(MetamergeConfig mc) {
		
		if (!mc.isRemote()) {
			Util.messageError(Resource.getString("miadmin.error.OnlyRemote"));
			return false;
		}
		
		if (!panelManager.closePanelsFor(mc)) {
			return false;
		}
		
		try {
			RemoteConfigProxy rcp = new RemoteConfigProxy();
            rcp.saveRemote(mc, true);			
		} catch (Exception e) {
			Util.messageError(e);
			return false;
		}

		// The status time is taken before the namespace and the tree entry are removed.
		String status = Resource.getMessage("miadmin.saved.config", new Object[] {mc.toString(), DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()) });
    	MetamergeConfigFactory.removeNamespace(mc.toString());

	    setStatusText(status);
        tree.removeConfig(mc);
		tree.clearSelection();
        return true;
	}
	
	/**
	 * Saves one configuration and reports the time in the status bar. Returns false for a
	 * read-only configuration or a failed save. Remote configurations go through doRemoteSave;
	 * local ones are added to the recently used list and committed.
	 */
	private boolean doSave(MetamergeConfig mc) {
    	
    	if (mc.isReadOnly()) {
    		Util.messageError(Resource.getString("miadmin.error.ConfigIsReadOnly"));
    		return false;
    	}
	    String status = Resource.getMessage("miadmin.saved.config", new Object[] {mc.toString(), DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()) });
		if (mc.isRemote()) {
			if (!doRemoteSave(mc)) {
				return false;
			}
			setStatusText(status);
			tree.configChanged(mc);
			return true;
		} else {
			UserPreferences.getDefaultInstance().addLRU(new File(mc.toString()));
    	}

		try {
        	mc.commitChanges(null, true);
            setStatusText(status);
            tree.configChanged(mc);
            return true;
        } catch (Exception err) {
            Util.messageError(err);
			return false;
        }
    }
	
	/**
	 * A new configuration from the driver dialog is opened in the tree and saved straight away, so
	 * it exists in its store at once.
	 */
	private void doNew() throws Exception {
    	
    	MetamergeConfig mc = Util.selectConfigDriver(null, true);
    	if (mc != null) {
    		addConfiguration(mc);
    		doSave(mc);
    	} 
	}
	
	/**
	 * A null result from the remote proxy means the user cancelled, so nothing is added.
	 */
	private void doNewRemote() throws Exception {
    	
		RemoteConfigProxy rcp = new RemoteConfigProxy();    	    
		MetamergeConfig mc = rcp.newRemote();
		if (mc == null) return;
    	addConfiguration(mc);
	}

	/**
	 * Opens each file picked in the dialog. An invalid path stops the loop with an error, leaving
	 * the files earlier in the list open.
	 */
	public void doOpen() {
		
    	File[] fs = Util.showOpenMultipleFilesDialog(null,"config");
    
    	if(fs==null) {
    	    return;
        }
    	
		for(int i=0;i<fs.length;i++) {
    		if(!FormUI.isValidPath(fs[i])){
             	Util.messageError(Resource.getString("miadmin.prompt.directorynotexist"));	
             	return;
    		}
	    	openConfiguration(fs[i].getAbsolutePath());
		}    
		    
	}
	
	private void doOpenRemote() throws Exception {
    	
		RemoteConfigProxy rcp = new RemoteConfigProxy();    	    
		MetamergeConfig mc = rcp.openRemote();
		if (mc == null) return;
    	addConfiguration(mc);
	}
	
 	private boolean doRemoteSave(MetamergeConfig mc) {
		
		try {
			RemoteConfigProxy rcp = new RemoteConfigProxy();
			return rcp.saveRemote(mc, false);
		} catch (Exception e) {
			Util.messageError(e);
			return false;
		} 	
	}

	/**
	 * Opens a configuration file unless one with the same absolute path is already open, and tells
	 * the factory not to create a missing file. A password error prompts for the password and
	 * retries with the same parameters; cancelling the prompt gives up silently. Any other failure
	 * is shown and nothing is added.
	 */
	private void openConfiguration(String sFileName) { 

        if (hasConfiguration(sFileName)) {
            Util.messageInfo(Resource.getString("miadmin.prompt.AlreadyOpenError")+"\n--> " + sFileName);
        } else {
			Hashtable hp = new Hashtable();
        	hp.put("java.naming.provider.url", sFileName);
        	hp.put("com.ibm.di.config.interfaces.createFile", "false");
			while (true) {
            	MetamergeConfig mc = null;
            	try {
					mc = MetamergeConfigFactory.getInstance(hp);
				} catch (PasswordException pe) {
					//ask for pwd and proceed
					if (!Util.inputFilePassword(hp)) {
						return;
					}
           		
					continue;            		
				} catch (Throwable t) {
            		Util.messageError(Resource.getMessage("miadmin.error.OpenConfig", sFileName), t);
            		return;
            	}
        
        		addConfiguration(mc);
			
				return;
			}
        }
    }
    
    /**
     * Opens the file that the selected namespace entry points to as a separate configuration;
     * entries without a URL, or already open, are not loaded again.
     */
    public void openExternal() {
    	
    	Object o = tree.getSelectedItem();
    	if (!(o instanceof NamespaceConfig)) {
    		return;
    	}

		NamespaceConfig nc = (NamespaceConfig) o;
		String sFileName = nc.getURL();
    	if (sFileName == null || sFileName.length()== 0) {
    		return;
    	}

    	if (hasConfiguration(sFileName)) {
    		
    		Util.messageInfo(Resource.getString("miadmin.prompt.AlreadyOpenError")+"\n--> " + sFileName);
    		
    	} else {

    		MetamergeConfig mc = null;
        	try {
            	mc = MetamergeConfigFactory.loadNamespace(nc);
        	} catch (Exception e) {
            	Util.messageError(Resource.getMessage("miadmin.error.OpenConfig", sFileName), e);
            	return;
        	}
        
        	if (mc != null) {
		    	addConfiguration(mc);
        	} else {
            	Util.messageError(Resource.getMessage("miadmin.error.OpenConfig", sFileName));
        	}
    	}
    }
    
    /**
     * Shows an editor for a configuration object. Folders other than property managers are
     * expanded in the tree instead, and an object that already has a panel gets that panel brought
     * forward. Otherwise the UI class named by its UserInterface entry is created by reflection,
     * given the object through setConfig before createUI, and shown in a new panel or window.
     * Objects with no UI class are only logged; failures restore the cursor and are shown.
     */
    public void openItem(Object o) throws Exception {
    	
    	if (!(o instanceof BaseConfiguration)) {
    		return;
    	}
    	
        BaseConfiguration cd = (BaseConfiguration) o;
                            
		if (cd instanceof MetamergeFolder && !(cd instanceof PropertyManager)) {
			tree.expandFolder((MetamergeFolder) cd);
			return;
		} 
		
		if (panelManager.isPanelOpen(cd)) {
			panelManager.switchToPanel(cd);
			return;
		}
									
		Name name = cd.getName();
		String strName = name==null ? "" : name.toString();
		UserInterface ui = UserInterface.getUserInterfaceFor(strName, cd);
		if (ui != null && ui.getClassName() != null) {
	    	Cursor c = getCursor();
	    	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			try {
		   		Class UIClass = Class.forName(ui.getClassName());
		   		BaseUIInterface uiClassInstance = (BaseUIInterface) UIClass.newInstance();
		   		if (uiClassInstance != null) {
                    
                    uiClassInstance.setConfig(cd);
                    uiClassInstance.createUI();
                    
                    String label = cd.getShortName();
                    // Top-level objects and objects under Config use a localized folder name as
                    // their label when the resource has one, and their short name otherwise.
                    if (name != null && (name.size() == 1 || "Config".equals(name.get(0)))) {
	                    
		                String label1 = Resource.getString("miadmin.foldernames."+label);
			            if(label1 !=null) { { label = label1; } }
	                }
	                
                    if (multiWindow) {
                        new FrameUI(label, null, (JComponent)uiClassInstance);
                    } else {
	                    TitledPanel panel = new TitledPanel(this, ui, label, (JComponent) uiClassInstance);
                        panel.setEditingConfig(cd);
	                    panelManager.addPanel(panel);
                        updateMenuState();
	                }
                    
		        } else {
		            Util.messageInfo(Resource.getMessage("MIADMIN.MIADMIN.OPENITEM.CLASSLOAD.INFO", new Object[] { cd.getClass().getName() }));
		        }
		   		setCursor(c);		   
		    } catch (Throwable t) {
		   		setCursor(c);
		    	Util.messageError(t);
		    }	      
	     
		} else {
	        Util.logmsg(Resource.getMessage("MIADMIN.NO.UI.FOR.CLASS", new Object[] {cd.getClass().getName(), strName}));
		}
    }
    
    public void selectPanel(TitledPanel panel) {
        
        panelManager.switchToPanel(panel);
    }

    /**
     * Compares absolute paths, using each open configuration's string form as its path, so "a.cfg"
     * matches an open configuration recorded under its full path in the current directory.
     */
    public boolean hasConfiguration(String sFileName) { 
    	Vector v = tree.getAllConfigs();
    	File file1 = new File(sFileName);
    	file1 = new File(file1.getAbsolutePath());
    	for (int i=0; i<v.size(); i++) {
    		MetamergeConfig mc = (MetamergeConfig) v.elementAt(i);
    		File file2 = new File(mc.toString());
    		file2 = new File(file2.getAbsolutePath());    		
    		if (file1.equals(file2)) {
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * A configuration that holds a "Package" entry is not added to the tree; that entry is opened
     * in an editor instead. A missing entry is the normal case, while any other lookup error is
     * shown and the configuration is dropped.
     */
    public void addConfiguration(MetamergeConfig mc) {
		
		try {
			if ( mc.lookup("Package") != null ) {
				
				openItem(mc.lookup("Package"));
				
				return;
			}
		} catch (NameNotFoundException e) {
			// expected
		} catch (Exception e) {
			// unexpected
			Util.messageError(e);
			return;
		}
		
		tree.addConfig(mc);
		tree.getJTreeAccess();
		tree.setTreeFocus(true);
	}
    
    public void showExecuteTab(BaseConfiguration je) throws Exception{
        
        showExecuteTab(je, false);
    }
    
    public void showExecuteTab(BaseConfiguration je, boolean debug) throws Exception {
        showExecuteTab(je, debug, 0);
    }
    
    /**
     * Runs an assembly line or event handler in an execution panel. Tasks are kept per kind under
     * the client-property key ExecuteTask.AL or ExecuteTask.EH, or their -debug forms. An existing
     * task that is not running is reused when the reuse preference is on (the default), and its
     * panel is brought forward; otherwise a new task gets a new panel. The task is started in both
     * cases.
     */
    public void showExecuteTab(BaseConfiguration je, boolean debug, int option) throws Exception {

        String name = je instanceof AssemblyLineConfig ? "AL":"EH";
        if (debug) {
            name += "-debug";
        }
        ExecuteTask task = (ExecuteTask)Util.getClientProperty("com.ibm.di.admin.ExecuteTask."+name);
        boolean newTask = false;
        if (task != null && !task.isRunning() && UserPreferences.getDefaultInstance().getBoolean(PREF_REUSE_COMMANDWINDOW, true)) {
            task.runAgain(je.getName().toString(), je.getMetamergeConfig(), option);
        } else {
            task = new ExecuteTask(name, je.getName().toString(), je.getMetamergeConfig(), debug?9987:0, option);
            newTask = true;
        }
        new StringBuffer().append("ExecuteTask").append(".").append(task.hashCode()).toString();
        if (newTask) {
            UserInterface ui = UserInterface.getUserInterfaceFor("Execute Task", task);
            TitledPanel panel = new TitledPanel(this, ui, new StringBuffer().append("ExecuteTask-").append(name).toString(), task);
            panel.setEditingConfig(je);
            panelManager.addPanel(panel);
        } else {
            panelManager.switchToContent(task);
        }
        task.start();
    }
    
    /**
     * When the view preference has changed, replaces the panel manager with one of the new view
     * type, carries over its open items and puts it in the split pane. Toolbar and status bar
     * preferences are applied again either way.
     */
    public void resetPanelManager() {
        // if in tree mode, change if needed
        String view = UserPreferences.getDefaultInstance().getProperty("com.ibm.di.admin.general.view", "Tabbed");
        if (!this.panelManager.isViewType(view)) {
            PanelManager pm = this.panelManager;
            this.panelManager = new PanelManager(view);
            this.panelManager.addItems(pm.getItems());
            split.setRightComponent(this.panelManager);
        }
        updateToolbarStatusbar();
    }
    
    /**
     * Brings the north and south areas in line with the preferences, after first scanning
     * mainPanel for the current toolbar and status panel. A toolbar that should be hidden is
     * removed, and a missing one that should show is created as a toolbar or a ribbon. A toolbar
     * that is present and wanted but of the other kind than the metal-look preference asks for is
     * replaced. The status panel is one component that is only removed or added back.
     */
    public void updateToolbarStatusbar() {
		Component[] cs = mainPanel.getComponents();
		boolean toolbar = false;
		boolean statusbar = false;
		for (int i=0; i<cs.length; i++) {
            if(cs[i] == toolbarPanel) {
				toolbar = true;
                } else if (cs[i] == statusPanel) {
				statusbar = true;
                }
		}
	    boolean bToolbar = UserPreferences.getDefaultInstance().getBoolean(PREF_SHOW_TOOLBAR, true);
	    boolean bStatusbar = UserPreferences.getDefaultInstance().getBoolean(PREF_SHOW_STATUSBAR, true);
		boolean bMetaLook = UserPreferences.getDefaultInstance().getBoolean(PREF_METALOOK,false);
		
		if (!bToolbar && toolbar) {
		  mainPanel.remove(toolbarPanel);
        } else if ( bToolbar && !toolbar ) {
            if (!bMetaLook) {
            	mainPanel.add("North", toolbarPanel = Util.createToolBar(this, "miadmin.menu.File"));
            } else {
            	mainPanel.add("North", toolbarPanel = new MetamergeRibbon(this, "miadmin.menu.File"));
            }
		}
		else if( !bMetaLook && (toolbarPanel  instanceof MetamergeRibbon )) {
            	mainPanel.remove(toolbarPanel);
            	mainPanel.add("North", toolbarPanel = Util.createToolBar(this, "miadmin.menu.File"));
		}
		else if( bMetaLook && ( toolbarPanel instanceof JToolBar) ) {
            	mainPanel.remove(toolbarPanel);
            	mainPanel.add("North", toolbarPanel = new MetamergeRibbon(this, "miadmin.menu.File"));	
        }

		if (!bStatusbar && statusbar) {
		  mainPanel.remove(statusPanel);
        }else if ( bStatusbar && !statusbar ) {
			mainPanel.add("South", statusPanel);
		}
    }
    
    /**
     * Null shows a single space rather than empty text, so the status bar keeps its height.
     */
    public void setStatusText(String status) {
    	if (status == null) {
    		statusLabel.setText(" ");
    	} else {
    		statusLabel.setText(status);
    	}
    }

    public void valueChanged(TreeSelectionEvent tse) {
        updateMenuState();
    }

    /**
     * Recomputes the enabled actions from the current tree selection, the open configurations and
     * the open panels; it runs after selection changes, panel changes and opening items.
     * SaveConfig needs a single selected configuration whose driver can commit, and its toolbar
     * button is set to match. Open, delete, rename, clone, copy and cut need a selected object
     * that is neither a configuration nor a folder; paste needs any selection and clipboard text
     * that parses as a configuration.
     */
    public void updateMenuState() {

		boolean enabled = getSelectedMC()!=null;
        for (int i=0; i<msSelected.length; i++) {
            enableAction(msSelected[i],enabled);
        }
        
        enabled = getSelectedMC()!=null && getSelectedMC().isCommittable();
        enableAction("miadmin.menu.File.SaveConfig",enabled);
        updateToolBar("miadmin.menu.File.SaveConfig",enabled);
        
        Vector configs = tree.getAllConfigs();
        enabled = configs == null ? false : configs.size()>0;
        for (int i=0; i<msNone.length; i++) {
            enableAction(msNone[i],enabled);
        }

		Vector panels = panelManager.getItems();
		enableAction("miadmin.menu.Window.CloseTab", panels.size()>0);
		enableAction("miadmin.menu.Window.CloseAllTabs", panels.size()>0);
		enableAction("miadmin.menu.Window.NextTab", panels.size()>1);
		enableAction("miadmin.menu.Window.PrevTab", panels.size()>1);
        updateToolBar("miadmin.menu.Window.NextTab", panels.size()>1);
		updateToolBar("miadmin.menu.Window.PrevTab", panels.size()>1);

		
		// Object menu
		Object o = tree.getSelectedItem();
		enabled = (o==null || tree.getSelectedItem() instanceof MetamergeConfig || tree.getSelectedItem() instanceof MetamergeFolder) ? false : true;
		enableAction("miadmin.menu.Object.OpenItem", enabled);		// Open
		enableAction("miadmin.menu.Object.DeleteItem", enabled);	// Delete
		enableAction("general.rename", enabled);						// Rename
		enableAction("miadmin.menu.Object.Clone", enabled);			// Clone
			
		// Edit menu
		enableAction("miadmin.menu.Edit.Copy", enabled);				// Copy
		enableAction("miadmin.menu.Edit.Cut", enabled);					// Cut
		// Parses the clipboard on each call, so paste is enabled only for text that
		// isValidXMLDataInClipboard accepts.
		enableAction("miadmin.menu.Edit.Paste", o!=null && isValidXMLDataInClipboard());	// Paste

        enableAction("miadmin.menu.Process.Run", o instanceof AssemblyLineConfig || o instanceof EventHandlerConfig);
        enableAction("miadmin.menu.Object.Reports", enabled || tree.getSelectedItem() instanceof MetamergeConfig);

        if (multiWindow) {
            enableAction("miadmin.menu.Object.NewPropertyStore", false);
        }
        //toolbar
        tree.updateToolBar();
    }

    /**
     * Names with no registered BaseAction are ignored.
     */
    public void enableAction(String sAction, boolean enabled) {
        
        BaseAction action = BaseAction.getAction(sAction);
        if (action != null) {
            action.setEnabled(enabled);
        }
    }
    
    /**
     * Sets the enabled state of the toolbar buttons whose action command equals sAction, finding
     * the toolbar directly or inside the ribbon. With the toolbar hidden or of another kind,
     * nothing changes.
     */
    private void updateToolBar(String sAction, boolean enabled) {
       
        JToolBar tb = null;
        if( toolbarPanel instanceof JToolBar) {
           tb = (JToolBar) toolbarPanel;
        }
        else if (toolbarPanel instanceof MetamergeRibbon) {
            tb = ((MetamergeRibbon) toolbarPanel).getToolBar();
        }
        else {
            return;
        }
        for (int i=0; i<tb.getComponentCount(); i++) {
            if (tb.getComponentAtIndex(i) instanceof JButton) {
                JButton button = (JButton) tb.getComponentAtIndex(i);
                if (sAction.equals(button.getActionCommand())) {
                    button.setEnabled(enabled);
                }
            }
        }
    }

	public FolderTree getConfigEditorTree() {
		
		return tree;
	}

	public PanelManager getPanelManager() {

		return panelManager;
	}

	public JComponent getToolBar() {
		return toolbarPanel;
	}
	
		
	/**
	 * Accepts the clipboard text only when it starts with "<MetamergeConfig" and the XML driver
	 * can build a configuration from it; the built configuration is discarded. A missing
	 * clipboard, empty content, other text or any exception disables paste.
	 */
	private boolean isValidXMLDataInClipboard(){
		
		boolean paste = true;
		if (Toolkit.getDefaultToolkit().getSystemClipboard()==null) {
			return false;
		}
		Transferable content = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        if(content != null){
        	try {
				String xml = (String) content.getTransferData(DataFlavor.stringFlavor);
				if (xml==null || !xml.startsWith("<MetamergeConfig")) {
					return false;
				}
				
				Hashtable hp = new Hashtable();
				hp.put("java.naming.provider.url", xml.getBytes());
				hp.put("com.ibm.di.config.interfaces.driver", "com.ibm.di.config.xml.MetamergeConfigXML");
				MetamergeConfig mc = MetamergeConfigFactory.getInstance(hp);
           		// Successfully validated XML, enabled paste
        	} catch ( Exception exp ) {
				paste = false;
		    }
        	
        }else{
        	paste = false;
        }

        return paste;
	}
    
    /**
     * Publishes the selected items with an empty command string; a returned configuration is
     * opened in the tree.
     */
    private void publishAssemblyLine() throws Exception{

        BaseConfiguration[]  sel =  null;
        String cmd = "";  // Partial Publish
        sel = tree.getSelectedConfigItems();
        MetamergeConfig mc = Publish.publish(sel, cmd);
                                                     
        if ( mc != null ) {
            addConfiguration(mc);
        }
        
    }

    /**
     * Opens the configuration's property-store folder in its editor. If that editor is then the
     * current panel, it is sent general.insert so it adds a new store. Does nothing when the
     * default folder is not a property manager or no panel is current.
     */
    private void newPropertyStore(MetamergeConfig mc) throws Exception {
        if (multiWindow) {
            return;
        }
        
        MetamergeFolder folder = mc.getDefaultFolder(14);
        if (!(folder instanceof PropertyManager)) {
            return;
        }
        
        openItem((PropertyManager)folder);
        TitledPanel panel = panelManager.getCurrentPanel();
        if (panel == null) {
            return;
        }
        JComponent c = panel.getContent();
        if (c instanceof PropertyStoreUI) {
            ActionEvent ae = new ActionEvent(this, 0, "general.insert");
            ((PropertyStoreUI)c).actionPerformed(ae);
        }
    }
 
}
