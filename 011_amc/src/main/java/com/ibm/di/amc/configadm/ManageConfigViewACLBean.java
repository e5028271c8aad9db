/*
 * Serves the rows of a three-column access table (member type, member ID, role) for one config
 * view, and handles the context-menu actions that add users, add groups or remove the selected
 * members. load() pulls the list from AMCConfigManager for m_selectedConfigViewID, so setUTM,
 * setUserContext and setSelectedConfigView must come first; ManageConfigViewBean calls them in
 * that order. Each add action opens a child task, then reloads the list and refreshes the table
 * once invoke returns. Remove sends the selected holders to AMCConfigManager and reloads the list.
 * Every row getter reads only m_aclVector, so the table shows the result of the last load().
 */
package com.ibm.di.amc.configadm;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCConstants;
import com.ibm.di.amc.util.AMCUtils;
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
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ManageConfigViewACLBean implements DataBean, TaskActionListener {

	private static final Logger logger = Logger.getLogger("com.ibm.di.amc");
	private UserTaskManager m_utm;

	// table related data
	private ItemDescriptor[][] m_idConfigViewACLTable;
	private ColumnDescriptor[] m_cdConfigViewACLTableStructure;
	private int[] m_iConfigViewACLTableSelection;
	private ColumnFilterDescriptor[] m_cfdConfigViewACLTable;
	private TableSearchDescriptor m_tsdConfigViewACLTable;
	private ColumnSortDescriptor[] m_csdConfigViewACLTable;
	/**
	 * Stays -1 until setSelectedConfigView is called; load() passes whatever value is here to
	 * AMCConfigManager.
	 */
	private int m_selectedConfigViewID = -1;
	/**
	 * Holds CV_ACLHolder elements in table row order, so a selection index is also an index into
	 * this list; load() replaces the whole list each time.
	 */
	private Vector m_aclVector;
	private UserContext m_userContext;
	private UserTaskManager parentUTM;

	public void setConfigViewACLTableSortCriteria(ColumnSortDescriptor[] value) {
		m_csdConfigViewACLTable = value;
	}
	public ColumnSortDescriptor[] getConfigViewACLTableSortCriteria() {
		return m_csdConfigViewACLTable;
	}
	public void setConfigViewACLTableSearchCriteria(TableSearchDescriptor value)  {
		m_tsdConfigViewACLTable = value;
	}
	public int getConfigViewACLTableNextSearchResult(int row_num, boolean direction) {
		return -1;
	}
	public void setConfigViewACLTableFilterCriteria(ColumnFilterDescriptor[] value) {
		m_cfdConfigViewACLTable = value;
	}
	public ColumnFilterDescriptor[] getConfigViewACLTableFilterCriteria() {
		return m_cfdConfigViewACLTable;
	}
	public int getConfigViewACLTableFilteredRowCount() {
		return 0;
	}
	public void setConfigViewACLTableSelection(int[] value)  throws IllegalUserDataException  {
		m_iConfigViewACLTableSelection = value;
	}
	public int[] getConfigViewACLTableSelection() {
		return m_iConfigViewACLTableSelection;
	}
	public void setConfigViewACLTableRowAt(int row, ItemDescriptor[] value)  throws IllegalUserDataException  {
		m_idConfigViewACLTable[row] = value;
	}
	/**
	 * Builds a fresh three-slot row on every call from m_aclVector. The slots stay null when no
	 * list is loaded, when row is past the end, or when building a cell fails.
	 */
	public ItemDescriptor[] getConfigViewACLTableRowAt(int row) {
		ItemDescriptor[] tmp = new ItemDescriptor[3];
		
		if(m_aclVector==null)
			return tmp;
			
		// Only an index greater than the size is turned away here; row equal to the size reaches
		// elementAt, and its exception is logged by the catch below.
		if(m_aclVector.size()<row)
			return tmp;
		
		CV_ACLHolder holder = null;
		try
		{
			holder = (CV_ACLHolder)m_aclVector.elementAt(row);
			
			if (holder.isGroup()) {
				tmp[0] = new ItemDescriptor("Type_" + row,AMCUtils.getTMSLabel("GROUP",m_userContext.getLocale()));
				 // The icon file is checked on disk under the amc.resources.image.path system
				 // property but set as a path relative to the web root; if the file is absent, the
				 // cell shows only the localized label.
				 String sImagePath = System.getProperty("amc.resources.image.path");
				 sImagePath = sImagePath+"/amc_images/group_icon.gif";
				 File objFile = new File(sImagePath);
				 if(objFile.exists())
					 tmp[0].setImageSrc("/amc_images/group_icon.gif");
			} else {
				tmp[0] = new ItemDescriptor("Type_" + row,AMCUtils.getTMSLabel("USER",m_userContext.getLocale()));
				String sImagePath = System.getProperty("amc.resources.image.path");
				 sImagePath = sImagePath+"/amc_images/user_icon.gif";
				 File objFile = new File(sImagePath);
				 if(objFile.exists())
					 tmp[0].setImageSrc("/amc_images/user_icon.gif");
			}
			tmp[1] = new ItemDescriptor("Name_" + row,holder.getID());
			// The stored role code is turned into a localized label, with "-" for unknown codes.
			tmp[2] = new ItemDescriptor("Role_" + row,this.getUserReadableRole(holder.getRole()));
		}
		catch(Exception exception)
		{
			// The row is still returned; slots not filled before the failure stay null.
			logger.log(Level.WARNING, "", exception);
		}
		

		return tmp;
	}
	/**
	 * Returns 0 before the first load(), otherwise one row per list element.
	 */
	public int getConfigViewACLTableRowCount() {
		
		if(m_aclVector==null)
			return 0;
		else
			return m_aclVector.size();
	}
	public int getConfigViewACLTableRowStatus() {
		return 3;
	}
	public ColumnDescriptor[] getConfigViewACLTableRowStructure() {
		return m_cdConfigViewACLTableStructure;
	}
	public void load() {
		m_aclVector = AMCConfigManager.getInstance().getACLForConfigView(m_selectedConfigViewID);
	}
	public void verifyChanges()  throws IllegalUserDataException  {
	}
	public void save() {
	}
	public Capabilities getCapabilities() {
		return null;
	}

	/**
	 * Each of the three menu items maps to one action; any other command is ignored.
	 */
	public void actionPerformed(TaskActionEvent event) {
		String strActionCommand = event.getActionCommand();
		if (strActionCommand.equals("ContextMenu2.Item1")) 
		{
			launchAddUserACLPanel();
		}else if (strActionCommand.equals("ContextMenu2.Item2")) 
		{
			launchAddGroupACLPanel();
		}else if (strActionCommand.equals("ContextMenu2.Item3")) 
		{
			removeMembers();
		}
		
	}
	private void removeMembers() {
		//get selected member ids
		int[] selectionArray = null;
		// Stores the RoleTable element before reading the selection field, which the framework
		// fills through setConfigViewACLTableSelection.
		m_utm.storeElement("RoleTable");
		selectionArray = m_iConfigViewACLTableSelection;
		if(selectionArray!=null && selectionArray.length>0)
		{
			//construct vector with selected elements
			Vector removableList = new Vector();
			CV_ACLHolder holder = null;
			// Each selected row index picks the holder at the same position; for example,
			// selection {0, 2} sends holders 0 and 2 in a single removeMembers call.
			for(int i=0;i<selectionArray.length;i++)
			{
				holder = (CV_ACLHolder)m_aclVector.elementAt(selectionArray[i]);
				removableList.add(holder);
			}
			boolean isSuccessFul = AMCConfigManager.getInstance().removeMembers(removableList,m_selectedConfigViewID);
			// On failure the list and the selection stay as they were; the method returns before
			// reloading.
			if(!isSuccessFul)
			{
				String message = AMCUtils.getTMSMessage("CV_REMOVE_ACCESS_FAILED",m_userContext.getLocale());
				AMCUtils.showErrorMessage(message,m_utm,m_userContext.getLocale());
				return;
			}
			// The selection is cleared before reloading because the old indices would point at
			// shifted rows once the members are gone.
			m_iConfigViewACLTableSelection = new int[0];
			this.load();
			m_utm.refreshAllElements();
		}
		else
		{
			String message = AMCUtils.getTMSMessage("CV_REMOVE_ACCESS_MEMBERS_NOT_SELECTED",m_userContext.getLocale());
			AMCUtils.showErrorMessage(message,m_utm,m_userContext.getLocale());
		}
	}
	
	/**
	 * Opens the group panel as a child task under this bean's UTM. The group bean gets its own
	 * UTM, the parent, the context and the view ID, and is loaded before invoke. Afterwards this
	 * list is reloaded so new groups show up; exceptions are only logged.
	 */
	private void launchAddGroupACLPanel() {
		//show add group panel
		try
		{
			AddGroupACLBean addGroupBean = new AddGroupACLBean();
			Properties properties = new Properties();
			properties.put("@SetGroupACLPanel", "HELPTYPE:eclipse;HELPPLUGIN:" + AMCConstants.AMC_HELP_PLUGIN_NAME);
			UserTaskManager addGroupUTM = new UserTaskManager("com.ibm.di.amc.configadm.ManageConfigView",
				                         properties, "SetGroupACLPanel", new DataBean[]{addGroupBean}, null, m_utm);
			addGroupUTM.addTaskActionListener(addGroupBean);
			addGroupBean.setUTM(addGroupUTM);
			addGroupBean.setParentUTM(m_utm);
			addGroupBean.setUserContext(m_userContext);
			addGroupBean.setSelectedConfigView(m_selectedConfigViewID);
			addGroupBean.load();
			addGroupUTM.invoke();
			this.load();
			m_utm.refreshAllElements();
		}
		catch(Exception exception)
		{
			logger.log(Level.WARNING, "", exception);
		}
	}
	
	/**
	 * Same sequence as the group panel, with the user panel and its help key. After invoke
	 * returns, the reload and refresh show the added users.
	 */
	private void launchAddUserACLPanel() {
		//show add user panel
		try
		{
			AddUserACLBean addUserACLBean = new AddUserACLBean();
			Properties properties = new Properties();
			properties.put("@SetUserACLPanel", "HELPTYPE:eclipse;HELPPLUGIN:" + AMCConstants.AMC_HELP_PLUGIN_NAME);
			UserTaskManager addUserUTM = new UserTaskManager("com.ibm.di.amc.configadm.ManageConfigView",
				                         properties, "SetUserACLPanel", new DataBean[]{addUserACLBean}, null,m_utm);
			addUserUTM.addTaskActionListener(addUserACLBean);
			addUserACLBean.setUTM(addUserUTM);
			addUserACLBean.setParentUTM(m_utm);
			addUserACLBean.setUserContext(m_userContext);
			addUserACLBean.setSelectedConfigView(m_selectedConfigViewID);
			addUserACLBean.load();
			addUserUTM.invoke();
			this.load();
			m_utm.refreshAllElements();
		}
		catch(Exception exception)
		{
			logger.log(Level.WARNING, "", exception);
		}
	}
	public void setUTM(UserTaskManager utm) {
		this.m_utm = utm;
	}
	public void setParentUTM(UserTaskManager utm) {
		this.parentUTM = utm;
	}
	
	public void setUserContext(UserContext userContext) {
		this.m_userContext = userContext;
	}
	
	/**
	 * @return Returns the selected config view id.
	 */
	public int getSelectedConfigView() {
		return m_selectedConfigViewID;
	}
	/**
	 * @param selectedConfigView The selected config view id to set.
	 */
	public void setSelectedConfigView(int selectedConfigView) {
		this.m_selectedConfigViewID = selectedConfigView;
	}
	
	/**
	 * Maps the four role codes to localized labels, and any other code to "-". A null role throws
	 * in equals, which the row getter's catch absorbs.
	 */
	private String getUserReadableRole(String role)
	{
		if(role.equals("READ"))
			return AMCUtils.getTMSLabel("READ_ROLE",m_userContext.getLocale());
		else if(role.equals("EXEC"))
			return AMCUtils.getTMSLabel("EXECUTE_ROLE",m_userContext.getLocale());
		else if(role.equals("ADM"))
			return AMCUtils.getTMSLabel("ADMIN_ROLE",m_userContext.getLocale());	
		else if(role.equals("C_ADM"))
			return AMCUtils.getTMSLabel("CONIG_ADMIN_ROLE",m_userContext.getLocale());
		else
			return "-";
	}
	
}
