/*
 * Runs a dialog that grants a role on one config view to a group. load() picks the group source
 * from the "AMC.auth.type.LDAP" system property and fills the list of groups the config manager
 * returns. When that list is empty, it disables the two buttons. The group choice and the role
 * radio group are read back from the UI elements, and the first selected role is mapped to a role
 * code. That code is stored through AMCConfigManager.storeRole with the group flag set to true.
 * Button4 adds a role and reloads the list while the dialog stays open, and verifyChanges()
 * performs the same store silently on confirm.
 */
package com.ibm.di.amc.configadm;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.Vector;

public class AddGroupACLBean implements DataBean, TaskActionListener
{
	 
	private String m_sGroupID;
	private ValueDescriptor[] m_vdGroupID;
	private String[] m_sRoleSelection;
	private Vector m_GroupVector;
	private UserTaskManager m_utm;
	private UserTaskManager m_parentUTM;
	private UserContext m_userContext;
	private int m_SelectedConfigViewID;
	private String m_authType;
	
	/**
	 * Rebuilds the choice list from the vector filled by load(). Each entry's id is the group name
	 * plus "_###" and its title is the bare name, so "admins" gets the id "admins_###".
	 */
	public ValueDescriptor[] getGroupIDList()
	{
		 
		m_vdGroupID = new ValueDescriptor[m_GroupVector.size()];
		ValueDescriptor adv = null;		
			for(int i = 0;i<m_GroupVector.size();i++)
			{
				String currentGroup = (String)m_GroupVector.elementAt(i);
				m_vdGroupID[i] = new ValueDescriptor(currentGroup+"_###",currentGroup);				
			}
		return m_vdGroupID;
	}
	
	public void setGroupID(String sGroupID) throws IllegalUserDataException
	{
		 
		m_sGroupID = sGroupID;
	}
	
	
	public String getGroupID()
	{
		 
		return m_sGroupID;
	}
	
	
	
	
	public void setRoleSelection(String[] sRole) throws IllegalUserDataException
	{
		 
		m_sRoleSelection = sRole;
	}
	
	public String[] getRoleSelection()
	{
		 
		return m_sRoleSelection;
	}
	
	public void load()
	{
		 
		// Only the exact value "true" selects the LDAP group lookup; a missing property or any
		// other value uses the other lookup.
		m_authType = System.getProperty("AMC.auth.type.LDAP");
		if(m_authType!=null && m_authType.equals("true"))
		{
				m_GroupVector = AMCConfigManager.getInstance().getLDAPGroupWithoutAccessToConfigView(m_SelectedConfigViewID);
		}
		else
		{
				m_GroupVector = AMCConfigManager.getInstance().getGroupWithoutAccessToConfigView(m_SelectedConfigViewID);
		}
		
		// With no candidate groups, both buttons are disabled so no add can be attempted.
		if(m_GroupVector == null || m_GroupVector.size() <= 0)
		{
			
			m_utm.setEnabled("Button4", false);
			m_utm.setEnabled("Button1", false);			
		}
	}

	public void verifyChanges() throws IllegalUserDataException
	{
		 
		storeGroupRole(false);
	}

	public void save()
	{
		 
	}

	public Capabilities getCapabilities()
	{
		 
		return null;
	}

	public void actionPerformed(TaskActionEvent event)
	{
		 
		// After a successful add, load() re-queries the candidate groups for this config view, and
		// refreshAllElements redraws the list and buttons from the new data.
		if(event.getActionCommand().equals("Button4"))
		{
			//Add Group Role
			storeGroupRole(true);
			load();				
			m_utm.refreshAllElements();
		}
	}
	
	private void storeGroupRole(boolean isSuccess)
	{
		 
		// Both UI elements are stored first so getGroupID and m_sRoleSelection hold the user's
		// current choices before validation.
		m_utm.storeElement("GroupID");
		m_utm.storeElement("RoleGroup");			

		boolean status = false;
		String sGroupID = getGroupID();		
		
		// A null, blank or "[Empty]" choice, or an empty candidate list, shows an error and stores
		// nothing.
		if(sGroupID == null || sGroupID.trim().length() <= 0 || sGroupID.equals("[Empty]") || m_GroupVector.size() <= 0)
		{
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("GROUP_NOT_SELECTED_ACL",m_userContext.getLocale()),m_utm,m_userContext.getLocale());			
			return;
		}

		if(m_sRoleSelection == null || m_sRoleSelection.length <= 0)
		{
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("ROLE_NOT_SELECTED_ACL",m_userContext.getLocale()),m_utm, m_userContext.getLocale());			
			return;
		}

		String sRole = null;
 
		// Only the first selected button is used. For example, "ExecuteRoleButton" maps to "EXEC"
		// and "ConfigAdminRoleButton" maps to "C_ADM".
		if(m_sRoleSelection[0].equals("ReadRoleButton"))
		{
			sRole = "READ";
		}
		else if(m_sRoleSelection[0].equals("ExecuteRoleButton"))
		{
			sRole = "EXEC";
		}
		else if(m_sRoleSelection[0].equals("AdminRoleButton"))
		{
			sRole = "ADM";
		}
		else if(m_sRoleSelection[0].equals("ConfigAdminRoleButton"))
			sRole = "C_ADM";
 
		status = AMCConfigManager.getInstance().storeRole(m_SelectedConfigViewID, sGroupID, sRole, true);
				
		 
		if(!status)
		{			
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("ERR_GROUP_ROLE_ACL",sGroupID,m_userContext.getLocale()),m_utm, m_userContext.getLocale());
		}
		else
		{	
			// The success status is shown only for the Button4 path; the verifyChanges path
			// reports failures but stays silent on success.
			if(isSuccess)	
				AMCUtils.showStatusMessage(AMCUtils.getTMSLabel("SUCCESS_TITLE",m_userContext.getLocale()),AMCUtils.
						getTMSMessage("GROUP_ROLE_ACL_SUCCESS",sGroupID,m_userContext.getLocale()),m_utm);	
		}
		
	}


	 

	/**
	 * @param f_utm The m_utm to set.
	 */
	public void setUTM(UserTaskManager f_utm)
	{
		 
		m_utm = f_utm;		
	}
	
	 
	public void setParentUTM(UserTaskManager f_uam)
	{
		 
		m_parentUTM = f_uam;		
	}
	
	 
	/**
	 * @param f_userContext The m_userContext to set.
	 */ 
	public void setUserContext(UserContext f_userContext)
	{
		 
		m_userContext = f_userContext;		
	}
	/**
	 * @param f_configViewID The m_SelectedConfigViewID to set.
	 */ 
	public void setSelectedConfigView(int f_configViewID)
	{
		m_SelectedConfigViewID = f_configViewID;
	}
}
