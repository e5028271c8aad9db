/*
 * Backs the add-members dialog with a table of users who are not yet in a group, and adds the
 * chosen ones when changes are verified. load() fetches the non-members of the group given to
 * setGroupToEdit, so that setter must run first; the table getters then read rows from that list
 * by index. verifyChanges turns the selected row indexes back into user IDs from the same list and
 * passes them to the group manager, and it uses the user context and task manager set beforehand
 * to show error messages.
 */
package com.ibm.di.amc.usrgrp;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.exceptions.EntityNotFoundException;
import com.ibm.di.amc.interfaces.GroupManagerInterface;
import com.ibm.di.amc.util.AMCGroup;
import com.ibm.di.amc.util.AMCUser;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.DBGroupManager;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TableSearchDescriptor;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Vector;

/**
 * Define the data and action interface for the GroupManagementAddMembersPanel
 * <p>
 */
public class GroupManagementAddMembersBean  implements DataBean {

	private ItemDescriptor[][] m_idNonMembersTable;
	private ColumnDescriptor[] m_cdNonMembersTableStructure;
	/**
	 * Holds row indexes into m_vNonMembers, not user IDs; load resets it to an empty array.
	 */
	private int[] m_iNonMembersTableSelection;

	private AMCGroup m_AMCGroup = null;
	private UserContext m_UserContext = null;
	/**
	 * Filled by load and read by the row getters and verifyChanges, so its order defines what each
	 * row index means.
	 */
	private Vector m_vNonMembers = null;
	private ColumnFilterDescriptor[] m_cfdNonMembersTable;
	private TableSearchDescriptor m_tsdNonMembersTable;
	private ColumnSortDescriptor[] m_csdNonMembersTable;

	// user task manager
	private UserTaskManager m_utm = null;

	public void setNonMembersTableSortCriteria(ColumnSortDescriptor[] sortCriteria){
		m_csdNonMembersTable = sortCriteria;
	}

	public ColumnSortDescriptor[] getNonMembersTableSortCriteria(){
		return m_csdNonMembersTable;
	}

	public void setNonMembersTableSearchCriteria(TableSearchDescriptor searchCriteria){
		m_tsdNonMembersTable = searchCriteria;
	}

	/**
	 * Always answers -1, so a search never reports a matching row.
	 */
	public int getNonMembersTableNextSearchResult(int row, boolean direction){
		return -1;
	}

	public void setNonMembersTableFilterCriteria(ColumnFilterDescriptor[] filterCriteria){
		m_cfdNonMembersTable = filterCriteria;
	}

	public ColumnFilterDescriptor[] getNonMembersTableFilterCriteria(){
		return m_cfdNonMembersTable;
	}

	/**
	 * Returns 0 whatever filter criteria were set.
	 */
	public int getNonMembersTableFilteredRowCount(){
		return 0;
	}

	public void setNonMembersTableSelection(int[] rows) throws IllegalUserDataException {
		m_iNonMembersTableSelection = rows;
	}

	public int[] getNonMembersTableSelection() {
		return m_iNonMembersTableSelection;
	}

	public void setNonMembersTableRowAt(int row, ItemDescriptor[] tableRow) throws IllegalUserDataException {
		m_idNonMembersTable[row] = tableRow;
	}

	public ItemDescriptor[] getNonMembersTableRowAt(int row) {
		// Each row has two cells, user ID then description, with IDs suffixed by the row number;
		// for example, row 2 yields "u_2" and "d_2". A null list entry leaves both cells null.
		ItemDescriptor id[] = new ItemDescriptor[2];

		AMCUser current=null;

		// The row must lie between 0 and the list size minus one, otherwise Vector.get throws.
		current = (AMCUser) m_vNonMembers.get(row);


		if (current != null) {
			id[0] = new ItemDescriptor("u_" + row,current.getUserID());
			id[1] = new ItemDescriptor("d_" + row,current.getDescription());
		}
		return id;
	}

	public int getNonMembersTableRowCount() {

		// Reads the list built by load, so load must run before the table is drawn.
		return m_vNonMembers.size();
	}

	public int getNonMembersTableRowStatus() {
		return 3;
	}

	public ColumnDescriptor[] getNonMembersTableRowStructure() {
		return m_cdNonMembersTableStructure;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ui.framework.DataBean#getCapabilities()
	 */
	public Capabilities getCapabilities() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ui.framework.DataBean#verifyChanges()
	 */
	public void verifyChanges() throws IllegalUserDataException {

		//must select at least one member
		if (m_iNonMembersTableSelection.length <= 0) {
			// An empty selection is rejected with a message before the group manager is contacted.
			String msg = AMCUtils.getTMSMessage("MEMBERS_NOT_SELECTED", m_UserContext.getLocale());
			AMCUtils.showErrorMessage(msg, m_utm, m_UserContext.getLocale());
			throw new IllegalUserDataException();
		}

		//get selected member IDs
		String[] sSelected = new String[m_iNonMembersTableSelection.length];
		AMCUser kPair =null;

		// For a selection {0, 2}, the first and third users in the list are taken, in selection
		// order.
		for(int i=0; i<m_iNonMembersTableSelection.length; i++) {

			kPair = (AMCUser) m_vNonMembers.get(m_iNonMembersTableSelection[i]);
			sSelected[i] = new String(kPair.getUserID());

		}

		//try to add members
		GroupManagerInterface gm = new DBGroupManager();

		try {

			// Only a missing group is caught and reported here; other exception types are not
			// handled in this method.
			gm.addMembers(m_AMCGroup.getGroupID(), sSelected);

		} catch (EntityNotFoundException ee) {

			String msg = AMCUtils.getTMSMessage("ADD_FAIL_GROUP_NOT_FOUND", m_AMCGroup.getGroupID(), m_UserContext.getLocale());
			AMCUtils.showErrorMessage(msg, m_utm, m_UserContext.getLocale());
			throw new IllegalUserDataException();

		}

	}

	/* (non-Javadoc)
	 * @see com.ibm.ui.framework.DataBean#load()
	 */
	public void load() {



		// Resetting the table state means every load starts with no rows selected.
		m_idNonMembersTable = new ItemDescriptor[0][0];
		m_cdNonMembersTableStructure = new ColumnDescriptor[0];
		m_iNonMembersTableSelection = new int[0];

		GroupManagerInterface gm = new DBGroupManager();

		//load the non-members of the selected group
		try {
			// setGroupToEdit() must be called before load(). If EntityNotFoundException is thrown,
			// it is swallowed and m_vNonMembers is set to an empty vector.
			m_vNonMembers = gm.getNonMembers(m_AMCGroup.getGroupID());
		} catch (EntityNotFoundException e) {
			// A group that cannot be found gives an empty table instead of an error.
			m_vNonMembers = new Vector();

			//SHOULD NEVER GET HERE
		}

	}

	/* (non-Javadoc)
	 * @see com.ibm.ui.framework.DataBean#save()
	 */
	public void save() {


	}

	/**
	 * @param group
	 */
	public void setGroupToEdit(AMCGroup group) {

		// Must be called before load, which reads this group's ID.
		m_AMCGroup = group;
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
