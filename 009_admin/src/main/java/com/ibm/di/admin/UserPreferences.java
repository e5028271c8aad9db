package com.ibm.di.admin;

import com.ibm.di.admin.ui.Util;
import com.ibm.di.config.base.BaseConfigurationImpl;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.icu.util.StringTokenizer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.UIManager;

/**
 * User preferences stored in the user's home directory.
 * 
 * 
 */
public class UserPreferences extends Properties {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor \n(c) Copyright Example Vendor 2003, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n";

	// properties
	public static final String LRU_LIST = "com.ibm.di.admin.lru.files"; //$NON-NLS-1$

	public static final String LRU_MAX = "com.ibm.di.admin.lru.max"; //$NON-NLS-1$

	public static final String JAVA_LOOK_AND_FEEL = "com.ibm.di.admin.lookandfeel"; //$NON-NLS-1$

	public static final String JAVA_LOOK_AND_FEEL_THEME = "com.ibm.di.admin.lookandfeel.theme"; //$NON-NLS-1$

	public static final String AUTO_LOAD = "com.ibm.di.admin.autoload"; //$NON-NLS-1$

	public static final String EDITOR_FONT = "com.ibm.di.admin.editor.font"; //$NON-NLS-1$

	public static final String EXTERNAL_EDITOR = "com.ibm.di.admin.editor.external"; //$NON-NLS-1$

	public static final String EDITOR_FIREFORGET = "com.ibm.di.admin.editor.external.wait"; //$NON-NLS-1$

	public static final String EDITOR_CONFIRMUPDATE = "com.ibm.di.admin.editor.external.confirmupdate"; //$NON-NLS-1$

	public static final String EXECTASK_LINES = "com.ibm.di.admin.ExecuteTask.lines"; //$NON-NLS-1$

	public static final String DEFAULT_BROWSER = "com.ibm.di.admin.Browser.type"; //$NON-NLS-1$

	public static final String TITLE_FONT = "com.ibm.di.admin.theme.font.window"; //$NON-NLS-1$

	/**
	 * Joins list elements when storing them; VALUE_SEPARATORS also splits on line breaks, so
	 * multi-line values read back as lists.
	 */
	private static String VALUE_SEPARATOR = "|"; //$NON-NLS-1$

	private static String VALUE_SEPARATORS = "|\r\n"; //$NON-NLS-1$

	// Singleton
	private static UserPreferences prefs;

	private Vector actionListeners = new Vector();

	private File userPrefs;

	/**
	 * Each entry is split at its first '='; values may be empty. setDefaultColors depends on the
	 * six theme colours being the first six entries.
	 */
	private String defaults[] = {

	"com.ibm.di.admin.theme.color.secondary1=#596f8e", //$NON-NLS-1$
	"com.ibm.di.admin.theme.color.secondary2=#828081", //$NON-NLS-1$
	"com.ibm.di.admin.theme.color.secondary3=#bdc1ab", //$NON-NLS-1$

	"com.ibm.di.admin.theme.color.primary1=#006666", //$NON-NLS-1$
	"com.ibm.di.admin.theme.color.primary2=#afb87e", //$NON-NLS-1$
	"com.ibm.di.admin.theme.color.primary3=#bdc1ab", //$NON-NLS-1$

	"com.ibm.di.admin.theme.font.control=Dialog-BOLD-12", //$NON-NLS-1$
	"com.ibm.di.admin.theme.font.control.sub=Dialog-10", //$NON-NLS-1$
	"com.ibm.di.admin.theme.font.user=Dialog-12", //$NON-NLS-1$

	"com.ibm.di.admin.theme.font.menu=Dialog-BOLD-12", //$NON-NLS-1$
	"com.ibm.di.admin.theme.font.window=Dialog-BOLD-13", //$NON-NLS-1$
	"com.ibm.di.admin.editor.font=Monospaced-12", //$NON-NLS-1$

	"com.ibm.di.admin.lookandfeel=javax.swing.plaf.metal.MetalLookAndFeel", //$NON-NLS-1$
	"com.ibm.di.admin.lookandfeel.theme=com.ibm.di.admin.ProductTheme", //$NON-NLS-1$
	"com.ibm.di.admin.lru.max=10", //$NON-NLS-1$
	"com.ibm.di.admin.ExecuteTask.lines=400", //$NON-NLS-1$
	"com.ibm.di.admin.editor.external.wait=true", //$NON-NLS-1$
	"com.ibm.di.admin.Browser.type=" }; //$NON-NLS-1$

	/**
	 * Get the singleton instance.
	 * 
	 * @return UserPreferences
	 */
	public static UserPreferences getDefaultInstance() {
		// Created on first call. The instance is empty until loadPreferences runs.
		if (prefs == null) {
			prefs = new UserPreferences();
		}
		return prefs;
	}

	/***************************************************************************
	 * Set defaults if nothing else is there
	 */
	public void setDefaults() {
		// Fills only keys that are still missing, so values read from the file win. On Windows the
		// look-and-feel default is the Windows look and feel instead of Metal.
		for (int i = 0; i < defaults.length; i++) {
			int equalLoc = defaults[i].indexOf("="); //$NON-NLS-1$
			// if defined move on
			if (getProperty(defaults[i].substring(0, equalLoc)) != null)
				continue;

			// exceptions
			if (System.getProperty("os.name").indexOf("Windows") != -1 //$NON-NLS-1$ //$NON-NLS-2$
					&& defaults[i].substring(0, equalLoc).equals(
							"com.ibm.di.admin.lookandfeel")) { //$NON-NLS-1$
				setProperty(defaults[i].substring(0, equalLoc),
						"com.sun.java.swing.plaf.windows.WindowsLookAndFeel"); //$NON-NLS-1$
				continue;
			}
			// general
			setProperty(defaults[i].substring(0, equalLoc), defaults[i]
					.substring(equalLoc + 1));

		}
	}

	/***************************************************************************
	 * Set the default colors - used if the user changes the theme.
	 */
	public void setDefaultColors() {
		// Entries 0 to 5 are the theme colours. Unlike setDefaults, these overwrite existing
		// values. Reordering defaults changes what this resets.
		for (int i = 0; i < 6; i++) {
			int equalLoc = defaults[i].indexOf("="); //$NON-NLS-1$
			setProperty(defaults[i].substring(0, equalLoc), defaults[i]
					.substring(equalLoc + 1));
		}
	}

	/**
	 * Get the external editor to be used.
	 * 
	 * @return the editor command, or null if none is set
	 */
	public String getExternalEditor() {
		// Falls back to notepad.exe only on Windows; elsewhere an unset editor returns null.
		String s = getProperty(EXTERNAL_EDITOR);
		if (s == null && System.getProperty("os.name").indexOf("Windows") != -1) //$NON-NLS-1$ //$NON-NLS-2$
			s = "notepad.exe"; //$NON-NLS-1$
		return (s);
	}

	/* Browser selected in the options menu */
	public String getBrowser() {
		return (getProperty(UserPreferences.DEFAULT_BROWSER));
	}

	public void setBrowser(String bName) {
		setProperty(UserPreferences.DEFAULT_BROWSER, bName);
	}

	/**
	 * Get the font of the editor.
	 * 
	 * @return Font
	 */
	public Font getEditorFont() {
		return (getFont(EDITOR_FONT));
	}

	/**
	 * Get the title font to be utilized.
	 * 
	 * @return Font
	 */
	public Font getTitleFont() {
		return (getFont(TITLE_FONT));
	}

	/**
	 * Methods to get/set settings such as look and feel
	 * 
	 * @return String
	 */
	public String getLookAndFeel() {
		return (getProperty(JAVA_LOOK_AND_FEEL));
	}

	/**
	 * Set the look and feel property.
	 * 
	 * @param s
	 */
	public void setLookAndFeel(String s) {
		setProperty(JAVA_LOOK_AND_FEEL, s);
	}

	/**
	 * Get the look-and-feel theme to use.
	 * 
	 * @return String
	 */
	public String getLookAndFeelTheme() {
		return (getProperty(JAVA_LOOK_AND_FEEL_THEME));
	}

	/**
	 * Set the Theme to be used.
	 * 
	 * @param s
	 */
	public void setLookAndFeelTheme(String s) {
		setProperty(JAVA_LOOK_AND_FEEL_THEME, s);
	}

	// To Create Base Configuration from user Preferences

	/**
	 * Create a base configuration from the preferences.
	 * 
	 * @return BaseConfiguration
	 */
	public BaseConfiguration toBaseConfiguration() {
		return (toBaseConfiguration(new BaseConfigurationImpl()));
	}

	/**
	 * Create a base configuration from the preferences.
	 * 
	 * @return BaseConfiguration
	 */
	public BaseConfiguration toBaseConfiguration(BaseConfiguration bc) {
		// Values containing '|', '\n' or '\r' become Vectors. The look-and-feel class name is
		// written as the display name of the installed look and feel; with no match the key is not
		// written, and with several matches the last wins.
		for (Enumeration e = keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			String value = getProperty(key);

			// Convert strings with separators to vectors
			if (value.indexOf(VALUE_SEPARATOR) != -1
					|| value.indexOf("\n") != -1 //$NON-NLS-1$
					|| value.indexOf("\r") != -1) //$NON-NLS-1$
				bc.setParameter(key, toVector(value));
			else {
				if (key
						.equals(UserPreferences.JAVA_LOOK_AND_FEEL)) {
					// find the name from the UIManager's look and feels
					// whose class name matches the one specified
					UIManager.LookAndFeelInfo[] uw = UIManager
							.getInstalledLookAndFeels();
					for (int i = 0; i < uw.length; i++) {
						if (uw[i].getClassName().equalsIgnoreCase(value)) {
							bc.setParameter(key, uw[i].getName());
						}
					}
				} else {
					bc.setParameter(key, value);
				}
			}
		}

		return (bc);
	}

	/**
	 * Convert a multi-line or delimited string into a vector.
	 * 
	 * @param line
	 * @return Vector
	 */
	public Vector toVector(String line) {
		// Consecutive separators produce no empty element: "a||b" gives [a, b], and "" gives an
		// empty vector.
		StringTokenizer st = new StringTokenizer(line, VALUE_SEPARATORS);
		Vector values = new Vector();
		while (st.hasMoreTokens()) {
			values.add(st.nextToken());
		}
		return (values);
	}

	/**
	 * Convert a vector to a delimited string.
	 * 
	 * @param value
	 * @return String
	 */
	public String fromVector(Vector value) {
		// Example: [a, b] gives "a|b", and an empty vector gives "". An element that contains '|'
		// comes back as several elements.
		String s = ""; //$NON-NLS-1$
		for (int i = 0; i < value.size(); i++) {
			if (i > 0)
				s += VALUE_SEPARATOR;
			s += value.elementAt(i).toString();
		}

		return (s);
	}

	// To Load User Preferences from Configuration

	/**
	 * Load from the server.
	 * 
	 * @param bc
	 */
	public void fromBaseConfiguration(BaseConfiguration bc) {
		// LRU and auto-load strings pass through toVector and fromVector, which turns line-broken
		// values into '|' form. A look-and-feel name with no installed match leaves the previous
		// value.
		List l = bc.getKeys(1);
		for (int i = 0; i < l.size(); i++) {

			String key = (String) l.get(i);
			Object value = bc.getParameter(key);

			// These should be arrays
			if (value instanceof String
					&& (key.equals(LRU_LIST) || key.equals(AUTO_LOAD)))
				value = toVector((String) value);

			// If it is a vector - convert to a String
			if (value instanceof Vector)
				setProperty(key, fromVector((Vector) value));
			// The configuration holds the look and feel name; map it back
			// to the class name of the matching installed look and feel
			else if (key.equals(UserPreferences.JAVA_LOOK_AND_FEEL)) {
				UIManager.LookAndFeelInfo[] uw = UIManager
						.getInstalledLookAndFeels();
				for (int i1 = 0; i1 < uw.length; i1++) {
					if (uw[i1].getName().equals(value)) {
						// set the class name which is a value in
						// User preference
						setProperty(key, uw[i1].getClassName());
					}
				}
			} else {
				setProperty(key, value.toString());
			}
		}
	}

	/**
	 * Load properties from user settings file.
	 */
	public void loadPreferences() throws Exception {
		// Creates the home directory and an empty file on first run, so that run ends up with
		// defaults only. Lines split at the first '=', so values may contain '='. There is no
		// escaping, unlike Properties.load.
		File homeDir = getHomeDirectory();
		// If we do not have one, create it
		if (!homeDir.exists()) {
			homeDir.mkdirs();
		}

		// Build the user preferences filename
		userPrefs = new File(homeDir.getAbsolutePath() + File.separator
				+ ".ibmdi"); //$NON-NLS-1$
		// Does nothing if the file already exists.
		userPrefs.createNewFile();
		BufferedReader br = new BufferedReader(new FileReader(userPrefs));

		// load properties
		String line;
		try {
			while ((line = br.readLine()) != null) {
				// skip lines without a key/value pair
				int pos = line.indexOf("="); //$NON-NLS-1$

				if (pos == -1)
					continue;

				setProperty(line.substring(0, pos), line.substring(pos + 1));
			}
		} finally {
			br.close();
		}

		// Set defaults
		setDefaults();

		Util.logmsg(Resource.getMessage(
				"MIADMIN.USERPREFERENCES.LOADED.USER.PREFERENCES", userPrefs //$NON-NLS-1$
						.getAbsolutePath()));
	}

	/**
	 * Save properties to user settings file.
	 */
	public void savePreferences() throws Exception {
		// userPrefs is set only by loadPreferences, so that must run first. Entries are written
		// raw as key=value in hashtable order, matching the reader. Values must not contain line
		// breaks to survive a reload.
		FileWriter fw = new FileWriter(userPrefs);
		try {
			for (Enumeration e = keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				fw.write(key + "=" + getProperty(key, "")); //$NON-NLS-1$ //$NON-NLS-2$
				fw.write(System.getProperty("line.separator")); //$NON-NLS-1$
			}
		} finally {
			fw.close();
		}
	}

	/**
	 * Set an integer value by key.
	 * 
	 * @param key
	 * @param value
	 */
	public void setInteger(String key, int value) {
		setProperty(key, "" + value); //$NON-NLS-1$
	}

	/**
	 * Get an integer value by key.
	 * 
	 * @param key
	 * @param defValue
	 */
	public int getInteger(String key, int defValue) {
		String s = getProperty(key);
		if (s == null)
			return defValue;
		// The default applies only when the key is absent; a non-numeric value throws
		// NumberFormatException.
		return (Integer.parseInt(s));
	}

	/**
	 * Get a boolean value by key.
	 * 
	 * @param key
	 * @param defValue
	 */
	public boolean getBoolean(String key, boolean defValue) {
		String s = getProperty(key);
		if (s == null)
			return defValue;
		// Any value other than "true", ignoring case, reads as false.
		return (Boolean.valueOf(s).booleanValue());
	}

	/**
	 * Get the path of the home directory.
	 * 
	 * @return THe path of the home directory
	 */
	public File getHomeDirectory() {
		return new File(System.getProperty("user.home")); //$NON-NLS-1$
	}

	/**
	 * Add an entry to the least recently used list.
	 * 
	 * @param file
	 */
	public void addLRU(File file) {
		// 4 applies only when lru.max is unset; setDefaults supplies 10. Failures, including
		// getCanonicalPath errors, are silently ignored.
		int max = getInteger(LRU_MAX, 4);
		try {
			addToList(LRU_LIST, max, file.getCanonicalPath());
		} catch (Exception e) {
		}
	}

	/**
	 * Retrieve the list of least recently used items.
	 * 
	 * @return String[] The array of recently used items
	 */
	public String[] getLRU() {
		return (getList(LRU_LIST));
	}

	/**
	 * Add an element to the auto-load list.
	 * 
	 * @param v
	 */
	public void addAutoLoad(String v) {
		addToList(AUTO_LOAD, 10, v);
	}

	/**
	 * Retrieve array of autoloaded elements.
	 * 
	 * @return String[]
	 */
	public String[] getAutoLoad() {
		return (getList(AUTO_LOAD));
	}

	/**
	 * Add an element to a list.
	 * 
	 * @param key
	 * @param number
	 * @param item
	 */
	public void addToList(String key, int number, String item) {
		// The new item goes first and older items follow. Copies of it (ignoring case) and empty
		// tokens are dropped, and the total is capped at number. Example: "b|a|c", item "A",
		// number 3 gives "A|b|c".
		String values = getProperty(key, ""); //$NON-NLS-1$
		StringTokenizer st = new StringTokenizer(values, "|"); //$NON-NLS-1$
		String setValues = item;
		int cnt = 1;
		while (st.hasMoreTokens() && cnt < number) {
			String s = st.nextToken();
			// ignore duplicates and invalid items
			if (s.length() > 0 && !s.equalsIgnoreCase(item)) {
				setValues += "|" + s; //$NON-NLS-1$
				cnt++;
			}
		}

		setProperty(key, setValues);
	}

	/**
	 * Retrieve elements from the specified list.
	 * 
	 * @param key
	 * @return String[]
	 */
	public String[] getList(String key) {
		// A missing or empty value gives a zero-length array.
		String values = getProperty(key, ""); //$NON-NLS-1$
		StringTokenizer st = new StringTokenizer(values, "|"); //$NON-NLS-1$
		String setValues[] = new String[st.countTokens()];
		int i = 0;
		while (st.hasMoreTokens()) {
			setValues[i++] = st.nextToken();
		}

		return (setValues);
	}

	/**
	 * Set a rectangle object for the specified key.
	 * 
	 * @param key
	 * @param r
	 */
	public void setRectangle(String key, Rectangle r) {
		// Stored as "x,y,width,height", e.g. "100,100,300,450". getRectangle reads four ints in
		// that order and throws if any is missing or not numeric.
		setProperty(key, "" + r.x + "," + r.y + "," + r.width + "," + r.height); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Retrieve a rectangle stored by a key.
	 * 
	 * @param key
	 */
	public Rectangle getRectangle(String key) {
		String s = getProperty(key);
		if (s == null)
			return null;

		StringTokenizer st = new StringTokenizer(s, ","); //$NON-NLS-1$
		return (new Rectangle(Integer.parseInt(st.nextToken()), Integer
				.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()),
				Integer.parseInt(st.nextToken())));
	}

	/**
	 * Retrieve a font stored by a key or the default one
	 * 
	 * @param key
	 * @return Font
	 */
	public Font getFont(String key) {
		return (Util.getGoodFont(getProperty(key)));
	}

	/**
	 * Set the specified font.
	 * 
	 * @param key
	 * @param f
	 */
	public void setFont(String key, Font f) {
		// Font.toString gives a different form from the name-style-size strings used in defaults.
		setProperty(key, f.toString());
	}

	/**
	 * Retrieve a color by key.
	 * 
	 * @param key
	 * @param defColor
	 * @return Color
	 */
	public Color getColor(String key, Color defColor) {
		String s = getProperty(key);
		if (s != null) {
			// Expects "#rrggbb" as in the theme defaults; a bad value throws
			// NumberFormatException.
			return (Color.decode(s));
		}

		return (defColor);
	}

	/**
	 * Retrieve a property.
	 * 
	 * @param key
	 * @param defValue
	 * @return String
	 */
	public String getProperty(String key, String defValue) {
		String s = getProperty(key);
		if (s == null)
			return defValue;

		return (s);
	}

	// ---------------------------------------------------
	// Override inherited methods
	// ---------------------------------------------------
	/**
	 * Set a property.
	 * 
	 * @param key
	 * @param value
	 * @return Object
	 */
	public Object setProperty(String key, String value) {
		// Every change, including file loading and defaults, notifies listeners with the key as
		// the action command. A null value throws before any listener runs.
		Object o = super.setProperty(key, value);
		// fire changed
		fireActionPerformed(new ActionEvent(this,
				ActionEvent.ACTION_PERFORMED, key));
		return (o);
	}

	/**
	 * Add event listener.
	 * 
	 * @param l
	 */
	public void addActionListener(ActionListener l) {
		// A listener is registered at most once.
		if (!actionListeners.contains(l)) {
			actionListeners.add(l);
		}
	}

	/**
	 * Remove event listener.
	 * 
	 * @param l
	 */
	public void removeActionListener(ActionListener l) {
		actionListeners.remove(l);
	}

	/**
	 * Fire event.
	 * 
	 * @param evt
	 */
	public void fireActionPerformed(ActionEvent evt) {
		for (int i = 0; i < actionListeners.size(); i++)
			((ActionListener) actionListeners.elementAt(i))
					.actionPerformed(evt);
	}

}
