package com.ibm.di.admin.event;

import java.awt.event.ActionEvent;

/**
 * A TDI specific folder action event based on {@link java.awt.event.ActionEvent},
 * this guy carries the command name and the affected object
 * in one entity...
 * 
 */
public class FolderActionEvent extends ActionEvent {
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM \n(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";
	private Object obj;
	private Object name;

	/**
	 * Calls the super data stuff and saves the object argument as the object 
	 * that this event happened on.
	 * 
	 * @param source
	 * @param id
	 * @param cmd
	 * @param object
	 */
	public FolderActionEvent(Object source, int id, Object cmd, Object object) {
		// A null command throws NullPointerException. The action command is the command's string
		// form, while getName returns the original object.
		super(source, id, cmd.toString());
		this.obj = object;
		// Kept unconverted so listeners can compare against the command object itself.
		name = cmd;
	} // ctor()
	
	/**
	 * 
	 * @return the object passed in when the event was created
	 */
	public Object getObject() {
		return obj;
	} // getObject()

	public Object getName() {
		return name;
	} // getName()
	
	
	
}
