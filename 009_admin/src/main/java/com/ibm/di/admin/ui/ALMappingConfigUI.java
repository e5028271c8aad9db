/*
 * Builds the editor panel for an AssemblyLine mapping configuration. An attribute map editor fills
 * the center. A toolbar above it holds an enabled checkbox and a chooser bound to the map's
 * inherits-from reference. Help requests arrive through actionPerformed.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.GSConfig;
import com.ibm.di.admin.Resource;
import com.ibm.di.config.interfaces.ALMappingConfig;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * User interface for AssemblyLine mapping
 */
public class ALMappingConfigUI extends BaseUI implements ActionListener {
	private static final String COPYRIGHT =
	"Licensed Materials - Property of Example Corp. \n" +
	"(c) Copyright Example Corp. 2003, 2006 "+
	"    All Rights Reserved. \n" +
	"US Government Users Restricted Rights - Use, duplication or \n" +
	"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";

	private static final String CMD_HELP_BUTTON = "miadmin.icon.help";

	private ALMappingConfig config;
	private GenericAttributeMapUI am;
	private JButton help;

	/**
	 * Create an empty ALMappingConfigUI
	 */
	public ALMappingConfigUI() {
	}
	
	/**
	 * The super constructor is given config, and createUI reads it back through getConfig(). The
	 * no-arg constructor does not build the UI.
	 */
	public ALMappingConfigUI(ALMappingConfig config,Object parent) {
		super(config,parent);
		createUI();
	}
	
	/**
	 * Create and layout the panel
	 */
	public void createUI() {
		config = (ALMappingConfig)getConfig();
		setLayout(new BorderLayout());
		JPanel main = new JPanel(new BorderLayout());
		am = new GenericAttributeMapUI(config.getAttributeMap(),null,false,-1,this);
		am.setForceWE(true);
		main.add("Center",am);

		JToolBar tb = new JToolBar();
		tb.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
		tb.setFloatable(false);
		// A failure building the enable checkbox is ignored silently, leaving the toolbar without
		// it. A failure building the chooser is reported to the user.
		try {
			// Enable checkbox
			GSConfig gsconf = new GSConfig(config,"getEnabled",
				"setEnabled",boolean.class);
			CheckBoxUI cui = new CheckBoxUI(gsconf,Resource.getString("ALMappingUI.enabled"));
			tb.add(cui);
		} catch (Exception ex) {}

		try {		
			// Reads through getInheritsFromRef and writes through updateInheritsFrom on the
			// attribute map.
			GSConfig gsconf = new GSConfig(config.getAttributeMap(),"getInheritsFromRef",
				"updateInheritsFrom",
				String.class);
			ConfigChooser cc = new ConfigChooser(gsconf,13);
			tb.add(cc);
		} catch (Exception ex) {
			Util.messageError(ex);
		}
		add("North",tb);
		add("Center",main);
	}

	/**
	 * Handles button click
	 */
	public void actionPerformed(ActionEvent ae) {
		String name = ae.getActionCommand();
		// Only the "general.help" command is handled; any other command is ignored.
		if ("general.help".equals(name)) {
			Util.showHelp("ALMAPPINGCONFIG");
		}
	}

	/**
	 * Add help button to the panelBar
	 */
	public void addTitledPanelBar(JPanel panel) {
		panel.add(Util.createToolBar(this,"Help.toolbar"));
	}

} // ALMappingConfigUI
