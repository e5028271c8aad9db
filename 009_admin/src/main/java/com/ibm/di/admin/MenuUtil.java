/*
 * Builds menu bars, popup menus and menu items from resource strings keyed by dotted names.
 * getMenuBar and getPopupMenu read a whitespace-separated list. addMenu recurses into entries that
 * have ".items" and hands the rest to addMenuItem, while entries with ".class" are delegated to a
 * MetamergeMenu created by reflection. Items bind to a BaseAction when one exists for the name,
 * otherwise to the listener, and use the resource name as action command unless ".command"
 * overrides it.
 */
package com.ibm.di.admin;

import com.ibm.di.admin.action.BaseAction;
import com.ibm.di.admin.ui.Util;

import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/** Class for loading menus and getting menu items
 *
 *
 */
public class MenuUtil {
  private static final String COPYRIGHT =
    "Licensed Materials - Property of Examplesoft \n" +
    "(c) Copyright Examplesoft 2003, 2003" +
    "     All Rights Reserved. \n" +
    "US Government Users Restricted Rights - Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n";

  /**
   * Client property key that records the resource name of each submenu built by addMenu.
   */
  public static final String MENU_ID = "com.ibm.di.admin.menu.resource";

  /**
   * Example: resource "p" listing "cut SEP edit.copy" yields item "p.cut", a separator in any
   * letter case, and item "edit.copy"; an entry with ".include" lets a MetamergeMenu add its own
   * items to the popup.
   */
  public static JPopupMenu getPopupMenu(String resource, ActionListener listener) {
    JPopupMenu menu=new JPopupMenu();
    String items = Resource.getString(resource);
    StringTokenizer st = new StringTokenizer(items);
    String itemName;
    while (st.hasMoreTokens()) {
      itemName=st.nextToken();
      if (itemName.indexOf(".")==-1) itemName=resource+"."+itemName;
      if (itemName.equalsIgnoreCase(resource+".SEP")) {
        menu.addSeparator();
      } else {
        String includeClass=Resource.getString(itemName+".include");
        if (includeClass != null) {
          addIncludeMenu(menu,itemName,listener, includeClass);
        } else {
          menu.add(addMenu(itemName, listener));
        }
      }
    }
    return menu;
  }

  public static JMenuBar getMenuBar(String resource, ActionListener listener) {
    JMenuBar menubar=new JMenuBar();
    String menus = Resource.getString(resource);
    StringTokenizer mt = new StringTokenizer(menus);
    while (mt.hasMoreTokens()) {
      // Unlike popup entries, menu names are always prefixed with the resource name, even when
      // they contain a dot.
      String menu = resource+"."+mt.nextToken();
      menubar.add(addMenu(menu,listener));
    }
    return menubar;
  }

  public static JMenuItem addMenu(String menu, ActionListener listener) {
    String title=Resource.getString(menu+".label");
    String items=Resource.getString(menu+".items");
    String key=Resource.getString(menu+".key");
    String className=Resource.getString(menu+".class");
    // ".class" is checked before ".items", and an entry without ".items" becomes a plain item
    // instead of a submenu.
    if (className != null) return addClassMenu(menu, listener, className);
    if (items == null) {
      return addMenuItem(menu,listener);
    }

    StringTokenizer it = new StringTokenizer(items);
    String item;
    JMenu jm = new JMenu(title);
    jm.putClientProperty(MENU_ID,menu);
    while (it.hasMoreTokens()) {
      item = it.nextToken();
      // The nested-items test runs before the SEP test, and dotted names are used as absolute
      // resource names rather than qualified with menu.
      if (Resource.getString(menu+"."+item+".items") != null) {
        jm.add(addMenu(menu+"."+item,listener));
      } else if (item.equalsIgnoreCase("SEP")) {
        jm.addSeparator();
      } else if (item.indexOf('.')==-1) {
        jm.add(addMenuItem(menu+"."+item,listener));
      } else {
        jm.add(addMenuItem(item,listener));
      }
    }
    if (key != null) {
      jm.setMnemonic(key.charAt(0));
    }
    return jm;
  }

  /**
   * A single-character ".key" is combined with the platform's menu shortcut modifier, for example
   * "s" with Ctrl on most systems; longer values go to KeyStroke.getKeyStroke, and ".mnemonic"
   * contributes its first character.
   */
  public static JMenuItem addMenuItem(String menu, ActionListener listener) {
    String title=Resource.getString(menu+".label");
    String key=Resource.getString(menu+".key");
    String className=Resource.getString(menu+".class");
    String command=Resource.getString(menu+".command");
    String mnemonic=Resource.getString(menu+".mnemonic");
    if (className != null) return addClassMenu(menu, listener, className);
    JMenuItem jmi;
    BaseAction a=BaseAction.getAction(menu, listener);
    if (a == null) {
      jmi = new JMenuItem(title);
      // The listener is attached directly only when no BaseAction exists for this name.
      if (listener != null) jmi.addActionListener(listener);
    } else {
      jmi=new JMenuItem(a);
    }
    if (command == null) jmi.setActionCommand(menu);
    else jmi.setActionCommand(command);
    if (key != null) {
      if (key.length()==1) {
        jmi.setAccelerator(KeyStroke.getKeyStroke(Character.toUpperCase(key.charAt(0)), Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      } else {
        jmi.setAccelerator(KeyStroke.getKeyStroke(key));
      }
    }
    if (mnemonic != null) {
      jmi.setMnemonic(mnemonic.charAt(0));
    }
    return jmi;
  }

  public static JMenuItem addClassMenu(String menu, ActionListener listener, String className) {
    try {
      MetamergeMenu mm = (MetamergeMenu) Class.forName(className).newInstance();
      mm.setResource(menu);
      mm.setListener(listener);
      return mm.getMenuItem();
    } catch (Exception e) {
      // Class loading or creation errors are shown to the user, and a disabled item is returned in
      // place of the class item.
      Util.messageError(e);
      JMenuItem jmi = new JMenuItem(Resource.getString(menu+".label"));
      jmi.setEnabled(false);
      return jmi;
    }
  }

  public static void addIncludeMenu(JPopupMenu menuComp, String menu, ActionListener listener, String className) {
    try {
      MetamergeMenu mm = (MetamergeMenu) Class.forName(className).newInstance();
      mm.setResource(menu);
      mm.setListener(listener);
      mm.addMenuItems(menuComp,listener);
    } catch (Exception e) {
      // On failure nothing is added to the popup.
      Util.messageError(e);
    }
  }
  
}
