/*
 * Builds the Swing panel for a connector's delta configuration. The panel has a help button at the
 * top, a generated form in the center and an inherits-from chooser at the bottom. The form gets an
 * "@ATTRS" constraint that lists the names in the connector's "Input" attribute map. The panel
 * registers as a config listener and rebuilds itself when the inheritFrom key changes, or when an
 * attribute map reports operation 1 or 2. The init flag makes change events that arrive during a
 * rebuild be ignored.
 */
package com.ibm.di.admin.ui;

import com.ibm.di.admin.GSConfig;
import com.ibm.di.admin.Resource;
import com.ibm.di.config.interfaces.AttributeMapConfig;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.MetamergeConfigChange;
import com.ibm.di.config.interfaces.MetamergeConfigChangeListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeltaConfigUI extends BaseUI
	implements ActionListener, MetamergeConfigChangeListener
{
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. All Rights Reserved.\n";

	private ConnectorConfig config;
	/**
	 * True while createUI is running, so that configurationChanged ignores the events it causes
	 * and one rebuild cannot start another.
	 */
	private boolean init = true;

    public DeltaConfigUI(ConnectorConfig config)
    {
        this(config, null);
    }

	public DeltaConfigUI(ConnectorConfig config, Object context)
	{
		super(config, context);
		this.config = config;
		createUI();
		config.addListener(this);
	}

	public void createUI()
	{
		init = true;
		// Clears the previous children so that each rebuild replaces the panel instead of stacking
		// a second copy.
		removeAll();
		setLayout(new BorderLayout());
		try
		{
			TreeMap constraints = new TreeMap();
			constraints.put("@ATTRS",
							config.getAttributeMap("Input").getAttributeNames());

			add("North", northPanel());
			add("Center", Util.getForm(config.getDeltaConfig(),
						"Delta Configuration", constraints));

			GSConfig chooserConfig =
				new GSConfig(config.getDeltaConfig(), "getInheritsFromRef",
							 "updateInheritsFrom", String.class);
			add("South", new ConfigChooser(chooserConfig, 2));
		}
		catch(Exception e)
		{
			// When any step fails, for example because there is no "Input" attribute map, the
			// center shows the exception text instead; anything added before the failure stays.
			add("Center", new JLabel(e.toString()));
		}
		init = false;
	}

	public JComponent northPanel()
	{
		JButton help = new JButton(
			Resource.getString("miadmin.icon.help"));
		help.setActionCommand("help");
		help.addActionListener(this);

		JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		p.add(help);
		return p;
	}

	public void actionPerformed(ActionEvent e)
	{
    	if (e.getActionCommand().equals("help"))
    		Util.showHelp("AL_DF_DELTA");
	}

	public void configurationChanged(MetamergeConfigChange change)
	{
		if (init) return;

		if (change.getKey().equals("inheritFrom"))
		{
			createUI();
			// the rebuilt panel is laid out at once, as the Reconnect tab does
			validate();
		}
		else
		{
			// Only operations 1 and 2 from an AttributeMapConfig source cause a rebuild, because
			// the form's @ATTRS list is read from the attribute map.
			if (change.getSource() instanceof AttributeMapConfig &&
				(change.getOperation() == 1 ||
				 change.getOperation() == 2))
			{
				createUI();
				validate();
			}
		}
	}
}
