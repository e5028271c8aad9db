/*
 * Supplies the dispatcher's English message texts as a ListResourceBundle, keyed by the public
 * string constants declared here. Each constant's value is identical to its own name, so code can
 * pass either the constant or the literal. The first group of keys names error conditions. The
 * second group pairs BEGIN and END texts that bracket each logged operation: loading, executing,
 * the three search steps, and the two shutdowns.
 */
package com.ibm.di.dispatcher.rmi;

import java.util.ListResourceBundle;

/**
 * Dispatcher messages.
 */

public class
DispatcherMessages extends ListResourceBundle{
	
	// Dispatcher Exception Messages.	
	public static final String AL_LOAD_EXCEPTION = "AL_LOAD_EXCEPTION";
	public static final String AL_NOT_FOUND = "AL_NOT_FOUND";
	public static final String AL_NOTSUPPORTED_CONFIG = "AL_NOTSUPPORTED_CONFIG";
	public static final String AL_ALREADY_LOADED = "AL_ALREADY_LOADED";
	public static final String AL_START_EXCEPTION= "AL_START_EXCEPTION";
	public static final String DISPATCHER_RUNTIME_EXCEPTION= "DISPATCHER_RUNTIME_EXCEPTION" ;
	public static final String AL_EXECUTE_EXCEPTION = "AL_EXECUTE_EXCEPTION";
	public static final String AL_UNBIND_EXCEPTION = "AL_UNBIND_EXCEPTION";
	public static final String AL_SET_CONNECTOR_EXCEPTION = "AL_SET_CONNECTOR_EXCEPTION";
	public static final String AL_SHUTDOWN_EXCEPTION = "AL_SHUTDOWN_EXCEPTION";
	
	// Dispatcher Logging Messages.
	public static final String AL_LOAD_BEGIN = "AL_LOAD_BEGIN";
	public static final String AL_LOAD_END = "AL_LOAD_END";
	
	/**
	 * The EXECUTEAL texts cover the add-only, update, delete and lookup operations alike.
	 */
	public static final String EXECUTEAL_BEGIN = "EXECUTEAL_BEGIN";
	public static final String EXECUTEAL_END = "EXECUTEAL_END";
	
	/**
	 * Search logging uses three separate BEGIN/END pairs, one each for start, next result set and
	 * close.
	 */
	public static final String EXECUTE_SEARCHSTART_BEGIN = "EXECUTE_SEARCHSTART_BEGIN";
	public static final String EXECUTE_SEARCHSTART_END = "EXECUTE_SEARCHSTART_END";
	
	public static final String EXECUTE_SEARCHNEXT_BEGIN = "EXECUTE_SEARCHNEXT_BEGIN";
	public static final String EXECUTE_SEARCHNEXT_END = "EXECUTE_SEARCHNEXT_END";
	
	public static final String EXECUTE_SEARCHCLOSE_BEGIN = "EXECUTE_SEARCHCLOSE_BEGIN";
	public static final String EXECUTE_SEARCHCLOSE_END = "EXECUTE_SEARCHCLOSE_END";
	
	public static final String SHUTDOWN_CONNECTORPOOL_BEGIN = "SHUTDOWN_CONNECTORPOOL_BEGIN";
	public static final String SHUTDOWN_CONNECTORPOOL_END = "SHUTDOWN_CONNECTORPOOL_END";
	
	public static final String SHUTDOWN_DISPATCHER_BEGIN = "SHUTDOWN_DISPATCHER_BEGIN";
	public static final String SHUTDOWN_DISPATCHER_END = "SHUTDOWN_DISPATCHER_END";
	
	/**
	 * Each row is a key followed by its text. ListResourceBundle reads this table when the bundle
	 * is first queried, and looking up a key with no row throws MissingResourceException. Row
	 * order does not matter and need not follow the declaration order above. The trailing comma
	 * after the last row is allowed in Java array initializers.
	 */
	private static final Object[][] contents =
   	{
		{AL_LOAD_EXCEPTION,"Assembly line loading exception." }, 
		{AL_NOT_FOUND,"Assembly line not found." }, 
		{AL_NOTSUPPORTED_CONFIG,"Assembly line configuration not supported." }, 
		{AL_ALREADY_LOADED,"Assembly line already loaded." }, 
		{DISPATCHER_RUNTIME_EXCEPTION,"Unknown runtime exception thrown." }, 
		{AL_START_EXCEPTION,"Assembly line start exception occured." }, 
		{AL_EXECUTE_EXCEPTION,"Assembly line execute exception occured." }, 
		{AL_UNBIND_EXCEPTION,"Assembly line config name could not be unbinded from MetamergeConfig." },
		{AL_SET_CONNECTOR_EXCEPTION,"Exception occured while trying to get the assembly lines connector." }, 
		{AL_SHUTDOWN_EXCEPTION,"Exception occured while shutting down the assembly line." },
		
		{AL_LOAD_BEGIN,"BEGIN Loading assembly line into the current configuration." },
		{AL_LOAD_END,"END Loading assembly line into the current configuration." },
		
		{EXECUTEAL_BEGIN,"BEGIN Executing the assembly line (ADDONLY,UPDATE,DELETE,LOOKUP)." },
		{EXECUTEAL_END,"END Executing the assembly line (ADDONLY,UPDATE,DELETE,LOOKUP)." },
		
		{EXECUTE_SEARCHSTART_BEGIN,"BEGIN Executing the search operation with the assembly line." },
		{EXECUTE_SEARCHSTART_END,"END Executing the search operation with the assembly line." },
		
		{EXECUTE_SEARCHNEXT_BEGIN,"BEGIN Executing the search operation to get the next result set." },
		{EXECUTE_SEARCHNEXT_END,"END Executing the search operation to get the next result set." },
		
		{EXECUTE_SEARCHCLOSE_BEGIN,"BEGIN Closing the search operation." },
		{EXECUTE_SEARCHCLOSE_END,"END Closing the search operation." },
		
		{SHUTDOWN_CONNECTORPOOL_BEGIN,"BEGIN Shutting down the connector pool." },
		{SHUTDOWN_CONNECTORPOOL_END,"END Shutting down the connector pool." },
		
		{SHUTDOWN_DISPATCHER_BEGIN,"BEGIN Shutting down the dispatcher." },
		{SHUTDOWN_DISPATCHER_END,"END Shutting down the dispatcher." },
	};      
	
	/**
	 * Returns messages contents.
	 */
	public Object[][] getContents()
	{
		// Called by ListResourceBundle to build its lookup table; the same array is returned on
		// every call.
		return contents;
	}
}
