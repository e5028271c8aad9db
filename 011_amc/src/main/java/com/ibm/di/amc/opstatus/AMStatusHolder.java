package com.ibm.di.amc.opstatus;

import java.util.Date;

/**
 * There is no constructor, so the IDs default to 0, m_Enabled to false and the references to null.
 * AMRuleInfoHolder uses -1 and enabled instead.
 */
public class AMStatusHolder {
	private int    m_AMRuleID;
	private int   m_ConfigViewID;
	private String m_AMRuleName;
	private boolean m_Enabled;
	private Date    m_LastTriggered;
	
	/**
	 * to get the Rule ID.
	 * @return int
	 */
	public int getAMRuleID() {
		return m_AMRuleID;
	}

	/**
	 * returns AMRule's  Name
	 * @return String
	 */
	public String getAMRuleName() {
		return m_AMRuleName;
	}

	/**
	 * returns Configuration view Instance ID.
	 * @return int
	 */
	public int getConfigViewID() {
		return m_ConfigViewID;
	}

	/**
	 * returns true if the rule is on enabled state.
	 * @return boolean
	 */
	public boolean isEnabled() {
		return m_Enabled;
	}

	/**
	 * returns the time and date at which the rule last got triggered.
	 * @return Date-Time stamp.
	 */
	public Date getLastTriggeredTime() {
		// Null until setLastTriggeredTime is called. The stored Date is returned as is, not
		// copied.
		return m_LastTriggered;
	}

	/**
	 * sets the rule ID.
	 * @param i int
	 */
	public void setAMRuleID(int i) {
		m_AMRuleID = i;
	}
	/**
	 * sets the rule Name.
	 * @param string String
	 */
	public void setAMRuleName(String string) {
		m_AMRuleName = string;
	}

	/**
	 * sets configuration view instance ID
	 * @param i int
	 */
	public void setConfigViewID(int i) {
		m_ConfigViewID = i;
	}

	/**
	 * sets the enabled flag of the rule
	 * @param b boolean
	 */
	public void setEnabled(boolean b) {
		m_Enabled = b;
	}

	/**
	 * sets the time and date at which the rule last got triggered.
	 * @param date Date- time and date at which the rule last got triggered.
	 */
	public void setLastTriggeredTime(Date date) {
		m_LastTriggered = date;
	}

}
