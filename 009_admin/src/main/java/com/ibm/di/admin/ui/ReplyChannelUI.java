/*
 * Builds a Swing panel for a reply channel connector, with a title naming the connector above tabs
 * for the output attribute map and hooks. createUI reads the connector config kept by the base
 * class, registers this panel as a property and makes it the attribute map's action listener.
 * Config changes refresh the title text. Two methods return attribute lists: one from the
 * connector's schema, one from an enclosing assembly line.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;
import com.ibm.di.config.interfaces.SchemaConfig;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ReplyChannelUI extends BaseUI implements ActionListener, MetamergeConfigChangeListener {
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example \n" +
		"(c) Copyright Example Corp. 2003, 2003 " +
		"    All Rights Reserved. \n" +
		"US Government Users Restricted Rights - Use, duplication or \n" +
		"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";
	private static int TAB_OUTPUT_MAP = 0;
	private static int TAB_HOOKS = 1;
	
	private static final String CMD_CONFIGURE_INHERITANCE = "ReplyChannelUI.toolbar.ConfigureInheritance";
	private ConnectorConfig config;
	private AttributeMapUI outputAttributeMap;
	private JTabbedPane tabs;
	private JLabel title;

	public ReplyChannelUI() {
		super();
	}

	/**
	 * 
	 * Constructor for ReplyChannelUI
	 */
	public ReplyChannelUI(ConnectorConfig conn, Object cont) {
		// createUI relies on the base constructor having stored the connector config first; the
		// no-arg constructor builds no UI.
		super(conn, cont);
		createUI();
	}	

	@Override
	public void createUI() {
		config = (ConnectorConfig)getConfig();
		setLayout(new BorderLayout());
		setProperty("ReplyChannelUI", this);

		outputAttributeMap = new AttributeMapUI(config, this, "Output");
		outputAttributeMap.addActionListener(this);

		tabs = new JTabbedPane();
		Util.addTabButton(tabs, "ConnectorUI.OutputAttributeMap", outputAttributeMap);		
		Util.addTabButton(tabs, "ConnectorUI.Hooks", new HooksUI(config, true));
			
		JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		title = (JLabel) Resource.getLeadLabel("miadmin.label.replychannel");
		// Passing null sets the first title text; it must follow the title assignment, or the
		// guard below would skip it.
		configurationChanged(null);
		titlePanel.add(title);
		add("North", titlePanel);

		add("Center", tabs);

	}	
	
	

	public void configurationChanged(MetamergeConfigChange change) {
		// Skips the update until createUI has set both title and config.
		if (title != null && config != null) {
			title.setText(Resource.getMessage("miadmin.label.replychannel.label", config.getName()));
		}
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
	}

	public Vector getConnAttributes() {
		System.out.println("getConnAttributes");
		SchemaConfig schema = config.getSchema(false);
		Vector av = new Vector();
		// With no schema, an empty vector is returned.
		if (schema != null) {
			av.addAll(schema.getKeys(6));
		}
		return av;
	}

	public Vector getWorkAttributes() {
		System.out.println("getWorkAttributes");
		// Inside an AssemblyLineUI the list is looked up by this connector's short name; any other
		// container gives an empty vector.
		if (getContainer() instanceof AssemblyLineUI) {
			return ((AssemblyLineUI)getContainer()).getWorkAttributes(config.getShortName());
		}
		return new Vector();
	}

}
