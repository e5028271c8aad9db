package com.ibm.di.admin.event;

import java.awt.event.ActionEvent;

/**
 * An event class used to fire on new look and feel selection
 * 
 * 
 */
public class LookAndFeelEvent extends ActionEvent {
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM \n(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	public LookAndFeelEvent( Object source, String name ) {
		// The id is always ACTION_PERFORMED and the name becomes the action command.
		super( source, ActionEvent.ACTION_PERFORMED, name );
	}// ctor
}
