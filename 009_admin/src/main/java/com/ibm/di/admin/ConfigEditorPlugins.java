package com.ibm.di.admin;

import com.ibm.di.admin.ui.Util;
import com.ibm.icu.util.StringTokenizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.KeyStroke;

/**
 * This class is a static utility class to scan for plugins and 
 * setup the UI to support them.
 */
public class ConfigEditorPlugins 
{
    private static final String COPYRIGHT = 
		"Licensed Materials - Property of Acme Software \n" + 
		"(c) Copyright Acme Software 2003, 2006     All Rights Reserved. \n" + 
		"US Government Users Restricted Rights - Use, duplication or \n" + 
	   	"disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n";
	
    /**
     * the key value pair name for plugin paramaters.
     */ 
    public static String PLUGIN_PARAMETERS = "IBMDITK.PLUGIN.PARAMETERS";
    
    /**
     * the key value pair name for the plugin name.
     */ 
    public static String PLUGIN_NAME = "IBMDITK.PLUGIN.NAME";

    /**
     * Scans for plugins for the miadmin and adds them appropriately.
     *
	 * @param miadmin		the miadmin.
	 * @param menuBar		the menubar holding the Tools menu.
     *
     * @exception Exception if the plugin properties cannot be read.
     */
	public static void addPlugins(miadmin miadmin, JMenuBar menuBar)
		throws Exception
	{
		// Plugins are listed under "ToolsMenu" in ibmditk-plugins.properties
		// in the working directory and are added to the Tools menu.
		
		JMenu toolsMenu = locateMenu(menuBar, "miadmin.menu.Tools");			
		// Without a Tools menu there is nowhere to put plugins, so the error is logged and loading
		// stops without throwing.
		if(toolsMenu == null){
			System.err.println(Resource.getString("MIADMIN.ERROR.TOOLS.MENU.MISSING")); 
			return;
		}
					
		try {
			Properties props = new Properties();
			// The file is read from the working directory. If it is missing, the catch below
			// returns quietly, which simply means there are no plugins.
			FileInputStream in = new FileInputStream(System.getProperty("user.dir") + File.separator + "ibmditk-plugins.properties");
			try {
				props.load(in);
			} finally {
				in.close();
			}
			
			String plugins = props.getProperty("ToolsMenu");
			if (plugins == null)		
				return;
									
			// ToolsMenu holds a comma-separated list of plugin names. For example, "a,b" adds two
			// menu items in that order.
			StringTokenizer st = new StringTokenizer(plugins, ",");
			while (st.hasMoreTokens()) {
				String plugin = st.nextToken();
				// Each plugin loads on its own, so one that fails is reported and the others are
				// still added.
				try {
					ConfigEditorPlugins.addPlugin(props, plugin, miadmin, toolsMenu);
				} 
				catch (Throwable t) { 					
					Util.messageError(Resource.getMessage("MIADMIN.CONFIGEDITORPLUGINS.ERROR.LOADING.PLUGIN", new Object[] { plugin, t }));
				}
			}	
		}
		catch (FileNotFoundException fnfe) {
			return;
		}
	}
	

	/**
	 * adds a plugin to a menu if a valid javaclass is found. 
	 * 
	 * @param	props		the plugin properties
	 * @param	plugin		the plugin name
	 * @param	miadmin		the miadmin frame.
	 * @param	menu		the menu.
	 * 
	 * @exception Exception if any exceptions occur during the plugin load.
	 */
	public static void addPlugin(Properties props, String plugin, miadmin miadmin, JMenu menu)
	throws Exception 
	{
		String defaultClass   = "com.ibm.di.admin.action.ShellAction";
		String javaclass      = props.getProperty(plugin + ".javaclass", props.getProperty("javaclass", defaultClass));
		String key            = props.getProperty(plugin + ".key");
		String label          = props.getProperty(plugin + ".label");
		String iconFile       = props.getProperty(plugin + ".icon");
		String description    = props.getProperty(plugin + ".tooltip");

		// The class must have a public no-argument constructor and implement javax.swing.Action,
		// or the instantiation or the cast throws.
		Action action = (Action) Class.forName(javaclass).newInstance();
        if (key != null) 
			action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(key));
        if (label != null) 
			action.putValue(Action.NAME, label);
        if (iconFile != null)
        	if (Resource.getIcon(iconFile) != null )
        		action.putValue(Action.SMALL_ICON, Resource.getIcon(iconFile));
        if (description != null) 
			action.putValue(Action.SHORT_DESCRIPTION, description);
			
		// Get the plugin parameters into the argument map:
		Hashtable params = new Hashtable();
		// Parameters are the properties named <plugin>.params.<name>. The prefix is stripped and
		// the name lowercased, so "tool.params.Cmd=x" is stored as "cmd" -> "x".
		String prefix = plugin + ".params.";
		Enumeration keys = props.propertyNames();
		while(keys.hasMoreElements()){
			String name = (String) keys.nextElement();
			if (name.startsWith(prefix)) {
				System.out.println(Resource.getMessage("MIADMIN.PLUGIN.PARAMETER.VALUE", new Object[] { name.substring(prefix.length()), props.getProperty(name) } ));
				params.put(name.substring(prefix.length()).toLowerCase(), props.getProperty(name));
			}
		}

		// The plugin name and parameter table ride on the Action itself under these keys, so the
		// Action can read them back with getValue.
		action.putValue(PLUGIN_NAME, plugin);
		action.putValue(PLUGIN_PARAMETERS, params);
		
        menu.add(action);		
	}

    
     /**
     * Routine to locate the required menu or menu item.
     *
	 * @param menuBar		the menubar to search.
	 * @param resourceName	the name of the menu.
     */    
	public static JMenu locateMenu(JMenuBar menuBar, String resourceName) 
	{
		// A null or blank name never matches any menu.
		if (resourceName == null || resourceName.trim().length() == 0) return null;

		for(int i = 0; i < menuBar.getMenuCount(); ++i) {
			JMenu current = menuBar.getMenu(i);
			// Menus are matched by their resource client property, not by their displayed text.
			Object name = current.getClientProperty("com.ibm.di.admin.menu.resource");
			// If the name of the menu is the same as the name of the menu
			// we want to add stuff to ...
			if (resourceName.equals(name)) {
				return current;
			}
		}
		return null;
	}	
}
