/*
 * Shows the configuration library folder as a Swing tree of files in a tabbed panel, and handles
 * opening, renaming, deleting, creating folders, and drag and drop. FileSystemModel serves
 * java.io.File objects straight from disk as tree nodes. It keeps a per-file metadata table
 * (class, branch type, timestamp) that the cell renderer reads to pick icons. That table is seeded
 * from a serialized cache file so unchanged files are not parsed again. Drags out of the tree wrap
 * cloned configurations in GlobalRef objects; drops either write dropped configurations into files
 * under the selected folder or copy external files into the library root.
 */
package com.ibm.di.admin;

import com.ibm.di.admin.dnd.ObjectListTransfer;
import com.ibm.di.admin.ui.Util;
import com.ibm.di.config.interfaces.ALMappingConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.BranchingConfig;
import com.ibm.di.config.interfaces.GlobalRef;
import com.ibm.di.config.xml.MetamergeConfigFS;
import com.ibm.di.function.UserFunctions;
import com.ibm.icu.util.StringTokenizer;

import java.awt.BorderLayout;
import java.awt.Component;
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
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Description:
 * Component that lets the user browse the configuration library. It also lets
 * the user drag configuration files out of the tree, drop configurations into
 * it, or drop files into the tree to import them.
 */
public class LibraryTree extends JPanel implements ActionListener, DropTargetListener, DragGestureListener, DragSourceListener
{
  /**
   * The tree's nodes are File objects supplied by model, so every selection path component is cast
   * to File throughout this class.
   */
  private JTree                 tree;
  private FileSystemModel       model;
  private miadmin               admin;
  private JTabbedPane           tabs;
  private DragSource            dragSource        = DragSource.getDefaultDragSource();
  private TreePath [] selectionPaths;
  /**
   * Placeholder node handed to DefaultTreeModel's constructor; the model's own getRoot returns the
   * config folder instead, and nodeRoot is used again only when refresh fires
   * nodeStructureChanged.
   */
  private TreeNode nodeRoot;

  /**
   * Builds the model, tree, tabs and drag and drop wiring; the model is created first because the
   * tree, the renderer and the tab tooltip all read from it.
   */
  public LibraryTree (miadmin admin)
  {
    this.admin     = admin;
    nodeRoot       = new DefaultMutableTreeNode();

    String libdir  = System.getProperty ("com.ibm.di.admin.library.dir");

    // An unset or blank property falls back to tdilibrary in the user's home folder, e.g.
    // /home/u/tdilibrary; the model then uses its config subfolder as the tree root.
    if ( ( libdir == null ) || ( libdir.trim().length() == 0 ) )
      {
        libdir = System.getProperty ("user.home") + "/tdilibrary";
      }

    model         = new FileSystemModel ( libdir, nodeRoot );
    setLayout (new BorderLayout ());

    tree = new JTree (model);
    tree.setCellRenderer(new TCR());
    tree.setRootVisible(true);
    tree.setShowsRootHandles(true);
    // TreeSelMod keeps a multi-row selection when a path that is already selected is set again.
    tree.setSelectionModel(new TreeSelMod());

    // handle popup
    new LibraryContextMenu(this);


    // Only double clicks open an item; a plain single click is left to JTree's own selection
    // handling, and a click on empty space clears the selection.
    MouseAdapter ml = new MouseAdapter() {

      public void mouseClicked (MouseEvent e)
        {
          int selRow = tree.getRowForLocation (e.getX(), e.getY());
          if (selRow != -1)
            {
              // CTRL-Click and Shift-Click are ignored here
              if (e.isControlDown() || e.isShiftDown())
                return;

              // A click count above one sends the row to singleClick, which reselects just that
              // path and opens it.
              if(e.getClickCount() > 1)
                singleClick (selRow, tree.getPathForLocation(e.getX(), e.getY()));
            }
          else
            tree.clearSelection();
        }
    };
    tree.addMouseListener(ml);

    // Resources tab with the tree and toolbar, followed by the packages tab
    JPanel samplePanel = new JPanel(new BorderLayout());
    samplePanel.add("Center", new JScrollPane(tree));
    samplePanel.add("South", Util.createToolBar(this));
    tabs = new JTabbedPane();
    tabs.add(Resource.getString("LibraryTree.Resources.label"), samplePanel);
    tabs.add("Packages", new PackagesTree(admin));
    // The Resources tab tooltip shows the library base folder, the parent of the tree root.
    tabs.setToolTipTextAt(0, model.getBasePath());
    add("Center", tabs);


    // Drag and Drop setup
    new DropTarget(tree, this);
    // The tree is both the drop target served by the drop methods below and a drag source whose
    // gestures reach dragGestureRecognized.
    dragSource.createDefaultDragGestureRecognizer(tree,
                                                  DnDConstants.ACTION_COPY_OR_MOVE,
                                                  this);

    // Tooltips
    ToolTipManager.sharedInstance().registerComponent(tree);

    // A failure loading key bindings is reported but does not stop the panel from being built.
    try {
      // keyboard actions
      InputActionMap.loadInputActionMap(this, tree);
    } catch(Exception e) {
      Util.messageError(e);
    }
  }

  /**
   * Starts a drag of the selected configuration files: each is loaded, cloned and wrapped so the
   * drop side receives standalone configuration objects together with the list of source files.
   */
  public void dragGestureRecognized (DragGestureEvent dge)
    {
      // Is the mouse(1) the only button down
      int amask =  dge.getTriggerEvent ().getModifiers ();
      // Drags started with any button other than the primary one are ignored.
      if ((amask & (InputEvent.BUTTON1_MASK)) == 0)
          return;

      // Collect the current selection
      selectionPaths =  tree.getSelectionPaths ();

      // if selected "thing" is a directory then ignore the drag
      if (selectionPaths == null || selectionPaths.length == 0)
          return;

      // Directories are deselected in the tree itself, so during the drag the visible selection
      // shows only the files being dragged.
      for (int i=0; i<selectionPaths.length; i++)
       {
        if ( ((File)selectionPaths [i].getLastPathComponent()).isDirectory ())
          tree.removeSelectionPath (selectionPaths [i]);
        }

      // Re read the selected paths
      selectionPaths =  tree.getSelectionPaths ();
      // All selected rows may have been directories, leaving nothing to drag.
      if (selectionPaths == null)
        return;
      if (selectionPaths.length == 0)
        return;

      try
        {
          Object [] objParts = new Object [selectionPaths.length];
          File     [] filParts = new File [selectionPaths.length];

          int idx = 0;
          BaseConfiguration child;
          GlobalRef refChild;
          MetamergeConfigFS fs;
          File item;

          // Build a transferable entry for each selected file
          for (int i=0; i<selectionPaths.length; i++)
            {
              item  =  (File) selectionPaths [i].getLastPathComponent();
              // getInstance is given the absolute path of the selected file, whose default
              // configuration object is then cloned.
              fs    =  MetamergeConfigFS.getInstance (item.getAbsolutePath());

              // Take a clone of the stored object
              child =  (BaseConfiguration)fs.getDefaultConfigObject ().getClone ();

              // Detach the metamerge config (by making it null).
              // Also set the name so a renamed file still drags properly
              child.setMetamergeConfig (null);
              // The clone is detached from its owning config and named after the file, so a file
              // renamed on disk still yields a configuration named like its current file.
              child.setName (item.getName ());

              // Tag it unmodified
              fs.setModified (false);

              // filParts and objParts are filled at the same index; the move handling in drop
              // pairs each pasted object with its source file by that index.
              filParts [idx] = item;
              refChild =  new GlobalRef (child);
              objParts [idx++] = refChild;
            }

          // The drop method below reads the dragged objects through stringFlavor and, for moves,
          // the source files through javaFileListFlavor.
          Transferable object = new ObjectListTransfer(objParts, filParts);

          // check if the SHIFT key is being pressed... if so, COPY instead of MOVE
          if (dge.getTriggerEvent().isShiftDown())
              dge.startDrag (DragSource.DefaultCopyDrop, object, this);
          else
              dge.startDrag (DragSource.DefaultMoveDrop, object, this);
        }
      catch (Exception e)
        {
          // Any failure while loading a selected file cancels the whole drag and is shown to the
          // user.
          Util.messageError(e);
        }
      return;
    }

  /**
   * Drag source feedback callbacks need no handling; deletion of moved source files is done on the
   * drop side.
   */
  public void dragDropEnd (DragSourceDropEvent dsde)
    {}
  public void dragEnter (DragSourceDragEvent dsde)
    {}
  public void dragExit (DragSourceEvent dse)
    {}
  public void dragOver (DragSourceDragEvent dsde)
    {}
  public void dropActionChanged (DragSourceDragEvent dsde)
    {}

  /**
   * Replaces any multi-selection with the single clicked path before opening it, so later menu
   * actions act on that item.
   */
  public void singleClick (int row, TreePath tp)
    {
      tree.clearSelection ();
      tree.setSelectionPath (tp);
      openSelection (row, tp);
    }

  /**
   * Opens a library file in the editor by loading it through a new MetamergeConfigFS whose
   * provider URL is the file's absolute path; directories are ignored.
   */
  public void openSelection (int row, TreePath tp)
    {
      File item = (File) tp.getLastPathComponent ();
      if (item.isDirectory ())
          return;

      try
        {
          Hashtable parms = new Hashtable ();
          parms.put (Context.PROVIDER_URL, item.getAbsolutePath ());
          MetamergeConfigFS fs = new MetamergeConfigFS (parms);
          BaseConfiguration config = fs.getDefaultConfigObject ();
          // Branch configurations cannot be opened on their own and only produce a message.
          if (config instanceof BranchingConfig)
            {
              Util.messageInfo ("Branches can only be dropped into assemblylines");
              return;
            }
          // The configuration takes the file's name and the file system is flagged unmodified
          // before the item is handed to the admin window.
          config.setName (item.getName ());
          fs.setModified (false);
          admin.openItem (config);
        }
      catch (Exception e)
        {
          // Errors are shown prefixed with the file path.
          Util.messageError (item + ": " + e);
        }
    }

  /**
   * Renders each File node with its plain name and an icon chosen from the metadata the model
   * cached for that file.
   */
  public class TCR extends DefaultTreeCellRenderer
  {
    public Component getTreeCellRendererComponent (JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
      JLabel component = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
      if (value instanceof File)
      {
        component.setText (((File)value).getName());
        // The class comes from the model's metadata table; with no entry the icon set by the
        // default renderer is kept.
        Class clazz = model.getClassFor(value);
        if (clazz != null)
        {
	      UserInterface ui;
          // Branch files pick their UI by branch type as well as class; all others pass a null
          // type.
          if (model.getBranchType(value) != null)
              ui = UserInterface.getUserInterfaceFor(""+model.getBranchType(value), clazz);
          else
              ui = UserInterface.getUserInterfaceFor((String)null, clazz);
          if (ui != null)
              component.setIcon (ui.getSmallIcon());
          else
              component.setIcon (null);
        }
        // The root folder is displayed under a fixed label with its full path as tooltip; other
        // nodes get an empty tooltip.
        if (value == model.getRoot())
        {
          component.setText("tdilibrary");
          component.setToolTipText(((File)value).getAbsolutePath());
        }
        else
          component.setToolTipText("");
      }
      return component;
    }
  }

  /**
   * Popup menu for the tree, rebuilt from a resource list of item keys each time the popup trigger
   * fires.
   */
  public class LibraryContextMenu extends ContextMenu
  {
      public LibraryContextMenu(ActionListener listener)
      {
          super(listener, tree, "miadmin.menu.Object");
      }

      public void evaluatePopup (MouseEvent me)
      {
        // The popup trigger on a row selects only that row first, so the menu's actions apply to
        // it; outside any row the selection is cleared and a null file is passed.
        if (me.isPopupTrigger())
        {          File Item              = null;
          int selRow             = tree.getRowForLocation (me.getX (), me.getY ());
          if (selRow != -1)
              {
                  tree.setSelectionRow(selRow);
                  Item = (File) tree.getSelectionPath().getLastPathComponent ();
              }
          else
              tree.clearSelection();

          menu =  new JPopupMenu ();
          addPopupItems (menu, Item);
          menu.show (me.getComponent(), me.getX(), me.getY());
        }
      }

      /**
       * Adds one menu item per token of the resource string; a token containing a dot is used as a
       * full key, any other token is prefixed with the inherited resource name and a dot.
       */
      public void addPopupItems(JPopupMenu menu, File selectedFile)
      {
          // getMinSelectionRow is 0 when the root is selected and -1 when nothing is, and in both
          // cases rename and delete are left out of the menu.
          int minRow = tree.getMinSelectionRow();
          String a = Resource.getString(resource + ".UserLibrary.items");
          for(StringTokenizer tokenizer = new StringTokenizer(a); tokenizer.hasMoreTokens();)
          {
              String token = tokenizer.nextToken();
              if (minRow<=0 && (token.equals("general.rename") || token.equals("general.delete")))
                  continue;
              if (token.indexOf('.') != -1)
                  addMenuItem(menu, token, listener);
              else
                  addMenuItem(menu, resource + "." + token, listener);
          }

       }
  }

  /**
   * Returns the last component of the first selection path, which may be the root folder, or null
   * when nothing is selected.
   */
  public File getSelectedFile ()
    {
      TreePath tp = tree.getSelectionPath ();
      if (tp == null)
          return null;

      return (File) tp.getLastPathComponent();
    }

  /**
   * Returns the selected files without the root when the root is the first selected path, e.g.
   * root plus two files gives an array of two; no selection gives an empty array, not null.
   */
  public File [] getSelectedFiles ()
    {
      // Get the currently selected paths
      TreePath [] tpa = tree.getSelectionPaths ();

      // Create the selection array
      File [] selectedNodes = new File [0];

      // Populate the return object selectedNodes (then return it)
      if (tpa != null)
        {
          int cnt = 0;

          // If the first object is the root, ignore it
          if (tpa.length > 0)
            {
              if (tpa [0].getLastPathComponent () == model.getRootPath ())
                  cnt = 1;
            }

          selectedNodes = new File [tpa.length - cnt];
          for (int i=cnt; i<tpa.length; i++)
              selectedNodes [i-cnt] = (File) tpa [i].getLastPathComponent ();
        }

        return selectedNodes;
     }

  /**
   * Dispatches menu, toolbar and key commands by action command against the current selection; the
   * branches are exclusive, so the first matching condition wins.
   */
  public void actionPerformed (ActionEvent ae)
    {
      String com = ae.getActionCommand();
      File selChild = getSelectedFile ();
      File [] selChildren = getSelectedFiles ();
      // newEmpty is true when nothing or a folder is selected; any command containing Objects.New
      // then only shows an explanatory message.
      boolean newEmpty = ( selChild == null || selChild.isDirectory() );

      // "new" command without a selected file: show an information message
      if (newEmpty && com.indexOf ("Objects.New") != -1)
        {
          Util.messageInfo (Resource.getMessage ("LibraryTree.create.msg", com));
        }
      else if (selChildren.length > 0 && com.equals("general.delete"))
        {
          // Builds the path list shown in the confirmation, one absolute path per line prefixed
          // with a dash.
          String sel = "";
          for (int i=0; i<selChildren.length; i++)
              sel += "\n- " + selChildren [i].getAbsolutePath ();

          boolean delFile = Util.ask (Resource.getMessage ("LibraryTree.delete.ask", sel));

          // Files are deleted in selection order with tree events fired; the first failure stops
          // the loop and is reported.
          if (delFile)
              try {for (int i=0; i<selChildren.length; i++)
                   model.deleteFile (selChildren [i], true);} catch (Exception e)
                 {Util.messageError (e);}
        }
      else if (selChild != null && com.equals("general.rename"))
        {
          // The root folder cannot be renamed.
          if (selChild == model.getRootPath ())
            return;
          String newName = Util.inputText (Resource.getMessage ("LibraryTree.enter.name", selChild.getName ()), selChild.getName ());
          // Cancelling the dialog or keeping the same name leaves the file untouched.
          if ((newName == null) || newName.equals (selChild.getName ()))
            return;
          // The new file stays in the same parent folder; only its name changes.
          try {model.renameFile (tree.getSelectionPath (), selChild, new File (selChild.getParentFile (), newName));}
          catch (Exception e) {Util.messageError (e);}
        }

      // Create a brand new sub folder in the tree
      else if (com.equals("general.newfolder") || com.equals("general.insert"))
        {
          String newName = Util.inputText (Resource.getString ("LibraryTree.folder.name"));
          if (newName == null)
            return;
          try
            {
              // The new folder goes under the selected path, or under the root when nothing is
              // selected; newFolder refuses when the selection is a file.
              if (tree.getSelectionPath () != null)
                  model.newFolder (tree.getSelectionPath(), newName);
              else
                  model.newFolder (new TreePath (model.getRoot()), newName);
             }
          catch (Exception e) {Util.messageError (e);}
        }
      else if (com.equals("LibraryTree.refresh"))
        {
            // Rescans the whole library, reusing cached metadata for files whose timestamp is
            // unchanged, then tells the tree the structure changed so it re-reads children from
            // disk.
            model.refresh (model.getRootPath ());
            model.nodeStructureChanged (nodeRoot);
        }
    }

  /**
   * Any drag entering the tree is accepted for copy or move.
   */
  public void dragEnter(DropTargetDragEvent dtde) {
      dtde.getCurrentDataFlavors();

      dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
  }

  public void dragExit(DropTargetEvent dte) {

  }

  /**
   * While dragging, the row under the pointer becomes the selection, which drop then uses as
   * destination; over empty space the selection is cleared, so the drop lands in the root.
   */
  public void dragOver(DropTargetDragEvent dtde) {
        TreePath tp = tree.getPathForLocation(dtde.getLocation().x, dtde.getLocation().y);
        if (tp != null) {
              tree.setSelectionPath(tp);
              dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
        }
        else {
              tree.clearSelection();
        }
  }

  public void dropActionChanged(DropTargetDragEvent dtde) {
  }

  /**
   * Handles two kinds of drop: data without a string flavor is taken as an external file list and
   * copied into the library, while data with a string flavor carries configuration objects that
   * are written as files under the selected folder.
   */
  public void drop(DropTargetDropEvent dtde) {
    if (!dtde.isDataFlavorSupported(DataFlavor.stringFlavor))
      {
        try {
            // Accept the Drop...
            dtde.acceptDrop (DnDConstants.ACTION_COPY);

            Object object = dtde.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
            List files = (List) object;
            importFiles(files);
        }
        catch (Exception e) {
            Util.messageError(e);
        }
        // The drop is reported complete even when the import failed.
        dtde.dropComplete(true);
        return;
    }

    try {
      // A move stays a move only when the transferable also yields an ArrayList of source files to
      // delete afterwards; otherwise it is accepted as a copy.
      boolean doDelOldNode = dtde.getDropAction() == DnDConstants.ACTION_MOVE;
      ArrayList oldFiles = null;
      if (doDelOldNode)
        {
          Object object = dtde.getTransferable().getTransferData (DataFlavor.javaFileListFlavor);
          if (object instanceof ArrayList)
            oldFiles = (ArrayList)object;
          else
            doDelOldNode = false;
        }

      if (doDelOldNode)
        dtde.acceptDrop (DnDConstants.ACTION_MOVE);
      else
        dtde.acceptDrop (DnDConstants.ACTION_COPY);

      // The string flavor is expected to deliver either an ArrayList of GlobalRef wrappers, as
      // built by dragGestureRecognized, or a single configuration object; anything else leaves
      // nothing to paste.
      Object data         = dtde.getTransferable().getTransferData (DataFlavor.stringFlavor);
      ArrayList dataList = null;

      ArrayList dataToPaste = new ArrayList();

    if (data instanceof ArrayList)
      {
        BaseConfiguration copy;

        dataList = (ArrayList)data;

        // for each dropped piece of data
        for (int i=0; i<dataList.size(); i++)
          {
            // Obtain a reference to the config object that was dragged.
            GlobalRef globalRef = (GlobalRef)dataList.get (i);
            copy = (BaseConfiguration)globalRef.getObject ();

            // Now take a clone of the object since we will need to manipulate it
            copy = (BaseConfiguration)copy.getClone ();

            // Each dropped object is cloned, has its inheritance chain set up and is flattened
            // with a list holding system before it is written, so the dragged object itself is not
            // altered.
            copy.setupInheritanceChain();
            copy.flatten(Arrays.asList(new String[] {
                "system"
            }));
            dataToPaste.add(copy);
          }
      }
    else if(data instanceof BaseConfiguration) {
        BaseConfiguration obj = (BaseConfiguration)data;
        obj = (BaseConfiguration)obj.getClone();
        obj.setupInheritanceChain();
        obj.flatten(Arrays.asList(new String[] {
            "system"
        }));
        dataToPaste.add(obj);
    }

    String name;
    // checked records the Replace all choice; once it is true, later existing targets are
    // overwritten without asking.
    boolean checked = false;
    for(int i = 0; i < dataToPaste.size(); i++)
    {
        BaseConfiguration currentObj = (BaseConfiguration)dataToPaste.get(i);
        name = null;
        // Assembly line mappings ask the user for a name pre-filled with the short name;
        // cancelling ends the rest of the drop, and finally still completes it.
        if(currentObj instanceof ALMappingConfig)
            name = Util.inputText(Resource.getString("assemblyline.newname"), currentObj.getShortName());
        else
            name = currentObj.getShortName();
        if(name == null)
            return;
        // The destination is rebuilt from the root's absolute path plus the names of the selected
        // path's components after the root, e.g. root, folder a, file b.xml gives root/a/b.xml.
        TreePath parent = tree.getSelectionPath();
        String destPath = model.getRootPath().getAbsolutePath();
        if(parent != null)
        {
            for(int k = 1; k < parent.getPathCount(); k++)
                destPath = destPath + "/" + ((File)parent.getPathComponent(k)).getName();

        }
        File item2 = new File(destPath);
        // If the destination is an existing folder the object goes into a file named after it
        // there; if a file is selected, that file itself is the target.
        if(item2.exists() && item2.isDirectory())
            destPath = destPath + "/" + name;
        // true when the target is a new file that must be added to the tree
        boolean better = true;
        File f = new File(destPath);
        if(f.exists())
        {
            if(!checked)
            {
                JCheckBox check = new JCheckBox(Resource.getString("LibraryUI.ReplaceAll"));
                check.setSelected(false);
                // An answer of 3 ends the remaining drop, 2 skips this object, and 1 replaces it
                // while remembering whether Replace all was ticked; other answers fall through and
                // replace as well.
                switch(Util.askWithComponent(Resource.getString("LibraryTree.replace.existing.ask") + "\n--> " + destPath, check))
                {
                case 3:
                    return;

                case 2:
                    continue;

                case 1:
                    checked = check.isSelected();
                    break;
                }
            }
            // The target already existed, so it is already in the tree and no insert event is
            // fired for it.
            better = false;
        }
        // Writes the object into the target file under the chosen name and commits it.
        MetamergeConfigFS newConfig = MetamergeConfigFS.getInstance(f.getAbsolutePath(), true);
        newConfig.rebind(name, currentObj);
        newConfig.commitChanges(null, true);
        // Only newly created files are announced to the model, under the selected parent path or
        // under the root when that path is null.
        if(better)
            model.fileAdded(parent, f);
        // For a move, the source file at the same index is deleted unless it is the very file just
        // written, which would otherwise remove the result.
        if(doDelOldNode)
        {
            File old = (File)oldFiles.get(i);
            if(!old.getAbsoluteFile().equals(f.getAbsoluteFile()))
                model.deleteFile(old, true);
        }
    }

    }
    catch (Exception e) {
      Util.messageError(e);
      }
    finally {
        // Completion is signalled in every case, including the early returns from the prompts.
        dtde.dropComplete(true);
    }
}

    /**
     * Copies external files flat into the library root by file name, with the same replace prompt
     * and Replace all handling as drop.
     */
    private void importFiles(List files)
    {
        boolean checked = false;
        UserFunctions uf = new UserFunctions();
        for(int i = 0; i < files.size(); i++)
        {
            File currentFile = (File)files.get(i);
            File destFile = new File(model.getRootPath(), currentFile.getName());
            boolean existed = destFile.exists();
            if(existed)
            {
                if(!checked)
                {
                    JCheckBox check = new JCheckBox(Resource.getString("LibraryUI.ReplaceAll"));
                    check.setSelected(false);
                    switch(Util.askWithComponent(Resource.getString("LibraryTree.replace.existing.ask") + "\n--> " + destFile, check))
                    {
                    case 3:
                        return;

                    case 2:
                        continue;

                    case 1:
                        checked = check.isSelected();
                        break;
                    }
                }
            }
            try
            {
                // A false result from copyFile becomes an exception; the first failed copy is
                // shown and the remaining files are skipped.
                if(!uf.copyFile(currentFile.getAbsolutePath(), destFile.getAbsolutePath(), true))
                    throw new Exception("Could not copy '" + currentFile + "' --> '" + destFile + "'");
                // Replaced files are already in the tree; new ones are inserted under the root.
                if(!existed)
                    model.fileAdded(null, destFile);
            }
            catch(Exception e)
            {
                Util.messageError(e);
                return;
            }
        }

    }

  /**
   * Tree model whose nodes are java.io.File objects read from disk rather than tree nodes;
   * children are listed and sorted by name on every query, and per-file metadata is kept in data
   * keyed by absolute path.
   */
  public class FileSystemModel extends DefaultTreeModel implements FilenameFilter
  {
    private File   root;
    private File   base;
    /**
     * When set, only names containing this text, ignoring case, are listed; directories always
     * pass.
     */
    private String filter   =  null;
    /**
     * data maps an absolute path to a table with lastModified, type, class and, for branches,
     * branch; olddata holds the cache read at startup and is not reassigned later, so later
     * refreshes compare against that snapshot.
     */
    private Hashtable data    =  new Hashtable();
    private Hashtable olddata =  new Hashtable();

    /**
     * Creates the config folder if needed, loads the metadata cache from the cache file in the
     * library folder, rescans every file, then writes data back; the cache must be loaded first
     * because refresh reuses its entries.
     */
    public FileSystemModel (String rootpath, TreeNode nodeRoot)
    {
      super (nodeRoot);
      base = new File(rootpath);
      root = new File(rootpath + "/config");
      root.mkdirs();

      try
      {
          ObjectInputStream in = new ObjectInputStream(new FileInputStream(base + "/cache"));
          olddata = (Hashtable)in.readObject();
          in.close();
      }
      catch(FileNotFoundException fe)
      {
          // Without a cache file every file is simply parsed on this first scan.
          System.out.println(Resource.getString("MIADMIN.ERROR.LIBRARY.CACHE.FILE.MISSING"));
      }
      catch(Exception e) {
          e.printStackTrace();
          }

      System.currentTimeMillis();
      refresh(root);

      try
      {
          ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(base + "/cache"));
          out.writeObject(data);
          out.close();
      }
      catch(Exception e)
      {
          e.printStackTrace();
      }
    }

    public String getBasePath()
    {
      return base.getAbsolutePath();
    }

    public File getRootPath ()
      {
        return root;
      }

    /**
     * Lists the names in f that pass accept, sorted alphabetically, or null when f cannot be
     * listed; getChild and getIndexOfChild both rely on this order so their indexes agree.
     */
    public String [] getFiles (File f)
    {
        String [] sa = f.list (this);
        if (sa != null)
        {
            List l = Arrays.asList(sa);
            Collections.sort (l);
            return (String [])l.toArray(new String [0]);
        }
        else
            return null;
    }

    public boolean accept (File dir, String name)
    {
      if (filter == null || new File(dir, name).isDirectory())
          return true;

      return (name.toLowerCase().indexOf(filter.toLowerCase()) != -1);
    }

    public Object getRoot ()
      {
        return root;
      }

    public void setFilter (String filter)
      {
        this.filter = filter;
      }

    /**
     * The index refers to the same sorted listing, which is read from disk again on each call.
     */
    public Object getChild (Object parent, int index)
    {
        File   dir  = (File) parent;
        String [] sa = getFiles (dir);

        return new File (dir, sa [index]);
    }

    /**
     * Plain files report zero children.
     */
    public int getChildCount (Object parent)
    {
      File dir = (File) parent;
      if (dir.isDirectory())
          return getFiles (dir).length;
      else
          return 0;
    }

    public boolean isLeaf (Object node)
      {
        return ((File) node).isFile();
      }

    public void valueForPathChanged (TreePath path, Object newValue)
      {
        // nothing
      }

    /**
     * Returns the child's position in the sorted listing by name, or -1 when absent, for instance
     * once the file is gone from disk; callers that remove nodes therefore take the index first.
     */
    public int getIndexOfChild (Object parent, Object child)
      {
        File searchFile = (File) parent;
        File targetFile = (File) child;
        String [] sa    = getFiles (searchFile);

        // Default if not found
        int position = -1;

        for (int i=0; i<sa.length; i++)
          if (targetFile.getName().equals (sa [i]))
            {
              position = i;
              break;
            }
        return position;
      }

	/**
	 * Walks the folder tree recursively, refreshing metadata for every file found.
	 */
	public void refresh(File f)
	{
		File fileArray [] = f.listFiles();

		for (int i=0; i<fileArray.length; i++)
		{
			File tmpf = fileArray [i];
			if (tmpf.isDirectory())
				refresh(tmpf);
			else
				refreshFile(tmpf);
		}
	}

	/**
	 * Reuses the cached entry when its lastModified equals the file's current timestamp; otherwise
	 * the file is parsed again, e.g. a file saved after the cache was written has a newer
	 * timestamp and is reloaded.
	 */
	public void refreshFile(File f)
	{
		Hashtable meta = (Hashtable)olddata.get (f.getAbsolutePath());
		Long lm = new Long(f.lastModified());
		if ((meta != null) && (lm.compareTo((Long)meta.get("lastModified")) == 0))
		{
			// file unchanged: reuse the cached data
			if (meta != null)
				data.put (f.getAbsolutePath(), meta);

		}
		else
		{
			// reload the metadata from the file
			reloadMeta(f);
		}
	}


	/**
	 * Parses the file as a configuration to record its timestamp, type extension (unknown when
	 * none), class and branch type in data; a parse error is printed and stores no new entry for
	 * that file.
	 */
	public void reloadMeta(File f)
	{
        String fname = f.getAbsolutePath();
        try
        {
            Hashtable meta = new Hashtable();
            Hashtable parms = new Hashtable();
            String NAMING_PROVIDER_URL = Context.PROVIDER_URL;

            parms.put(NAMING_PROVIDER_URL, f.getAbsolutePath());
            MetamergeConfigFS services = new MetamergeConfigFS(parms);
            services.setDefaultName(f.getName());
            String ext = services.getExtensionFor(services.getDefaultConfigObject());
            meta.put("lastModified", new Long(f.lastModified()));
            meta.put("type", ext != null ? ((Object) (ext)) : ((Object) ("unknown")));
            BaseConfiguration parent = services.getDefaultConfigObject();
            if(parent instanceof BranchingConfig)
                meta.put("branch", "" + ((BranchingConfig)parent).getBranchType());
            meta.put("class", services.getDefaultConfigObject().getClass());
            data.put(fname, meta);
            services.commitVersion();
        }
        catch(Exception e)
        {
            System.out.println(Resource.getMessage("MIADMIN.ERROR.LOADING.CONFIG.FROM.FILE", new Object[]{
                f, e
            }));
        }
	}

	/**
	 * Looks up by value.toString(), the File's path as built, while entries are stored by absolute
	 * path; the two agree for files derived from an absolute library folder.
	 */
	public Class getClassFor(Object value)
	{
        Hashtable meta = (Hashtable)data.get(value.toString());
        if(meta != null)
            return (Class)meta.get("class");
        else
            return null;
	}

	public String getBranchType(Object value)
	{
        Hashtable meta = (Hashtable)data.get(value.toString());
        String type = null;
        if(meta != null)
            type = (String)meta.get("branch");
        return type;
	}

  // Creates a brand new sub folder in the tree
  public void newFolder (TreePath tp, String name) throws Exception
    {
      // The folder is created under the last component of tp, which must be a directory; mkdirs
      // returning false, for example when the folder already exists, is reported as an error.
      File parent   = (File) tp.getLastPathComponent ();
      if (parent == null || parent.isFile())
        throw new Exception ("Cannot create directory in: " + parent);

      File f = new File (parent, name);
      boolean worked = f.mkdirs ();
      if(!worked)
        {
          throw new Exception ("Cannot create directory " + f);
        }

      // The insert event is fired under tp, so the tree shows the folder without a rescan.
      fileAdded (tp, f);
    }

  /**
   * Renames on disk and updates the tree; tp is the path to the renamed file, so its parent path
   * is where the old node is removed and the new one inserted.
   */
  public void renameFile (TreePath tp, File old, File fnew) throws Exception
    {
      // remove old
      File parent   = tp == null ? getRootPath() : (File) tp.getLastPathComponent ();
      // tp ends with the file itself, so its parent folder is where the child index is looked up.
      if (tp != null)
          parent = parent.getParentFile ();

      if (old.getAbsolutePath().equals(fnew.getAbsolutePath()))
          return;
      Object [] parents = tp.getParentPath().getPath ();

      int [] ia = new int [1];
      // The index is taken before renaming, since afterwards the old name is no longer listed and
      // the lookup would give -1.
      ia [0] = getIndexOfChild (parent, old);

      // Rename the actual file, remove the old node from the tree,
      // then add it under the new name
      boolean worked = old.renameTo (fnew);
      if(!worked)
          throw new Exception ("Cannot rename " + old + " to " + fnew);

      // The old metadata entry is dropped and the new name parsed before the insert, so the
      // renderer finds an icon for it.
      data.remove(old.getAbsolutePath ());
      fireTreeNodesRemoved (this, parents, ia, null);

      reloadMeta (fnew);
      // A renamed folder is rescanned after the insert so metadata exists under the new paths of
      // its contents.
      fileAdded (tp.getParentPath(), fnew);

      // if we just renamed a folder
      if (fnew.isDirectory())
          refresh (fnew);
    }


  /**
   * Deletes a file or folder below the root and fires the removal; the root itself and paths that
   * do not exist are ignored.
   */
  public void deleteFile (File f, boolean callFireNodesEvent) throws Exception
  {
    if (f.equals(getRootPath()))
      return;

    if ( ! f.exists()) return;
    TreePath tp = getPathForFile(f);
    deleteFile(tp, f, callFireNodesEvent);
  }

  /**
   * Builds a tree path by walking parent folders up to root, e.g. root/a/b.xml gives root, root/a,
   * root/a/b.xml; f must lie under root.
   */
  private TreePath getPathForFile(File f) {
    ArrayList arfiles = new ArrayList();
    while(!f.equals(root)) {
      arfiles.add(0, f);
      f = f.getParentFile();
    }
    arfiles.add(0, root);
    TreePath tp = new TreePath(arfiles.toArray());
    return tp;
  }

  /**
   * Deletes f, emptying folders depth first; nested entries are deleted without events, and only a
   * call with fireNodesEvent and a non-null path fires a removal and clears the metadata entry.
   */
  public void deleteFile (TreePath tp, File f, boolean fireNodesEvent) throws Exception
    {
      File abuse = null;
      TreePath tppar = null;

      // If we are dealing with a directory then remove it's children first
      if (f.isDirectory())
      {
          File [] farr = f.listFiles();
          for (int i=0; i<farr.length; i++)
              {
                  deleteFile (null, farr [i], false);
              }
      }

      // If we are firing the remove event, get parent refs for the event
      if (fireNodesEvent && tp != null)
      {
          abuse = f.getParentFile ();
          tppar = tp.getParentPath ();
          // The index is computed while the file still exists, because getIndexOfChild lists the
          // folder from disk.
          int [] idx = new int [] {getIndexOfChild (abuse, f)};
          // A failed delete throws before any event is fired, so the tree is not told about a
          // removal that did not happen.
          if (!f.delete())
              throw new Exception ("Cannot delete " + f);
          fireTreeNodesRemoved (this, tppar.getPath(), idx, null);

	  // make sure to remove from our data hashtable
	  data.remove(f.getAbsolutePath ());
      }
      else
      {
        // Without events the result of the delete is not checked.
        f.delete();
      }
    }

  /**
   * Announces a new file to the tree: its metadata is loaded first so the renderer can pick an
   * icon, then an insert event is fired under parentPath, or the root when it is null, at the
   * file's sorted index.
   */
  public void fileAdded (TreePath parentPath, File f)
    {
      File curDir = parentPath == null ? getRootPath() : (File) parentPath.getLastPathComponent ();
      refreshFile (f);
      fireTreeNodesInserted (this, parentPath == null ? new Object [] { curDir } : parentPath.getPath(), new int [] { getIndexOfChild (curDir, f)}, new Object [] { f});
    }
}

  /**
   * Selection model that ignores a request made only of paths already selected, so setting one row
   * of an existing multi-selection leaves all rows selected; an empty array changes nothing
   * either.
   */
  public class TreeSelMod extends DefaultTreeSelectionModel
    {
      public void setSelectionPaths (TreePath [] tp)
        {
          // Only apply the new selection if it contains a path that is not
          // selected yet; otherwise keep the current selection
          for (int i=0; i<tp.length; i++)
            if (!isPathSelected (tp[i]))
              {
                super.setSelectionPaths (tp);
                return;
              }
        }
    }

}
