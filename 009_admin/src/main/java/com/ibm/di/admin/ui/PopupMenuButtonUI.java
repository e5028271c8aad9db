package com.ibm.di.admin.ui;

import com.ibm.di.admin.MenuUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

//
// NAME
//    PopupMenuButtonUI
//
// DESCRIPTION
//    When button is pressed a popup menu is presend to the user
//
public class PopupMenuButtonUI implements ActionListener
{
  private static final String COPYRIGHT = "Licensed Materials - Property of Sample Software Ltd. " +
                                          "\n(c) Copyright Sample Software Ltd. 2003, 2006 " +
                                          "    All Rights Reserved. \nUS Government Users Restricted Rights - " +
                                          "Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Sample Software Ltd.\n";


  // Members
  private JButton button;
  private JPopupMenu popupMenu;
  private ActionListener listener;
  private String resource;

// CONSTURCTION
//

/**
 *  PopupMenuButtonUI constructor
 *  resource - will parse through the resource files and build the menu
 *  button   - when pressed the menu will be displayed
 *  listener - menu event listener
 */
public PopupMenuButtonUI (String resource, JButton button, ActionListener listener)
{
   // The button must be non-null because the constructor registers this object on it.
   this.button = button;
   this.resource = resource;
   this.listener = listener;
   // listen to button clicks
   button.addActionListener (this);
}

/**
 *  -- ActionListener implementation
 */
public void actionPerformed (ActionEvent event)
{
   // popup menu
   popupMenu = MenuUtil.getPopupMenu (resource, listener);
   // The menu is rebuilt from the resource on every click. Coordinates are relative to the button,
   // offset by its size. For example, a button sized 80x24 gives
   // (-80, 24).
   popupMenu.show (button, -button.getWidth(), button.getHeight());
}

}
