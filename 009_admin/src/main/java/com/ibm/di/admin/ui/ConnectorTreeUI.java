/*
 * Shows an assembly line's entry-feed and data-flow containers as a Swing tree and lets the user
 * select, rename in place, reorder by drag and drop, add dropped components and toggle items on or
 * off. ConnectorTreeModel adapts the configuration to the TreeModel interface and turns container
 * change notices into tree insert and remove events, then reselects the new item. Clicks and
 * selection changes become "ValueChanged" FolderActionEvents for registered listeners. A drop of a
 * reference list is handed to AddConnector on the event thread, and a drop of text is handled by
 * moveComponent. The isdragging flag and the cursel path link dragGestureRecognized, dragOver,
 * valueChanged and dragDropEnd. createUI must run, with config set, before any other method,
 * because it creates the tree and model.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.ContextMenu;
import com.ibm.di.admin.Resource;
import com.ibm.di.admin.UserPreferences;
import com.ibm.di.admin.dnd.BaseConfigurationTransfer;
import com.ibm.di.admin.event.FolderActionEvent;
import com.ibm.di.config.interfaces.ALMappingConfig;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.AttributeMapConfig;
import com.ibm.di.config.interfaces.AttributeMapItem;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.BranchCondition;
import com.ibm.di.config.interfaces.BranchingConfig;
import com.ibm.di.config.interfaces.ConfigUtils;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.ContainerConfig;
import com.ibm.di.config.interfaces.FunctionConfig;
import com.ibm.di.config.interfaces.GlobalRef;
import com.ibm.di.config.interfaces.HooksConfig;
import com.ibm.di.config.interfaces.LoopConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;
import com.ibm.di.config.interfaces.NamespaceConfig;
import com.ibm.di.config.interfaces.ScriptConfig;
import com.ibm.di.server.ServerConstants;
import com.ibm.icu.util.StringTokenizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.naming.NameNotFoundException;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree view of the components of an assembly line.
 * When the user selects an item, this object will pass the selection event
 * via the ActionListener interface to whoever registered for events.
 */
public class ConnectorTreeUI extends BaseUI
    implements ActionListener,
               TreeSelectionListener,
               DropTargetListener
{
    private static final String COPYRIGHT =
        "Licensed Materials - Property of IBM \n" +
            "(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \n" +
            "US Government Users Restricted Rights - Use, duplication or \n" +
            "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    /**
     * The assembly line whose two top-level containers fill the tree. Only the one-argument
     * constructor sets it, and createUI reads it through the model.
     */
    private AssemblyLineConfig config;
    /**
     * Tree component built in createUI. The model, the renderer and every selection helper work
     * through it.
     */
    private ConnectorTree list;
    private ConnectorTreeModel model;
    private DragSource dragSource = DragSource.getDefaultDragSource();
    /**
     * Selection path captured when a drag starts. dragOver uses it to refuse drops onto the
     * dragged item's own subtree or into the other top-level container, and dragDropEnd restores
     * the selection from it.
     */
    private TreePath cursel;
    /**
     * True from startDrag until dragDropEnd. While it is set, valueChanged fires nothing, so the
     * selection changes dragOver makes while hovering do not reach listeners, and a second drag
     * gesture is ignored.
     */
    private boolean isdragging = false;
    private static final String[] branchKeywords = new String[] {
        "equals", "contains", "startsWith", "endsWith", "hasValue",
        "exists",
        "less", "lessequal", "greater", "greaterequal"
    };

    /**************************************************

     * Simple constructor.
     */
    public ConnectorTreeUI()
    {
    }

    /**************************************************

     * Construct a new ConnectorTree bound to the given assembly line config.
     */
    public ConnectorTreeUI(AssemblyLineConfig config)
    {
        // Stored before createUI runs, because the model is built from this configuration.
        this.config = config;

        // The no-argument constructor skips this step, so that panel has no tree until config is
        // set and createUI is called.
        createUI();
    }

    /**************************************************

     * Create and initialize the UI components.
     */
    public void createUI()
    {
        // The scrolled tree takes the centre and the toolbar takes the south edge.
        setLayout(new BorderLayout());

        // The model registers itself as a change listener on both top-level containers as it is
        // built.
        model = new ConnectorTreeModel(config);
        list = new ConnectorTree(model);
        // The custom renderer sets an icon, colour, font and HTML tooltip for each configuration
        // type.
        list.setCellRenderer(new ConnectorCellRenderer());
        list.setExpandsSelectedPaths(true);
        // The root is a plain Vector that holds the two containers. Hiding it and showing root
        // handles makes those containers look like top-level folders.
        list.setRootVisible(false);
        list.setShowsRootHandles(true);
        // Swing's built-in drag support is switched off. Drags start instead from the gesture
        // recognizer registered below, which calls dragGestureRecognized.
        list.setDragEnabled(false);
        // In-place edits commit through the model's valueForPathChanged. With
        // setInvokesStopCellEditing(false), an edit that is interrupted is cancelled rather than
        // saved.
        list.setEditable(true);
        list.setInvokesStopCellEditing(false);
        list.setExpandsSelectedPaths(true);
        // Row 1 is expanded before row 0 because, with the root hidden, row 1 is the second
        // container only while the first container is collapsed. Expanding row 0 first would push
        // the second container further down.
        list.expandRow(1);
        list.expandRow(0);

        // A click off any row is ignored. Control and shift clicks are left to JTree's own
        // multi-selection. One click selects and opens the item, and a double click starts a
        // rename.
        MouseAdapter mouseListener = new MouseAdapter()
            {
                public void mouseClicked(MouseEvent ev)
                {
                    int row = list.getRowForLocation(ev.getX(), ev.getY());
                    // The path is non-null whenever the row is not -1, which is the only case
                    // passed on below.
                    TreePath path = list.getPathForLocation(ev.getX(), ev.getY());

                    if (row == -1)
                        return;
                    else if (ev.isControlDown() || ev.isShiftDown())
                        return;
                    else if (ev.getClickCount() == 1)
                        singleClick(row, path);
                    else if (ev.getClickCount() > 1)
                        doubleClick(row, path);
                }
            };
        list.addMouseListener(mouseListener);
        list.addTreeSelectionListener(this);

        // The recognizer reports copy or move gestures on the tree to this object.
        dragSource.createDefaultDragGestureRecognizer(list,
                                                      DnDConstants.ACTION_COPY_OR_MOVE,
                                                      this);

        add("Center", new JScrollPane(list));
        // The toolbar's actions are registered in the tree's action map, the same map
        // enableToolbarItem searches by name.
        add("South", Util.createToolBar(this, "ConnectorList.toolbar",
                                        null, list.getActionMap()));
        // The context menu attaches itself to the tree. No reference to it is kept here.
        new ConnectorTreeContextMenu(this, list, "ConnectorTreeUI.TreeMenu");

        // Registers this panel as the drop listener for the tree, so drops reach dragOver and
        // drop.
        new DropTarget(list,
                       DnDConstants.ACTION_COPY_OR_MOVE,
                       this);

        // Registration is needed for the renderer's tooltips to appear. The 4000 ms dismiss delay
        // is set on the shared ToolTipManager, so it applies to every component in the
        // application.
        ToolTipManager.sharedInstance().registerComponent(list);
        ToolTipManager.sharedInstance().setDismissDelay(4000);
    }

    /**
     * Mouse was pressed once on list.
     *
     * @param      row            The row that was selected
     * @param      path           The path that was selected
     */
    public void singleClick(int row, TreePath path)
    {
        // Clearing first makes sure a selection event fires even if the path was already selected,
        // so valueChanged always notifies listeners.
        list.clearSelection();
        list.setSelectionPath(path);

        // openSelection then either toggles a folder or sends the item to listeners.
        openSelection(row, path);
    }

    /**************************************************

     * Expand or collapse a folder, or notify listeners of the selected item.
     *
     * @param      row            The row that was selected
     * @param      path           The path that was selected
     */
    public void openSelection(int row, TreePath path)
    {
        Object obj = path.getLastPathComponent();

        // Only the hidden root Vector and the two top-level containers count as folders. Nested
        // containers such as branches fall through and are sent to listeners like any other item.
        if (obj == config.getEntryFeedComponents() || obj == config.getDataFlowComponents() || obj instanceof Vector)
        {
            // Folder clicked, expand or collapse it
            if (list.isExpanded(path))
                list.collapsePath(path);
            else
                list.expandPath(path);

            // Don't notify interested listeners
            return;
        }
        // The clicked configuration object travels as the event's payload.
        fireActionPerformed(new FolderActionEvent(this,
                                                  ActionEvent.ACTION_PERFORMED,
                                                  "ValueChanged",
                                                  obj));
    }

    /**
     * Mouse was pressed twice on list.
     *
     * @param      row            The row that was selected
     * @param      path           The path that was selected
     */
    public void doubleClick(int row, TreePath path)
    {
        // A double click arrives after the single click that already selected the row, so renaming
        // works on the current selection.
        renameSelectedItem();
    }

    /**************************************************

     * Rename selected item - start editing the name in place.
     */
    public void renameSelectedItem()
    {
        TreePath path = list.getSelectionPath();
        if (path == null)
            return;

        Object obj = path.getLastPathComponent();

        // Top-level folders cannot be renamed. ConnectorTree repeats this check for edits that
        // JTree starts by itself.
        if (obj == config.getEntryFeedComponents() || obj == config.getDataFlowComponents() || obj instanceof Vector)
            return;

        list.startEditingAtPath(path);
    }

    /**************************************************

     * The given config has been selected for adding to the assemblyline.
     */
    public void addConnector(Object key)
    {
        try
        {
            // A key unknown to the configuration is ignored without a message.
            Object obj = config.getMetamergeConfig().lookup(key);
            if (obj == null)
                return;

            // The looked-up object is cast to ConnectorConfig. What gets added is the result of
            // Util.createInheritedConnector, not the looked-up object. A failed cast or add is
            // reported by the catch below.
            config.addComponent(Util.createInheritedConnector((ConnectorConfig)obj));
        } catch (Exception e)
        {
            Util.messageError(e);
        }
    }

    /**************************************************

     * Return number of rows in the tree.
     */
    public int count()
    {
        // JTree counts only visible rows, so children of collapsed folders are not included.
        return list.getRowCount();
    }

    /**************************************************

     * Start a drag and drop operation.
     */
    public void dragGestureRecognized(DragGestureEvent event)
    {
        // we are already doing a drag - get out
        if (isdragging)
            return;

        MouseEvent ev = (MouseEvent) event.getTriggerEvent();

        // Popup-trigger presses are left to the context menu.
        if (ev.isPopupTrigger())
            return;

        // make sure they clicked on an item
        Object obj = list.getPathForLocation(ev.getX(), ev.getY());
        // A press on empty space starts no drag, even when something is still selected.
        if ( obj == null )
            return;

        // nothing selected, nothing to drag
        cursel = list.getSelectionPath();
        if (cursel == null)
            return;

        // The flag is set before startDrag, so selection changes made by dragOver are not
        // forwarded to listeners.
        isdragging = true;
        // Only the lead selection is wrapped in the transferable, even when several rows are
        // selected.
        BaseConfigurationTransfer trans =
            new BaseConfigurationTransfer((BaseConfiguration) getSelectedItem());
        // Passing this panel as the drag source listener is what makes dragDropEnd run.
        event.startDrag(DragSource.DefaultCopyDrop, trans, this);
    }

    /**************************************************

     * User has finished the drag and drop operation.
     */
    public void dragDropEnd(DragSourceDropEvent event)
    {
        // Puts back the selection that dragOver replaced while the drag hovered over other rows.
        if (cursel != null)
            list.setSelectionPath(cursel);
        isdragging = false;
    }

    /**************************************************

     * Drop a connector onto the tree.
     */
    public void drop(DropTargetDropEvent event)
    {
        // Any failure is only printed. In that case dropComplete is not called.
        try
        {
            // Something was dropped onto us.
            Transferable tr = event.getTransferable();

            // Only string-flavored drops are accepted. The data is either a List of references
            // from elsewhere or the text of names dragged within this tree.
            if (event.isDataFlavorSupported(DataFlavor.stringFlavor))
            {
                // The drop must be accepted before getTransferData is called, as the drag-and-drop
                // API requires.
                event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                Object ob = tr.getTransferData(DataFlavor.stringFlavor);

                if (ob instanceof List)
                {
                    // was dragged from another place
                    List refs = (List)ob;
                    event.dropComplete(true);
                    // The add is deferred with invokeLater, so the drop finishes before
                    // AddConnector asks for confirmations or namespaces.
                    SwingUtilities.invokeLater(new AddConnector(refs, config, this, event.getLocation()));
                }
                else
                {
                    // names of components moved within this tree
                    moveComponent(ob.toString(), event.getLocation());
                    event.dropComplete(true);
                }
            }
            else
            {
                // Other flavors are rejected, and the drop is reported as failed.
                event.rejectDrop();
                event.dropComplete(false);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**************************************************

     * Something is dragged over - sets cursor style.
     */
    public void dragOver(DropTargetDragEvent event)
    {
        Point pt       = event.getLocation();
        TreePath path  = list.getPathForLocation(pt.x, pt.y);
        // Iterator-mode connectors may cross between top-level containers, so the root-container
        // check below is skipped for them.
        boolean switch2 = false;
        if ( cursel != null )
        {
            Object obj = cursel.getLastPathComponent();
            if ( obj instanceof ConnectorConfig
                 && ((ConnectorConfig) obj).getMode().equals("Iterator") )
                switch2 = true;
        }
        // Empty space accepts the drop, and moveOneComponent may later turn it into an append.
        // Clearing the selection tells moveOneComponent that no row is the target.
        if ( path == null )
        {
            event.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
            list.clearSelection();
        }
        else if ( cursel != null && cursel.isDescendant(path) )
        {
            // isDescendant is also true when the path equals cursel, so dropping an item onto
            // itself or into its own subtree is refused.
            event.rejectDrag();
            list.clearSelection();
        }
        else if ( cursel != null
                  && cursel.getPathComponent(1) != path.getPathComponent(1) &&
                  !switch2 )
        { // if the root containers are different, then reject
            // Index 0 of every path is the hidden root Vector, so index 1 is the top-level
            // container. Dragging from [root, entry-feed, c1] over [root, data-flow, c2] compares
            // the two containers and rejects the move unless switch2 is set.
            event.rejectDrag();
            list.clearSelection();
        }
        else
        {
            // Expands the hovered node so its children can be reached as drop targets.
            if (!list.isExpanded(path))
                list.expandPath(path);

            // The hovered path becomes the selection, which moveOneComponent reads as the drop
            // target.
            list.setSelectionPath(path);
            event.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
        }
    }

    /**************************************************

     * Does object1 have different "parentage" than object2?
     */
    public boolean differentRoots(BaseConfiguration child1, BaseConfiguration child2)
    {
        // Containers are compared by identity. Two items that both have no container ancestor both
        // give null and so count as the same.
        return rootContainer(child1) != rootContainer(child2);
    }

    /**************************************************

     * Return entry- or df- container that is the root parent of this item.
     *
     * @param      child          The child for which to find the parent
     *
     * @return     The BaseConfiguration corresponding to the container
     */
    public ContainerConfig rootContainer(BaseConfiguration child)
    {
        // Climbs while the parent is a container and stops at the first ancestor whose parent is
        // not one. For a connector inside a branch inside the data-flow container, this normally
        // ends at the data-flow container.
        while ((child != null)
               && (child.getParent() instanceof ContainerConfig))
            child = (BaseConfiguration) child.getParent();

        // When the climb ends on something that is not a container, there is no root container, so
        // null is returned.
        if (child instanceof ContainerConfig)
            return (ContainerConfig) child;
        return null;
    }

    /**************************************************

     * Obtain the currently selected container, or the parent if something else
     * was selected.
     */
    public ContainerConfig selectedContainer()
    {
        Object obj = getSelectedItem();

        if (obj instanceof ContainerConfig)
            return (ContainerConfig) obj;
        // For a non-container item, the parent is cast to ContainerConfig.
        if (obj instanceof BaseConfiguration)
            return (ContainerConfig) ((BaseConfiguration) obj).getParent();
        // Null when nothing is selected or the selection is not a configuration.
        return null;
    }

    /**
     * Move the specified component to the position where it was dropped.
     *
     * @param      name           The name of the component to move
     * @param      pos            The target position for the component
     */
    public void moveComponent(String name, Point pos)
    {
        // The text is split on CR and LF, so each line names one component. Runs of line breaks
        // produce no empty names. Refusals are reported because doErrors is true.
        StringTokenizer st = new StringTokenizer(name,"\r\n");
        while ( st.hasMoreTokens() )
            moveOneComponent(st.nextToken(), pos, true);
    }

    /**
     * Move the specified component to the position where it was dropped.
     *
     * @param      name           The name of the component to move
     * @param      pos            The target position for the component
     */
    public void moveOneComponent(String name, Point pos, boolean doErrors)
    {
        // Names the assembly line does not know are skipped.
        BaseConfiguration bc = config.getComponent(name);
        if (bc == null)
            return;

        BaseConfiguration dest  = null;
        // The selection is normally the row dragOver last highlighted. Over empty space it was
        // cleared, so dest stays null and the drop point decides the target.
        Object obj = getSelectedItem();
        if (obj instanceof BaseConfiguration)
            dest = (BaseConfiguration) obj;

        ContainerConfig parentc   = null;
        int        destidx  = 0;

        // With no selected target, the row nearest the drop point is used.
        if (dest == null && list.getClosestPathForLocation(pos.x, pos.y) != null)
        {
            TreePath path = list.getClosestPathForLocation(pos.x, pos.y);
            int       row  = list.getRowForPath(path);
            Rectangle rect = list.getRowBounds(row);

            // The row is first moved down if a next row exists, then moved up if the point lies in
            // the upper half of the original row and a previous row exists. With rows 0 to 5 and
            // row 3 nearest, the lower half gives row 4 and the upper half gives row 3. At the
            // last row, 5, the lower half stays at 5 and the upper half gives 4.
            if (list.getPathForRow(row + 1) != null)
                row++;
            if (pos.y < rect.y + rect.height / 2 && list.getPathForRow(row - 1) != null)
                row--;

            path = list.getPathForRow(row);
            obj  = path.getLastPathComponent();

            if (obj instanceof BaseConfiguration)
            {
                BaseConfiguration target = (BaseConfiguration) obj;

                // The target's own container is used when there is one. A top-level container
                // without a container parent is used as the target itself. Otherwise the moved
                // item's parent is used.
                if (target.getParent() instanceof ContainerConfig)
                    parentc = (ContainerConfig) target.getParent();
                else if (obj instanceof ContainerConfig)
                    parentc = (ContainerConfig) obj;
                else
                    parentc = (ContainerConfig) bc.getParent();

                // Inserting at the target's index places the moved item where the target was.
                destidx = parentc.indexOf(target);
                // drop into the container, at the position of the target
                dest    = parentc;
            }
        }

        // With no target at all, the for header alone climbs from the item's parent to its topmost
        // container ancestor. The loop body is empty.
        if ((parentc == null) && (dest == null))
            for (parentc = (ContainerConfig) bc.getParent();
                 (parentc != null) && (parentc.getParent() instanceof ContainerConfig);
                 parentc = (ContainerConfig) parentc.getParent());

        // The source defaults to that container but is replaced by the item's real parent whenever
        // that parent is a container.
        ContainerConfig sourcec = parentc;

        if (bc.getParent() instanceof ContainerConfig)
            sourcec = (ContainerConfig) bc.getParent();

        ContainerConfig destc = parentc;

        // A container target receives the item at destidx, which is 0 when the container itself
        // was selected. An item target means its parent container, at that item's index.
        if (dest instanceof ContainerConfig)
            destc = (ContainerConfig) dest;
        else if (dest != null)
        {
            destc   = (ContainerConfig) dest.getParent();
            destidx = destc.indexOf(dest);
        }
        else if (list.getRowCount() > 1)
        {
            // If below last item, append it instead of moving it
            Rectangle rectb = list.getRowBounds(list.getRowCount() - 1);

            // For example, if the last row starts at y=80 with height 20, a drop at y=105 sets
            // destidx to -1, while a drop at y=95 leaves it at 0.
            if (rectb.y + rectb.height < pos.y)
                destidx = -1;
        }
        if (sourcec == null || destc == null)
            return;

        // Within one container the item is reordered. Across containers it is removed and then
        // inserted.
        if (sourcec == destc)
            sourcec.moveConfig(bc, destidx);
        else
        {
            boolean sw2 = ((bc instanceof ConnectorConfig)
                           && ((ConnectorConfig) bc).getMode().equals("Iterator"));
            // Moves into or out of the entry-feed container are refused unless the item is an
            // Iterator-mode connector. The message is shown only when doErrors is set, so
            // AddConnector's silent follow-up move shows nothing.
            if ((sourcec == config.getEntryFeedComponents()
                 || destc == config.getEntryFeedComponents())
                && sw2 == false)
            {
                if ( doErrors )
		    Util.messageInfo(Resource.getString("ConnectorTreeUI.cannot.move"));
                return;
            }
            sourcec.removeConfig(bc);
            destc.insertConfig(bc, destidx);
        }
    }

    /**************************************************

     * Forward the ActionListener event we generate.
     */
    public void actionPerformed(ActionEvent event)
    {
        // Toolbar and context-menu actions reach this panel and are passed on unchanged to its
        // listeners.
        fireActionPerformed(event);
    }

    /**************************************************

     * Update display fields with new values.
     */
    public void valueChanged(TreeSelectionEvent event)
    {
        // we are already doing a drag - get out
        if (isdragging)
            return;

        // The payload may be null when the selection was cleared. The model also calls this
        // method, with a null event, after insertions and removals.
        fireActionPerformed(new FolderActionEvent(this,
                                                  ActionEvent.ACTION_PERFORMED,
                                                  "ValueChanged",
                                                  getSelectedItem()));
    }

    /**************************************************

     * Return the current selection.
     */
    public Object getSelectedItem()
    {
        // Reads the lead selection path, so with several rows selected only one item is returned.
        if (list.getSelectionPath() != null)
            return list.getSelectionPath().getLastPathComponent();
        return null;
    }

    /**
     * Return the selected items.
     */
    public Vector getSelectedItems()
    {
        // Collects every selected item in selection order. The result is empty, not null, when
        // nothing is selected.
        Vector v = new Vector();
        TreePath[] paths = list.getSelectionPaths();
        if ( paths != null )
            for ( int i = 0; i < paths.length; i++ )
                v.add(paths[i].getLastPathComponent());
        return v;
    }

    /**************************************************

     * Return the selection index.
     */
    public int getSelectedIndex()
    {
        int[] rows = list.getSelectionRows();

        // -1 stands for no selection. Otherwise the first entry JTree reports is returned.
        if ((rows == null) || (rows.length == 0))
            return -1;
        else
            return rows[0];
    }

    /**
     * Return the selected indices.
     */
    public int[] getSelectedIndices()
    {
        // May be null or empty when nothing is selected.
        return list.getSelectionRows();
    }

    /**
     * Set the selected index.
     */
    public void setSelectedIndex(int index)
    {
        list.setSelectionRow(index);
    }

    /**************************************************

     * Clear the tree selection.
     */
    public void clearSelection()
    {
        list.clearSelection();
    }

    /**************************************************

     * Enable/disable the indicated toolbar items.
     *
     * @param      list           The toolbar names of list to enable or disable
     * @param      on             Are list on or off?
     */
    public void enableToolbarItems(String list[], boolean on)
    {
        // Inside this method the parameter list hides the tree field, so the loop walks the array
        // of names.
        for (int loop = 0; loop < list.length; loop++)
            enableToolbarItem(list[loop], on);
    }

    /**************************************************

     * Enable/disable the indicated toolbar item.
     *
     * @param      name           The name of the toolbar item to enable or disable
     * @param      on             Is it on or off?
     */
    public void enableToolbarItem(String name, boolean on)
    {
        // This is the action map the toolbar was built from, so enabling or disabling an Action
        // here changes its toolbar control. Unknown names are ignored.
        ActionMap amap = list.getActionMap();

        if (amap == null)
            return;

        Action action = amap.get(name);
        if (action != null)
            action.setEnabled(on);
    }

    /**
     * Loop through all of the components in the given container and set
     * unique names, then recurse on all of the children.
     */

    private void createUniqueChildNames(BranchingConfig branch_config)
        throws Exception
    {
        // Each child gets its short name, or the short name followed by _1, _2 and so on,
        // whichever is first unused in the assembly line. Nested branching children are renamed
        // recursively. If "Lookup" and "Lookup_1" exist, the child becomes "Lookup_2".
        for (int i = 0; i < branch_config.size(); i++)
        {
            BaseConfiguration conf = branch_config.getConfig(i);

            String base   = "";
            String prefix = base + conf.getShortName();
            int    num    = 1;

            while (config.containsComponent(prefix))
                prefix = base + conf.getShortName() + "_" + (num++);

            conf.setName(prefix);
            if (conf instanceof BranchingConfig)
                createUniqueChildNames((BranchingConfig) conf);
        }
    }

    /**
     * Subclass JTree to handle editing problems
     */
    public class ConnectorTree extends JTree
    {
        public ConnectorTree( TreeModel model )
        {
            super(model);
        }

        /**
         * Catches edits that JTree starts on its own, not only those from renameSelectedItem, so
         * the two top-level containers can never be renamed.
         */
        public void startEditingAtPath( TreePath path )
        {
            Object obj = path.getLastPathComponent();
            if (obj == config.getEntryFeedComponents()
                || obj == config.getDataFlowComponents() )
                // Root node, ignore it
                cancelEditing();
            else
                super.startEditingAtPath( path );
        }
    }

    /**
     * Special selection model
     */
    public class TreeSelMod extends DefaultTreeSelectionModel
    {
        /**
         * The selection is replaced only when at least one new path is not yet selected. If every
         * path is already selected, or the array is empty, the current selection is kept, so an
         * existing multi-selection survives a click on one of its rows.
         */
        public void setSelectionPaths( TreePath[] newpaths )
        {
            // Only change the selection if some path is not yet selected
            for ( int i = 0; i < newpaths.length; i++ )
                if ( !isPathSelected(newpaths[i]) )
                {
                    super.setSelectionPaths(newpaths);
                    return;
                }
        }
    }

    /**
     * Renderer to see different icons for different types of connectors and
     * folders.
     */
    class ConnectorCellRenderer extends DefaultTreeCellRenderer
    {
        public ConnectorCellRenderer()
        {
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                      boolean sel,
                                                      boolean expanded, boolean leaf,
                                                      int row, boolean hasFocus)
        {
            // The superclass sets the default text, icon and selection colours. Everything after
            // this overrides them for configuration types.
            super.getTreeCellRendererComponent(tree, value, sel,
                                               expanded, leaf, row,
                                               hasFocus);

            // The same renderer component is reused for every row, so the font and tooltip are
            // reset here. Otherwise italics or a tooltip from the previous row would carry over.
            setFont(getFont().deriveFont(Font.PLAIN));
            setToolTipText("");

            // Use filename as the tree name in tree view only,
            if (value instanceof ConnectorConfig)
            {
                ConnectorConfig config = (ConnectorConfig) value;

                setText(config.getShortName());
		// A connection whose Java class starts with "@" is drawn blue and italic.
		if ( config.getConnectionConfig() != null )
		{
		    String jc = config.getConnectionConfig().getJavaClass();
		    if ( jc != null && jc.startsWith("@") )
		    {
			setForeground(Color.blue);
			setFont(getFont().deriveFont(Font.ITALIC));
		    }
		}

                // Modes for which ServerConstants.getType returns 5 share the "CallReply" icons.
                // The state-specific key is tried first, then the mode key: mode "Iterator" in
                // state "Disabled" tries "Iterator.Disabled.icon", then "Iterator.icon".
                String mode = config.getMode();
                if ( ServerConstants.getType(mode) == 5 )
                    mode = "CallReply";
                ImageIcon icon =
                    Resource.getIcon(mode + "." + config.getState() + ".icon");
                if (icon == null)
                    icon = Resource.getIcon(mode + ".icon");
                setIcon(icon);
                setToolTipText(getToolTip(config));
            }
            else if (value instanceof LoopConfig)
            {
                // LoopConfig is tested before BranchingConfig because getToolTipLoop passes a
                // LoopConfig to getConditions, which takes a BranchingConfig. A loop would
                // otherwise be drawn as a branch.
                LoopConfig config = (LoopConfig) value;
                setText(config.getShortName());

                ImageIcon icon = null;
                if ( config.getEnabled() == false )
                    icon = Resource.getIcon("Loop.Disabled.icon");
                if ( icon == null )
                    icon = Resource.getIcon("Loop.icon");

                // When no loop icon is found, the superclass's default icon stays.
                if ( icon != null )
                    setIcon(icon);
                setToolTipText(getToolTipLoop(config));
            }
            else if (value instanceof BranchingConfig)
            {
                BranchingConfig config = (BranchingConfig) value;

                setText(config.getShortName());
		setForeground(Color.black);
                ImageIcon icon = null;
		// The icon key includes the branch type and, when the branch is disabled, ".Disabled". A
		// disabled type 2 branch tries "Branch2.Disabled.icon" and then "Branch.icon".
		if ( config.getEnabled() == false )
		    icon = Resource.getIcon("Branch" + config.getBranchType() + ".Disabled.icon");
		else
		    icon = Resource.getIcon("Branch" + config.getBranchType() + ".icon");
                if ( icon == null )
                    icon = Resource.getIcon("Branch.icon");

                if ( icon != null )
                    setIcon(icon);

		boolean doMark = false;
                // Types 1 and 2 are drawn red unless the previous sibling is a branching config of
                // type 0 or 1. A type 2 branch after a type 0 branch stays black. After a
                // connector, t stays -1, so it turns red.
                if ((config.getBranchType() == 1)
		    || (config.getBranchType() == 2))
                {
                    ContainerConfig cc = (ContainerConfig) config.getParent();
                    BaseConfiguration sib = cc.getConfig(cc.indexOf(config) - 1);

		    int t = -1;
		    if ( sib instanceof BranchingConfig )
			t = ((BranchingConfig)sib).getBranchType();

                    if ( t != 0 && t != 1 )
			doMark = true;
                }
                // Type 4 is drawn red unless its parent is a branching config of type 3.
                if ( config.getBranchType() == 4 )
                {
                    ContainerConfig cc = (ContainerConfig) config.getParent();
                    if ((cc instanceof BranchingConfig) == false
                        || ((BranchingConfig) cc).getBranchType() != 3)
                        doMark = true;
                }
		if ( doMark )
		    setForeground(Color.red);

                // Types 3 and 4 show only the first condition's right-hand side. All other types
                // list their conditions and script.
                if (config.getBranchType() == 3
                    || config.getBranchType() == 4)
                    setToolTipText(getToolTipSwitch(config));
                else
                    setToolTipText(getToolTipBranch(config));
            }
            else if ( value instanceof ContainerConfig )
            {
                // Any other container is labelled from a resource key built from its short name:
                // short name X gives "ConnectorTreeUI.X.label".
                setText(Resource.getString("ConnectorTreeUI."
                                        + ((ContainerConfig) value).getShortName() +
                                        ".label"));
            }
            // Returns this renderer, configured for the row.
            return this;
        }

        private String getToolTip(ConnectorConfig cc)
        {
	    // Mapping connectors show their attribute-map summary instead of the inheritance table.
	    if ( cc instanceof ALMappingConfig )
		return getToolTipMap(cc.getAttributeMap());
	    StringBuffer sb = new StringBuffer();
	    sb.append("<html><h2>");
	    sb.append(cc.getShortName());
	    sb.append("</h2><table>");

	    // Each part gets a row only when oneLine finds an explicit inheritance reference. The
	    // connection part is checked for null because it may be absent.
	    oneLine(sb, "Base", cc.getInheritsFromRef());
	    if ( cc.getConnectionConfig() != null )
		oneLine(sb, "Connection", cc.getConnectionConfig().getInheritsFromRef());
	    oneLine(sb, "Parser", cc.getParserConfig().getInheritsFromRef());
	    oneLine(sb, "Hooks", cc.getHooks().getInheritsFromRef());
	    oneLine(sb, "InputAttributeMap", cc.getAttributeMap(true).getInheritsFromRef());
	    oneLine(sb, "OutputAttributeMap", cc.getAttributeMap(false).getInheritsFromRef());
	    oneLine(sb, "LinkCriteria", cc.getLinkCriteria().getInheritsFromRef());
	    oneLine(sb, "Delta", cc.getDeltaConfig().getInheritsFromRef());
	    oneLine(sb, "InputSchema", cc.getSchema(true).getInheritsFromRef());
	    oneLine(sb, "OutputSchema", cc.getSchema(false).getInheritsFromRef());

	    sb.append("</table>");
	    // The enabled hooks are listed after the table closes.
	    getHooks(sb, cc);
	    sb.append("</html>");
	    return sb.toString();
        }

        private String getToolTipLoop(LoopConfig lc)
        {
	    StringBuffer sb = new StringBuffer();
	    sb.append("<html><h2>");
	    sb.append(lc.getShortName());
	    sb.append("</h2>");
	    int type = lc.getLoopType();
	    // Loop types outside 0 to 2 get only the name heading.
	    if ( type < 0 || type > 2 )
	    {
		sb.append("</html>");
		return sb.toString();
	    }
	    // The header row text is chosen by loop type from these resource keys.
	    String[] options = new String[] {
		"LoopConfig.select.conditions.label",
		"LoopConfig.select.connectorfc.label",
		"LoopConfig.select.entry.label"
	    };
	    sb.append("<table><tr><td colspan=\"3\">");
	    sb.append(Resource.getString(options[type]));
	    switch ( type )
	    {
	    case 1:
		ConnectorConfig cc;
		try
		{
		    // If the loop connector cannot be obtained, the table is closed and the exception text
		    // replaces the connector details.
		    cc = lc.getLoopConnector();
		}
		catch ( Exception x )
		{
		    sb.append("</table>");
		    sb.append(x.toString());
		    break;
		}
		oneLine(sb, "Mode", cc.getMode());
		oneLine(sb, "Base", cc.getInheritsFromRef());
		oneLine(sb, "Connection", cc.getConnectionConfig().getInheritsFromRef());
		oneLine(sb, "Parser", cc.getParserConfig().getInheritsFromRef());
		oneLine(sb, "Hooks", cc.getHooks().getInheritsFromRef());
		oneLine(sb, "InputAttributeMap", cc.getAttributeMap(true).getInheritsFromRef());
		oneLine(sb, "InputSchema", cc.getSchema(true).getInheritsFromRef());
		oneLine(sb, "LinkCriteria", cc.getLinkCriteria().getInheritsFromRef());
		initOption(sb, lc.getInitConnectorOption());
		sb.append("</table>");
		getHooks(sb, cc);

		break;
	    case 2:
		// Shows one "work -> loop" row, written with an escaped arrow, when both attribute names
		// are set.
		if ( lc.getWorkAttributeName() != null
		     && lc.getLoopAttributeName() != null )
		{
		    sb.append("<tr><td>");
		    sb.append(lc.getWorkAttributeName());
		    sb.append("<td>-&gt;<td>");
		    sb.append(lc.getLoopAttributeName());
		}
		sb.append("</table>");
		break;
	    case 0:
		// Loops of type 0 reuse the branch condition listing.
		getConditions(sb, lc);
		sb.append("</table>");
		break;
	    }
	    sb.append("</html>");
	    return sb.toString();
        }

        private String getToolTipBranch(BranchingConfig bc)
        {
	    StringBuffer sb = new StringBuffer();
	    sb.append("<html><h2>");
	    sb.append(bc.getShortName());
	    sb.append("</h2><table>");

	    getConditions(sb, bc);

	    sb.append("</table></html>");
	    return sb.toString();
        }
            
        /** 
         * Appends the condition html code to stringbuffer for the branch
         * configuration passed in
         **/
        private void getConditions(StringBuffer sb, BranchingConfig bc) 
        {
	    // Type 2 branches show no conditions and no script.
	    if ( bc.getBranchType() == 2 )
		return;

	    ContainerConfig cc = bc.getConditions();

	    // Each condition becomes one row: left-hand side, an optional localized "not", the
	    // translated operator and the right-hand side.
	    for (int i = 0, s = cc.size(); i < s; i++)
	    {
		BranchCondition bcond = (BranchCondition) cc.getConfig(i);
		sb.append("<tr><td>");
		sb.append(bcond.getLeftHand());
		sb.append("<td>");
		if ( bcond.getNegate() )
		    sb.append(Resource.getString("EventHandlerActionUI.not"));
		sb.append("<td>");
		sb.append(getTranslatedOperator(bcond.getOperator()));
		sb.append("<td>");
		sb.append(bcond.getRightHand());
	    }

	    String script = bc.getScript();
	    if ( script == null )
		return;

	    // Only the script's first line is shown, plus a "..." row when text follows the first
	    // newline. "a==1\nb==2" shows "a==1" and "...". A script that starts with a newline, or
	    // ends right after its first one, is shown whole.
	    int pos = script.indexOf('\n');
	    boolean more = false;
	    if ( pos > 0 && pos + 1 < script.length() )
	    {
		script = script.substring(0, pos);
		more = true;
	    }
	    sb.append("<tr><td colspan=\"3\">");
	    sb.append(script);
	    if ( more )
		sb.append("<tr><td colspan=\"3\">...");
        }

        /** 
         * Converts the operator into a more user friendly description.
         * @param operator The String to translate
         * @return a more user friendly string version of the operator
         **/
        private String getTranslatedOperator(String operator) {
	    // A null operator shows as empty. Any other operator is looked up under
	    // "BranchingConfig.Conditions." plus the operator.
	    if ( operator == null )
		return "";
	    return Resource.getString("BranchingConfig.Conditions." + operator);
        }

        private void initOption(StringBuffer sb, int opt)
        {
	    sb.append("<tr><td>");
	    sb.append(Resource.getString("LoopConfig.connector.initialize"));
	    sb.append("<td>");
	    // opt must be 0, 1 or 2 to select one of these option labels.
	    String[] options = new String[] {
		"none", "init", "select"
	    };
	    sb.append(Resource.getString("LoopConfig.connector.options." + options[opt] + ".label"));
        }

        private void oneLine(StringBuffer sb, String what, String value)
        {
	    // Missing values and the literal "[parent]" and "[no inheritance]" markers are skipped, so
	    // only explicit references produce rows.
	    if ( value == null )
		return;
	    if ( value.equals("[parent]") )
		return;
	    if ( value.equals("[no inheritance]") )
		return;

	    sb.append("<tr><td>");
	    // The row label is localized from "ConnectorTreeUI.Localized." plus the part name.
	    sb.append(Resource.getString("ConnectorTreeUI.Localized." + what));
	    sb.append("<td>");
	    sb.append(value);
        }

        private void getHooks(StringBuffer sb, ConnectorConfig cc)
        {
	    HooksConfig config = cc.getHooks();

	    if ( config == null )
		return;
	    List list = config.getKeys(2);
	    // An empty key list adds no section. The heading is still added when keys exist but every
	    // hook is disabled.
	    if ( list.size() == 0 )
		return;

	    sb.append("<h3>");
	    sb.append(Resource.getString("ConnectorTreeUI.Localized.Hooks"));
	    sb.append("</h3>");

	    for ( int i = 0; i < list.size(); i++ )
	    {
		// Disabled hooks are skipped. Each enabled hook is shown by its localized "Hook." name.
		if ( !config.getHook(list.get(i)).getEnabled() )
		    continue;
		sb.append("<p>");
		sb.append(Resource.getString("Hook." + list.get(i)));
	    }
        }

        private String getToolTipSwitch(BranchingConfig bc)
        {
	    StringBuffer sb = new StringBuffer();
	    sb.append("<html><h2>");
	    sb.append(bc.getShortName());
	    sb.append("</h2><table>");
	
	    // Reads condition 0, so a switch needs at least one condition.
	    BranchCondition bcond = (BranchCondition) bc.getConditions().getConfig(0);
	    sb.append("<tr><td>");
	    sb.append(bcond.getRightHand());
	    sb.append("</table></html>");
	    return sb.toString();
        }

        private String getToolTipMap(AttributeMapConfig cc)
        {
	    StringBuffer sb = new StringBuffer();
	    sb.append("<html><h2>");
	    sb.append(cc.getShortName());
	    sb.append("</h2><table>");

	    List atts = cc.getAttributeNames();
	    // At most three attributes are listed, and only simple mappings show their source. With
	    // five attributes, three rows appear, followed by "...".
	    for ( int i = 0 ; i < 3 && i < atts.size(); i++ )
	    {
		String att = (String) atts.get(i);
		sb.append("<tr><td>");
		sb.append(att);
		AttributeMapItem ami = cc.getAttributeMapItem(att);
		if ( ami.isSimple() )
		{
		    sb.append("<td>&lt;-<td>");
		    sb.append(ami.getSimple());
		}
	    }
	    if ( atts.size() > 3 )
		sb.append("<tr><td>...");
	    sb.append("</table></html>");
	    return sb.toString();
        }
    }

    public class ConnectorTreeContextMenu extends ContextMenu
    {
        private static final String COPYRIGHT =
            "Licensed Materials - Property of IBM \n" +
                "(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \n" +
                "US Government Users Restricted Rights - Use, duplication or \n" +
                "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

        public ConnectorTreeContextMenu(ActionListener parent,
                                        JComponent comp,
                                        String resbase)
        {
            super(parent, comp, resbase);
        }

        /**************************************************

         * Show or unshow the context menu based on the MouseEvent.
         */
        public void evaluatePopup(MouseEvent ev)
        {
            // Events that are not popup triggers are ignored.
            if (ev.isPopupTrigger() == false)
                return;

            JTree tree = (JTree) ev.getSource();
            int row = tree.getRowForLocation(ev.getX(), ev.getY());
            // A right-click on an unselected row selects that row. A right-click inside an
            // existing selection keeps it.
            if ((row >= 0) && (tree.isRowSelected(row) == false))
                tree.setSelectionRow(row);
            Object obj = null;
            TreePath[] paths = tree.getSelectionPaths();
            // obj is set only when exactly one path is selected. A multi-selection gets the same
            // "null" menu as no selection.
            if ( paths != null && paths.length == 1 )
                obj = paths[0].getLastPathComponent();

            // A fresh menu is built for every popup, so the entries always match the current
            // selection.
            menu = new JPopupMenu();

            if (obj instanceof ContainerConfig)
            {
                // The menu resource key depends on the node: entry-feed, data-flow, type 3
                // branching container, other containers, plain items or nothing.
                if (obj == config.getEntryFeedComponents())
                    addMenus("container.ef", true, false , false);
                else if (obj == config.getDataFlowComponents())
                    addMenus("container.df", true, false , false);
                else if (obj instanceof BranchingConfig
			 && ((BranchingConfig) obj).getBranchType() == 3)
                    addMenus("container.switch", false, false, false);
                else
                    addMenus("container.sub", false, false, false);
            }
            else if (obj != null)
                addMenus("", false, false, false);
            else
                addMenus("null", false, false, false);

	    // Single configuration items get an enabled checkbox added.
	    addEnabledCB(menu, obj);

            menu.show(ev.getComponent(), ev.getX(), ev.getY());
        }
    }

    /**
     * Toggles the enabled state of an item from its context menu checkbox.
     */
    public class CheckBoxListener implements ItemListener 
    {
	BaseConfiguration bc;
	JPopupMenu menu;

	public CheckBoxListener(JPopupMenu menu, BaseConfiguration bc) 
	{
	    this.menu = menu;
	    this.bc   = bc;
	}

	/**
	 * Set the state of the item checkbox when a state change event occurs
	 * @param e ItemEvent that has occurred
	 */
	public void itemStateChanged(ItemEvent e) 
	{
	    // Both fields are cleared after the first change, so each listener toggles its item only
	    // once.
	    if ( bc == null || menu == null )
		return;

	    // The new state is the inverse of the current one, read from the configuration rather than
	    // from the checkbox.
	    boolean nb = !bc.getEnabled();   // if enabled, then we're disabling

	    // Connectors are switched through their state string. Other items use setEnabled.
	    if ( bc instanceof ConnectorConfig )
		((ConnectorConfig)bc).setState(nb ? "Enabled" : "Disabled");
	    else
		bc.setEnabled(nb);

	    menu = null;
	    bc   = null;

	    // Clearing and restoring the selection makes valueChanged fire again, so listeners and the
	    // renderer pick up the new state.
	    TreePath path = list.getSelectionPath();
	    list.clearSelection();
	    list.setSelectionPath(path);
	}
    }

    public void addEnabledCB(JPopupMenu menu, Object obj)
    {
        // Only configurations get a checkbox.
        if (obj instanceof BaseConfiguration == false)
            return;

        // Don't process checkbox item for folder items
        if (obj == config.getEntryFeedComponents()
            || obj == config.getDataFlowComponents())
            return;

	BaseConfiguration bc = (BaseConfiguration) obj;
	JCheckBoxMenuItem checkbox = new JCheckBoxMenuItem(Resource.getString("ConnectorUI.ScriptConnector.enabled"));
	// The checkbox starts with the item's current enabled flag and uses the menu font from the
	// user preferences.
	checkbox.setSelected(bc.getEnabled());
	checkbox.addItemListener(new CheckBoxListener(menu, bc));
	checkbox.setFont(UserPreferences.getDefaultInstance().
			 getFont("com.ibm.di.admin.theme.font.menu"));
	menu.add(checkbox);
    }

    public class ConnectorTreeModel implements TreeModel,
                                               MetamergeConfigChangeListener
    {
        private static final String COPYRIGHT =
            "Licensed Materials - Property of IBM \n" +
                "(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \n" +
                "US Government Users Restricted Rights - Use, duplication or \n" +
                "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

        private AssemblyLineConfig config;
        private Vector listeners = new Vector();
        /**
         * The root holds exactly the two top-level containers and never changes after the
         * constructor. Because the root is itself a Vector, the tree methods below handle Vector
         * parents specially.
         */
        private Vector root;

        public ConnectorTreeModel(AssemblyLineConfig config)
        {
            this.config = config;

            root = new Vector();
            root.add(config.getEntryFeedComponents());
            root.add(config.getDataFlowComponents());
            // Container changes come back through configurationChanged and become tree events.
            config.getEntryFeedComponents().addListener(this);
            config.getDataFlowComponents().addListener(this);
        }
		
        public int getSize()
        {
            // Always 2, since only the constructor adds to root.
            return root.size();
        }
		
        public void configurationChanged(MetamergeConfigChange change)
        {
            // get container
            if (((change.getSource() instanceof ContainerConfig)) == false)
                return;

            Object obj = change.getUserObject();
            if (!(obj instanceof Object[]))
                return;

            Vector path = new Vector();
            TreePath tpath = null;
            BaseConfiguration c = null;
            int i = -1;
            Object[] order = (Object[]) obj;

            i = ((Integer) order[0]).intValue();
            c = (BaseConfiguration) order[1];

            // add nodes to path...
            BaseConfiguration node = c;
            // Collects the item's ancestors, topmost first. The topmost one is then dropped and
            // the root Vector put in its place, so the path matches the tree, which starts at
            // root.
            while (node != null)
            {
                path.insertElementAt(node, 0);
                node = node.getParent();
            }
            path.removeElementAt(0); // ...but remove the container.

            /*
             * Path is from the root to the item. If this item is not
             * currently visible in the JTree, then there is nothing to
             * do here.
             */
            path.insertElementAt(root, 0);
            // Operation 1 is treated as a removal. A removed item whose row is not visible needs
            // no event.
            if ((change.getOperation() == 1)
                && (list.getRowForPath(new TreePath(path.toArray()))
                    == -1))
                return;

            // create path to the container and setup the event
            path.remove(path.lastElement());

            c = (BaseConfiguration) order[1];

            // After the item is taken off the end, the path leads to its parent container. The
            // event names the child index i and the item.
            TreeModelEvent event =
                new TreeModelEvent(this, path.toArray(),
                                   new int[] {i},
                                   new Object[] {c});

            // Operation 1 is reported as a removal and every other operation as an insertion.
            // Reusing i is harmless because the index is already stored in the event.
            for (i = 0; i < listeners.size(); i++)
                if ( change.getOperation() == 1 )
                    ((TreeModelListener)listeners.get(i)).treeNodesRemoved(event);
                else
                    ((TreeModelListener)listeners.get(i)).treeNodesInserted(event);

            // add the node to the selection
            if ( change.getOperation() != 1 )
            {
                // Selects the inserted item. AddConnector relies on this change and later restores
                // its own selection.
                path.add(c);
                list.setSelectionPath(new TreePath(path.toArray()));
            }
            // Sends listeners the current selection. Nothing is sent while a drag is in progress.
            valueChanged(null);
        }

        private void fireItemChanged(TreePath path)
        {
            // With no child indices, the event marks the node at the path itself as changed, so
            // JTree redraws the renamed item.
            TreeModelEvent event =
                new TreeModelEvent(this, path);

            for (int i = 0; i < listeners.size(); i++)
                ((TreeModelListener)listeners.get(i)).treeNodesChanged(event);
        }

        public void addTreeModelListener(TreeModelListener l)
        {
            // Adding the same listener twice has no effect.
            if (listeners.contains(l) == false)
                listeners.add(l);
        }

        public Object getChild(Object obj, int index)
        {
            Object ret = null;
            // The root Vector and containers have children. Any other node returns null.
            if (obj instanceof Vector)
                ret = ((Vector) obj).get(index);
            else if (obj instanceof ContainerConfig)
                ret = ((ContainerConfig) obj).getConfig(index);
            return ret;
        }

        public int getChildCount(Object obj)
        {
            int ret = 0;
            if (obj instanceof Vector)
                ret = ((Vector) obj).size();
            else if (obj instanceof ContainerConfig)
                ret = ((ContainerConfig) obj).size();
            return ret;
        }

        public int getIndexOfChild(Object parent, Object child)
        {
            // -1 when the parent has no children.
            if (parent instanceof Vector)
                return ((Vector) parent).indexOf(child);
            else if (parent instanceof ContainerConfig)
                return ((ContainerConfig) parent).indexOf((BaseConfiguration) child);
            else
                return -1;
        }

        public Object getRoot()
        {
            return root;
        }

        public boolean isLeaf(Object obj)
        {
            // Containers and the root are never leaves, even when empty, so empty containers still
            // show as folders.
            return !((obj instanceof ContainerConfig) || (obj == root));
        }

        public void removeTreeModelListener(TreeModelListener l)
        {
            listeners.remove(l);
        }

        public void valueForPathChanged(TreePath path, Object newValue)
        {
            // JTree calls this when an in-place edit is committed. Any failure while renaming is
            // shown to the user.
            try
            {
                String name = newValue.toString();
                name=name.trim();
                // Blank names and unchanged names are ignored, also one blank after its folder part (x/),
                // as a component takes the last part. A name already used anywhere in the
                // assembly line is refused with a message.
                if (name.substring(name.lastIndexOf('/') + 1).trim().equals(""))
                    return;
                String oldname = ((BaseConfiguration) path.getLastPathComponent()).getShortName();
                if ( oldname.equals(name) )
                    return;
                if (config.getComponent(name) != null)
                {
                    Util.messageInfo(Resource.getMessage("miadmin.error.NameAlreadyUsed",
                                                         new Object[] { name }));
                    return;
                }
                ((BaseConfiguration) path.getLastPathComponent()).setName(name);

                // The command string carries the old name, so listeners can tell which component
                // was renamed.
                fireActionPerformed(new ActionEvent(this,
                                                    ActionEvent.ACTION_PERFORMED, "renamed:" + oldname));

                // Redraws the node so its new name is shown.
                fireItemChanged(path);
            } catch (Exception e)
            {
                Util.messageError(e);
            }
        }
    }

    public class AddConnector implements Runnable
    {
        private static final String COPYRIGHT =
            "Licensed Materials - Property of IBM \n" +
                "(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \n" +
                "US Government Users Restricted Rights - Use, duplication or \n" +
                "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

        private List addList;
        private ConnectorTreeUI ui;
        private AssemblyLineConfig config;
        private Point point;

        /**************************************************

         * Add one or more connectors to the assembly line.
         *
         * @param      addList        The list of GlobalRef's of components to add
         * @param      config         The assembly line to add the components to
         * @param      ui             The UI to add the connector to
         * @param      point          The point at which the connector was dropped
         */
        public AddConnector(List addList,
                            AssemblyLineConfig config,
                            ConnectorTreeUI ui,
                            Point point)
        {
            // The references, the target assembly line, the panel and the drop point are stored
            // for run, which executes later on the event thread.
            this.addList = addList;
            this.ui = ui;
            this.config = config;
            this.point = point;
        }

        public boolean verifyNamespace(
                                       String np, 
                                       BaseConfiguration item,
                                       MetamergeConfig config,
                                       GlobalRef ref)
            throws Exception
        {
            // A prompt appears only when the item comes from another configuration and no local
            // namespace was found. A cancelled prompt returns false and the caller skips the item.
            // Otherwise a standard object of kind 8, named by the user's input, gets the
            // reference's URL and, as its driver, the class name of the item's configuration.
            if ( item.getMetamergeConfig() != config && np == null )
            {
                String newnp = Util.inputText(Resource.getMessage("connectorlist.enter.namespace", ref.toString()));
                if ( newnp == null )
                    return false;
                NamespaceConfig nc;
                nc = (NamespaceConfig) ConfigUtils.
                    createStandardObject(config,
                                         8,
                                         newnp);
                nc.setURL(ref.getURL());
                nc.setDriver(item.getMetamergeConfig().getClass().getName());
            }
            return true;
        }

        /**************************************************

         * Add the connector.
         */
        public void run()
        {
            // Each reference is handled on its own. A failure is reported and the loop moves on to
            // the next one.
            for (int i = 0; i < addList.size(); i++)
            {
                try
                {
                    GlobalRef ref = (GlobalRef) addList.get(i);
                    Object obj = ref.getObject();
                    // The selection at this point is the drop target dragOver chose. It is
                    // restored after adding, because insertion selects the new item.
                    TreePath sel = list.getSelectionPath();

                    // Only connectors, scripts and branching configurations can be added. Anything
                    // else gets a message and is skipped.
                    if ((obj instanceof ConnectorConfig) == false
                        && (obj instanceof ScriptConfig) == false
                        && (obj instanceof BranchingConfig) == false )
                    {
                        Util.messageError(Resource.getString("miadmin.prompt.ConnectorsOnly"));
                        continue;
                    }

                    BaseConfiguration conf = (BaseConfiguration) obj;
                    ConnectorConfig g = 
                        (obj instanceof ConnectorConfig)
                        ? (ConnectorConfig) obj : null;
                    ScriptConfig p =
                        (obj instanceof ScriptConfig)
                        ? (ScriptConfig) obj : null;
                    BranchingConfig b =
                        (obj instanceof BranchingConfig)
                        ? (BranchingConfig) obj : null;
                    String prefix;

                    MetamergeConfig root = config.getMetamergeConfig();

                    // Get namespace for this item
                    String np = (String)
                        MetamergeConfigFactory.getLocalNamespaceFor(root, conf);

                    // Items with no configuration of their own need no namespace. Otherwise the
                    // namespace counts only if "Includes/" plus its name resolves in this
                    // configuration. If not, it is set to null and verifyNamespace asks the user
                    // for one.
                    if ( conf.getMetamergeConfig() == null )
                        np = null;
                    else
                    {
                        try
                        {
                            // Does it exist in this config?
                            root.lookup("Includes/" + np);
                        } catch ( NameNotFoundException x )
                        {
                            // does not
                            np = null;
                        }

                        if ( verifyNamespace(np, conf, root, ref) == false )
                            continue;
                    }

                    // Figure out a valid name for this object. Any existing object with the
                    // same name will basically be ignored, without regard to where in the
                    // existing tree it may occur.

                    String base   = "";
                    // Same naming rule as createUniqueChildNames: "Map" becomes "Map_1" if "Map"
                    // is taken, and "Map_2" if "Map_1" is also taken.
                    prefix = base + conf.getShortName();
                    int    num    = 1;

                    while (config.containsComponent(prefix))
                        prefix = base + conf.getShortName() + "_" + (num++);

                    // A branch's children are renamed before the branch is added, so none of them
                    // clash with existing components.
                    if ( b != null )
                        ConnectorTreeUI.this.createUniqueChildNames(b);

                    // New items go into the container under the drop target, or the assembly line
                    // decides when there is none.
                    ContainerConfig dest = ConnectorTreeUI.this.selectedContainer();
                    BaseConfiguration newc = null;

                    if (g != null)
                    {
                        // A connector with no configuration of its own is added as it is.
                        // Functions and plain connectors are wrapped by the matching Util helper.
                        if (g.getMetamergeConfig() == null)
                            newc = g;
                        else if (g instanceof FunctionConfig)
                            newc = Util.createInheritedFunction(root,
                                                                (FunctionConfig) g);
			else if ( g instanceof ALMappingConfig )
			{
			    Object last =
				(sel == null) ? null : sel.getLastPathComponent();
			    boolean update = false;

			    // A mapping dropped while a connector is selected can, after confirmation, set
			    // that connector's attribute map to inherit from the mapping instead of adding a
			    // new item.
			    if ( last instanceof ConnectorConfig )
				update =
				    Util.ask(Resource.getMessage("miadmin.prompt.apply_am",
								 new Object[] { g.getName(), last } ));

			    if ( update )
			    {
				((ConnectorConfig)last).
				    getAttributeMap().
				    updateInheritsFrom("" + g.getName());
				list.setSelectionPath(sel);
				return;
			    }
			    
                            newc = Util.createInheritedALMap(root,
							     (ALMappingConfig) g);
			}
                        else
                            newc = Util.createInheritedConnector(root, g);

                        // Entry-feed connectors always go into the entry-feed container, and all
                        // other connectors are kept out of it.
                        if ( ((ConnectorConfig)newc).isEntryFeed() )
                            dest = config.getEntryFeedComponents();
                        else if ( dest == config.getEntryFeedComponents() )
                            dest = config.getDataFlowComponents();
                    }
                    else
                    {
                        if ( p != null )
                        {
                            // If this is a script config, create an enabled clone
                            if (p.getMetamergeConfig() == null)
                                newc = p;
                            else
                            {
                                // A stored script becomes a new script connector that inherits
                                // from it. With namespace "lib" and name "Fix", the reference is
                                // "lib:/Fix". Without a namespace, it is "/Fix".
                                newc = Util.createScriptConnector(root, prefix);
                                // Set inheritance
                                String pa = (String)
                                    MetamergeConfigFactory.
				    getLocalNamespaceFor(root, p);
                                if ( pa != null )
                                    newc.setInheritsFromRef(pa + ":/" +
					    p.getName());
				else
                                    newc.setInheritsFromRef("/" + p.getName());
				
				// Initialization runs after the inheritance reference is set, and only then is the
				// inheritance chain built.
				newc.init();
                                newc.setupInheritanceChain();
                            }
                            // Scripts are also kept out of the entry-feed container.
                            if ( dest == config.getEntryFeedComponents() )
                                dest = config.getDataFlowComponents();
                        }
                        else if ( b != null )
                            newc = b;
                    }

                    if (newc != null)
                    {
                        // Named from the unique prefix, then added to the target container, or to
                        // the assembly line when there is no container.
                        newc.setName(MetamergeConfigFactory.parseName(prefix));
                        if ( dest != null )
                            dest.addConfig(newc);
                        else
                            config.addComponent(newc);
                    }

                    // Restores the drop-target selection so moveOneComponent places the new item
                    // at the drop point. doErrors is false, so a refused move stays silent.
                    list.setSelectionPath(sel);
                    moveOneComponent(prefix, point, false);
                } catch (Exception e)
                {
                    Util.messageError(e);
                }
            }
        }
    }
}
