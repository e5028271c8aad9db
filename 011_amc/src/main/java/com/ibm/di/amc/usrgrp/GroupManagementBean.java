/*
 * Builds the rows of the top-level group table and carries out its context-menu actions. load()
 * fetches every group into m_vGroupList, and the row getters read that list by index to show the
 * group ID and description. actionPerformed sends the ContextMenu1 commands to edit, add or
 * delete, and each of these reloads the list and refreshes "Table1" after it changes something.
 * setUTM and setUserContext must be called before load() or any action, because both paths use
 * m_utm and m_uc without a null check. The selection array is the only link between what the user
 * picks and which group an action works on.
 */
package com.ibm.di.amc.usrgrp;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.exceptions.EntityNotFoundException;
import com.ibm.di.amc.interfaces.GroupManagerInterface;
import com.ibm.di.amc.util.AMCGroup;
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

import java.io.File;
import java.util.Locale;
import java.util.Vector;

public class GroupManagementBean implements DataBean, TaskActionListener
{
	private ItemDescriptor[][] m_idGroupTable;
	private ColumnDescriptor[] m_cdGroupTableStructure;
	/**
	 * Row indexes into m_vGroupList that the framework stores through setGroupTableSelection. The
	 * edit and delete actions read only the first entry.
	 */
	private int[] m_iGroupTableSelection;
	/**
	 * AMCGroup entries in table row order. It stays null until load() runs, and the row count is
	 * zero until then.
	 */
	private Vector m_vGroupList = null;
	private UserTaskManager m_utm = null;
	private UserContext m_uc = null;
	private ColumnFilterDescriptor[] m_cfdGroupTable;
	private TableSearchDescriptor m_tsdGroupTable;
	private ColumnSortDescriptor[] m_csdGroupTable;
	private String m_authType;
	
	
	
	public void setGroupTableSortCriteria(ColumnSortDescriptor[] criteria) 
	{
		m_csdGroupTable = criteria;
	}

	public ColumnSortDescriptor[] getGroupTableSortCriteria() 
	{
		return m_csdGroupTable;
	}

	public void setGroupTableSearchCriteria(TableSearchDescriptor criteria) 
	{
		m_tsdGroupTable = criteria;
	}

	public int getGroupTableNextSearchResult(int startRow, boolean forward) 
	{
		return -1;
	}

	public void setGroupTableFilterCriteria(ColumnFilterDescriptor[] criteria) 
	{
		m_cfdGroupTable = criteria;
	}

	public ColumnFilterDescriptor[] getGroupTableFilterCriteria() 
	{
		return m_cfdGroupTable;
	}

	public int getGroupTableFilteredRowCount() 
	{
		return 0;
	}

	public void setGroupTableSelection(int[] selection) throws IllegalUserDataException 
	{
		m_iGroupTableSelection = selection;
	}

	public int[] getGroupTableSelection() 
	{
		return m_iGroupTableSelection;
	}

	public void setGroupTableRowAt(int row, ItemDescriptor[] rowData) throws IllegalUserDataException 
	{
		m_idGroupTable[row] = rowData;
	}

	/**
	 * Always returns a two-slot array. Slot 0 holds the group ID keyed "g_"+row, and slot 1 holds
	 * the description keyed "d_"+row; for example, row 2 gives keys "g_2" and "d_2". If the row is
	 * past the end of the list, or the entry is null, both slots stay null.
	 */
	public ItemDescriptor[] getGroupTableRowAt(int row) 
	{
		ItemDescriptor[] id = new ItemDescriptor[2];
		if(m_vGroupList != null && m_vGroupList.size() > row)
		{
			AMCGroup u = (AMCGroup)m_vGroupList.get(row);
			if(u != null)
			{
				id[0] = new ItemDescriptor("g_"+row, u.getGroupID());
				// The icon is attached only when the file exists under the directory named by the
				// amc.resources.image.path property. If it is missing, the row is shown as plain
				// text.
				String iconpath = System.getProperty("amc.resources.image.path")+"/amc_images/group_icon.gif";
				File file = new File(iconpath);
				
				if(file.exists() )
				{
					id[0].setImageSrc("/amc_images/group_icon.gif");
				}
				

				id[1] = new ItemDescriptor("d_"+row, u.getDescription());
			}
			return id;
		}
		return id;
	}

	public int getGroupTableRowCount() 
	{
		if(m_vGroupList == null)
			return 0;
		else
			return m_vGroupList.size();
	}

	public int getGroupTableRowStatus() 
	{
		return 3;
	}

	public ColumnDescriptor[] getGroupTableRowStructure() 
	{
		return m_cdGroupTableStructure;
	}

	public void load() 
	{
		// Get the list of groups and populate the table descriptor object with	data
		GroupManagerInterface gmi = null;

		// Check if LDAP needs to be invoked or native database
		m_authType = System.getProperty("AMC.auth.type.LDAP");
		// Only the exact string "true" selects LDAP. Any other value, or an unset property, falls
		// back to the database manager.
		if( (m_authType != null) && (m_authType.equals("true")) )
		{
			gmi = new LDAPUserGroupManager();
			// The LDAP mode turns off the add (Item2) and delete (Item3) menu entries that
			// actionPerformed handles, so only edit stays available.
			m_utm.setEnabled("ContextMenu1.Item2", false);
			m_utm.setEnabled("ContextMenu1.Item3", false);
		}
		else
			gmi = new DBGroupManager();

		// Replaces the whole list. Rows are re-read from it by index, so an index stored before a
		// reload may now point at a different group.
		m_vGroupList = gmi.getAllGroups();
	}

	public void verifyChanges() throws IllegalUserDataException 
	{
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
		String actionCommand = event.getActionCommand();
		// Commands other than these three menu items are ignored.
		if (actionCommand.compareTo("ContextMenu1.Item1") == 0)
		{
			this.launchEditGroupPanel();
		}
		else if (actionCommand.compareTo("ContextMenu1.Item2") == 0)
		{
			this.launchAddGroupPanel();
		}
		else if (actionCommand.compareTo("ContextMenu1.Item3") == 0)
		{
			this.deleteGroup();
		}
	}

	private void launchEditGroupPanel() 
	{
		// Stores the table element first so that m_iGroupTableSelection matches the table before
		// it is read here.
		m_utm.storeElement("Table1");
		
		if(m_iGroupTableSelection != null && m_iGroupTableSelection.length > 0)
		{
			// With several rows selected, only the first one is edited.
			int ix = m_iGroupTableSelection[0];
			AMCGroup selected_group = (AMCGroup)m_vGroupList.elementAt(ix);
			
			GroupManagementEditGroupPanel edituser = new GroupManagementEditGroupPanel();
			edituser.setParentUTM(this.getUTM());
			edituser.setUserContext(this.getUserContext());
			edituser.setSelectedGroup(selected_group);
			edituser.init();
			
			// Reload the data after the edit operation
			load();
			
			m_utm.refreshElement("Table1");
		}
		else
		{
			// Show error message box
			AMCUtils.showErrorMessage(
				AMCUtils.getTMSMessage(
					"GM_EDIT_GROUP_SELECT_NONE", m_uc.getLocale()), 
					m_utm, m_uc.getLocale()
				);
		}
		
	}

	private void launchAddGroupPanel() 
	{
		GroupManagementAddGroupPanel adduser = new GroupManagementAddGroupPanel();
		adduser.setParentUTM(this.getUTM());
		adduser.setUserContext(this.getUserContext());
		adduser.init();
		
		// Reload the data after the add operation
		load();
		
		m_utm.refreshElement("Table1");		
	}

	/**
	 * Deletes the first selected group only after the user confirms the dialog. If the group is
	 * already gone, an error is shown and the table is neither reloaded nor refreshed.
	 */
	private void deleteGroup() 
	{
		Locale loc  = m_uc.getLocale();
		
		m_utm.storeElement("Table1");
		
		if(m_iGroupTableSelection == null || m_iGroupTableSelection.length <= 0)
		{
			// Show error message box
			AMCUtils.showErrorMessage(
				AMCUtils.getTMSMessage(
					"GM_DELETE_GROUP_SELECT_NONE", m_uc.getLocale()), 
					m_utm, m_uc.getLocale()
				);
		}
		else
		{
			int ix = m_iGroupTableSelection[0];
			// The ID is read before the dialog opens, so the confirmation text and the delete call
			// name the same group.
			String groupID = ((AMCGroup)m_vGroupList.elementAt(ix)).getGroupID();
			
			boolean isConfirmed = AMCUtils.getConfirmationWarning(
					AMCUtils.getTMSLabel("OK", loc), 
					AMCUtils.getTMSLabel("CANCEL", loc),
					AMCUtils.getTMSMessage("DELETE_GROUP_CONFIRM", groupID,m_uc.getLocale()), 
					m_utm,
					loc);
					
			if(isConfirmed)
			{
				// The delete always goes through DBGroupManager. It is reached only when the LDAP
				// mode has not disabled this menu item.
				GroupManagerInterface gmi = new DBGroupManager();
				try
				{
					gmi.deleteGroup(groupID);
					
					// Reload the data after delete
					load();
					
					m_utm.refreshElement("Table1");
				}
				catch(EntityNotFoundException enfex)
				{
					AMCUtils.showErrorMessage(
						AMCUtils.getTMSMessage("DEL_FAIL_GROUP_NOT_FOUND", groupID,m_uc.getLocale()),
						m_utm, m_uc.getLocale()
					);
				}
			}
		}
	}

	public UserTaskManager getUTM() 
	{
		return m_utm;
	}

	public void setUTM(UserTaskManager manager) 
	{
		m_utm = manager;
	}

	public UserContext getUserContext() 
	{
		return m_uc;
	}

	public void setUserContext(UserContext context) 
	{
		m_uc = context;
	}
}
