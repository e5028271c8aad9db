/*
 * Provides a Swing editor for an attribute map: a table of the map's items on the left of a split
 * pane, and a card panel on the right that shows the schema list (or a blank label) or, when
 * exactly one row is selected, an editor for that item. Toolbar commands, Edit menu clipboard
 * commands, string drops and double-clicks on the table header all lead to adding, removing,
 * copying or expanding rows. The inner table model reads attribute names from the config on demand
 * and refreshes when the config changes. The cell renderer colours each row by the result of
 * isAttributeBound. That check compares mapped names against work entry attribute names and schema
 * items, and the input flag decides which side is checked.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.GSConfig;
import com.ibm.di.admin.Resource;
import com.ibm.di.admin.action.NullBehaviorAction;
import com.ibm.di.admin.dnd.BaseConfigListTransfer;
import com.ibm.di.config.interfaces.AttributeMapConfig;
import com.ibm.di.config.interfaces.AttributeMapItem;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.GlobalRef;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.di.config.interfaces.SchemaConfig;
import com.ibm.icu.util.StringTokenizer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Registers itself as the listener for toolbar actions, table selection, config changes and header
 * clicks; drop() receives drops on the three targets set up in the constructor.
 */
public class GenericAttributeMapUI
    extends BaseUI
    implements ActionListener, ListSelectionListener, MetamergeConfigChangeListener, MouseListener
{
    /**
     * The attribute map being edited; the constructor subscribes this panel to it, and the table
     * model subscribes separately.
     */
    private AttributeMapConfig config;

    private JTable table;
    private JScrollPane tableScroller;
    private JPanel tablePanel;
    private JSplitPane splitter;
    /**
     * The item editor is created on the first single-row selection and reused afterwards through
     * setData.
     */
    private AttributeMapItemUI ami;
    private AttributeMapModel amm;

    private JLabel empty = new JLabel("");
    /**
     * Uses a CardLayout with an "empty" card (the schema panel, or a blank label when there is no
     * schema) and an "ami" card that is added only when the item editor is first created.
     */
    private JPanel cards;

    private JSplitPane split;
    /**
     * The divider position recorded when the panel is built; toggleSplitter treats any position
     * beyond it as the expanded state.
     */
    private int dividerLocation;
    /**
     * Holds the row remembered across a collapse and expand; -1 means there is no remembered row.
     */
    private int oldSelectedRow = -1;
    /**
     * This is created only when a schema is given.
     */
    private GenericSchemaUI schemaList;
    private JLabel statusText;

    private SchemaConfig schema;
    /**
     * A value of -1 means no inherit-from chooser is added to the bottom panel.
     */
    private int inheritableFrom;
    /**
     * Decides the column 0 header, which names the validation checks against, and the starting
     * value of useAllConnectors.
     */
    private boolean input;

    /**
     * Maps toolbar keys to components and is passed to Util.createToolBar; centerPanel later reads
     * the Discover entry from it, so northPanel must run before centerPanel.
     */
    private Hashtable toolbarComps;

    /**
     * When true, an input map is validated and labelled like an output map, against work entry
     * attribute names.
     */
    private boolean forceWE = false;
    /**
     * The short name of the config's parent, passed to getAttributeNames to scope the lookup; it
     * stays null when the config has no parent.
     */
    private String componentName = null;
    
    /**
     * Only doQuickDiscovery reads this; addAttributeMap and isAttributeBound pass their own flags
     * to getAttributeNames.
     */
    private boolean useAllConnectors;

    public GenericAttributeMapUI(
        AttributeMapConfig config,
        SchemaConfig schema,
        boolean input,
        int inheritableFrom,
        Object container)
    {
        super(config, container);
        this.config = config;
        this.schema = schema;
        this.inheritableFrom = inheritableFrom;
        this.input = input;
        // Output maps default to looking at attribute names from all connectors.
        this.useAllConnectors = !input;

        if (config.getParent() != null)
        {
            this.componentName = config.getParent().getShortName();
        }

        // createUI must run first, because it creates the table and panel that the drop targets
        // below attach to.
        createUI();
        config.addListener(this);

        // There are three drop targets, so a string can be dropped on a row, on the empty area
        // below the rows, or on the column header.
        new DropTarget(table, DnDConstants.ACTION_COPY_OR_MOVE, this);
        new DropTarget(tablePanel, DnDConstants.ACTION_COPY_OR_MOVE, this);
        new DropTarget(table.getTableHeader(), DnDConstants.ACTION_COPY_OR_MOVE, this);
    }

    public void setForceWE(boolean b)
    {
        forceWE = b;
    }

    public void setEditable(boolean b)
    {
        schemaList.setEditable(b);
    }
    
    public boolean getEditable()
    {
        return schemaList.getEditable();
    }

    /**
     * Builds the toolbar, the split pane and a bottom row with two columns that holds the status
     * label and an optional inherit chooser.
     */
    public void createUI()
    {
        setLayout(new BorderLayout());

        JPanel panel = new JPanel(new GridLayout(1, 2));
        statusText = new JLabel("");
        panel.add(statusText);

        if (inheritableFrom != -1)
        {
            try
            {
                // GSConfig binds the chooser to the named getter and update methods on the config;
                // if construction fails, the error is shown and the bottom row keeps only the
                // status label.
                JComponent cc =
                    new ConfigChooser(
                        new GSConfig(
                            config,
                            "getInheritsFromRef",
                            "updateInheritsFrom",
                            String.class),
                        inheritableFrom);

                panel.add(cc);
            }
            catch (Exception e)
            {
                Util.messageError(e);
            }
        }

        // The north panel is built before the center panel because centerPanel reads toolbarComps,
        // which northPanel creates.
        add(BorderLayout.NORTH, northPanel());
        add(BorderLayout.CENTER, centerPanel());
        add(BorderLayout.SOUTH, panel);
    }

    public JComponent northPanel()
    {
        toolbarComps = new Hashtable();
        toolbarComps.put(
            "general.NullBehavior",
            new JButton(new NullBehaviorAction(config)));

        return Util.createToolBar(
            this,
            "GenericAttributeMap.toolbar",
            toolbarComps);
    }

    public JComponent centerPanel()
    {
        // The model registers itself as a listener on the config when it initialises.
        amm = new AttributeMapModel(config);
        table = new JTable(amm);
        tableScroller = new JScrollPane(table);
        table.getSelectionModel().addListSelectionListener(this);
        table.getTableHeader().addMouseListener(this);
        // Every column reports String.class, so this renderer draws every cell in the table.
        table.setDefaultRenderer(String.class, new AMCellRenderer());
        table.setDefaultEditor(
            Boolean.class,
            new DefaultCellEditor(new JCheckBox()));
        new CopyPasteSupport(this, table);
        new CopyPasteSupport(this, tableScroller);

        JPanel schemaPanel = null;
        if (schema != null)
        {
            schemaList = new GenericSchemaUI(schema);
            schemaPanel = new JPanel(new BorderLayout());

            JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            labelPanel.add(Resource.getLeadLabel("ConnectorUI.Schema"));

            schemaPanel.add(BorderLayout.NORTH, labelPanel);
            schemaPanel.add(BorderLayout.CENTER, new JScrollPane(schemaList));
        }

        // The "empty" card is shown whenever zero or several rows are selected.
        cards = new JPanel();
        cards.setLayout(new CardLayout());
        if (schemaPanel != null)
            cards.add("empty", schemaPanel);
        else
            cards.add("empty", new JLabel(""));

        tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(BorderLayout.CENTER, tableScroller);

        // Quick discovery adds names to the schema, so its button is disabled when there is no
        // schema.
        if (schemaPanel == null)
        {
            ((JComponent) toolbarComps.get("AttributeMap.toolbar.Discover")).setEnabled(false);
        }

        splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        // The divider starts at 200 pixels unless the resource setting overrides it.
        splitter.setDividerLocation(
            Resource.getInteger("AttributeMap.DividerLocation", 200));
        splitter.add(tablePanel);
        splitter.add(cards);

        // Reads the position back and keeps it as the baseline that toggleSplitter compares
        // against.
        dividerLocation = splitter.getDividerLocation();
        return splitter;
    }

    /**
     * Switches between a collapsed layout, with the table beside the card panel and one column,
     * and an expanded layout, with the table at full width and two columns, keeping track of the
     * selected row across the switch.
     */
    public void toggleSplitter()
    {
        // A divider past the baseline means the table is currently expanded.
        if (splitter.getDividerLocation() > dividerLocation)
        {
            if (table.getSelectedRow() != -1)
            {
                oldSelectedRow = table.getSelectedRow();
            }
            // Falls back to row 0 so that the next toggle has a row to restore.
            if (oldSelectedRow == -1)
                oldSelectedRow = 0;

            splitter.setDividerLocation(dividerLocation);
            amm.setExpanded(false);

            // With a schema, clearing the selection shows the schema card. Without one, the method
            // calls itself again, now in the collapsed state, so the remembered row is reselected
            // if nothing is selected.
            if (schema != null)
                table.clearSelection();
            else
                toggleSplitter();
        }
        else
        {
            // In the collapsed state with no selection, a remembered row is selected again (which
            // shows its editor) instead of the table expanding.
            if (table.getSelectedRowCount() == 0
                && oldSelectedRow >= 0
                && table.getRowCount() > 0)
            {
                // Guards against rows removed since the row was remembered; for example,
                // remembered row 7 with only 5 rows left selects row 0.
                if (oldSelectedRow >= table.getRowCount())
                    oldSelectedRow = 0;

                table.setRowSelectionInterval(oldSelectedRow, oldSelectedRow);
                oldSelectedRow = -1;
            }
            else
            {
                oldSelectedRow = table.getSelectedRow();
                // A divider position of 10000 is past any realistic width, so the table fills the
                // pane and the card panel is hidden.
                splitter.setDividerLocation(10000);
                amm.setExpanded(true);
            }
        }
    }

    /**
     * Ignores intermediate selection events, tells action listeners about every settled selection
     * change, and then picks the card to show.
     */
    public void valueChanged(ListSelectionEvent e)
    {
        if (e.getValueIsAdjusting())
            return;

        fireActionPerformed(
            new ActionEvent(
                this,
                ActionEvent.ACTION_PERFORMED,
                "SelectionChanged"));

        if (table.getSelectedRowCount() != 1)
        {
            ((CardLayout) cards.getLayout()).show(cards, "empty");
            statusText.setText("");
            return;
        }

        // The editor receives !input as its last argument; later selections only load a new item
        // into the same editor.
        if (ami == null)
        {
            ami =
                new AttributeMapItemUI(
                    config,
                    schema,
                    amm.getItemAt(table.getSelectedRow()),
                    this,
                    !input);
            ami.setContainer(this);
            ami.addActionListener(this);
            cards.add("ami", ami);
        }
        else
        {
            ami.setData(amm.getItemAt(table.getSelectedRow()));
        }
        ((CardLayout) cards.getLayout()).show(cards, "ami");

        updateStatusText();
    }

    /**
     * With no selection, getSelectedRow gives -1, getItemAt returns null, isAttributeBound returns
     * null, and the status text is cleared.
     */
    public void updateStatusText()
    {
        String msg = isAttributeBound(amm.getItemAt(table.getSelectedRow()));
        if (msg == null)
            msg = "";
        statusText.setText(msg);
    }

    /**
     * handle internal events
     */
    public void actionPerformed(ActionEvent e)
    {
        // Handles toolbar commands and commands from the item editor, which has this panel as its
        // action listener; the status text is refreshed after any command, recognised or not.
        String command = e.getActionCommand();
        if (command.equals("AttributeMap.toolbar.Add"))
        {
            addAttributeMap(null);
        }
        else if (command.equals("AttributeMap.toolbar.Remove"))
        {
            removeSelectedAttributes();
        }
        else if (command.equals("AttributeMap.toolbar.ToggleView"))
        {
            toggleSplitter();
        }
        else if (command.equals("AttributeMap.toolbar.ShowConnAttr"))
        {
            // Clearing the selection makes valueChanged show the "empty" card, which holds the
            // schema list when there is one.
            table.clearSelection();
        }
        else if (command.equals("AttributeMap.toolbar.Discover"))
        {
            doQuickDiscovery();
        }
        else if (command.equals("AttributeMap.toolbar.InheritFrom"))
        {
            try
            {
                Util.inputForm(config, "InheritFrom-AM");
            }
            catch (Exception exc)
            {
                Util.messageError(exc);
            }
        }
        else if (command.startsWith("miadmin.menu.Edit."))
        {
            Clipboard clip =
                Toolkit.getDefaultToolkit().getSystemClipboard();

            if (command.endsWith("Copy") || command.endsWith("Cut"))
            {
                // Copy and Cut put the items of all selected rows on the system clipboard as one
                // list, skipping rows that yield no item.
                int[] rows = table.getSelectedRows();
                ArrayList objs = new ArrayList();
                ArrayList names = new ArrayList();
                for (int i = 0; i < rows.length; ++i)
                {
                    AttributeMapItem ami =
                        ((AttributeMapModel) table.getModel()).getItemAt(
                            rows[i]);
                    if (ami != null)
                    {
                        objs.add(ami);
                        names.add(ami.getShortName());
                    }
                }

                clip.setContents(
                    new BaseConfigListTransfer(objs.toArray()),
                    null);

                // Removal is by short name and happens only after the clipboard holds the items.
                if (command.endsWith("Cut"))
                {
                    // now remove the names
                    for (int i = 0; i < objs.size(); ++i)
                    {
                        config.removeAttributeMapItem(names.get(i));
                    }
                }
            }
            else if (command.endsWith(".Paste"))
            {
                // The pasted list goes to addAttributeMap, which handles a List as a batch and
                // reports names that already exist.
                if (clip.isDataFlavorAvailable(
                    BaseConfigListTransfer.baseConfigListFlavor))
                {
                    try
                    {
                        List objs =
                            (List) clip.getData(
                                BaseConfigListTransfer.baseConfigListFlavor);
                        addAttributeMap(objs);
                    }
                    catch (Exception f)
                    {
                        Util.messageError(f);
                    }
                }
            }
        }
        updateStatusText();
    }

    /**
     * Creates a schema item for each work entry attribute name the schema does not have yet.
     * Without a schema it only clears the selection, and it does nothing when no WorkEntryTableUI
     * property is set.
     */
    public void doQuickDiscovery()
    {
        if (schema == null)
        {
            table.clearSelection();
            return;
        }

        Object obj = getProperty("WorkEntryTable");
        if (!(obj instanceof WorkEntryTableUI))
            return;

        List keys =
            ((WorkEntryTableUI) obj).getAttributeNames(isUseAllConnectors(), 
                this.componentName);
        for (int i = 0; i < keys.size(); ++i)
        {
            String itemName = (String) keys.get(i);
            if (schema.getItem(itemName) == null)
            {
                try
                {
                    // A failure to create one item is ignored so that the remaining names are
                    // still added.
                    schema.newItem(itemName);
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /**
     * mouse listener
     */
    public void mouseClicked(MouseEvent e)
    {
        // Only the table header has this listener, so a double-click on the header toggles the
        // expanded view.
        if (e.getClickCount() > 1)
        {
            toggleSplitter();
        }
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    /**
    * delete the selected attributes
    */
    public void removeSelectedAttributes()
    {
        int[] rows = table.getSelectedRows();
        if (rows.length == 0)
            return;

        if (!Util.ask(Resource.getString("AttributeMapItem.AskDelete")))
            return;

        // All items are looked up before any removal, because each removal can change the model's
        // row list and shift the indices of later rows.
        Object[] keys = new Object[rows.length];
        for (int i = 0; i < rows.length; ++i)
        {
            keys[i] = amm.getItemAt(rows[i]);
        }

        for (int i = 0; i < rows.length; ++i)
        {
            config.removeAttributeMapItem(keys[i]);
        }
    }

    /**
     * prompt to add a AttributeMapItem
     *
     */
    public void addAttributeMap(Object name)
    {
        // if the name is a list, add them all
        if (name instanceof List)
        {
            // A list is added as a batch: GlobalRef entries are skipped, AttributeMapItem objects
            // are inserted as they are, and any other value becomes a new item mapped simply to
            // its own name.
            List objs = (List) name;
            String dups = "";
            String usename;
            for (int i = 0; i < objs.size(); ++i)
            {
                Object obj = objs.get(i);
                if (obj instanceof GlobalRef)
                    continue;

                // Non-configuration objects use their string form; configuration objects use their
                // short name.
                usename = "" + obj;
                if (obj instanceof BaseConfiguration)
                    usename = ((BaseConfiguration) obj).getShortName();

                // Existing names are collected and reported together at the end. For example,
                // pasting "a" and "b" when "a" exists adds "b" and reports "a".
                if (config.hasAttributeMapItem(usename))
                {
                    if (dups.length() > 0)
                        dups += ", ";

                    dups += usename;
                    continue;
                }

                try
                {
                    if (obj instanceof AttributeMapItem)
                    {
                        config.setAttributeMapItem((AttributeMapItem) obj);
                    }
                    else
                    {
                        AttributeMapItem ami =
                            config.newAttributeMapItem(usename);
                        ami.setSimple(usename.toString());
                    }
                }
                catch (Exception e)
                {
                    // The first failure stops the rest of the batch, and the duplicate report is
                    // then skipped.
                    Util.messageError(e);
                    return;
                }
            }
            if (dups.length() > 0)
            {
                Object[] parms = { dups };
                Util.messageInfo(
                    Resource.getMessage("AttributeMap.DuplicateNames", parms));
            }
            return;
        }

        // without a given name, keep prompting until an item is added or the prompt is cancelled
        do
        {
            // With a given name the loop runs once; with a null name it prompts again after a
            // duplicate or an error, until an item is added or the prompt is left blank.
            String usename;
            if (name == null)
            {
                // build up list of attribute names to choose from
                List pv = new ArrayList();
                // The prompt offers schema item names, and falls back to the work entry names for
                // the non-input side when there is no schema or it is empty.
                if (schema != null)
                {
                    pv = schema.getItemNames();
                }
                if ((pv == null || pv.size() == 0))
                {
                    Object obj = getProperty("WorkEntryTable");
                    if (obj instanceof WorkEntryTableUI)
                    {
                        pv =
                            ((WorkEntryTableUI) obj).getAttributeNames(
                                !input,
                                this.componentName);
                    }
                }

                usename =
                    Util.inputText(
                        Resource.getString("miadmin.prompt.AddAttributeMapItem"),
                        new Vector(pv));
            }
            else
            {
                usename = name.toString();
            }

            // A cancelled or blank answer ends the prompting.
            if (usename == null || usename.trim().length() == 0)
                return;

            if (!config.hasAttributeMapItem(usename))
            {
                try
                {
                    AttributeMapItem ami =
                        config.newAttributeMapItem(usename);
                    // A new item starts as a simple mapping to an attribute of the same name.
                    ami.setSimple(usename);
                    // Re-initialising the model makes the new row appear at once.
                    amm.setAttributeMapConfig(config);
                    return;

                }
                catch (Exception e)
                {
                    Util.messageError(e);
                }
            }
            else
            {
                Object[] parms = { usename };
                Util.messageInfo(
                    Resource.getMessage("AttributeMap.DuplicateNames", parms));
            }
        }
        while (name == null);
    }

    /**
     * The table model reacts to config changes itself, so this panel does nothing here.
     */
    public void configurationChanged(MetamergeConfigChange mcc)
    {
    }

    /**
     * Reloads the item editor when the changed item has the same name as the item the editor
     * holds, using the item of the currently selected row.
     */
    public void checkChildPanel(AttributeMapItem ami)
    {
        if (this.ami == null)
            return;

        if (this.ami.getEditingConfig().getName().equals(ami.getName()))
        {
            this.ami.setData(amm.getItemAt(table.getSelectedRow()));
        }
    }

    /**
     * Tells you if the attribute is bound
     *
     * @return null if the attribute is bound, otherwise a message describing the problem
     */
    public String isAttributeBound(AttributeMapItem ami)
    {
        // Returns null for a null item, meaning nothing to report.
        if (ami == null)
            return null;

        String attrName = ami.getShortName();
        Vector parts = new Vector();
        if (ami.isSimple())
        {
            String value = ami.getSimple();
            if (value != null)
            {
                // Splits the simple mapping on CR and LF into source names; consecutive delimiters
                // produce no empty tokens, so a value with no text between line breaks counts as
                // unassigned.
                StringTokenizer token = new StringTokenizer(value, "\r\n");
                while (token.hasMoreTokens())
                {
                    parts.add(token.nextToken());
                }
            }
            if (parts.size() == 0)
            {
                return Resource.getMessage(
                    "AttributeMap.error.NoAssignment",
                    attrName == null ? "" : attrName);
            }
        }

        // if we are scripted, we just assume the attributes match
        if (ami.isSimple() && (!input || forceWE))
        {
            Object obj = getProperty("WorkEntryTable");
            if (obj instanceof WorkEntryTableUI)
            {
                List pv =
                    ((WorkEntryTableUI) obj).getAttributeNames(
                        true,
                        this.componentName);
                for (int i = 0; i < parts.size(); ++i)
                {
                    if (!containsIC(pv, parts.get(i)))
                    {
                        return Resource.getMessage(
                            "AttributeMap.error.WorkEmpty",
                            parts.get(i));
                    }
                }
            }
        }

        // Without a schema, passing the work entry check counts as bound.
        if (schema == null)
            return null;

        List pv = schema.getItemNames();
        // Input maps check every source name against the schema; other maps check the attribute's
        // own name. For example, an input item mapped to "cn\nsn" with schema items {CN} fails on
        // "sn". Scripted items have no source names, so as input they always pass this check.
        if (input && !forceWE)
        {
            for (int i = 0; i < parts.size(); ++i)
            {
                if (!containsIC(pv, parts.get(i)))
                {
                    return Resource.getMessage(
                        "AttributeMap.error.SchemaEmpty",
                        parts.get(i));
                }
            }
        }
        else
        {
            if (!containsIC(pv, attrName))
            {
                return Resource.getMessage(
                    "AttributeMap.error.SchemaEmpty",
                    attrName);
            }
        }

        return null;
    }

    /**
     * does the list contain the object? (ignore case).
     */
    public boolean containsIC(List pv, Object object)
    {
        // Both the list entries and the object must be Strings; the comparison lowercases each
        // side.
        String s = ((String) object).toLowerCase();
        Iterator iter = pv.iterator();
        while (iter.hasNext())
        {
            if (s.equals(((String) iter.next()).toLowerCase()))
                return true;
        }
        return false;
    }

    /**
     * Lets a dropped attribute be added later on the event thread, after the drop has completed.
     */
    public class AddAttribute implements Runnable
    {
        private Object attr;

        public AddAttribute(Object attr)
        {
            this.attr = attr;
        }

        public void run()
        {
            addAttributeMap(attr);
        }
    }

    /**
     * handle a dropped string.
     */
    public void drop(DropTargetDropEvent dtde)
    {
        try
        {
            // Only string drops are accepted; anything else is rejected.
            DataFlavor flavor = DataFlavor.stringFlavor;
            Transferable tr = dtde.getTransferable();
            if (dtde.isDataFlavorSupported(flavor))
            {
                dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                Object attr = tr.getTransferData(flavor);
                // The drop is completed before the item is added, so prompts and messages from
                // addAttributeMap run outside the drag handling.
                dtde.dropComplete(true);
                // The dropped data is a single string rather than a List, so addAttributeMap makes
                // one attempt with that name.
                SwingUtilities.invokeLater(new AddAttribute(attr));
            }
            else
            {
                dtde.rejectDrop();
            }
        }
        catch (IOException io)
        {
            io.printStackTrace();
        }
        catch (UnsupportedFlavorException ufe)
        {
            ufe.printStackTrace();
        }
    }

    /**
     * Renderer for an AttributeMapItem
     *
     */
    public class AMCellRenderer extends DefaultTableCellRenderer
    {
        /**
         * Captures the renderer's default foreground when the renderer is created, for use with
         * bound items.
         */
        private Color boundColor = getForeground();
        private Color unboundColor = Color.red;
        private Color inheritColor = Color.blue;

        public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column)
        {
            super.getTableCellRendererComponent(
                table,
                value,
                isSelected,
                hasFocus,
                row,
                column);

            // The same component draws every cell, so the colour is reset before each cell is
            // styled.
            setForeground(boundColor);

            String sValue = "";

            if (value instanceof AttributeMapItem)
            {
                AttributeMapItem ami = (AttributeMapItem) value;
                sValue = ami.getShortName();
                // An item whose parent has no parameter of that name is drawn in blue italics.
                if ((ami.getParent() != null)
                    && !ami.getParent().hasParameter(sValue))
                {
                    setForeground(inheritColor);
                    setFont(getFont().deriveFont(Font.ITALIC));
                }
                // An unbound item overrides that style with red bold italics and a tooltip that
                // gives the reason.
                String msg = isAttributeBound(ami);
                if (msg == null)
                {
                    setToolTipText(null);
                }
                else
                {
                    setForeground(unboundColor);
                    setFont(getFont().deriveFont(Font.BOLD | Font.ITALIC));
                    setToolTipText(msg);
                }
            }
            else if (value != null)
            {
                sValue = value.toString();
            }

            setText(sValue);

            return this;
        }
    }

    public class AMTableColumn extends TableColumn
    {
    }

    /**
     * Rows are the attribute names of the map; column 0 holds the item itself, and column 1, shown
     * only when expanded, holds the simple mapping with commas in place of line breaks, or the
     * script.
     */
    public class AttributeMapModel
        extends AbstractTableModel
        implements MetamergeConfigChangeListener
    {
        private AttributeMapConfig map;
        private List tableItems;
        private boolean expanded;

        public AttributeMapModel(AttributeMapConfig map)
        {
            this.map = map;
            init();
        }

        /**
         * reinitializes this model with new data.
         */
        public void init()
        {
            int oldCount = tableItems == null ? 0 : tableItems.size();
            tableItems = map.getAttributeNames();
            // Registers as a listener on each call; setAttributeMapConfig removes the old
            // registration first so that re-initialising does not register twice.
            map.addListener(this);

            // A change in the row count is signalled as a structure change; otherwise only a data
            // change is fired.
            if (oldCount != tableItems.size())
            {
                fireTableStructureChanged();
            }
            else
            {
                fireTableDataChanged();
            }
        }

        public void setAttributeMapConfig(AttributeMapConfig map)
        {
            this.map.removeListener(this);
            this.map = map;
            init();
        }

        public void configurationChanged(MetamergeConfigChange mcc)
        {
            List ami = map.getAttributeNames();
            // A change in the item count replaces the row list; an item event from an item whose
            // parent is not this map may refresh the open editor.
            if (ami.size() != tableItems.size())
            {
                tableItems = ami;
                fireTableStructureChanged();
            }
            else if (mcc.getSource() instanceof AttributeMapItem)
            {
                AttributeMapItem lami = (AttributeMapItem) mcc.getSource();
                if (lami.getParent() != map)
                    checkChildPanel(lami);
            }
            else if (mcc.getSource() instanceof AttributeMapConfig)
            {
                // Operation code 6 is ignored, and so is code 2 for a key that is already listed;
                // other map-level changes redraw the rows.
                if (mcc.getOperation() == 6)
                    return;

                // ignore changes of items already in the list
                if (tableItems.contains(mcc.getKey())
                    && mcc.getOperation() == 2)
                    return;

                fireTableDataChanged();
            }
        }

        public int getRowCount()
        {
            List temp = tableItems;
            // Re-reads the names on every call, so the table resynchronises with the map whenever
            // Swing asks for the row count, even if no change event arrived.
            tableItems = map.getAttributeNames();
            if (temp.size() != tableItems.size())
            {
                fireTableStructureChanged();
            }
            else
            {
                if (!temp.equals(tableItems))
                    fireTableDataChanged();
            }
            return tableItems.size();
        }

        public int getColumnCount()
        {
            return expanded ? 2 : 1;
        }

        public boolean isCellEditable(int row, int col)
        {
            // Every cell is editable; an edit in column 0 renames the item.
            return true;
        }

        public void setValueAt(Object value, int row, int col)
        {
            AttributeMapItem ami =
                map.getAttributeMapItem(tableItems.get(row));
            if (col == 0)
            {
                // Renaming to the current name does nothing; after a rename the model is
                // re-initialised from the map, even if the rename failed.
                if (value.equals(tableItems.get(row)))
                    return;

                try
                {
                    map.renameAttributeMapItem(value, ami);
                }
                catch (Exception e)
                {
                    Util.messageError(e);
                }
                setAttributeMapConfig(map);
            }
            else
            {
                if (ami.isSimple())
                {
                    // Commas typed in the mapping cell become line breaks; for example, "cn,sn" is
                    // stored as "cn\nsn".
                    ami.setSimple(value.toString().replace(',', '\n'));
                }
                else
                {
                    ami.setScript(value.toString());
                }
            }
        }

        public Object getValueAt(int row, int col)
        {
            if (col == 0)
                return getItemAt(row);

            AttributeMapItem ami =
                map.getAttributeMapItem(tableItems.get(row));

            // This reverses the conversion done in setValueAt, so "cn\nsn" is shown as "cn,sn".
            if (ami.isSimple())
                return ami.getSimple() == null ? null : ami.getSimple().replace('\n', ',');

            return ami.getScript();
        }

        public AttributeMapItem getItemAt(int row)
        {
            // Returns null for out-of-range rows, including -1 when no row is selected.
            if (row < 0 || row >= tableItems.size())
                return null;
            return map.getAttributeMapItem(tableItems.get(row));
        }

        public Class getColumnClass(int col)
        {
            return String.class;
        }

        public String getColumnName(int col)
        {
            if (col == 0)
            {
                // Input maps that are not forced use the first label; output or forced maps use
                // the second.
                return input && !forceWE
                    ? Resource.getString("AttributeMap.0w.label")
                    : Resource.getString("AttributeMap.0m.label");
            }
            return Resource.getString("AttributeMap.3.label");
        }

        /**
         * shows or hides the second column
         */
        public void setExpanded(boolean isExpanded)
        {
            this.expanded = isExpanded;
            // A structure change makes the JTable rebuild its columns for the new column count.
            fireTableStructureChanged();
        }
    }

    /**
     * Returns the useAllConnectors.
     * @return boolean
     */
    public boolean isUseAllConnectors()
    {
        return useAllConnectors;
    }

    /**
     * Sets the useAllConnectors.
     * @param useAllConnectors The useAllConnectors to set
     */
    public void setUseAllConnectors(boolean useAllConnectors)
    {
        this.useAllConnectors = useAllConnectors;
    }

}
