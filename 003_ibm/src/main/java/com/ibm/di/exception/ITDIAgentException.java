/*
 * An exception that can carry an Entry, which stays null until setEntry is called.
 */
package com.ibm.di.exception;

import com.ibm.di.entry.Entry;

public class ITDIAgentException extends Exception {
	private Entry entry = null;
	
	public ITDIAgentException(String message){
		super(message);
	}

	public Entry getEntry() {
		return entry;
	}

	public void setEntry(Entry entry) {
		this.entry = entry;
	}
	
	
}
// End of Class ITDIAgentException
