package com.ibm.di.admin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/** Class to create an action event based on a mouse click 
 * based on listener for a mouse click.
 * 
 * 
 *
 */
public class MouseClickListener implements java.awt.event.MouseListener {
	private static final String COPYRIGHT =
    "Licensed Materials - Property of Examplesoft \n" +
    "(c) Copyright Examplesoft 2003, 2003" +
    "     All Rights Reserved. \n" +
    "US Government Users Restricted Rights - Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n";

  /**
   * Must be non-null, since mouseClicked calls it without a check.
   */
  private ActionListener listener;
  private String command="doubleclick";
  private int numclicks;
  /**
   * Events report this listener as their source unless another source is given.
   */
  private Object source=this;
  
  /** Create mouse click listener.
   * 
   * @param l Listener
   * @param command Command to include in action
   */
  public MouseClickListener(ActionListener l, String command) {
    this.listener=l;
    this.command=command;
    // The click count must exceed 1, so a double click is needed to fire.
    numclicks=1;
  }

  /** Create mouse click listener.
   * 
   * @param l Listener
   * @param command Command to include in action
   * @param source Source to report as being the mouse click source
   */
  public MouseClickListener(ActionListener l, String command, Object source) {
    this.listener=l;
    this.command=command;
    this.source=source;
    numclicks=1;
  }

  /** Create mouse click listener.
   * 
   * @param l Listener
   * @param command Command to include in action
   * @param clicks Number of clicks that must be exceeded to trigger the listener
   */
  public MouseClickListener(ActionListener l, String command, int clicks) {
    this.listener=l;
    this.command=command;
    // With clicks 0, every click fires; with 2, a triple click is needed.
    numclicks=clicks;
  }
  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
   */
  public void mouseClicked(MouseEvent e) {
    // The click count grows within a rapid sequence. With numclicks 1, a triple click fires on
    // both the second and the third click.
    if (e.getClickCount() > numclicks) {
      listener.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command));
    }
  }
  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
   */
  public void mouseEntered(MouseEvent e) {  }
  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
   */
  public void mouseExited(MouseEvent e) {  }
  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
   */
  public void mousePressed(MouseEvent e) {  }
  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
   */
  public void mouseReleased(MouseEvent e) {  }

}
