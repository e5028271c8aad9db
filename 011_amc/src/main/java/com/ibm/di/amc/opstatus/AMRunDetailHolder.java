package com.ibm.di.amc.opstatus;

import java.util.Date;

/**
 * One run detail row. rowID is -1 until setRowID is called.
 */
public class AMRunDetailHolder {
    private int rowID;
    private String ruleName;
    private String severity;
    private String message;
    private String description;
    private Date m_time;
  

    public AMRunDetailHolder() {
		super();
		rowID = -1;
	
		ruleName  = null;
		severity = null;
		message = null;
		description = null;
		 m_time = null;
    }
	/**
	 * Returns the description.
	 * @return String
	 */
	public String getDescription() {
		
		// Never returns null; a missing description comes back as an empty string. getRuleName,
		// getSeverity and getTime do return null when unset.
		return ((description == null) ? "" : description);
	}

	/**
	 * Returns the message.
	 * @return String
	 */
	public String getMessage() {
		
		// Never returns null; a missing message comes back as an empty string.
		return ((message == null) ? "" : message);
	}

	/**
	 * Returns the ruleName.
	 * @return String
	 */
	public String getRuleName() {
		return ruleName;
	}

	/**
	 * Returns the severity.
	 * @return String
	 */
	public String getSeverity() {
		return severity;
	}

	/**
	 * Returns the time.
	 * @return Date
	 */
	public Date getTime() {
		// Returns the stored Date object itself, so a caller that changes it also changes this
		// holder.
		return m_time;
	}

	/**
	 * Sets the description.
	 * @param description The description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Sets the message.
	 * @param message The message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Sets the ruleName.
	 * @param ruleName The ruleName to set
	 */
	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	/**
	 * Sets the severity.
	 * @param severity The severity to set
	 */
	public void setSeverity(String severity) {
		this.severity = severity;
	}

	/**
	 * Sets the time.
	 * @param time The time to set
	 */
	public void setTime(Date time) {
		this.m_time = time;
	}
	
	public int getRowID() {
		return rowID;
	}
	public void setRowID(int rowID) {
		this.rowID = rowID;
	}

}
