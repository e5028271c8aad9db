/*
 * Builds the Swing screen for editing the property stores of a PropertyManager. A top bar holds
 * two combo boxes that pick the default store and the password store. The left side lists every
 * store and has a toolbar to insert, delete and reorder them. The right side is a CardLayout that
 * holds one PSUI editor per store, created the first time the store is selected and tracked in a
 * name-keyed map. Each PSUI shows the store's configuration, its connector and parser (for
 * non-standard stores only), and a key/value table whose PSModel reads from and writes to the live
 * TDIPropertyStore.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.GSConfig;
import com.ibm.di.admin.Resource;
import com.ibm.di.config.base.PropertyStoreConfigImpl;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.di.config.interfaces.ParserConfig;
import com.ibm.di.config.interfaces.PropertyManager;
import com.ibm.di.config.interfaces.PropertyStoreConfig;
import com.ibm.di.config.interfaces.RawConnectorConfig;
import com.ibm.di.config.interfaces.TDIPropertyStore;
import com.ibm.di.entry.Entry;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Listens to actions from the store toolbar and both combo boxes, telling them apart by action
 * command, and listens to selection changes in the store list.
 */
public class PropertyStoreUI extends BaseUI implements ActionListener, ListSelectionListener {
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp \n(c) Copyright Example Corp. 2003, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";
    /**
     * Set from getConfig at the start of createUI, and read by every StoreModel constructor, so
     * createUI must run before any model is built.
     */
    private PropertyManager pm;
    private JList storeList;
    private JSplitPane sp;
    private JPanel cp;
    /**
     * Maps a store's short name to its PSUI editor; the same name is the card name in cp, and
     * closePSUI removes both together.
     */
    private Hashtable panels = new Hashtable();
    /**
     * Caches filled on first use through classForName; they are shared by PSUI and PSModel.
     */
    static Class stringClass;
    static Class booleanClass;
    public void createUI() throws Exception {
        // Orientation 1 is JSplitPane.HORIZONTAL_SPLIT, so the store list and the editor cards sit
        // side by side.
        this.sp = new JSplitPane(1);
        this.pm = (PropertyManager)getConfig();
        PropertyStoreConfig defStore = this.pm.getDefaultPropertyStore();
        PropertyStoreConfig pwdStore = this.pm.getPasswordPropertyStore();
        // FlowLayout alignment 0 is FlowLayout.LEFT.
        JPanel bar = new JPanel(new FlowLayout(0));
        // Display strings are set on the stores before the combo boxes and the list are built from
        // them.
        setTranslatedNames();
        bar.add(new JLabel(Resource.getString("PropertyStoreUI.Default.Store")));
        // Each combo box gets its own StoreModel, because the model holds the combo's selected
        // item and a shared one would tie the two choices together.
        JComboBox def = new JComboBox(new StoreModel());
        def.setActionCommand("def");
        if (defStore != null)
            def.setSelectedItem(defStore);
        // The listener is attached only after the initial selection, so preselecting the current
        // store does not reach actionPerformed as a user change.
        def.addActionListener(this);
        bar.add(def);
        bar.add(new JSeparator());
        bar.add(new JLabel(Resource.getString("PropertyStoreUI.Password.Store")));
        JComboBox pwd = new JComboBox(new StoreModel());
        pwd.setActionCommand("pwd");
        if (pwdStore != null)
            pwd.setSelectedItem(pwdStore);
        pwd.addActionListener(this);
        bar.add(pwd);
        this.sp.add(storesPanel());
        // The card named "" holds a blank label and is shown by valueChanged when no store is
        // selected.
        this.cp = new JPanel(new CardLayout());
        this.cp.add("", new JLabel(""));
        this.sp.add(this.cp);
        // Gives the store list a fixed starting width of 175 pixels.
        this.sp.setDividerLocation(175);
        setLayout(new BorderLayout());
        add("North", bar);
        add("Center", this.sp);
    }

    /**
     * For each store, looks up a resource keyed by "PropertyStoreUI.Localized." plus the store's
     * string form; a store gets a display string only when it is a PropertyStoreConfigImpl and a
     * translation exists, and is otherwise left as it is.
     */
    private void setTranslatedNames() {
        for (int i = 0; i < this.pm.getPropertyStores().size(); i++) {
            BaseConfiguration propstore = this.pm.getPropertyStores().getConfig(i);
            String translatedName = Resource.getString("PropertyStoreUI.Localized." + propstore.toString());
            if ((propstore instanceof PropertyStoreConfigImpl) && (translatedName != null)) ((PropertyStoreConfigImpl)propstore).setDisplayString(translatedName);
        }
    }

    /**
     * The toolbar's general.* commands come back to this class's actionPerformed, and list
     * selection drives valueChanged, which swaps the editor card.
     */
    public JPanel storesPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add("North", new JLabel(Resource.getString("PropertyStore.Title")));
        this.storeList = new JList(new StoreModel());
        this.storeList.setCellRenderer(new StoreModelRenderer());
        this.storeList.addListSelectionListener(this);
        panel.add("Center", new JScrollPane(this.storeList));
        panel.add("South", Util.createToolBar(this, "PropertyStore.toolbar"));
        return panel;
    }

    /**
     * Asks every open editor to close, which may prompt the user to save a modified store. A
     * refusal or an exception counts as a failure; when any failure occurs, the user is asked
     * whether to close anyway.
     */
    public boolean onPanelClosing() {
        int fail = 0;
        Enumeration e = this.panels.keys();
        while (e.hasMoreElements()) {
            Object name = e.nextElement();
            // An editor leaves the map, with its card, only when it closes cleanly.
            Object o = this.panels.get(name);
            // Values that are not PSUI editors are skipped and count neither as success nor as
            // failure.
            if ((o instanceof PSUI))
                try {
                    if (!((PSUI)o).close())
                        fail++;
                    else
                        closePSUI((String)name);
                } catch (Exception ex) {
                    Util.messageError(ex);
                    fail++;
                }
        }
        // With three editors where one is declined, fail is 1 and the LBL.CLOSE question decides;
        // with no failures, the method returns true without asking.
        return fail <= 0 || Util.ask(Resource.getString("LBL.CLOSE"));
    }

    /**
     * Detaches a store's editor from the map and the card panel without asking to save. Nothing
     * happens when no editor is open under that name.
     */
    public void closePSUI(String name) {
        JComponent panel = (JComponent)this.panels.remove(name);
        if (panel != null) {
            this.cp.remove(panel);
            // Clearing the selection makes valueChanged show the blank card in place of the
            // removed one.
            this.storeList.clearSelection();
        }
    }

    /**
     * Dispatches on the action command. The general.* commands come from the store toolbar, and
     * "def" and "pwd" come from the two combo boxes.
     */
    public void actionPerformed(ActionEvent evt) {
        String action = evt.getActionCommand();
        if (action.equals("general.delete")) {
            deleteStores();
        } else if (action.equals("general.insert")) {
            // A cancelled or empty name aborts the insert; containsConfig rejects a name already
            // used by another store.
            String s = Util.inputText(Resource.getString("assemblyline.newname"));
            if ((s == null) || (s.length() == 0))
                return;
            if (this.pm.getPropertyStores().containsConfig(s, false)) {
                Util.messageInfo(Resource.getMessage("miadmin.error.NameAlreadyUsed", s));
                return;
            }
            try {
                // A new store is a user-defined collection that inherits from the system
                // Properties connector, with entries read through the "key" and "value" attributes
                // and an initial load turned on.
                PropertyStoreConfig n = new PropertyStoreConfigImpl();
                n.setName(s);
                n.setMetamergeConfig(this.pm.getMetamergeConfig());
                n.init();
                // The connection config gets its parent and inherited connector before
                // setupInheritanceChain runs, so the chain is built from those settings.
                n.getConnectionConfig().setParent(n);
                n.getConnectionConfig().setInheritsFromRef("system:/Connectors/ibmdi.Properties");
                n.getConnectionConfig().setParameter("collectionType", "User-Defined");
                n.getConnectionConfig().setupInheritanceChain();
                n.setKeyAttribute("key");
                n.setValueAttribute("value");
                n.setInitialLoad(true);
                // Selecting the new store and scrolling to it opens its editor through
                // valueChanged.
                this.pm.getPropertyStores().addConfig(n);
                this.storeList.setSelectedValue(n, true);
            } catch (Exception ex) {
                Util.messageError(ex);
            }
        } else if (action.equals("general.moveup")) {
            // No selection (-1) or the first row cannot move up; otherwise, a store at index 3
            // moves to index 2 and the selection follows it there.
            int selIndex = this.storeList.getSelectedIndex();
            if ((selIndex == -1) || (selIndex == 0))
                return;
            this.pm.getPropertyStores().moveConfig(selIndex, true);
            this.storeList.setSelectedIndex(selIndex - 1);
        } else if (action.equals("general.movedown")) {
            int selIndex = this.storeList.getSelectedIndex();
            // The last row cannot move down: with four stores, index 3 is refused.
            if ((selIndex == -1) || (selIndex >= this.pm.getPropertyStores().size() - 1))
                return;
            this.pm.getPropertyStores().moveConfig(selIndex, false);
            this.storeList.setSelectedIndex(selIndex + 1);
        } else if (action.equals("pwd")) {
            // The selected item in the "pwd" combo becomes the manager's password store; a failure
            // is shown to the user and leaves the manager unchanged by this handler.
            Object item = ((JComboBox)evt.getSource()).getSelectedItem();
            if (item != null)
                try {
                    this.pm.setDefaultPasswordStore((PropertyStoreConfig)item);
                } catch (Exception ex) {
                    Util.messageError(ex);
                }
        } else if (action.equals("def")) {
            Object item = ((JComboBox)evt.getSource()).getSelectedItem();
            if (item != null)
                try {
                    this.pm.setDefaultPropertyStore((PropertyStoreConfig)item);
                } catch (Exception ex) {
                    Util.messageError(ex);
                }
        } else if ("general.help".equals(action)) {
            Util.showHelp("PROPERTYSTORES");
        }
    }

    /**
     * Collects every selected store, asks once with a comma-separated list of their names, then
     * deletes them one by one. Standard stores are refused with a message. The default store and
     * the password store are deleted after a notice.
     */
    private void deleteStores() {
        int[] rows = this.storeList.getSelectedIndices();
        if (rows.length == 0)
            return;
        String names = "";
        Stack configsToDelete = new Stack();
        // getSelectedIndices gives ascending rows, so two selected stores "a" and "b" produce the
        // prompt text "a, b" and are pushed in that order.
        for (int i = 0; i < rows.length; i++) {
            PropertyStoreConfig smc = (PropertyStoreConfig)this.storeList.getModel().getElementAt(rows[i]);
            if (i > 0)
                names = names + ", ";
            names = names + smc.getShortName();
            configsToDelete.push(smc);
        }

        if (!Util.ask(Resource.getMessage("PropertyStoreUI.Delete.SelectedP", names)))
            return;
        // Popping the stack deletes in reverse selection order.
        while (!configsToDelete.empty()) {
            PropertyStoreConfig n = (PropertyStoreConfig)configsToDelete.pop();
            if (this.pm.isStdStore(n)) {
                Util.messageInfo(Resource.getString("MIADMIN.PARAMETERSUBSTITUTIONUI.CANNOT.DELETE.PREDEFINED.PROPERTY"));
            } else {
                if (n == this.pm.getDefaultPropertyStore())
                    Util.messageInfo(Resource.getString("MIADMIN.PARAMETERSUBSTITUTIONUI.REMOVING.DEFAULT.PROPERTY.STORE"));
                else if (n == this.pm.getPasswordPropertyStore())
                    Util.messageInfo(Resource.getString("MIADMIN.PARAMETERSUBSTITUTIONUI.REMOVING.PASSWORD.PROPERTY.STORE"));
                // Each deleted store's open editor is discarded too, keyed by the same short name.
                this.pm.getPropertyStores().removeConfig(n.getShortName(), false);
                closePSUI(n.getShortName());
            }
        }
        this.storeList.clearSelection();
    }

    /**
     * Shows the editor card for the first selected store, building it on first use. A null
     * selection shows the blank card.
     */
    public void valueChanged(ListSelectionEvent evt) {
        PropertyStoreConfig psc = (PropertyStoreConfig)this.storeList.getSelectedValue();
        if (psc == null) {
            ((CardLayout)this.cp.getLayout()).show(this.cp, "");
            return;
        }
        // Editors are reused by short name, so reselecting a store keeps its loaded table and any
        // unsaved state.
        JComponent panel = (JComponent)this.panels.get(psc.getShortName());
        if (panel == null) {
            PSUI psui;
            try {
                psui = new PSUI(psc);
            } catch (Exception e) {
                Util.messageError(e);
                return;
            }
            // If the PSUI constructor throws, the error is shown and nothing is registered, so the
            // previous card stays visible.
            this.panels.put(psc.getShortName(), psui);
            this.cp.add(psc.getShortName(), psui);
        }
        ((CardLayout)this.cp.getLayout()).show(this.cp, psc.getShortName());
    }

    /**
     * Adds the help toolbar; its commands route to actionPerformed, where general.help opens the
     * PROPERTYSTORES topic.
     */
    public void addTitledPanelBar(JPanel panel) {
        panel.add(Util.createToolBar(this, "Help.toolbar"));
    }

    // Loads a class by name, turning a missing class into NoClassDefFoundError
    static Class classForName(String clsName) {
        try {
            try {
                return Class.forName(clsName);
            } catch (ClassNotFoundException exception) {
                throw new NoClassDefFoundError().initCause(exception);
            }
        } catch (Throwable x) {
            throw rethrowUnchecked(x); }
    }

    /**
     * The unchecked cast to T is erased, so the throw passes any Throwable, checked or not,
     * without a throws clause. The method never returns normally, and its RuntimeException return
     * type lets callers write "throw".
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t; }

    /**
     * Editor for one store. It has a Configuration tab, a Connector tab (raw connector and parser
     * sub-tabs, for non-standard stores only) and an Editor tab that is always last and holds the
     * key/value table.
     */
    private class PSUI extends JPanel
            implements ActionListener {
        private JTabbedPane maintabs;
        private JTabbedPane tabs;
        private GSConfig connGS;
        private GSConfig parsGS;
        private PropertyStoreConfig psc;
        private JTable table;
        private PropertyStoreUI.PSModel model;
        /**
         * The live store behind the table. It is null until chooseTab or resetConnector finds it,
         * and close sets it back to null.
         */
        private TDIPropertyStore ps;
        private JTextField search;
        private JButton saveButton;
        private JButton loadButton;
        private JButton insertButton;
        private JButton deleteButton;

        /**
         * editor() must run before enableButtons and chooseTab, because it creates the buttons and
         * the table model that both of those use.
         */
        public PSUI(PropertyStoreConfig psc) throws Exception {
            this.psc = psc;
            setLayout(new BorderLayout());
            // Tab placement 1 is JTabbedPane.TOP.
            this.maintabs = new JTabbedPane(1);
            this.maintabs.add(Resource.getString("PropertyStore.Configuration"), Util.getForm(psc, "PropertyStoreConfig"));
            // Standard stores get no connector tab, so their Editor tab sits at index 1 rather
            // than 2.
            if (!PropertyStoreUI.this.pm.isStdStore(psc)) {
                this.tabs = new JTabbedPane(1);
                this.tabs.add(Resource.getString("PropertyStore.RawConnector"), getConnectorPage(psc.getConnectionConfig()));
                this.tabs.add(Resource.getString("PropertyStore.Parser"), getParserPage(psc.getParserConfig()));
                // The parser sub-tab is enabled only when the connection's parser option is not 2
                // and the connector tab holds no JLabel; actionPerformed repeats this test after
                // every action.
                if (((psc.getConnectionConfig().getParserOption() != 2) && !(this.tabs.getComponentAt(0) instanceof JLabel)) == true)
                    this.tabs.setEnabledAt(1, true);
                else
                    this.tabs.setEnabledAt(1, false);

                this.maintabs.add(Resource.getString("PropertyStore.Connector"), this.tabs);
            }
            this.maintabs.add(Resource.getString("PropertyStore.Editor"), editor());
            // The table buttons start disabled and are enabled only once a store has been loaded
            // into the model.
            enableButtons(false);
            add("North", northPanel());
            add("Center", this.maintabs);
            // Runs last because it may select a tab and load the table.
            chooseTab();
        }

        /**
         * Header shows the localized name when a "PropertyStoreUI.Localized." resource exists for
         * the short name, and otherwise the short name itself.
         */
        public JPanel northPanel() {
            JPanel panel = new JPanel(new FlowLayout(0));
            String shortName = this.psc.getShortName();
            shortName = Resource.getString("PropertyStoreUI.Localized." + shortName);
            panel.add(new JLabel(shortName != null ? shortName : this.psc.getShortName()));
            return panel;
        }

        /**
         * Returns false, leaving the editor open and the store unsaved, when the store has changes
         * and the user declines the save prompt. Otherwise it commits any changes and drops the
         * reference to the store. An exception from commit propagates to onPanelClosing.
         */
        public boolean close() throws Exception {
            // A store that was never loaded, or has no changes, closes without a prompt.
            if ((this.ps != null) && (this.ps.isModified())) {
                if (!Util.ask(Resource.getMessage("PropertyStoreUI.IsModified.SaveP", this.psc.getShortName())))
                    return false;
                this.ps.commit();
            }
            // Dropping the reference means a later Search does nothing until the store is loaded
            // again.
            this.ps = null;
            return true;
        }
		
        /**
         * Builds the connector page. A chooser at the bottom edits the connector's inherited
         * reference through GSConfig as a String, and the centre shows the connector form or a
         * message label. Any exception replaces the centre with a label holding the error text.
         */
        public JComponent getConnectorPage(RawConnectorConfig connector) {
            JPanel panel = new JPanel(new BorderLayout());
            JComponent comp = null;
            try {
                // The String class is fetched once and cached in the shared static field.
                this.connGS = new GSConfig(connector, "getInheritsFromRef", "updateInheritsFrom", PropertyStoreUI.stringClass == null? (PropertyStoreUI.stringClass = PropertyStoreUI.classForName("java.lang.String")): PropertyStoreUI.stringClass);

                panel.add("South", getSelectorPane("ConnectorConfigUI.Connector.label", new ConfigChooser(this.connGS, 2, true, true)));
                // A null class shows "no connector"; a name such as "@Foo" shows a reuse message
                // naming Foo; any other name opens the form for that class.
                String s = connector.getJavaClass();
                if (s == null) {
                    comp = new JLabel(Resource.getString("ConnectorConfigUI.noconnector"), 0);
                } else if (s.startsWith("@")) {
                    comp = new JLabel(Resource.getMessage("ConnectorConfigUI.reusing.connector", s.substring(1)), 0);
                } else {
                    comp = Util.getForm(connector, s);
                    // For the store that is itself the password store, the form's password-store
                    // setting is disabled.
                    if (PropertyStoreUI.this.pm.getPasswordPropertyStore() == this.psc) {
                        ((FormUI)comp).setPwdStoreEnabled(false);
                    }
                }
                // Changing the inherited connector fires an event that actionPerformed handles by
                // rebuilding this page.
                this.connGS.addActionListener(this);
            } catch (Exception e) {
                Util.messageError(e);
                comp = new JLabel(e.toString(), 0);
            }
            panel.add("Center", comp);
            return panel;
        }

        /**
         * Same layout as the connector page, for the parser config; a null parser class shows a
         * "no configuration" label.
         */
        public JComponent getParserPage(ParserConfig parser) {
            JPanel panel = new JPanel(new BorderLayout());
            String s = parser.getJavaClass();
            try {
                this.parsGS = new GSConfig(parser, "getInheritsFromRef", "updateInheritsFrom", PropertyStoreUI.stringClass == null? (PropertyStoreUI.stringClass = PropertyStoreUI.classForName("java.lang.String")): PropertyStoreUI.stringClass);

                panel.add("South", getSelectorPane("ConnectorConfigUI.Parser.label", new ConfigChooser(this.parsGS, 3)));
                if (s == null) {
                    panel.add("Center", new JLabel(Resource.getString("ConfigUI.Parser.noConfigAvailable"), 0));
                } else {
                    panel.add("Center", Util.getForm(parser, s));
                }
                this.parsGS.addActionListener(this);
            } catch (Exception e) {
                Util.messageError(e);
                panel.add("Center", new JLabel(e.toString(), 0));
            }
            return panel;
        }

        /**
         * FlowLayout alignment 2 is FlowLayout.RIGHT, so the label and chooser sit at the right
         * edge.
         */
        public JPanel getSelectorPane(String selectString, JComponent component) {
            JPanel panel = new JPanel(new FlowLayout(2));
            panel.add(new JLabel(Resource.getString(selectString)));
            panel.add(component);
            return panel;
        }

        /**
         * Events from connGS or parsGS rebuild the matching sub-tab. All other events are
         * dispatched on the action command. Every path, except those that return early, ends by
         * recomputing whether the parser tab is enabled.
         */
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == this.connGS)
                this.tabs.setComponentAt(0, getConnectorPage(this.psc.getConnectionConfig()));
            else if (evt.getSource() == this.parsGS)
                this.tabs.setComponentAt(1, getParserPage(this.psc.getParserConfig()));
            else if (evt.getActionCommand().equals("general.delete")) {
                // Rows are removed from last to first, because removeItem shifts later rows down:
                // for rows {1, 3}, row 3 goes before row 1. If a removal fails, the loop stops and
                // the remaining rows stay.
                int[] rows = this.table.getSelectedRows();
                if ((rows == null) || (rows.length == 0))
                    return;
                if (!Util.ask(Resource.getString("SimpleListUI.prompt.Delete")))
                    return;
                try {
                    for (int i = rows.length - 1; i >= 0; i--)
                        this.model.removeItem(rows[i]);
                } catch (Exception e) {
                    Util.messageError(e);
                }
            } else if (evt.getActionCommand().equals("general.insert")) {
                // A cancelled prompt adds nothing, but an empty name is accepted.
                String name = Util.inputText(Resource.getString("assemblyline.newname"));
                // addItem only adds a row to the table's list; the store receives the entry
                // through setProperty when that row's protect or value cell is edited.
                if (name != null)
                    this.model.addItem(name, "");
            } else if (evt.getActionCommand().equals("PropertyStore.Close")) {
                // Closes the editor without the save prompt that close() gives.
                PropertyStoreUI.this.closePSUI(this.psc.getShortName());
            } else if (evt.getActionCommand().equals("PropertyStore.Load")) {
                resetConnector();
            } else if (evt.getActionCommand().equals("PropertyStore.Save")) {
                // The Save button is enabled only after chooseTab or resetConnector has loaded ps.
                try {
                    this.ps.setModified(true);
                    this.ps.commit();
                } catch (Exception e) {
                    Util.messageError(e);
                }
            } else if (evt.getActionCommand().equals("PropertyStore.Search") && (this.ps != null)) {
                // For stores that can iterate, the search starts at the row after the selection
                // (row 0 when nothing is selected). It matches case-insensitively against the
                // string form of what getValueAt returns for columns 0 and 2, which is the row's
                // Entry. With row 4 selected, rows 5 and up are searched.
                int startRow = this.table.getSelectedRow();
                if (this.ps.canIterate() == true) {
                    String needle = this.search.getText().toLowerCase();
                    if (needle.length() == 0) {
                        return;
                    }
                    startRow++;
                    for (int i = startRow; i < this.model.getRowCount(); i++) {
                        if (("" + this.model.getValueAt(i, 0)).toLowerCase().indexOf(needle) != -1) {
                            this.table.clearSelection();
                            this.table.setRowSelectionInterval(i, i);
                            this.table.scrollRectToVisible(this.table.getCellRect(i, 0, true));
                            return;
                        }
                        if (("" + this.model.getValueAt(i, 2)).toLowerCase().indexOf(needle) != -1) {
                            this.table.clearSelection();
                            this.table.setRowSelectionInterval(i, i);
                            this.table.scrollRectToVisible(this.table.getCellRect(i, 0, true));
                            return;
                        }
                    }
                    // No match after the start row clears the selection, scrolls to the top and
                    // beeps; the search does not wrap around.
                    this.table.clearSelection();
                    this.table.scrollRectToVisible(new Rectangle(0, 0, 0, 0));
                    getToolkit().beep();
                } else {
                    // A store that cannot list its entries is searched by exact key: the typed
                    // text is looked up and added as a row with whatever value comes back.
                    try {
                        Object o = this.ps.getProperty(this.search.getText());
                        this.model.addItem(this.search.getText(), o);
                    } catch (Exception e) {
                        Util.messageError(e);
                    }
                }
            }
            // tabs is null for standard stores, which have no connector tab.
            if (this.tabs != null) {
                if (((this.psc.getConnectionConfig().getParserOption() != 2) && !(this.tabs.getComponentAt(0) instanceof JLabel)) == true)
                    this.tabs.setEnabledAt(1, true);
                else
                    this.tabs.setEnabledAt(1, false);
            }
        }

        /**
         * Reloads on demand. It fetches the store by short name from the running properties,
         * reconnects it and refills the table, showing an error if no store is registered under
         * that name.
         */
        public void resetConnector() {
            try {
                this.ps = PropertyStoreUI.this.getConfig().getMetamergeConfig().getTDIProperties().getPropertyStore(this.psc.getShortName());
                if (this.ps == null) {
                    Util.messageError(Resource.getString("MIADMIN.PARAMETERSUBSTITUTIONUI.UNABLE.TO.OBTAIN.PROPERTY.STORE.NCHECK"));
                    return;
                }
                this.ps.reconnect();
                this.model.setPS(this.ps);
                enableButtons(true);
            } catch (Exception e) {
                Util.messageError(e);
            }
        }

        /**
         * Picks the starting tab when the editor opens. It stays on the first tab if no live store
         * exists. It switches to the connector tab when a Properties-based store has no collection
         * parameter yet. Otherwise it loads the store and shows the Editor tab.
         */
        public void chooseTab() {
            try {
                this.ps = PropertyStoreUI.this.getConfig().getMetamergeConfig().getTDIProperties().getPropertyStore(this.psc.getShortName());
                if (this.ps == null) {
                    return;
                }
                if (!PropertyStoreUI.this.pm.isStdStore(this.psc)) {
                    RawConnectorConfig conf = this.psc.getConnectionConfig();
                    if (conf == null) {
                        return;
                    }
                    // Only stores inheriting the system Properties connector are checked for an
                    // empty collection parameter.
                    if ("system:/Connectors/ibmdi.Properties".equals(conf.getInheritsFromRef())) {
                        String collection = conf.getStringParameter("collection");
                        if ((collection == null) || (collection.length() == 0)) {
                            // Index 1 is the Connector tab, which exists because this store is not
                            // standard.
                            this.maintabs.setSelectedIndex(1);
                            return;
                        }
                    }
                }
                // Reached for standard stores and for configured connectors. Any exception ends in
                // the empty catch and leaves the buttons disabled if it occurs before
                // enableButtons.
                this.ps.reconnect();
                this.model.setPS(this.ps);
                enableButtons(true);
                this.maintabs.setSelectedIndex(this.maintabs.getComponentCount() - 1);
            } catch (Exception e) {
            }
        }

        /**
         * The Load button is not included, so the user can always try loading.
         */
        private void enableButtons(boolean yup) {
            this.saveButton.setEnabled(yup);
            this.insertButton.setEnabled(yup);
            this.deleteButton.setEnabled(yup);
        }

        /**
         * Builds the Editor tab: a toolbar with Load, Save, Insert, Delete and the search field,
         * above a three-column table of key, protect flag and value backed by PSModel.
         */
        public JComponent editor() {
            JPanel panel = new JPanel(new BorderLayout());
            // Pressing Enter in the field fires the action command "PropertyStore.Search" to this
            // editor.
            this.search = new JTextField(20);
            this.search.addActionListener(this);
            this.search.setActionCommand("PropertyStore.Search");
            JPanel wholePanel = new JPanel(new FlowLayout(0));
            JToolBar west = new JToolBar();
            this.loadButton = Util.addButton(this, "PropertyStore.Load", true);
            this.saveButton = Util.addButton(this, "PropertyStore.Save", true);
            this.insertButton = Util.addButton(this, "general.insert", true);
            this.deleteButton = Util.addButton(this, "general.delete", true);
            west.add(this.loadButton);
            west.add(this.saveButton);
            west.add(this.insertButton);
            west.add(this.deleteButton);
            west.add(new JSeparator());
            west.add(new JSeparator());
            west.add(new JLabel(Resource.getString("PropertyStoreUI.Search")));
            west.add(this.search);
            west.setFloatable(false);
            wholePanel.add(west);
            panel.add("North", wholePanel);
            this.model = new PropertyStoreUI.PSModel();
            this.table = new JTable(this.model);

            // getValueAt returns the whole Entry for columns 0 and 2, so these renderers choose
            // whether to show the key or the value.
            this.table.getColumnModel().getColumn(0).setCellRenderer(new PropertyStoreUI.PSRenderer());
            this.table.getColumnModel().getColumn(2).setCellRenderer(new PropertyStoreUI.PSRenderer());
            this.table.getColumnModel().getColumn(2).setCellEditor(new PropertyStoreUI.PSEditor());
            panel.add("Center", new JScrollPane(this.table));
            // The narrow middle column holds only the protect checkbox.
            this.table.getColumnModel().getColumn(0).setPreferredWidth(300);
            this.table.getColumnModel().getColumn(1).setPreferredWidth(50);
            this.table.getColumnModel().getColumn(2).setPreferredWidth(300);
            return panel;
        }
    }

    /**
     * Turns the Entry that column 2 holds into its "value" attribute for editing; the edited text
     * goes back through PSModel.setValueAt.
     */
    private class PSEditor extends DefaultCellEditor {
        public PSEditor() {
            super(new JTextField());
        }
		
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            return super.getTableCellEditorComponent(table, ((Entry)value).getObject("value"), isSelected, row, column);
        }
    }

    /**
     * Shows an Entry's key in column 0 and its value in column 2. Keys of entries that carry a
     * "javaprop" attribute are shown in italics.
     */
    private class PSRenderer extends DefaultTableCellRenderer {
        private Font normal;
        private Font italic;

        public PSRenderer() {
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel lab = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            Entry e = (Entry)value;
            // The fonts are derived on first use from the renderer's own font; style 2 is
            // Font.ITALIC.
            if (this.normal == null) {
                this.normal = getFont();
                this.italic = this.normal.deriveFont(2);
            }
            switch (column) {
                case 0:
                    lab.setText(e.getString("key"));
                    break;
                case 2:
                    lab.setText(e.getString("value"));
                    break;
                case 1:
                default:
                    break;
            }
            // The renderer label is reused for every cell, so the normal font must be restored
            // whenever italics do not apply.
            if ((e.getString("javaprop") != null) && (column == 0))
                lab.setFont(this.italic);
            else
                lab.setFont(this.normal);
            return lab;
        }
    }

    /**
     * Table model whose rows are Entry objects with key, value, protect and javaprop attributes,
     * kept in compare order. The overridden fireTableDataChanged reloads every row from the store.
     * Calls to super.fireTableDataChanged only tell the table that the list changed.
     */
    private class PSModel extends AbstractTableModel implements Comparator {
        private String[] colnames = null;
        private ArrayList items;
        private TDIPropertyStore ps;

        public PSModel() {
        }

        /**
         * Assigning a store triggers a full reload through the overridden fireTableDataChanged.
         */
        public void setPS(TDIPropertyStore ps) {
            this.ps = ps;
            fireTableDataChanged();
        }

        /**
         * Column headings are looked up once and kept.
         */
        public String getColumnName(int col) {
            if (this.colnames == null) {
                this.colnames = new String[3];
                this.colnames[0] = Resource.getString("PropertyStoreUI.Localized.Name");
                this.colnames[1] = Resource.getString("PropertyStoreUI.Localized.Protect");
                this.colnames[2] = Resource.getString("PropertyStoreUI.Localized.Value");
            }
            return this.colnames[col];
        }

        public int getRowCount() {
            return this.items == null ? 0 : this.items.size();
        }

        public int getColumnCount() {
            return 3;
        }

        /**
         * Declaring column 1 as Boolean gives it JTable's default checkbox renderer and editor.
         */
        public Class getColumnClass(int column) {
            if (column == 1)
                return PropertyStoreUI.booleanClass == null? (PropertyStoreUI.booleanClass = PropertyStoreUI.classForName("java.lang.Boolean")): PropertyStoreUI.booleanClass;
            else {
                return PropertyStoreUI.stringClass == null? (PropertyStoreUI.stringClass = PropertyStoreUI.classForName("java.lang.String")): PropertyStoreUI.stringClass;
            }
        }

        /**
         * Read-only stores allow no editing, and keys can never be edited.
         */
        public boolean isCellEditable(int row, int column) {
            if (!this.ps.canWrite())
                return false;
            return column != 0;
        }

        /**
         * Boolean.valueOf reads "true" in any letter case as true; null or any other text gives
         * false.
         */
        public Object getValueAt(int row, int column) {
            // Key and value columns hand the whole entry to their renderer and editor
            if (column != 1)
                return this.items.get(row);
            Entry e = (Entry)this.items.get(row);
            switch (column) {
                case 0:
                    return e.getString("key");
                case 1:
                    return Boolean.valueOf(e.getString("protect"));
                case 2:
                    return e.getObject("value");
            }
            return "";
        }

        /**
         * Checks canDelete before touching anything. The row leaves the list only after
         * removeProperty succeeds, and the table is notified without a reload from the store.
         */
        public void removeItem(int row) throws Exception {
            Entry entry = (Entry)this.items.get(row);
            String key = entry.getString("key");
            if (!this.ps.canDelete())
                throw new Exception(Resource.getString("MIADMIN.PARAMETERSUBSTITUTIONUI.CANNOT.DELETE.FROM.THIS.STORE"));
            this.ps.removeProperty(key);
            this.items.remove(row);
            super.fireTableDataChanged();
        }

        /**
         * Column 1 writes the checkbox value into "protect", and column 2 writes the edited text
         * into "value"; either way, the whole entry is written back with setProperty. Edits to
         * column 0 are ignored.
         */
        public void setValueAt(Object value, int row, int column) {
            Entry entry = (Entry)this.items.get(row);
            try {
                if (column == 1) {
                    entry.setAttribute("protect", value);
                    this.ps.setProperty(entry);
                } else if (column == 2) {
                    entry.setAttribute("value", value);
                    this.ps.setProperty(entry);
                }
            } catch (Exception e) {
                Util.messageError(e);
            }
        }

        /**
         * The new row is sorted into place. Only the base notification is fired, because a reload
         * from the store would drop a row the store does not yet hold.
         */
        public void addItem(String name, Object value) {
            Entry e = new Entry();
            e.setAttribute("key", name);
            e.setAttribute("value", value);
            this.items.add(e);
            Collections.sort(this.items, this);
            super.fireTableDataChanged();
        }

        /**
         * Rebuilds the rows from the store. A store that cannot iterate yields an empty table.
         */
        public void fireTableDataChanged() {
            this.items = new ArrayList();
            if (this.ps.canIterate()) {
                try {
                    Iterator i = this.ps.entries();
                    // If entries() returns null, the store is reconnected once and asked again.
                    if (i == null) {
                        this.ps.reconnect();
                        i = this.ps.entries();
                    }
                    // If it is still null, the store's own exception is shown and the table stays
                    // empty.
                    if (i == null) {
                        Util.messageError(this.ps.getException());
                    }
                    while ((i != null) && i.hasNext())
                        this.items.add(i.next());
                } catch (Exception e) {
                    Util.messageError(e);
                }
            }
            // Sorting happens even for an empty list, then the base class notifies the table.
            Collections.sort(this.items, this);
            super.fireTableDataChanged();
        }

        /**
         * Entries without a javaprop attribute sort before those with one, and each group is in
         * key order. For example, "b" without javaprop comes before "a" with it.
         */
        public int compare(Object l, Object r) {
            String ln = ((Entry)l).getString("key");
            String rn = ((Entry)r).getString("key");
            String lp = ((Entry)l).getString("javaprop");
            String rp = ((Entry)r).getString("javaprop");
            if ((lp != null) && (rp == null))
                return 1;
            if ((lp == null) && (rp != null))
                return -1;
            return ln.compareTo(rn);
        }

        /**
         * Two entries count as equal when their keys match. This two-argument form is an overload,
         * not Object.equals.
         */
        public boolean equals(Object l, Object r) {
            String ln = ((Entry)l).getString("key");
            String rn = ((Entry)r).getString("key");
            return ln.equals(rn);
        }
    }

    /**
     * The icon is loaded once per renderer.
     */
    private class StoreModelRenderer extends DefaultListCellRenderer {
        private Icon icon = Resource.getIcon("PropertyStore.AddPropConn.icon");

        public StoreModelRenderer() {
        }

        public Component getListCellRendererComponent(JList list, Object value, int row, boolean selected, boolean focus) {
            JLabel lab = (JLabel)super.getListCellRendererComponent(list, value, row, selected, focus);
            lab.setIcon(this.icon);
            // The cast means this renderer works only for a list backed by a StoreModel; the text
            // comes from getName, which is the store's string form.
            lab.setText(((PropertyStoreUI.StoreModel)list.getModel()).getName(row));
            return lab;
        }
    }

    /**
     * Snapshot of the manager's property stores, serving both as the store list's model and as
     * each combo box's model. It registers itself as a change listener on construction, so it
     * rebuilds when stores are added or removed.
     */
    private class StoreModel extends AbstractListModel implements MetamergeConfigChangeListener, Comparator, ComboBoxModel {
        private ArrayList list = new ArrayList();

        private Object selItem;

        public StoreModel() {
            // Reads PropertyStoreUI.this.pm, so a StoreModel can be created only after createUI
            // has set it.
            PropertyStoreUI.this.pm.getPropertyStores().addListener(this);
            updateList();
        }

        public Object getElementAt(int i) {
            return this.list.get(i);
        }

        public int getSize() {
            return this.list.size();
        }

        public String getName(int i) {
            return this.list.get(i).toString();
        }

        /**
         * Matches on short name and returns -1 when no store has that name.
         */
        public int indexOf(String name) {
            for (int i = 0; i < this.list.size(); i++) {
                if (name.equals(((BaseConfiguration)this.list.get(i)).getShortName()))
                    return i;
            }
            return -1;
        }

        /**
         * Operations 1 and 2 rebuild the snapshot; operation 3 and any other operation change
         * nothing here.
         */
        public void configurationChanged(MetamergeConfigChange evt) {
            switch (evt.getOperation()) {
                case 1:
                case 2:
                    updateList();
                case 3:
            }
        }

        /**
         * Copies the stores in the manager's own order, without sorting, so moveup and movedown
         * show up directly in the list.
         */
        public void updateList() {
            this.list.clear();
            for (int i = 0; i < PropertyStoreUI.this.pm.getPropertyStores().size(); i++)
                this.list.add(PropertyStoreUI.this.pm.getPropertyStores().getConfig(i));
            // Reports the whole range as changed, so views repaint every row.
            super.fireContentsChanged(this, 0, getSize());
        }

        /**
         * Orders two stores by short name.
         */
        public int compare(Object o1, Object o2) {
            return ((BaseConfiguration)o1).getShortName().compareTo(((BaseConfiguration)o2).getShortName());
        }

        /**
         * Holds the combo box's current choice, separate for each model instance.
         */
        public Object getSelectedItem() {
            return this.selItem;
        }

        public void setSelectedItem(Object anItem) {
            this.selItem = anItem;
        }
    }
}
