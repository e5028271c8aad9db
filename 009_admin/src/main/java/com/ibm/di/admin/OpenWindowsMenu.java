/*
 * Keeps a Swing menu listing the console's open windows beneath a fixed set of items read from
 * resources. Its state is static and shared: the instance built most recently, the list of all
 * open panels and the listeners told of each add or remove. getMenuItem must build the fixed items
 * first, because window entries begin at fixedItemCount. addPanel and removePanel go through the
 * shared instance, so one must be constructed before they are called. At most ten window entries
 * are shown, and a single "more windows" entry is added when over ten panels are open;
 * resetAccelerators renumbers the entries' keyboard shortcuts after each change.
 */
package com.ibm.di.admin;

import com.ibm.di.admin.action.ShowWindowAction;
import com.ibm.di.admin.ui.TitledPanel;
import com.ibm.icu.util.StringTokenizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * A dynamic menu that keeps a list of all the open windows
 * in the main admin console.  This list will dynamically
 * get more windows added to it as windows are opened, or
 * will get smaller as they are closed.
 */
public class OpenWindowsMenu extends JMenu implements MetamergeMenu
{
    private final static String COPYRIGHT = "Licensed Materials - Property of Example Corp. \n(c) Copyright Example Corp. 2003, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";


    /**
     * Handed to every ShowWindowAction and to the "more windows" item, so setListener should run
     * before any window is added.
     */
    private ActionListener listener;
    private String resource;

    /**
     * Count of items built in getMenuItem; window entries start at this index, and it stays 0 when
     * no ".items" resource is found.
     */
    public int fixedItemCount = 0;
    /**
     * True exactly while moreWindowsItem is in the menu; while true, canAddItem refuses new
     * entries.
     */
    private boolean moreWindows = false;
    private JMenuItem moreWindowsItem;

    private static Vector actionListeners = new Vector();
    /**
     * Set by each constructor call, so the static methods act on the menu built most recently.
     */
    private static OpenWindowsMenu windowsMenu;
    /**
     * Holds every open panel in the order added, including those with no menu entry.
     */
    private static Vector windowPanels = new Vector();


    public OpenWindowsMenu() {
        windowsMenu = this;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }


    public static void addWindowListener(ActionListener a) {
        // A listener already present is not added a second time.
        if (!actionListeners.contains(a))
            actionListeners.add(a);
    }

    public static void removeWindowListener(ActionListener a) {
        if (actionListeners.contains(a))
            actionListeners.remove(a);
    }

    /**
     * Calls listeners synchronously, in registration order, with the panel as the event source.
     */
    public static void fireAction(TitledPanel panel, String command) {
        ActionEvent ev = new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, command);

        for (int x = 0; x < actionListeners.size(); x++) {
            ActionListener l = (ActionListener)actionListeners.elementAt(x);
            l.actionPerformed(ev);
        }
    }



    public void addMenuItems(Object component, ActionListener listener) {}


    /**
     * resetAccelerators reads this at (count + 1) % 10, so the first window gets 1 and the tenth
     * gets 0.
     */
    private static int[] KEYMAP = new int[]
    {
        KeyEvent.VK_0, KeyEvent.VK_1, KeyEvent.VK_2, KeyEvent.VK_3,
        KeyEvent.VK_4, KeyEvent.VK_5, KeyEvent.VK_6, KeyEvent.VK_7,
        KeyEvent.VK_8, KeyEvent.VK_9
    };


    public static void addPanel(TitledPanel panel) {
        // The panel is recorded even when no entry can be shown, so removeMenuItem can later bring
        // it into the menu; listeners hear "add" either way.
        windowPanels.add(panel);

        fireAction(panel, "add");

        if (!windowsMenu.canAddItem()) return;

        addMenuItem(panel);

        windowsMenu.resetAccelerators();
    }


    public static void addMenuItem(TitledPanel panel) {
        // Each menu item gets its own action
        ShowWindowAction showWindow = new ShowWindowAction(panel);
        showWindow.addActionListener(windowsMenu.listener);

        JMenuItem menuItem = new JMenuItem(panel.getMenuTitle());
        // The panel is stored on the item so removeMenuItem can find that item by identity.
        menuItem.putClientProperty(PANEL_PROP, panel);
        menuItem.setAction(showWindow);

        windowsMenu.add(menuItem);
    }


    public static void removePanel(TitledPanel panel) {
        // The menu is updated before listeners receive "remove".
        windowsMenu.removeMenuItem(panel);

        fireAction(panel, "remove");
    }


    public void removeMenuItem(TitledPanel panel) {
        windowPanels.remove(panel);

        for (int x = 0; x < getItemCount(); x++) {
            JMenuItem item = getItem(x);
            if (item == null) continue;

            if (item.getClientProperty(PANEL_PROP) == panel)
                remove(item);
        }

        if (moreWindows) {
            remove(moreWindowsItem);
            moreWindows = false;
        }

        int itemCount = getItemCount() - fixedItemCount;

        // With 12 panels open, ten entries plus "more windows" are shown; closing a shown one
        // leaves 11 panels and 9 entries, so the panel at index 9 is added and canAddItem puts
        // "more windows" back because 11 is over ten.
        if (itemCount < 10 && itemCount < windowPanels.size()) {
            // There are more windows open that we could not show in
            // the menu opened before.  We know this one got closed,
            // so add in the menu item for the 1st one we find
            TitledPanel first = (TitledPanel)windowPanels.elementAt(itemCount);
            addMenuItem(first);
        }

        canAddItem();
        windowsMenu.resetAccelerators();
    }


    /**
     * Returns true while fewer than ten window entries are shown; otherwise it creates the "more
     * windows" item on first need and adds it only when over ten panels are open, then returns
     * false, so exactly ten panels give ten entries and no extra item.
     */
    public boolean canAddItem() {
        if (moreWindows) return false;

        if ((getItemCount() - fixedItemCount) < 10) return true;

        if (moreWindowsItem == null) {
            moreWindowsItem = new JMenuItem(Resource.getString("miadmin.menu.Window.MoreWindows.label"));
            // Choosing this item sends "miadmin.menu.Window.WindowListFocus" to the listener.
            moreWindowsItem.setActionCommand("miadmin.menu.Window.WindowListFocus");
            moreWindowsItem.addActionListener(listener);
        }

        if (windowPanels.size() > 10) {
            add(moreWindowsItem);
            moreWindows = true;
        }

        return false;
    }


    /**
     * Entry positions 0 to 9 get Ctrl, 10 to 19 Ctrl+Shift, 20 to 29 Ctrl+Alt, 30 to 39
     * Ctrl+Shift+Alt and 40 to 49 Alt, each with digit (position + 1) % 10; position 12 gets
     * Ctrl+Shift+3, and positions past 49 get no shortcut.
     */
    public void resetAccelerators() {
        int realCount = fixedItemCount;

        for (int x = realCount; x < getItemCount(); x++) {
            JMenuItem item = getItem(x);
            int count = x - realCount;

            if (item == null || item == moreWindowsItem)
                continue;

            int modifier;

            if (count < 10) modifier = KeyEvent.CTRL_MASK;
            else if (count < 20) modifier = KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK;
            else if (count < 30) modifier = KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK;
            else if (count < 40) modifier = KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK;
            else if (count < 50) modifier = KeyEvent.ALT_MASK;
            else continue;

            int index = (count + 1) % 10;
            int key = KEYMAP[index];

            item.setAccelerator(KeyStroke.getKeyStroke(key, modifier));
        }
    }


    public JMenuItem getMenuItem() {
        // Reads ".items", ".label", ".key" and ".icon" under the prefix set by setResource.
        String itemStr = Resource.getString(resource + ".items");
        String label = Resource.getString(resource + ".label");
        String key = Resource.getString(resource + ".key");
        ImageIcon icon = Resource.getIcon(resource + ".icon");

        if (label != null)
            setText(label);
        if (icon != null)
            setIcon(icon);

        if (key != null)
            setMnemonic(key.charAt(0));

        if (itemStr != null) {
            // Tokens are split on whitespace; "SEP" in any case becomes a separator, and every
            // other token names a menu item under the same prefix.
            StringTokenizer items = new StringTokenizer(itemStr);
            while (items.hasMoreTokens()) {
                String item = items.nextToken();

                if (item.equalsIgnoreCase("SEP"))
                    addSeparator();
                else
                    add(MenuUtil.addMenuItem(resource + "." + item, listener));
            }

            // Set only when an item list exists, so window entries always start right after the
            // fixed ones.
            fixedItemCount = getItemCount();
        }

        return this;
    }


    private static String PANEL_PROP = "miadmin.panel";
}
