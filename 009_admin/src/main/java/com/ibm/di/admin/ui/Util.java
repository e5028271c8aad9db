/*
 * Static helpers for the admin Swing client. They find the main frame and show dialogs: messages,
 * confirmations, and text, choice, file and password input. They build toolbars and buttons from
 * resource keys and create connector, parser, event handler, function and attribute map
 * configurations that inherit from existing ones. They also list component names across
 * namespaces, pick and open configuration drivers, and launch an external editor, a web browser or
 * the help system. Shared static state includes a lazily built file chooser, a cached font list, a
 * client property table, the help instance and a browser-started flag. Form dialogs run through
 * inputFormOKCancel, getForm, FormUI and InputForm.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.GSConfig;
import com.ibm.di.admin.Resource;
import com.ibm.di.admin.UserPreferences;
import com.ibm.di.admin.miadmin;
import com.ibm.di.config.base.BaseConfigurationImpl;
import com.ibm.di.config.base.RemoteConfigURL;
import com.ibm.di.config.interfaces.ALMappingConfig;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.EventHandlerConfig;
import com.ibm.di.config.interfaces.FunctionConfig;
import com.ibm.di.config.interfaces.InheritanceLoopException;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;
import com.ibm.di.config.interfaces.MetamergeFolder;
import com.ibm.di.config.interfaces.ParserConfig;
import com.ibm.di.config.interfaces.RawConnectorConfig;
import com.ibm.di.loader.IDILoader;
import com.ibm.di.server.ResourceHash;
import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.StringTokenizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.naming.Binding;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

import org.apache.log4j.Logger;
import org.eclipse.help.standalone.Help;

public class Util
{
    /**
     * All log helpers below write through this single logger, so the level and destination of
     * every message from this class are set under that one category name.
     */
    static public Logger logger = Logger.getLogger("com.ibm.di.admin");

    /**
     * Created lazily by checkFileChooser and then reused by every file dialog here. Callers lock
     * on it because the filter, selected file and multi-selection mode persist from one call to
     * the next.
     */
    static public JFileChooser sharedFileChooser; 

    /**
     * Built once together with the shared chooser. Only the xml and config filters are added to
     * the chooser's selectable list; the jar filter is applied only when a caller asks for type
     * "jar".
     */
    static private FileFilter xmlFilter;
    static private FileFilter jarFilter;
    static private FileFilter configFilter;
    static private Vector ScriptEnginesList;

    /**
     * Application-wide property table behind getClientProperty and putClientProperty.
     * setLookAndFeel reads the main frame from it under the key "com.ibm.di.admin".
     */
    static private Hashtable globalProps = new Hashtable();
    /**
     * Standalone help instance, started by showHelp on the first local help request and shut down
     * by stopHelp; it stays null until then.
     */
    static private Help helpSystem;
    /**
     * Set to true at the first Unix browser launch. After that, tryToOpenOnUnix first tries to
     * pass the URL to a running browser with a remote command before starting a new one.
     */
    static private boolean browserStarted = false;
  

    /**
     * Only a JFrame is stored; any other component leaves the previously set main frame as it was.
     */
    static public void setMainFrame(Component frame) {
        if (frame instanceof JFrame) {
            mainFrame = (JFrame) frame;
        }
    }

    /**
     * Main frame set explicitly through setMainFrame. While it is null, getMainFrame picks one
     * from the open AWT frames instead.
     */
    static private JFrame mainFrame = null;
    static public JFrame getMainFrame() {
	Frame fs[] = Frame.getFrames();
        // an explicitly set main frame wins; otherwise prefer a focused JFrame
	if ( mainFrame != null )
		return mainFrame;

	// Scans the frame array from its end backwards and takes the first JFrame that currently has a
	// focus owner.
	for ( int i = fs.length-1; i >= 0; i-- )
        {
		if ( (fs[i] instanceof JFrame) &&
		     (fs[i].getFocusOwner() != null) )
			return (JFrame) fs[i];
        }
	// If no JFrame has focus, the second frame is preferred when it is a JFrame; otherwise the
	// first frame in the array is cast and returned.
	if ( (fs.length > 1) && (fs[1] instanceof JFrame) )
		return (JFrame) fs[1];
	return (JFrame) fs[0];
    }


    /**
     * Sets the status of the main frame text
     * @param text  New string to display
     * 
     */
    static public void setStatusText(String text) {
        // The text goes only to the first open miadmin frame found; if no such frame is open, the
        // text is dropped without notice.
        Frame fs[] = Frame.getFrames();

        for (int i = 0; i < fs.length; i++) {
            if (fs[i] instanceof miadmin) {
                ((miadmin)fs[i]).setStatusText(text);
                break;
            }
       }

    }

    static public Object getClientProperty(Object key)          
    {
        return globalProps.get(key);
    }

    /**
     * A null value removes the key, because Hashtable rejects null values. As a result,
     * getClientProperty returns null for that key afterwards.
     */
    static public void putClientProperty(Object key, Object value)
    {
        if (value == null) {
            globalProps.remove(key);
        } else {
	    globalProps.put(key, value);
        }
    }

    /**
     * Builds the shared chooser on the first call, starting in the absolute path of the working
     * directory. Later calls find it non-null and do nothing, so the filters and title are created
     * exactly once.
     */
    private static void checkFileChooser() {
	if (sharedFileChooser == null) {
            File curdir = new File(".");
	    sharedFileChooser = new JFileChooser(curdir.getAbsolutePath());
	    xmlFilter = new FileFilter() {
		public boolean accept(File f) {
		    // Directories always pass so the user can move through folders. The extension test is
		    // case-insensitive, so "DATA.XML" is accepted.
		    return f.isDirectory() || f.getName().toLowerCase().endsWith(".xml");
		}
		public String getDescription() {
		    return Resource.getMessage("miadmin.filechooser.xmlfile", new Object[] {"( *.xml )"});
                }
	    };
	    jarFilter = new FileFilter() {
		public boolean accept(File f) {
		    return f.isDirectory() || f.getName().toLowerCase().endsWith(".jar") || f.getName().toLowerCase().endsWith(".zip") || f.getName().toLowerCase().endsWith(".class");
		}
		public String getDescription() {
                    return Resource.getMessage("miadmin.filechooser.jarfile", new Object[] {"( *.jar;*.zip;*.class )"});
                }
	    };
	    configFilter = new FileFilter() {
		public boolean accept(File f) {
		    return f.isDirectory() || f.getName().toLowerCase().endsWith(".cfg") || f.getName().toLowerCase().endsWith(".xml");
		}
		public String getDescription() {
                    return Resource.getMessage("miadmin.filechooser.configfiles", new Object[] {"( *.cfg;*.xml )"});
                }
	    };
	    // Both filters are added next to the accept-all filter. The dialog methods then choose
	    // which one is active for each call.
	    sharedFileChooser.addChoosableFileFilter(xmlFilter);
	    sharedFileChooser.addChoosableFileFilter(configFilter);
	    sharedFileChooser.setDialogTitle(Resource.getString("util.filechooser.title"));
	}
    }

    static public File showOpenFileDialog() {
        return showOpenFileDialog(null, null);
    }

    /**
     * Type "xml", "config" or "jar" selects the matching filter; any other type, including null,
     * shows all files. A non-empty filename preselects that file. Returns null when the user does
     * not approve.
     */
    static public File showOpenFileDialog(String filename, String type) {
	checkFileChooser();
	// The chooser is shared, so setting the filter and selection and running the dialog happen
	// under its lock. This keeps one caller's settings from mixing with another's.
	synchronized (sharedFileChooser) {
            if ("xml".equals(type))
                sharedFileChooser.setFileFilter(xmlFilter);
            else if ("config".equals(type))
                sharedFileChooser.setFileFilter(configFilter);
            else if ("jar".equals(type))
                sharedFileChooser.setFileFilter(jarFilter);
            else
	        sharedFileChooser.setFileFilter(sharedFileChooser.getAcceptAllFileFilter());
	    if (filename != null && filename.length()>0)
		sharedFileChooser.setSelectedFile(new File(filename));
	    if (sharedFileChooser.showOpenDialog(getMainFrame()) != JFileChooser.APPROVE_OPTION)
		return null;
	    return sharedFileChooser.getSelectedFile();
	}
    }

    /**
     * Selected files are returned as absolute paths joined with CRLF, so choosing A and B gives
     * "A\r\nB". Returns null when the dialog is not approved.
     */
    static public String showMultipleFilesDialog() {
	checkFileChooser();
	synchronized (sharedFileChooser) {
	    sharedFileChooser.setFileFilter(sharedFileChooser.getAcceptAllFileFilter());
	    sharedFileChooser.setMultiSelectionEnabled(true);
	    int retVal = sharedFileChooser.showOpenDialog(getMainFrame());
	    File files[] = sharedFileChooser.getSelectedFiles();
	    // Multi-selection is turned off again before the result is checked. This way later
	    // single-file dialogs on the shared chooser are not left in multi-select mode, even after
	    // a cancel.
	    sharedFileChooser.setMultiSelectionEnabled(false);
	    if (retVal != JFileChooser.APPROVE_OPTION)
		return null;
	    String fileNames = "";
	    for (int i = 0; i < files.length; i++) {
		if (fileNames.length() > 0) fileNames += "\r\n";
		fileNames += files[i].getAbsolutePath();
	    }
	    return fileNames;
	}
    }

    /**
     * Uses the same filter choice as showOpenFileDialog but has no "jar" type. Returns the
     * selected array, or null when the dialog is not approved.
     */
    static public File[] showOpenMultipleFilesDialog(String filename, String type) {
	checkFileChooser();
	synchronized (sharedFileChooser) {
            if ("xml".equals(type))
                sharedFileChooser.setFileFilter(xmlFilter);
            else if ("config".equals(type))
                sharedFileChooser.setFileFilter(configFilter);
            else
	        sharedFileChooser.setFileFilter(sharedFileChooser.getAcceptAllFileFilter());
	    if (filename != null && filename.length()>0)
		sharedFileChooser.setSelectedFile(new File(filename));
	    sharedFileChooser.setMultiSelectionEnabled(true);
	    int retVal = sharedFileChooser.showOpenDialog(getMainFrame());
	    File files[] = sharedFileChooser.getSelectedFiles();
	    sharedFileChooser.setMultiSelectionEnabled(false);
            if (retVal != JFileChooser.APPROVE_OPTION)
		return null;
	    return files;
        }
    }

    /**
     * Cached result of getGoodFonts. It is computed on the first call and reused for the rest of
     * the run, so later locale or font changes are not picked up.
     */
    static private Vector goodFonts = null;

    /**
     * Goes through the list of installed fonts and returns the ones
     * that can display the About menu item label.
     *
     * @return A Vector of Strings with the names of Fonts that work.
     */
    static public Vector getGoodFonts() {
	if (goodFonts == null) {
	    goodFonts = new Vector();
	    // Families reported by the local graphics environment; each is tested against the
	    // localized About label below.
	    String[] list = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
	    String aboutTag = Resource.getString("miadmin.menu.Help.About.label");
	    // A missing label falls back to "About". Spaces, and on the next line carriage returns,
	    // are replaced by 'x', so the display test checks the visible characters plus 'x' rather
	    // than whitespace.
	    aboutTag = (aboutTag == null)?"About":aboutTag.replace(' ', 'x');
	    aboutTag = aboutTag.replace('\r', 'x');
            String name = null;
            String prevName = null;
            // These two flags are set from the default locale and os.name. They either replace the
            // scan with a fixed list or trim its last results.
            boolean needChineseFonts = false;
            boolean needJapaneseFonts = false;
            
            // special handling for Chinese and Japanese locales on some UNIX platforms
            Locale locale = Locale.getDefault();
            if ( locale != null )
            {
               String language = locale.getLanguage();
               String country = locale.getCountry();
               
               // Language "zh" with any country other than "TW" needs the Chinese handling.
               // Japanese needs special handling only when os.name begins with "AIX".
               if (language.equals("zh"))
               {
                  if (country == null || !country.equals("TW"))
                  {
                     needChineseFonts = true;
                  } // not ZN_TW
               } // "zh"
               else
               {
                  if (language.equals("ja"))
                  {
                     String osVersion = System.getProperty("os.name");
                     if (osVersion.startsWith("AIX"))
                        needJapaneseFonts = true;
                  } // ja_JP
               }
            } // locale is not null

            // In the Chinese case on the os.name tested here, the scan is skipped and the five
            // Java logical font names are offered instead.
            if (needChineseFonts && System.getProperty("os.name").equals("SunOS"))
            {
               goodFonts.add("SansSerif");
               goodFonts.add("Serif");
               goodFonts.add("Dialog");
               goodFonts.add("DialogInput");
               goodFonts.add("Monospaced");
            } // Solaris
            else
            {
	    // Each family is tried at plain 12 point. canDisplayUpTo returns -1 when every character
	    // can be shown; a result equal to the label length is also accepted.
	    for (int i=0; i<list.length; ++i) {
		Font f = new Font(list[i], Font.PLAIN, 12);
		int res = f.canDisplayUpTo(aboutTag);
		if (res == -1 || res == aboutTag.length())
                {
		    // if we get a font that handles it, then
                    // the font is probably OK.
		    goodFonts.add(list[i]);
                    // name and prevName track the last two families accepted, which is what the
                    // Japanese case below removes.
                    prevName = name;
                    name = list[i];
                 }
	    }

            // With one or no accepted family, the null checks skip the missing names, so the list
            // can end up empty.
            if (needJapaneseFonts)
            {
               // remove the last two fonts added by the previous loop
               if ( name != null )
                  goodFonts.removeElement(name);
               if ( prevName != null )
                  goodFonts.removeElement(prevName);
            }
            }
	}
	return goodFonts;
    }

    /**
     * Parses "family[-BOLD|-ITALIC][-size]", with the style matched case-insensitively. For
     * "Serif-BOLD-14", s is 5, name is "Serif", nameSize is "-BOLD-14", style becomes BOLD and the
     * rest "-14" gives size 14. "Serif-14" gives plain 14, and "Serif" alone gives plain 12.
     */
    static public Font getGoodFont(String fontSpec) {
	int style = Font.PLAIN;
	int size = 12;
	String name;
	String nameSize;

	if (fontSpec == null) fontSpec = "";
	int s = fontSpec.indexOf('-');
	if (s < 0) {
	    name = fontSpec;
	    nameSize = "";
	} else {
	    name = fontSpec.substring(0, s);
	    nameSize = fontSpec.substring(s);
	}
	if (nameSize.toUpperCase().startsWith("-BOLD")) {
	    style = Font.BOLD;
	    // 5 and 7 are the lengths of "-BOLD" and "-ITALIC". Cutting them off leaves the size part
	    // with its leading dash, which the next test expects.
	    nameSize = nameSize.substring(5);
	} else if (nameSize.toUpperCase().startsWith("-ITALIC")) {
	    style = Font.ITALIC;
	    nameSize = nameSize.substring(7);
	}
	// A size that fails to parse, such as "-big", falls back to 12 instead of failing the call.
	if (nameSize.startsWith("-"))
	    try {size = Integer.parseInt(nameSize.substring(1));} catch(Exception e){size = 12;}

	// A family missing from the good list is replaced first by the default family from
	// Font.decode(null), then by the first good family if the default is not good either. With an
	// empty list, the default family is kept.
	Vector goodFonts = getGoodFonts();
	if (!goodFonts.contains(name)) name = Font.decode(null).getFamily();
	if (!goodFonts.contains(name) && goodFonts.size() > 0) name = (String)goodFonts.get(0);

	return new Font(name, style, size);
    }
	
    /**
     * Overload without extra input variables.
     */
    static public FormUI getForm(BaseConfiguration config, String formName) throws Exception
    {
	return getForm(config, formName, null);
    }

    /**
     * Create a form for an object
     *
     * @param config the object into which data will be entered, can be
     * null if form is only for show, the activity defined in the ACTION
     * parameter will determine what is suitable
     *
     * @param formName the name of the form, like CONNADA
     *
     * @param extraInput a TreeMap with values to be added to the form as ready to use
     * values (this is possible since form fields can link to variables and the 
     * extraInput map is scanned for the variables).  Should be null generally.
     *
     * @return a FormUI object, which is a GUI component that can be added to
     * windows and also provides convenience functions for finding values 
     * in underlying fields (that the user may have entered)
     */
    static public FormUI getForm(BaseConfiguration config, String formName, TreeMap extraInput) throws Exception
    {
	// The global form definitions always come from internal:/Forms/__GLOBAL__ and are passed to
	// FormUI alongside the specific form.
	BaseConfiguration global = (BaseConfiguration)MetamergeConfigFactory.lookup(null, "internal:/Forms/__GLOBAL__");
	// The system namespace is searched before internal, so a system form wins over an internal one
	// of the same name. A name found in neither raises NameNotFoundException with the form name.
	BaseConfiguration formInfo = locateForm("system:/Forms/" + formName);
	if (formInfo == null) formInfo = locateForm("internal:/Forms/" + formName);
	if (formInfo == null) throw new NameNotFoundException(Resource.getMessage("MIADMIN.UTIL.FORM.1", formName));

	return new FormUI(global, formInfo, config, extraInput);
    }


    /**
     * Any lookup failure is swallowed and returned as null, which lets getForm fall through to the
     * next namespace.
     */
    static public BaseConfiguration locateForm(String name)
    {
	BaseConfiguration formInfo = null;
	try {
            formInfo = (BaseConfiguration)MetamergeConfigFactory.lookup(null, name);
	} catch(Exception e){}

	return formInfo;
    }

    /**
     * Creates a connector in Script mode under the given name. This method does not bind it into
     * config.
     */
    static public ConnectorConfig createScriptConnector(MetamergeConfig config, String name) throws Exception
    {
	ConnectorConfig conn = (ConnectorConfig)config.newInstanceOf("Connectors");
	conn.setName(name);
	conn.setMode("Script");
	return conn;
    }

    /**
     * Repeats until the user cancels, leaves a field empty, or a handler is bound. The second
     * argument is the form name and "EH_NEW" the action. A new parameter object each round means a
     * retry after a clash starts from an empty form. Returns null on cancel or empty input.
     */
    static public EventHandlerConfig newEventHandler(MetamergeConfig config) throws Exception
    {
	while (true) { //loop if get NameAlreadyBoundException
	BaseConfiguration baseCfg = new BaseConfigurationImpl();
	baseCfg.setMetamergeConfig(config);
	int answer = Util.inputFormOKCancel(baseCfg, "New Trigger", "EH_NEW");
        if (answer == JOptionPane.OK_OPTION) {
            String evHandName = baseCfg.getStringParameter("inheritFrom");
            String name = baseCfg.getStringParameter("name");
            if (evHandName != null && evHandName.length() != 0 && name != null && name.length() != 0) {

	    EventHandlerConfig eh = (EventHandlerConfig)config.newInstanceOf("EventHandlers");
	    try {
		// bind the new event handler under the given name
		Name fullName = MetamergeConfigFactory.parseName("EventHandlers/" + name);
		eh.setName(fullName.toString());
		eh.getConnectionConfig().setInheritsFromRef(evHandName);
		eh.setupInheritanceChain();
		config.bind(fullName, eh);
		return eh;
	    } catch (NameAlreadyBoundException e) {
		Util.messageInfo(Resource.getMessage("miadmin.error.NameAlreadyUsed", new Object[] {name}));

		continue;
	    }
	} else {
	    break;
	}
        } else {
          break;
        }
	}
	return null;
    }

    /**
     * Uses the source's own configuration as the target configuration.
     */
    static public EventHandlerConfig createInheritedEventHandler(EventHandlerConfig srcEvH) throws Exception
    {
	return createInheritedEventHandler(srcEvH.getMetamergeConfig(), srcEvH);
    }

    static public EventHandlerConfig createInheritedEventHandler(
	MetamergeConfig config, EventHandlerConfig srcEvH) throws Exception
    {
	// The new handler keeps the source's short name. Its connection config inherits from the
	// source path, prefixed by the source's local namespace: namespace "lib" with name
	// "EventHandlers/x" gives "lib:/EventHandlers/x", and no namespace gives "/EventHandlers/x".
	// This method does not bind the result.
	EventHandlerConfig EvH = (EventHandlerConfig)config.newInstanceOf("EventHandlers");
	EvH.setName(srcEvH.getShortName());
	EvH.init();

	String namespaceName = (String)MetamergeConfigFactory.getLocalNamespaceFor(config, srcEvH);
	if (namespaceName != null)
	    EvH.getConnectionConfig().setInheritsFromRef(namespaceName + ":/" + srcEvH.getName().toString());
	else
	    EvH.getConnectionConfig().setInheritsFromRef("/" + srcEvH.getName().toString());
	EvH.setupInheritanceChain();
	return EvH;
    }


    static public ParserConfig createInheritedParser(ParserConfig srcParser) throws Exception
    {
	// Uses the source's own configuration as the target configuration.
	return createInheritedParser(srcParser.getMetamergeConfig(), srcParser);
    }

    static public ParserConfig createInheritedParser(
	MetamergeConfig config, ParserConfig srcParser) throws Exception
    {
	// Same steps as createInheritedEventHandler, except that the parser itself carries the
	// inheritance reference, not a nested connection config.
	ParserConfig par = (ParserConfig)config.newInstanceOf("Parsers");
	par.setName(srcParser.getShortName());
	par.init();

	String namespaceName = (String)MetamergeConfigFactory.getLocalNamespaceFor(config, srcParser);
	if (namespaceName != null)
	    par.setInheritsFromRef(namespaceName + ":/" + srcParser.getName().toString());
	else
	    par.setInheritsFromRef("/" + srcParser.getName().toString());
	par.setupInheritanceChain();
	return par;
    }

    /**
     * Same retry loop as newEventHandler, using form "New Parser" and action "PAR_NEW". An
     * InheritanceLoopException from setupInheritanceChain also reopens the form, after showing the
     * exception text.
     */
    static public ParserConfig newParser(MetamergeConfig config) throws Exception
    {
	while (true) { //loop if get NameAlreadyBoundException
	BaseConfiguration baseCfg = new BaseConfigurationImpl();
	baseCfg.setMetamergeConfig(config);
	int answer = Util.inputFormOKCancel(baseCfg, "New Parser", "PAR_NEW");
        if (answer == JOptionPane.OK_OPTION) {
            String parName = baseCfg.getStringParameter("inheritFrom");
            String name = baseCfg.getStringParameter("name");
            if (parName != null && parName.length() != 0 && name != null && name.length() != 0) {

	    ParserConfig parser = (ParserConfig)config.newInstanceOf("Parsers");
	    try {

		// bind the new parser under the given name
		Name fullName = MetamergeConfigFactory.parseName("Parsers/" + name);
		parser.setName(fullName.toString());
		parser.setInheritsFromRef(parName);
	        parser.setupInheritanceChain();
		config.bind(fullName, parser);
		return parser;

	    } catch (NameAlreadyBoundException e) {
		Util.messageInfo(Resource.getMessage("miadmin.error.NameAlreadyUsed", new Object[] {name}));

		continue;

	    } catch (InheritanceLoopException e) {
		Util.messageInfo(e.toString());

		continue;
	    }
	} else {
	    break;
	}
        } else {
          break;
        }
	}
	return null;
    }

    static public ConnectorConfig selectConnector(MetamergeConfig config) throws Exception
    {
        return selectConnector(config, null);  
    }

    /**
     * Returns only the keys, each of the form "@" plus a connector name, in Hashtable order.
     */
    static public Vector getAlConnectorList(Name oldName, AssemblyLineConfig alc)
    {
        return new Vector(getAlConnectorList2(oldName, alc).keySet());
    }

    /**
     * Collects assembly line connectors that can be reused by reference. It skips attribute maps,
     * functions, Script-mode connectors, unnamed ones, the one named oldName, and any whose
     * connection Java class is missing or starts with "@". A null alc gives an empty table.
     */
    static public Hashtable getAlConnectorList2(Name oldName, AssemblyLineConfig alc) 
    {
        Hashtable result = new Hashtable();
        if (alc == null) return result;

        for (int i=0; i<alc.getConnectorCount(); i++) {
            try {
                ConnectorConfig conn = alc.getConnector(i);
                if(!(conn instanceof ALMappingConfig) && !(conn instanceof FunctionConfig)&&
                    (conn.getName() != null && !conn.getName().equals(oldName)) &&
                    !"Script".equals(conn.getMode()))
                {
                    RawConnectorConfig connectionConfig = conn.getConnectionConfig();
                    if (connectionConfig!=null) {
                        String jc = connectionConfig.getJavaClass();
                        // Connectors built by createReusedConnector get a Java class starting with
                        // "@", so this check keeps already-reused connectors from being offered as
                        // reuse sources again.
                        if (jc!=null && !jc.startsWith("@")) {
                            result.put("@" + conn.getName() , conn);
                        }
                    }
                }
            } catch (Exception e) {
                // ignore any exceptions if the connector is incorrectly looking; we just don't add it
            }
        }
        return result;
    }    

    static public ConnectorConfig selectConnector(MetamergeConfig config, AssemblyLineConfig alc) throws Exception
    {
        BaseConfiguration baseCfg = new BaseConfigurationImpl();
        baseCfg.setMetamergeConfig(config);
        TreeMap inputMap = null;

        if (alc!=null) {
            inputMap = new TreeMap();
            inputMap.put("@alconnectorlist@", Util.getAlConnectorList(null, alc));
        }
	int answer = Util.inputFormOKCancel(baseCfg, "Add Connector", inputMap, null, "CONN_NEW");
        if (answer == JOptionPane.OK_OPTION) {
            String conName = baseCfg.getStringParameter("alconnector");
            String name = baseCfg.getStringParameter("objectName");
            if (conName == null || conName.length() == 0 || name == null || name.length() == 0) 
                return null;
            else {
            if (alc!=null && alc.getConnectorByName(name) != null) {
                Util.messageInfo(Resource.getMessage("miadmin.error.NameAlreadyUsed", new Object[] {name}));

                return null;
            }
            ConnectorConfig connector = (ConnectorConfig)config.newInstanceOf("Connectors");
            connector.setName(name);
            // The connector mode comes from the form's "type" parameter and is set before init.
            connector.setMode(baseCfg.getStringParameter("type"));
            connector.init();
            // A choice starting with "@" is a key from getAlConnectorList2, meaning a connector
            // already in this assembly line. The new connector takes alc as parent and resolves
            // the reference through updateInheritsFrom. Other choices are library references, and
            // their schemas, maps, link criteria and hooks inherit from that parent.
            if (conName.startsWith("@")) {
                // a connector in AL is selected
                connector.setParent(alc);
                connector.updateInheritsFrom(conName);
            }
            else {
                connector.setInheritsFromRef(conName);
                connector.getSchema("Input").setInheritsFromRef("[parent]");
                connector.getSchema("Output").setInheritsFromRef("[parent]");
                connector.getAttributeMap(true).setInheritsFromRef("[parent]");
                connector.getAttributeMap(false).setInheritsFromRef("[parent]");
                connector.getLinkCriteria().setInheritsFromRef("[parent]");
                connector.getHooks().setInheritsFromRef("[parent]");
            }
            // In both cases, connection and parser config inherit from the parent.
            // setupInheritanceChain runs last, after every reference is in place.
            connector.getConnectionConfig().setInheritsFromRef("[parent]");
            connector.getParserConfig().setInheritsFromRef("[parent]");
            connector.setupInheritanceChain();
	    return connector;
        }
	} else {
	    return null;
	}
    }


    /**
     * Builds an unnamed connector that reuses the assembly line connector reusedName. Both its
     * inheritance reference and its connection Java class are "@" plus that name, and every part
     * inherits "[parent]". selectConfigComponent sets the name afterwards.
     */
    static private ConnectorConfig createReusedConnector(MetamergeConfig config, AssemblyLineConfig alc, String reusedName) throws Exception
    {
	ConnectorConfig connector = (ConnectorConfig)config.newInstanceOf("Connectors");
        connector.init();
        connector.setParent(alc);
        connector.setInheritsFromRef("@" + reusedName);
        connector.getConnectionConfig().setInheritsFromRef("[parent]");
        connector.getConnectionConfig().setJavaClass("@" + reusedName);
        connector.getParserConfig().setInheritsFromRef("[parent]");
        connector.getSchema("Input").setInheritsFromRef("[parent]");
        connector.getSchema("Output").setInheritsFromRef("[parent]");
        connector.getAttributeMap(true).setInheritsFromRef("[parent]");
        connector.getAttributeMap(false).setInheritsFromRef("[parent]");
        connector.getLinkCriteria().setInheritsFromRef("[parent]");
        connector.getHooks().setInheritsFromRef("[parent]");
	connector.setupInheritanceChain();
	return connector;
    }

    /**
     * Uses the source's own configuration as the target configuration.
     */
    static public ConnectorConfig createInheritedConnector(ConnectorConfig srcConn) throws Exception
    {
	return createInheritedConnector(srcConn.getMetamergeConfig(), srcConn);
    }

    static public ConnectorConfig createInheritedConnector(MetamergeConfig config, ConnectorConfig srcConn) throws Exception
    {
	// The whole connector inherits from the namespace-qualified source path built as in
	// createInheritedEventHandler. Connection, parser, both schemas, both maps, link criteria and
	// hooks each inherit from that parent.
	ConnectorConfig connector = (ConnectorConfig)config.newInstanceOf("Connectors");
	connector.setName(srcConn.getShortName());
	connector.init();

	String namespaceName = (String)MetamergeConfigFactory.getLocalNamespaceFor(config, srcConn);
	if (namespaceName != null)
	    connector.setInheritsFromRef(namespaceName + ":/" + srcConn.getName().toString());
	else
	    connector.setInheritsFromRef("/" + srcConn.getName().toString());
	connector.getConnectionConfig().setInheritsFromRef("[parent]");
	connector.getParserConfig().setInheritsFromRef("[parent]");
        connector.getSchema("Input").setInheritsFromRef("[parent]");
        connector.getSchema("Output").setInheritsFromRef("[parent]");
        connector.getAttributeMap(true).setInheritsFromRef("[parent]");
        connector.getAttributeMap(false).setInheritsFromRef("[parent]");
        connector.getLinkCriteria().setInheritsFromRef("[parent]");
        connector.getHooks().setInheritsFromRef("[parent]");
	connector.setupInheritanceChain();
        // This check runs after the inheritance chain is set up. "autoreconnect" is set to "true"
        // only when getParameter still returns null at that point.
        if (connector.getParameter("autoreconnect")==null)
            connector.setParameter("autoreconnect", "true");
	return connector;
    }


    static public FunctionConfig createInheritedFunction(FunctionConfig srcFunc) throws Exception
    {
	return createInheritedFunction(srcFunc.getMetamergeConfig(), srcFunc);
    }

    static public FunctionConfig createInheritedFunction(MetamergeConfig config, FunctionConfig srcFunc) throws Exception
    {
        // Lives in the "Functions" folder. Function config, both attribute maps and hooks inherit
        // from the namespace-qualified source.
        FunctionConfig func = (FunctionConfig)config.newInstanceOf("Functions");
	func.setName(srcFunc.getShortName());
	func.init();

	String namespaceName = (String)MetamergeConfigFactory.getLocalNamespaceFor(config, srcFunc);
	if (namespaceName != null)
	    func.setInheritsFromRef(namespaceName + ":/" + srcFunc.getName().toString());
	else
	    func.setInheritsFromRef("/" + srcFunc.getName().toString());
        func.getFunctionConfig().setInheritsFromRef("[parent]");
        func.getAttributeMap(true).setInheritsFromRef("[parent]");
        func.getAttributeMap(false).setInheritsFromRef("[parent]");
        func.getHooks().setInheritsFromRef("[parent]");
	func.setupInheritanceChain();
	return func;
    }

    static public ALMappingConfig createInheritedALMap(ALMappingConfig srcAM) throws Exception
    {
	return createInheritedALMap(srcAM.getMetamergeConfig(), srcAM);
    }

    static public ALMappingConfig createInheritedALMap(MetamergeConfig config, ALMappingConfig srcAM) throws Exception
    {
	// Lives in the "AttributeMaps" folder, and only its inner attribute map is set to inherit from
	// the parent.
	ALMappingConfig am = (ALMappingConfig)config.newInstanceOf("AttributeMaps");
	am.setName(srcAM.getShortName());
	am.init();

	String namespaceName = (String)MetamergeConfigFactory.getLocalNamespaceFor(config, srcAM);
	if (namespaceName != null)
	    am.setInheritsFromRef(namespaceName + ":/" + srcAM.getName().toString());
	else
	    am.setInheritsFromRef("/" + srcAM.getName().toString());
        am.getAttributeMap().setInheritsFromRef("[parent]");
	am.setupInheritanceChain();
	return am;
    }

    static public void inputForm(BaseConfiguration config, String formName) throws Exception
    {
	inputForm(config, formName, null);
    }

    /**
     * The InputForm is created with the false flag and no title or action, and nothing is
     * returned. inputFormOKCancel, by contrast, passes true and returns the result.
     */
    static public void inputForm(BaseConfiguration config, String formName, TreeMap extraInput) throws Exception
    {
	JFrame frame = getMainFrame();
	FormUI form = getForm(config, formName, extraInput);
	new InputForm(frame, form, false, null, null);
    }

    /**
     * Overload with no extra input, title or action.
     */
    static public int inputFormOKCancel(BaseConfiguration config, String formName) throws Exception
    {
	return inputFormOKCancel(config, formName, null, null, null);
    }

    /**
     * Overload that passes only an action, such as "EH_NEW", to the form.
     */
    static public int inputFormOKCancel(BaseConfiguration config, String formName, String action) throws Exception
    {
	return inputFormOKCancel(config, formName, null, null, action);
    }

    /**
     * Overload with extra input and a title but no action.
     */
    static public int inputFormOKCancel(BaseConfiguration config, String formName, TreeMap extraInput, String title) throws Exception
    {
	return inputFormOKCancel(config, formName, extraInput, title, null);
    }

    /**
     * Present a form and cause it to fill all relevant fields from the given config
     *
     * @param config the configuration object that should be filled in, 
     * can be null if action is such that this is irrelevant
     *
     * @param formName the name of the form to use, like CONNADV
     *
     * @param extraInput a TreeMap that contains some published variables for
     * the form
     *
     * @param title the title handed to the InputForm dialog
     *
     * @see Util.getForm
     *
     *
     * @return 0 for ok.  Cancel for cancel
     */
    static public int inputFormOKCancel(BaseConfiguration config, String formName, TreeMap extraInput, String title, String action) throws Exception
    {
	JFrame frame = getMainFrame();
	FormUI form = getForm(config, formName, extraInput);
	// The result is read from the dialog right after it is built. Every caller in this class
	// compares it with JOptionPane.OK_OPTION.
	InputForm inputForm = new InputForm(frame, form, true, title, action);
	return inputForm.getRes();
    }

    static public void messageError(String msg)
    {
	// The single custom OK option replaces the YES_NO button pair, so the dialog shows one button
	// labelled from resources.
	String options[] = new String[1];
	options[0] = Resource.getString("miadmin.prompt.OK");
	JOptionPane.showOptionDialog(getMainFrame(), // Component
				     msg,	// Message
				     Resource.getString("miadmin.title.error"),	// Title
				     JOptionPane.YES_NO_OPTION,
				     JOptionPane.ERROR_MESSAGE,
				     null,	// icon
				     options,	// options[]
				     options[0]);	// default button title
    }

    /**
     * Convenience form without a leading message; messageError(String, Throwable) detects this
     * extra frame when finding the caller.
     */
    static public void messageError(Throwable e) {
        messageError(null, e);
    }

    static public void messageError(String msg, Throwable e) {
	// The message text is the first non-empty value among the localized message, the message and
	// toString. When msg is given, it is prefixed as its own line.
	String details = e.getLocalizedMessage();
	if (details == null || details.length() == 0)
	    details = e.getMessage();
	if (details == null || details.length() == 0)
	    details = e.toString();
	if (msg != null)
	    details = msg + "\n" + details;
	String options[] = new String[2];
	options[0] = Resource.getString("miadmin.prompt.OK");
	options[1] = Resource.getString("Error.Details");
	int buttonNo = JOptionPane.showOptionDialog(
	    getMainFrame(), // frame
	    details,        // message
	    Resource.getString("miadmin.title.error"), // title
	    JOptionPane.YES_NO_OPTION,     // option_type
	    JOptionPane.ERROR_MESSAGE,	    // message_type
	    null,	// icon
	    options,	// options[]
	    options[0]); // default button title
	// Index 1 is the Details button. It opens a second dialog with the exception and its full
	// stack, and writes the same text to the log at info level.
	if (buttonNo == 1) {
	    StringBuffer detailedErrorMessage = new StringBuffer();
	    if (msg != null)
		detailedErrorMessage.append(msg).append("\n");
	    detailedErrorMessage.append(e.toString());
	    // Retrieve stack trace for this exception. This stack could have more than one trace elements.
	    // First trace element should give a line information of the statement where error occurred,
	    // in this statement call of the messageErrors() might be present, so we need to skip lines
	    // related to messageError calls. Goal is to distinguish statement which is a source of the exception.
	    StackTraceElement [] tes = new Exception().getStackTrace();
	    // The frame at index 0 is this method, so index 1 is its caller.
	    String callerTE = tes[1].toString();
	    if (callerTE.indexOf("messageError") > 0)
		callerTE = tes[2].toString();
	    // Now list every stack trace element of the exception, marking the caller
	    tes = e.getStackTrace();
	    // Each frame of the exception is listed. The one equal to the caller frame is marked with
	    // "* ", and the others get the usual "at " prefix.
	    for (int i = 0; i < tes.length; ++i) {
		String t = tes[i].toString();
		if (t.equals(callerTE))
		    detailedErrorMessage.append("\n* " );
		else
		    detailedErrorMessage.append("\nat ");
		detailedErrorMessage.append(t);
	    }
	    messageError(detailedErrorMessage.toString());
	    logmsg(Resource.getString("Error.Details") + "\n" + detailedErrorMessage.toString());
	}
    }

    static public void messageInfo(String msg)
    {
	// Same single-button layout as messageError(String), but with the information title and icon.
	String options[] = new String[1];
	options[0] = Resource.getString("miadmin.prompt.OK");
	JOptionPane.showOptionDialog(getMainFrame(), // Component
				     msg,	// Message
				     Resource.getString("miadmin.title.information"),	// Title
				     JOptionPane.YES_NO_OPTION,
				     JOptionPane.INFORMATION_MESSAGE,
				     null,	// icon
				     options,	// options[]
				     options[0]);	// default button title
    }


    /**
     * Overload with no action map.
     */
    static public JToolBar createToolBar(Object target)
    {
	return createToolBar(target, null);
    }


    /**
     * The target must be an ActionListener. The resource key is its fully qualified class name
     * plus ".toolbar", and each call builds a new toolbar without a component cache.
     */
    static public JToolBar createToolBar(Object target, ActionMap actionMap)
    {
	return createToolBar(
            (ActionListener)target, target.getClass().getName() + ".toolbar", null, actionMap, new JToolBar());
    }


    /**
     * Overload with no component cache.
     */
    static public JToolBar createToolBar(ActionListener target, String name)
    {
	return createToolBar(target, name, null);
    }

    static public JToolBar createToolBar(ActionListener target, String name, 
	Hashtable componentHash)
    {
        // Overload with a component cache but no action map.
        return createToolBar(target, name, componentHash, null, new JToolBar());
    }

    static public JToolBar createToolBar(ActionListener target, String name, 
	Hashtable componentHash, ActionMap actionMap)
    {
        // Overload that builds a new toolbar.
        return createToolBar(target, name, componentHash, actionMap, new JToolBar());
    }

    static public JToolBar createToolBar(ActionListener target, String name, 
	Hashtable componentHash, ActionMap actionMap, JToolBar toolBar)
    {
	// The resource string under name lists item keys separated by spaces or commas. "SEP", in any
	// case, becomes a separator.
	String iconsOrder = Resource.getString(name);
	StringTokenizer st = new StringTokenizer(iconsOrder, " ,");
	String iconKey = "";
	JButton button;
	while (st.hasMoreTokens()) {
	    iconKey = st.nextToken();
	    if (iconKey.equalsIgnoreCase("SEP")) {
		toolBar.addSeparator();
		continue;
	    }

	    // A key without a dot is prefixed with name. For example, name "X.toolbar" and key "open"
	    // give "X.toolbar.open", while "a.b" is used as it is.
	    String componentKey = (iconKey.indexOf(".") != -1)?iconKey:name + "." + iconKey;
            
            // if a component was already created for this key, reuse it
	    if ( componentHash != null && componentHash.get( componentKey ) != null )
            {
                // The cached component comes first, then an action from actionMap, and only then a
                // new button. Reusing a component keeps the same instance across toolbars built
                // with one cache.
                toolBar.add ((JComponent)componentHash.get( componentKey ));
                continue;
            }
	    // if an action was set for this key in the actionMap, add it
            if ( actionMap != null && actionMap.get(componentKey) != null )
            {
                toolBar.add (actionMap.get(componentKey));
                continue;
            }
            // Toolbar mode makes the button icon-only when an icon exists. A new button is stored
            // in the cache so the next call with the same table reuses it.
            button = addButton(target, componentKey, true);
            toolBar.add(button);
            if (componentHash != null && button != null)
                componentHash.put (componentKey, button);
	}
	// Turns on rollover borders through the "JToolBar.isRollover" client property and keeps the
	// toolbar fixed in place.
	toolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
	toolBar.setFloatable(false);
	return toolBar;
    }

    static public JPanel createCommandBar(ActionListener target, String name)
    {
	// Buttons are aligned to the right.
	JPanel commandBar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	String iconsOrder = Resource.getString(name);
	StringTokenizer st = new StringTokenizer(iconsOrder, " ,");
	String iconKey = "";
	while (st.hasMoreTokens()) {
	    iconKey = st.nextToken();
	    if (iconKey.equalsIgnoreCase("SEP")) {
		JLabel separator = new JLabel("  ");
		commandBar.add(separator);
		continue;
	    }
	    // Unlike createToolBar, every key here is prefixed with name and nothing is cached. "SEP"
	    // becomes a two-space label instead of a separator.
	    commandBar.add(addButton(target, name + "." + iconKey));
	}
	return commandBar;
    }


    /**
     * Label, tooltip, command and accessible name come from key plus ".label", ".tooltip",
     * ".command" and ".name". A non-null command argument overrides the ".command" resource, and
     * missing resources leave the Swing defaults in place.
     */
    static public JRadioButton getRadioButton(ActionListener target, String key, String command)
    {
        String text = Resource.getString(key + ".label");
        String toolTip = Resource.getString(key + ".tooltip");
        String action = Resource.getString(key + ".command");
	String accessibleName = Resource.getString(key + ".name");
        JRadioButton rbutton = new JRadioButton();
        if (text != null)
            rbutton.setText(text);
        if (toolTip != null)
            rbutton.setToolTipText(toolTip);
        if (command != null)
            rbutton.setActionCommand(command);
        else if (action != null)
            rbutton.setActionCommand(action);
        if (accessibleName != null) {
            rbutton.getAccessibleContext().setAccessibleName(accessibleName);
	}
	if (target != null) {
            rbutton.addActionListener(target);
        }

        return rbutton;
    }


    /**
     * Joins key and type with a dot, so key "k" and type "t" read resources under "k.t".
     */
    static public JButton addButton(ActionListener target, String key, String type)
    {
	return addButton(target, key + "." + type);
    }

    static public JButton addButton(ActionListener target, String key)
    {
        // Overload for a normal button, which shows text and icon together.
        return addButton(target, key, false);
    }

    static public JButton addButton(ActionListener target, String key, boolean toolbar)
    {
	JButton button;

	String text = Resource.getString(key + ".label");
	String toolTip = Resource.getString(key + ".tooltip");
	String action = Resource.getString(key + ".command");
	// The icon decides the constructor. With an icon, toolbar mode or a missing label gives an
	// icon-only button. Without an icon, the button shows only the text, which may be null.
	ImageIcon imageIcon = Resource.getIcon(key + ".icon");
	String popupMenuKey = Resource.getString(key + ".popup");
	String accessibleName = Resource.getString(key + ".name");
	String keyName = Resource.getString(key + ".key");
	if (imageIcon != null) {
	    if (text == null || toolbar)
		button = new JButton(imageIcon);
	    else
		button = new JButton(text, imageIcon);
	} else {
	    button = new JButton(text);
	}
	if (toolTip != null)
	    button.setToolTipText(toolTip);
	if (accessibleName != null) {
	    button.getAccessibleContext().setAccessibleName(accessibleName);
	}
	// A ".popup" resource hands the button and target to PopupMenuButtonUI. Action command,
	// mnemonic and listener are then not set here.
	if (popupMenuKey != null) {
	    new PopupMenuButtonUI(popupMenuKey, button, target);
	} else {
	    // Without a ".command" resource, the key itself becomes the action command, so a listener
	    // can tell buttons apart by resource key.
	    if (action == null)
		button.setActionCommand(key);
	    else
		button.setActionCommand(action);
	    // A one-character ".key" value is used directly as the mnemonic character. Longer values
	    // are parsed by KeyStroke.getKeyStroke, so "alt S" yields VK_S. A null or unparsable value
	    // gets a null stroke and no mnemonic.
	    if (keyName != null && keyName.length() == 1)
		button.setMnemonic(keyName.charAt(0));
	    else {
		KeyStroke ks = KeyStroke.getKeyStroke(keyName);
		if (ks != null)
		    button.setMnemonic(ks.getKeyCode());
	    }
	    button.addActionListener(target);
	}
	return button;
    }

    static public void addTabButton(JTabbedPane tabs, String key, Component content)
    {
	// Title, icon and tooltip come from key resources; any missing one is passed to addTab as
	// null.
	tabs.addTab(Resource.getString(key + ".label"), 
		    Resource.getIcon(key + ".icon"), 
		    content, Resource.getString(key + ".tooltip"));
    }

    static public JCheckBox addCheckBox(ActionListener target, String key)
    {
        // Overload for a normal checkbox that shows text and icon together.
        return addCheckBox(target, key, false);
    }


       static public JCheckBox addCheckBox(ActionListener target, String key, boolean toolbar)
    {
	JCheckBox cb;
	String text = Resource.getString(key + ".label");
	String toolTip = Resource.getString(key + ".tooltip");
	String action = Resource.getString(key + ".command");
	ImageIcon imageIcon = Resource.getIcon(key + ".icon");
	// Uses the same icon and toolbar rules and the same action command fallback as addButton, but
	// has no popup, accessible name or mnemonic handling.
	if (imageIcon != null) {
	    if (text == null || toolbar)
		cb = new JCheckBox(imageIcon);
	    else
		cb = new JCheckBox(text, imageIcon);
	} else {
	    cb = new JCheckBox(text);
	}
	if (toolTip != null)
	    cb.setToolTipText(toolTip);
	if (action == null)
	    cb.setActionCommand(key);
	else
	    cb.setActionCommand(action);
	cb.addActionListener(target);
	return cb;
    }

    static public CheckBoxUI addCheckBox(GSConfig target, String key)
    {
	CheckBoxUI cb;
	String text = Resource.getString(key + ".label");
	String toolTip = Resource.getString(key + ".tooltip");
	Resource.getString(key + ".command");
	ImageIcon imageIcon = Resource.getIcon(key + ".icon");
	// The CheckBoxUI is bound to the GSConfig target. Only label, tooltip and icon are applied
	// here, and no action listener is added.
	cb = new CheckBoxUI(target, text);
	if (imageIcon != null) {
	    cb.setIcon(imageIcon);
	}
	if (toolTip != null)
	    cb.setToolTipText(toolTip);
	return cb;
    }


    static public TextFieldUI addTitledTextField(GSConfig target, String key, JComponent panel)
    {
	// Overload with smallVersion false.
	return addTitledTextField(target, key, panel, false);
    }
    
    
    static public TextFieldUI addTitledTextField(GSConfig target, String key, JComponent panel, boolean smallVersion)
    {
	TextFieldUI tui;
	JLabel label;
	String text = Resource.getString(key + ".label");
	String toolTip = Resource.getString(key + ".tooltip");
	String widthStr = Resource.getString(key + ".size");
	// A label is added before the field only when a ".label" resource exists. Its tooltip matches
	// the field's, so hovering over either shows the same text.
	if (text != null) {
	    label = new JLabel(text);
	    if (toolTip != null)
		label.setToolTipText(toolTip);
	    panel.add(label);
	}
	// The ".size" resource is parsed as an integer width for TextFieldUI; without it, the default
	// constructor is used.
	if (widthStr != null)
	    tui = new TextFieldUI(target, Integer.parseInt(widthStr));
	else
	    tui = new TextFieldUI(target);
	if (toolTip != null)
	    tui.setToolTipText(toolTip);
	panel.add(tui);
	return tui;
    }


    static public JPanel springBox(JComponent comp)
    {
	// Wrapping the component in a FlowLayout panel keeps it at its preferred size when the parent
	// layout would otherwise stretch it.
	JPanel pane = new JPanel(new FlowLayout());
	pane.add(comp);
	return pane;
    }

    static public JPanel springBox(String title, JComponent comp)
    {
	JPanel pane = new JPanel(new FlowLayout());
	// The title argument is a resource key, not display text.
	pane.add(new JLabel(Resource.getString(title)));
	pane.add(comp);
	return pane;
    }

    static public int askWithComponent(String string, JComponent comp) {
        // The component is the first entry of the options array and is shown in the option row.
        // The return value is the chosen index: 1 for Yes, 2 for No, 3 for Cancel, or -1 when the
        // dialog is closed.
        Object options[] = new Object[4];
	options[0] = comp;
	options[1] = Resource.getString("optiondialog.yes.label");
	options[2] = Resource.getString("optiondialog.no.label");
	options[3] = Resource.getString("optiondialog.cancel.label");
	return JOptionPane.showOptionDialog(
	    getMainFrame(), // Component
	    string,	// message
	    Resource.getString("miadmin.prompt.confirm"),  // Title
	    JOptionPane.YES_NO_CANCEL_OPTION,
	    JOptionPane.QUESTION_MESSAGE,
	    null,	// icon
	    options,
	    options[0]);
    }
    
    static public boolean ask(String string)
    {
	String options[] = new String[2];
	options[0] = Resource.getString("optiondialog.yes.label");
	options[1] = Resource.getString("optiondialog.no.label");
	// True only when Yes, index 0 and equal to YES_OPTION, is chosen. No or closing the dialog
	// gives false.
	return JOptionPane.showOptionDialog(
	    getMainFrame(), // Component
	    string,	// message
	    Resource.getString("miadmin.prompt.confirm"),  // Title
	    JOptionPane.YES_NO_OPTION,
	    JOptionPane.QUESTION_MESSAGE,
	    null,	// icon
	    options,
	    options[0]) == JOptionPane.YES_OPTION;
    }

    static public int confirm(String mainMessage) {
	String options[] = new String[3];
        options[0] = Resource.getString("optiondialog.yes.label");
        options[1] = Resource.getString("optiondialog.no.label");
        options[2] = Resource.getString("optiondialog.cancel.label");
        // Returns 0, 1 or 2 for Yes, No and Cancel, matching the JOptionPane constants, or -1 when
        // the dialog is closed.
        return JOptionPane.showOptionDialog(getMainFrame(),
            mainMessage,
            Resource.getString("miadmin.prompt.confirm"),
            JOptionPane.YES_NO_CANCEL_OPTION,
            JOptionPane.QUESTION_MESSAGE,
            null,
            options,
            options[0]);
    }

    static public String inputText(String prompt)
    {
	// Starts with an empty field.
	return inputText(prompt, "");
    }
    
    
    static public String inputText(String prompt, String content)
    {
            JFrame frame = getMainFrame();
	    InputForm inputForm = 
		new InputForm(frame, prompt, content, Resource.getString("miadmin.prompt.inputText"), null);
            return inputForm.getText();
    }


  static public String inputText(String prompt, Vector selections)	
    {
	// The combo box is editable, so the user can type a value that is not in the list. The result
	// comes from inputChoice and is null unless confirmed.
	JComboBox comboBox = new JComboBox(selections);
	comboBox.setEditable(true);
	return inputChoice(prompt, comboBox);
    }

    static public String makeNewComp(String prompt, String type) 
    {
        JFrame frame = getMainFrame();
	   
        // The type, such as "AL_NEW" from createNewConfigObject, is passed to InputForm as its
        // last argument and no initial text is given.
        InputForm inputForm = 
	    new InputForm(frame, prompt, null,  
            Resource.getString("miadmin.prompt.inputText"), type);
        return inputForm.getText();
    }

    static public String inputTextArea(String prompt, String content)
    {
      JTextArea text = new JTextArea(content);
      // Makes the area at least three rows tall. The edited text is returned only on OK, otherwise
      // null.
      if (text.getRows() < 3)
        text.setRows(3);
      JFrame frame = getMainFrame();
      InputForm inputForm = 
	new InputForm(frame, text, prompt, Resource.getString("miadmin.prompt.inputText"));
      if (inputForm.getRes() == JOptionPane.OK_OPTION)
        return text.getText();
      return null;
    }

    /**
     * Creates a dialog with combo box which allows to enter/select text
     * and provides 3 specific buttons - Add, Delete and Cancel
     * @param comboList - entries for the combo component, they represents
     *                    specific exceptions which for user can be added or deleted
     *
     * @return            ArrayList contains two text strings:
     *                     - list[0] = "Add" or "Delete" and 
     *                       list[1] - contains arbitrary string from the entry area.
     *                    list = null is returned if Cancel was pressed, the dialog was closed,
     *                    or if either Add or Delete was pressed and entry area was empty
     */

    static public ArrayList addDeleteEntry(Object [] comboList)
    {
	String options[] = new String[3];
	options[0] = Resource.getString("miadmin.prompt.add");
	options[1] = Resource.getString("miadmin.prompt.delete");
	options[2] = Resource.getString("miadmin.prompt.Cancel");

        JComboBox comboBox = new JComboBox(comboList);
        comboBox.setEditable(true);

        JPanel panel =  new JPanel( new BorderLayout() );

        panel.add("North", new JLabel(Resource.getString("miadmin.prompt.addDeleteText")));
        panel.add("Center", comboBox);

        Object option[] = new Object[1];
        option[0] = panel;

        int buttonNo = JOptionPane.showOptionDialog(
        getMainFrame(), 
        option,
        Resource.getString("miadmin.prompt.addDeleteText"), 
        JOptionPane.YES_NO_CANCEL_OPTION,
	JOptionPane.PLAIN_MESSAGE,
	null,		//Don't use a custom Icon
	options,		//the titles of buttons
	options[0]);	//default button title

        ArrayList list = new ArrayList();

        // Button indices are 0 for Add, 1 for Delete and 2 for Cancel, and closing gives -1.
        // Delete with "x" entered returns ["Delete", "x"]; Add with a blank entry returns null.
        if ((buttonNo == JOptionPane.CANCEL_OPTION) || (buttonNo == JOptionPane.CLOSED_OPTION) || (buttonNo == 2))
          list = null;
        else {
            if (buttonNo == 0)
               list.add("Add");
            else
               list.add("Delete");

            String buff = (String)comboBox.getSelectedItem();
            if (buff != null && buff.trim().length() > 0)
               list.add((String)comboBox.getSelectedItem());
            else
               list = null;
        } 
        return list;
    }


    static public boolean inputFilePassword(Hashtable env)
    {
	JPasswordField passwordField = new JPasswordField();
	// The heading shows the provider URL from env. The password is stored as a String under the
	// JNDI credentials key only when the dialog is confirmed and the password is non-empty;
	// otherwise false is returned and env is untouched.
	String heading = Resource.getMessage("miadmin.prompt.passwordfor", env.get("java.naming.provider.url"));
	InputForm inputForm = new InputForm(getMainFrame(),
					    passwordField, heading, Resource.getString("miadmin.prompt.inputText"));
	int res = inputForm.getRes();
	if (res != JOptionPane.OK_OPTION) return false;
	try {
	    char password[] = passwordField.getPassword();
	    if (password == null) return false;
	    if (password.length == 0) return false;
	    env.put("java.naming.security.credentials", new String(password));
	    return true;
	} catch(Exception e) {
	    return false;
	}
    }

    static public void openBrowser(final String displayURL)
    {
        // Display the passed URL in a web browser using the command configured
        // in the rsadmin.browser system property
        String openString = System.getProperty("rsadmin.browser");
        if (openString == null || openString.length()<1) {
            // fall back onto Internet Explorer as the last resort
            openString="explorer {0}";
        }
        // The property is a MessageFormat pattern, and {0} is replaced by the URL. A pattern "prog
        // {0}" with URL "u" runs "prog u".
        String command = MessageFormat.format(openString, new Object [] {displayURL});        

	try {
            Process proc = Runtime.getRuntime().exec(command);
            // Blocks until the launched process exits. Any launch or wait failure is shown with
            // the pattern as the message heading.
            proc.waitFor();
	}
	catch (Exception e)
	{
            Util.messageError(openString, e);
	}
    }


    static public String inputChoice(String heading, JComboBox comboBox)
    {
	InputForm inputForm = 
	    new InputForm(getMainFrame(), comboBox, heading, Resource.getString("miadmin.title.select"));
	// Returns the selected item's text only when the dialog is confirmed and something is
	// selected; otherwise it returns null.
	if (inputForm.getRes() == JOptionPane.OK_OPTION &&
	    comboBox.getSelectedItem() != null)
	    return comboBox.getSelectedItem().toString();
	else
	    return null;
    }

    static public boolean connectorUsesLinkCriteria(ConnectorConfig connDef)
    {
        String mode  = connDef.getMode();
        // Only the modes Delta, Update, Lookup and Delete count as using link criteria; every
        // other mode, including Script, returns false.
        if ( !(mode.equals("Delta") || mode.equals("Update") || 
               mode.equals("Lookup") || mode.equals("Delete") ) )
           return false;
        return true;
    }

    static public Vector list2vector(List list)
    {
	// Copies the elements in list order into a new Vector.
	Vector vec = new Vector();
	for (int i=0; i<list.size(); i++)
	    vec.add(list.get(i));
	return vec;
    }

    static public Vector array2vector(Object[] array)
    {
	// Copies the elements in array order into a new Vector.
	Vector vec = new Vector();
	for (int i=0; i<array.length; i++)
	    vec.add(array[i]);
	return vec;
    }


    static public void addFolderNames(MetamergeConfig idiConfig, MetamergeConfig namespace, int defaultFolderType, Vector comps)
    {
        // Appends the sorted names of the namespace's default folder of the given type to comps. A
        // null namespace, folder or name list adds nothing, and lookup errors are logged.
        if (namespace == null) return;
	MetamergeFolder folder = null;
	try {
	    folder = namespace.getDefaultFolder(defaultFolderType);
	}
	catch (Exception e) {
	    Util.logerror("", e);
	}
	if (folder == null) return;
	Vector vnames = null;
	try {
	    vnames = new Vector(Arrays.asList(folder.getNames()));
	}
	catch (Exception e) {
	    Util.logerror("", e);
	}
	if (vnames == null) return;
	Collections.sort(vnames);
	for (int i=0; i<vnames.size(); i++) {
	    Object namespaceName = MetamergeConfigFactory.getLocalNamespaceFor(idiConfig, folder);
	    // With a local namespace "lib", folder "F" and name "a", the entry is "lib:/F/a". Folder
	    // type 1 adds the bare name "a", and any other type gives "/F/a".
	    if (namespaceName != null)
		comps.add(namespaceName + ":/" + folder.getName() + "/" + vnames.get(i));
	    else if (defaultFolderType == 1)
		comps.add(vnames.get(i));
	    else
		comps.add("/" + folder.getName() + "/" + vnames.get(i));
	}
    }

    /**
     * Reads names from default folder 2 of idiConfig. It keeps only those that resolve to a
     * connector through getConnector and, when parsersRequired is set, whose parser config has a
     * Java class. Entries have the form "/folder/name".
     */
    static public void addConnectorNames(MetamergeConfig idiConfig, Vector comps, boolean parsersRequired)
    {
        if (idiConfig == null) return;
	MetamergeFolder folder = null;
	try {
	    folder = idiConfig.getDefaultFolder(2);
	}
	catch (Exception e) {
	    Util.logerror("", e);
	}
	if (folder == null) return;
	Vector vnames = null;
	try {
	    vnames = new Vector(Arrays.asList(folder.getNames()));
	}
	catch (Exception e) {
	    Util.logerror("", e);
	}
	if (vnames == null) return;
	Collections.sort(vnames);
	for (int i=0; i<vnames.size(); i++) {
	    String name = "/" + folder.getName() + "/" + vnames.get(i);
	    ConnectorConfig conn = null;
            try {
                conn = idiConfig.getConnector(name);
            }
            catch (Exception e) {
                Util.logerror("", e);
            }
            if (conn != null) {
                if (parsersRequired) {
		    ParserConfig parser = conn.getParserConfig();
		    if (parser != null && parser.getJavaClass() != null)
			comps.add(name);
		}
		else
		    comps.add(name);
	    }
	}
    }

    static public Vector getAvailableSystemComponents(BaseConfiguration config, int folderType)
    {
        // Collects names from several sources in a fixed order. Any exception shows an error
        // dialog and returns whatever was collected up to that point.
        Vector comps = new Vector();
	try {
	    MetamergeConfig idiConfig = null;
	    if (config instanceof MetamergeConfig)
		idiConfig = (MetamergeConfig)config;
	    else
                idiConfig = config.getMetamergeConfig();
	    
	    // "local" object names
	    addFolderNames(idiConfig, idiConfig, folderType, comps);

	    // add connector names, requiring a parser only for folder type 3
            if (folderType == 3 || 
                folderType == 13) 
                addConnectorNames(idiConfig, comps, folderType == 3);

            // folder type 13 also lists the names of folder type 12
            if (folderType == 13)
               addFolderNames(idiConfig, idiConfig, 12, comps);

	    // Remove current component from the list
	    if (config.getName() != null)
		comps.remove("/" + config.getName().toString());

            // components from the namespaces referenced by this config
            if (idiConfig!=null) {
                // Default folder 8 lists the referenced namespaces. Each one is loaded and its
                // folder of the requested type is added.
                MetamergeFolder nsFolder = idiConfig.getDefaultFolder(8);
	        String[] nsList = nsFolder.getNames();

                for (int i = 0; i < nsList.length; ++i) {
                    MetamergeConfig cfg = MetamergeConfigFactory.loadNamespace(idiConfig.getNamespace(nsList[i]));
                    addFolderNames(idiConfig, cfg, folderType, comps);
                }
            }


	    // Packages
	    List names = MetamergeConfigFactory.getPackages();
	    for (int j=0; j<names.size(); j++) {
		MetamergeConfig namespace = (MetamergeConfig)names.get(j);
		addFolderNames(idiConfig, namespace, folderType, comps);
	    }

	    // System Components
	    MetamergeConfig system = MetamergeConfigFactory.getNamespace("system");
	    addFolderNames(idiConfig, system, folderType, comps);
	}
	catch (Exception e) {
	    Util.messageError(e);
	}
	return comps;
    }

    static public Vector getConfigDriverNames() throws Exception
    {
	// Returns the name of each driver Binding, in the order getConfigDrivers lists them.
	Vector drivers = getConfigDrivers();
	Vector retval = new Vector();
	for (int i=0; i<drivers.size(); i++) {
	    Binding binding = (Binding)drivers.elementAt(i);
	    retval.add(binding.getName());
	}
	return retval;
    }

    static public Vector getConfigDrivers() throws Exception
    {
	Vector retval = new Vector();
	MetamergeConfig ns = MetamergeConfigFactory.getNamespace("system");
	// Lists the bindings under "Driver" in the system namespace and keeps each Binding object, not
	// just its name.
	Enumeration enumeration = ns.list("Driver");
	while (enumeration.hasMoreElements())
	    retval.add(enumeration.nextElement());
	return retval;
    }

    static public MetamergeConfig selectConfigDriver(MetamergeConfig oldConfig, boolean createFlag) throws Exception
    {
	int selectedDriver = 0;
	Vector drivers = getConfigDrivers();
	Vector newDrivers = new Vector();
	// When creating, drivers whose "readonly" parameter is true are left out. When opening, every
	// driver is kept.
	for (int i=0; i<drivers.size(); i++) {
	    Binding binding = (Binding)drivers.elementAt(i);
            if (!createFlag || !((BaseConfiguration)binding.getObject()).getBooleanParameter("readonly", false))
               newDrivers.add(drivers.elementAt(i)); 
        }

	// A choice dialog is shown only when more than one driver remains. Otherwise index 0 is used
	// without asking.
	if (newDrivers.size() > 1) {
	    JPanel panel = new JPanel();
	    panel.setLayout(new GridLayout(0, 1));
	    ButtonGroup group = new ButtonGroup();
	    for (int i=0; i<newDrivers.size(); i++) {
		Binding binding = (Binding)newDrivers.elementAt(i);
		JRadioButton button = new JRadioButton(((BaseConfiguration)binding.getObject()).getStringParameter("title"));
		group.add(button);
		panel.add(button);
		if (i == 0)
		    button.setSelected(true);
	    }
	    panel.setBorder(BorderFactory.createEtchedBorder());
	    String title = Resource.getString("miadmin.prompt.SelectConfig");
	    if (new InputForm(getMainFrame(), panel, title, title).getRes() != JOptionPane.OK_OPTION)
		return null;
	    int i = 0;
	    Enumeration enumeration = group.getElements();
	    // Counts unselected buttons until the selected one, in the order they were added. Choosing
	    // the third driver gives index 2.
	    while (enumeration.hasMoreElements() && !((JRadioButton)enumeration.nextElement()).isSelected())
                i++;
	    selectedDriver = i;
	}

	// The driver's "class" parameter is both the driver class name and the name of the form shown
	// for its parameters.
	String driverName = ((BaseConfiguration)((Binding)newDrivers.elementAt(selectedDriver)).getObject()).getStringParameter("class");

	BaseConfiguration configParms = null;
	if (oldConfig != null) {
	    configParms = oldConfig.getDriverParameters();
	    Object provider = configParms.getParameter("java.naming.provider.url");
	    // A RemoteConfigURL provider is replaced by its config ID string. A name ending in ".cfg"
	    // is rewritten to ".xml", so "work.cfg" becomes "work.xml".
	    String providerString = (provider instanceof RemoteConfigURL) ? 
		((RemoteConfigURL)provider).getConfigID() : (String)provider;
	    configParms.setParameter("java.naming.provider.url", providerString);
	    if (providerString.endsWith(".cfg"))
		configParms.setParameter("java.naming.provider.url", providerString.substring(0, providerString.length() - 4) + ".xml");
	}
	else
	    configParms = new BaseConfigurationImpl();
	
	if (Util.inputFormOKCancel(configParms, driverName, "CONFIG_NEW") != JOptionPane.OK_OPTION) return null;

	String newName = (String)configParms.getParameter("java.naming.provider.url");
	if (newName == null || newName.length() == 0) return null;
 
	// Only the XML file driver gets path checks. A missing directory is created after the user
	// agrees, and a path with no parent directory is rejected.
	if (driverName.equals("com.ibm.di.config.xml.MetamergeConfigXML")) {
	    File newFile = new File(newName);
            if (!FormUI.isValidPath(newFile)) {
                File flpath = newFile.getParentFile();
                if (flpath == null) {
   		  Util.messageInfo(Resource.getString("miadmin.prompt.directorynotexist"));
                  return null;
                }
                boolean bCreate = Util.ask(Resource.getString("miadmin.prompt.directorynotexist") + "\n" + Resource.getString("Util.would.you.create.directory"));
                if (bCreate == false)
                    return null;
                flpath.mkdirs();
            }
            
	    // The namespace is looked up by canonical path. If it is the old config with the same
	    // driver class, the new parameters are applied and the old config is returned. Any other
	    // open config at that path is refused with an error.
	    MetamergeConfig driver = MetamergeConfigFactory.getNamespace(newFile.getCanonicalPath());
	    if (oldConfig != null && driver == oldConfig && driverName.equals(oldConfig.getClass().getName())) {
		oldConfig.setDriverParameters(configParms);
		return oldConfig;
	    }
            else if (driver != null) {
                // A check for the file in namespaces, if the config is already open return null.
                Util.messageError(Resource.getMessage("miadmin.prompt.AlreadyOpenError", newFile.getCanonicalPath()));
                return null;
            }

	    // When creating over an existing file, the user must agree to overwrite, and the file is
	    // deleted before the new config is made.
	    if (createFlag && newFile.exists()) {
		boolean doOverwrite = Util.ask(Resource.getString("miadmin.prompt.overwritefile"));
		if (doOverwrite) {
		    try {
			newFile.delete();
		    } catch (Exception e) {
		    }
		}
		else
		    return null;
	    }
	}

	// The environment for getInstance holds every parameter from getKeys(1) plus the driver class.
	// "createFile" is set to "true" only when creating and is removed otherwise.
	Hashtable h = new Hashtable();  
	List keys = configParms.getKeys(1);
	for (int i=0; i<keys.size(); i++) {
	    h.put(keys.get(i), configParms.getParameter(keys.get(i)));
        }

	h.put("com.ibm.di.config.interfaces.driver", driverName);
	if (createFlag) {
	    h.put("com.ibm.di.config.interfaces.createFile", "true");
	}
	else {
	    h.remove("com.ibm.di.config.interfaces.createFile");
	}
	return MetamergeConfigFactory.getInstance(h);
    }

    static public Object radioInputDialog(String item, Object vec)
    {
	int    i;
	Object values[] = null;
	// A Vector is converted to an array and arrays are used as given. Any other type shows an
	// error and returns null.
	if (vec instanceof Vector)
	    values = ((Vector)vec).toArray();
        else if (vec instanceof Object[])
	    values = (Object[])vec;
	else if (vec instanceof String[])
	    values = (String[])vec;
	else {
	    Util.messageError(Resource.getMessage("MIADMIN.UTIL.RADIOINPUTDIALOG.WITH.UNKNOWN.CLASS", vec));
	    return null;
	}

	JPanel panel = new JPanel();
	panel.setLayout(new GridLayout(0, 1));
	ButtonGroup group = new ButtonGroup();
        // One radio button per value in the same order, with the first one preselected, so
        // confirming without a change returns values[0].
        for (i=0; i<values.length; i++) {
            JRadioButton button = new JRadioButton(values[i].toString());
            group.add(button);
	    panel.add(button);
	    if (i == 0)
		button.setSelected(true);
	}
	panel.setBorder(BorderFactory.createEtchedBorder());
	if (new InputForm(getMainFrame(), panel, item, item).getRes() != JOptionPane.OK_OPTION) return null;

	// The group's elements come back in the order the buttons were added, so the counter indexes
	// values directly.
	i = 0;
	Enumeration elements = group.getElements();
	while (elements.hasMoreElements()) {
	    if (((JRadioButton) elements.nextElement()).isSelected())
		return values[i];
            i++;
	}
	return null;
    }




    static public BaseConfiguration createNewConfigObject(MetamergeConfig idiConfig, String root, String title, String action) throws Exception
    {
        // get the kind of action, type of object needed given the action name
        int idx = action.indexOf("NewAssemblyLine");
        String type = null;
        // The first matching fragment fixes the type: "NewAssemblyLine" gives AL_NEW, "NewScript"
        // gives SCRIPT_NEW and "NewExternal" gives INCLUDE_NEW. A later match overrides an earlier
        // one, and with no match the type stays null.
        if (idx != -1)
            type = "AL_NEW";
        idx = action.indexOf("NewScript");
        if (idx != -1)
            type = "SCRIPT_NEW";
        idx = action.indexOf("NewExternal");
        if (idx != -1)
            type = "INCLUDE_NEW";

        String name = makeNewComp(title, type);
        if (name == null || name.length() == 0) return null;
        BaseConfiguration config = idiConfig.newInstanceOf(root);

	try {
	    // The entered name is added as a component under root. The object gets that full name and
	    // is bound there, and a name already in use shows an info message and returns null.
	    Name fullName = MetamergeConfigFactory.parseName(root);
	    idiConfig.addNameComponent(fullName, name, false);
	    config.setName(fullName.toString());
	    idiConfig.bind(fullName, config);
	    return config;
	} catch (NameAlreadyBoundException e) {
	    Util.messageInfo(Resource.getMessage("miadmin.error.NameAlreadyUsed", new Object[] {name}));
	    return null;
	}
    }

    static public void logmsg(String msg) {

	// Thin wrappers over the shared logger at info, error, debug and warn levels.
	logger.info(msg);
    }

    static public void logerror(String msg, Throwable e) {
	logger.error( msg, e);
    }

    static public void logdebug(String msg) {

	 logger.debug( msg );
    }

    static public void logwarn(String msg) {

	logger.warn( msg );
    }


    static public void setLookAndFeel(String lookAndFeel, String theme)
    {
	try {
	    Object themeInstance = null;
	    // The look and feel is created by class name. A theme is applied only for a Metal look and
	    // feel with a non-blank theme class that is a MetalTheme.
	    Class lookAndFeel_class = Class.forName(lookAndFeel);
	    Object theLookAndFeel = lookAndFeel_class.newInstance();
	    if (theLookAndFeel instanceof MetalLookAndFeel && theme != null && theme.trim().length() > 0) {
		try {
		    Class theme_class = Class.forName(theme);
		    themeInstance = theme_class.newInstance();
		    if (themeInstance instanceof MetalTheme) {
			MetalLookAndFeel metalLookAndFeel = (MetalLookAndFeel) theLookAndFeel;
			MetalLookAndFeel.setCurrentTheme((MetalTheme) themeInstance);
		    }
		} catch (Exception e) {
		    // A theme failure is logged at debug level only. The look and feel itself is still
		    // installed.
		    Util.logdebug(Resource.getMessage("MIADMIN.UTIL.SETLOOKANDFEEL.THEME", e.toString()));
		}
	    }
	    UIManager.setLookAndFeel((LookAndFeel) theLookAndFeel);
	    // The frame to refresh comes from the client property "com.ibm.di.admin", not from
	    // getMainFrame. Any failure shows an error dialog.
	    JFrame mainFrame = (JFrame) Util.getClientProperty("com.ibm.di.admin");
	    SwingUtilities.updateComponentTreeUI(mainFrame);
	} catch (Exception e) {
	    Util.messageError(e);
	}
    }

    // Writes the text to a temporary file, opens it in the external editor and
    // optionally returns the edited text.
    static public String openEditorFor(String original, boolean wait, boolean confirm)
    {
        boolean ok = false;
        File file = null;
        try {

            // The temporary file is deleted in the finally block on every path, including early
            // null returns.
            file = File.createTempFile("miadmin", ".txt");
            BufferedWriter bw = new BufferedWriter(new FileWriter(file));
            // preserve possible empty lines
            StringTokenizer stk = new StringTokenizer(original,"\n", true);

            // A token is either text, written as is, or a run of newline delimiters. Each newline
            // in the run becomes one newLine call, which writes the platform line separator.
            while(stk.hasMoreTokens()) {
       	        String line = stk.nextToken();
                if (line.startsWith("\n")) {
                   int count = line.length();
                   for (int i = 0; i < count; ++i) {
                      bw.newLine();
                   }
                }
                else {
                   bw.write(line);
                }
            } // while
                
            // The writer is closed before the editor starts, so the file holds all of the text.
            bw.close();

            ok = openEditorFor( file, wait );
            if (!ok)
                return null;

            // Without waiting, the method returns null right after the launch, because the edit
            // may not be finished.
            if (!wait)
                return null;

            // With confirm set, answering No to the update prompt discards the edits and returns
            // null.
            if( confirm )
            {
                boolean yes = Util.ask(Resource.getString("notepad.prompt.UpdateEditor"));
                if (!yes)
                    return null;
            }
            // read the edited text back from the temp file
            BufferedReader   br = new BufferedReader( new FileReader( file ) );
            StringBuffer editedText = new StringBuffer();
            String line;
            // readLine drops each line terminator and "\n" is appended back. Input "a" therefore
            // returns "a\n", and CRLF line ends come back as "\n".
            while ((line = br.readLine()) != null) {
                editedText.append(line); 
                // readLine strips the line terminator
                editedText.append("\n");
            }

            br.close();
            return editedText.toString();
        }
        catch(Exception e){
            Util.messageError(e);
            return null;
        }
        finally
        {
            if( file != null )
                file.delete();
        }
    }

    /**
     * The editor preference may include arguments. A preference naming an existing file is run
     * as it is; otherwise it is split on whitespace. The absolute path is passed as one separate
     * argument. With wait set, the call blocks until the editor exits.
     */
    static public boolean openEditorFor(File file, boolean wait) 
    {
        String editor = UserPreferences.getDefaultInstance().getExternalEditor();
        if (editor == null || editor.trim().length() == 0) {
            Util.messageError(Resource.getString("miadmin.error.NoExternalEditorDefined"));
            return false;
        }

        try {
            Process process;
            List cmd = new ArrayList();
            // A preference naming an existing file is passed as a single command element, so
            // spaces in its path do not split it.
            if (new File(editor.trim()).isFile())
                cmd.add(editor.trim());
            else {
                StringTokenizer edTokens = new StringTokenizer(editor);
                while (edTokens.hasMoreTokens())
                    cmd.add(edTokens.nextToken());
            }
            cmd.add(file.getAbsolutePath());
            process = Runtime.getRuntime().exec( (String[])cmd.toArray(new String[cmd.size()]) );
            if (wait) {
               process.waitFor();
            }
            // Returns true once the process starts. The editor's exit status is not checked, even
            // when waiting.
            return true;
        }
        catch(Exception e) {
            // The error dialog and the log entry both quote the raw editor preference.
            String errorMessage = Resource.getMessage("miadmin.error.WhileExecutingEditorCommand", new Object [] { editor });
            Util.messageError(errorMessage);
            Util.logerror(errorMessage, e);
            return false;
        }	
    }


    static public boolean showHelp(String helpTopic)
    {
	// The topic key is looked up in the "helplocations" resource hash. The method goes on only
	// when the result is non-null and a different object from the key.
	String uHelpTopic = ResourceHash.getHash("helplocations").getString(helpTopic);
        if (uHelpTopic != null && helpTopic != uHelpTopic) {
	    // A leading "/" is ensured, so "a/b.htm" becomes "/a/b.htm".
	    if (uHelpTopic.indexOf('/') != 0)
		uHelpTopic = "/" + uHelpTopic;
	    String helpHost = System.getProperty("com.ibm.di.helpHost");
	    if (helpHost != null && helpHost.length() > 0) {
		String helpPath = "/help/index.jsp?topic=";
		// A helpHost holding "/" is split there: "h/p?t=" gives host "h" and path "/p?t=".
		// Otherwise the path "/help/index.jsp?topic=" is used, and the optional helpPort is added
		// after a colon.
		int s = helpHost.indexOf('/');
		if (s > 0) {
		    helpPath = helpHost.substring(s );
		    helpHost = helpHost.substring(0, s);
		}

		String helpPort = System.getProperty("com.ibm.di.helpPort");
		String withPort = (helpPort != null && helpPort.length() > 0)?(":" + helpPort):"";
		showURL("http://" + helpHost + withPort + helpPath + uHelpTopic);
		return true;
	    }
	    else {
		// The local help system starts only once. Its home is below the install directory, or "."
		// when that property is empty, and a start failure is printed and returns false.
		if (helpSystem == null) {
		    String installdir = System.getProperty("com.ibm.di.installdir");
		    if (installdir == null || installdir.length() == 0) installdir = ".";
		    try {
			helpSystem = new org.eclipse.help.standalone.Help(new String[] {"-eclipsehome", installdir + "/ibm_help/eclipse", "-noexec"});
			helpSystem.start();
		    } catch (Exception e) {
			System.out.println(Resource.getMessage("MIADMIN.UTIL.WHILE.STARTING.HELP", e));
                        return false;
		    }
		}
		try {
		    helpSystem.displayHelp(uHelpTopic);
                    return true;

		} catch (Exception e) {
		    Util.messageError(e);
                    return false;
		}
	    }
	} else {
	    Util.messageInfo(Resource.getMessage("miadmin.error.help.not.found", helpTopic));
            return false;
        }
    }

    static public void stopHelp() {
	try {
	    // Shutdown errors are ignored, and helpSystem keeps its reference afterwards.
	    if (helpSystem != null) {
		helpSystem.shutdown();
	    }
	} catch(Exception e) {
            // ignore
	}
    }


    // Opens the API documentation below the install directory in the browser
    static public void showAPIHelp()
    {   
        // An empty install directory falls back to ".". The absolute path uses forward slashes, so
        // "C:\x" becomes "C:/x" before being placed in a file URL.
        String installdir = System.getProperty("com.ibm.di.installdir");
        if (installdir == null || installdir.length() == 0) installdir = ".";

        File dir = new File(installdir);
        String inst = dir.getAbsolutePath();
        inst = inst.replace(File.separatorChar, '/');
        showURL("file:///"+inst+"/docs/api/index.html");
    }

    static public void showURL( String docEntry )
    {

        // os.name containing "Windows" selects the Windows launcher; any other value, including a
        // missing one, selects the Unix launcher.
        String browserName = UserPreferences.getDefaultInstance().getBrowser();
        String osName = System.getProperty("os.name");
        if (osName == null) osName = "";
        if (osName.indexOf("Windows") >= 0)
            tryToOpenOnWindows( docEntry, browserName);
        else
            tryToOpenOnUnix( docEntry, browserName);
    }


    static public void tryToOpenOnWindows(String aUrl, String browser)
    {
        
        // Get rid of spaces
        aUrl = aUrl.replaceAll(" ", "%20");
        try {
            if (browser == null || browser.length() == 0) {
                // With no browser configured, http URLs go to the system URL handler through
                // rundll32. When ".htm" appears, the last dot in the URL is escaped as %2E, so
                // "h/a.htm" becomes "h/a%2Ehtm".
                if (aUrl.startsWith("http:"))
                {
                    // pass an escape sequence instead of the dot before htm
                    if (aUrl.indexOf(".htm")>0) {
                        int i = aUrl.lastIndexOf(".");
                        aUrl = aUrl.substring(0,i) + "%2E"+aUrl.substring(i+1);
                    }
                } else {
                    // write the URL to the temporary file,
                    // set short cut file extension.
                    // delete it on exit
                    if (aUrl.startsWith("file:")) {
                        // A file URL is written into a temporary internet shortcut file removed at
                        // exit, and that file's path is opened in place of the URL.
                        File f = File.createTempFile("TDIBrowsertemp", ".url");
                        f = f.getCanonicalFile();
                        f.deleteOnExit();
             		    PrintWriter printw = new PrintWriter( new FileWriter(f) );
                        printw.println("[InternetShortcut]");
                        printw.println("URL=" + aUrl);
                        printw.close();
                        aUrl = f.getPath();
                    }
                }
                Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", aUrl });
            } else {	        
                Runtime.getRuntime().exec(new String[] { browser, aUrl });
            }
        } catch (Exception e) {
            // If the launch fails, the user may pick a browser program. It is saved in
            // preferences, and the call repeats with it, so each further failure asks again.
            if (Util.ask(Resource.getString("miadmin.dialog.browser.locate") + "\n" + Resource.getString("miadmin.dialog.browser.select"))) {
                File file = Util.showOpenFileDialog();
                if (file != null) {
                    String browseCommand = file.toString();
                    // Store in preferences
                    UserPreferences.getDefaultInstance().setBrowser(browseCommand);
                    tryToOpenOnWindows( aUrl, browseCommand );
                }
            }
        }
    }

    static public void tryToOpenOnUnix(String aUrl, String browserName)
    {
        // if no browser is already set on the Options page,
        // we try to open Mozilla
        if (browserName==null || browserName.length() == 0) {
            // With no browser configured, a built-in default command name is used.
            browserName = "mozilla";
        }

        // Mozilla, galeon, Opera and firebird browsers support a "remote" function.
        // Start browser for the first time and use -remote after
        if (browserStarted && (browserName.indexOf("mozilla")>=0 || browserName.indexOf("galeon")>=0 ||
                               browserName.indexOf("opera")>=0 || browserName.indexOf("firebird")>=0)) {
                               
            // Once a browser has been started, names containing one of the four listed substrings
            // first get a remote-open command. The process is checked after 700 ms, and an exit
            // value of 0 or a still running process counts as success.
            try {
                String cmd[] = null;
                 // Galeon is given -x instead of -remote
                 if (browserName.indexOf("galeon")>=0)
                     cmd = new String[] {browserName, "-x", aUrl};
                 else
                     cmd = new String[] { browserName, "-remote", "openURL(" + aUrl + ")" };
                 Process process = Runtime.getRuntime().exec(cmd);                        
                 Thread.sleep(700); // let it run for a while and check its status
                 try {
                     int exitValue = process.exitValue();
                     if (exitValue == 0) // process was successful
                        return;
                 }
                 catch (IllegalThreadStateException ex){ // process is still running, it is OK
                        return;
                 }
            } catch (Exception e) {
                   // try to open the browser in a usual way
                  }
        }
        // When the remote attempt fails, control falls through to a normal launch. The flag is set
        // before that launch, whether or not it works.
        browserStarted = true;
        try {
            Runtime.getRuntime().exec(new String[] { browserName, aUrl });
            return;
        } catch (Exception e) {
            // Typically in Unix the browser command is not the same as the executable
            try {
                // If the configured command cannot start, one alternative command name is tried.
                // If that also fails, the user is asked to pick a browser, which is saved and
                // retried.
                String newBrowser;
                if (browserName.indexOf("mozilla")!=-1 )
                    newBrowser = "netscape";
                else newBrowser = "mozilla";
                Runtime.getRuntime().exec(new String[] { newBrowser, aUrl });
                return;
            } catch (Exception ee) {
                if (Util.ask(Resource.getString("miadmin.dialog.browser.locate") + "\n" + Resource.getString("miadmin.dialog.browser.select"))) {
                    File file = Util.showOpenFileDialog();
                    if (file != null) {
                        String browseCommand = file.toString();
                        // Store in preferences
                        UserPreferences.getDefaultInstance().setBrowser(browseCommand);
                        tryToOpenOnUnix( aUrl, browseCommand );
                    }
                }
            }
        }
    }

    static public BaseConfiguration selectConfigComponent(MetamergeConfig idiConfig, AssemblyLineConfig alc, int compType) throws Exception
    {
        // Without a configuration, the assembly line's configuration is used. The table title
        // comes from "Util.SelectComponent." plus the component type.
        if (idiConfig == null && alc!=null)
            idiConfig = alc.getMetamergeConfig();
	ConfigTable ctbl = new ConfigTable(idiConfig, compType, Resource.getString( "Util.SelectComponent." + compType ) );
        // For component type 2, the assembly line's reusable connectors are added under their "@"
        // keys, the same list selectConnector publishes.
        if (compType==2)
            ctbl.addComponentNames(Util.getAlConnectorList2(null, alc));

	if (!ctbl.select()) return null;

	String name = ctbl.getName();
	if (name == null) name = "unnamed"; 

        if (alc != null) {
            // Name has to be unique in order to avoid collision with in-line components
	    while (alc.getComponent(name) != null) {
		Util.messageInfo(Resource.getMessage("miadmin.error.NameAlreadyUsed", name));

		// Allow user to change the name
		name = Util.inputText(Resource.getString("ConfigTable.Name"));
		if (name == null || name.length() == 0) return null;
	    }
	} 
	
	    BaseConfiguration cfg = ctbl.getConfiguration();
	    BaseConfiguration newObj = null;
            // A connector from the assembly line is reused by reference; other types get an
            // inherited copy. FunctionConfig is tested before ConnectorConfig, so an object
            // implementing both takes the function path.
            if (ctbl.isALConnector())
                newObj = Util.createReusedConnector(idiConfig, alc, cfg.getShortName());
            else if (cfg instanceof FunctionConfig)
                newObj = Util.createInheritedFunction(idiConfig, (FunctionConfig)cfg);
	    else if (cfg instanceof ConnectorConfig)
		newObj = Util.createInheritedConnector(idiConfig, (ConnectorConfig)cfg);
	    else if (cfg instanceof EventHandlerConfig)
	        newObj = Util.createInheritedEventHandler(idiConfig, (EventHandlerConfig)cfg);
            else if (cfg instanceof ParserConfig)
	        newObj = Util.createInheritedParser(idiConfig, (ParserConfig)cfg);
	    else
		throw new Exception(Resource.getMessage("MIADMIN.UTIL.CANNOT.CREATE.INHERITED.TYPE.OF.THIS.OBJECT", cfg));

	    // The chosen name overrides the short name the create methods set. For connectors, the
	    // table's mode, when present, replaces the inherited mode.
	    newObj.setName(name);

	    if (newObj instanceof ConnectorConfig && ctbl.getMode()!=null) {
            // set the correct mode
		((ConnectorConfig)newObj).setMode(ctbl.getMode());
	    }
	    return newObj;
    }

    /**
     * puts up the panel that allows the user to persistently save information about
     * a connection.  a panel GUI object is returned.  it can be placed inside a form for
     * a saving object so that the user may enter key descriptions
     *
     * @param config a BaseConfiguration object into which the comment will be stuck
     *
     * @return the JComponent object that presents the comment
     */
    static public JComponent getUserCommentPanel(BaseConfiguration config)
    {
        // The editor is bound to the config's "UserComment" parameter.
        return new EditorUI(config, "UserComment");
    }
    
   /**
    * Given a file name it returns the name of a class contained in this file.
    * For a .class file the name of the loaded class is returned; for an archive
    * the single class found is returned, or the user chooses one of several.
    * If there is no class in this file, or the file name is null, a null is returned.
    *
    * @param fileName The of the file.
    * @param titleSyntax The "title" of the syntax used for the names of the
    * classes (i.e., "Source" or "Mapping").
    *
    * @return the name of a class contained in the specified file
    */
    static public String chooseClass( String fileName, String titleSyntax )
    {
        if ( fileName == null )
            return null;

        // A ".class" file is loaded through this class's loader, which must be an IDILoader, and
        // the loaded class name is returned. Any other file is read as a JAR or ZIP archive.
        final String CLASS_EXTENSION = ".class";
        Vector classes = new Vector();

        try
        {
            // if the filename is directly to a .class file we call
            // the class loader class in order to get the Class object,
            // then we get its name and return
            if ( fileName.endsWith( CLASS_EXTENSION ) ) {
                IDILoader loader = (IDILoader)Util.class.getClassLoader();
                return loader.loadClassFromFile(fileName).getName();
            }
            else {
                JarFile file = new JarFile( fileName );
                try {
                Enumeration entries = file.entries();
                
                while ( entries.hasMoreElements() ) {
                    ZipEntry ze = (ZipEntry)entries.nextElement();
                    String zName = ze.getName();

                    // Directory entries are skipped. A class entry's name loses ".class" and has
                    // slashes turned into dots, so "a/b/C.class" becomes "a.b.C".
                    if ( ze.isDirectory() )
                    {}
                    // calculate the real name - the entry with a postfix ".class" and
                    // a name of package with ".", add such entries to the list 
                    else if ( zName.endsWith( CLASS_EXTENSION ) )
                        classes.add( zName.substring( 0, zName.length()-CLASS_EXTENSION.length() ).replace( '/', '.' ) );
                } // while
                } finally {
                    // The archive is closed in finally, even when reading the entries fails.
                    file.close();
                }
            }
        } // try
        catch ( Exception ex )
        {
            classes.add( ex.toString() );
        }

        if ( classes.size() == 0 )
            return null;

        // A single candidate is returned directly. With several, the user picks or types one in an
        // editable list titled with titleSyntax.
        if ( classes.size() == 1 )
            return (String)classes.get( 0 );

        // if the contents can be presented in the dialog
        return Util.inputText(titleSyntax, classes);
    }


}
