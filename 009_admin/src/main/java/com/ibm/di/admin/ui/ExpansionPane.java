/*
 * Lays out a white panel as a vertical stack of collapsible sections. Each section is a clickable
 * label followed by one component, and the two are stored as consecutive entries in the components
 * vector. Clicking a label flips its expanded state and calls actionPerformed on the pane. That
 * reruns doLayout, which places every child at absolute coordinates instead of using a layout
 * manager. getPreferredSize sums every child's preferred height, so it reports the fully expanded
 * size whatever state the labels are in.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ExpansionPane extends JPanel implements ActionListener {

  private static final String COPYRIGHT =
      "Licensed Materials - Property of Example Vendor \n(c) Copyright Example Vendor Corp. 2003, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n";

  /**
   * Children are kept in insertion order. A label at index i owns the component at index i + 1,
   * and setComponentAt and doLayout rely on this pairing.
   */
  private Vector components = new Vector();

  public ExpansionPane() {
    setBackground(Color.white);
  }

  public void addSection(String label, JComponent comp) {
    // Passing this pane as the label's listener is what makes a click trigger a relayout.
    addComp(new ExpansionLabel(this, label));
    addComp(comp);
  }

  /**
   * Replaces the component shown below the section with the given label.
   */
  public void setComponentAt(String label, JComponent comp) {
    // Only the first label whose text matches is found, so with duplicate labels only the first
    // section can be replaced.
    int index = indexOf(label);
    if (index == -1)
      return;

    // Assumes the label is followed by its component, as addSection arranges. The new component
    // takes the old one's slot, so the pairing is kept.
    remove((JComponent)components.elementAt(index + 1));
    add(comp);
    components.setElementAt(comp, index + 1);
    doLayout();
  }

  /**
   * Returns the index of the section label with the given text, or -1.
   */
  public int indexOf(String label) {
    for (int i = 0; i < components.size(); i++) {
      JComponent jc = (JComponent)components.elementAt(i);
      if ((jc instanceof ExpansionLabel) && ((ExpansionLabel)jc).getText().equals(label))
        return i;
    }
    return -1;
  }

  public void addComp(JComponent comp) {
    add(comp);
    components.add(comp);
  }

  public Dimension getPreferredSize() {
    // Starts with a 10 pixel top margin and adds each child's height plus a 5 pixel gap, then 10
    // more. Example: children 20 and 100 high, 80 and 200 wide, give 10+25+105+10 = 150 high and
    // 200+10 = 210 wide.
    int height = 10;
    int width = 0;
    Dimension dim;

    for (int i = 0; i < components.size(); i++) {
      JComponent comp = (JComponent)components.elementAt(i);
      dim = comp.getPreferredSize();
      height += (int)dim.getHeight() + 5;
      if ((int)dim.getWidth() > width)
        width = (int)dim.getWidth();
    }
    return new Dimension(width + 10, height + 10);
  }

  public void doLayout() {
    // expanded carries the state of the latest label down to the components after it. Components
    // placed before any label are shown.
    boolean expanded = true;
    Point pos = new Point(10,10);
    Rectangle bounds = getBounds();
    Dimension dim;
    for (int i = 0; i < components.size(); i++) {
      JComponent comp = (JComponent)components.elementAt(i);
      dim = comp.getPreferredSize();
      if (comp instanceof ExpansionLabel) {
        pos.x = 10;
	comp.setLocation(pos);
	comp.setSize(dim);
	// The width is changed after setSize, so the label keeps its preferred width; only dim's
	// height is used further.
	dim.width = (int)bounds.getWidth() - 20;
	expanded = ((ExpansionLabel)comp).getExpanded();
        pos.y += (int)dim.getHeight() + 5;
      }
      else {
        // Section bodies are indented to x = 20 and stretched to the pane width minus 40.
        pos.x = 20;
        dim.width = (int)bounds.getWidth() - 40;
        // A collapsed body is hidden and takes up only a 5 pixel gap instead of its height.
        comp.setVisible(expanded);
        if (expanded) {
          comp.setLocation(pos);
          comp.setSize(dim);
          pos.y +=  (int)dim.getHeight() + 5;
        }
        else
          pos.y += 5;
      }
    }
  }

  public void actionPerformed(ActionEvent ae) {
    doLayout();
  }

  /**
   * Label with expansion support. Clicking the label toggles its expansion
   * state and notifies the listener.
   *
   */
  public class ExpansionLabel extends JLabel implements MouseListener {
  
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example Vendor \n(c) Copyright Example Vendor Corp. 2003, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n";

    /**
     * The open icon is shown while the section is expanded, and the close icon while it is
     * collapsed.
     */
    private ImageIcon iconOpen     = Resource.getIcon("ExpansionPane.Open.icon");
  
    private ImageIcon iconClose     = Resource.getIcon("ExpansionPane.Close.icon");
  
    private boolean expanded = true;
    private ActionListener listener;
  
    /**
     * Creates an expansion label.
     * @param a listener notified when the label is clicked
     * @param label text of this label
     */
    public ExpansionLabel(ActionListener a, String label) {
      super(label);
      listener = a;
      setExpanded(true);
      addMouseListener(this);
      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      setBackground(Color.white);
    }

    /**
     * Called if user clicks mouse on the label.
     * Toggles the expansion state and notifies the listener.
     */
    public void mouseClicked(MouseEvent e) {
      // The state flips before the listener runs, so doLayout reads the new state. The event's
      // command is the label text.
      setExpanded(!expanded);
      listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getText()));
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }
  
    /**
     *  Returns the current expansion state.
     *  @return true if expanded
     */
    public boolean getExpanded() {
      return expanded;
    }
  
    /**
     * Sets the current expansion state.
     * @param isExpanded   The new expansion state.
     */
    public void setExpanded(boolean isExpanded) {
      expanded = isExpanded;
      if (expanded) 
        setIcon(iconOpen);
      else
        setIcon(iconClose);
    }
  }
}
