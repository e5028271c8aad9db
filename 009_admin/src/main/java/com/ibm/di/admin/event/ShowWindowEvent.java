package com.ibm.di.admin.event;

import com.ibm.di.admin.ui.TitledPanel;

import java.awt.event.ActionEvent;

/**
 * An event to be sent to a push button action for a panel to be displayed for
 * a user...
 */
public class ShowWindowEvent extends ActionEvent {
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM \n(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";
	private TitledPanel p;

	/**
	 * @param source
	 * @param p
	 */
	public ShowWindowEvent(Object source, TitledPanel p) {
		// A null panel throws NullPointerException. The action command is the panel's name at
		// construction and does not follow later renames.
		super(source, ActionEvent.ACTION_PERFORMED, p.getName());
    this.p = p;
	}

	
	/**
	 * Gets the panel associated with this event
	 * @return the panel to display
	 */
	public TitledPanel getPanel() {
		return p;
	} // getPanel()

	
}
