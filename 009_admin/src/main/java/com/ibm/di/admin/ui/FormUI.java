/*
 * Builds a Swing editor from a form definition (an ordered section list, parameter definitions,
 * value lists and optional scripts) and binds each generated control to a key of a configuration
 * object. The constructor stores the configurations, then either embeds a user-supplied component
 * class or prepares a ScriptEngine with the beans "form", "config" and "util", builds the UI
 * through createUI, and runs any form event script. createForm picks one control per section from
 * its syntax, and addRow places it in a shared GridBagLayout while recording labels and controls
 * by parameter name for later use by updateControl and setLabelColor. User edits arrive through
 * actionPerformed, keyReleased or the control wrappers, end in setConfig, which writes the
 * configuration and fires an ActionEvent to registered listeners. Configuration changes come back
 * through configurationChanged and call "<key>_changed" functions in the event script.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.GSConfig;
import com.ibm.di.admin.Resource;
import com.ibm.di.admin.UserPreferences;
import com.ibm.di.config.base.BaseConfigurationImpl;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.FunctionConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;
import com.ibm.di.config.interfaces.NamespaceConfig;
import com.ibm.di.config.interfaces.PropertyStoreConfig;
import com.ibm.di.fc.FunctionInterface;
import com.ibm.di.function.SystemFunctions;
import com.ibm.di.script.ScriptEngine;
import com.ibm.di.util.StringUtils;
import com.ibm.icu.util.StringTokenizer;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/**
 * Implements a form ui component
 */

public class FormUI extends BaseUI implements ActionListener, KeyListener, MouseListener, MetamergeConfigChangeListener
{
	public static final String	FORM_WIDTH = "width";
	public static final String	FORM_HEIGHT = "height";
	public static final String	FORM_PARAMETER = "parameter";
	public static final String	FORM_DEFAULTTAB = "parameterlist";
	public static final String	FORM_TABLIST = "tablist";
	public static final String	FORM_TITLE = "title";
	public static final String	FORM_TABS = "tabs";
	public static final String	FORM_BUTTONS = "commandbuttons";
	public static final String	FORM_USEHYPER = "usehyperlabel";
	public static final String	FORM_EVENTS = "formevents";
	public static final String	FORM_VALUE_LISTS = "valuelists";
	public static final String	FORM_USER_CODE = "uiclass";
	/**
	 * Entries whose key starts with this prefix are handed to the parameter substitution editor
	 * with the prefix removed, so "$PSE$.mc" is exposed there as "mc".
	 */
	public static final String FORM_RUNTIME_PSE_PREFIX = "$PSE$.";
	public static final String FORM_RUNTIME_PSE_MC = FORM_RUNTIME_PSE_PREFIX + "mc";

	// form metadata
	private BaseConfiguration			config, global, form;
	/**
	 * Maps names to runtime objects: a JComponent for a COMPONENT parameter, a List that addValues
	 * splices into value lists, or a prefixed object for the substitution editor.
	 */
	private TreeMap runtimeParam;
	private ScriptEngine se;
	/**
	 * Set only when the form defines a formevents script; formEvent returns at once while it is
	 * false.
	 */
	private boolean hasFormEvents = false;
	/**
	 * Caches the first addValues expansion of each named value list, keyed by list name, for the
	 * lifetime of this form.
	 */
	private TreeMap expandedLists = new TreeMap();
	/**
	 * Both tables are keyed by parameter name and filled by addRow and the EDITORWINDOW branch;
	 * setLabelColor reads labels, while getControl and updateControl read controls.
	 */
	private Hashtable				labels = new Hashtable(), controls = new Hashtable();
	/**
	 * Holds the full, unabbreviated description of each parameter; showParamInfo shows it, whereas
	 * label tooltips get a shortened copy.
	 */
	private Hashtable			descriptions = new Hashtable();
	/**
	 * Names of PASSWORD parameters whose definition has "dontprotect"; updateParameter writes
	 * these with the plain setter instead of the protected one.
	 */
	private HashSet			dontProtect = new HashSet();

	// Swing UI objects
	private GridBagLayout	grid;
	/**
	 * Shared constraints object whose gridy advances by one per row, so createForm and addRow rely
	 * on its state persisting between calls.
	 */
	private GridBagConstraints	c;
	/**
	 * Receives one tab per EDITORWINDOW parameter; formtabs is only created in tab-list mode.
	 */
	private JTabbedPane	tp;
	private JTabbedPane	formtabs;
	private JPanel	p;
	private boolean	globalReadonly = false;
	private boolean pwdStoreEnabled = true;

	/**
	 * Static, so the template text is read once for all forms; formscriptLoaded is per instance
	 * and records whether this form's engine has already executed it.
	 */
	private static String formscript = null;
	private boolean	formscriptLoaded = false;
	private static ImageIcon		lookupIcon = Resource.getIcon("general.lookup.icon");
	/**
	 * Remembers the last button event so helpMe can check whether CTRL was held when it was
	 * pressed.
	 */
	private ActionEvent			lastAction;
	private ActionListener		actionListener = null;
	private Object				userData;
	/**
	 * Counts rows added through addRow; EDITORWINDOW tabs are not counted, which createUI uses to
	 * choose its layout.
	 */
	private int			addRowCount = 0;

	private TreeMap localData;

	/**
	 * Set by createTabbedUI to the form built for the "Appearance" tab, and read by
	 * getFormSelectedPane2.
	 */
	public FormUI myform;

	/**
	 * Calling the constructor Form with the following parameters:
	 * @param global The global form configuration
	 * @param form The form configuration
	 * @param config The configuration to expose in this form
	 */
	public FormUI(BaseConfiguration global, BaseConfiguration form, BaseConfiguration config) throws Exception
	{
		// Passes no runtime parameters; the other constructor may then create a map holding only
		// the MetamergeConfig.
		this(global, form, config, null);
	}

		/**
		 * Calling the constructor Form with the following parameters:
		 * @param config The configuration to expose in this form
		 * @param form The form configuration
		 * @param runtimeParam An optional set of runtime provided parameter definitions with
		 * namespace $PSE$.
		 */
	public FormUI(BaseConfiguration global, BaseConfiguration form, BaseConfiguration config, TreeMap runtimeParam) throws Exception
	{
		this.config = config;
		this.global = global;
		this.form = form;
		this.runtimeParam = runtimeParam;
		// if we have a MC then add it to the runtime parameter list
		if (runtimeParam == null && config != null && config.getMetamergeConfig() != null) {
			this.runtimeParam = new TreeMap();
			this.runtimeParam.put(FORM_RUNTIME_PSE_MC, config.getMetamergeConfig());
		}
		// With a user class the generated form is skipped entirely: no script engine is created
		// and this form is not registered as a configuration listener.
		if (form.getStringParameter(FORM_USER_CODE) != null) {
			addUserForm(form.getStringParameter(FORM_USER_CODE));
			return;
		}
		// run the form events after the UI has been created
		loadFormScript();
		// Beans are declared before createUI because script buttons and form events executed later
		// refer to "form", "config" and "util".
		se = new ScriptEngine(null);
		se.declareStaticBean("form", this);
		se.declareStaticBean("config", config);
		Util u = new Util();
		se.declareStaticBean("util", u);
		se.declareUserFunctions();
		String fe;
		String fe2;
		String fe3;
		fe = null;
		this.createUI();
		// The event script may be split over formevents, formevents2 and formevents3, which are
		// concatenated in that order and executed once, defining the functions that formEvent
		// calls.
		if ((fe = form.getStringParameter(FORM_EVENTS)) != null) {
			fe2 = null;
			if ((fe2 = form.getStringParameter(FORM_EVENTS + "2")) != null)
				fe += fe2;
			fe3 = null;
			if ((fe3 = form.getStringParameter(FORM_EVENTS + "3")) != null)
				fe += fe3;
			hasFormEvents = true;
			se.exec(fe);
		}
		// Registration comes last, after se and the controls exist, because configurationChanged
		// reaches formEvent, which uses the engine.
		config.addListener(this);  // we implement listener
	}

	public void setPwdStoreEnabled(boolean state)
	{
		pwdStoreEnabled = state;
	}

	/**
	 * Instantiates the class through its no-argument constructor, hands it the configuration if it
	 * is a BaseUIInterface, then places it as the whole content; the instance must be a JComponent
	 * or the cast fails with ClassCastException.
	 */
	public void addUserForm(String classname) throws Exception
	{
		Class c = Class.forName(classname);
		Object compObj = c.newInstance();
		if (compObj instanceof BaseUIInterface) {
			((BaseUIInterface)compObj).setConfig(config);
			((BaseUIInterface)compObj).createUI();
		}

		setLayout(new BorderLayout());
		add("Center", (JComponent)compObj);
	}

	/**
	 * Turns the source into a script function name: a change of key "host" calls "host_changed",
	 * any other object calls the function named by its toString; script errors are reported
	 * through Util.messageError rather than thrown.
	 */
	public void formEvent(Object src) {
		if (hasFormEvents == false)
			return;
		String event = null;
		if (src instanceof MetamergeConfigChange) {
			event = "" + ((MetamergeConfigChange)src).getKey() + "_changed";
		} else
			event = src.toString();
		try {
			se.call(event, null, true);
		} catch (Exception e) {
			Util.messageError(e);
		}
	}

	/**
	 * In tab-list mode each tab component is cast to FormUI, so every tab built by Util.getForm
	 * must be a FormUI for the change to reach its own event script.
	 */
	public void configurationChanged(MetamergeConfigChange change) {
		formEvent(change);
		// propagate the change down to any tab forms
		if (formtabs != null) {
			for (int i = 0; i < formtabs.getTabCount(); i++) {
				((FormUI) formtabs.getComponentAt(i)).configurationChanged(change);
			}
		}
	}

	/**
	 * AWTEventMulticaster chains listeners; a null actionListener means none are registered and
	 * fireListener does nothing.
	 */
	public void addActionListener(ActionListener al) {
		actionListener = AWTEventMulticaster.add(actionListener, al);
	}

	public void removeActionListener(ActionListener al) {
		actionListener = AWTEventMulticaster.remove(actionListener, al);
	}

	public synchronized void fireListener(ActionEvent e) {
		if (actionListener != null)
			actionListener.actionPerformed(e);
	}

	/**
	 * The form's width and height can only enlarge the layout size: with a layout of 300x200 and a
	 * form width of 500 the result is 500x200, while a width of 100 leaves 300.
	 */
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		d.width = max(form.getIntegerParameter(FORM_WIDTH, d.width), d.width);
		d.height = max(form.getIntegerParameter(FORM_HEIGHT, d.height), d.height);
		return d;
	}

	private int max (int i1, int i2)
	{
	   return i1 > i2 ? i1 : i2;
	}

	/**
	 * Create a UI which has a tab for each component specified by the tablist parameter
	 */
	public void createTabbedUI() throws Exception
	{
		// The tab list is a comma-separated list of form ids such as "General,Appearance"; each id
		// also serves as a prefix for "<id>.title" and "<id>.tooltip", and the title falls back to
		// the id itself.
		String tabidlist = form.getStringParameter(FORM_TABLIST);
		StringTokenizer st = new StringTokenizer(tabidlist, ",");
		setLayout(new BorderLayout());
		formtabs = new JTabbedPane();
		while (st.hasMoreTokens()) {
			String tabid = st.nextToken();
			String title = form.getStringParameter(tabid + ".title");
			String tooltip = form.getStringParameter(tabid + ".tooltip");
			// The Appearance tab's form is kept so getFormSelectedPane2 can reach its inner tabs.
			if (tabid.equals("Appearance")) {
				myform = Util.getForm(config, tabid);
				formtabs.addTab(title==null?tabid:title, myform);
			}
			else
			{
				formtabs.addTab(title==null?tabid:title, Util.getForm(config, tabid));
			}
			// The tooltip goes to the tab just added, which is always the last index.
			if (tooltip != null)
				formtabs.setToolTipTextAt(formtabs.getTabCount()-1, tooltip);
		}
		add("Center", formtabs);
	}

	/**
	 * Create the UI for the form, or a tabbed UI if a tab list is given
	 */
	public void createUI() throws Exception
	{
		// A tab list overrides everything else; otherwise the grid, constraints, panel and tp must
		// be created here before createForm, which fills them.
		if (form.getStringParameter(FORM_TABLIST) != null) {
			createTabbedUI();
			return;
		}
		setLayout(new BorderLayout());
		grid = new GridBagLayout();
		c = new GridBagConstraints();
		p = new JPanel();
		p.setLayout(grid);
		c.gridy = 0;
		tp = new JTabbedPane();
		JComponent ed = createForm();
		// If no ordinary rows were added and exactly one editor-window tab exists, that tab's
		// panel fills the form; with no tabs the scrolled row panel is shown; otherwise the rows
		// become a "Parameters" tab after the editor tabs.
		if (addRowCount == 0 && tp.getTabCount() == 1)
			add("Center", tp.getComponentAt(0));
		else
		if (tp.getTabCount() == 0)
			add("Center", ed);
		else {
			tp.addTab(Resource.getString("Parameters"), ed);
			add("Center", tp);
		}
	}

	/**
	 * Returns the selected index of formtabs when in tab-list mode, else that of tp, else 0; tp
	 * reports -1 when it has no tabs. Re-setting formtabs to its own selection leaves the same tab
	 * selected.
	 */
	public int getFormSelectedPane() {
		int sel = 0;
		if (tp != null) {
			sel = tp.getSelectedIndex();
		}
		if (formtabs != null) {
			sel = formtabs.getSelectedIndex();
			formtabs.setSelectedIndex(sel);
		}
		return sel;
	}

	/**
	 * Reports the selection inside the Appearance form's tabs; it depends on createTabbedUI having
	 * set myform.
	 */
	public int getFormSelectedPane2() {
		int sel = 0;
		if (formtabs != null) {
			sel = myform.formtabs.getSelectedIndex();
			myform.formtabs.setSelectedIndex(sel);
		}
		return sel;
	}

	/**
	 * Writes each default color property into the configuration and refreshes its control; every
	 * write also fires an ActionEvent through setConfig.
	 */
	public void useDefaultColors() {
		UserPreferences up = new UserPreferences();
		up.setDefaultColors();
		for (Enumeration e = up.propertyNames(); e.hasMoreElements(); ) {
			String name = (String)e.nextElement();
			setConfig(name, up.getProperty(name));
			updateControl(name);
		}
	}

	public void setUserData(Object data) {
		userData = data;
	}

	public Object getUserData() { return userData; }

	public void setReadonly() { globalReadonly = true;
	}

	/**
	 * Resolves a "values" definition: a List is expanded through addValues; a String naming a
	 * value list is expanded once, cached in expandedLists and expanded again per call; a String
	 * that is a runtime parameter is expanded through addValues; any other String becomes the only
	 * item; other types give an empty Vector.
	 */
	public Vector parseValueList(Object v, TreeMap vls) {
		Vector vr = new Vector();
		if (v instanceof List) {// this is a static list
			vr = addValues((List)v);
		} else
		if (v instanceof String && vls != null && vls.get(v) != null) {// reference to value list
			// first calculate any runtime param and cache it in the shared value list as it is not changing
			if (expandedLists.get(v) == null) {
				expandedLists.put(v, addValues((Vector)vls.get(v)));
			}
			vr = addValues((Vector)expandedLists.get(v));
		} else
		if (v instanceof String) { // potential parameter
			if (runtimeParam != null && runtimeParam.get(v) != null) {
				Vector vs = new Vector(); vs.add(v);
				vr = addValues(vs);
			}
			else vr.add(v.toString());
		}
		return vr;
	}

	/**
	 * Reads the ordered section names, the form's and the global parameter definitions and the
	 * value lists, then adds a title row, one row per section and a filler row, returning the
	 * panel inside a scroll pane.
	 */
	public JComponent createForm() throws Exception
	{
		Vector vSections = (Vector)form.getParameter(FORM_DEFAULTTAB);
		TreeMap parm = (TreeMap)form.getParameter(FORM_PARAMETER);
		TreeMap vls = (TreeMap)form.getParameter(FORM_VALUE_LISTS);
		TreeMap parmg = null;

		if (global != null)
			 parmg = (TreeMap)global.getParameter(FORM_PARAMETER);

		// A missing global table is only reported; "$GLOBAL." sections then fall back to the
		// form's own definitions.
		if (parmg == null)
			Util.messageInfo(Resource.getString("MIADMIN.FORMUI.CANNOT.LOCATE.GLOBAL.FORM.FIELDS"));

		String style = form.getStringParameter(FORM_TITLE);
		if (style == null) style = "";

		JComponent title = new JLabel(style);
		title.setFont((title.getFont()).deriveFont(Font.BOLD, title.getFont().getSize() + 3));// make title bigger

		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.ipadx = 20;
		c.ipady = 10;
		grid.setConstraints(title, c);
		c.gridy++;
		p.add(title);
		String sel;
		for (int ii = 0; ii < vSections.size(); ii++) {
			String s = (String)vSections.elementAt(ii);
			TreeMap pdef = null;
			// "$GLOBAL.host" is looked up as "host" first in the global table and then in the form
			// table; plain names use only the form table, and a section without any definition is
			// reported and skipped.
			if (s.startsWith("$GLOBAL.")) {
				sel = s.substring("$GLOBAL.".length());
				if (parmg != null)
					pdef = (TreeMap)parmg.get(sel);
			} else
				sel = s;
			if (pdef == null) pdef = (TreeMap)parm.get(sel);
			if (pdef == null) {
				Util.messageError(Resource.getMessage("MIADMIN.FORMUI.FORM.MANAGER.NO.PARAMETER.DEFINITION.FOR", sel));
				continue;
			}
			// "reflect" names a getter/setter pair, so "Port" binds getPort/setPort through
			// GSConfig, and "reflectClass" selects its value type; a class that cannot be loaded
			// makes createForm throw.
			String syntax = (String)pdef.get("syntax");
			if (syntax == null) syntax = "STRING";
			String method = (String)pdef.get("reflect");
			String reflectType = (String)pdef.get("reflectClass");
			Class resultType = String.class;       // default to returning a string
			if (reflectType != null) {
				resultType = Class.forName(reflectType);
			}
			// This local c shadows the GridBagConstraints field inside the loop; addRow and the
			// code after the loop use the field.
			JComponent c = null;
			String text = null;
			JButton scriptC = null;
			JButton scriptC2 = null;
			boolean readonly = false;
			boolean setter = false;

			if (syntax.equalsIgnoreCase("COMPONENT")) {
				// try and get the java component, if the parameter is defined using component definition:
				// <component class="class.name" />
				// initialization of the component is done by calling the constructor with the following parameters
				// form.		  FormUI			This - form manager
				// config	BaseConfiguration	The configuration for this parameter set
				// sel			String			The configuration parameter name

				if (runtimeParam != null) {
					// A runtime-supplied component for this parameter takes precedence over the
					// "component" class of the definition.
					c = (JComponent)runtimeParam.get(sel);
				}
				if (c == null && pdef.get("component") != null) {
					Object params[] = { (Object)this,
									(Object)config,
									(Object)sel };
					Class paramTypes[] = {
						FormUI.class,
						BaseConfiguration.class,
						String.class };
					try {
						c = (JComponent)(Class.forName((String)pdef.get("component")).getConstructor(paramTypes).newInstance(params));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (c == null) {
					Util.messageError(Resource.getMessage("MIADMIN.FORMUI.FORM.REFERENCES.NO.COMPONENT.PROVIDED", sel));
					continue;
				}
			}
			else
			{
				// Vector values are shown joined by newlines, so ["a","b"] becomes "a\nb".
				Object cfgobj = config.getParameter(sel);
				if (cfgobj instanceof Vector) {
					text = "";
					for (int i = 0; i < ((Vector)cfgobj).size(); i++) {
						if (i > 0) text += "\n";
						text += ((Vector)cfgobj).elementAt(i).toString();
					}
				} else
				// get the string value for this parameter if it is defined
					text = config.getStringParameter(sel);
				// With no value, a parameter bound to an external property only gets a status
				// message; otherwise the default is written at once when there is no reflect
				// method, and with a reflect method a non-empty default is flagged so the DROPLIST
				// branch writes it after building its GSConfig.
				if (text == null) {
					String prop = config.getParameterPropertySource(sel);
					if (prop != null)
						Util.setStatusText(Resource.getMessage("FormUI.no.external.property", prop));
					else {
						text = (String)pdef.get("default");
						if (text != null && method == null)
							setConfig(sel, text);
						else
						if (text != null && text.length() > 0)
							setter = true;
					}
				}
				if (text == null) text = "";
				String ro = (String)pdef.get("readonly");
				if (ro != null && ro.equalsIgnoreCase("true")) readonly = true;
			}
			GSConfig top = null;
			// Both drop syntaxes build a ComboBoxUI; DROPEDIT makes it editable, and localized
			// value labels are also merged into localData for getInheritedValue.
			if (syntax.equalsIgnoreCase("DROPLIST") || syntax.equalsIgnoreCase("DROPEDIT")) {
				Vector values;
				TreeMap ltd;

				values = parseValueList(pdef.get("values"), vls);
				// get localized value mapping
				ltd = getLocalData(pdef.get("localizedvalues"), values);
				if (ltd != null)
					// save any localized data to be used by getInheritedValue
					saveLocalData(ltd);
				if (method != null) {
					top = new GSConfig(config, "get" + method, "set" + method, resultType);
					if (setter) setConfig(sel, text);
				}
				else
				{
					top = new GSConfig(config, sel);
				}
				boolean indexBased = "true".equalsIgnoreCase((String)pdef.get("indexbased"));
				c = new ComboBoxUI(top, values, ltd, syntax.equalsIgnoreCase("DROPEDIT"), indexBased);
				if (readonly) c.setEnabled(false);
			}
			// The shared font list is cloned before the current value is inserted at the front, so
			// a stored font not in the list stays selectable without changing the shared list.
			if (c == null && (syntax.equalsIgnoreCase("FONTLIST") || syntax.equalsIgnoreCase("FONTEDIT"))) {
				Vector fonts = (Vector)Util.getGoodFonts().clone();
				if (!fonts.contains(text)) fonts.add(0, text);
				c = new JComboBox(fonts);
				((JComboBox)c).setSelectedIndex(fonts.indexOf(text));
				((JComboBox)c).addActionListener(this);
				if (syntax.equalsIgnoreCase("FONTEDIT")) {
					((JComboBox)c).setEditable(true);
					((JComboBox)c).addKeyListener(this);
				}
			}
			else
			if (c == null && syntax.equalsIgnoreCase("COLOR")) {
				// The parameter name travels in the client property "name" because the listener
				// reads it from the event source; text that Color.decode rejects leaves the
				// default background.
				JButton cc = new JButton((String)pdef.get("description"));
				cc.putClientProperty("name", sel);
				try {
					cc.setBackground(Color.decode(text));
				} catch (Exception e) {
				}
				c = cc;
				cc.addActionListener(new AbstractAction() {
					public void actionPerformed(ActionEvent e) {
						JButton cc = (JButton)e.getSource();
						String sel = (String)cc.getClientProperty("name");
						Color col = chooseColor(sel);
						if (col == null) return; // user cancelled
						cc.setBackground(col);
					}
				});
			}
			else
			if (c == null && syntax.equalsIgnoreCase("BOOLEAN")) {
				if (method != null) {
					top = new GSConfig(config, "get" + method, "set" + method, boolean.class);
				}
				else top = new GSConfig(config, sel);
				c = new CheckBoxUI(top, "    ");
				if (readonly) ((JCheckBox)c).setEnabled(false);
			}
			else
			if (c == null && syntax.equalsIgnoreCase("LIST")) {
				Object values = pdef.get("values");
				Vector vr = new Vector();
				if (values instanceof List) {// this is a static list
					vr = addValues((List)values);
				} else
				if (values instanceof String && vls != null && vls.get(values) != null) {// reference to value list
					// first calculate any runtime param and cache it in the shared value list as it is not changing
					if (expandedLists.get(values) == null)
						expandedLists.put(values, addValues((Vector)vls.get(values)));
					vr = addValues((Vector)expandedLists.get(values));
				} else
				if (values instanceof String) { // potential parameter
					if (runtimeParam != null && runtimeParam.get(values) != null) {
						Vector vs = new Vector(); vs.add(values);
						vr = addValues(vs);
					}
					else vr.add(values.toString());
				}
				JList vl = new JList(vr);
				vl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				vl.setLayoutOrientation(JList.HORIZONTAL_WRAP);
				vl.setVisibleRowCount(-1);
				if (method != null) {
					top = new GSConfig(config, "get" + method, "set" + method, String.class);
				}
				else top = new GSConfig(config, sel);
				c = new ListBoxUI(vl, top);
				c.setPreferredSize(new Dimension(250, 80));
				c.setName(sel);
				if (readonly) c.setEnabled(false);
			}
			else
			if (c == null && (syntax.equalsIgnoreCase("TEXTAREA"))) {
				// Every key release writes the whole text back through keyReleased and
				// updateParameter.
				c = new TextAreaUI(text);
				((JTextArea)c).setRows(5);
				((JTextArea)c).addKeyListener(this);
				if (readonly) ((JTextArea)c).setEditable(false);
				((JTextArea)c).setBorder(BorderFactory.createEtchedBorder());
			}
			else
			if (c == null && (syntax.equalsIgnoreCase("PASSWORD"))) {
				// Changes are written on Enter and on each key release; updateParameter decides
				// whether the value is stored protected.
				c = new JPasswordField(text);
				((JPasswordField)c).addActionListener(this);
				((JPasswordField)c).addKeyListener(this);
				if (readonly) ((JPasswordField)c).setEditable(false);
				if (pdef.get("dontprotect") != null)
					dontProtect.add(sel);
			}
			else
			if (c == null && (syntax.equalsIgnoreCase("SCRIPT"))) {
				// The button's action command is the parameter's current value, which execCommand
				// splits at the first dot into a script part and a function name.
				if (pdef.get("scriptLabel") != null)
					c = new JButton((String)pdef.get("scriptLabel"));
				else
					c = new JButton(lookupIcon);
				((JButton)c).addActionListener(this);
				((JButton)c).setActionCommand(text);
				((JButton)c).setToolTipText((String)pdef.get("scripthelp"));
				((JButton)c).setName(sel);
			}
			else
			if (c == null && syntax.equalsIgnoreCase("STATIC")) {
				// An empty value becomes a single space, and text with a newline uses a JTextArea;
				// being non-editable, it is not wrapped in a scroll pane by addRow.
				if (text == null || text.length() == 0) text = " ";
				if (text.indexOf("\n") == -1)
					c = new JTextField(text);
				else
					c = new JTextArea(text);
				((JTextComponent)c).setEditable(false);
				c.setBorder(BorderFactory.createBevelBorder(1));
			}
			else
			if (c == null && syntax.equalsIgnoreCase("CHECKLIST")) {
				c = buildCheckList(pdef);
			}
			else
			if (c == null && syntax.equalsIgnoreCase("EDITORWINDOW")) {
				// The editor gets its own tab with a label above it, is registered in labels and
				// controls, and skips addRow, so it does not count as a row.
				JPanel panel = new JPanel();
				panel.setLayout(new BorderLayout());
				String label = (String)pdef.get("label");
				if (label == null) label = sel;
				c = new HyperLabel(label);
				c.putClientProperty("paramName", sel);

				String desc = (String)pdef.get("description");
				if (desc != null) {
					desc = StringUtils.fromPrint(desc);
				}
				((JLabel)c).setToolTipText(desc);

				c.addMouseListener(this);
				JPanel l = new JPanel(); l.add(c);
				panel.add("North", l);

				EditorUI edit = new EditorUI(config, null, sel);
				panel.add("Center", edit);
				labels.put(sel, (JLabel)c);
				controls.put(sel, edit);
				edit.setName(sel);
				setLabelColor(sel);
				// add it to a new tab
				tp.add(label, panel);
				continue; // bail out, as the panel created above will do everything
			}
			else
			if (c == null && (syntax.equalsIgnoreCase("NUMBER"))) {
				// The minimum and maximum strings are passed as given and may be null.
				if (method == null) {
					top = new GSConfig(config, sel);
				} else {
					top = new GSConfig(config, "get" + method, "set" + method, String.class);
				}
				String maxValue = (String)pdef.get("maxValue");
				String minValue = (String)pdef.get("minValue");
				c = new NumericFieldUI(top, minValue, maxValue);
				if (readonly) ((NumericFieldUI)c).setEnabled(false);
			}

			// Any syntax not handled above becomes a text field, unless the definition has "help";
			// then c stays null and the row shows only the script buttons.
			if (c == null && pdef.get("help") == null) {
				if (method != null) {
					top = new GSConfig(config, "get" + method, "set" + method, String.class);
				} else {
					top = new GSConfig(config, sel);
				}
				String sz = (String)pdef.get("size");
				if (sz != null && sz.length() > 0) {
					c = new TextFieldUI(top, Integer.parseInt(sz));
				}
				else c = new TextFieldUI(top);
				if (readonly) ((JTextField)c).setEditable(false);
			}
			// These wrappers get a reference back to this form.
			if (c instanceof TextFieldUI) ((TextFieldUI)c).setFormUI(this);
			else
			if (c instanceof ComboBoxUI) ((ComboBoxUI)c).setFormUI(this);
			else
			if (c instanceof TextAreaUI) ((TextAreaUI)c).setFormUI(this);
			if (c != null)
				c.setName(sel);
			// Each script button carries its script spec as action command and the parameter name
			// as component name, so actionPerformed and execCommand know what to run.
			if (pdef.get("script") != null) {
				if (pdef.get("scriptLabel") != null)
					scriptC = new JButton((String)pdef.get("scriptLabel"));
				else
					scriptC = new JButton(lookupIcon);
				scriptC.addActionListener(this);
				scriptC.setActionCommand((String)pdef.get("script"));
				scriptC.setToolTipText((String)pdef.get("scripthelp"));
				scriptC.setName(sel);
			}
			if (pdef.get("script2") != null) {
				if (pdef.get("scriptLabel2") != null)
					scriptC2 = new JButton((String)pdef.get("scriptLabel2"));
				else
					scriptC2 = new JButton(lookupIcon);
				scriptC2.addActionListener(this);
				scriptC2.setActionCommand((String)pdef.get("script2"));
				scriptC2.setToolTipText((String)pdef.get("scripthelp2"));
				scriptC2.setName(sel);
			}
			JComponent label;
			// Hyper labels are the default unless the form sets usehyperlabel to false; they carry
			// the parameter name for mouseClicked.
			if (useHyper()) {
				label = new HyperLabel((String)pdef.get("label"));
				label.putClientProperty("paramName", sel);
			}
			else
				label = new JLabel((String)pdef.get("label"));
			((JLabel)label).setLabelFor(c);
			// The full description is stored, while the tooltip is shortened: over 100 characters
			// keeps the first 96 plus "....", then text after the first newline is cut, so
			// "Host\nused for binds" becomes "Host....".
			String desc = (String)pdef.get("description");
			if (desc != null) {
				desc = StringUtils.fromPrint(desc);
				descriptions.put(sel, desc);
				if (desc.length() > 100) desc = desc.substring(0, 96) + "....";
				int loc = desc.indexOf('\n');
				if (loc != -1) desc = desc.substring(0, loc) + "....";
				((JLabel)label).setToolTipText(desc);
			}
			if (c == null) { // this is here to support a help button only
				JPanel pr = new JPanel(new FlowLayout(FlowLayout.RIGHT));
				pr.add(scriptC);
				if (scriptC2 != null)
					pr.add(scriptC2);
				addRow(sel, label, pr);
			}
			else
			if (scriptC != null) {
				GridBagLayout g = new GridBagLayout();
				JPanel pr = new JPanel(g);
				GridBagConstraints gc = new GridBagConstraints();
				gc.gridy = 0;
				gc.fill = GridBagConstraints.HORIZONTAL;
				gc.weightx = 1.0;
				g.setConstraints(c, gc);
				pr.add(c);
				gc.fill = GridBagConstraints.NONE;
				gc.weightx = 0.0;
				gc.anchor = GridBagConstraints.NORTHEAST;
				g.setConstraints(scriptC, gc);
				if (scriptC2 != null) {
					GridBagConstraints gc2 = new GridBagConstraints();
					gc2.gridy = 0;
					gc2.fill = GridBagConstraints.NONE;
					gc2.weightx = 0.0;
					gc2.anchor = GridBagConstraints.NORTHEAST;
					g.setConstraints(scriptC2, gc2);
				}
				pr.add(scriptC);
				if (scriptC2 != null)
					pr.add(scriptC2);
				addRow(sel, label, pr);
			} else addRow(sel, label, c);
			// actionPerformed treats a GSConfig event's action command as a parameter name and
			// recolors that label.
			if (top != null) {
				top.addActionListener(this);
			}
		}
		// The last row has weighty 1.0, so it takes the remaining height and keeps the rows at the
		// top; the empty panel pb is what is placed there.
		JPanel pb = new JPanel(new FlowLayout(FlowLayout.LEFT));
		c.weighty = 1.0;
		c.weightx = 0.0;
		c.gridy++; c.gridx = 0;
		c.ipadx = 50;
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.SOUTH;
		JComponent lb = null;
		if (lb != null) {
			grid.setConstraints(lb, c);
			p.add(lb);
		} else {
			grid.setConstraints(pb, c);
			p.add(pb);
		}

		JScrollPane sp = new JScrollPane(p);
		return sp;
	}

	/**
	 * Vector values are joined with newlines, casting each element to String; other values use
	 * toString.
	 */
	public String getConfigValue(String parm) {
		Object o = getConfig(parm);
		if (o == null) return null;
		if (o instanceof Vector) {
			String text = "";
			Vector v = (Vector)o;
			for (int i = 0; i < v.size(); i++) {
				if (i > 0) text += "\n";
				text += (String)v.elementAt(i);
			}
			return text;
		}
		return o.toString();
	}

	public void setParameterValue(Object key, Object value) {
		setParameterValue(key, value, false);
	}

	/**
	 * protect is passed to setConfig, which stores the value protected only while pwdStoreEnabled
	 * is true.
	 */
	public void setParameterValue(Object key, Object value, boolean protect) {
		setConfig(key, value, protect);
	}

	public void keyPressed(KeyEvent evt) {

	}

	/**
	 * Every key release writes the control's current value back to the configuration.
	 */
	public void keyReleased(KeyEvent evt) {
		updateParameter((JComponent)evt.getSource());
	}

	public void keyTyped(KeyEvent evt) { // we don't care about special keys
	}

	/**
	 * Order matters: GSConfig events only recolor labels, then fixed commands are matched, then
	 * any other button runs a script, and all remaining sources write their value through
	 * updateParameter.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof GSConfig)
			setLabelColor(e.getActionCommand());
		else
		if (e.getActionCommand().equals("cmdFormHelp")) {
			showFormHelp((String)form.getParameter("helpURL"));
		} else
		if (e.getActionCommand().equals("ParameterSubstitutionEditor")) {
			JComponent c = (JComponent)e.getSource();
			showParamSubstEditor(c.getName(), false);
		} else
		if (e.getActionCommand().equals("EditParameterValue")) {
			JButton c = (JButton)e.getSource();
			editValue(c.getName());
		} else
		if (e.getSource() instanceof JButton) {
			lastAction = e;
			execCommand((JButton)e.getSource());
		}
		else updateParameter((JComponent)e.getSource());
	}

	/**
	 * The control's name is the parameter key. JPasswordField is also a JTextField, so its text is
	 * read first and then replaced by the password; it is stored protected only for a
	 * configuration with a MetamergeConfig and a name not in dontProtect.
	 */
	public void updateParameter(JComponent cc) {
		String s = cc.getName();
		Object value = null;
		boolean safe = false;
		if (cc instanceof JCheckBox) value = ((JCheckBox)cc).isSelected()?"true":"false";
		if (cc instanceof JComboBox) value = ((JComboBox)cc).getSelectedItem();
		if (cc instanceof JTextField) value = ((JTextField)cc).getText();
		if (cc instanceof JPasswordField) {
			safe = true;
			value = new String(((JPasswordField)cc).getPassword());
			if (config.getMetamergeConfig() == null) // local
				safe = false;
			if (dontProtect.contains(s))
				safe = false;
		}
		if (cc instanceof JTextArea) value = ((JTextArea)cc).getText();
		if (cc instanceof EditorUI) {
			setLabelColor(s);
			return;
		}
		updateParameterValue(s, value, safe);
	}

	public void updateParameterValue(String s, Object value) {
		updateParameterValue(s, value, false);
	}

	/**
	 * Writes the value, then recolors the label since the parameter may now be local.
	 */
	public void updateParameterValue(String s, Object value, boolean safe) {
		setParameterValue(s, value, safe);
		setLabelColor(s);
	}

	public Vector addValues(List parmlist) {
		String s;
		Vector retval = new Vector();
		if (parmlist == null) return retval;
		for (int i = 0; i < parmlist.size(); i++) {
			s = (String)parmlist.get(i);
			// A runtime parameter's List is expanded recursively; a runtime value that is not a
			// List adds nothing.
			if (runtimeParam != null && runtimeParam.get(s) != null) {
				// add any runtime parameters
				if (runtimeParam.get(s) instanceof List)
					retval.addAll(addValues((List)runtimeParam.get(s)));

			} else
			if (s.equals("@PARSERS@"))
				retval.addAll(Util.getAvailableSystemComponents(config, 3));
			else
			if (s.equals("@CONNECTORS@"))
				retval.addAll(Util.getAvailableSystemComponents(config, 2));
			else
			if (s.equals("@ATTRIBUTEMAPS@"))
				retval.addAll(Util.getAvailableSystemComponents(config, 13));
			else
			if (s.equals("@ASSEMBLY_LINES@"))
				retval.addAll(Util.getAvailableSystemComponents(config, 1));
			else
			if (s.equals("@TRIGGERS@"))
				retval.addAll(Util.getAvailableSystemComponents(config, 4));
			else
			if (s.equals("@LOOK_AND_FEEL@")) {
				// Adds the display names of all installed look and feels.
				UIManager.LookAndFeelInfo laf[] = UIManager.getInstalledLookAndFeels();
				for (int j = 0; j < laf.length; j++) {
					retval.add(laf[j].getName());
				}
			} else
			if (s.startsWith("@CONFIG:")) {
				// "@CONFIG:key" adds the configuration value: a Vector is expanded recursively and
				// a String is added as is.
				Object o = getConfig(s.substring("@CONFIG:".length()));
				if (o instanceof Vector)
					retval.addAll(addValues((Vector)o));
				else
				if (o instanceof String)
					retval.add(o);
			}
			else
			if (s.equals("@USER.PROPERTIES@")) {
				try {
					// Adds an empty first item, then "{property.<key>}" for each external property
					// key; failures are reported and the remaining entries are still processed.
					if (config.getMetamergeConfig() != null) {

						BaseConfiguration up = config.getMetamergeConfig().getExternalProperties();

						if (up != null) {
							retval.add("");
							List l = up.getKeys(1);
							for (int j = 0; j < l.size(); j++)
								retval.add("{property." + l.get(j) + "}"); // by convention
						}
					}
				} catch (Exception e) { Util.messageError(e); }
			}
			else
			if (!(s.startsWith("@") && s.endsWith("@"))) retval.add(s);
		}
		return retval;
	}

	public void addValueScript(JComponent combo, String script) {

	}

	public void setConfig(Object key, Object value) {
		setConfig(key, value, false);
	}

	/**
	 * A null value removes the key; protected storage failures are reported, not thrown. Listeners
	 * are notified in every case, with the key as action command.
	 */
	public void setConfig(Object key, Object value, boolean safe) {
		if (value == null) config.removeParameter(key);
		else
		if (safe && pwdStoreEnabled) try {
			config.setProtectedParameter(key, value);
			} catch (Exception e) { Util.messageError(e); }
		else {
			config.setParameter(key, value);
		}
		// notify listeners that a change has occurred
		fireListener(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, key.toString()));
	}

	public Object getConfig(String key) {
		return config.getParameter(key);
	}

	public Object getConfigObject() {
		return config;
	}

	public JComponent buildCheckList(TreeMap pdef) {
		JPanel panel = new JPanel();
		String s;
		Vector items;
		Vector vs = (Vector)pdef.get("values");

		// process any dynamic entries (contains @CONFIG:xxx)
		items = new Vector();
		for (int i = 0; i < vs.size(); i++) {
			s = (String)vs.elementAt(i);
			if (s.startsWith("@CONFIG:")) {
				Object o = getConfig(s.substring("@CONFIG:".length()));
				if (o instanceof Vector) {
					for (int j = 0; j < ((Vector)o).size();j++)
						items.add(((Vector)o).elementAt(j));
				} else
				if (o instanceof TreeMap) {
					for (Iterator it = ((TreeMap)o).keySet().iterator(); it.hasNext(); ) {
						items.add(it.next());
					}
				}
			} else items.add(s);
		}
		panel.setLayout(new GridLayout(items.size()/2, 3));
		for (int i = 0; i < items.size(); i++) {
			s = (String)items.elementAt(i);
			JCheckBox cb = new JCheckBox(s);
			cb.addActionListener(this);
			cb.setActionCommand(s);
			cb.setName("connectorFlags");
			panel.add(cb);
		}
		return panel;
	}

	/**
	 * Matches by toString ignoring case and selects the first hit; returns false when nothing
	 * matches.
	 */
	public boolean selectItem(JComboBox c, String text) {
		for (int i = 0; i < c.getItemCount(); i++) {
			if (c.getItemAt(i).toString().compareToIgnoreCase(text) == 0) {
				c.setSelectedIndex(i);
				return true;
			}
		}
		return false;
	}

	/**
	 * Looks the parameter up in the form's definitions, then in the global ones with "$GLOBAL."
	 * stripped, and compares its syntax ignoring case, so isType("pwd","password") is true for
	 * syntax "PASSWORD".
	 */
	public boolean isType(String parm, String type) {
		if (parm == null) return false;
		TreeMap parmentry = null;
		TreeMap parm2 = (TreeMap)form.getParameter(FORM_PARAMETER);
		if (parm2 != null)
			parmentry = (TreeMap)parm2.get(parm);
		if (parmentry == null && global != null) {
			if (parm.startsWith("$GLOBAL.")) parm = parm.substring("$GLOBAL.".length());
			parm2 = (TreeMap)global.getParameter(FORM_PARAMETER);
			if (parm2 != null)
				parmentry = (TreeMap)parm2.get(parm);
		}
		if (parmentry == null) return false;
		Object syntaxif = parmentry.get("syntax");
		if (syntaxif == null) return false;
		return (syntaxif.toString().equalsIgnoreCase(type));
	}

	/**
	 * Returns -1 when the form defines no "expression" entry or it is blank, 1 for "true" in any
	 * case, and 0 for any other text such as "yes".
	 */
	public int getExpressionFlag(Object key) {
		TreeMap parameterList;

		parameterList = (TreeMap)form.getParameter(FORM_PARAMETER);
		if (parameterList == null) return -1;

		TreeMap parameterListEntry = (TreeMap)parameterList.get(key);
		if (parameterListEntry == null) return -1;

		String flag = (String)parameterListEntry.get("expression");

		if (flag == null || flag.trim().length() == 0)
			return -1;
		else
			return Boolean.valueOf(flag).booleanValue() ? 1 : 0;
	}

	/**
	 * Shows a parameter-info form; the inherited-value option is offered only when the
	 * configuration inherits, the parameter is local and an inherited value exists. Script values
	 * are cut to 20 characters and passwords masked.
	 */
	public void showParamInfo(String parm) {
		boolean f = config.isParameterLocal(parm);
		String inherit = "";
		BaseConfigurationImpl info = null;

		if (config.getInheritsFrom() != null)
			inherit = getInheritedValue(parm);
		else
			f = false;

		if (parm.equals("script") && inherit != null && inherit.length() > 20)
			inherit = inherit.substring(0, 20) + "...";
		if (isType(parm, "password"))
			inherit  = Resource.getString("FormUI.NoShowPassword");
		if (inherit == null)
			f = false;

		String userprop = config.getParameterPropertySource(parm);
		String pd = (String)descriptions.get(parm);

		info = new BaseConfigurationImpl();
		info.setMetamergeConfig(config.getMetamergeConfig());
		info.setParameter("name", parm);
		info.setParameter("userprop", userprop);
		info.setParameter("inheritValue", inherit);
		info.setParameter("description", pd);
		info.setFlags(2);

		int r = 1;
		String parminfoname = "Parameter Info";

		if (isType(parm, "Boolean"))
			parminfoname = "BooleanParameterInfo";

		try {
			r = Util.inputFormOKCancel(info, parminfoname, null, f?"use.inherited.value":null);
		} catch (Exception e) {
			Util.messageError(e);
		}

		// A result of 1 or a negative one changes nothing; 2 removes the local value; any other
		// result stores the edited property name, and clearing a previously set property name
		// removes the parameter.
		if (r == 1 || r < 0)
			return;
		else if (r == 2) {
			 config.removeParameter(parm);
		}
		else {
			String newprop = info.getStringParameter("userprop");
			if (newprop != null) {
				if (newprop.trim().length() > 0)
					config.setParameterPropertySource(parm, newprop);
				else if (userprop != null && userprop.length() > 0) {
					config.removeParameter(parm);
				}
			}
		}
		updateControl(parm);
	}

	public void togglePropertyField(String parm) {
		JComponent c = (JComponent)controls.get(parm);

	}
	/**
	 * return the control for the given parameter name
	 */
	public JComponent getControl(String parm)
	{
		return (JComponent)controls.get(parm);
	}

	/**
	 * update the control for a given configuration parameter
	 * @param parm The name of the parameter to update
	 */
	public void updateControl(String parm) {
		// Parameters without a registered control are ignored.
		JComponent dc = (JComponent)controls.get(parm);
		if (dc != null)
			updateControl(dc);
	}

	/**
	 * update a parameter control given the control.
	 */
	public void updateControl(JComponent dc) {
		// Rows with script buttons register a wrapper panel, so its first child is taken as the
		// control; the component name then gives the configuration key. Subclass checks come
		// before their base classes, and JPasswordField falls into the JTextField branch.
		if (dc instanceof JPanel && !(dc instanceof EditorUI) && (((JPanel)dc).getComponentCount()) > 0)
			dc = (JComponent)((JPanel)dc).getComponent(0);
		String parm = dc.getName();
		Object cfc = getConfig(parm);
		if (cfc == null) cfc = "";
		if (dc instanceof TextFieldUI) {
			((TextFieldUI)dc).init();
		} else
		if (dc instanceof JCheckBox) {
			((JCheckBox)dc).setSelected(cfc.toString().equalsIgnoreCase("true"));
		} else
		if (dc instanceof ComboBoxUI) {
			((ComboBoxUI)dc).updateControl();
		} else
		if (dc instanceof JComboBox) {
			if (!selectItem((JComboBox)dc, cfc.toString())) {
				((JComboBox)dc).insertItemAt(cfc.toString(), 0);
				((JComboBox)dc).setSelectedIndex(0);
			}
		} else
		if (dc instanceof JTextField) {
			((JTextField)dc).setText(cfc.toString());
		} else
		if (dc instanceof JPasswordField) {
			((JPasswordField)dc).setText(cfc.toString());
		} else
		if (dc instanceof JTextArea) {
			((JTextArea)dc).setText(toControlValue(cfc));
		} else
		if (dc instanceof JButton) {
			try {
				((JButton)dc).setBackground(Color.decode(cfc.toString()));
			} catch (Exception e) {
			}
		} else
		if (dc instanceof CheckBoxUI) {
			((CheckBoxUI)dc).setSelected(Boolean.getBoolean(cfc.toString()));
		}
		setLabelColor(parm);
	}

	public void execCommand(JButton b)
	{
		try {
			// "name.fn" executes "name" with se.exec and then calls function "fn"; without a dot
			// the shared template script is executed once for this form before the whole command
			// is called. The form's "formscript" parameter runs before either, on every press.
			String com = b.getActionCommand();
			String script = null;
			if (com.indexOf(".") != -1) {
				script = com.substring(0, com.indexOf("."));
				com = com.substring(com.indexOf(".")+1);
			}
			se.declareBean("button", b);
			String dscript;
			// execute the script for all forms as they may follow different naming conventions
			if ((dscript = (String)form.getParameter("formscript")) != null)
				se.exec(dscript);
			// execute the form specific or default script
			if (script != null)
				se.exec(script);
			else
			if (!formscriptLoaded) {
				// execute the forms scripts
				se.exec(formscript);
				formscriptLoaded = true;
			}

			if (com != null) {
				se.declareBean("button", b);
				se.call(com, null, false);   // execute the requested portion of the script
			}
		} catch (Exception e) {
			Util.messageError(e);
		}
	}

	/**
	 * Each row has four cells: an empty spacer, the label anchored top right, the control filling
	 * horizontally with weight 9, and a trailing spacer with weight 3. Editable text areas are
	 * wrapped in a scroll pane, but the controls table keeps the area itself.
	 */
	public void addRow(String parm, JComponent lc, JComponent dc) {
		JScrollPane sp = null;
		if (dc instanceof JTextArea && ((JTextArea)dc).isEditable()) {
			sp = new JScrollPane(dc);
		}
		c.gridx = 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridwidth = 1;
		p.add(new JLabel(""), c);
		c.anchor = GridBagConstraints.NORTHEAST;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridx++;
		c.fill = GridBagConstraints.NONE;
		c.ipadx = 20;
		c.ipady = 10;

		grid.setConstraints(lc, c);
		p.add(lc);
		c.gridx++;
		c.weightx = 9.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.ipadx = 10;
		c.ipady = 0;
		if (sp != null) {
			grid.setConstraints(sp, c);
			p.add(sp);
		} else {
			grid.setConstraints(dc, c);
			p.add(dc);
		}

		if (lc instanceof HyperLabel) {
			lc.addMouseListener(this);
		}
		c.gridx++;
		c.weightx = 3.0;
		c.weighty = 0.0;
		p.add(new JLabel(""), c);
		c.gridy++;
		labels.put(parm, lc);
		controls.put(parm, dc);
		setLabelColor(parm);
		addRowCount++;
	}

	/**
	 * The configuration's parent must be a FunctionConfig; the loaded function is initialized with
	 * null before being returned.
	 */
	public Object loadFunction() throws Exception {
		FunctionInterface fi = SystemFunctions.loadFunction((FunctionConfig)config.getParent());
		fi.initialize(null);
		return fi;
	}

	/**
	 * Checks the parent as a property store, then the configuration itself, then the parent as a
	 * connector; any other parent type throws, and no parent returns null.
	 */
	public Object loadConnector() throws Exception	{
		if (config.getParent() instanceof PropertyStoreConfig)
			return SystemFunctions.loadConnector((PropertyStoreConfig)config.getParent());
		else
		if (config instanceof PropertyStoreConfig)
			return SystemFunctions.loadConnector((PropertyStoreConfig)config);
		else
		if (config.getParent() instanceof ConnectorConfig)
			return SystemFunctions.loadConnector((ConnectorConfig)config.getParent());
		else if (config.getParent() != null)
			throw new Exception(Resource.getMessage("MIADMIN.FORMUI.CANNOT.LOAD.A.CONNECTOR.WITH.CONFIGURATION.TYPE", config.getParent().getClass()));
		else
			return null;
	}

	/**
	  * Lets the user choose one of the given values, showing localized labels where available.
	  * Each item must be a String object.
	  */
	public Object chooseFromList(String title, Object values) {
		if (values instanceof Vector) {
			if (title == null)
				 title = "";
			// Title and items are translated through "FormUI.Localized." keys, with spaces in the
			// title replaced by dots; untranslated items keep their text.
			String trans = Resource.getString("FormUI.Localized." + title.replaceAll(" ", "."));
			if (trans != null)
				 title = trans;
			Vector v = new Vector((Vector)values);
			for (int i = 0; i < v.size(); i++)
			{
				String trans2 = Resource.getString("FormUI.Localized." + v.get(i));
				if (trans2 != null)
				{
					v.set(i, trans2);
				}
			}
			JComboBox c = new JComboBox(v);
			String selected = Util.inputChoice(title, c);
			// return the original selection
			for (int i = 0; i < v.size(); i++)
			{
				if (selected == v.get(i))
					return ((Vector)values).get(i);
			}
			return selected;
		}
		return null;
	}

	/**
	 * The current value is a newline-separated list of script names; every available script, with
	 * "/Scripts/" removed, gets a checkbox that starts checked when listed. The modal dialog
	 * blocks until closed, then the checked names are returned joined by "\n"; if listing fails
	 * the value is returned unchanged.
	 */
	public String selectGlobalScripts(String value) {
		Vector scriptlist = new Vector();
		JCheckBox j;
		String script = null;
		JPanel panel = new JPanel();
		JPanel layout = new JPanel();
		Vector checkbox = new Vector();
		if (value != null) {
			StringTokenizer st = new StringTokenizer(value, "\r\n");
			while (st.hasMoreTokens()) {
				String s = st.nextToken();
				if (s != null) scriptlist.add(s);
			}
		}
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		layout.setLayout(new BorderLayout());
		// get a list of all available scripts
		// list is prefixed with /Scripts/
		try {
			Vector v = Util.getAvailableSystemComponents(config, 5);
			for (int i = 0; i < v.size(); i++) {
				script = (String)v.get(i);
				if (script.startsWith("/Scripts/"))
					script = script.substring("/Scripts/".length());
				j = new JCheckBox(script);
				checkbox.add(j);
				if (scriptlist.contains(script)) {
					j.setSelected(true);
				}
				else {
					j.setSelected(false);
				}
				panel.add(j);
			}

		} catch (Exception e) {
			Util.messageError(e);
			return value;
		}

			JDialog d = new JDialog(Util.getMainFrame(), Resource.getString("miadmin.title.select"), true);
			JButton button = new JButton(Resource.getString("miadmin.prompt.OK"));
			button.addActionListener(new CloseDialog(d));
			JPanel p = new JPanel(new FlowLayout());
			p.add(button);
			layout.add("North", new JLabel(Resource.getString("formui.check.scripts.to.include")));
			layout.add("Center", new JScrollPane(panel));
			layout.add("South", p);
			d.getContentPane().add(layout);
			d.setLocationRelativeTo(Util.getMainFrame());
			d.setSize(new Dimension(200, 300));
			d.show();

		value = "";
		for (int i = 0; i < checkbox.size(); i++) {
			if (((JCheckBox)checkbox.elementAt(i)).isSelected()) {
				if (value.length() > 0) value += "\n";
				value += ((JCheckBox)checkbox.elementAt(i)).getText();
			}
		}
		return value;
	}

	/**
	 * Reads the template only for the first form, since formscript is static.
	 */
	private void loadFormScript() {
		if (formscript == null)
			formscript = Resource.getDocument("templates/ASForms.txt");
	}

	public boolean prompt(String prompt) {
		return Util.ask(prompt);
	}

	public void alert(String prompt) {
		Util.messageInfo(prompt);
	}

	public String input(String prompt) {
		return Util.inputText(prompt);
	}

	public ArrayList addDeleteEntry(Object[] va) {
		return Util.addDeleteEntry(va);
	}

	public boolean deleteFile(String s) {
		return (new File(s)).delete();
	}

	/**
	 * A null file or one without a directory part is accepted; otherwise its parent must be an
	 * existing directory, so "/tmp/x/out.txt" is valid only if "/tmp/x" is a directory.
	 */
	public static boolean isValidPath(File f) {
		if (f == null)
			return true;
		String path = f.toString();
		int i = path.lastIndexOf(System.getProperty("file.separator"));
		if (i == -1)
			return true;
		path = path.substring(0, i);
		File dir = new File(path);
		return dir.isDirectory();
	}

	public String selectFile() {
		return selectFile(null, null);
	}

	/**
	 * A missing directory is reported but the path is still returned.
	 */
	public String selectFile(String defaultdir, String filter) {
		File f = Util.showOpenFileDialog(defaultdir, filter);
		if (!isValidPath(f))
			Util.messageError(Resource.getString("miadmin.prompt.directorynotexist"));
		if (f != null)
			return f.getAbsolutePath();
		else
			return null;
	}

	/**
	 * New files are appended to an existing list with CRLF; a cancelled dialog returns null and
	 * discards the existing value.
	 */
	public String addFiles(String value) {
		String ret = Util.showMultipleFilesDialog();
		if (ret == null) return null;
		if (value == null || value.length() == 0) return ret;
		return value + "\r\n" + ret;
	}

	class CloseDialog extends AbstractAction {
		JDialog dlg;
		public CloseDialog(JDialog d) { dlg = d; }
		public void actionPerformed(ActionEvent a) {
			dlg.dispose();
		}
	}


	/**
	 * Loads the namespace to check it, reports success and removes it again; any failure is
	 * reported as an error.
	 */
	public void loadNamespace() {
		try {
			MetamergeConfigFactory.loadNamespace((NamespaceConfig)config);
			Util.messageInfo(Resource.getString("FormUI.namespace.exists"));
			MetamergeConfigFactory.removeNamespace(((NamespaceConfig)config).getURL());
		} catch (Exception e) { Util.messageError(e); }
	}

	/**
	 * Only hyper labels are styled: a property-bound parameter is red bold italic while it has no
	 * value and black bold otherwise, an inherited one is blue italic, and a local one plain
	 * black.
	 */
	public void setLabelColor(String parm) {
		JLabel l = (JLabel)labels.get(parm);
		if (!(l instanceof HyperLabel) || config == null) return;
		Font d = (new JLabel()).getFont(); // get the default font
		if (config.getParameterPropertySource(parm) != null) {
			if (config.getParameter(parm) == null) {
				l.setForeground(Color.red);
				l.setFont(d.deriveFont(Font.BOLD | Font.ITALIC));
			}
			else
			{
				l.setForeground(Color.black);
				l.setFont(d.deriveFont(Font.BOLD));
			}
		}
		else
		if (!config.isParameterLocal(parm)) {
			l.setForeground(Color.blue);
			l.setFont(d.deriveFont(Font.ITALIC));
		}
		else {
			l.setForeground(Color.black);
			l.setFont(d.deriveFont(Font.PLAIN));
		}
	}

	/**
	 * A cancelled prompt leaves the configuration unchanged; the answer is always stored as one
	 * string, so a Vector value is saved as its newline-joined text.
	 */
	public void editValue(String parm) {
		String text = getConfigValue(parm);
		if (text == null) text = "";
		String only = Util.inputText(Resource.getString("MIADMIN.FORMUI.ENTER.VALUE"), text.toString());
		if (only == null) return;
		setConfig(parm, only);
		updateControl(parm);
	}

	/**
	 * The dialog starts from the stored color or black when it is missing or undecodable; a choice
	 * such as (255, 8, 0) is stored as "#ff0800". Cancelling returns null and stores nothing.
	 */
	public Color chooseColor(String parm) {
		Color col = null;
		String sc = null;
		sc = getConfigValue(parm);
		if (sc != null) {
			try {
				col = Color.decode(sc.toString());
			} catch (NumberFormatException e) {
				col = Color.black;
			}
		}
		else
			col = Color.black;
		col = JColorChooser.showDialog(this, Resource.getString("miadmin.theme.color.choosecolor"), col);
		if (col == null)
			return null;
		String color = "#" + toHex(col.getRed());
		color += toHex(col.getGreen());
		color += toHex(col.getBlue());
		setConfig(parm, color);
		updateControl(parm);
		return col;
	}

	/**
	 * Pads single hex digits so each channel has two characters: 8 becomes "08" and 255 becomes
	 * "ff".
	 */
	public	String	toHex(int c) {
		String ret = Integer.toHexString(c);
		if (ret.length() == 1) return "0" + ret;
		return ret;
	}

	/**
	 * Vectors are joined with newlines; any other value uses toString.
	 */
	public String toControlValue(Object cfc) {
		if (cfc instanceof String) return (String)cfc;
		if (cfc instanceof Vector) {
			String text = "";
			Vector v = (Vector)cfc;
			for (int i = 0; i < v.size(); i++) {
				if (i > 0) text += "\n";
				text += v.elementAt(i);
			}
			cfc = text;
		} else cfc = cfc.toString();
		return (String)cfc;
	}

	public void showFormHelp(String url) {
		Util.openBrowser(url);
	}

	/**
	 * Falls back to the form's name when no title is set or it is empty.
	 */
	public String getTitle() {
		String title = form.getStringParameter(FORM_TITLE);
		if (title == null || title.length() == 0) title = form.getName().toString();
		return title;
	}

	/**
	 * A CTRL-click or a non-left button opens the substitution editor for the label's parameter,
	 * and a plain left click opens the parameter info.
	 */
	public void mouseClicked(MouseEvent evt) {
		if (evt.getSource() instanceof HyperLabel) {
			if ((evt.getModifiers() & InputEvent.CTRL_MASK) > 0 || evt.getButton() != MouseEvent.BUTTON1)
				showParamSubstEditor((String)((HyperLabel)evt.getSource()).getClientProperty("paramName"), false);
			else
				showParamInfo((String)((HyperLabel)evt.getSource()).getClientProperty("paramName"));
		}
	}

	public void mouseEntered(MouseEvent evt) {
	}

	public void mouseExited(MouseEvent evt) {
	}

	public void mousePressed(MouseEvent evt) {
	}

	public void mouseReleased(MouseEvent evt) {
	}

	/**
	 * When the last button was pressed with CTRL and the solution pages system property is set,
	 * help opens that page with "?help=<short name>"; otherwise standard help for the form's short
	 * name is shown.
	 */
	public void helpMe() {
		if (lastAction != null && ((lastAction.getModifiers() & InputEvent.CTRL_MASK) > 0)) {
			String sp = System.getProperty("com.ibm.di.solutionpages");
			if (sp != null && sp.length() > 0) {
				Util.showURL(sp + "?help=" + form.getShortName());
				return;
			}
		}
		Util.showHelp(form.getShortName());
	}

	/**
	 * A TreeMap is used as is; a List holds "value:label" entries, so "ldap:LDAP server" maps ldap
	 * to "LDAP server" and entries with no colon or one at index 0 are skipped. Otherwise a list
	 * starting with "[no inheritance]" gets localized inheritance labels, and anything else
	 * returns null.
	 */
	public TreeMap getLocalData(Object values, Vector sval) {
		if (values instanceof TreeMap)
			return (TreeMap)values;
		if (values instanceof List) {
			List vs = (List)values;
			TreeMap ltd = new TreeMap();
			for (int i = 0; i < vs.size(); i++) {
				String value = (String)vs.get(i);
				// substitution values are separated by colon
				int p;
				if ((p = value.indexOf(':')) > 0) {
					ltd.put(value.substring(0, p), value.substring(p + 1));
				}
			}
			return ltd;
		}
		// check for system values, if present return the localized values for them
		if (sval.size() > 0 && "[no inheritance]".equals(sval.get(0))) {
			TreeMap ltd = new TreeMap();
			ltd.put("[no inheritance]", Resource.getString("ConfigChooser.Localized." + "Inherit.None"));
			ltd.put("[parent]", Resource.getString("ConfigChooser.Localized." + "Inherit.Parent"));
			return ltd;
		}
		return null;
	}

	public void saveLocalData(TreeMap ltd) {
		// Maps from all lists of this form are merged, and a later key replaces an earlier one.
		if (localData == null)
			localData = new TreeMap(ltd);
		else
			localData.putAll(ltd);
	}

	/**
	 * Return the inherited value for the parameter key.
	 * Check if a localized value is available (localData)
	 */
	public String getInheritedValue(String key) {
		// Requires an inherits-from configuration; showParamInfo only calls this when one exists.
		// A localized label replaces the raw value when one is known.
		String value = config.getInheritsFrom().getStringParameter(key);
		if (value != null && localData != null && localData.get(value) != null)
			value = (String)localData.get(value);
		return value;
	}

	/**
	 * Display the parameter editor for parameter key.
	 * @param key The name of the parameter to display an editor for.
	 * @param command Force the parameter substitution editor for the key
	 */
	public void showParamSubstEditor(String key, boolean command) {
		String text;
		try {
			boolean isExpression = false;

			// The form's expression flag overrides the command argument; an expression edits the
			// parameter value itself, otherwise the editor edits the name of the property it is
			// bound to.
			isExpression = command;
			// use the user-defined flag, if any
			int expressionFlag = getExpressionFlag(key);
			if (expressionFlag == 1)
				isExpression = true;
			else if (expressionFlag == 0)
				isExpression = false;

			if (isExpression)
				text = config.getStringParameter(key);
			else
				text = config.getParameterPropertySource(key);
			if (text == null)
				text = "";

			// Javascript starts and ends with braces
			if (expressionFlag == 1 && text.startsWith("{"))
				text = text.substring(1, text.length() - 1);

			ParameterSubstitutionUI dlg;
			// The dialog's owner is the root pane's parent, taken as a Frame if it is one and
			// otherwise cast to Dialog.
			if (getRootPane().getParent() instanceof Frame)
				dlg = new ParameterSubstitutionUI((Frame) getRootPane().getParent(), key, text);
			else
				dlg = new ParameterSubstitutionUI((Dialog) getRootPane().getParent(), key, text);
			// "mc" is added here only when the caller supplied its own runtime map without the
			// prefixed MetamergeConfig; every prefixed runtime entry is then added without its
			// prefix, followed by "config".
			if (config != null && config.getMetamergeConfig() != null && runtimeParam != null && runtimeParam.get(FORM_RUNTIME_PSE_MC) == null)
				dlg.addObject("mc", config.getMetamergeConfig());
			if (runtimeParam != null) {
				for (String rp: (Set<String>)runtimeParam.keySet()) {
					if (rp.startsWith(FORM_RUNTIME_PSE_PREFIX))
						dlg.addObject(rp.substring(FORM_RUNTIME_PSE_PREFIX.length()), runtimeParam.get(rp));
				}
			}
			if (config != null)
				dlg.addObject("config", config);
			dlg.addJavaScript(getControl(key) instanceof JTextArea);
			dlg.show();
			if (dlg.wasOK()) {
				text = dlg.getText();

				// Don't store a blank JavaScript or the braces
				if (text != null && text.trim().length() > 0 && expressionFlag == 1 && !text.startsWith("{"))
					text = "{" + text + "}";

				if (isExpression)
					config.setStringParameter(key, text);
				else
					config.setParameterPropertySource(key, text);
				updateControl(key);
			}
		} catch (Exception e) {
			Util.messageError(e);
		}
	}

	/**
	 * Hyper labels are used unless the form sets usehyperlabel to false.
	 */
	public boolean useHyper() {
		return form.getBooleanParameter(FORM_USEHYPER, true);
	}
}
