/*
 * Modal dialog that places a component above a row of buttons. The component is a form, a one-line
 * text field or any given component. The constructor blocks until a button or Escape hides the
 * dialog. The caller then reads getRes for the index of the pressed button and, for the text-field
 * form, getText for the entry.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class InputForm extends JDialog implements ActionListener, KeyListener {
  private final static String COPYRIGHT = 
    "Licensed Materials - Property of IBM \n" +
    "(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \n" +
    "US Government Users Restricted Rights - Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

  private JPanel cb;
  /**
   * Index in cb of the button that closed the dialog; it stays -1 when Escape hides the dialog.
   */
  private int res = -1;
  private JButton help = null;
  private String helpFile;
  private JTextField field = null;

  public InputForm(JFrame parent, FormUI form, boolean cancel, String save, String helpFile) {
    super(parent, form.getTitle(), true);
    createUI(parent, form, null, cancel, save, helpFile);
  }

  public InputForm(JFrame parent, String label, String def, String title, String helpFile) {
    super(parent, title, true);
    field = new JTextField(20);
    if(def != null) { 
      field.setText(def);
    }
    // The text-field form always offers Cancel and never an extra save button.
    createUI(parent, field, label, true, null, helpFile);
  }

  public InputForm(JFrame parent, JComponent comp, String label, String title) {
    super(parent, title, true);
    // No help file is passed, so this form never has a help button.
    createUI(parent, comp, label, true, null, null);
  }

  private void createUI(JFrame parent, 
    JComponent comp, String label, boolean cancel, String save, String helpFile)
  {
    cb = new JPanel(new GridLayout(1, 0, 6, 8));
    JPanel p;
  
    // OK is added first, so it is index 0 and the default button for Enter.
    getRootPane().setDefaultButton( newButton( "miadmin.prompt.OK" ) );
    if(cancel) newButton("miadmin.prompt.Cancel");
    if(save != null) newButton(save);
    this.helpFile = helpFile;
    if(helpFile!=null) { 
      // Help is added last, so it never shifts the other indices. Example: cancel true, a save key
      // and a help file give OK 0, Cancel 1, save 2 and help 3.
      help = newButton(  "miadmin.icon.help" );
    }

    p = new JPanel(new FlowLayout(FlowLayout.CENTER));
    p.add(cb);
    p.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    JPanel n = new JPanel(new FlowLayout(FlowLayout.LEFT));
    n.add(new JLabel(label != null ? label : " "));
  
    Container cp = getContentPane();
    cp.add(comp,"Center");  
    cp.add(p,"South");
    cp.add(n, "North");
    cp.add(new JLabel("  "), "West");
    cp.add(new JLabel("  "), "East");
    
    // Runs after all content is added, so Escape is caught whichever child has focus; components
    // added later get no listener.
    addKeyListenerRecursively( this );
    pack();
    setLocationRelativeTo( parent );
    // The dialog is modal, so this blocks until setVisible(false), and the constructor returns
    // only after the user closes the dialog.
    show();

  }

  private JButton newButton( String text ) {
    JButton b = new JButton( Resource.getString(text));
    b.addActionListener(this);
    cb.add(b);
    return b;
  }

  public void actionPerformed(ActionEvent e) {
    Object o = e.getSource();
    // Help shows the help page and leaves the dialog open with res unchanged.
    if(o==help) { 
      Util.showHelp(helpFile);
    } else {
      // The pressed button's position in cb becomes res; the loop stops at the match and hides the
      // dialog.
      for(int i = cb.getComponentCount()-1; i>=0; i--) {
        if(o!=cb.getComponent(i)) continue;
          res = i;
          setVisible(false);
          return;
      }
    }
  }

  public int getRes() {
    return res;
  }

  public String getText() {
    // Text is returned only when OK (index 0) closed the dialog; Cancel, Escape and the forms
    // without a text field give null.
    if(res == 0 && field!=null) return field.getText();
    return null;
  }

  private void addKeyListenerRecursively( Component c ) {
    c.addKeyListener(this);
    if( c instanceof Container ) {
      Component[] cs = ((Container)c).getComponents();
      for(int i = 0; i < cs.length; i++) {
        addKeyListenerRecursively(cs[i]);
      }
    }
  }

  public void keyPressed(KeyEvent e) {
    if( e.getKeyCode() == KeyEvent.VK_ESCAPE ) {
      setVisible(false);
      e.consume();
    }
  }

  public void keyReleased(KeyEvent e) {
  }

  public void keyTyped(KeyEvent e) {
  }

}
