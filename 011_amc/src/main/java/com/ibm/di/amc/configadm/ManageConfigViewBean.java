/*
 * Lists the config views visible to the logged-in user in a two-column table (name with a path
 * hint, description) and routes context-menu actions to manage access, add, edit or delete a view.
 * load() takes the user name from the user context, fetches that user's views and disables the
 * menu items the user may not use; setUTM and setUserContext must come before it. Edit and manage
 * access read the first selected row, convert its ID to an int and require a role from
 * AMCUtils.getUserRoleForCV other than NONE, READ, EXEC or ADM before opening a child task. Add
 * and delete reload the list afterwards.
 */
package com.ibm.di.amc.configadm;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCConstants;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.IDNameValueHolder;
import com.ibm.di.amc.util.TDISessionFactory;
import com.ibm.di.console.UserManagement.User;
import com.ibm.di.console.UserManagement.UserManagement;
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
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ManageConfigViewBean  implements DataBean, TaskActionListener {

	private static final Logger logger = Logger.getLogger("com.ibm.di.amc");
	private UserTaskManager m_utm;
	
	/**
	 * Holds IDNameValueHolder elements, one per table row in order; load() replaces it.
	 */
	private Vector m_vConfigViews;
	
	// table related data
	private ItemDescriptor[][] m_idConfigViewsTable;
	private ColumnDescriptor[] m_cdConfigViewsTableStructure;
	private int[] m_iConfigViewsTableSelection;
	private ColumnFilterDescriptor[] m_cfdConfigViewsTable;
	private TableSearchDescriptor m_tsdConfigViewsTable;
	private ColumnSortDescriptor[] m_csdConfigViewsTable;
	private UserContext m_userContext;
	/**
	 * Set by load() and used by the role checks in the edit and manage-access actions.
	 */
	private String m_userID;

	public ManageConfigViewBean() {
	}

	public Capabilities getCapabilities() {
		return null;
	}
	
	public void verifyChanges() throws IllegalUserDataException {
	}
	
	public void setConfigViewsTableSortCriteria(ColumnSortDescriptor[] value) {
		m_csdConfigViewsTable = value;
	}
	public ColumnSortDescriptor[] getConfigViewsTableSortCriteria() {
		return m_csdConfigViewsTable;
	}
	public void setConfigViewsTableSearchCriteria(TableSearchDescriptor value)  {
		m_tsdConfigViewsTable = value;
	}
	public int getConfigViewsTableNextSearchResult(int row_num, boolean direction) {
		return -1;
	}
	public void setConfigViewsTableFilterCriteria(ColumnFilterDescriptor[] value) {
		m_cfdConfigViewsTable = value;
	}
	public ColumnFilterDescriptor[] getConfigViewsTableFilterCriteria() {
		return m_cfdConfigViewsTable;
	}
	public int getConfigViewsTableFilteredRowCount() {
		return 0;
	}
	public void setConfigViewsTableSelection(int[] value)  throws IllegalUserDataException  {
		m_iConfigViewsTableSelection = value;
	}
	public int[] getConfigViewsTableSelection() {
		return m_iConfigViewsTableSelection;
	}
	public void setConfigViewsTableRowAt(int row, ItemDescriptor[] value)  throws IllegalUserDataException  {
		m_idConfigViewsTable[row] = value;
	}
	/**
	 * Returns null rather than an empty array when no list is loaded or row is greater than the
	 * size. Row equal to the size reaches elementAt, and the catch then returns the array with
	 * null slots.
	 */
	public ItemDescriptor[] getConfigViewsTableRowAt(int row) {
		if(m_vConfigViews==null)
		{
			return null;
		}
		
		if (m_vConfigViews.size() < row)
		{
			return null;
		}

		ItemDescriptor[] idRow = new ItemDescriptor[2];
		IDNameValueHolder holder = null;
		try {
			holder = (IDNameValueHolder) m_vConfigViews.elementAt(row);
			idRow[0] = new ItemDescriptor("CV_Name_" + row, holder.getName());
			// The view's path appears as hover text on the name cell, while getValue fills the
			// description column.
			idRow[0].setHintText(holder.getPath());
			idRow[1] = new ItemDescriptor("CV_Desc_" + row, holder.getValue());
		} catch (Exception exception) {
			logger.log(Level.WARNING, "", exception);
		}
		
		return idRow;
	}
	public int getConfigViewsTableRowCount() {
		if (m_vConfigViews == null) {
			return 0;
		} else {
			return m_vConfigViews.size();
		}

	}
	public int getConfigViewsTableRowStatus() {
		return 3;
	}
	public ColumnDescriptor[] getConfigViewsTableRowStructure() {
		return m_cdConfigViewsTableStructure;
	}
	public void load() {
		// Expects the user object to be a UserManagement holding a User under "User"; anything
		// else throws out of load() before the list is fetched.
		m_userID = ((User) ((UserManagement)m_userContext.getUserObject()).getObject("User")).getUserName();
		m_vConfigViews = AMCConfigManager.getInstance().getAllConfigViews(m_userID);
		
		//disable Add, Edit, Delete and Manage Access button if the user is not a config administrator
		if(!AMCUtils.isUserConfigAdmin(m_userID))
		{
			m_utm.setEnabled("ContextMenu1.Item1",false);
			m_utm.setEnabled("ContextMenu1.Item4",false);
			m_utm.setEnabled("ContextMenu1.Item2",false);
			m_utm.setEnabled("ContextMenu1.Item3",false);
		}
		
		// Separately, only the user named "superadmin" keeps add and delete, so a config admin
		// under any other name keeps just manage access and edit. Nothing here enables items
		// again.
		if(!m_userID.equals("superadmin"))
		{
			m_utm.setEnabled("ContextMenu1.Item4",false);
			m_utm.setEnabled("ContextMenu1.Item3",false);
		}
	}
	public void save() {
	}

	public void actionPerformed(TaskActionEvent event) {
		String strActionCommand = event.getActionCommand();
		// The menu items are not in numeric order: Item4 is add and Item2 is edit.
		if (strActionCommand.equals("ContextMenu1.Item1")) {
			launchManageACLPanel();//show manage panel
		} else if (strActionCommand.equals("ContextMenu1.Item4")) {			
			launchAddConfigViewWizard();//show add CV wizard
		} else if (strActionCommand.equals("ContextMenu1.Item2")) {
			launchEditConfigViewWizard();//show edit CV wizard
		}else if (strActionCommand.equals("ContextMenu1.Item3")) {
			deleteConfigView();
		}
	}
	
	
	
	private void launchEditConfigViewWizard() {
		int[] selectionArray  = null;
		int viewSelected = -1;
		//check for selection
		m_utm.storeElement("ConfigViewTable");

		
		selectionArray = m_iConfigViewsTableSelection;
		IDNameValueHolder idNameHolder = null; 
		// A null selection and an empty one both end in the SELECT_CV_FOR_EDIT message.
		if(selectionArray!=null)
		{
			if(selectionArray!=null && selectionArray.length>0)
			{
				idNameHolder = (IDNameValueHolder) m_vConfigViews.elementAt(selectionArray[0]);
				try
				{
					// A view ID that does not parse as an int is only logged, and the method
					// returns with no message shown.
					viewSelected = (new Integer(idNameHolder.getID())).intValue();
				}
				catch(Exception exception)
				{
					logger.log(Level.WARNING, "", exception);
					return;
				}
			}
			else
			{				
				String sMSG= AMCUtils.getTMSMessage("SELECT_CV_FOR_EDIT",m_userContext.getLocale());
				AMCUtils.showErrorMessage(sMSG,m_utm,m_userContext.getLocale());
				return;
			}
		}
		else
		{
			String sMSG= AMCUtils.getTMSMessage("SELECT_CV_FOR_EDIT",m_userContext.getLocale());
			AMCUtils.showErrorMessage(sMSG,m_utm,m_userContext.getLocale());
			return;
		}
		
		String userRole = AMCUtils.getUserRoleForCV(viewSelected, m_userID);
		// Any role string outside these four passes, for example C_ADM; a null role would throw
		// here.
		if(userRole.equals("NONE") || userRole.equals("READ") || userRole.equals("EXEC") || userRole.equals("ADM")  )
		{
			String sMSG= AMCUtils.getTMSMessage("INSUFFICIENT_RIGHTS_CONFIG_VIEW_MANAGE",m_userContext.getLocale());
			AMCUtils.showErrorMessage(sMSG,m_utm,m_userContext.getLocale());
			return;
		}
		
		//check if a session is available or not here
		if (TDISessionFactory.getInstance().getSessionForConfigView(idNameHolder.getID()) == null) {
			String sMSG = AMCUtils.getTMSMessage("CV_SERVER_SESSION_FAILED",m_userContext.getLocale());
			AMCUtils.showErrorMessage(sMSG,AMCUtils.getTMSLabel("CONNECTION_ERROR",m_userContext.getLocale()),m_utm);
			return;
		}
		
		//check if config instance is running or not
		if (TDISessionFactory.getInstance().getConfigInstanceForConfigView(idNameHolder.getID()) == null) {
			String sMSG = AMCUtils.getTMSMessage("CV_CONFIG_INSTANCE_NOT_RUNNING",m_userContext.getLocale());
			AMCUtils.showErrorMessage(sMSG,AMCUtils.getTMSLabel("CONNECTION_ERROR",m_userContext.getLocale()),m_utm);
			return;
		}
		
		try
		{
			
			EditConfigViewBean wizardBean = new EditConfigViewBean();
			Properties properties = new Properties();
			properties.put("@Include1", "HELPTYPE:eclipse;HELPPLUGIN:" + AMCConstants.AMC_HELP_PLUGIN_NAME);
			properties.put("@Include2", "HELPTYPE:eclipse;HELPPLUGIN:" + AMCConstants.AMC_HELP_PLUGIN_NAME);
			properties.put("@Include3", "HELPTYPE:eclipse;HELPPLUGIN:" + AMCConstants.AMC_HELP_PLUGIN_NAME);
			// The edit wizard uses the CreateConfigView definition with its Edit_Wizard panel. The
			// wizard bean acts as action listener, state machine and selection listener for
			// Include3.ButtonGroup2, and it is loaded before invoke. Unlike add and delete, the
			// list is not reloaded afterwards.
			UserTaskManager wizardUTM = new UserTaskManager("com.ibm.di.amc.configadm.CreateConfigView",
								         properties, "Edit_Wizard", new DataBean[]{wizardBean}, null,m_utm);
			wizardUTM.addTaskActionListener(wizardBean);
			wizardUTM.setStateMachine(wizardBean);
			wizardBean.setUTM(wizardUTM);
			wizardBean.setParentUTM(m_utm);
			wizardBean.setUserContext(m_userContext);
			wizardBean.setSelectedConfigView(viewSelected);
			wizardUTM.addTaskSelectionListener(wizardBean, "Include3.ButtonGroup2");
			wizardBean.load();
			wizardUTM.invoke();
		}
		catch(Exception exception)
		{
			logger.log(Level.WARNING, "", exception);
		}
	}
	private void launchAddConfigViewWizard() {
		//show add CV wizard
		CreateConfigViewPanel addCVPanel = new CreateConfigViewPanel();
		addCVPanel.setUserContext(m_userContext);
		addCVPanel.setParentUTM(m_utm);
		addCVPanel.init();
		this.load();
		m_utm.refreshAllElements();
		
	}
	/**
	 * Makes the same selection, ID and role checks as the edit action, but with the
	 * SELECT_CV_FOR_ACL message and no session or instance checks.
	 */
	private void launchManageACLPanel() {
		
		int[] selectionArray  = null;
		int viewSelected = -1;
		//check for selection
		m_utm.storeElement("ConfigViewTable");

		
		selectionArray = m_iConfigViewsTableSelection;
		IDNameValueHolder idNameHolder = null; 
		if(selectionArray!=null)
		{
			if(selectionArray!=null && selectionArray.length>0)
			{
				idNameHolder = (IDNameValueHolder) m_vConfigViews.elementAt(selectionArray[0]);
				try
				{
					viewSelected = (new Integer(idNameHolder.getID())).intValue();
				}
				catch(Exception exception)
				{
					logger.log(Level.WARNING, "", exception);
					return;
				}
			}
			else
			{
				String sMSG= AMCUtils.getTMSMessage("SELECT_CV_FOR_ACL",m_userContext.getLocale());
				AMCUtils.showErrorMessage(sMSG,m_utm,m_userContext.getLocale());
				return;
			}
		}
		else
		{
			String sMSG= AMCUtils.getTMSMessage("SELECT_CV_FOR_ACL",m_userContext.getLocale());
			AMCUtils.showErrorMessage(sMSG,m_utm,m_userContext.getLocale());
			return;
		}
		
		String userRole = AMCUtils.getUserRoleForCV(viewSelected, m_userID);
		if(userRole.equals("NONE") || userRole.equals("READ") || userRole.equals("EXEC") || userRole.equals("ADM")  )
		{
			String sMSG= AMCUtils.getTMSMessage("INSUFFICIENT_RIGHTS_CONFIG_VIEW_MANAGE",m_userContext.getLocale());
			AMCUtils.showErrorMessage(sMSG,m_utm,m_userContext.getLocale());
			return;
		}
		
			
		try
		{
			ManageConfigViewACLBean configViewACLBean = new ManageConfigViewACLBean();
			Properties properties = new Properties();
			properties.put("@ACLPanel", "HELPTYPE:eclipse;HELPPLUGIN:" + AMCConstants.AMC_HELP_PLUGIN_NAME);
			UserTaskManager configViewACLUTM = new UserTaskManager("com.ibm.di.amc.configadm.ManageConfigView", properties,
												          "ACLPanel", new DataBean[]{configViewACLBean},null, m_utm);
			configViewACLUTM.addTaskActionListener(configViewACLBean);
			// The view ID must be set before configViewACLBean.load(), since load() fetches the
			// access list for that ID.
			configViewACLBean.setUTM(configViewACLUTM);
			configViewACLBean.setParentUTM(m_utm);
			configViewACLBean.setUserContext(m_userContext);
			configViewACLBean.setSelectedConfigView(viewSelected);
			configViewACLBean.load();
			configViewACLUTM.invoke();
			
		} 
		catch(Exception exception)
		{
			logger.log(Level.WARNING, "", exception);
		}
		
	}
	public void setUTM(UserTaskManager utm) {
		this.m_utm = utm;
	}

	private void deleteConfigView() {
		int[] selectionArray  = null;
		m_utm.storeElement("ConfigViewTable");
		Locale locale = m_userContext.getLocale();
		selectionArray = m_iConfigViewsTableSelection;
		if(selectionArray!=null && selectionArray.length>0)
		{
			//ask confirmation
			int selectedRow = selectionArray[0];
			// The ID and name come from the first selected row before the confirmation; the ID
			// goes to deleteConfigView as a string, without int parsing.
			String id = ((IDNameValueHolder)m_vConfigViews.elementAt(selectedRow)).getID();
			String name = ((IDNameValueHolder)m_vConfigViews.elementAt(selectedRow)).getName();
			String message = AMCUtils.getTMSMessage("DELETE_CV_CONFIRM",name,m_userContext.getLocale());
			boolean confirmation = AMCUtils.getConfirmationWarning(AMCUtils.getTMSLabel("OK",locale),AMCUtils.getTMSLabel("CANCEL",locale),
					                             message,m_utm,locale);	
			// If the user cancels, nothing is deleted or reloaded.
			if(confirmation)
			{
				AMCConfigManager configManagerService = AMCConfigManager.getInstance();
				boolean isSuccessFul = configManagerService.deleteConfigView(id);
				// A failed delete shows a plain message, but the list is still reloaded; only
				// ConfigViewTable is refreshed, not every element.
				if(!isSuccessFul)
				{
					message = AMCUtils.getTMSMessage("DELETE_CV_FAILED",name,m_userContext.getLocale());
					AMCUtils.showMessage(message,m_utm,m_userContext.getLocale());
				}
				this.load();
				m_utm.refreshElement("ConfigViewTable");
			}		
		}
		else
		{
			String sMSG= AMCUtils.getTMSMessage("SELECT_CV_FOR_DELETE",m_userContext.getLocale());
			AMCUtils.showErrorMessage(sMSG,m_utm,m_userContext.getLocale());
		}
		
	}

	public void setUserContext(UserContext userContext) {
		this.m_userContext = userContext;
	}

}
