package com.ibm.di.admin;

import com.ibm.di.admin.ui.TitledPanel;
import com.ibm.di.admin.ui.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Floating dialog listing the open windows.
 * 
 * 
 */
public class WindowListFloater extends JDialog implements ActionListener, ListSelectionListener {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor \n(c) Copyright Example Vendor 2003, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n";

	private JList list;

	private WindowListModel model;

	private static String PREFS = "com.ibm.di.admin.WindowList.rect"; //$NON-NLS-1$

	public WindowListFloater(JFrame frame) {
		// Non-modal, so the main frame stays usable while the list is open.
		super(frame, false);

		setTitle(Resource.getString("WindowList.title")); //$NON-NLS-1$
		getContentPane().setLayout(new BorderLayout());

		getContentPane().add("Center", windowList()); //$NON-NLS-1$

		// Add as a listener
		OpenWindowsMenu.addWindowListener(this);

		// Restores bounds saved on close, or uses 100,100,300,450 the first time.
		Rectangle r = UserPreferences.getDefaultInstance().getRectangle(PREFS);
		if (r == null) {
			r = new Rectangle(100, 100, 300, 450);
		}

		setBounds(r);
		// Save on close
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				// Updates only the in-memory preferences; the bounds reach disk when
				// savePreferences runs.
				UserPreferences.getDefaultInstance().setRectangle(PREFS, getBounds());
			}
		});
	}

	/**
	 * Create a panel with all of the Window List items.
	 * 
	 * @return JComponent
	 */
	public JComponent windowList() {
		JPanel panel = new JPanel(new BorderLayout());

		model = new WindowListModel();
		list = new JList(model);
		list.addListSelectionListener(this);

		list.setCellRenderer(new WindowCellRenderer());
		panel.add("Center", new JScrollPane(list)); //$NON-NLS-1$
		return (panel);
	}

	/**
	 * Capture the list selection events.
	 * 
	 * @param evt
	 */
	public void valueChanged(ListSelectionEvent evt) {
		// Skips intermediate events while the selection is being dragged, so selectPanel runs once
		// per change.
		if (evt.getValueIsAdjusting())
			return;

		TitledPanel p = (TitledPanel) list.getSelectedValue();
		if (p != null) {
			((miadmin) Util.getClientProperty("com.ibm.di.admin")).selectPanel(p); //$NON-NLS-1$
		}
	}

	/**
	 * Add or remove a panel from the list when windows open or close.
	 * 
	 * @param evt
	 */
	public void actionPerformed(ActionEvent evt) {
		// "remove" drops the source panel and any other command adds it, so every event source
		// must be a TitledPanel.
		if (evt.getActionCommand().equals("remove")) //$NON-NLS-1$
			model.removeItem((TitledPanel) evt.getSource());
		else
			model.addItem((TitledPanel) evt.getSource());
	}

	/**
	 * Set the correct icons and titles for the list.
	 * 
	 * 
	 */
	class WindowCellRenderer extends DefaultListCellRenderer {

		public WindowCellRenderer() {
		}

		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			// The super call sets colours and default text; the icon and title replace them only
			// when present.
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			TitledPanel p = (TitledPanel) value;

			// set the icon
			if (p.getIcon() != null)
				setIcon(p.getIcon());
			// set the title
			if (p.getMenuTitle() != null)
				setText(p.getMenuTitle());

			return (this);
		}
	}

	/**
	 * The window list model. Keeps track of all open panels.
	 * 
	 * 
	 */
	public class WindowListModel extends AbstractListModel {
		private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor \n(c) Copyright Example Vendor 2003, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n";

		public Vector list = new Vector();

		public int getSize() {
			return list.size();
		}

		public Object getElementAt(int index) {
			return list.elementAt(index);
		}

		/**
		 * Remove item from list.
		 * 
		 * @param item
		 */
		public void removeItem(TitledPanel item) {
			list.remove(item);
			// Reports the whole range as changed, so the list repaints all rows.
			fireContentsChanged(this, 0, list.size());
		}

		/**
		 * Add item to the list.
		 * 
		 * @param item
		 */
		public void addItem(TitledPanel item) {
			// Duplicates are not checked; a panel added twice is listed twice, and remove takes
			// out only the first copy.
			list.add(item);
			fireContentsChanged(this, 0, list.size());
		}
	}
}
