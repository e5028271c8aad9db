package com.ibm.di.admin;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * A menu item class named by a ".class" key in the resources; it builds its own item or entries.
 */
public interface MetamergeMenu
{
    /** Sets the resource key the menu reads its label and items from. */
    public void setResource(String resource);

    public void setListener(ActionListener listener);

    public JMenuItem getMenuItem();

    /** Adds the menu's entries to the given menu component. */
    public void addMenuItems(Object component, ActionListener listener);
}
