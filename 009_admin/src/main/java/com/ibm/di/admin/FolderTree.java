package com.ibm.di.admin;

import com.ibm.di.admin.action.CopyItemsAction;
import com.ibm.di.admin.dnd.ObjectListTransfer;
import com.ibm.di.admin.event.FolderActionEvent;
import com.ibm.di.admin.ui.Util;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.GlobalRef;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;
import com.ibm.di.config.interfaces.MetamergeFolder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.Name;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A panel holding a tree of the MetamergeConfigs and of the BaseConfigurations
 * defined within them, together with a toolbar, a context menu and drag and drop support.
 * <p>
 * @see		com.ibm.di.admin.UserInterface
 */
public class FolderTree extends JPanel implements ActionListener, DragGestureListener, DragSourceListener, DropTargetListener
{
	private final static String COPYRIGHT = "Licensed Materials - Property of Examplesoft \n(c) Copyright Examplesoft Ltd. 2003, 2003     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n";

	/**
	 * The list of top level nodes of the tree, used as the root of the model
	 * when no single root configuration is given.
	 */
	private Vector root = new Vector();
	private TreeObjectModel model;
	/** a list of listeners, so that the application is notified when a node is clicked or a toolbar action occurs */
	private Vector actionListeners = new Vector();

	/** support for Drag&Drop: */
	private DragSource dragSource = DragSource.getDefaultDragSource();
	private TreePath[] selectionPaths;

	/* this is the actual tree: */
	MyTree tree;
	private JScrollPane treeScroller;
	private JToolBar toolBar;
	private String insertCommand;

	public FolderTree()
	{
		init();
	}

	/**
	 * Does not call init, so tree, model and toolbar stay null until init is called.
	 */
	public FolderTree(LayoutManager lm)
	{
		super(lm);
	}

	public FolderTree(BaseConfiguration config)
	{
		init(config);
	}

	public FolderTree(Vector root)
	{
		// Must be set before init(), which builds the model around this very Vector. The root
		// node's children are this Vector itself, so configs the model adds later also appear
		// here, and every element has to be a TreeObjectModel.TOMNode.
		this.root = root;
		init();
	}

	/** initialize the tree */
	public void init()
	{
		init(null);
	}

	public void init(BaseConfiguration rootConfig)
	{
		setLayout (new BorderLayout());
		tree = new MyTree (this);
		try
		{
			// A failure is only reported; the tree is still built without the key bindings.
			InputActionMap.loadInputActionMap (this, tree);
		}
		catch (Exception e)
		{
			Util.messageError (e);
		}
		new DropTarget (tree, this);

		/* set the root object, get config list if needed */
		if (rootConfig != null)
			model = new TreeObjectModel (rootConfig);
		else
			model = new TreeObjectModel ();
		tree.setModel (model);

		tree.setCellRenderer (new ObjectInfoRenderer (this));
		tree.setShowsRootHandles (true);
		tree.setRootVisible (false);
		// With the root hidden, row 0 is the first child of the root.
		tree.expandRow (0);
		tree.setSelectionModel (new TreeSelMod (this));

		tree.setEditable (true);
		// The tree takes no keyboard focus until setTreeFocus(true) is called.
		tree.setFocusable (false);

		/* an interrupted edit is cancelled instead of committed */
		tree.setInvokesStopCellEditing (false);

		/* add myself to the client properties of the tree: */
		tree.putClientProperty ("foldertree", this);

		/* add mouse listener to detect single and double clicks */
		tree.addMouseListener (new MouseAdapter()
		{
			public void mouseClicked (MouseEvent me)
			{
				int row = tree.getRowForLocation (me.getX(), me.getY());
				TreePath path = tree.getPathForLocation (me.getX(), me.getY());

				// -1 means the click hit no row.
				if (row == -1)
					return;

				// Ctrl and Shift clicks are left to JTree for multi-selection.
				if (me.isControlDown() || me.isShiftDown())
					return;

				// Every click, including the first of a double click, selects and fires
				// "general.show"; a double click then also starts editing.
				if (me.getClickCount() > 0)
					singleClick (row, path);

				/* check for double click */
				if (me.getClickCount() == 2)
				{
					doubleClick (row, path);
				}
			}
		});

		/* add drag gesture listener to handle drag ops: */
		dragSource.createDefaultDragGestureRecognizer (tree, DnDConstants.ACTION_COPY_OR_MOVE, this);

		/* make the toolbar */
		String location = Resource.getString (getClass().getName() + ".toolbarLocation");
		if (location == null)
			location = BorderLayout.SOUTH;
		toolBar = Util.createToolBar (this);
		add (location, toolBar);

		add (BorderLayout.CENTER, this.treeScroller = new JScrollPane (tree));
		// The same resource prefix is used by updateToolBar to find the insert command.
		new ContextMenu (this, tree, "miadmin.menu.Object");

		ToolTipManager.sharedInstance().registerComponent (tree);
	}

	public void setTreeFocus (boolean focus)
	{
		this.tree.setFocusable (focus);
	}

	/**
	 * returns the path depth of the folder nodes in the tree:
	 * 2 when the root list is empty, else 3. */
	public int getFolderLevel()
	{
		// With a root list a folder path is root list, config, folder (3 components); with a
		// single config as root it is config, folder (2), and the root list then stays empty.
		return (root.size() == 0) ? 2 : 3;
	}

	/** select the passed BaseConfiguration object */
	public void selectConfigObject (BaseConfiguration co)
	{
		TreePath tp = model.getPathForObject (co);
		if (tp != null)
		{
			this.tree.setSelectionPath (tp);
		}
		else
			Util.messageInfo ("Path not found for: " + co);
	}

	public String getToolTipText (MouseEvent me)
	{
		TreePath tp = this.tree.getClosestPathForLocation (me.getX(), me.getY());
		if (tp == null)
			return "";
		BaseConfiguration bc = getSelectedConfigItem (tp);
		if (bc != null)
			return "" + bc.getName();
		return "";
	}

	/** stop any active editing, call this method to insure an edit isn't in progress */
	public void stopEditing()
	{
		tree.stopEditing();
	}

	/** call the tree.clearToggles() */
	public void getJTreeAccess()
	{
		tree.clearToggles();
	}

	/** add TreeSelectionListener via MyTree */
	public void addTreeSelectionListener (TreeSelectionListener tsl)
	{
		tree.addTreeSelectionListener (tsl);
	}

	/** remove TreeSelectionListener via MyTree */
	public void removeTreeSelectionListener (TreeSelectionListener tsl)
	{
		tree.removeTreeSelectionListener (tsl);
	}

	/** add an ActionListener to the list, to be notified on clicking of a tree element */
	public void addActionListener (ActionListener al)
	{
		if (!actionListeners.contains (al))
			actionListeners.add (al);
	}

	/** remove an ActionListener */
	public void removeActionListener (ActionListener al)
	{
		actionListeners.remove (al);
	}

	/**
	 * sends a FolderActionEvent to all registered listeners with the passed action
	 * and source, the event source being this object.
	 * The action will be things like "general.show", "general.delete", etc.
	 */
	public void fireActionPerformed (Object action, Object source)
	{
		FolderActionEvent fae = new FolderActionEvent (this, ActionEvent.ACTION_PERFORMED, action, source);
		for (int i = 0; i < actionListeners.size(); ++i)
		{
			ActionListener al = (ActionListener)actionListeners.elementAt (i);
			al.actionPerformed (fae);
		}
	}

	/**
	 * called by the Actions in the toolbar, passes the ActionEvent to all listeners
     * (as a FolderActionEvent) with the string value of the ActionEvent command
	 * and the selected item as source.
	 */
	public void actionPerformed (ActionEvent ae)
	{
		String ac = ae.getActionCommand();
		// insertCommand is set by updateToolBar and is null until that has run.
		if (Commands.is (ae, "general.insert"))
			ac = insertCommand;
		fireActionPerformed (ac, getSelectedItem());
	}

	/** single click notification, by default this selects the node */
	public void singleClick(int row, TreePath path)
	{
		// Clearing first matters because TreeSelMod ignores a request whose paths are all selected
		// already; clicking one node of a multi-selection would otherwise keep the whole
		// selection.
		tree.clearSelection();
		tree.setSelectionPath (path);
		openSelection(row, path);
	}

	/** double click notification */
	public void doubleClick (int row, TreePath path)
	{
		// Configs and standard folders, at the folder level or above, are not edited on double
		// click.
		if (path.getPathCount() <= getFolderLevel())
			return;
		editSelectedItem (path);
	}

	/**
	 * selection has occured, notify the ActionListeners
	 * (that is, call the fireActionPerformed method with the value "general.show"),
	 * passing the node of the path as the source property of the event.
	 */
	public void openSelection (final int row, final TreePath path)
	{
		TreeObjectModel.TOMNode mn = (TreeObjectModel.TOMNode)path.getLastPathComponent();
		try
		{
			// The result is not used. If it throws, "general.show" is not fired and the exception
			// is only printed.
			mn.getFullPath();
			fireActionPerformed ("general.show", mn.getNode());
		}
		catch (Exception e)
		{
			System.err.println (e);
			e.printStackTrace();
		}
	}

	/**
	 * starts editing the name of the selected item, works only when one item is selected.
	 */
	public void editSelectedItem()
	{
		TreePath[] allselected = tree.getSelectionPaths();
		if (allselected == null || allselected.length != 1)
			return;
		editSelectedItem (allselected[0]);
	}

	/**
	 * starts editing at the passed TreePath.
	 * if the path is null, or its object has no MetamergeConfig or is a standard folder,
	 * then no editing is started.
	 */
	public void editSelectedItem (final TreePath path)
	{
		if (path == null)
			return;
		BaseConfiguration bc = (BaseConfiguration)((TreeObjectModel.TOMNode) path.getLastPathComponent()).getNode ();
		if (bc == null)
			return;
		MetamergeConfig mc = bc.getMetamergeConfig();
		if (mc == null)
		{
			Util.messageError (Resource.getString ("configtree.rename.configerror"));
			return;
		}
		else
		{
			try
			{
				// names with less than two components are standard folders, which cannot be renamed
				if (MetamergeConfigFactory.parseName (bc.getName()).size() < 2)
				{
					Util.messageError (Resource.getString ("configtree.rename.standardfoldererror"));
					return;
				}
			}
			catch (Exception e)
			{
				Util.messageError (e);
				return;
			}
		}
		tree.startEditingAtPath (path);
	}

	/** called when any MetamergeConfig changes. Sends it to the TreeObjectModel */
	public void configChanged (Object source)
	{
		model.changeConfig (source);
	}

	//***********  DRAG and Drop Listener methods are here:

	/**
	 * called when the drag gesture is made, and the configtree is the source of the gesture. Here we create
	 * GlobalRefs to the selected items that are not standard objects (only when the left mouse button is used)
	 * and pass them along the drag. The drop takes place when the CopyItemsAction is executed, see the drop method below.*/
	public void dragGestureRecognized (DragGestureEvent dge)
	{
		int mod = dge.getTriggerEvent().getModifiers();
		// Only drags with the left mouse button start a transfer.
		if ((mod & java.awt.event.InputEvent.BUTTON1_MASK) == 0)
			return;

		BaseConfiguration bc	= (BaseConfiguration)this.getSelectedItem();
		if (bc == null)
			return;
		/* skip standard objects: */
		int count = 0;
		// Kept so dragDropEnd can restore it, because dragOver selects the config under the cursor
		// while dragging over this tree.
		selectionPaths = tree.getSelectionPaths();
		for (int i = 0; i < selectionPaths.length; ++i)
		{
			// First pass counts the entries to send, so the array below has exactly that size.
			if (!MetamergeConfigFactory.isStandardObject (this.getSelectedConfigItem (selectionPaths[i]).getName()))
				++count;
		}
		if (count == 0)
			return;
		Object names[] = new Object [count];
		int cnt = 0;
		for (int i = 0; i < selectionPaths.length; ++i)
		{
			BaseConfiguration b = this.getSelectedConfigItem(selectionPaths[i]);
			if (!MetamergeConfigFactory.isStandardObject (b.getName()))
				names[cnt++] = new GlobalRef (b);
		}

		ObjectListTransfer transfer = new ObjectListTransfer (names);
		dge.startDrag (DragSource.DefaultCopyDrop, transfer, this);
	}

	public void dragDropEnd (DragSourceDropEvent dsde)
	{
		if (this.selectionPaths != null)
			this.tree.setSelectionPaths (selectionPaths);
	}

	public void dragEnter (DragSourceDragEvent e) {}
	public void dragExit (DragSourceEvent e) {}
	public void dragOver (DragSourceDragEvent e) {}
	public void dropActionChanged (DragSourceDragEvent e) {}

	/**
	 * accepts a drag entering this tree; whether the location is over a
 	 * configuration to drop into is checked in dragOver */
	public void dragEnter (DropTargetDragEvent e)
	{
		e.getCurrentDataFlavors();
		e.acceptDrag (DnDConstants.ACTION_COPY_OR_MOVE);
	}

	public void dragExit (DropTargetEvent e)
	{}

	public void dragOver (DropTargetDragEvent e)
	{
		TreePath tp = tree.getClosestPathForLocation (e.getLocation().x, e.getLocation().y);
		if (tp != null)
		{
			BaseConfiguration bc = this.getSelectedConfigItem (tp);
			if (bc instanceof MetamergeConfig)
			{
				/* here we have to select node BEFORE drop occurs: */
				tree.setSelectionPath (tp);
				e.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
				return;
			}
		}
		tree.clearSelection();
		e.rejectDrag();
	}

	public void dropActionChanged (DropTargetDragEvent e)
	{}

	public void drop (DropTargetDropEvent e)
	{
		try
		{
			// The target is the node dragOver selected, which is always a MetamergeConfig when the
			// drag was accepted.
			BaseConfiguration targetNode = (BaseConfiguration)getSelectedItem();
			if (targetNode == null)
			{
				e.rejectDrop();
				return;
			}

			// Accepted as a copy, even when the drag offered a move.
			e.acceptDrop (DnDConstants.ACTION_COPY);
			Transferable tr = e.getTransferable();
			Object o = tr.getTransferData (DataFlavor.stringFlavor);
			// The copy runs later on the event thread, after this drop has completed.
			SwingUtilities.invokeLater (new CopyItemsAction ((ArrayList)o, targetNode));
			e.dropComplete (true);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			e.dropComplete (false);
			Util.messageError (ex);
		}
	}

	/** returns the MetamergeConfig the root node of the model belongs to */
	public MetamergeConfig getRootConfig()
	{
		return ((TreeObjectModel.TOMNode)model.getRoot()).getMyConfig();
	}

	/**
	 * returns the referenced Node (MetamergeConfig or BaseConfiguration) of the selected
	 * path, or null if nothing is selected
	 */
	public Object getSelectedItem ()
	{
		TreePath parent = tree.getSelectionPath ();
		if (parent == null)
		{
			return null;
		}
		return ((TreeObjectModel.TOMNode)parent.getLastPathComponent ()).getNode ();
	}

	/**
	 * returns the configurations of all selected nodes, or null if nothing is selected
	 */
	public BaseConfiguration[] getSelectedConfigItems()
	{
		final TreePath[] path = tree.getSelectionPaths();
		if (path == null || path.length == 0)
			return null;
		BaseConfiguration bcArray[] = new BaseConfiguration [path.length];
		for (int i = 0; i < path.length; ++i)
			bcArray[i] = getSelectedConfigItem (path[i]);
		return bcArray;
	}

	public BaseConfiguration getSelectedConfigItem (final TreePath path)
	{
		TreeObjectModel.TOMNode mn = (TreeObjectModel.TOMNode)path.getLastPathComponent();
		BaseConfiguration bc = (BaseConfiguration)mn.getNode();
		return bc;
	}

	/**
	 * Returns a Vector containing a list of all selected configs.
	 * A config is considered selected if it is the first element below the root in
	 * the path of a selected tree node.
	 * If nothing is selected and this tree holds exactly one config, that config is
	 * returned in a vector, else an empty vector.
	 */
	public Vector getSelectedConfigs()
	{
		Vector svector = new Vector();
		TreePath[] tp = tree.getSelectionPaths ();
		if (tp == null)
		{
			// With no selection, a single config counts as selected, otherwise none does.
			Vector cfgs = getAllConfigs();
			if (cfgs.size() == 1)
				return cfgs; //the only config
			return new Vector(); //no selection
		}
		for (int i = 0; i < tp.length; ++i)
		{
			// Component 1 is the first node below the root. With a single config as root it is a
			// folder, so nothing is collected then; each config is listed once.
			Object o = ((TreeObjectModel.TOMNode)tp[i].getPathComponent (1)).getNode ();
			if (o instanceof MetamergeConfig)
			{
				if (!svector.contains (o))
					svector.add (o);
			}
		}
		return svector;
	}

	public void clearSelection()
	{
		tree.clearSelection();
	}

	/**
	 * adds the passed MetamergeConfig to the tree and adds a listener to the
	 * MetamergeConfig for events. See the TreeObjectModel.addConfig for more information.
	 */
	public void addConfig (MetamergeConfig cfg)
	{
	 	// Expands the new config and tells selection listeners to refresh, though its selection is
	 	// unchanged.
	 	TreePath tp = model.addConfig (cfg);	//returns new path of newly added configuration:
		tree.expandPath (tp);
		tree.fireSelChange ();
	}

	/** Notification that a MetamergeConfig has been removed.*/
	public void removeConfig (MetamergeConfig removedConfig)
	{
		model.removeConfig (removedConfig);
		tree.fireSelChange ();
	}

	public void configAdded (Object obj)
	{
		model.fireTreeStructureChanged();
		tree.fireSelChange ();
	}

	/**
	 * gets all MetamergeConfig that are defined in this tree instance.
	 * The sources of these configs are found in the root vector.
	 */
	public Vector getAllConfigs()
	{
		Vector configs = new Vector();
		for (int i = 0; i < root.size(); ++i)
		{
			TreeObjectModel.TOMNode tn = (TreeObjectModel.TOMNode)root.elementAt (i);
			Object o = tn.getNode();
			if (o instanceof MetamergeConfig)
				configs.add (o);
		}
		return configs;
	}

	/** expands the indicated MetamergeFolder, if found in the tree. */
	public void expandFolder (MetamergeFolder mf)
	{
		TreePath tp = model.getPathForObject (mf);
		tree.expandPath (tp);
	}

	/**
	 * called to determine if the Toolbar Buttons should be enabled or not,
	 * if a selected object cannot be deleted, then the toolbar delete is disabled.
	 * The same applies for renaming and for inserting.
	 */
	public synchronized void updateToolBar()
	{
		boolean boolDelEnabled	= false;
		boolean boolInsEnabled	= false;
		boolean boolRenEnabled	= false;

		// Example with a root list (level 3): a config (2 components) allows nothing; a folder (3)
		// allows only insert; an entry inside a folder (4) allows all three, insert and rename
		// only for a single selection.
		int levelZeroPathCount = getFolderLevel();
		TreePath[] allselected = tree.getSelectionPaths();
		if ((allselected != null) && (allselected.length > 0))
		{
			boolDelEnabled = true;
			boolRenEnabled = (allselected.length == 1);
			boolInsEnabled = (allselected.length == 1);
			for (int i = 0; i < allselected.length; ++i)
			{
				if (allselected[i].getPathCount() <= levelZeroPathCount)
					boolDelEnabled = boolRenEnabled = false;
				if (allselected[i].getPathCount() < levelZeroPathCount)
					boolInsEnabled = false;
			}
		}

		if (boolInsEnabled)
		{
			String prefix = "miadmin.menu.Object.";
			String folders = Resource.getString (prefix+
				allselected[0].getPathComponent(levelZeroPathCount-1).toString() + ".items");
			// The first word of that list is the insert command, e.g. "NewX Y" gives
			// "miadmin.menu.Object.NewX". With no space, or a word not starting with "New", insert
			// is disabled.
			if (folders == null || folders.indexOf(' ') < 0)
				insertCommand = "";
			else
				insertCommand = folders.substring (0, folders.indexOf(' '));
			if (insertCommand.startsWith ("New"))
				insertCommand = prefix + insertCommand;
			else
				boolInsEnabled = false;
		}

		updateToolBar ("general.delete", boolDelEnabled);
		updateToolBar ("general.insert", boolInsEnabled);
		updateToolBar ("general.rename", boolRenEnabled);
	}

	/** update an entry in the tool bar for the passed command and enable state */
	public void updateToolBar (final String action, boolean enabled)
	{
		// Only buttons are looked at; every button with this command is switched.
		for (int i = 0; i < toolBar.getComponentCount(); ++i)
		{
			if (toolBar.getComponentAtIndex (i) instanceof JButton)
			{
				JButton jb = (JButton)toolBar.getComponentAtIndex (i);
				if (action.equals (jb.getActionCommand()))
					jb.setEnabled (enabled);
			}
		}
	}

	/***
	 * A JTree subclass which handles the ToolTip text: the text of a node is shown
	 * as tooltip only when the node extends beyond the visible width of the scroll pane.
	 **/
	public static class MyTree extends JTree
	{
		private final FolderTree owner;

		public MyTree (FolderTree owner)
		{
			this.owner = owner;
		}

		/** returns the tooltip text, which is the text of the specified node if it is not fully visible */
		public String getToolTipText (MouseEvent me)
		{
			TreePath tp = owner.tree.getClosestPathForLocation (me.getX(), me.getY());
			if (tp == null)
				return null;
			BaseConfiguration bc = owner.getSelectedConfigItem (tp);
			if (bc == null)
				return null;

			if (owner.treeScroller != null)
			{
				Rectangle pr = getPathBounds (tp); // Gets the specified subpath bounds in tree coordinates
				Rectangle br = owner.treeScroller.getBounds();
				/*
				 * show the text only when the node reaches beyond the width of the scroll pane
				 */
				if (pr != null && br != null && pr.x + pr.width > br.width)
					return bc.toString();
			}
			return null;
		}

		/** expands each row, collapsing it again if expanding it changed the row count */
		public void clearToggles()
		{
			// The row count is taken once. Expanding a collapsed row adds rows and is undone at
			// once, so the expansion state of the visited rows stays as it was.
			int start = getRowCount();
			for (int i = 0; i < start; ++i)
			{
				expandRow (i);
				if (start != getRowCount()) // collapse when row was expanded
					collapseRow (i);
			}
		}

		public void fireSelChange()
		{
			// Listeners get a null event here and must handle it; this only tells them to re-read
			// the selection.
			fireValueChanged (null);
		}
	}

	/**
	 * extends the DefaultTreeSelectionModel for the passed FolderTree.
	 * A selection request is ignored when all requested paths are already selected.
	 */
	public static class TreeSelMod extends DefaultTreeSelectionModel
	{
		private final FolderTree owner;

		public TreeSelMod (FolderTree owner)
		{
			this.owner = owner;
		}
		/**
		 * Sets the paths for selection, unless all of them are already selected.
 		 */
		public void setSelectionPaths (final TreePath[] pPaths)
		{
			// An empty array is also ignored, since no path is then found unselected, so a
			// selection cannot be cleared this way; use clearSelection instead.
			int i = 0;
			final int max = pPaths.length;
			for (i = 0; i < max; ++i)
			{
				if (!isPathSelected (pPaths[i]))
					break;
			}
			if (i != max)
			{
				super.setSelectionPaths(pPaths);
			}
		}
	}

	/**
	 * renders a tree node with the text of its configuration and the icon and font
	 * of the UserInterface registered for it */
	public static class ObjectInfoRenderer extends DefaultTreeCellRenderer
	{
		private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft \n(c) Copyright Examplesoft Ltd. 2003, 2003     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n";
		private final FolderTree owner;

		public ObjectInfoRenderer (FolderTree owner)
		{
			this.owner = owner;
		}

		/** overridden to use the icon and font of the node's UserInterface */
		public Component getTreeCellRendererComponent (JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			JLabel l = (JLabel)super.getTreeCellRendererComponent (tree, value, sel, expanded, leaf, row, hasFocus);
			Object o = ((TreeObjectModel.TOMNode)value).getNode();
			// Non-configuration nodes such as the root list are drawn without text.
			if (o instanceof BaseConfiguration == false)
			{
				l.setText ("");
				return this;
			}
				BaseConfiguration cfg = (BaseConfiguration)o;
				UserInterface ui;
				// Configs without a name are looked up under the empty string.
				if (cfg.getName() != null)
					ui = UserInterface.getUserInterfaceFor (cfg.getName().toString(), cfg);
				else
					ui = UserInterface.getUserInterfaceFor ("", cfg);

				l.setText (cfg.toString());
				if (ui != null)
				{
					if (ui.getSmallIcon () != null)
						l.setIcon (ui.getSmallIcon());
				}
				if (ui != null)
				{
					if (ui.getFont() != null)
						l.setFont (ui.getFont());
				}

			return this;
		}
 	}

	/***
	 * The TreeModel of the configurations and their folders. It listens to changes of
	 * the MetamergeConfigs to keep the tree current and notifies its TreeModelListeners.
 	 */
	public class TreeObjectModel implements TreeModel, MetamergeConfigChangeListener
	{
		private final static String COPYRIGHT = "Licensed Materials - Property of Examplesoft \n(c) Copyright Examplesoft Ltd. 2003, 2003     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n";
		private TOMNode rootNode;
		private Vector listeners = new Vector();

		/** create the model with the root list of the tree as root: */
		public TreeObjectModel()
		{
			this.rootNode = new TOMNode (root, null);
		}

		public TreeObjectModel (BaseConfiguration cfg)
		{
			if (cfg instanceof MetamergeConfig)
				((MetamergeConfig)cfg).addListener (this);
			this.rootNode = new TOMNode (cfg, null);
		}

	 	public Object getRoot () {return rootNode;}
		public boolean isLeaf (Object node) {return ((TOMNode)node).isLeaf();}
		public int getChildCount (Object node) {return ((TOMNode)node).getChildCount ();}
		public Object getChild (Object node, int i) {return ((TOMNode)node).getChild (i);}
		public int getIndexOfChild (Object parent, Object child) {return ((TOMNode)parent).getIndexOf (child);}

		/** called when the renaming of a tree node occurs. The object is renamed in its MetamergeConfig and the model is updated */
		public void valueForPathChanged (TreePath tp, Object newValue)
		{
			BaseConfiguration bc = (BaseConfiguration)((TOMNode)tp.getLastPathComponent ()).getNode ();
			MetamergeConfig mc = bc != null ? bc.getMetamergeConfig() : null;
			if (bc == null || mc == null)
			{
				Util.messageError (Resource.getString ("configtree.rename.configerror"));
				return;
			}
			if ((newValue == null) || newValue.toString().length() == 0)
				return;
			/* name hasn't changed?: */
			if (bc.getShortName().equals (newValue))
				return;
			try
			{
				mc.rename (bc.getName(), newValue);
				// Reported as a removal followed by an addition, so the node is taken out and
				// re-added through addNode, which places it by the current sort order.
				updateModel (new MetamergeConfigChange (bc.getMetamergeConfig(), bc.getName(), 5)); // removed
				updateModel (new MetamergeConfigChange (bc.getMetamergeConfig(), bc.getName(), 3)); // added
				/* set selection path to this path after rename operation: */
				tree.setSelectionPath (this.getPathForObject (bc));
			}
			catch (Exception e)
			{
				Util.messageError (e);
			}
			// Fired even when the rename failed, so the edited cell is redrawn from the model.
			fireTreeNodesChanged (tp);
		}

		/**
		 * adds the passed object as a child of the root node and returns its path.
		 */
		public TreePath addConfig (Object o)
		{
			TOMNode child = rootNode.addNode (o);
			if (o instanceof MetamergeConfig)
				((MetamergeConfig)o).addListener (this);
			fireTreeNodesInserted (child);
			TreePath first = new TreePath (new Object[]{getRoot(), child });
			return first;
		}

		/** called when any configuration (MetamergeConfig) changes */
		public void changeConfig (Object config)
		{
			if (rootNode.getNode() instanceof Vector)
			{
				Vector v = (Vector)rootNode.getNode();
				for (int i = 0; i < v.size(); ++i)
				{
					TOMNode n = (TOMNode)v.elementAt(i);
					if (n.getNode().equals (config))
					{
						fireTreeNodesChanged (n, i);
					}
				}
			}
			else
			{
				if (rootNode.getNode().equals (config))
					fireTreeNodesChanged (rootNode, 0);
			}
		}

		/** notification that a MetamergeConfig has been removed */
		public void removeConfig (Object removedConfig)
		{
			// Only valid for a model built on the root list; with a single config as root the cast
			// fails.
			Vector v = (Vector)rootNode.getNode();
			for (int i = 0; i < v.size(); ++i)
			{
				TOMNode n = (TOMNode)v.elementAt (i);
				if (n.getNode().equals (removedConfig))
				{
					v.removeElementAt (i);
					fireTreeNodesRemoved (n, i);
				}
			}
		}

		public void configurationChanged (MetamergeConfigChange change)
		{
			// updateModel acts only on 3 (added) and 5 (removed); a change with 4 is passed on but
			// changes nothing there.
			switch (change.getOperation())
			{
				case 3:
				case 4:
				case 5:
				{
					updateModel (change);
					break;
				}
				default:
			 		break;
			}
		}

		/** returns the passed node (or the root node if null) or its direct child holding obj, else null */
		public TOMNode getTOMNode (TOMNode node, Object obj)
		{
			// Looks only at the node itself and its direct children, comparing by identity; asking
			// for the children loads them.
			TOMNode my = node == null ? rootNode : node;

 			if (my.getNode() == obj)
				return my;
			TOMNode children[] = new TOMNode[my.getChildCount()];
			for (int i = 0; i < my.getChildCount(); ++i)
			{
				children[i] = (TOMNode)my.getChild (i);
				if (children[i].getNode() == obj)
					return children[i];
			}
			return null;
		}

		public TOMNode getParentTOMNode(TOMNode node, Object obj)
		{
			TOMNode my = node == null ? rootNode : node;
			for (int i = 0; i < my.getChildCount(); ++i)
			{
				TOMNode child = (TOMNode)my.getChild (i);
				if (child.getNode() == obj)
					return my;
			}
			return null;
		}

		/** returns the path for the passed BC, or null */
		public TreePath getPathForObject (BaseConfiguration bc)
		{
			TOMNode tn = null;
			if (bc instanceof MetamergeConfig)
				tn = getTOMNode (null, (MetamergeConfig)bc);
			else
				tn = getTOMNode (null, bc.getMetamergeConfig());

			if (tn == null)
				return null;
			if (bc instanceof MetamergeConfig)
				return new TreePath (new Object[]{rootNode, tn});
			return new TreePath (findInTree (tn, bc.getName()));
		}

		/** locates the changed object, adding it to or removing it from the model:
		 *
		 */
		public void updateModel (MetamergeConfigChange change)
		{
			Name name = (Name)change.getKey();
			Object o[] = new Object[name.size()];
			int indices[] = null;
			BaseConfiguration changed = null;
			Object[] path;

			TOMNode rt = getTOMNode (null, change.getSource());
			if (rt == null)
			{
				System.out.println("Cannot find " + change.getSource() + " in my tree");
				return;
			}
			MetamergeConfig mc = (MetamergeConfig)rt.getNode ();
			// Path down to the parent of the changed entry, built from the name without its last
			// component. For the two-part name AssemblyLines/x in a list-rooted tree it is root
			// list, config, AssemblyLines. If a part is missing, the path ends at the deepest node
			// found.
			path = findInTree (rt, name.getPrefix (name.size ()-1));
			if (change.getOperation() == 3) // added
			{
				try
				{
					// If the new entry cannot be found in its config, the model stays unchanged.
					changed = (BaseConfiguration)mc.lookup (change.getKey());
				}
				catch (Exception nfe)
				{
					nfe.printStackTrace (System.out);
					return;
				}
			}

			TOMNode tn = null;
			if (change.getOperation() == 3) // added
			{
				// addNode returns the existing child when one already has this label, and the
				// event reports that child's index.
				tn = ((TOMNode)path[path.length-1]).addNode (changed);
				fireTreeNodesInserted (path, new int[]{((TOMNode)path[path.length-1]).getIndexOf(tn)}, null);
			}
			else if (change.getOperation() == 5) // removed
			{
				Name n = (Name)change.getKey();
 				// The entry to remove is found by the last name component among the parent's
 				// children.
 				tn = (TOMNode)((TOMNode)path[path.length-1]).getChild (n.get(n.size()-1));
				TOMNode except = (TOMNode)path[path.length-1];
				// The index is taken before removal, as the event must carry the old position.
				int del = except.getIndexOf (tn);
				if (del < 0)
					return;
				indices = new int[]{del};
				((TOMNode)path[path.length-1]).removeItemAt (del);
				fireTreeNodesRemoved (path, indices, null);
			}
		}

		/**
		 * find the node with a key of name, returns the path of the found node.
		 * The path starts with the root node, followed by the passed node if it is not the root,
		 * and then the children matching the components of the name, as far as they are found.
		 */
		private Object[] findInTree (TOMNode n, Name key)
		{
			TOMNode last = n;
			Vector vability = new Vector();
			if (n != rootNode)
				vability.add (rootNode);
			vability.add (n);
 			for (int i = 0; i < key.size(); ++i)
			{
				last = (TOMNode)last.getChild (key.get (i));
				if (last == null)
					return vability.toArray();
				vability.add (last);
			}
			return vability.toArray();
		}

		/**-***********  MODEL EVENTS LISTENERS CODE ************ **/

		/** adds the passed TreeModelListener to this model */
		public void addTreeModelListener (TreeModelListener tml)
		{
			if (!listeners.contains (tml))
				listeners.add (tml);
		}

		/** removes the passed TreeModelListener from this model */
		public void removeTreeModelListener (TreeModelListener tml)
		{
			listeners.remove (tml);
		}

		public void fireTreeStructureChanged()
		{
			// The event path holds the root list Vector itself rather than the root node.
			TreeModelEvent tme = new TreeModelEvent (this, new Object[]{FolderTree.this.root});
			for (int i = 0; i < listeners.size(); ++i)
			{
				TreeModelListener tml = (TreeModelListener)listeners.elementAt(i);
				tml.treeStructureChanged (tme);
			}
		}

		public void fireTreeNodesInserted (Object[] path, int[] indices, Object[] children)
		{
			TreeModelEvent tme = new TreeModelEvent (this, path, indices, children);
			for (int i = 0; i < listeners.size(); ++i)
			{
				TreeModelListener tml = (TreeModelListener)listeners.elementAt(i);
				tml.treeNodesInserted (tme);
			}
		}

		/** special call to notify the listeners that a node has been added to the root node */
		public void fireTreeNodesInserted (Object obj)
		{
			// The new node's index in the root's children, which for a list-rooted model is also
			// its index in FolderTree.root.
			int index = ((TOMNode)getRoot()).getIndexOf (obj);
			TreeModelEvent tme = new TreeModelEvent (this, new Object[]{getRoot()}, new int[]{index}, null);
			for (int i = 0; i < listeners.size(); ++i)
			{
				TreeModelListener tml = (TreeModelListener)listeners.elementAt(i);
				tml.treeNodesInserted (tme);
			}
		}

		public void fireTreeNodesRemoved (Object path[], int[] indices, Object children[])
		{
			TreeModelEvent tme = new TreeModelEvent (this, path, indices, children);
			for (int i = 0; i < listeners.size(); ++i)
			{
				TreeModelListener tml = (TreeModelListener)listeners.elementAt(i);
				tml.treeNodesRemoved (tme);
			}
		}

		/** notification that a subnode has been removed. Index of removed is passed */
		public void fireTreeNodesRemoved (Object obj, int index)
		{
			// The path is always just the root; obj is not used.
			TreeModelEvent tme = new TreeModelEvent (this, new Object[]{getRoot()}, new int[]{index}, null);
			for (int i = 0; i < listeners.size(); ++i)
			{
				TreeModelListener tml = (TreeModelListener)listeners.elementAt(i);
				tml.treeNodesRemoved (tme);
			}
		}

		/**
		 * notification that a subnode of the root has been changed.
		 **/
		public void fireTreeNodesChanged (Object obj, int index)
		{
			TreeModelEvent tme = new TreeModelEvent (this, new Object[]{getRoot()}, new int[]{index}, null);
			for (int i = 0; i < listeners.size(); ++i)
			{
				TreeModelListener tml = (TreeModelListener)listeners.elementAt(i);
				tml.treeNodesChanged (tme);
			}
		}

		public void fireTreeNodesChanged (TreePath tp)
		{
			TreeModelEvent tme = new TreeModelEvent (this, tp);
			for (int i = 0; i < listeners.size(); ++i)
			{
				TreeModelListener tml = (TreeModelListener)listeners.elementAt(i);
				tml.treeNodesChanged (tme);
			}
		}

		/***
		 * a node of the tree model, wrapping a configuration object, a folder or the
		 * root list. Its children are loaded on first access.
		 */
		public class TOMNode implements Comparator
		{
			private final static String COPYRIGHT = "Licensed Materials - Property of Examplesoft \n(c) Copyright Examplesoft Ltd. 2003, 2003     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n";
			private Object node;
			private TOMNode parent;
			private boolean leaf;
			private Vector children;
			private boolean initialized;

			public TOMNode (Object n, TOMNode parent)
			{
				this.node = n;
				this.parent = parent;
				initialized = false;
			}

			private boolean checkinit()
			{
				if (initialized)
					return false;
				// Children are loaded only once, on first need; later changes reach this list only
				// through addNode and removeItemAt.
				children = getChildren(node);
				sort();
				initialized = true;
				return true;
			}

			/**
			 * adds the passed object as a child node of this instance. If this object is an
			 * instance of MetamergeConfig, then add a node (even if it is already in the list)
			 * else, return the existing child of the same name, if any.
			 */
			public TOMNode addNode (Object o)
			{
				checkinit();
				TOMNode n = new TOMNode (o, this);

				// A MetamergeConfig is always added, even twice; any other object reuses an
				// existing child with the same label, so re-adding a renamed or known entry
				// creates no duplicate.
				if (!(o instanceof MetamergeConfig))
				{
					o = getChild (n.toString());
					if (o != null)
						return (TOMNode)o;
				}

				children.add (n);
				sort();
				return n;
			}

			/** sorts all children by their short names, according to the user preferences
			 * com.ibm.di.admin.sortFolders and com.ibm.di.admin.sortFoldersIgnoreCase.
			 * Sorting takes place only if:
			 * 1. this node has a parent and its object is not a MetamergeConfig
			 * 2. the preference sortFolders is true (default = true) */
			public void sort()
			{
				if (!(UserPreferences.getDefaultInstance()).getBoolean ("com.ibm.di.admin.sortFolders", true))
					return;
				// The root list and the standard folders of a config keep their given order; only
				// the entries inside folders are sorted.
				if (parent == null)
					return;
				if (node instanceof MetamergeConfig)
					return;
				Collections.sort (children, this);
			}

			/**
			 * compares the short names of the objects of the two passed nodes */
			public int compare (Object o1, Object o2)
			{
				Object n1 = ((TOMNode)o1).getNode();
				Object n2 = ((TOMNode)o2).getNode();
				String cfgstr1 = "";
				String cfgstr2 = "";

				if (n1 instanceof BaseConfiguration)
					cfgstr1 = ((BaseConfiguration)n1).getShortName();
				if (n2 instanceof BaseConfiguration)
					cfgstr2 = ((BaseConfiguration)n2).getShortName();
				if (cfgstr1 == null)
					cfgstr1 = "";
				if (cfgstr2 == null)
					cfgstr2 = "";
				// The case preference is read on every comparison, so changing it while a sort
				// runs can mix both orders.
				return ((UserPreferences.getDefaultInstance()).getBoolean ("com.ibm.di.admin.sortFoldersIgnoreCase", false)) ?
					cfgstr1.compareToIgnoreCase (cfgstr2) :
					cfgstr1.compareTo (cfgstr2);
			}

			/** returns true only if the passed object is this very node */
			public boolean equals (Object obj)
			{
				// Identity only, so indexOf, contains and remove on child lists find this exact
				// node, never an equal-looking one.
				return this == obj;
			}

			public Object getNode() {return node;}
			public TOMNode getParent () {return this.parent;}

			public Vector getChildren()
			{
				checkinit();
				return children;
			}

			public int getChildCount()
			{
				checkinit();
				return children.size();
			}

			/**
			 * Does not load the children itself, so one of getChildCount, getChildren or addNode
			 * must have run on this node before.
			 */
			public Object getChild (int i)
			{
				return children.elementAt (i);
			}

			public int getIndexOf (Object o)
			{
				return children.indexOf (o);
			}

			/**
			 * Matches the label (short name) of each child, loading the children first if they
			 * are not loaded yet.
			 */
			public Object getChild (String name)
			{
				checkinit();
				for (int i = 0; i < children.size(); ++i)
				{
					TOMNode child = (TOMNode)children.elementAt (i);
					Object labelvalue = child.getObjectName (child.getNode());
					if (labelvalue.equals (name))
						return child;
				}
				return null;
			}

			public boolean isLeaf()
			{
				// These kinds are never leaves, even when empty, so JTree can show their handle
				// without loading their children.
				if (node instanceof Vector)
					return false;
				if (node instanceof MetamergeConfig)
					return false;
				if (node instanceof MetamergeFolder)
					return false;
				return true;
			}

			/** removes item from children array at the specified index */
			public void removeItemAt (int i)
			{
				children.removeElementAt (i);
			}

			/** returns the MetamergeConfig which this instance belongs to, can return null if there is none */
			public MetamergeConfig getMyConfig ()
			{
				TOMNode my = this;
				while (my != null)
				{
					if (my.getNode() instanceof MetamergeConfig)
						return (MetamergeConfig)my.getNode();
					my = my.getParent();
				}
				return null;
			}

			/**
			 * returns the child nodes for the passed object: a Vector is returned as is, for a
			 * MetamergeConfig its standard folders, else the entries listed under the path of this node.*/
			public Vector getChildren (Object source)
			{
				if (source instanceof Vector)
					return (Vector)source;
				Vector rootList = new Vector();
				try
				{
					if (source instanceof MetamergeConfig)
					{
						// Folder names are split on spaces and commas, e.g. "Config,Scripts" gives
						// two folders, shown in that order under each config.
						String folders = System.getProperty ("com.ibm.di.admin.folders");
						/* if folders are undefined, then add the default folders in this order: */
						if (folders == null || folders.length() == 0)
						{
							folders = "Config";
							folders += " AssemblyLines";
							folders += " Connectors";
							folders += " Functions";
							folders += " Parsers";
							folders += " AttributeMaps";
							folders += " Scripts";
							folders += " EventHandlers";
							folders += " Includes";
							folders += " ExternalProperties";
							folders += " JavaLibraries";
							folders += " JavaProperties";

						}
						StringTokenizer st = new StringTokenizer (folders, " ,");
						MetamergeConfig cfg = getMyConfig();
						while (st.hasMoreTokens())
							rootList.add (new TOMNode (cfg.lookup (st.nextToken()), this));
						return rootList;
					}

					/* get all children listed under the path of this node */
					Object bc = null;
					MetamergeConfig cfg = getMyConfig();
					Enumeration e = cfg.list (getFullPath (cfg)); //return Enumeration of Binding objects
					if (e == null)
						return rootList;

					while (e.hasMoreElements())
					{
						Binding ne = (Binding)e.nextElement();
						bc = ne.getObject ();
						rootList.add (new TOMNode (bc, this));
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				return rootList;
			}

			/**
			 * returns the full path name of the current object within its MetamergeConfig. */
			public Object getFullPath() throws Exception
			{
				return getFullPath (getMyConfig());
			}

			/**
			 * returns the path of this entry below the passed config as a name,
			 * or an empty string if there are no components */
			public Object getFullPath (MetamergeConfig cfg) throws Exception
			{
				TOMNode my = this;
				Object names = null;
				// Collects the labels from this node upward, stopping before the node holding cfg;
				// for that node itself nothing is collected.
				while (my != null && my.getNode() != cfg)
				{
					names = cfg.addNameComponent (names, my.toString(), true);

					my = my.getParent();
				}
				// The empty string stands for the config itself, the top of its own names.
				return (names == null) ? "" : names;
			}

			public String toString() {return getObjectName (node);}

			public String getObjectName (Object obj)
			{
				if (obj instanceof Vector)
					return "";
				if (obj instanceof String)
					return (String)obj;

				BaseConfiguration o = (BaseConfiguration)obj;
				if (o == null)
					return "[null object name]";
				String name = o.getShortName();
				if (name == null)
					return o.toString();
				return name;
			}
		}
	}
}
