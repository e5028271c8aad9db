/*
 * Shows the solution-scoped properties of one selected config view as a table, and handles that
 * table's context menu. The setters must supply the user context, the task manager and the config
 * view id before load runs, because load reads the user from the context, parses the id as an
 * integer and fetches the "Solution-Properties" store into vProperties. The row getters turn
 * vProperties into four-column rows. The add, edit and delete actions open a panel or delete
 * through TDIPropertiesManager, then call load again and refresh the table so it matches the
 * store.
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

public class ManageSolutionPropBean implements DataBean, TaskActionListener
{
    private ItemDescriptor[][] m_idPropertyList;
    private ColumnDescriptor[] m_cdPropertyListStructure;
    /**
     * Indices into vProperties that the framework pushes in through setPropertyListSelection; edit
     * and delete read only element 0.
     */
    private int[] m_iPropertyListSelection;
    private ColumnFilterDescriptor[] m_cfdPropertyList;
    private ColumnSortDescriptor[] m_csdPropertyList;
    private UserContext m_userCtx;
    private UserTaskManager m_utm;
    private String m_SelectedConfigViewID;
	/**
	 * Holds TDIPropertyHolder entries in the order the store returns them; it stays null until
	 * load runs with a view id set, and the row count treats null as an empty table.
	 */
	private Vector vProperties = null;
	private TableSearchDescriptor m_tsdPropertyList;
   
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
		this.m_cfdPropertyList=m_cfdPropertyList;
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
		TDIPropertyHolder prop=null;

		// Four columns in order: key, value, protected flag and enabled flag. Each item id is a
		// column tag plus the row index, so row 2 yields "SK_2", "SV_2", "SP_2" and "SE_2".
		ItemDescriptor[] idTemp = new ItemDescriptor[4];
		Locale loc = m_userCtx.getLocale();
		
		// Assumes load has filled vProperties and that rowIndex is below
		// getPropertyListRowCount().
		prop = (TDIPropertyHolder)vProperties.get(rowIndex);
		idTemp[0] = new ItemDescriptor("SK_"+rowIndex, prop.getPropKey());
		// A protected property's value is replaced by asterisks, so the real value is never placed
		// in the table row.
		if (prop.isProtected())
			idTemp[1] = new ItemDescriptor("SV_"+rowIndex, "********");
		else 
			idTemp[1] = new ItemDescriptor("SV_"+rowIndex, prop.getPropValue());
		// Both flags are shown as localized labels looked up from the BOOLEAN_TRUE or
		// BOOLEAN_FALSE keys, not as raw booleans.
		String s = null;
		if (prop.isProtected())
			s = AMCUtils.getTMSLabel("BOOLEAN_TRUE",loc);
		else
			s = AMCUtils.getTMSLabel("BOOLEAN_FALSE",loc);
			
		idTemp[2] = new ItemDescriptor("SP_"+rowIndex, s);
		if (prop.isEnabled())
			s = AMCUtils.getTMSLabel("BOOLEAN_TRUE",loc);
		else
			s = AMCUtils.getTMSLabel("BOOLEAN_FALSE",loc);
			
		idTemp[3] = new ItemDescriptor("SE_"+rowIndex, s);
		return idTemp;
	}

   public int getPropertyListRowCount()
   {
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
	// With no config view selected, load changes neither the menu state nor vProperties.
	if (m_SelectedConfigViewID!=null)
	{
			
			// The user name comes from the UserManagement object in the user context, under the
			// key "User", and is used only for the role lookup.
			User u = (User)(((UserManagement)m_userCtx.getUserObject()).getObject("User"));
			String s = u.getUserName();
			
			// The view id must be a decimal integer string, or parseInt throws
			// NumberFormatException.
			int id = Integer.parseInt(m_SelectedConfigViewID);
			String strRole = AMCUtils.getUserRoleForCV(new Integer(id),s);
			// READ, EXEC and NONE roles lose add, edit and delete. Other roles get no setEnabled call
			// here, so load never turns the options back on.
			if ((strRole.equals("READ")) || (strRole.equals("EXEC")) || (strRole.equals("NONE")))
			{
				m_utm.setEnabled("Solution_Properties.ContextMenu4.AddMenuOption",false);
				m_utm.setEnabled("Solution_Properties.ContextMenu4.EditMenuOption",false);
				m_utm.setEnabled("Solution_Properties.ContextMenu4.DeleteMenuOption",false);
			}
		vProperties = new Vector();
		// The whole list is replaced, so selection indices held from before the reload may now
		// refer to different properties.
		vProperties = (new TDIPropertiesManager()).getProperties(m_SelectedConfigViewID,"Solution-Properties");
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
		* AUI always queries this method for bean capabilities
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
			// Each command string matches a menu element id that load may disable; any other
			// command falls through and does nothing.
			String strActionCmd = event.getActionCommand();
			if (strActionCmd.equals("Solution_Properties.ContextMenu4.AddMenuOption"))
			{
				launchAddSolutionPanel();
			}
			else if (strActionCmd.equals("Solution_Properties.ContextMenu4.EditMenuOption"))
			{
				launchEditSolutionPanel();
			}
			else if (strActionCmd.equals("Solution_Properties.ContextMenu4.DeleteMenuOption"))
			{
				deleteProperty();
			}
			
	}
	
	private void launchAddSolutionPanel()
	{
		// The panel gets the same task manager, user context, view id and store name as this bean.
		// init is called before load and refresh, so the table is reread after the panel has run.
		AddGlobalPropPanel agpp = new AddGlobalPropPanel();
		agpp.setParentUTM(m_utm);
		agpp.setUserContext(m_userCtx);
		agpp.setSelectedConfigViewId(m_SelectedConfigViewID);
		agpp.setStore("Solution-Properties");
		agpp.init();
		
		load();
		m_utm.refreshElement("Solution_Properties.PropertyListTable");
	}
	
	private void launchEditSolutionPanel()
	{
		// The table element is stored first so its current selection is written back to this bean
		// before the empty check below.
		m_utm.storeElement("Solution_Properties.PropertyListTable");
		if (m_iPropertyListSelection == null || m_iPropertyListSelection.length <= 0)
		{
			String strErrMsg = AMCUtils.getTMSMessage("PS_EDIT_SOLUTION_PROP_SELECT_NONE",m_userCtx.getLocale());
			AMCUtils.showErrorMessage(strErrMsg,m_utm,m_userCtx.getLocale());
		}
		else
		{
			// Only the first selected row is edited, even when several rows are selected.
			int index = m_iPropertyListSelection[0];
			TDIPropertyHolder selected = (TDIPropertyHolder)vProperties.elementAt(index);
			EditGlobalPropPanel epp = new EditGlobalPropPanel();
			epp.setParentUTM(m_utm);
			epp.setUserContext(m_userCtx);
			epp.setSelectedConfigViewId(m_SelectedConfigViewID);
			epp.setStore("Solution-Properties"); 
			epp.setSelectedProperty(selected);
			epp.init();
			// Reloading replaces the property objects, so the table shows any change the edit
			// panel saved.
			load();
			
			m_utm.refreshElement("Solution_Properties.PropertyListTable");		
		}
	}
	
	private void deleteProperty()
	{
		Locale loc = m_userCtx.getLocale();
		// Storing the table first makes the selection check below see the user's latest choice.
		m_utm.storeElement("Solution_Properties.PropertyListTable");
		if (m_iPropertyListSelection == null || m_iPropertyListSelection.length <= 0)
		{
			String strErrMsg = AMCUtils.getTMSMessage("PS_DEL_SOLUTION_PROP_SELECT_NONE",m_userCtx.getLocale());
			AMCUtils.showErrorMessage(strErrMsg,m_utm,m_userCtx.getLocale());
		}
		else
		{
			int index = m_iPropertyListSelection[0];
			TDIPropertyHolder selected = (TDIPropertyHolder)vProperties.elementAt(index);
			// The key identifies the property both in the confirmation text and in the delete
			// call.
			String key = selected.getPropKey();
			String strLabel1 = AMCUtils.getTMSLabel("OK",loc);
			String strLabel2 = AMCUtils.getTMSLabel("CANCEL",loc); 
			String strMsg = AMCUtils.getTMSMessage("PS_DEL_SOLUTION_PROP_CONFIRM",key,m_userCtx.getLocale());
			boolean bChoice = AMCUtils.getConfirmationWarning(strLabel1,strLabel2,strMsg,m_utm,loc);
			// The store is changed only when the user picks OK; cancel leaves the store and the
			// table as they were.
			if (bChoice)
			{
				(new TDIPropertiesManager()).deleteTDIProperty(key,"Solution-Properties",m_SelectedConfigViewID);
				load();
				m_utm.refreshElement("Solution_Properties.PropertyListTable");
			}
			
		}		
	}
	
	/**
	 * The user context supplies the locale and the user object; it must be set before load or any
	 * action runs.
	 */
	public void setUserContext(UserContext userCtx)
	{
		m_userCtx = userCtx;
	}
	
	public void setUTM(UserTaskManager utm)
	{
		m_utm = utm;		
	}
	
	/**
	 * The value is kept as a string and parsed only inside load; passing null makes load do
	 * nothing.
	 */
	public void setSelectedConfigView(String selected)
	{
		m_SelectedConfigViewID = selected;
	}
}
