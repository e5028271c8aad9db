/*
 * Swing panel for editing a connector's link criteria: a toolbar with match-any and advanced
 * checkboxes, a card area that shows either a table of criteria or a script editor built on first
 * use, and a chooser for the configuration the criteria inherit from. The table model reads
 * criterion names from the link criteria config and refreshes itself on that config's change
 * events. The panel also listens to the connector config and its parent and reloads its controls
 * when they change. The inUpdate flag marks changes the panel makes itself, so checkbox events and
 * config callbacks caused by those changes neither write back nor re-enter.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.GSConfig;
import com.ibm.di.admin.MouseClickListener;
import com.ibm.di.admin.Resource;
import com.ibm.di.config.base.InternalSchema;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.LinkCriteriaConfig;
import com.ibm.di.config.interfaces.LinkCriteriaItem;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.di.config.interfaces.BaseConfiguration;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class LinkCriteriaUI extends BaseUI
    implements ActionListener, MetamergeConfigChangeListener
{
    /**
     * Connector being edited; the link criteria, mode and inherits-from parent are all read from
     * it.
     */
    private ConnectorConfig config;
    private LinkCriteriaConfig linkCriteria;
    private JTable table;
    private JSplitPane splitter;
    private LinkCriteriaModel lcm;
    private JLabel empty = new JLabel(" [ No link criteria defined ]");
    private JPanel cards;
    private CardLayout cardLayout;
    private String currentMode;
    private JCheckBox advancedLink, matchAny;
    private EditorUI advancedEditor;
    /**
     * Filled by Util.createToolBar and later walked by updateToolbar, which enables or disables
     * the Action and JButton entries it finds.
     */
    private Hashtable toolbarItems = new Hashtable();
    /**
     * Configuration this connector inherits from; the panel listens to it so that parent edits
     * refresh the screen, and configurationChanged moves that registration when the reference
     * changes.
     */
    private BaseConfiguration parentConfig;
    /**
     * True while the panel itself is setting controls or config values; actionPerformed and
     * configurationChanged check it so that these changes are not written back or handled twice.
     */
    private boolean inUpdate = false;
        
    public LinkCriteriaUI(ConnectorConfig config)
    {
        this(config, null);
    }
    
    public LinkCriteriaUI(ConnectorConfig config, Object container)
    {
        super(config, container);
        this.config = config;
        // Must be set before createUI, because the panels read it to initialise the checkboxes and
        // cards.
        linkCriteria = config.getLinkCriteria();
        createUI();
        currentMode = config.getMode();
        // Listening starts only after createUI, since configurationChanged uses the table model,
        // cards and checkboxes that it builds.
        config.addListener(this);
        parentConfig = config.getInheritsFrom();
        if (parentConfig != null)
           parentConfig.addListener(this);
    }
    
    public void createUI()
    {
        setLayout(new BorderLayout());
        add(BorderLayout.NORTH, northPanel());
        add(BorderLayout.CENTER, centerPanel());
        add(BorderLayout.SOUTH, southPanel());
        // Must follow northPanel, which creates advancedLink; the toolbar starts out disabled when
        // advanced mode is on.
        updateToolbar(advancedLink.isSelected());
    }
    
    public JComponent northPanel()
    {
        // Held while the checkboxes are set from the config, so that any action they raise is not
        // written back into it.
        inUpdate = true;
        JToolBar bar = Util.createToolBar(this, "LinkCriteriaUI.toolbar", toolbarItems);
        
        matchAny = Util.addCheckBox(this, "LinkCriteriaUI.MatchAny");
        matchAny.setSelected(linkCriteria.getMatchAny());
        bar.addSeparator();
        bar.add(matchAny);       
        
        advancedLink = Util.addCheckBox(this, "LinkCriteriaUI.Advanced");
        advancedLink.setSelected(linkCriteria.getAdvancedLinkMode());
        bar.addSeparator();
        bar.add(advancedLink);
        bar.addSeparator();
        // The help button sits outside the toolbar and is not put into toolbarItems, so
        // updateToolbar never disables it.
        JButton help = new JButton(Resource.getString("miadmin.icon.help"));
        help.setActionCommand("help");
        help.addActionListener(this);

        JPanel ret = new JPanel(new FlowLayout(FlowLayout.LEFT));
        ret.add(bar);
        ret.add(help);
        
        inUpdate = false;
        return ret;
    }

    public JComponent centerPanel()
    {
        lcm = new LinkCriteriaModel(this, config);
        table = new JTable(lcm);
        // The Edit command handed to the listener is routed by actionPerformed to
        // editSelectedLinkCriteria.
        table.addMouseListener(new MouseClickListener(this, "LinkCriteriaUI.toolbar.Edit"));
        // getColumnClass reports String for every column, so this renderer draws every cell; the
        // cell values are LinkCriteriaItem objects. stringClass is loaded on first use and then
        // reused.
        table.setDefaultRenderer(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, new LinkItemCellRenderer(this, config.getLinkCriteria()));
        cards = new JPanel();
        cardLayout = new CardLayout();
        cards.setLayout(cardLayout);

        cards.add("empty", empty);
        cards.add("simple", new JScrollPane(table));
        if (linkCriteria.getAdvancedLinkMode())
            showAdvanced();
        else
            cardLayout.show(cards, "simple");

        JPanel r = new JPanel(new BorderLayout());
        r.add(BorderLayout.CENTER, new JScrollPane(cards));

        return r;
    }
    
    public JComponent southPanel()
    {
        try {
            // Binds the chooser to the link criteria's getInheritsFromRef and updateInheritsFrom
            // pair with String values; if that fails, the exception text is shown in place of the
            // chooser.
            GSConfig gsc = new GSConfig(config.getLinkCriteria(),
                                        "getInheritsFromRef", 
                                        "updateInheritsFrom", 
                                        stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass);
            return new ConfigChooser(gsc, 2);
        } catch (Exception e) {
            return new JLabel(e.toString());
        }
    }
    
    public void showAdvanced()
    {
        // The editor is built only once, on the first switch to advanced mode; later calls just
        // flip the card.
        if (advancedEditor == null)
        {
            String code = linkCriteria.getAdvancedLinkCriteria();
            // A blank script gets a default body first. inUpdate is raised around that write so
            // configurationChanged returns early instead of reacting to it, and the old value is
            // restored because the caller may already hold the flag.
            if (code == null || code.trim().length() == 0) {
                boolean oldInUpdate = inUpdate;
                inUpdate = true;
                linkCriteria.setAdvancedLinkCriteria(
                    "ret.filter = \"\";\n");
                inUpdate = oldInUpdate;
            }
            // now create editor
            advancedEditor = new EditorUI(linkCriteria, "AdvancedLinkCriteria");
            cards.add("advanced", advancedEditor);
        }
        cardLayout.show(cards, "advanced");
    }
    
    public void actionPerformed(ActionEvent ae) {
        String cmd = ae.getActionCommand();
        if (cmd.equals("help"))
            Util.showHelp("AL_DF_LINKCRITERIA");
        else if (cmd.equals("LinkCriteriaUI.toolbar.Add"))
            addLinkCriteria(null);
        else if (cmd.equals("LinkCriteriaUI.toolbar.Edit"))
            editSelectedLinkCriteria();
        else if (cmd.equals("LinkCriteriaUI.toolbar.Delete")) {
            // getSelectedRows returns indices in ascending order. The model's init reloads its
            // name list whenever the criteria count changes. With rows 1 and 3 selected, deleting
            // row 1 first could shift the old row 3 to index 2.
            int list[] = table.getSelectedRows();
            if (list.length == 0) 
                return;
            if (!Util.ask(Resource.getString("LinkCriteriaUI.DeleteSelected")))
                return;

            // remove selected items
            for (int i = list.length-1; i >= 0; i--) {
                // removing from the end to avoid offset problems ...
                linkCriteria.removeCriteria(lcm.getCriteriaAt(list[i]).getShortName());
            }
        }
        else if (ae.getSource() == advancedLink) {
            if (advancedLink.isSelected()) 
                showAdvanced();
            else
                cardLayout.show(cards, "simple");
            // When updateScreen set the checkbox, the mode already came from the config, so it is
            // not stored again.
            if (!inUpdate)
               linkCriteria.setAdvancedLinkMode(advancedLink.isSelected());
            // Advanced mode disables the table's toolbar actions and match-any, which apply only
            // to the simple criteria.
            updateToolbar(advancedLink.isSelected());
        }
        else if (ae.getSource() == matchAny && !inUpdate) {
           linkCriteria.setMatchAny(matchAny.isSelected());
        }
    }
    
    /**
     * Sets every Action or JButton in toolbarItems, plus matchAny, to the inverse of disable; any
     * other entries are left as they are.
     */
    public void updateToolbar(boolean disable) {
        Enumeration e = toolbarItems.keys();
        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            Object o = toolbarItems.get(key);
            if (o instanceof Action) {
                Action a = (Action)o;
                a.setEnabled(!disable);
            } else if (o instanceof JButton) {
                JButton b = (JButton)o;
                b.setEnabled(!disable);
            }
        }
        // Match Any
        matchAny.setEnabled(!disable);
    }
    
    public void editSelectedLinkCriteria()
    {
        int row = table.getSelectedRow();
        // -1 means no row is selected, so there is nothing to edit.
        if (row == -1)
            return;
        
        try {
            // The form edits the stored item in place; any failure is reported in an error dialog.
            Util.inputForm(lcm.getCriteriaAt(row), "Link Criteria", getRuntime());
        } catch (Exception e) {
            Util.messageError(e);
        }
    }
        
    public void addLinkCriteria(String name)
    {
        try {
            // The item is created in the config before the form opens, so a cancelled or empty
            // entry has to be removed again. Any return value other than 0 counts as not
            // confirmed, and an item with either an attribute or a value is kept.
            LinkCriteriaItem lci = linkCriteria.newCriteria(null);
            // drop the new item unless it was confirmed with OK and has content
            if (Util.inputFormOKCancel(lci, "Link Criteria", getRuntime(), null) != 0
                    || (lci.getAttribute() == null && lci.getValue() == null)) {
                linkCriteria.removeCriteria(lci);
            }
        } catch (Exception e) {
            Util.messageError(e);
            return;
        }
    }
    
    private TreeMap getRuntime() {
        Vector work = null, conn = null;
        if (getContainer() instanceof ConnectorUI) {
            ConnectorUI ui = (ConnectorUI)getContainer();
            work = ui.getWorkAttributes(); 
            conn = ui.getConnAttributes();
        }
        else if (getContainer() instanceof LoopConfigUI) {
            LoopConfigUI ui = (LoopConfigUI)getContainer();
            work = ui.getWorkAttributes(); 
            conn = ui.getConnAttributes();
        }
        else {
            return new TreeMap();
        }
    
        Vector del = new Vector();
        for (int i = 0; i < work.size(); i++) {
            del.add("$"+work.elementAt(i));
        }
            
        TreeMap map = new TreeMap();
        map.put("@connattrs", conn);
        map.put("@workattrs", del);

        return map;
    }
        
    /**
     * Draws each cell from the row's LinkCriteriaItem, taking the field by column: 0 is the
     * attribute, 1 the operator and 2 the value. Criteria that are not local are drawn in blue
     * italics.
     */
    public static class LinkItemCellRenderer extends DefaultTableCellRenderer {
        private LinkCriteriaConfig lcc;
        private final LinkCriteriaUI ui;
        
        public LinkItemCellRenderer(LinkCriteriaUI ui, LinkCriteriaConfig l) {
            this.ui = ui;
            lcc = l;
        }
        
        public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int col) 
        {
            super.getTableCellRendererComponent(table, value, selected, focus, row, col);
            // The one renderer component is reused for every cell, so the colour is reset before
            // each use; the super call resets the font.
            setForeground(Color.black);
            LinkCriteriaItem lci = (LinkCriteriaItem)value;
            if (lci != null) {
                switch(col) {
                case 0 : setText((String)lci.getAttribute()); break;
                case 1 : setText((String)lci.getOper()); break;
                case 2 : setText((String)lci.getValue()); break;
                default: setText("*** unknown column ***"); break;
                }
                if (!lcc.isCriteriaLocal(lci.getShortName())) {
                    setFont(getFont().deriveFont(Font.ITALIC));
                    setForeground(Color.blue);
                }
            } else {
                setText("LCI IS NULL");
            }
            return this;
        }
    }
    
    public void configurationChanged(MetamergeConfigChange mcc) {
        if (inUpdate)
            // don't do anything when we're in update mode
            return;
        
        // Raised for the rest of the handler so that the config writes below come back as ignored
        // events.
        inUpdate = true;
        //   On an inherits-from change with a parent set, drop the local link settings and refresh
        if (mcc.getKey() == InternalSchema.INHERITS_FROM &&
            mcc.getOperation() == 6 &&
            mcc.getSource() == linkCriteria &&
            config.getInheritsFromRef() != null)
        {
            // The local advanced script, link mode and OR setting are removed before updateScreen
            // reads the mode and match-any back into the controls.
            linkCriteria.removeParameter(InternalSchema.CONNECTOR_ADVANCED_LINK_CRITERIA);
            linkCriteria.removeParameter(InternalSchema.CONNECTOR_LINK_MODE);
            linkCriteria.removeParameter(InternalSchema.CONNECTOR_LINK_OR);
            updateScreen();
            // Moves the listener from the former parent config to the newly referenced one.
            if (parentConfig != null)
                parentConfig.removeListener(this);
            parentConfig = config.getInheritsFrom();
            if (parentConfig != null)
                parentConfig.addListener(this);
        }
        //   If the advanced link criteria change, remove inherits from
        else if (mcc.getKey() == InternalSchema.CONNECTOR_ADVANCED_LINK_CRITERIA &&
                 mcc.getOperation() == 2 &&
                 mcc.getSource() == linkCriteria) 
        {
            // Editing the script locally clears the inherits-from reference (errors are ignored)
            // and forces advanced mode. The chooser is then rebuilt: index 2 is the south panel,
            // because createUI adds north, center and south in that order.
            try { linkCriteria.updateInheritsFrom(""); linkCriteria.setInheritsFrom(null); } 
            catch (Exception e) { /* ignore */ }
            linkCriteria.setAdvancedLinkMode(true);
            remove(2);
            add(BorderLayout.SOUTH, southPanel());
            validate();
        }
        else if (mcc.getSource() == config.getInheritsFrom()) {
            updateScreen();
        }
        // Every change that is not ignored refreshes the mode and makes the table model reload or
        // repaint.
        currentMode=config.getMode();
        lcm.init();
        inUpdate=false;
    }
    
    /**
     * Copies the editor text, advanced mode and match-any from the config into the controls.
     * Callers hold inUpdate, so the checkbox events this raises do not write back.
     */
    private void updateScreen()
    {
        // update screen fields
        if (advancedEditor != null)
            advancedEditor.updateEditor();
        boolean isAdvanced = linkCriteria.getAdvancedLinkMode();
        advancedLink.setSelected(isAdvanced);
        if (isAdvanced)
            showAdvanced();
        else
            cardLayout.show(cards, "simple");
        updateToolbar( isAdvanced );
        matchAny.setSelected(linkCriteria.getMatchAny());
    }
    
    /**
     * Cached String class, shared by the renderer registration, the chooser and the model's
     * getColumnClass; it is loaded on first use.
     */
    static Class stringClass;

    /**
     * Turns the checked lookup failure into an error, so callers need no try block.
     */
    static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Table rows come from the criterion names of the link criteria config. Every cell in a row
     * holds that row's whole LinkCriteriaItem, and the renderer picks the field to show by column.
     */
    public static class LinkCriteriaModel extends AbstractTableModel
        implements MetamergeConfigChangeListener
    {
        private LinkCriteriaConfig map;
        private ConnectorConfig config;
        private String [] labels;
        private List list;
        private final LinkCriteriaUI ui;

        public LinkCriteriaModel(LinkCriteriaUI ui, ConnectorConfig conn)
        {
            this.ui = ui;
            config = conn;
            map = conn.getLinkCriteria();
            // The model listens on the link criteria directly, so it refreshes even without the
            // panel's own handler.
            map.addListener(this);
            
            labels = new String[3]; 
            labels[0] = Resource.getString("LinkCriteriaUI.Attribute.label");
            labels[1] = Resource.getString("LinkCriteriaUI.Operator.label");
            labels[2] = Resource.getString("LinkCriteriaUI.Value.label");
            init();
        }

        public void init() {
            // If list wasn't set, or if the number of criteria changed, reload
            // the list and force total tableChanged
            if (list == null || list.size() != map.getCriteriaNames().size()) {
                list = map.getCriteriaNames();
                fireTableStructureChanged();
            // in all other cases, fire data change
            } else {
                fireTableDataChanged();
            }
        }
        
        // listener to changes
        public void configurationChanged(MetamergeConfigChange change) {
            init();
        }
        
        /**
         * Looks the item up by the name stored at that row; row must be less than the size of the
         * current list.
         */
        public LinkCriteriaItem getCriteriaAt(int row) {
            Object cI = list.get(row);
            LinkCriteriaItem lci = map.getCriteria(cI);
            return lci;
        }

        // model 
        public int getRowCount()
        {
            return list.size();
        }
        
        public int getColumnCount() {
            return 3;
        }
        
        public String getColumnName(int col) {
            return labels[col];
        }
        
        public Class getColumnClass(int col) {
            return stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass;
        }
        
        public Object getValueAt(int r, int c) {
            // The column is ignored: each column gets the same item.
            return getCriteriaAt(r);
        }
        
        public boolean isCellEditable(int r, int c) {
            // Cells are read-only; edits go through the input form opened by the Edit and Add
            // commands.
            return false;
        }
    }
}
