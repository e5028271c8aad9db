/*
 * Backs the details panel for one group: a description text field and a table of its member users.
 * setGroupToEdit, setUserContext and setUTM must all be set before load(), because load reads
 * m_AMCGroup, m_utm and m_UserContext. load() copies the description into the field and fetches
 * the members from LDAP or the database. verifyChanges() writes a changed description back through
 * DBGroupManager. actionPerformed handles the add-member and remove-member menu items, and both
 * reload the members and refresh "MembersTable" so the table matches the store.
 */
package com.ibm.di.amc.usrgrp;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.exceptions.EntityNotFoundException;
import com.ibm.di.amc.interfaces.GroupManagerInterface;
import com.ibm.di.amc.util.AMCGroup;
import com.ibm.di.amc.util.AMCUser;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.DBGroupManager;
import com.ibm.di.amc.util.LDAPUserGroupManager;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TableSearchDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Locale;
import java.util.Vector;
import java.util.logging.Logger;

public class GroupManagementEditGroupBean implements DataBean, TaskActionListener
{
	/**
	 * Text-field value. load() sets it from the group, the framework updates it through
	 * setGroupDescription, and verifyChanges() compares it with the group's current description.
	 */
	private String m_sGroupDescription;
	private ItemDescriptor[][] m_idMembersTable;
	private ColumnDescriptor[] m_cdMembersTableStructure;
	private int[] m_iMembersTableSelection;
	private ColumnFilterDescriptor[] m_cfdMembersTable;
	private TableSearchDescriptor m_tsdMembersTable;
	private ColumnSortDescriptor[] m_csdMembersTable;
	
	private UserContext m_UserContext = null;
	private UserTaskManager m_ParentUTM = null;
	private AMCGroup m_AMCGroup = null;
	/**
	 * AMCUser entries in table row order. It is null before load() and after a failed lookup,
	 * which makes the row count zero.
	 */
	private Vector vGroupMembers = null;
	private UserTaskManager m_utm = null;
	private String m_authType;
	
	private static final Logger logger = Logger.getLogger("com.ibm.di.amc");
	
	
	public void setGroupDescription(String description) throws IllegalUserDataException 
	{
		m_sGroupDescription = description;
	}

	public String getGroupDescription() 
	{
		return m_sGroupDescription;
	}

	public void setMembersTableSortCriteria(ColumnSortDescriptor[] criteria) 
	{
		m_csdMembersTable =	criteria;
	}

	public ColumnSortDescriptor[] getMembersTableSortCriteria() 
	{
		return m_csdMembersTable;
	}

	public void setMembersTableSearchCriteria(TableSearchDescriptor criteria)
	{
		m_tsdMembersTable = criteria;
	}

	public int getMembersTableNextSearchResult(int startRow, boolean forward) 
	{
		return -1;
	}

	public void setMembersTableFilterCriteria(ColumnFilterDescriptor[] criteria) 
	{
		m_cfdMembersTable = criteria;
	}

	public ColumnFilterDescriptor[] getMembersTableFilterCriteria() 
	{
		return m_cfdMembersTable;
	}

	public int getMembersTableFilteredRowCount() 
	{
		return 0;
	}

	public void setMembersTableSelection(int[] selection) throws IllegalUserDataException 
	{
		m_iMembersTableSelection = selection;
	}

	public int[] getMembersTableSelection() 
	{
		return m_iMembersTableSelection;
	}

	public void setMembersTableRowAt(int row, ItemDescriptor[] rowData) throws IllegalUserDataException 
	{
		m_idMembersTable[row] = rowData;
	}

	/**
	 * Returns two slots keyed "ux_"+row (user ID) and "dx_"+row (description). For a row past the
	 * end, or a null entry, both slots are null.
	 */
	public ItemDescriptor[] getMembersTableRowAt(int row) 
	{
		ItemDescriptor[] id = new ItemDescriptor[2];
		if(vGroupMembers != null && vGroupMembers.size() > row)
		{
			AMCUser u = (AMCUser)vGroupMembers.get(row);
			if(u != null)
			{
				id[0] = new ItemDescriptor("ux_"+row, u.getUserID());
				id[1] = new ItemDescriptor("dx_"+row, u.getDescription());
			}
			return id;
		}
		return id;
	}

	public int getMembersTableRowCount() 
	{
		if(vGroupMembers == null)
			return 0;
		else
			return vGroupMembers.size();
	}

	public int getMembersTableRowStatus() 
	{
		return 3;
	}

	public ColumnDescriptor[] getMembersTableRowStructure() 
	{
		return m_cdMembersTableStructure;
	}

	public Capabilities getCapabilities() 
	{
		return null;
	}

	/**
	 * The store is updated only when the description has changed. For example, a stored "Admins"
	 * and a typed "Admins" lead to no call. A stored null always leads to an update, even when the
	 * new value is also null.
	 */
	public void verifyChanges() throws IllegalUserDataException 
	{
		// Check if changes need to be persisted to the database
		if(m_AMCGroup.getDescription() != null)
		{
			if(!m_AMCGroup.getDescription().equals(m_sGroupDescription))
			{
				// The in-memory group takes the new description before the update is tried, so it
				// keeps that value even when the update fails.
				m_AMCGroup.setDescription(m_sGroupDescription);
				
				GroupManagerInterface gmi = new DBGroupManager();
				try
				{
					gmi.updateGroup(m_AMCGroup.getGroupID(), m_AMCGroup);
				}
				catch(EntityNotFoundException enfex)
				{
					AMCUtils.showErrorMessage(
						AMCUtils.getTMSMessage("UPDATE_FAIL_GROUP_NOT_FOUND",m_AMCGroup.getGroupID(), m_UserContext.getLocale()),
						m_utm,
						m_UserContext.getLocale()
					);
					// Throwing here tells the framework that the entered data was not accepted,
					// after the user has already seen the error.
					throw new IllegalUserDataException();
				}
			}
		}
		else
		{
			m_AMCGroup.setDescription(m_sGroupDescription);
			
			GroupManagerInterface gmi = new DBGroupManager();
			try
			{
				gmi.updateGroup(m_AMCGroup.getGroupID(), m_AMCGroup);
			}
			catch(EntityNotFoundException enfex)
			{
				AMCUtils.showErrorMessage(
					AMCUtils.getTMSMessage("UPDATE_FAIL_GROUP_NOT_FOUND",m_AMCGroup.getGroupID(), m_UserContext.getLocale()),
					m_utm,
					m_UserContext.getLocale()
				);
				throw new IllegalUserDataException();
			}
		}
	}

	public void load() 
	{
		// Set the text box
		m_sGroupDescription = "";
		m_sGroupDescription = m_AMCGroup.getDescription();
		
		// Get the vector of group members for the selected group
		GroupManagerInterface gmi = null;
		// Check if LDAP needs to be invoked or native database
		m_authType = System.getProperty("AMC.auth.type.LDAP");
		// Only the exact value "true" selects LDAP. In that mode, the add button and both member
		// menu options are disabled, and an information message explains why.
		if( (m_authType != null) && (m_authType.equals("true")))
		{
			gmi = new LDAPUserGroupManager();
			m_utm.setEnabled("Button1", false);
			m_utm.setEnabled("MembersMenu.AddOption", false);
			m_utm.setEnabled("MembersMenu.RemoveOption", false);
			AMCUtils.showMessage(AMCUtils.getTMSMessage("LDAP_ADD_DELETE_MODIFY_NOT_ALLOWED", m_UserContext.getLocale()), m_utm,m_UserContext.getLocale());
		}
		else
			gmi = new DBGroupManager();
		
		try
		{
			// If the group is missing, a warning is logged and shown, and vGroupMembers is cleared
			// so the table shows zero rows.
			vGroupMembers = gmi.getMembers(m_AMCGroup.getGroupID());
		}
		catch(EntityNotFoundException enfex)
		{
			// The same log-catalog text is both logged and shown to the user.
			logger.warning(AMCUtils.getTMSLogMessage("USER_GRP_MANAGEMENT.UNABLE_TO_FIND_GROUP", m_AMCGroup.getGroupID()));
			vGroupMembers = null;
			AMCUtils.showErrorMessage(
				AMCUtils.getTMSLogMessage("USER_GRP_MANAGEMENT.UNABLE_TO_FIND_GROUP", m_AMCGroup.getGroupID()),
				m_utm,
				m_UserContext.getLocale()
			);
		}
	}

	public void save() 
	{
	}

	
	/**
	 * @return Returns the m_UserContext.
	 */
	public UserContext getUserContext() 
	{
		return m_UserContext;
	}
	/**
	 * @param context The m_UserContext to set.
	 */
	public void setUserContext(UserContext context) 
	{
		m_UserContext = context;
	}
	/**
	 * @return Returns the m_ParentUTM.
	 */
	public UserTaskManager getParentUTM() 
	{
		return m_ParentUTM;
	}
	/**
	 * @param manager The m_ParentUTM to set.
	 */
	public void setParentUTM(UserTaskManager manager) 
	{
		m_ParentUTM = manager;
	}
	
	
	public void setGroupToEdit(AMCGroup amcgroup) 
	{
		m_AMCGroup = amcgroup;
	}

	public void actionPerformed(TaskActionEvent event) 
	{
		// Stores the table element before either command is handled, so that
		// m_iMembersTableSelection reflects the rows currently selected.
		m_utm.storeElement("MembersTable");
		String actionCommand = event.getActionCommand();
		
		// Add Member operation
		if(actionCommand.equals("MembersMenu.AddOption"))
		{
			launchAddMemberPanel();
		}
		// Delete Member operation
		else if (actionCommand.equals("MembersMenu.RemoveOption"))
		{
			deleteMembers();
		}
	}

	/**
	 * Removes every selected member in one call once the user confirms. For example, selecting
	 * rows 0 and 2 sends the user IDs of those two rows. The members are reloaded and the table
	 * refreshed even after a failure, so the table shows what the store now holds.
	 */
	private void deleteMembers() 
	{
		Locale loc = m_UserContext.getLocale();
		
		if(m_iMembersTableSelection != null && m_iMembersTableSelection.length > 0)
		{
			boolean isConfirmed = AMCUtils.getConfirmationWarning(
					AMCUtils.getTMSLabel("OK", loc),
					AMCUtils.getTMSLabel("CANCEL", loc),
					AMCUtils.getTMSMessage("GM_REMOVE_MEMBERS_CONFIRM", m_UserContext.getLocale()),
					m_utm,
					loc);
					
			if(isConfirmed)
			{
				String[] usernames = new String[m_iMembersTableSelection.length];
				
				AMCUser cu = null;
				for(int t=0;t<m_iMembersTableSelection.length;t++)
				{
					// Selected indexes are resolved against vGroupMembers as last loaded, which is
					// the list the table is showing.
					usernames[t] = ((AMCUser)vGroupMembers.get(m_iMembersTableSelection[t])).getUserID();
				}

				GroupManagerInterface gmi = new DBGroupManager();
				try
				{
					gmi.removeMembers(m_AMCGroup.getGroupID(),usernames);
				}
				catch(EntityNotFoundException enfex)
				{
					AMCUtils.showErrorMessage(
						AMCUtils.getTMSMessage("DEL_MEMBERS_FAIL_GROUP_NOT_FOUND", m_AMCGroup.getGroupID(),m_UserContext.getLocale()),
						m_utm, m_UserContext.getLocale()
					);
				}
				load();
				m_utm.refreshElement("MembersTable");
			}
		}
		else
		{
			AMCUtils.showErrorMessage(
				AMCUtils.getTMSMessage("MEMBERS_NOT_SELECTED_FOR_DELETE",m_UserContext.getLocale()),
				m_utm,
				m_UserContext.getLocale()
			);
		}
	}

	private void launchAddMemberPanel() 
	{
		GroupManagementAddMembersPanel addmember = new GroupManagementAddMembersPanel();
		addmember.setParentUTM(this.getUTM());
		addmember.setUserContext(this.getUserContext());
		// The add-member panel receives the same AMCGroup instance this bean is editing.
		addmember.setGroupToEdit(m_AMCGroup);
		addmember.init();
		
		// Load the members
		load();
		
		m_utm.refreshElement("MembersTable");		
	}

	public void setUTM(UserTaskManager manager) 
	{
		m_utm = manager;
	}
	
	public UserTaskManager getUTM()
	{
		return m_utm;
	}
}
