package com.ibm.di.admin.ui;

import com.ibm.di.admin.Resource;
import com.ibm.di.admin.action.EditPreferencesAction;
import com.ibm.di.config.interfaces.BaseConfiguration;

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
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Modal dialog that wraps a FormUI with OK, Cancel, Apply and Help buttons. Escape acts as Cancel.
 */
public class EditPreferencesUI extends JDialog implements ActionListener, KeyListener {

	private BaseConfiguration config;
	private JFrame frame;
	private FormUI form;

	private JButton ok, cancel, help, apply;

	/**
	 * Starts true, so any way of closing other than OK, such as the window close box or Escape,
	 * reports a cancel.
	 */
	private boolean checkIfCancel = true;

	public EditPreferencesUI(BaseConfiguration config, JFrame frame,
								FormUI form)
	{
		// The dialog is modal, so setVisible(true) in inputForm blocks until the dialog is hidden.
		super(frame, form.getTitle(), true);
		this.config = config;
		this.frame = frame;
		this.form = form;
	}

	/**
	 * Builds and shows the dialog and returns true only if OK closed it.
	 */
	public boolean inputForm() {

		ok = new JButton(Resource.getString("miadmin.prompt.OK"));
		ok.addActionListener(this);
		getRootPane().setDefaultButton(ok);

		cancel = new JButton(Resource.getString("miadmin.prompt.Cancel"));
		cancel.addActionListener(this);

		apply = new JButton(Resource.getString("miadmin.apply"));
		apply.addActionListener(this);

		help = new JButton(Resource.getString("miadmin.icon.help"));
		help.addActionListener(this);

		JPanel subPanel = new JPanel(new GridLayout(1, 4, 6, 8));

		subPanel.add(ok);
		subPanel.add(cancel);
		subPanel.add(apply);
		subPanel.add(help);

		JPanel flowPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		flowPanel.add(subPanel);

		flowPanel.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));

		getContentPane().add("Center", form);
		getContentPane().add("South", flowPanel);

		// Called after the form and buttons are in the content pane, so each of them gets the
		// Escape handling. Components added later are not covered.
		this.addKeyListenerRecursively(this);
		pack();
		setLocationRelativeTo(frame);
		// Blocks here until a button or Escape hides the dialog.
		setVisible(true);

		return (!checkIfCancel);

	}

	public void actionPerformed(ActionEvent ev) {
		Object o = ev.getSource();
		if (o == ok) {
			checkIfCancel = false;
			setVisible(false);
		}
		if (o == cancel) {
			checkIfCancel = true;
			setVisible(false);
		}

		if (o == apply) {
			// Apply uses the preferences without closing. OK applies nothing here and only sets
			// the return value.
			EditPreferencesAction.usePreferences(config);
		}

		if (o == help)
		{
			// The help topic is chosen by the index of the selected pane, with pane 2 split
			// further by its inner pane. Any other index shows no help.
			int iconId = form.getFormSelectedPane();

			//if the iconId is "File Settings" show file settings doc
			if (iconId == 0) {
				Util.showHelp("PREF_FILESETTING");
			}

			//if the iconId is "Editor Settings" show the editor settings doc
			if (iconId == 1) {
				Util.showHelp("PREF_EDITORSETTING");
			}

			//if the iconId is "Application" show the application settings docs
			if (iconId == 2) {
				int subIconId = form.getFormSelectedPane2();
				//if subIconId is general, then show the general settings doc
				if (subIconId == 0) {
					Util.showHelp("PREF_APP_GENERAL");
				}
				//if subIconId is look n feel, then show the look n feel settings doc
				if (subIconId == 1) {
					Util.showHelp("PREF_APP_LOOKNFEEL");
				}
				//if subIconId is theme set, then show the theme set settings doc
				if (subIconId == 2) {
					Util.showHelp("PREF_APP_THEMESET");
				}
				//if subIconId is theme color, then show the theme color settings doc
				if (subIconId == 3) {
					Util.showHelp("PREF_APP_THEMECOLOR");
				}
			}

			//if the iconId is "Miscellaneous" show the miscellaneous settings doc
			if (iconId == 3) {
				Util.showHelp("PREF_MISCSETTING");
			}
		}
	}//eof actionPerformed(...)


	/**
	 * Depth first: registers on c and on every descendant.
	 */
	private void addKeyListenerRecursively(Component c) {
	    c.addKeyListener(this);
	    if (c instanceof Container) {
	        Container cont = (Container)c;
	        Component[] children = cont.getComponents();
	        for (int i = 0; i < children.length; i++) {
	            addKeyListenerRecursively(children[i]);
	        }
	    }
	}


	//KeyListener Methods
	public void keyPressed(KeyEvent ev) {
		if (ev.getKeyCode() == KeyEvent.VK_ESCAPE) {
			checkIfCancel = true;	//just in case some button overrode this
			setVisible(false);
		}
	}
	public void keyReleased(KeyEvent ev) {}
	public void keyTyped(KeyEvent ev) {}
}
