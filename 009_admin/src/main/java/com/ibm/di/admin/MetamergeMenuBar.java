/*
 * A menu bar that fills itself from resources when constructed, like MenuUtil.getMenuBar but with
 * one level of items per menu. Items always get the listener even when bound to a BaseAction, a
 * single-character ".key" always uses Ctrl, and a failing ".class" menu is reported and left out.
 */
package com.ibm.di.admin;

import com.ibm.di.admin.action.BaseAction;
import com.ibm.di.admin.ui.Util;

import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.util.StringTokenizer;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class MetamergeMenuBar extends JMenuBar {
	private static final String COPYRIGHT =
    "Licensed Materials - Property of Examplesoft \n" +
    "(c) Copyright Examplesoft 2003, 2003" +
    "     All Rights Reserved. \n" +
    "US Government Users Restricted Rights - Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n";
  /**
   * Stored from the constructor; the loading methods use the listener passed to them.
   */
  private ActionListener listener;

  public MetamergeMenuBar(ActionListener l, String resource) {
    listener=l;
    loadMenuBar(resource, l);
  }

  public void loadMenuBar(String resource, ActionListener listener) {
    String menus = Resource.getString(resource);
    StringTokenizer mt = new StringTokenizer(menus);
    while (mt.hasMoreTokens()) {
      addMenu(resource+"."+mt.nextToken(),listener);
    }
  }

  public void addMenu(String menu, ActionListener listener) {
    String title=Resource.getString(menu+".label");
    String items=Resource.getString(menu+".items");
    String key=Resource.getString(menu+".key");
    String className=Resource.getString(menu+".class");
    if (className != null) {
      JMenuItem cm = addClassMenu(menu, listener, className);
      if (cm != null) add(cm);
      return;
    }
    // Menus without ".class" must define ".items"; unlike MenuUtil.addMenu there is no fallback to
    // a single item.
    StringTokenizer it = new StringTokenizer(items);
    String item;
    JMenu jm = new JMenu(title);
    while (it.hasMoreTokens()) {
      item = it.nextToken();
      if (item.equalsIgnoreCase("SEP")) {
        jm.addSeparator();
      } else {
        // Item names are always qualified with the menu name, so nested submenus and absolute
        // names are not supported here.
        addMenuItem(jm, menu+"."+item,listener);
      }
    }
    if (key != null) {
      jm.setMnemonic(key.charAt(0));
    }
    add(jm);
  }

  public void addMenuItem(JMenu jm, String menu, ActionListener listener) {
    String title=Resource.getString(menu+".label");
    String key=Resource.getString(menu+".key");
    String className=Resource.getString(menu+".class");
    if (className != null) {
      JMenuItem cm = addClassMenu(menu, listener, className);
      if (cm != null) jm.add(cm);
      return;
    }
    JMenuItem jmi;
    BaseAction a=BaseAction.getAction(menu);
    if (a != null) {
      jmi=new JMenuItem(a);
    } else {
      jmi = new JMenuItem(title);
    }
    // Attached even when the item is bound to an action, so a click reaches both the action and
    // the listener.
    if (listener != null) jmi.addActionListener(listener);
    // The qualified resource name is always the action command; there is no ".command" override
    // here.
    jmi.setActionCommand(menu);
    if (key != null) {
      jmi.setAccelerator(KeyStroke.getKeyStroke(Character.toUpperCase(key.charAt(0)), InputEvent.CTRL_MASK));
    }
    jm.add(jmi);
  }

  /**
   * Returns null on any load or creation failure, and callers then add nothing.
   */
  public JMenuItem addClassMenu(String menu, ActionListener listener, String className) {
    try {
      MetamergeMenu mm = (MetamergeMenu) Class.forName(className).newInstance();
      mm.setResource(menu);
      mm.setListener(listener);
      return mm.getMenuItem();
    } catch (Exception e) {
      Util.messageError(e);
      return null;
    }
  }

}
