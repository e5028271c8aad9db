/*
 * A menu listing every Swing look and feel installed at the time getMenuItem runs; choosing one
 * forwards a LookAndFeelEvent with that look and feel's class name to the listener. The menu
 * builders create it by reflection and call setResource and setListener before getMenuItem.
 */
package com.ibm.di.admin;

import com.ibm.di.admin.event.LookAndFeelEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

public class LookAndFeelMenu extends JMenu implements MetamergeMenu, ActionListener {
	private static final String COPYRIGHT =
    "Licensed Materials - Property of Examplesoft \n" +
    "(c) Copyright Examplesoft 2003, 2003" +
    "     All Rights Reserved. \n" +
    "US Government Users Restricted Rights - Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n";
  private ActionListener listener;
  private String resource;

  public void setResource(String r) {
    resource=r;
  }
  
  public void setListener(ActionListener l) {
    listener=l;
  }
  
  /**
   * Adds nothing, so using this class as a popup include contributes no items.
   */
  public void addMenuItems(Object menuComp, ActionListener listener) {
  }

  /**
   * Label and icon come from "<resource>.label" and "<resource>.icon" and are applied only when
   * present; each item's action command is the look and feel's class name.
   */
  public JMenuItem getMenuItem() {
    String title=Resource.getString(resource+".label");
    String key=Resource.getString(resource+".key");
    ImageIcon icon=Resource.getIcon(resource+".icon");
    if (title != null) setText(title);
    if (icon != null) setIcon(icon);
    UIManager.LookAndFeelInfo[] plafInfos = UIManager.getInstalledLookAndFeels();
    for (int i=0; i<plafInfos.length; i++) {
      JMenuItem menuItem=new JMenuItem(plafInfos[i].getName());
      menuItem.setActionCommand(plafInfos[i].getClassName());
      menuItem.addActionListener(this);
      add(menuItem);
    }
    return this;
  }

  public void actionPerformed(ActionEvent e) {
    // Without a listener, selections are ignored.
    if (listener != null) {
      listener.actionPerformed(new LookAndFeelEvent(this, e.getActionCommand()));
    }
  }

}
