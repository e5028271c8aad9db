/*
 * Shows a dialog of six color buttons, three primary and three secondary, each painted with the
 * matching color of a new ProductTheme. Clicking a button opens a color chooser; a chosen color is
 * stored in the theme, the theme becomes the current Metal theme, and the main frame is refreshed.
 * Changes take effect at once, and the dialog's OK or Cancel result is not used, so Cancel keeps
 * them.
 */
package com.ibm.di.admin.action;

import com.ibm.di.admin.ProductTheme;
import com.ibm.di.admin.ui.Util;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class EditThemeAction extends BaseAction {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp \n" + 
  		"(c) Copyright Example Corp. 2003, 2006     All Rights Reserved. \n" +
          "US Government Users Restricted Rights - Use, duplication or \n" +
          "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";

  
  /**
   * Set afresh by each showDialog call and read by ButtonListener, so edits always start from a
   * newly constructed ProductTheme.
   */
  private ProductTheme mt;

  public EditThemeAction(String name) {
    super(name);
  }
  
  public void actionPerformed(ActionEvent ae) {
  	
    showDialog();

  }
  
  public void showDialog() {
	  UIManager.getLookAndFeel();
	  
	  mt = new ProductTheme();
	
	  ButtonListener bl = new ButtonListener();
	
	  JPanel mtPanel = new JPanel(new GridLayout(0,1));
	  
	  JButton[] primary = new JButton[3];
	  
	  for (int i = 0; i < primary.length; i++) {
	    
	    primary[i] = new JButton("Primary Color Resource " + (i+1));
	    primary[i].setBackground(mt.getPrimary(i));
	    primary[i].addActionListener(bl);
	    // The single shared listener tells buttons apart only by these commands.
	    primary[i].setActionCommand("P" + i);
	    mtPanel.add(primary[i]);
	    
	  }
	  
	  JButton[] secondary = new JButton[3];
	  
	  for (int i = 0; i < secondary.length; i++) {
	    
	    secondary[i] = new JButton("Secondary Color Resource " + (i+1));
	    secondary[i].setBackground(mt.getSecondary(i));
	    secondary[i].addActionListener(bl);
	    secondary[i].setActionCommand("S" + i);    
	    mtPanel.add(secondary[i]);
	    
	  }
	 
	  Object[] message = new Object[] {new Label("Colors"), mtPanel};
	  String[] options = new String[] {"OK", "Cancel"};
	  
	  JOptionPane.showOptionDialog(Util.getMainFrame(), 
	    message, "Exemplar Theme", JOptionPane.OK_CANCEL_OPTION,
	      JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
	  
	}
	
	public class ButtonListener implements ActionListener {
	  	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp \n" + 
	  		"(c) Copyright Example Corp. 2003, 2006     All Rights Reserved. \n" +
	        "US Government Users Restricted Rights - Use, duplication or \n" +
	        "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";
		
		/**
		 * Reads the slot twice, once for the chooser's starting color and again to store the
		 * result; e.g. "S2" reads and writes secondary index 2.
		 */
		public void actionPerformed (ActionEvent ae) {
		  
		  // command is "P" or "S" followed by the color index
		  String action = ae.getActionCommand();
		  Color initial;
		  
		  if (action.startsWith("P")) {
		    initial = mt.getPrimary(Integer.parseInt(action.substring(1)));
		  } else {
		    initial = mt.getSecondary(Integer.parseInt(action.substring(1)));
		  }
		  
		  Color c = JColorChooser.showDialog(Util.getMainFrame(), action, initial);
			
		  // A null result means the chooser was cancelled, and nothing changes.
		  if (c == null) return;
			
		  
		  if (action.startsWith("P")) {
			mt.setPrimary(Integer.parseInt(action.substring(1)), c);
		  } else {
		    mt.setSecondary(Integer.parseInt(action.substring(1)), c);
		  }

		  // Works whatever the current look and feel is.
		  MetalLookAndFeel.setCurrentTheme(mt);
		  ((JButton) ae.getSource()).setBackground(c);
		  // Re-applies the UI delegates across the main frame so the new theme colors show.
		  SwingUtilities.updateComponentTreeUI(Util.getMainFrame());
		    
		}
		  
	}
	
}
