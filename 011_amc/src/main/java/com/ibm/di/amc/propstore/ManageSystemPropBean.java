/*
 * Shows the system-scoped properties of one selected config view as a two-column key and value
 * table, and handles the add, edit and delete context menu actions for it. The setters for user
 * context, task manager and view id must run before load. load then checks the user's role for
 * that view, disables the editing menu options for read-only roles, and fills vProperties from the
 * "System-Properties" store. Each action either opens a panel or deletes the selected key, then
 * reloads the list and refreshes the table element.
 */
package com.ibm.di.amc.propstore;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCUtils;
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
import java.util.Vector;

public class ManageSystemPropBean implements DataBean, TaskActionListener
{
    private ItemDescriptor[][] m_idPropertyList;
    private ColumnDescriptor[] m_cdPropertyListStructure;
    /**
     * Selected row indices pushed in by the framework; only the first index is used by edit and
     * delete.
     */
    private int[] m_iPropertyListSelection;
    private ColumnFilterDescriptor[] m_cfdPropertyList;
    private TableSearchDescriptor m_tsdPropertyList;
    private ColumnSortDescriptor[] m_csdPropertyList;
    private UserContext m_userCtx;
    private UserTaskManager m_utm;
    private String m_SelectedConfigViewID;

	/**
	 * Property holders loaded from the system store; null until a load with a view id, and read as
	 * zero rows when null.
	 */
	private Vector vProperties = null;
   
   public void setPropertyListSortCriteria(ColumnSortDescriptor[] m_csdPropertyList) 
   {
		this.m_csdPropertyList=m_csdPropertyList;
   }

   public ColumnSortDescriptor[] getPropertyListSortCriteria()
   {
      return m_csdPropertyList;
   }

   public void setPropertyListSearchCriteria(TableSearchDescriptor m_tsdPropertyList) 
   {
      this.m_tsdPropertyList=m_tsdPropertyList;
   }

   public int getPropertyListNextSearchResult(int startRowIndex, boolean direction)     				 
   {
		/**
		* This method is called each time the user clicks next or previous button in the search command
		* bar to navigate through search results. This method should return the row number of the next or
		* previous row matching search criteria.
		*
		* Returning -1 would result in a "no such item found" error
		*/
		return -1;
   }

   public void setPropertyListFilterCriteria(ColumnFilterDescriptor[] m_cfdPropertyList) 
   {
		this.m_cfdPropertyList =  m_cfdPropertyList;
   }

   public ColumnFilterDescriptor[] getPropertyListFilterCriteria()
   {
      return m_cfdPropertyList;
   }

   public int getPropertyListFilteredRowCount()
   { 
		return 0;
   }

   public void setPropertyListSelection(int[] m_iPropertyListSelection) throws IllegalUserDataException 
   {
		this.m_iPropertyListSelection = m_iPropertyListSelection;
   }

   public int[] getPropertyListSelection()
   {
      return m_iPropertyListSelection;
   }

   public void setPropertyListRowAt(int rowIndex, ItemDescriptor[] values) throws IllegalUserDataException 
   {
       m_idPropertyList[rowIndex]=values;
   }

   public ItemDescriptor[] getPropertyListRowAt(int rowIndex) 
   {
		// Two columns, key and value, with ids such as "SYK_0" and "SYV_0" for row 0. Unlike the
		// solution table, values are shown unmasked here.
		ItemDescriptor[] idTemp = new ItemDescriptor[2];
		TDIPropertyHolder prop = (TDIPropertyHolder)vProperties.get(rowIndex);
		// If the entry at rowIndex is null, the row still comes back with both slots null.
		if (prop!=null)
		{
			idTemp[0] = new ItemDescriptor("SYK_"+rowIndex,prop.getPropKey());
			idTemp[1] = new ItemDescriptor("SYV_"+rowIndex,prop.getPropValue());
		}
				
		return idTemp;
   }

   public int getPropertyListRowCount()
   {
		// Gives the framework zero rows until a view has been loaded.
		if (vProperties == null)
			return 0;
			
		return vProperties.size();	
   }

   public int getPropertyListRowStatus()
   {
		return 3;
   }

   public ColumnDescriptor[] getPropertyListRowStructure()
   {
      return m_cdPropertyListStructure;
   }
   
   public void load()
   {
		// Nothing is loaded or disabled until a config view id has been set.
		if (m_SelectedConfigViewID!=null)
		{
			
			// The current user's name is taken from the "User" object kept by UserManagement in
			// the context and passed to the role lookup.
			User u = (User)(((UserManagement)m_userCtx.getUserObject()).getObject("User"));
			String s = u.getUserName();
			
			// Throws NumberFormatException if the view id string is not an integer.
			int id = Integer.parseInt(m_SelectedConfigViewID);
			String strRole = AMCUtils.getUserRoleForCV(new Integer(id),s);
			// READ, EXEC and NONE roles lose add, edit and delete. Other roles get no setEnabled call
			// here, so load never turns the options back on.
			if ((strRole.equals("READ")) || (strRole.equals("EXEC")) || (strRole.equals("NONE")))
			{
				m_utm.setEnabled("System_Properties.ContextMenu5.AddMenuOption",false);
				m_utm.setEnabled("System_Properties.ContextMenu5.EditMenuOption",false);
				m_utm.setEnabled("System_Properties.ContextMenu5.DeleteMenuOption",false);
			}
			vProperties = new Vector();
			// The result replaces the list wholesale; older selection indices are not adjusted.
			vProperties = (new TDIPropertiesManager()).getProperties(m_SelectedConfigViewID,"System-Properties");
		}
   }
   
   public void save()
   {
	
   }	 	
   
   public void verifyChanges() throws IllegalUserDataException
   {
		
   }  
   
   public Capabilities getCapabilities() 
   {
		/**
		* AUI always queries this method for bean capabilities. 
		* Returning null is equivalent to returning an instance of Capabilities with
		* both flags canLoad and canSave true.
		*/
		return null; 
   }

	/**
	 * Called when an action is performed on taskElement. Also called
	 * when an action is performed on a Context Menu.
	 */
	public void actionPerformed(TaskActionEvent event) 
	{
			String strActionCmd = event.getActionCommand();
			// The commands compared here are the same ids that load can disable; unmatched
			// commands are ignored.
			if (strActionCmd.equals("System_Properties.ContextMenu5.AddMenuOption"))
			{
				launchAddSystemPanel();
			}
			else if (strActionCmd.equals("System_Properties.ContextMenu5.EditMenuOption"))
			{
				launchEditSystemPanel();
			}
			else if (strActionCmd.equals("System_Properties.ContextMenu5.DeleteMenuOption"))
			{
				deleteProperty();
			}
			
	}
	
	private void launchAddSystemPanel()
	{
		// The add panel is configured for the system store and this view. The list is reloaded
		// after init so the table is reread after the panel has run.
		AddGlobalPropPanel agpp = new AddGlobalPropPanel();
		agpp.setParentUTM(m_utm);
		agpp.setUserContext(m_userCtx);
		agpp.setSelectedConfigViewId(m_SelectedConfigViewID);
		agpp.setStore("System-Properties");
		agpp.init();
		
		load();
		m_utm.refreshElement("System_Properties.PropertyListTable");
	}
	
	private void launchEditSystemPanel()
	{
		// Storing the table element first brings the current selection into this bean before it is
		// tested.
		m_utm.storeElement("System_Properties.PropertyListTable");
		if (m_iPropertyListSelection == null || m_iPropertyListSelection.length <= 0)
		{
				String strErrMsg = AMCUtils.getTMSMessage("PS_EDIT_SYSTEM_PROP_SELECT_NONE",m_userCtx.getLocale());
				AMCUtils.showErrorMessage(strErrMsg,m_utm,m_userCtx.getLocale());
		}
		else
		{
			// Multi-selection edits only the first selected row.
			int index = m_iPropertyListSelection[0];
			TDIPropertyHolder selected = (TDIPropertyHolder)vProperties.elementAt(index);
			EditGlobalPropPanel epp = new EditGlobalPropPanel();
			epp.setParentUTM(m_utm);
			epp.setUserContext(m_userCtx);
			epp.setSelectedConfigViewId(m_SelectedConfigViewID);
			epp.setStore("System-Properties"); 
			epp.setSelectedProperty(selected);
			epp.init();
			// Reload then refresh, so the table reflects whatever the edit panel saved.
			load();
			
			m_utm.refreshElement("System_Properties.PropertyListTable");				
		}
	}
			
	private void deleteProperty()
	{
		Locale loc = m_userCtx.getLocale();
		// The table is stored before the selection check for the same reason as in edit.
		m_utm.storeElement("System_Properties.PropertyListTable");
		if (m_iPropertyListSelection == null || m_iPropertyListSelection.length <= 0)
		{
			String strErrMsg = AMCUtils.getTMSMessage("PS_DEL_SYSTEM_PROP_SELECT_NONE",m_userCtx.getLocale());
			AMCUtils.showErrorMessage(strErrMsg,m_utm,m_userCtx.getLocale());
		}
		else
		{
			int index = m_iPropertyListSelection[0];
			TDIPropertyHolder selected = (TDIPropertyHolder)vProperties.elementAt(index);
			// The selected key appears in the confirmation message and is the only thing passed to
			// the delete.
			String key = selected.getPropKey();
			String strLabel1 = AMCUtils.getTMSLabel("OK",loc);
			String strLabel2 = AMCUtils.getTMSLabel("CANCEL",loc); 
			String strMsg = AMCUtils.getTMSMessage("PS_DEL_SYSTEM_PROP_CONFIRM",key,m_userCtx.getLocale());
			boolean bChoice = AMCUtils.getConfirmationWarning(strLabel1,strLabel2,strMsg,m_utm,loc);
			// Deletion, reload and refresh all happen only after the user confirms with OK.
			if (bChoice)
			{
				(new TDIPropertiesManager()).deleteTDIProperty(key,"System-Properties",m_SelectedConfigViewID);
				load();
				m_utm.refreshElement("System_Properties.PropertyListTable");
			}
		}
	}
	
	/**
	 * The context provides the locale for messages and the user object for role checks; it must be
	 * set before load.
	 */
	public void setUserContext(UserContext ctx)
	{
		m_userCtx = ctx;
	}
	
	public void setUTM(UserTaskManager utm)
	{
		m_utm = utm;
	}
	
	/**
	 * The id string is parsed only in load; null makes load a no-op.
	 */
	public void setSelectedConfigView(String selected)
	{
		m_SelectedConfigViewID = selected;	
	}	
}
