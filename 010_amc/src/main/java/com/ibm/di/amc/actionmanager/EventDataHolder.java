/*
 * Carries one received event into rule execution: the event listener stores the event's text here
 * and passes the holder on with a result Entry.
 */
package com.ibm.di.amc.actionmanager;

import com.ibm.di.entry.Entry;

public class EventDataHolder {
	String stringData;
	/**
	 * Starts as a new empty Entry, so getResultEntry returns non-null unless null is set.
	 */
	Entry resultEntry = new Entry();
	
	public String getStringData() {
		return stringData;
	}
	public void setStringData(String stringData) {
		this.stringData = stringData;
	}
	public Entry getResultEntry() {
		return resultEntry;
	}
	public void setResultEntry(Entry resultEntry) {
		this.resultEntry = resultEntry;
	}

}
