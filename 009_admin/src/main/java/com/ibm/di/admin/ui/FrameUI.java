/*
 * Wraps a component in a titled window with fixed bounds and shows it during construction.
 */
package com.ibm.di.admin.ui;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class FrameUI extends JFrame {
	
	public FrameUI(String title, String key, JComponent component) {
		super(title);
		getContentPane().add(component);
		
		setBounds(200,100,800,700 );
		setVisible(true);
	}
	
}
