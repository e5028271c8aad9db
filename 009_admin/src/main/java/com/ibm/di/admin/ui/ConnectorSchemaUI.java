/*
 * Shows one direction (input or output) of a connector's schema as a table of schema items and
 * lets the user edit it. Toolbar commands add, delete or clear items and drive a ConnectorThread,
 * whose "next" and "discover" events fill items from a read entry or a discovered schema. Dragging
 * rows exports their item names, and dropping text onto a row writes simple attribute-map entries
 * for the same direction. Edit-menu Copy, Cut and Paste move schema item configs through the
 * system clipboard. The table model rereads the item names each time it is told the configuration
 * changed, and a custom selection model works with the mouse listener so that pressing on a
 * selected row keeps a multi-row selection for dragging.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.ConnectorThread;
import com.ibm.di.admin.Resource;
import com.ibm.di.admin.dnd.BaseConfigListTransfer;
import com.ibm.di.admin.dnd.ObjectListTransfer;
import com.ibm.di.config.interfaces.AttributeMapItem;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.di.config.interfaces.SchemaConfig;
import com.ibm.di.config.interfaces.SchemaItemConfig;
import com.ibm.di.entry.Entry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.TransferHandler;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/** Display the map between connector attributes and schema items. */
public class ConnectorSchemaUI extends BaseUI implements ActionListener {
    private static final String COPYRIGHT = "Licensed Materials - Property of Northwind Software \n" +
            "(c) Copyright Northwind Software 2003, 2006     All Rights Reserved. \n" +
            "US Government Users Restricted Rights - Use, duplication or \n" +
            "disclosure restricted by GSA ADP Schedule Contract with Northwind Software.\n";

    /**
     * Key prefix for the toolbar; actionPerformed compares incoming action commands against the
     * keys built from it below.
     */
    private static String TOOLBAR = "ConnectorSchema.toolbar";
    private static String TOOLBAR_ADD = TOOLBAR + ".Add";
    private static String TOOLBAR_DELETE = TOOLBAR + ".Delete";
    private static String TOOLBAR_CONNECT = TOOLBAR + ".Connect";
    private static String TOOLBAR_NEXT = TOOLBAR + ".Next";
    private static String TOOLBAR_CLOSE = TOOLBAR + ".Close";
    private static String TOOLBAR_DISCOVER = TOOLBAR + ".Discover";
    private static String TOOLBAR_CLEAR = TOOLBAR + ".Clear";

    /**
     * Shared by every handler; together with input it selects which schema (getSchema(input)) and
     * which attribute map (getAttributeMap(input)) all edits go to.
     */
    private ConnectorConfig config;
    private JTable table;
    private ConnectorSchemaModel model;
    private JToolBar toolBar;
    /**
     * Reports its results back through actionPerformed with the commands "next" and "discover",
     * and is also placed on the toolbar.
     */
    private ConnectorThread connector;
    private JTabbedPane tp;
    private boolean input;

    private DragSource dragSource = DragSource.getDefaultDragSource();
    /**
     * True from dragGestureRecognized until dragDropEnd; dragOver rejects drops while it is set,
     * so rows dragged from this table cannot be dropped back onto it.
     */
    private boolean isDragging = false;

    /**
     * Set on mouse press and cleared on release or at drag start; while set,
     * SelectionModel.setSelectionInterval does nothing, so the press that may start a drag doesn't
     * collapse the current selection.
     */
    private boolean ignoreSelectionChanges = false;

    /**
     * Ignores requests that would reduce the selection to a row that is already selected, and
     * anchor or lead moves onto a selected row, which keeps a multi-row selection intact when the
     * user presses inside it.
     */
    public class SelectionModel extends DefaultListSelectionModel {
        public void setSelectionInterval(int index0, int index1) {
            if (ignoreSelectionChanges) return;
            // Example: rows 2 to 4 are selected and a press asks for (3,3); row 3 is already
            // selected, so the call returns and rows 2 to 4 stay selected.
            if (index0 == index1 && table.isRowSelected(index0)) return;
            super.setSelectionInterval(index0, index1);
        }
        public void setAnchorSelectionIndex(int row) {
            if (table.isRowSelected(row)) return;
            super.setAnchorSelectionIndex(row);
        }
        public void setLeadSelectionIndex(int row) {
            if (table.isRowSelected(row)) return;
            super.setLeadSelectionIndex(row);
        }

    }

    /** True for input mappings or false for output. */
    public ConnectorSchemaUI(ConnectorConfig config, boolean whichMap, JLabel statusLabel)  {
        this.config = config;
        this.input = whichMap;
        connector = new ConnectorThread(this.config, statusLabel);
        connector.addActionListener(this);
        createUI();
    }

    public void createUI() {
        setLayout(new BorderLayout());

        // The renderer and the model are both bound to the schema for the chosen direction;
        // columns 0 and 1 use it, and column 3, the sample, gets the date renderer.
        AMCellRenderer dnr = new AMCellRenderer(config.getSchema(input));
        model = new ConnectorSchemaModel(config.getSchema(input));
        table = new JTable(model);
        table.getColumnModel().getColumn(0).setCellRenderer(dnr);
        table.getColumnModel().getColumn(1).setCellRenderer(dnr);
        table.getColumnModel().getColumn(3).setCellRenderer(new LocalizedDateRenderer());

        table.setSelectionModel(new SelectionModel());

        table.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) { ignoreSelectionChanges = true; }
            public void mouseReleased(MouseEvent e) { ignoreSelectionChanges = false; }
            // A plain click replaces the selection with the clicked row; Ctrl and Shift clicks are
            // left to the default handling. The click arrives after the release has cleared the
            // ignore flag, and clearSelection runs first so the row is no longer selected and
            // SelectionModel lets the new interval through.
            public void mouseClicked(MouseEvent e) {
                if (e.isControlDown() || e.isShiftDown()) {
                    return;
                }
                table.clearSelection();
                int row = table.rowAtPoint(e.getPoint());
                if (row != -1) table.setRowSelectionInterval(row, row);
            }
        });

        // This class's own drag and drop callbacks below serve as gesture listener, drag source
        // listener and drop target listener for the table.
        dragSource.createDefaultDragGestureRecognizer(table, DnDConstants.ACTION_COPY_OR_MOVE, this);
        new DropTarget(table, DnDConstants.ACTION_COPY_OR_MOVE, this);

        JScrollPane sp = new JScrollPane(table);

        new CopyPasteSupport(this, table);
        new CopyPasteSupport(this, sp);

        add("Center", sp);

        toolBar = Util.createToolBar(this, TOOLBAR);
        toolBar.add(connector);
        add("North", toolBar);
    }

    /**
     * Starts a drag carrying the names of the selected rows. The flag set by the press is reset
     * here so that it does not stay set if the matching release is not delivered to the table
     * during the drag.
     */
    public void dragGestureRecognized(DragGestureEvent e) {
        ObjectListTransfer t = new ObjectListTransfer(getSelectedAttributes());
        isDragging = true;
        ignoreSelectionChanges = false;
        e.startDrag(DragSource.DefaultCopyDrop, t, this);
    }
    public void dragDropEnd(DragSourceDropEvent event) {
        isDragging = false;
    }
    /**
     * Handles two kinds of command: results from the connector ("next", "discover") and toolbar or
     * Edit-menu commands. After the connector branch runs, the toolbar and menu checks below still
     * run; they don't match the connector's commands.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (e.getSource() == connector) {
            if (command.equals("next")) {
                // For "next", every attribute of the entry just read gets a schema item, created
                // if missing. Its Java class is taken from the value, and primitive arrays get a
                // bracketed label instead of the JVM name such as "[B". Example: a String value
                // gives "java.lang.String".
                Entry entry = connector.getEntry();
                if (entry != null) {
                    try {
                        String[] names = entry.getAttributeNames();
                        for (int i=0; i<names.length; i++) {
                            SchemaItemConfig scc = config.getSchema(input).getItem(names[i]);
                            if (scc == null) {
                                scc = config.getSchema(input).newItem(names[i]);
                            }
                            Object obj = entry.getObject(names[i]);
                            if (obj != null) {
                                if (obj instanceof byte[]) {
                                    scc.setJavaClass("[byte array]");
                                }
                                else if (obj instanceof char[]) {
                                    scc.setJavaClass("[char array]");
                                }
                                else if (obj instanceof int[]) {
                                    scc.setJavaClass("[int array]");
                                }
                                else if (obj instanceof float[]) {
                                    scc.setJavaClass("[float array]");
                                }
                                else if (obj instanceof double[]) {
                                    scc.setJavaClass("[double array]");
                                }
                                else if (obj instanceof boolean[]) {
                                    scc.setJavaClass("[boolean array]");
                                }
                                else {
                                    scc.setJavaClass(obj.getClass().getName());
                                }
                            }
                            // Runs even when the value is null, so an attribute without a value
                            // replaces any earlier sample with null.
                            scc.setSample(obj);
                        }
                        // Forces the table model to reread the item names; the model ignores the
                        // null change argument.
                        model.configurationChanged(null);
                    }
                    catch (Throwable ex) {
                        Util.messageError(ex);
                    }
                }
            }
            else if (command.equals("discover")) {
                try {
                    // Each discovered entry supplies a "name" and may supply a "syntax"; the
                    // syntax becomes the item's external syntax, and an existing item keeps its
                    // old syntax when none is given. A null schema ends the whole method.
                    Vector schema = connector.getSchema();
                    if (schema == null) return;
                    for (int i=0; i<schema.size(); i++) {
                        Entry schemaEntry = (Entry)schema.elementAt(i);
                        SchemaItemConfig scc = config.getSchema(input).getItem(schemaEntry.getString("name"));
                        String temp;
                        if (scc == null) {
                            scc = config.getSchema(input).newItem(schemaEntry.getString("name"));
                        }
                        if ((temp = schemaEntry.getString("syntax")) != null) {
                            scc.setExternalSyntax(temp);
                        }
                    }
                    model.configurationChanged(null);
                }
                catch (Throwable ex) {
                    Util.messageError(ex);
                }
            }
        }

        // Prompts for a name and trims it (for example "  cn " becomes "cn"). A cancelled or blank
        // answer does nothing, and a name already in the schema is refused with an error message.
        if (command.equals(TOOLBAR_ADD)) {
            String name = Util.inputText(Resource.getString("ConnectorSchemaUI.prompt.AddAttribute"));
            name = (name == null) ? null : name.trim();

            if (name == null || name.length() == 0) return;

            // Make sure the name is not already used.
            if (config.getSchema(input).getItem(name) != null) {
                Util.messageError(Resource.getMessage("miadmin.error.NameAlreadyUsed", name));
                return;
            }

            try {
                config.getSchema(input).newItem(name);
            }
            catch (Exception ex) {
                Util.messageError(ex);
            }
        } else if (command.equals(TOOLBAR_CLEAR)) {
            removeAllAttributes();
        }
        else if (command.equals(TOOLBAR_DELETE)) {
            removeSelectedAttributes();
        }
        else if (command.equals(TOOLBAR_CONNECT)) {
            connector.connect();
        }
        else if (command.equals(TOOLBAR_NEXT)) {
            connector.next();
        }
        else if (command.equals(TOOLBAR_DISCOVER)) {
            connector.discover();
        }
        else if (command.equals(TOOLBAR_CLOSE)) {
            connector.close();
        } else if (command.startsWith("miadmin.menu.Edit.")) {
            final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            if (command.endsWith("Copy") || command.endsWith("Cut")) {
                int[] selectedIndex = table.getSelectedRows();
                ArrayList stuff = new ArrayList();
                ArrayList dataIds = new ArrayList();
                for (int i=0; i < selectedIndex.length; i++) {
                    // Rows whose name no longer resolves to an item give null and are left out of
                    // both lists.
                    SchemaItemConfig bc = ((ConnectorSchemaModel) table.getModel()).getItemAt(selectedIndex[i]);
                    if (bc != null) {
                        stuff.add(bc);
                        dataIds.add(bc.getShortName());
                    }
                }
                BaseConfigListTransfer b = new BaseConfigListTransfer(stuff.toArray());
                clipboard.setContents(b, null);
                if (command.endsWith("Cut")) {
                    for (int i = 0; i < stuff.size(); i++) {
                        // Removal goes by the short names collected before anything was removed,
                        // so rows shifting as items disappear cannot change which items are cut.
                        config.getSchema(input).removeItem(dataIds.get(i));
                    }
                }
            } else if (command.endsWith(".Paste")) {
                // Only clipboard content in the base-config list flavor is pasted; anything else
                // is ignored silently.
                if (clipboard.isDataFlavorAvailable(BaseConfigListTransfer.baseConfigListFlavor)) {
                    try {
                        addSchemaList((List) clipboard.getData(BaseConfigListTransfer.baseConfigListFlavor));
                    }
                    catch (Exception ex) {
                        Util.messageError(ex);
                    }
                }
            }
        }
    }
    /**
     * A pasted SchemaItemConfig is stored as-is under its short name. Any other BaseConfiguration
     * contributes only its name, as a new empty item. Names already in the schema are skipped, so
     * a paste never overwrites. An element that is not a BaseConfiguration throws, shows an error
     * and stops the loop, so the elements after it are not added.
     */
    private void addSchemaList(List items) {
        try {
            for (int i = 0; i < items.size(); i++) {
                BaseConfiguration connectorConfig = (BaseConfiguration) items.get(i);
                SchemaItemConfig item = null;

                if (connectorConfig instanceof SchemaItemConfig) {
                    item = (SchemaItemConfig) connectorConfig;
                }

                // Trying to add it again.  Let's not.
                if (config.getSchema(input).getItem(connectorConfig.getShortName()) != null) continue;

                if (item != null) {
                    config.getSchema(input).setItem(item.getShortName(), item);
                } else {
                    config.getSchema(input).newItem(connectorConfig.getShortName());
                }
            }
        } catch (Exception ex) {
            Util.messageError(ex);
        }
    }
    /**
     * The name list is read once, before the loop, and each name is then removed from the schema
     * of the current direction.
     */
    public void removeAllAttributes() {
        // It is easy.  Just remove all the items.
        List items = config.getSchema(input).getItemNames();
        for (int i = 0; i < items.size(); i++) {
            config.getSchema(input).removeItem(items.get(i));
        }
    }
    /**
     * With nothing selected it returns without asking. Otherwise it removes the selected rows only
     * after the user confirms.
     */
    public void removeSelectedAttributes() {
        int[] selectedIndex = table.getSelectedRows();
        if (selectedIndex.length == 0) return;
        if (!Util.ask(Resource.getString("ConnectorSchemaUI.AskDelete.label"))) {
            return;
        }
        Object[] values = new Object[selectedIndex.length];

        /* copy out of the Model the names of all the items to
        * delete - as we delete them, the model changes, so
        * the names are collected before anything is removed.
        */
        for (int i=0; i<selectedIndex.length; i++) {
            // Column 0 holds the item name, which removeItem takes as its key.
            values[i] = model.getValueAt(selectedIndex[i], 0);
        }
        for (int i=0; i<selectedIndex.length; i++) {
            config.getSchema(input).removeItem(values[i]);
        }
    }

    /**
     * Returns null, not an empty array, when no row is selected; drop checks for null, and
     * dragGestureRecognized passes the result on unchanged.
     */
    public Object[] getSelectedAttributes() {
        int[] selectedIndex = table.getSelectedRows();
        if (selectedIndex.length == 0) return null;

        Object[] values = new Object[selectedIndex.length];

        // Collect the names of the selected items from the model.
        for (int i=0; i<selectedIndex.length; i++) {
            values[i] = model.getValueAt(selectedIndex[i], 0);
        }
        return values;
    }

    /**
    * We can accept attributes.
    */
    public void dragOver(DropTargetDragEvent event) {
        if (isDragging) {
            event.rejectDrag();
            return;
        }
        int row = table.rowAtPoint(event.getLocation());
        table.clearSelection();
        if (row == -1) event.rejectDrag();
        else {
            table.setRowSelectionInterval(row, row);
            event.acceptDrag(TransferHandler.COPY_OR_MOVE);
        }
    }

    /**
     * Takes as target the single selected row that dragOver chose. Only string data is accepted; a
     * missing or multi-row selection, or any other flavor, rejects the drop. Errors are printed
     * and shown to the user.
     */
    public void drop(DropTargetDropEvent event) {
        try {
            DataFlavor stringFlavor = DataFlavor.stringFlavor;
            Transferable tr = event.getTransferable();
            if (event.isDataFlavorSupported(stringFlavor)) {
                Object[] selected = getSelectedAttributes();
                if (selected == null || selected.length != 1) {
                    event.rejectDrop();
                    return;
                }
                String temp = (String)selected[0];

                // The drop is accepted and completed before the map is changed. An exception from
                // setSimple is then shown to the user, and the drop still counts as done.
                event.acceptDrop(TransferHandler.COPY_OR_MOVE);
                Object droppedObject = tr.getTransferData(stringFlavor);
                event.dropComplete(true);

                // What did we drop?
                // output: the selected attribute is mapped to the dropped text (lists joined by newlines).
                // input: each dropped name is mapped to the selected attribute.

                if (!input) {
                    // Create a string of the elements
                    String tempDrop = "";
                    // Output example: selected "mail" and a dropped list ["a","b"] give
                    // setSimple("mail", "a\nb\n"), with a trailing newline after each element.
                    if (droppedObject instanceof List) {
                        List list = (List) droppedObject;
                        for (int i=0; i < list.size(); i++) {
                            tempDrop = tempDrop + (String) list.get(i) + "\n";
                        }
                    } else {
                        tempDrop = droppedObject.toString();
                    }
                    setSimple(temp, tempDrop);
                }
                else {
                    // Input example: dropping "givenName" onto the row "cn" gives
                    // setSimple("givenName", "cn"); each element of a dropped list gets its own
                    // map item pointing at the same schema name.
                    if (droppedObject instanceof List) {
                        List list = (List) droppedObject;
                        for (int i = 0; i < list.size(); i++) {
                            setSimple( (String)list.get(i), temp);
                        }
                    } else {
                        setSimple(droppedObject.toString(), temp);
                    }
                }
            } else {
                event.rejectDrop();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.messageError(e);
        }
    }

    /**
     * Looks up the attribute-map item named connectorAttr for the current direction, creates it if
     * absent, and sets its simple mapping, replacing any mapping it had before.
     */
    public void setSimple(String connectorAttr, String schemaAttr) throws Exception {
        AttributeMapItem item = config.getAttributeMap(input).getAttributeMapItem(connectorAttr);
        if (item == null) {
            item = config.getAttributeMap(input).newAttributeMapItem(connectorAttr);
        }
        item.setSimple(schemaAttr);
    }

    /**
     * Renders names in column 0 that the schema does not report as a parameter in blue italics.
     * The foreground is reset to black on each call because one renderer component paints every
     * cell.
     */
    public class AMCellRenderer extends DefaultTableCellRenderer {
        private static final String COPYRIGHT = "Licensed Materials - Property of Northwind Software \n" +
                "(c) Copyright Northwind Software 2003, 2006     All Rights Reserved. \n" +
                "US Government Users Restricted Rights - Use, duplication or \n" +
                "disclosure restricted by GSA ADP Schedule Contract with Northwind Software.\n";
        private SchemaConfig schema;

        public AMCellRenderer(SchemaConfig c) {
            this.schema = c;
        }
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocused, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, isFocused, row, column);
            setForeground(Color.black);
            String s = "";
            if (value != null) s = value.toString();
            // An empty string is tested when the value is null.
            if (column == 0 && !schema.hasParameter(s)) {
                setFont(getFont().deriveFont(Font.ITALIC));
                setForeground(Color.blue);
            }
            setText(s);
            return this;
        }
    }

    /**
     * Table view of a SchemaConfig. Rows index a snapshot of the item names, column 0 shows the
     * name itself, and the other columns ask the named item for its Java class, external syntax
     * and sample.
     */
    public class ConnectorSchemaModel extends AbstractTableModel implements MetamergeConfigChangeListener {
        private static final String COPYRIGHT = "Licensed Materials - Property of Northwind Software \n" +
                "(c) Copyright Northwind Software 2003, 2006     All Rights Reserved. \n" +
                "US Government Users Restricted Rights - Use, duplication or \n" +
                "disclosure restricted by GSA ADP Schedule Contract with Northwind Software.\n";
            private String[] labels = new String[] { "Name", "InternalSyntax", "ExternalSyntax", "Sample" };

        private SchemaConfig map;
        /**
         * Name list taken in init; it changes only when init runs again.
         */
        private List tableItems;

        public ConnectorSchemaModel(SchemaConfig map) {
            this.map = map;
            // The column keys are replaced in place by their localized text; every model instance
            // has its own labels array.
            for (int i = 0; i < labels.length; i++) {
                labels[i] = Resource.getString("ConnectorSchemaModel." + labels[i]);
            }
            init();
        }

        /**
         * Returns null when the row's name no longer resolves to an item; the Copy and Cut code
         * relies on that.
         */
        public SchemaItemConfig getItemAt(int row) {
            return map.getItem(tableItems.get(row));
        }

        /**
         * Rereads the names, registers this model with the schema and repaints the table. It runs
         * from the constructor, from configurationChanged and from getValueAt when a name no
         * longer resolves.
         */
        public void init() {
            tableItems = map.getItemNames();
            map.addListener(this);
            fireTableDataChanged();
        }

        /****************************************************
        ****** Implementation of MetamergeConfigChangeListener
        ****************************************************/
        public void configurationChanged(MetamergeConfigChange change) {
            // Reinit
            init();
        }

        /************************************************
        ****** Implementation of the TableModel Interface
        ************************************************/
        public int getRowCount() {
            return tableItems.size();
        }

        public int getColumnCount() {
            return labels.length;
        }

        public Object getValueAt(int row, int column) {
            if (row >= tableItems.size()) return null; // This is some strange error since length of table should be the same as model

            SchemaItemConfig i = map.getItem(tableItems.get(row));
            // The name list is out of step with the schema, so it is reloaded and an empty cell is
            // shown for now; the data-changed event from init repaints with the new list.
            if (i == null) {
                // You have either removed a row or and attribute is
                // missing.  Please try again.
                init();
                return null;
            }

            if (column == 0) return tableItems.get(row);

            switch (column) {
                case 1: return i.getJavaClass();
                case 2: return i.getExternalSyntax();
                case 3: return i.getSample();
            }
            // Shouldn't make it here
            return null;
        }

        /**
         * Only columns 1 and 2 would be written, but isCellEditable always returns false, so
         * JTable editing never calls this.
         */
        public void setValueAt(Object o, int row, int column) {
            SchemaItemConfig i = map.getItem(tableItems.get(row));

            switch (column) {
                case 1: i.setJavaClass(o.toString()); break;
                case 2: i.setExternalSyntax(o.toString()); break;
            }
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        public Class getColumnClass(int columnIndex) {
            return String.class;
        }

        public String getColumnName(int column) {
            return labels[column];
        }
    }

    /**
     * Renders the sample column. Date values are shown with the full date and time format of the
     * default locale; all other values use the default text rendering.
     */
    private static class LocalizedDateRenderer extends DefaultTableCellRenderer {
        private static final String COPYRIGHT = "Licensed Materials - Property of Northwind Software \n" +
                "(c) Copyright Northwind Software 2003, 2006     All Rights Reserved. \n" +
                "US Government Users Restricted Rights - Use, duplication or \n" +
                "disclosure restricted by GSA ADP Schedule Contract with Northwind Software.\n";
        /**
         * A separate formatter is kept for each renderer instance.
         */
        private DateFormat dateFormatter = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);

        public void setValue(Object value) {
            if (value instanceof Date) {
                setText((value == null) ? "" : dateFormatter.format(value));
            }
            else super.setValue(value);
        }
    }
}
