/*
 * Clickable label whose text, icon, optional drop-down key and command are all read from resource
 * keys built from one base text. Hovering switches the foreground between ribbon gray and orange.
 * A click either shows the popup menu, when a drop-down key exists, or sends an ActionEvent
 * carrying the command to the registered listeners. Action events the label itself receives are
 * relayed unchanged to those same listeners.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.MenuUtil;
import com.ibm.di.admin.Resource;
import com.ibm.di.admin.UserPreferences;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

public class CommandLabel extends JLabel implements MouseListener, ActionListener
{
	private static final String COPYRIGHT =
		"Licensed Materials - Property of IBM \n" +
		"(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \n" +
		"US Government Users Restricted Rights - Use, duplication or \n" +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

 	public static Color gray = new Color(102, 102, 102);
 	public static Color ltGray = new Color(204, 204, 204);
 	public static Color orange = new Color(255, 152, 0);

 	private String actionCommand;
 	/**
 	 * Registered ActionListeners, kept free of duplicates and notified in the order they were
 	 * added.
 	 */
 	private Vector listeners = new Vector();
 	private JPopupMenu popupMenu;

 	public CommandLabel(String text)
 	{
 		String aText = Resource.getString(text + ".label");
 		// A null result means no popup, so clicks send the command instead.
 		String ddKey = Resource.getString(text + ".DropDown");
 		ImageIcon anIcon = Resource.getIcon(text + ".icon");

 		setText(aText);
 		setIcon(anIcon);
 		setForeground(MetamergeRibbon.gray);
 		setFont(UserPreferences.getDefaultInstance().getFont("com.ibm.di.admin.theme.font.control"));
 		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
 		addMouseListener(this);

 		if (ddKey != null)
 		{
 			popupMenu = MenuUtil.getPopupMenu(ddKey, this);
 		}

 		// Falls back to the base text, so text x with no x.command resource sends the command x.
 		actionCommand = Resource.getString(text + ".command");
 		{
 			if (actionCommand == null)
 			{
 				actionCommand = text;
 			}
 		}
 	}
 	
 	public void mouseEntered(MouseEvent event)
 	{
 		this.setForeground(MetamergeRibbon.orange);
 	}
 	
 	public void mouseExited(MouseEvent event)
 	{
 		this.setForeground(MetamergeRibbon.gray);
 	}
 	
 	/**
 	 * The popup opens at the click position. A label with a popup never sends its own command on
 	 * click.
 	 */
 	public void mouseClicked(MouseEvent event)
 	{
 		if (popupMenu != null)
		{
 			popupMenu.show(this, event.getX(), event.getY());
		}
 		else
 			fireAction(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand));
 	}
 	
 	public void mousePressed(MouseEvent event)
 	{
 	}
 	
 	public void mouseReleased(MouseEvent event)
 	{
 	}

 	/**
 	 * Adding a listener that is already registered does nothing, so it is never notified twice for
 	 * one event.
 	 */
 	public void addActionListener(ActionListener listenerToAdd)
 	{
 		if (listeners.contains(listenerToAdd) != true)
 		{
 			listeners.add(listenerToAdd);
 		}
 	}
 	
 	public void removeActionListener(ActionListener listenerToRemove)
 	{
 		if (listeners.contains(listenerToRemove) == true)
 		{
 			listeners.remove(listenerToRemove);
 		}
 	}
 	
 	public void actionPerformed(ActionEvent event)
 	{
 		fireAction(event);
 	}
 	
 	/**
 	 * Listeners are called synchronously in registration order on the calling thread.
 	 */
 	public void fireAction(ActionEvent event)
 	{
 		for (int i=0; i<listeners.size(); i++)
 		{
 			ActionListener listener = (ActionListener)listeners.elementAt(i);
 			listener.actionPerformed(event);
 		}
 	}
}
