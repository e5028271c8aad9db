/*
 * Runs a dialog that grants a role on one config view to a single user. load() chooses the LDAP or
 * non-LDAP user lookup from the "AMC.auth.type.LDAP" system property and disables the two buttons
 * when no candidate users come back. storeUserRole reads the user and role elements, validates
 * them and maps the first selected role button to a role code. It then stores that code with
 * AMCConfigManager.storeRole, with the group flag set to false. Button4 adds a role, reloads the
 * candidates and refreshes the panel. verifyChanges() runs the same store on confirm and reports
 * success in a message panel.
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

public class AddUserACLBean implements DataBean, TaskActionListener
{
	
	private String m_sUserID;
	private ValueDescriptor[] m_vdUserID;
	private String[] m_sRoleSelection;
	private UserTaskManager m_utm;
	private UserTaskManager m_parentUTM; 
	private UserContext m_userContext;
	private int m_SelectedConfigViewID;
	private Vector m_UserVector;
	private String m_authType;
	
	/**
	 * Unlike the group dialog, each entry uses the user name as both id and title, so the selected
	 * id is the user name itself. The list is built from the vector filled by load().
	 */
	public ValueDescriptor[] getUserIDList()
	{
		 
		m_vdUserID = new ValueDescriptor[m_UserVector.size()];
		ValueDescriptor adv = null;
		
			for(int i = 0;i<m_UserVector.size();i++)
			{
				String currentUser = (String)m_UserVector.elementAt(i);
				m_vdUserID[i] = new ValueDescriptor(currentUser,currentUser);				
			}
		return m_vdUserID;
	}
	
	public void setUserID(String sUserID) throws IllegalUserDataException
	{
		 
		m_sUserID = sUserID;
	}
	
	
	public String getUserID()
	{
		 
		return m_sUserID;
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
		 
		m_authType = System.getProperty("AMC.auth.type.LDAP");
		// The LDAP user lookup is used only when the property is exactly "true".
		if(m_authType!=null && m_authType.equals("true"))
		{
				m_UserVector = AMCConfigManager.getInstance().getLDAPUsersWithoutAccessToConfigView(m_SelectedConfigViewID);
		}
		else
		{
				m_UserVector = AMCConfigManager.getInstance().getUsersWithoutAccessToConfigView(m_SelectedConfigViewID);
		}
		
		// An empty or null candidate list disables both buttons.
		if(m_UserVector == null || m_UserVector.size() <= 0)
		{
			
			m_utm.setEnabled("Button4", false);
			m_utm.setEnabled("Button1", false);			
		}
	}

	public void verifyChanges() throws IllegalUserDataException
	{
		 
		storeUserRole(false);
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
		 
		// Reloading after the store re-queries the candidate users, and the refresh redraws the
		// panel from that fresh list.
		if(event.getActionCommand().equals("Button4"))
		{
			//Add User Role
			 
			storeUserRole(true);
			load();
			m_utm.refreshAllElements();
		}
	}
	
	private void storeUserRole(boolean isSuccess)
	{
		 
		// Pulls the current widget values into the bean so the checks below see what the user
		// selected.
		m_utm.storeElement("UserID");
		m_utm.storeElement("RoleGroup");			

		boolean status = false;
		String sUserID = getUserID();		
		
		
		// Rejects a null, blank or "[Empty]" user, or an empty candidate list, with an error and
		// stores nothing.
		if(sUserID == null || sUserID.trim().length() <= 0 || sUserID.equals("[Empty]") || m_UserVector.size() <= 0)
		{
			
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("USER_NOT_SELECTED_ACL",m_userContext.getLocale()),m_utm, m_userContext.getLocale());			
			return;
		}

		if(m_sRoleSelection == null || m_sRoleSelection.length <= 0)
		{
			
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("ROLE_NOT_SELECTED_USER_ACL",m_userContext.getLocale()),m_utm, m_userContext.getLocale());			
			return;
		}

		String sRole = null;	 
		// Maps the first selected radio button to a role code. For example, "AdminRoleButton"
		// becomes "ADM".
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
 
		status = AMCConfigManager.getInstance().storeRole(m_SelectedConfigViewID, sUserID, sRole, false);
				
		 
		if(!status)
		{
			
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("ERR_USER_ROLE_ACL",sUserID,m_userContext.getLocale()),m_utm, m_userContext.getLocale());
		}
		else
		{
			// On the Button4 path the role selection is cleared and both elements are refreshed so
			// the next user can be added. The confirm path shows a message panel instead.
			if(isSuccess)
			{
				AMCUtils.showStatusMessage(AMCUtils.getTMSLabel("SUCCESS_TITLE",m_userContext.getLocale()),AMCUtils.
						getTMSMessage("USER_ROLE_ACL_SUCCESS",sUserID,m_userContext.getLocale()),m_utm);	
				setRoleSelection(null);
				m_utm.refreshElement("UserID");
				m_utm.refreshElement("RoleGroup");
			}
			else
				AMCUtils.showMessagePanel(AMCUtils.getTMSMessage("USER_ROLE_ACL_SUCCESS", 
						sUserID,m_userContext.getLocale()),AMCUtils.getTMSLabel("SUCCESS_TITLE",m_userContext.getLocale()), m_utm,m_userContext.getLocale());
			
			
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
