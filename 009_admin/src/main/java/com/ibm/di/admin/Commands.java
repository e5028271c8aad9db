package com.ibm.di.admin;

import java.awt.event.ActionEvent;

/**
 * This class is a collection of public global constants for commands.
 */
public class Commands 
{
	/**
	 * Action command strings for menu and toolbar events. Match them with is(), which ignores
	 * case, so an event command of "General.Run" also counts as GC_RUN. The event's action command
	 * must not be null.
	 */
	public final static String GC_SHOW			= "general.show";
	public final static String GC_RENAME		= "general.rename";
	public final static String GC_INSERT		= "general.insert";
	public final static String GC_DELETE		= "general.delete";
	public final static String GC_MOVE			= "general.move";
	public final static String GC_MOVEUP		= "general.moveup";
	public final static String GC_MOVEDOWN		= "general.movedown";
	public final static String GC_RUN			= "general.run";
	public final static String GC_RUNDEBUG		= "general.rundebug";
	public final static String GC_HELP			= "general.help";
	public static final String GC_COPYLIBRARY	= "general.copytolibrary";

	/**
	 * Tests if the supplied event has the given command name, ignoring case.
	 *
	 * @param e the supplied event.
	 * @param command the command to test for.
	 * @return true if the supplied event has the supplied command as the action command, false otherwise.
	 * @see ActionEvent
	 */ 
    public static boolean is( ActionEvent e, String command ) 
    { return e.getActionCommand().equalsIgnoreCase ( command ); }
}
