/*
 * Shows each open configuration as a FolderTree in its own tab, and forwards most FolderTree calls
 * to the tree of the selected tab. When no tab exists, these calls do nothing or return null.
 * Trees are created in addConfig and kept in panes under the config's short name.
 * selectConfigObject and removeConfig look them up again by that name. The listeners given to
 * addTreeSelectionListener and addActionListener are stored and attached to each tree created
 * afterwards, so they must be set before configs are added. The nested DDTabPane accepts drops on
 * tab headers and copies items into that tab's config, and ConfigMenu offers save and close
 * actions on a popup click.
 */
package com.ibm.di.admin;

import com.ibm.di.admin.action.BaseAction;
import com.ibm.di.admin.action.CopyItemsAction;
import com.ibm.di.admin.ui.Util;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeFolder;

import java.awt.BorderLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Folder tree that shows each open configuration in its own tab
 */
public class TabbedFolderTree extends FolderTree {
	private static final String COPYRIGHT = Constants.copyright;
    private DDTabPane tabs;
    /**
     * Maps a config short name to the FolderTree shown in its tab; selectConfigObject and
     * removeConfig use it to find the tab again.
     */
    private Hashtable panes;
    /**
     * Holds a single listener: a later call replaces it, and trees added earlier keep the one they
     * were given.
     */
    private TreeSelectionListener treeListener;
    private ActionListener actionListener;

    public TabbedFolderTree() {
        super(new BorderLayout());

        tabs = new DDTabPane(this, JTabbedPane.TOP,
                             JTabbedPane.WRAP_TAB_LAYOUT);
        // The pane acts as its own drop listener, and the DropTarget binds itself to the pane, so
        // the returned object need not be kept.
        new DropTarget(tabs, tabs);
        tabs.addMouseListener(new ConfigMenu(this));
        add("Center", tabs);

        panes = new Hashtable();
    }

    public void selectConfigObject(BaseConfiguration obj) {
        MetamergeConfig config = obj.getMetamergeConfig();
        String shortName = config.getShortName();

        FolderTree ft = (FolderTree) panes.get(shortName);
        if (ft != null) {
            int index = tabs.indexOfComponent(ft);
            if (index != -1)
                tabs.setSelectedIndex(index);
            ft.selectConfigObject(obj);
        }
    }

    public void addConfig(MetamergeConfig config) {
      String shortName = config.getShortName();
      // The tab title is the last path element of the short name, so "configs/a.xml" shows as
      // "a.xml"; the tooltip concatenates the name, so a null name shows as "null".
      File f = new File(shortName);

      FolderTree ft = new FolderTree(config);
      ft.addTreeSelectionListener(treeListener);
      ft.addActionListener(actionListener);
      panes.put(shortName, ft);
      tabs.addTab(f.getName(), null, ft, "" + config.getName());
      // Tabs are appended, so the last index selects the config just added.
      tabs.setSelectedIndex(tabs.getTabCount() - 1);
      // Called after the listeners are attached, so events raised while the tree is filled reach
      // them.
      ft.configAdded(config);
    }

    public void removeConfig(MetamergeConfig config) {
        String shortName = config.getShortName();

        FolderTree ft = (FolderTree) panes.get(shortName);
        if (ft == null) return;
        // Listeners are detached before the tab goes away, so the closed tree stops reporting to
        // them.
        panes.remove(shortName);
        ft.removeTreeSelectionListener(treeListener);
        ft.removeActionListener(actionListener);
       int index = tabs.indexOfComponent(ft);
       if (index == -1) return;
          tabs.removeTabAt(index);

       // No tabs left: tell the listener nothing is selected
       if (tabs.getTabCount() == 0) {
           // A selection listener must have been set, since it receives a null event whenever the
           // last tab closes.
           treeListener.valueChanged(null);
       }
    }

    /**
     * Collects the root config of every open tree; the order follows Hashtable iteration, not tab
     * order.
     */
    public Vector getAllConfigs() {
        Vector v = new Vector();
        Collection c = panes.values();
        for (Iterator i=c.iterator(); i.hasNext();) {
            FolderTree ft = (FolderTree) i.next();
            Object o = ft.getRootConfig();
            v.add(o);
        }
        return v;
    }
    /**
     * Holds at most one config, the root of the selected tab, or is empty when no tab is open.
     */
    public Vector getSelectedConfigs() {
		Vector v = new Vector();
		if(getSelectedTree() != null){
			Object o = getSelectedTree().getRootConfig();
			v.add(o);
		}
		return v;
	}  
    public void addTreeSelectionListener(TreeSelectionListener l) {
        treeListener = l;
    }

    public void addActionListener(ActionListener l) {
        actionListener = l;
    }

    /**
     * Tabs are added by addConfig with a FolderTree as each component; returns null when there are
     * no tabs.
     */
    public  FolderTree getSelectedTree() {
        int index = tabs.getSelectedIndex();
        if (index != -1) return (FolderTree) tabs.getComponentAt(index);
        return null;
    }

    public void updateToolBar() {
		if(getSelectedTree() != null){
			getSelectedTree().updateToolBar();
		}
    }

	public void setTreeFocus(boolean flag){
		if(getSelectedTree() != null){
			getSelectedTree().setFocusable(flag);
		}
	}
	
	public void stopEditing() {
		if(getSelectedTree() != null){
			getSelectedTree().stopEditing();
		}
	}
	public  void getJTreeAccess() {
		if(getSelectedTree() != null){
			getSelectedTree().getJTreeAccess();
		}
	}
	
    public void editSelectedItem() {
		if(getSelectedTree() != null){
			getSelectedTree().editSelectedItem();
		}    	
	}

	public void configChanged(Object o) {
		if(getSelectedTree() != null){
			getSelectedTree().configChanged(o);
		}
	}
	public Object getSelectedItem()  {
		if(getSelectedTree() != null){
			return getSelectedTree().getSelectedItem();
		}
		return null;
	}
	public BaseConfiguration[] getSelectedConfigItems()  {
		if(getSelectedTree() != null){
			return getSelectedTree().getSelectedConfigItems();
		}
		return null;
	}
	public BaseConfiguration getSelectedConfigItem(TreePath path){
		if(getSelectedTree() != null){
			return getSelectedTree().getSelectedConfigItem(path);
		}
		return null;
	}
	public void clearSelection() {
		if(getSelectedTree() != null){
			getSelectedTree().clearSelection();
		}		
	}
	
	public void expandFolder(MetamergeFolder folder) {
        if (getSelectedTree() != null) getSelectedTree().expandFolder(folder);
	}

    /**
     * Dropping down support is here
     */
    public static class DDTabPane extends JTabbedPane
                                   implements DropTargetListener {
        /**
         * The tree whose tab header is under the cursor, set on drag enter and drag over and
         * cleared on exit; drop refuses when it is null.
         */
        private FolderTree dragOverTree;
		private final TabbedFolderTree tabbedFolderTree;

		public DDTabPane(TabbedFolderTree ft, int placement, int layout) {
            super(placement, layout);
			tabbedFolderTree = ft;  
            dragOverTree = null;
        }

        public void dragEnter(DropTargetDragEvent dtde) {
            updateDragOverTree(dtde);
        }

        public void updateDragOverTree(DropTargetDragEvent dtde) {
            // The index is -1 when the point is not on a tab header, and the drag is then
            // rejected.
            int index = indexAtLocation(dtde.getLocation().x,
                                        dtde.getLocation().y);

            if (index != -1) {
                dragOverTree = (FolderTree)getComponentAt(index);

                DataFlavor[] flavors = dtde.getCurrentDataFlavors();
                dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
            }
            else dtde.rejectDrag();
        }

        public void dragExit(DropTargetEvent dte) {
            dragOverTree = null;
        }

        public void dragOver(DropTargetDragEvent dtde) {
            updateDragOverTree(dtde);
        }

        public void dropActionChanged(DropTargetDragEvent dtde) {
        }
        
        public void drop(DropTargetDropEvent e) {
            try {
                if (dragOverTree == null) {
                    e.rejectDrop();
                    return;
                }

                // The drop is accepted as a copy, whatever action the drag offered.
                e.acceptDrop(DnDConstants.ACTION_COPY);

                Object o = e.getTransferable().getTransferData(
                                        DataFlavor.stringFlavor);
              
                // The copy runs later on the event thread, after dropComplete has been reported;
                // its target is the root config of the hovered tab.
                SwingUtilities.invokeLater(
                     new CopyItemsAction((ArrayList)o, dragOverTree.getRootConfig()));
                e.dropComplete(true);
            }
            catch (Exception ex) {
                ex.printStackTrace();
                e.dropComplete(false);
                Util.messageError(ex);
            }
        }
    }

    public static class ConfigMenu extends MouseAdapter {
		private final TabbedFolderTree tabbedFolderTree;
		public ConfigMenu(TabbedFolderTree ft){
			tabbedFolderTree = ft;

		}

        public void mousePressed(MouseEvent me) {
            evaluatePopup(me);
        }

        public void mouseReleased(MouseEvent me) {
            evaluatePopup(me);
        }

        /**
         * isPopupTrigger is true on press on some platforms and on release on others, so both
         * handlers call this.
         */
        public void evaluatePopup(MouseEvent me) {
            if (!me.isPopupTrigger()) return;

            JPopupMenu popup = new JPopupMenu();

            // Save appears only while its action is enabled; Save As and Close are always offered,
            // and all three go to the outer tree's action listener.
            if (BaseAction.getAction("miadmin.menu.File.SaveConfig").isEnabled())
                popup.add(MenuUtil.addMenu("miadmin.menu.File.SaveConfig",
                                            tabbedFolderTree.actionListener));
            popup.add(MenuUtil.addMenu("miadmin.menu.File.SaveConfigAs",
                                        tabbedFolderTree.actionListener));
			popup.add(MenuUtil.addMenu("miadmin.menu.File.CloseConfig",
										tabbedFolderTree.actionListener));
            popup.show(me.getComponent(), me.getX(), me.getY());
        }
    }
}
