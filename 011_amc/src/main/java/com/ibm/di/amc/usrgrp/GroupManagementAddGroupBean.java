package com.ibm.di.amc.usrgrp;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.exceptions.EntityAlreadyExistsException;
import com.ibm.di.amc.interfaces.GroupManagerInterface;
import com.ibm.di.amc.util.AMCGroup;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.DBGroupManager;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;

/**
 * Define the data and action interface for the GroupManagementAddGroupPanel
 * <p>
 */
public class GroupManagementAddGroupBean implements DataBean {

	private String m_sGroupName;
	private String m_sGroupDescription;

	private UserContext m_UserContext = null;
	private UserTaskManager m_utm;

	//this variable is used for finding out the administration type used in an installation
	//for site, LDAP flag will set.
	private String m_authType;

	/**
	 * sGroupName must not be null. A name with a quote is rejected, and the error path needs
	 * m_UserContext and m_utm to be set already.
	 */
	public void setGroupName(String sGroupName) throws IllegalUserDataException {

		//group name cannot contain a ' character
		if (sGroupName.indexOf('\'') >= 0) {
			String msg = AMCUtils.getTMSMessage("ILLEGAL_CHAR_IN_GROUP_NAME", m_UserContext.getLocale());
			AMCUtils.showErrorMessage(msg, m_utm, m_UserContext.getLocale());
			throw new IllegalUserDataException();
		}

		m_sGroupName = sGroupName;

	}

	public String getGroupName() {

		return m_sGroupName;

	}

	public void setGroupDescription(String sGroupDescription) throws IllegalUserDataException {

		m_sGroupDescription = sGroupDescription;

	}

	public String getGroupDescription() {

		return m_sGroupDescription;

	}

	public void load() {
		
		// LDAP mode is on only when this system property is exactly "true". If it is absent or has
		// any other value, adding stays enabled.
		m_authType = System.getProperty("AMC.auth.type.LDAP");
		if (m_authType != null && m_authType.equals("true")) {
			// Disabling the button blocks the add. The message that follows only informs the user.
			m_utm.setEnabled("Button1", false);
			//show message that adding group is not allowed
			String msg = AMCUtils.getTMSMessage("LDAP_ADD_DELETE_MODIFY_NOT_ALLOWED", m_UserContext.getLocale());
			AMCUtils.showMessage(msg, m_utm, m_UserContext.getLocale());
		
			
		} 
		
	}

	public void save() {

	}

	/**
	 * The group is added here, not in save(), which does nothing. A duplicate name and any other
	 * failure both show a message and end in IllegalUserDataException.
	 */
	public void verifyChanges() throws IllegalUserDataException {

		//try to add the group
		AMCGroup g = new AMCGroup();
		g.setGroupID(m_sGroupName);
		g.setDescription(m_sGroupDescription);

		GroupManagerInterface gm = new DBGroupManager();

		try {
			gm.addGroup(g);
		} catch (EntityAlreadyExistsException ee) {		
			String msg = AMCUtils.getTMSMessage("GROUP_ALREADY_EXISTS", m_sGroupName, m_UserContext.getLocale());
			AMCUtils.showErrorMessage(msg, m_utm, m_UserContext.getLocale());
			throw new IllegalUserDataException();
		} catch (Exception e) {		
			String msg = AMCUtils.getTMSMessage("GROUP_ADD_FAILED", m_UserContext.getLocale());
			AMCUtils.showErrorMessage(msg, m_utm, m_UserContext.getLocale());
			throw new IllegalUserDataException();
		}

	}

	public Capabilities getCapabilities() {

		return null;

	}

	/**
	 * @return Returns the m_UserContext.
	 */
	public UserContext getM_UserContext() {
		return m_UserContext;
	}

	/**
	 * @param context The m_UserContext to set.
	 */
	public void setM_UserContext(UserContext context) {
		m_UserContext = context;
	}

	/**
	 * @param p_utm the user task manager
	 */
	public void setUTM(UserTaskManager p_utm) {
		m_utm = p_utm;
	}

}
