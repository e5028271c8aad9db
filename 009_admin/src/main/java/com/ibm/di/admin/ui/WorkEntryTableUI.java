/*
 * A Swing table that lists the attributes available in an assembly line's work entry, with a
 * second column naming the components that supply each one. The inner model builds its rows from
 * the assembly line configuration: first the work-entry attribute map, then the entry-feed
 * components and, when requested, the data-flow components, in order. Names are merged
 * case-insensitively, and their sources are joined with ", ". The model listens for configuration
 * changes and rebuilds its rows. Selected names can be dragged out; the mouse listener and the
 * custom selection model share the ignoreSelectionChanges flag so that pressing a row keeps a
 * multi-row selection intact for the drag.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.admin.dnd.ObjectListTransfer;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.AttributeMapConfig;
import com.ibm.di.config.interfaces.AttributeMapItem;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.ContainerConfig;
import com.ibm.di.config.interfaces.LoopConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.di.config.interfaces.SchemaConfig;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.DefaultListSelectionModel;
import javax.swing.FocusManager;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;

/** table listing all of the attributes that exist at the point in which the search begins */
public class WorkEntryTableUI extends JTable 
                              implements DragGestureListener, DragSourceListener {

    private static final String COPYRIGHT = 
    "Licensed Materials - Property of IBM \n" +
    "(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \n" +
    "US Government Users Restricted Rights - Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private AssemblyLineConfig config;
    /**
     * Kept so the selection getters can read names from column 0.
     */
    private WorkEntryTableModel model;
    private DragSource dragSource = DragSource.getDefaultDragSource();

    /**
     * True between a mouse press and the release or the start of a drag. While it is set,
     * SelectionModel.setSelectionInterval does nothing, so pressing inside an existing selection
     * does not collapse it before a drag.
     */
    private boolean ignoreSelectionChanges = false;
    
    public WorkEntryTableUI(AssemblyLineConfig config) {
        super();
        this.config = config;

        // The model fills its rows and registers itself as a config listener in its constructor,
        // so the table has data before any listener below is installed.
        setModel(model = new WorkEntryTableModel(config));
        // Reports drag gestures on this table to dragGestureRecognized, allowing copy or move
        // actions.
        dragSource.createDefaultDragGestureRecognizer(
            this,
            DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE,
            this);
        setSelectionModel(new SelectionModel());
        addMouseListener(new ResetSelectionML());
        getColumnModel().setColumnSelectionAllowed( false );
        initMaps();

        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
            }
        });
    }

    private void initMaps() {
        // Entries in this map override the table's default Tab and Shift-Tab bindings, so those
        // keys move focus out of the table instead of between cells.
        InputMap inputMap = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap actionMap = getActionMap();

        KeyStroke tab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
        KeyStroke shift_tab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK);

        inputMap.put(tab, "focusNextComponent");
        actionMap.put("focusNextComponent", new ForwardFocus(this, true));

        inputMap.put(shift_tab, "focusPreviousComponent");
        actionMap.put("focusPreviousComponent", new ForwardFocus(this, false));
    }

    /**
     * Returns the name from column 0 of the lowest selected row, or null when no row is selected.
     */
    public Object getSelectedItem() {
        int row = getSelectedRow();
        if( row == -1 )
            return null;
        return model.getValueAt(row, 0);
    }

    /**
     * Returns null rather than an empty array when nothing is selected. For example, selected rows
     * {2, 5} give the names in rows 2 and 5, in that order.
     */
    public Object[] getSelectedAttributes() {

        int[] rows = getSelectedRows();
        if( rows == null || rows.length == 0 )
            return null;
        Object[] selected = new Object[rows.length];
        for( int i = 0; i < selected.length; i++ )
            selected[i] = model.getValueAt(rows[i], 0);
        return selected;
    }

    /**
     * Recomputes the names without changing the displayed rows. Element 0 of buildTables is the
     * name list. A non-null checkStopShortName leaves out the named component and every component
     * after it.
     */
    public List getAttributeNames(boolean checkEnabled, String checkStopShortName) {
        return (List)model.buildTables(checkEnabled, checkStopShortName)[0];
    }

    /**
     * Wraps the selected names in an ObjectListTransfer. The flag is cleared here because, once
     * the drag takes over the mouse, mouseReleased may not reach the table to clear it.
     */
    public void dragGestureRecognized(DragGestureEvent e) {
        Transferable obj = new ObjectListTransfer(getSelectedAttributes());
        ignoreSelectionChanges=false;
        e.startDrag(DragSource.DefaultCopyDrop, obj, this);
    }

    /** DragSource Events. */
    public void dragDropEnd(DragSourceDropEvent e) {
    }
    /**
     * No feedback is given while dragging, so the remaining drag-source callbacks do nothing.
     */
    public void dragEnter(DragSourceDragEvent e) {
    }
    public void dragExit(DragSourceEvent e) {
    }
    public void dragOver(DragSourceDragEvent e) {
    }
    public void dropActionChanged(DragSourceDragEvent e) {
    }

    /** resets the selection */
    public class ResetSelectionML extends MouseAdapter {
    
        /**
         * A plain click replaces the selection with the clicked row. Clicks with Ctrl or Shift are
         * left to the default handling so the user can extend the selection. For example, with
         * rows 1–4 selected, the press keeps all four rows and the click then leaves only row 3
         * selected.
         */
        public void mouseClicked(MouseEvent e) {
        
            if(e.isControlDown() || e.isShiftDown()) {
                return;
            }
            
            clearSelection();
            // rowAtPoint gives -1 for a click below the last row; the selection then stays empty.
            int row = rowAtPoint(e.getPoint());
            if(row != -1) {
                setRowSelectionInterval(row,row);
            }
        }
        public void mousePressed(MouseEvent e) {
            ignoreSelectionChanges=true;
        }
        public void mouseReleased(MouseEvent e) {
            ignoreSelectionChanges=false;
        }
    }

    /** custom selection model that ignores unwanted selection changes */
    public class SelectionModel extends DefaultListSelectionModel {
        /**
         * Ignored while the mouse is held down. A single-row request for a row that is already
         * selected is also ignored, so pressing on a selected row keeps a multi-row selection.
         */
        public void setSelectionInterval(int index1, int index2) {
            if( ignoreSelectionChanges ) return;
            if(index1==index2 && isRowSelected(index1)) {
                return;
            }
            super.setSelectionInterval(index1,index2);
        }
        /**
         * The anchor and lead are not moved onto a row that is already selected, so a press inside
         * the selection does not shift them.
         */
        public void setAnchorSelectionIndex(int index) {
            if(isRowSelected(index))
                return;
            super.setAnchorSelectionIndex(index);
        }
         public void setLeadSelectionIndex(int index) {
            if(isRowSelected(index))
                return;
            super.setLeadSelectionIndex(index);
        }
    }

    public class WorkEntryTableModel extends AbstractTableModel
                                     implements MetamergeConfigChangeListener {

        private static final String COPYRIGHT = 
        "Licensed Materials - Property of IBM \n" +
        "(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \n" +
        "US Government Users Restricted Rights - Use, duplication or \n" +
        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

        private AssemblyLineConfig config;
        /**
         * namelist and source are parallel: index i in both lists describes table row i.
         */
        private ArrayList namelist = new ArrayList();
        private ArrayList source = new ArrayList();

        /**
         * init runs before the listener is registered, so the model has rows before any change
         * event can arrive.
         */
        public WorkEntryTableModel(AssemblyLineConfig config) {
            super();
            this.config = config;
            init();
            config.addListener(this);
        }
        /**
         * Rebuilds only for changes to connectors, attribute maps, map items, schemas or
         * containers, a change whose user object is a connector, or the "automapattributes" key.
         * Any other change leaves the rows as they are.
         */
        public void configurationChanged(MetamergeConfigChange evt) {
            if( evt.getSource() instanceof ConnectorConfig || 
                evt.getSource() instanceof AttributeMapConfig || 
                evt.getSource() instanceof AttributeMapItem ||
                evt.getSource() instanceof SchemaConfig || 
                evt.getSource() instanceof ContainerConfig || 
                evt.getUserObject() instanceof ConnectorConfig || 
                "automapattributes".equals(evt.getKey()) )
                init();
        }
        /**
         * Swaps in freshly built lists and fires a structure change, which makes the table
         * recreate its columns. It then updates focusability for the new row count.
         */
        public void init() {

            // Passing true includes the data-flow components, and a null stop name includes every
            // component.
            Object[] tables = buildTables(true, null);
            namelist = (ArrayList)tables[0];
            source = (ArrayList)tables[1];
            fireTableStructureChanged();
            shouldBeFocusable();
        }
        /**
         * Returns {names, sources}. lowerlist holds the lowercase form of each name so duplicates
         * are found case-insensitively; the first spelling seen is the one shown. If an exception
         * is thrown, its stack trace is printed and whatever has been built so far is returned.
         */
        public Object[] buildTables(boolean checkEnabled, String checkStopShortName) {

            ArrayList namelist = new ArrayList();
            ArrayList lowerlist = new ArrayList();
            ArrayList source = new ArrayList();

            try {
                AttributeMapConfig amap = config.getAttributeMap(true);
                // Work-entry map attributes are tagged with the source "{IWE}".
                addToLists(namelist, lowerlist, source, amap.getAttributeNames(), amap, "{IWE}", null);

                List locatorfields =
                        config.getEntryFeedComponents().getConfigurations(null);
                // The data-flow components are asked for their configurations with the same list
                // that the loop below walks.
                if (checkEnabled == true)
                    config.getDataFlowComponents().getConfigurations(locatorfields);

                for (int i = 0; i < locatorfields.size(); i++) {
                    BaseConfiguration bc = (BaseConfiguration) locatorfields.get(i);
                    
                    // stop at the given component
                    if (checkStopShortName != null && checkStopShortName.equals(bc.getShortName())) {
                        break;
                    }
                    
                    if (bc instanceof LoopConfig) {
                        LoopConfig lc = (LoopConfig) bc;
                        // A type-1 loop is handled as its loop connector by the connector checks
                        // below. A type-2 loop contributes only its loop attribute name and then
                        // skips those checks.
                        if (lc.getLoopType() == 1) {
                            bc = lc.getLoopConnector();
                        } else if (lc.getLoopType() == 2) {
                            String attr = lc.getLoopAttributeName();

                            if (attr != null && attr.length() != 0) {

                                attr = attr.toLowerCase();
                                // For example, if "Mail" is already listed from {IWE} and loop L
                                // names "mail", the row keeps "Mail" and its source becomes
                                // "{IWE}, L". This path does not check whether L is already
                                // listed.
                                int found = lowerlist.indexOf(attr);
                                if (found == -1) {
                                    source.add(lc.getShortName());
                                    namelist.add(lc.getLoopAttributeName());
                                    lowerlist.add(attr);
                                } else {
                                    // loops should be able to join with other loops and 
                                    // other attributes. 
                                    // this basically tells that there have been a join.
                                    String alreadythere = (String) source.get(found);
                                    source.set(
                                            found,
                                            alreadythere
                                                    + ", "
                                                    + lc.getShortName());
                                }
                            }
                            continue;
                        }
                    }

                    // skip connectors in AddOnly, Update or Script mode
                    if( bc instanceof ConnectorConfig ) {
                    
                        // skip things that are disabled
                        if (!bc.getEnabled())
                            continue;
                            
                        // Connectors in AddOnly, Update or Script mode add no rows.
                        ConnectorConfig cc = (ConnectorConfig)bc;
                        if( cc.getMode().equals("AddOnly") ||
                            cc.getMode().equals("Update") ||
                            cc.getMode().equals("Script") )
                            continue;

                        // add all attributes if automap on
                        if( config.autoMapAllAttributes(cc.getName()) ) {
                            // With automapping on, every schema key is listed. A null map means no
                            // item is filtered out as disabled.
                            addToLists(namelist, lowerlist, source, 
                                cc.getSchema(true).getKeys(6), null, cc.getShortName(), cc);
                        } else {
                            // Otherwise only the names in the connector's own attribute map are
                            // listed.
                            amap = cc.getAttributeMap(true);
                            addToLists(namelist, lowerlist, source, amap.getAttributeNames(), amap, cc.getShortName(), cc);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new Object[] { namelist, source };
        }
        /**
         * Adds each name in names, or joins shortname onto an existing row with the same lowercase
         * name. Items that the map marks as disabled are skipped, but only when a map is given.
         */
        private void addToLists(ArrayList namelist, ArrayList lowerlist, ArrayList source, 
                                List names, AttributeMapConfig amap, 
                                String shortname, ConnectorConfig cc) {
            for( int i = 0; i < names.size(); i++ ) {

                String attr = names.get(i).toString();

                // skip if it's disabled
                if( amap != null ) {
                    AttributeMapItem item = amap.getAttributeMapItem(attr);
                    if( item != null && 
                        item.getEnabled() == false )
                        continue;
                }

                // check the * and scan that list
                if( attr.equals("*") && cc != null )
                    addToLists(namelist, lowerlist, source, 
                        cc.getSchema(true).getKeys(6), null, shortname, null);
                else {
                    attr = attr.toLowerCase();
                    int found = lowerlist.indexOf(attr);
                    if( found == -1 ) {
                        source.add(shortname);
                        namelist.add(names.get(i).toString());
                        lowerlist.add(attr);
                    } else {
                        // loops should be able to join with other loops and other attribtes.  
                        // all attributes should join with one another.
                        // this basically tells that there have been a join.
                        String alreadythere = (String)source.get(found);
                        // For example, after "cn" from {IWE}, "CN" from connector A gives the
                        // source "{IWE}, A"; another "cn" from A leaves it unchanged.
                        if( alreadythere.equals(shortname) ||
                            alreadythere.endsWith(", "+shortname) )
                            continue;
                        source.set(found, alreadythere + ", " + shortname);
                    }
                }
            }
        }
        /**
         * Sets focusability on the enclosing table, so Tab skips the table while it has no rows.
         */
        public void shouldBeFocusable() {
            if( getRowCount() == 0 ) setFocusable(false);
            else setFocusable(true);
        }
        // ------------------------------------------
        // TableModel methods
        // ------------------------------------------
        public int getRowCount() {
            return namelist.size();
        }

        public int getColumnCount() {
            // Column 0 holds the attribute name and column 1 holds the comma-joined list of
            // sources.
            return 2;
        }
        public String getColumnName(int column) {
            if( column == 0 )
                return Resource.getString("WorkEntryTable.Name");
            return Resource.getString("WorkEntryTable.Source");
        }
        /**
         * Column 1 returns the source, and any other column index returns the name.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {

            if (columnIndex == 1)
                return source.get(rowIndex);
            return namelist.get(rowIndex);
        }
    }

    /**
     * Bound to Tab and Shift-Tab: it moves focus from the table to the next component when
     * forwardback is true, and to the previous component when it is false.
     */
    class ForwardFocus extends AbstractAction {
        private static final String COPYRIGHT = 
            "Licensed Materials - Property of IBM \n" +
            "(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \n" +
            "US Government Users Restricted Rights - Use, duplication or \n" +
            "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";
        JTable table;
        boolean forwardback;

        public ForwardFocus(JTable table, boolean forwardback) {
            this.table = table;
            this.forwardback = forwardback;
        }

        public void actionPerformed(ActionEvent evt) {
            if (forwardback == true) {
                FocusManager currentManager = FocusManager.getCurrentManager();
                currentManager.focusNextComponent(table);
            }
            if (forwardback == false) {
                FocusManager currentManager = FocusManager.getCurrentManager();
                currentManager.focusPreviousComponent(table);
            }
        }
    }
}
