package com.ibm.di.dispatcher.remote;

import com.ibm.di.entry.Entry;

import java.io.Serializable;
import java.util.Vector;

/**
 * This is used by the Adapter Process to send status messages to the
 * Dispatcher.
 */

public class AdapterExecStatus implements Serializable {

	/**
	 * Keep this value fixed: the status travels in serialized form, and a changed value makes
	 * deserialization reject objects written with the old one.
	 */
	private static final long serialVersionUID = 4963292530379117857L;

	private String statusCode;
	private String reasonCode;
	private String reasonMessage;
	private Vector reasonMessageArgs;
	protected Vector entryList = new Vector();

	/**
	 * Outputs the internal state of this object to a string
	 */

	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("<");
		result.append("<" + this.getClass().getName() + ">");
		result.append("<" + "statusCode=" + statusCode + ">");

		// reason details are only shown when the status code is not 1
		if (statusCode == null
				|| !statusCode.equalsIgnoreCase(new Integer(1)
						.toString())) {
			// The check is a case-insensitive text match against "1", so a null code, "01" or " 1"
			// all count as not 1 and show the reason details.
			result.append("<" + "reasonCode=" + reasonCode + ">");
			result.append(" <" + reasonMessage + ">");
			result.append(" <" + reasonMessageArgs + ">");
		}
		result.append(">");
		return result.toString();
	}

	/**
	 * Returns the first entry of the list, or null if the list is empty
	 */

	public Entry getEntry() {
		Entry entry = null;

		if (entryList.size() > 0) {
			entry = (Entry) entryList.get(0);
		}
		return entry;
	}

	/**
	 * If the AL has several entries to return, then each will be set using this
	 * method.
	 * 
	 */
	public void setEntry(Entry entry) {
		// Appends rather than replaces, so calling it twice leaves two entries and getEntry still
		// returns the first.
		entryList.add(entry);
	}

	public Vector getEntryList() {
		return entryList;
	}

	public void setEntryList(Vector vec) {
		// Stores the given Vector itself, not a copy; passing null makes getEntry and setEntry
		// throw NullPointerException.
		entryList = vec;
	}

	public String getReasonMessage() {
		return reasonMessage;
	}

	public void setReasonMessage(String reasonMessage) {
		this.reasonMessage = reasonMessage;
	}

	public Vector getReasonMessageArgs() {
		return reasonMessageArgs;
	}

	public void setReasonMessageArgs(Vector reasonMessageArgs) {
		this.reasonMessageArgs = reasonMessageArgs;
	}

	public String getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(String reasonCode) {
		this.reasonCode = reasonCode;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * Returns the stack frame of the caller's caller
	 */
	public static StackTraceElement calledFrom() {
		// Index 0 is this method and 1 its caller. A trace shorter than three frames throws
		// ArrayIndexOutOfBoundsException.
		return new Exception().getStackTrace()[2];
	}

}
