package com.ibm.di.admin;

import com.ibm.di.admin.action.BaseAction;
import com.ibm.di.admin.ui.Util;
import com.ibm.icu.util.StringTokenizer;

import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

/**
 * Class used to build an object to manipulate a popup menu.
 * The popup menu is defined in the resources.
 */
public class ContextMenu extends MouseAdapter {

	private static final String COPYRIGHT =
	    "Licensed Materials - Property of Sample Vendor \n" +
	    "(c) Copyright Sample Vendor 2003, 2006     All Rights Reserved. \n" +
	    "US Government Users Restricted Rights - Use, duplication or \n" +
	    "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n";



	protected ActionListener listener;
	protected JComponent source;
	protected String resource;
	/**
	 * The context menu to pop up.
	 */
	protected JPopupMenu menu;

	/**
	 * ContextMenu constructor<br>
	 * Registers this object as mouse listener of the source component.
	 * @param listener      The <code>ActionListener</code> for the menu and submenus items.
	 * @param source        The <code>JComponent</code> that receives the mouse event to display the corresponding menu.
	 * @param resource      The string representation of an entry of a resources file which define the submenu to be displayed.
	 * @see ActionListener
	 * @see Resource
	 * @see JComponent
	 */
	public ContextMenu(ActionListener listener, JComponent source, String resource) {
		source.addMouseListener(this);
		this.listener = listener;
		this.resource = resource;
		this.source   = source;
	}

	/**
	 * Shows the popup menu if the mouse press is a popup trigger.
	 * @param event
	 */
	public void mousePressed(MouseEvent event) {
		// Both press and release are checked because the popup trigger arrives on press on some
		// platforms and on release on others.
		evaluatePopup(event);
	}

	/**
	 * Shows the popup menu if the mouse release is a popup trigger.
	 * @param event
	 */
	public void mouseReleased(MouseEvent event) {
		evaluatePopup(event);
	}

	/**
	 * Figures out what folder was selected to choose what menu options to show
	 * @param event
	 */
	public void evaluatePopup(MouseEvent event) {
		// Only a JTree carrying a FolderTree under the "foldertree" client property gets a menu;
		// any other source ignores the event.
		if(event.isPopupTrigger() && source instanceof JTree && ((JTree)source).getClientProperty("foldertree") instanceof FolderTree) {
			FolderTree ftree = (FolderTree)((JTree)source).getClientProperty("foldertree");
			JTree  tree = (JTree)source;
			int folderLevel = ftree.getFolderLevel();
			int row = tree.getRowForLocation(event.getX(), event.getY());
			if(row==-1) return;	// not over a row, do nothing

			// The row is selected before the menu is built, so the chosen actions apply to the row
			// under the pointer.
			tree.setSelectionRow(row);	// right click should select the row
			menu = new JPopupMenu();

			TreePath tpath = tree.getPathForLocation(event.getX(), event.getY());
			// if there is no object selected or context level not at folder
			if(tpath==null || tpath.getPathCount()<folderLevel) {
				// A click above folder depth uses the default item list with the save and close
				// entries appended, and that menu is always shown.
				addMenus("", true, true, false);	// show generic default menus
			} else {
				// The folder name is the path component at depth folderLevel, so with folderLevel
				// 2 the second component is used; a path of exactly 2 components counts as the
				// folder itself. Nothing is shown when no item was added.
				if( ! addMenus(tpath.getPathComponent(folderLevel-1).toString(),
						tpath.getPathCount()==folderLevel,
						false,
						tree.getMinSelectionRow()<tree.getMaxSelectionRow()) ) return;
			}
			menu.show(event.getComponent(), event.getX(), event.getY());
		}
	}

	/**
	 * Retrieve definition of a menu and add it to popup
	 *
	 * @param  folder 				folder name for this menu
	 * @param  isFolderLevel        <code>true</code> if at the folder level of tree
	 * @param  onTarget       		<code>true</code> when the click is not on an item at folder depth
	 * @param  multipleSelection    <code>true</code> if several rows are selected
	 *
	 * @return <code>true</code> if at least one item from the definition was added
	 */
	public boolean addMenus(String folder, boolean isFolderLevel, boolean onTarget, boolean multipleSelection) {
		// The folder-specific list "resource.folder.items" is tried first, then "resource.items";
		// with neither defined nothing is added and false is returned.
		String items = Resource.getString(resource + "." + folder + ".items");
		if(items==null) items = Resource.getString(resource + ".items");	// try default
		if(items==null) return false;	// no default defined in actioninfo

		boolean itemAdded = false;
		boolean topSeparatorFound = false;
		StringTokenizer tokens = new StringTokenizer(items);
		while(tokens.hasMoreTokens()) {
			String idString = tokens.nextToken();
			// when multiple items selected, use aggregate menu
			if(((JTree)source).getMinSelectionRow()<((JTree)source).getMaxSelectionRow() &&
					onTarget && idString.startsWith("Reports")) continue;

			if(idString.equals("SEP")) {
				// Consecutive SEP tokens add only one separator, since the flag is cleared only
				// after a real item is added.
				if(topSeparatorFound==false) menu.addSeparator();
				topSeparatorFound = true;
			}
			// when mult items sel & the entries are not separators and don't start with Delete nor Clone,
			// don't include it
			else if(idString.startsWith("Open") && !"JavaLibraries".equals(folder) ||
					isFolderLevel && (idString.equals("DeleteItem") || idString.equals("Clone") ||
							idString.equals("general.rename") || idString.equals("miadmin.menu.Edit.Copy") ||
							idString.equals("miadmin.menu.Edit.Cut") || idString.equals("ExternalConfig") ||
							idString.equals("assemblyline.popup.Publish") || idString.startsWith("miadmin.menu.Process")) ||
					multipleSelection && !idString.startsWith("Delete") && !idString.startsWith("Clone") &&
					!idString.startsWith("miadmin.menu.Edit") && !idString.startsWith("assemblyline.popup.Publish") && !idString.startsWith("Reports") ||
					!isFolderLevel && idString.startsWith("New"))
				continue;
			else {
				// Ids that contain a dot are used as full resource keys; bare ids are prefixed
				// with this menu's resource name.
				if (idString.indexOf('.')!=-1)
					addMenuItem(menu, idString, listener);
				else
					addMenuItem(menu, resource + "." + idString, listener);
				itemAdded = true;
				topSeparatorFound = false;
			}
		}

		// These entries are added after the list but do not count toward the return value, so they
		// never make the menu show on their own.
		if(onTarget) {		// Save & Close items, when right mouse click outside objects
			if(BaseAction.getAction("miadmin.menu.File.SaveConfig").isEnabled()) {	// show save only if the save action is enabled
				addMenuItem(menu, "miadmin.menu.File.SaveConfig", listener);
				addMenuItem(menu, "miadmin.menu.Remote.SaveAndClose", listener);
			}
			addMenuItem(menu, "miadmin.menu.File.SaveConfigAs", listener);
			addMenuItem(menu, "miadmin.menu.Remote.SaveAs", listener);
			addMenuItem(menu, "miadmin.menu.File.CloseConfig", listener);
		}
		return itemAdded;
	}

	/**
	 * Get information from resources required to add menu item to menu<br>
	 * Supports menu item definition using format:<br>
	 * <code>id.class=ClassName</code><br>
	 * where ClassName is a java class that is a <code>MetamergeMenu</code>.
	 *
	 * @param menu 		<code>JPopupMenu</code> that represents the popup menu.
	 * @param id   		<code>String</code> identifying the resource.
	 * @param listener  <code>ActionListener</code> for the menu item.
	 *
	 */
	public void addMenuItem(JPopupMenu menu, String id, ActionListener listener) {
		String label    = Resource.getString(id + ".label");
		String key      = Resource.getString(id + ".key");
		String className= Resource.getString(id + ".class");
		if(className!=null) {
			JMenuItem classItem = addClassMenu(id, listener, className);
			if(classItem!=null) menu.add(classItem);
		}
		else {		// regular menu item
			JMenuItem item = new JMenuItem(label);
			if(listener!=null) item.addActionListener(listener);
			item.setActionCommand(id);

			// An empty or missing key leaves the item without an accelerator; a single character
			// means Ctrl plus that character, and longer text is parsed as a KeyStroke
			// description.
			if(key==null || key.length()==0) { }
			else if(key.length()==1) item.setAccelerator(KeyStroke.getKeyStroke(Character.toUpperCase(key.charAt(0)), InputEvent.CTRL_MASK));
			else item.setAccelerator(KeyStroke.getKeyStroke(key));

			item.setFont( UserPreferences.getDefaultInstance().getFont("com.ibm.di.admin.theme.font.menu") );
			menu.add(item);
		}
	}

	/**
	 * Creates a menu item from a <code>MetamergeMenu</code> class named in the resources.
	 * @param id
	 * @param listener
	 * @param className
	 * @return the menu item, or <code>null</code> if the class could not be instantiated
	 */
	public JMenuItem addClassMenu(String id, ActionListener listener, String className) {
		try {
			// Any failure to load, instantiate or cast the class is reported and yields null.
			MetamergeMenu mmMenu = (MetamergeMenu)Class.forName(className).newInstance();
			mmMenu.setResource(id);
			mmMenu.setListener(listener);
			return mmMenu.getMenuItem();
		} catch(Exception e) {
			Util.messageError(e);
		}
		return null;
	}
}
