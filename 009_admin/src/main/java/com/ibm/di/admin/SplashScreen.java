/*
 * Shows a startup splash window and a modal Help/About dialog built from Resource strings and the
 * "about" and "build" ResourceHash tables. The constructor builds the window and centres it, using
 * the splash icon if one is defined and otherwise the about panel at 480x300. run and a mouse
 * click both hide the window, so the object can be handed to a thread or timer to dismiss it.
 * showAboutBox builds a new modal dialog held in the static dlg, which the Close button or any
 * typed key disposes.
 */
package com.ibm.di.admin;

import com.ibm.di.admin.ui.Util;
import com.ibm.di.server.ResourceHash;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

public class SplashScreen implements Runnable, MouseListener, KeyListener {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. \n"
			+ "(c) Copyright Example Corp. 2003, 2003     All Rights Reserved. \n"
			+ "US Government Users Restricted Rights - Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";

	private JWindow splashScreen;
	private ImageIcon splashIcon;
	private boolean useNew = false;

	/**
	 * Static, so keyTyped from any instance disposes the dialog most recently opened by
	 * showAboutBox.
	 */
	private static JDialog dlg = null;
	/**
	 * Shared by the splash window, the about panel and the Close button area.
	 */
	private Color bgColor = new Color(60, 98, 174);

	// Clicking the splash screen hides it. If no icon is defined, the about
	// panel is shown instead.
	public SplashScreen() {
		splashScreen = new JWindow();
		splashScreen.addMouseListener(this);
		splashScreen.getContentPane().setBackground(bgColor);
		splashIcon = Resource.getIcon("SplashScreen.icon");
		if (splashIcon != null) {
			splashScreen.getContentPane().add(new JLabel(splashIcon));
			// Pads the icon by 10 pixels in each direction; a 400x250 icon gives a 410x260 window.
			splashScreen.setSize(new Dimension(splashIcon.getIconWidth() + 10, splashIcon.getIconHeight() + 10));
		} else {
			splashScreen.getContentPane().add(getAboutPanel());
			splashScreen.setSize(new Dimension(480, 300));
		} //end-if-else

		// Center the window
		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centring example: on a 1920x1080 screen a 480x300 window is placed at (720, 390).
		splashScreen.setLocation(scrSize.width / 2 - splashScreen.getSize().width / 2, scrSize.height / 2
				- splashScreen.getSize().height / 2);
	}

	public void showSplashScreen() {
		splashScreen.setVisible(true);
	}

	public void hideSplashScreen() {
		splashScreen.setVisible(false);
	}

	public void run() {
		hideSplashScreen();
	}

	public void mouseClicked(MouseEvent e) {
		hideSplashScreen();
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public JPanel getDetailsPanel() {
		ResourceHash prodHash = ResourceHash.getHash("about");
		ResourceHash buildHash = ResourceHash.getHash("build");

		final int gap = 6;
		// The 400-pixel horizontal gap makes each label wrap to its own row unless two fit within
		// the panel width with that gap between them.
		JPanel detailsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 4 * 100, gap));
		detailsPanel.setBackground(Color.white);

		JLabel imgLabel = new JLabel(Resource.getIcon("AboutScreen.icon"));
		detailsPanel.add(imgLabel);

		detailsPanel.add(new JLabel(prodHash.getString("Line1")));
		// Line2 and Line3 take the build's version and level as their argument.
		detailsPanel.add(new JLabel(prodHash.getString("Line2", buildHash.getString("version"))));
		detailsPanel.add(new JLabel(prodHash.getString("Line3", buildHash.getString("level"))));
		detailsPanel.add(new JLabel(prodHash.getString("Line4")));
		detailsPanel.add(new JLabel(prodHash.getString("Line5")));

		return detailsPanel;
	}

	public void showAboutBox() {
		// Each call replaces dlg with a new dialog; being modal, show below blocks the caller
		// until the dialog is disposed.
		dlg = new JDialog(Util.getMainFrame(), Resource.getString("miadmin.menu.Help.About.label"), true);
		dlg.getContentPane().setLayout(new BorderLayout());
		// any typed key closes the dialog
		dlg.addKeyListener(this);
		dlg.requestFocus();

		JPanel aboutPanel = getAboutPanel();

		JButton closeBtn = new JButton(Resource.getString("miadmin.menu.Window.CloseTab.label"));
		closeBtn.setBackground(bgColor);
		JPanel btnPanel = new JPanel();
		btnPanel.setBackground(bgColor);
		btnPanel.add(closeBtn);
		aboutPanel.add("South", btnPanel);
		closeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dlg.dispose();
			}
		});

		// Center the about panel
		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centring uses the size after pack, which follows this preferred size.
		aboutPanel.setPreferredSize(new Dimension(480, 450));
		dlg.getContentPane().add(aboutPanel);
		dlg.pack();
		// The position comes from the dialog's packed size.
		dlg.setLocation(scrSize.width / 2 - dlg.getSize().width / 2, scrSize.height / 2
				- dlg.getSize().height / 2);
		// Returns only after the Close button or a typed key disposes the dialog.
		dlg.show();

	}

	/**
	 * This method draws the jpanel content for Help/About
	 * 
	 * @return a jPanel representing contents of Help/About
	 *  
	 */
	private JPanel getAboutPanel() {
		// The small icon goes North and the bordered details panel Center; showAboutBox adds its
		// button panel South.
		JPanel aboutPanel = new JPanel();
		aboutPanel.setLayout(new BorderLayout());
		aboutPanel.setBackground(bgColor);
		aboutPanel.add("North", new JLabel(Resource.getIcon("SplashScreen.smallicon")));

		//Setup the Details JPanel
		JPanel detailsPanel = new JPanel();
		detailsPanel.setLayout(new BorderLayout());
		detailsPanel.setBackground(bgColor);

		detailsPanel.setBorder(BorderFactory.createEtchedBorder());
		detailsPanel.add("Center", getDetailsPanel());

		aboutPanel.add("Center", detailsPanel);
		return aboutPanel;
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Does nothing if no about dialog has been opened yet.
	 */
	public void keyTyped(KeyEvent e) {
		//closes about box
		if (dlg != null) {
			dlg.dispose();
		}
	}
}
