/*
 * Shows the items of a schema of initialization parameters as an editable three-column table of
 * name, syntax and comment, with a toolbar and an info text above it. The inner table model keeps
 * a snapshot of the schema's item names and listens for schema change events, reloading that
 * snapshot and refreshing the whole table on each one. Toolbar add/delete, Edit-menu
 * copy/cut/paste and cell edits therefore change the schema itself rather than the rows. A custom
 * selection model together with a mouse listener makes a plain click select exactly the clicked
 * row.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.admin.dnd.BaseConfigListTransfer;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.di.config.interfaces.SchemaConfig;
import com.ibm.di.config.interfaces.SchemaItemConfig;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class ALInitParamUI extends BaseUI implements ActionListener {

      private static final String COPYRIGHT =
            "Licensed Materials - Property of IBM \n"
          + "(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \n"
          + "US Government Users Restricted Rights - Use, duplication or \n"
          + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" ;

    /**
     * TOOLBAR_ADD and TOOLBAR_DELETE are matched exactly against the action command in
     * actionPerformed, so the toolbar actions must carry these keys as their commands.
     */
    private static String TOOLBAR            = "GenericSchema.toolbar";
    private static String TOOLBAR_ADD      = "ConnectorSchema.toolbar.Add";
    private static String TOOLBAR_DELETE   = "ConnectorSchema.toolbar.Delete";

    /**
     * Offered by the combo box editor of column 1; items created from the toolbar start with the
     * first entry, "String".
     */
    private static String[] SYNTAX_CHOICES = {"String","Boolean","Number","Password", "TextArea"};

    protected SchemaConfig            schema;
    protected JTable             table;
    protected ALInitParamModel model;
    protected JToolBar              toolBar;
    /**
     * True from mousePressed until mouseReleased, so setSelectionInterval calls made while the
     * button is down are dropped; mouseClicked comes after the release and applies the selection
     * itself.
     */
    private boolean ignoreSelectionChanges = false;

    /** Table selection model that ignores selection changes while a mouse button
      * is held down and re-selection of an already selected single row.
      */
    public class SelectionModel extends DefaultListSelectionModel {
        public void setSelectionInterval(int index0, int index1) {
            if (ignoreSelectionChanges)
                return;
            // Only single-row interval calls are filtered here; addSelectionInterval (ctrl-click)
            // goes straight to the default model.
            if (index0 == index1 && table.isRowSelected(index0))
                return;
            super.setSelectionInterval(index0, index1);
        }
    }

    public ALInitParamUI(SchemaConfig map) {
        schema = map;
        createUI();
    }

    public void createUI() {
        setLayout(new BorderLayout());
        model = new ALInitParamModel(schema);
        table = new JTable(model);
        TableColumn col = table.getColumnModel().getColumn(1);
        col.setCellEditor(new DefaultCellEditor(new JComboBox(SYNTAX_CHOICES)));

        //////////////////////////////////////////////////////////////////////
        // explicitly use own selection model
        table.setSelectionModel(new SelectionModel());
        table.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) { ignoreSelectionChanges = true; }
            public void mouseReleased(MouseEvent e) { ignoreSelectionChanges = false; }
            // Ctrl and shift clicks keep the default extend/toggle behaviour; any other click
            // clears first, so the re-selection guard in SelectionModel cannot skip the row, then
            // selects the row under the pointer. A click below the last row gives -1 and leaves
            // nothing selected.
            public void mouseClicked(MouseEvent e) {
                if (e.isControlDown() || e.isShiftDown())
                    return;
                table.clearSelection();
                int row = table.rowAtPoint(e.getPoint());
                if (row != -1) table.getSelectionModel().setSelectionInterval(row, row);
            }});
        JScrollPane scroller = new JScrollPane(table);

        new CopyPasteSupport( this, table);
        new CopyPasteSupport( this, scroller);

        add(scroller,BorderLayout.CENTER);
        toolBar  = Util.createToolBar(this,TOOLBAR);

        JTextArea infoOps = new JTextArea(Resource.getString("Operations.initialize.info"));
        infoOps.setEditable(false);
        infoOps.setLineWrap(true);
        infoOps.setWrapStyleWord(true);
        infoOps.setOpaque(false);
        infoOps.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        JPanel nPanel = new JPanel(new BorderLayout());
        nPanel.add(toolBar,BorderLayout.SOUTH);
        nPanel.add(infoOps,BorderLayout.CENTER);
        nPanel.setOpaque(false);
        add(nPanel, BorderLayout.NORTH);
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();

        // Add attribute to schema
        if (cmd.equals(TOOLBAR_ADD)) {
            String name = Util.inputText(Resource.getString("ConnectorSchemaUI.prompt.AddAttribute"));
            // Cancel or a blank entry adds nothing; the name is trimmed, so " host " and "host"
            // count as the same name in the duplicate check.
            if (name == null || name.trim().length() == 0)
                return;
            else
                name = name.trim();

            if (schema.getItem(name) != null)
                // Item name provided is already in use
                Util.messageError(Resource.getMessage("miadmin.error.NameAlreadyUsed",name));
            else {
                try {
                    // Any exception from creating the item is shown to the user instead of being
                    // thrown.
                    schema.newItem(name).setExternalSyntax("String");
                } catch (Exception ex) {
                    Util.messageError(ex);
                }
            }
        }
        // Delete the selected attribute
        else if (cmd.equals(TOOLBAR_DELETE)) {
            removeSelectedAttributes();
        }
        else if (cmd.startsWith("miadmin.menu.Edit.")) {
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            if (cmd.endsWith("Copy") || cmd.endsWith("Cut")) {
                int[] rows = table.getSelectedRows();
                java.util.List copyList = new ArrayList();
                java.util.List keyList = new ArrayList();
                // Selected rows are turned into schema items through the model; rows without an
                // item are skipped, so copyList and keyList stay aligned index for index.
                for (int i = 0; i < rows.length; i++) {
                    SchemaItemConfig cfg = ((ALInitParamModel)table.getModel()).getItemAt(rows[i]);
                    if (cfg != null) {
                        copyList.add(cfg);
                        keyList.add(cfg.getShortName());
                    }
                }
                Transferable contents = new BaseConfigListTransfer(copyList.toArray());
                clipboard.setContents(contents, null);
                // Remove clipped when doing cut
                if (cmd.endsWith("Cut"))
                    for (int i = 0; i < copyList.size(); i++)
                        schema.removeItem(keyList.get(i));
            } else if (cmd.endsWith(".Paste")) {
                // If the clipboard holds no config list, paste does nothing and shows no message.
                if (clipboard.isDataFlavorAvailable(BaseConfigListTransfer.baseConfigListFlavor))
                    try {
                        List pastes = (List) clipboard.getData(BaseConfigListTransfer.baseConfigListFlavor);
                        addSchemaList(pastes);
                    } catch (Exception ex) {
                        Util.messageError(ex);
                    }
            }
        }
    }

    /**
     * Adds each pasted config whose short name is not yet in the schema, so pasting items back
     * into the schema they came from adds nothing. Schema items are stored under their short name;
     * other configs only create a new, empty item with that name. An exception stops the loop, but
     * items already added remain.
     */
    private void addSchemaList(List l) {
        try {
            // Get a list of base configuration from the argument list.
            for (int i=0; i < l.size(); i++) {
                BaseConfiguration item = (BaseConfiguration)l.get(i);
                SchemaItemConfig sic = null;
                if (item instanceof SchemaItemConfig)
                    sic = (SchemaItemConfig) item;
                if (schema.getItem(item.getShortName())==null) {
                    if (sic != null)
                        schema.setItem(sic.getShortName(), sic);
                    else
                        schema.newItem(item.getShortName());
                }
            }
        }
        catch (Exception e)  {
            Util.messageError(e);
        }
    }

    /**
     * Removes every item with no confirmation, unlike removeSelectedAttributes.
     */
    public void removeAllAttributes() {
        List lst = schema.getItemNames();

        for (int i = 0; i < lst.size(); i++)
            schema.removeItem(lst.get(i));
    }

    /**
     * Without a selection it returns before asking. All names are read from column 0 before any
     * removal, because a removal can make the model reload its name list and move the remaining
     * rows to other indices.
     */
    public void removeSelectedAttributes() {
        int[] rows = table.getSelectedRows();

        if (rows.length == 0)
            return;

        if (!Util.ask(Resource.getString("ConnectorSchemaUI.AskDelete.label")))
            return;

        Object names[] = new Object[rows.length];

        for (int i = 0; i < rows.length; i++)
            names[i] = model.getValueAt(rows[i],0);

        for (int i = 0; i < rows.length; i++)
            schema.removeItem(names[i]);
    }

    /**
     * Returns null rather than an empty array when no row is selected.
     */
    public Object[] getSelectedAttributes() {
        int[] rows = table.getSelectedRows();

        if (rows.length == 0)
            return null;

        Object names[] = new Object[rows.length];

        for (int i = 0; i < rows.length; i++)
            names[i] = model.getValueAt(rows[i],0);

        return names;
    }

    //////////////////////////////////////////////////////////////////////
    //                      Inner class Table Model
    //////////////////////////////////////////////////////////////////////

    public class ALInitParamModel extends AbstractTableModel implements MetamergeConfigChangeListener {

        private static final String COPYRIGHT =
              "Licensed Materials - Property of IBM \n"
            + "(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \n"
            + "US Government Users Restricted Rights - Use, duplication or \n"
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" ;

        private SchemaConfig    map;
        private List                 tableItems;
        /**
         * Per-instance array: the constructor overwrites each entry with its localized label,
         * looked up under "ConnectorSchemaModel." plus the English label.
         */
        private String[]             labels = { "Name", "Syntax", "Information" };

        /**
         * Creates the model for the given schema and localizes the column labels.
         */
        public ALInitParamModel(SchemaConfig map) {
            this.map = map;
            for (int i = 0; i < labels.length; i++)
                labels[i] = Resource.getString("ConnectorSchemaModel." + labels[i]);
            init();
        }

        /**
         * Takes a fresh snapshot of the schema's item names and fires a full data change, so the
         * row count and every cell are read again.
         */
        public void init() {
            tableItems = map.getItemNames();
            map.addListener(this);
            this.fireTableDataChanged();
        }

        public void configurationChanged(MetamergeConfigChange mce) {
            init();
        }

        public int getRowCount() {
            return tableItems.size();
        }

        public int getColumnCount() {
            return labels.length;
        }

        /**
         * Maps a row to its name and then to the schema item; the result can be null if the name
         * has since left the schema.
         */
        public SchemaItemConfig getItemAt(int row) {
            return (SchemaItemConfig)map.getItem(tableItems.get(row));
        }

        /**
         * Rows past the snapshot return null, which guards against a stale row index. Column 0
         * comes from the name snapshot, the other columns from the schema item; column 2 and any
         * higher index return the user comment.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (rowIndex >= tableItems.size() )
                return null;

            if (columnIndex == 0)
                return tableItems.get(rowIndex);

            // Is it correct to get non-column:0 data by checking the map?
            SchemaItemConfig entry = (SchemaItemConfig)map.getItem(tableItems.get(rowIndex));

            // entry must not be null or an error exist somewhere
            if (entry == null) {
                // A name with no matching item means the snapshot is out of date, so it is
                // reloaded and the cell shows nothing.
                init(); // is this a good idea?
                return null;
            }

            if (columnIndex == 1)
                return entry.getExternalSyntax();

            return entry.getUserComment();
        }

        public void setValueAt(Object value, int row, int column) {
            if (tableItems == null) return;
            // Value should be null only when rest of data is null!
            SchemaItemConfig entry =
                map.getItem(this.tableItems.get(row));
            if (entry == null) return;

            switch(column) {
                // Rejects a name that belongs to another item, but lets an item keep its own name.
                // With rows "a" and "b", renaming "a" to "b" shows the error, while "a" to "a"
                // passes.
                case 0: if (map.getItem(value) != null && !(value + "").equals(tableItems.get(row))) {
                                Util.messageError(Resource.getMessage("miadmin.error.NameAlreadyUsed", value + ""));
                                break;
                            }
                            try {
                                // The item is removed under its old name, renamed, then stored
                                // under the new name; on an exception the error is shown and the
                                // item may stay removed.
                                map.removeItem(tableItems.get(row));
                                entry.setName(value + "");
                                map.setItem(value, entry);
                            } catch (Exception e)  {
                                Util.messageError(e);
                            }
                            break;

                case 1: // What values can go in the syntax?
                            // The value is stored as given; it is not checked against
                            // SYNTAX_CHOICES.
                            entry.setExternalSyntax(value.toString());
                            break;

                case 2: entry.setUserComment(value.toString());
                            break;
            }
        }
        /**
         * All columns are editable
         */
        public boolean isCellEditable(int row, int col) {
            // This includes the name column, whose edits go through the rename path in setValueAt.
            return true;
        }

        // All columns are shown as text.
        public Class getColumnClass(int c) {
            // String for every column means the default text renderer and editor, except where
            // column 1 has the combo box set in createUI.
            return String.class;
        }

        public String getColumnName(int column) {
            return labels[column];
        }
    } // End table model
}
