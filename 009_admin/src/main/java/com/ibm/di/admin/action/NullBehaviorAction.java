/*
 * Shows a modal dialog that edits a BaseConfiguration's null behavior and null definition. Each
 * setting is a group of radio buttons plus a text field for a custom value. createPanel builds
 * each group from a ServerConstants list. A shared listener records the chosen entry in
 * nullBehavior or nullDefinition and enables the matching text field only when "Value" is picked.
 * The values are written back to the configuration only after OK, or after the window is closed
 * and the user agrees to save. If no configuration is set, no dialog is shown.
 */
package com.ibm.di.admin.action;

import com.ibm.di.admin.Resource;
import com.ibm.di.admin.ui.Util;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.server.ServerConstants;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Configures the null value behavior and the null value definition
 * of a configuration.
 *
 */
public class NullBehaviorAction extends BaseAction {
	/**
	 * Target of the dialog; when null, showNullValueBehaviorDialog returns false without showing
	 * anything.
	 */
	private BaseConfiguration config;
	private String nullDefinition, nullBehavior;
	private JTextField nvbValue, nvdValue;

	public NullBehaviorAction() {
		this(null);
	}

	public NullBehaviorAction(BaseConfiguration config) {
		super("general.NullBehavior");
		this.config = config;
	}

	public void actionPerformed(ActionEvent ae) {
		showNullValueBehaviorDialog();
	}

	public void setConfig(BaseConfiguration c) {
		this.config = c;
	}

	public BaseConfiguration getConfig() {
		return config;
	}

	public boolean showNullValueBehaviorDialog() {
		if (config == null)
			return false;

		ActionListener al = new AbstractAction() {
			public void actionPerformed(ActionEvent ae) {
				if (ae.getSource() instanceof JRadioButton) {
					if (!((JRadioButton) ae.getSource()).isSelected())
						return;
		
					String s = ae.getActionCommand();
					// Action commands are "A." or "B." followed by the full list entry, so
					// dropping two characters leaves the entry; "A.Value" gives "Value".
					String number = s.substring(2);
					String val = number;
		
					// The first character tells the two groups apart: 'A' is the behavior group,
					// and any other prefix is the definition group.
					if (s.charAt(0) == 'A') {
						nullBehavior = val;
						nvbValue.setEnabled(val.equals("Value"));
					}
					else {
						nullDefinition = val;
						nvdValue.setEnabled(val.equals("Value"));
					}
				}
			}
		};

		nullBehavior = config.getNullBehavior();
		nvbValue = new JTextField(config.getNullBehaviorValue());

		JPanel p1 = createPanel("A.",
								ServerConstants.NVB_BEHAVIOR,
								"NullBehavior.popup.",
								nullBehavior,
								nvbValue,
								al);

		nullDefinition = config.getNullDefinition();
		nvdValue = new JTextField(config.getNullDefinitionValue());

		JPanel p2 = createPanel("B.",
								ServerConstants.NVD_DEFINITION,
								"NullBehavior.definition.",
								nullDefinition,
								nvdValue,
								al);

		JPanel p = new JPanel(new GridLayout(1, 3));
		p.add(p1);
		p.add(p2);

		Object[] options = {Resource.getString("miadmin.prompt.OK"),
							Resource.getString("miadmin.prompt.Cancel")};
		String s = Resource.getString("NullBehavior.Title");

		// The two custom options take the places of yes and no in order, so OK returns YES_OPTION
		// (0), Cancel NO_OPTION (1), and closing the window CLOSED_OPTION.
		int result = JOptionPane.showOptionDialog(Util.getMainFrame(),
												  p,
												  s,
												  JOptionPane.YES_NO_OPTION, 
												  JOptionPane.INFORMATION_MESSAGE, 
												  null,
												  options,
												  options[0]);

		// second option is Cancel
		if (result==JOptionPane.NO_OPTION)
			return false;

		// if window was closed, ask to save changes
		
		if (result == JOptionPane.CLOSED_OPTION &&
		    !Util.ask(Resource.getString("NullBehaviorAction.Save.Changes")))
			return false;

		// This is reached on OK, or on close when the user agrees to save; the text fields'
		// contents are stored even when the fields are disabled.
		config.setNullBehavior(nullBehavior);
		config.setNullDefinition(nullDefinition);
		config.setNullBehaviorValue(nvbValue.getText());
		config.setNullDefinitionValue(nvdValue.getText());

		return true;
	}

	private JPanel createPanel(String pfx, String [] values, String id, 
								String value, JTextField tf, ActionListener al) {
		JPanel p1 = new JPanel(new BorderLayout());
		JPanel p = new JPanel(new GridLayout(0, 1));
		ButtonGroup bg = new ButtonGroup();

		for (int i = 0; i < values.length; i++) {
			String name = values[i];
			String number = pfx + name;
	
			// Only the label key is cut at the first space, so an entry "Value x" looks up id +
			// "Value" while its action command keeps the whole entry.
			if (name.indexOf(' ') > 0)
				name = name.substring(0, name.indexOf(' '));

			JRadioButton rbtn = Util.getRadioButton(al, id + name, number);

			bg.add(rbtn);
			p.add(rbtn);
	
			// set the selected value now
			if (value == null && i == 0)
				rbtn.setSelected(true);
			else if (values[i].equals(value))
				rbtn.setSelected(true);
		} 

		// Blank labels pad the column to at least seven rows, so both groups get the same height
		// when neither list is longer.
		while (p.getComponentCount() < 7)
			p.add(new JLabel(" "));
		p.add(new JLabel(Resource.getString("NullBehavior.definition.Value.title")));

		p1.add("Center", p);
		p1.add("South", tf);
		
		p1.setBorder(BorderFactory.createTitledBorder(Resource.getString(id + "Title")));

		// The text field starts enabled only when the stored value is exactly "Value".
		tf.setEnabled("Value".equals(value));

		return p1;
	}
}
