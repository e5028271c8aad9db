package com.ibm.di.dispatcher.remote;

import java.util.Vector;

/**
 * This is used by the Adapter Process to send status messages to the
 * Dispatcher.
 */
public class AdapterSearchStatus extends AdapterExecStatus {

	private static final long serialVersionUID = 8115767799257402945L;

	private boolean searchFinished;
	private String assemblyLineHandle;
	private boolean errorOccured;

	/**
	 * CTOR
	 */

	public AdapterSearchStatus(String statusCode, String reasonCode,
							   Vector entries) {

		// Only status and reason code are set; reason message and its arguments stay null.
		setStatusCode(statusCode);
		setReasonCode(reasonCode);

		// The given Vector becomes the entry list as is; a null here makes later getEntry or
		// setEntry calls throw NullPointerException.
		this.setEntryList(entries);

		searchFinished = false;
		assemblyLineHandle = null;

		errorOccured = false;
	}

	/**
	 * CTOR
	 */
	public AdapterSearchStatus() {
		// Keeps the empty entry list from the field initializer; the handle stays null and the
		// error flag false.
		super();
		searchFinished = false;
	}

	/**
	 * Returns whether an error occurred
	 */
	public boolean didErrorOccur() {
		return errorOccured;
	}

	/**
	 * Sets if an error occurred
	 */
	public void setErrorOccured(boolean err) {
		this.errorOccured = err;
	}

	/**
	 * Returns whether the search is finished.
	 */
	public boolean isSearchFinished() {
		return this.searchFinished;
	}

	/**
	 * Sets whether the search is finished.
	 */

	public void setSearchFinished(boolean searchFinished) {
		this.searchFinished = searchFinished;
	}

	/**
	 * Gets the ALHandle for the AL which is keeping the Handle open.
	 */
	public String getAssemblyLineHandle() {
		return this.assemblyLineHandle;
	}

	/**
	 * Sets the ALHandle of the AL which does the iterating.
	 */
	public void setAssemblyLineHandle(String assemblyLineHandle) {
		this.assemblyLineHandle = assemblyLineHandle;
	}

}
