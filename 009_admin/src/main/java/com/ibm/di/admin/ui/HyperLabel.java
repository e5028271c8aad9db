/*
 * Label that shows a hand cursor and switches to a bold form of its starting font while the mouse
 * is over it, going back to that font when the mouse leaves.
 */
package com.ibm.di.admin.ui;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;

public class HyperLabel extends JLabel implements MouseListener {
  private static final String COPYRIGHT = 
    "Licensed Materials - Property of IBM \n" +
    "(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \n" +
    "US Government Users Restricted Rights - Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

  /**
   * Font captured once, after the JLabel constructor runs. mouseExited always restores this font,
   * so any later setFont call is undone on the next exit.
   */
  private Font currentFont = getFont();
  private Font hoverFont;

  public HyperLabel( String text ) {
    super( text );
    setCursor( new Cursor( Cursor.HAND_CURSOR ) );
    hoverFont = currentFont.deriveFont( currentFont.getStyle() | Font.BOLD );
  }

  public void mouseClicked( MouseEvent e ) {
  }

  /**
   * Runs only once the label is registered as a mouse listener, which this class does not do
   * itself.
   */
  public void mouseEntered( MouseEvent e ) {
    setFont( hoverFont );
  }

  public void mouseExited( MouseEvent e ) {
    setFont( currentFont );
  }

  public void mousePressed( MouseEvent e ) {
  }

  public void mouseReleased( MouseEvent e ) {
  }

}
