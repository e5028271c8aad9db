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
import com.ibm.ui.framework.ValueDescriptor;

import java.util.Locale;
import java.util.Vector;

/**
 * The ManageUserStoreBean is responsible for managing the properties of the user property stores.
 */

public class ManageUserStoresBean implements DataBean, TaskActionListener {

   private String   m_sStoreList; //used to keep the selected store list entry.
   private ValueDescriptor[] m_vdStoreList; //used to store the current store list.
   private ItemDescriptor[][] m_idPropertyList;
   private ColumnDescriptor[] m_cdPropertyListStructure;
   private int[] m_iPropertyListSelection;
   private ColumnFilterDescriptor[] m_cfdPropertyList;
   private ColumnSortDescriptor[] m_csdPropertyList;
   private UserContext m_userCtx;
   private UserTaskManager m_utm;
   private String m_SelectedConfigViewID  = null;
   private Vector vUserStores = null;
   private Vector vProperties = null; //used to keep the list of TDIPropertyHolders Vector
   private TDIPropertiesManager m_TDIManager = null;
   private TableSearchDescriptor  m_tsdPropertyList;
   
   /**
    * Return the current list of store names
    * 
    * @return ValueDescriptor[]
    */
   public ValueDescriptor[] getStoreListList(){
   			// Rebuilt from vUserStores on every call, with the store name used as both value and
   			// label. While vUserStores is null, the previous array is returned, and that is null
   			// until load() has found stores.
   			if (vUserStores!=null){
   				m_vdStoreList = new ValueDescriptor[vUserStores.size()];
   				for (int i = 0 ; i < vUserStores.size() ; i++)
   					m_vdStoreList[i] = new ValueDescriptor((String)vUserStores.get(i),(String)vUserStores.get(i));
   			}
   			return m_vdStoreList;
   }
   
   /**
    * Set the name of the selected store.
    * Then populates the property lists for settings of this store.
    * 
    * @param sStoreList The store to be selected.
    * @throws IllegalUserDataException
    */
   public void setStoreList(String sStoreList)
   throws IllegalUserDataException
   {
   	m_sStoreList = sStoreList; 
   	// m_TDIManager is only created in load(), so load() must have run with a config view set
   	// before a store can be selected. The refresh that follows lets the table show the new
   	// property list.
   	vProperties = m_TDIManager.getProperties(m_SelectedConfigViewID,m_sStoreList);
   	m_utm.refreshAllElements();
   }
   
   /**
    * Return the name of the selected store.
    * 
    * @return the name of the selected store
    */
   public String getStoreList()
   {
   	return m_sStoreList;     
   }


	public void setPropertyListSortCriteria(ColumnSortDescriptor[] csdNew)
	{
		m_csdPropertyList = csdNew;		
	}
	
	public ColumnSortDescriptor[] getPropertyListSortCriteria()
	{
		return m_csdPropertyList;		
	}
	
	public void setPropertyListSearchCriteria(TableSearchDescriptor tsdNew)
	{
		m_tsdPropertyList = tsdNew;		
	}

	public int getPropertyListNextSearchResult(int iStart, boolean bDir)
	{
		return -1;
	}
	
	public void setPropertyListFilterCriteria(ColumnFilterDescriptor[] cfdNew)
	{
		m_cfdPropertyList = cfdNew;		
	}
	
	public ColumnFilterDescriptor[] getPropertyListFilterCriteria()
	{
		return m_cfdPropertyList;		
	}

	public int getPropertyListFilteredRowCount()
	{
		return 0;
	}	

	/**
	*	Sets the selected rows in the datatable.
	*
	* @param  	iSel	The list of selected rows.
	*/
	public void setPropertyListSelection(int[] iSel)
	throws IllegalUserDataException
	{
		m_iPropertyListSelection = iSel;   
		
	}

	/**
	*	Returns the selected row of the datatable.
	*
	* @return	int[]	int[0] is the index of the selected row.
	*/
	public int[] getPropertyListSelection()
	{
			return  m_iPropertyListSelection;

		
	}
	
	public void setPropertyListRowAt(int iRow, ItemDescriptor[] idRow)
	throws IllegalUserDataException
	{
    m_idPropertyList[iRow] = idRow;
    		     
	}

	public ItemDescriptor[] getPropertyListRowAt(int iRow)
	{
		ItemDescriptor[] idRow =  new ItemDescriptor[4];
        TDIPropertyHolder tdiProp = (TDIPropertyHolder)vProperties.get(iRow);
        // Item IDs include the row index, so row 2 gives "US_K_2", "US_V_2" and so on. A null
        // holder leaves all four cells null.
        if (tdiProp!=null){
        	idRow[0] = new ItemDescriptor("US_K_" + iRow, tdiProp.getPropKey());
        	// A protected value is never passed to the table; a fixed mask is shown in its place.
        	if (tdiProp.isProtected())
        		idRow[1] = new ItemDescriptor("US_V_" + iRow, "*********");
        	else
        		idRow[1] = new ItemDescriptor("US_V_" + iRow, tdiProp.getPropValue());
            // The protected and enabled flags are shown as localized true/false labels.
            Locale locale = m_userCtx.getLocale();
            String tmp = null;
            if (tdiProp.isProtected())
            	tmp = AMCUtils.getTMSLabel("BOOLEAN_TRUE",locale);
            else
            	tmp = AMCUtils.getTMSLabel("BOOLEAN_FALSE",locale);
        	idRow[2] = new ItemDescriptor("US_isP_" + iRow,tmp );
        	if (tdiProp.isEnabled())
            	tmp = AMCUtils.getTMSLabel("BOOLEAN_TRUE",locale);
            else
            	tmp = AMCUtils.getTMSLabel("BOOLEAN_FALSE",locale);
        	idRow[3] = new ItemDescriptor("US_isE_" + iRow,tmp );
        }
		return idRow;		
	}

	public int getPropertyListRowCount()
	{
		// Zero until load() or setStoreList() has fetched a property list.
		if (vProperties==null)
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

    /**
     * Extract the list of user defined store names.
     */
    public void load() {
		// Nothing is loaded until a config view has been set. The ID must parse as an integer, or
		// new Integer throws NumberFormatException.
		if (m_SelectedConfigViewID!=null){
			User u =(User ) ((UserManagement)m_userCtx.getUserObject()).getObject("User");
			String userid = u.getUserName();
			String role = AMCUtils.getUserRoleForCV(new Integer(m_SelectedConfigViewID),userid);
			m_TDIManager = new TDIPropertiesManager();
			vUserStores = m_TDIManager.getUserDefPropertyStoreList(m_SelectedConfigViewID);
			// With no user-defined stores, add, edit and delete (Item1 to Item3) are disabled
			// whatever the user's role.
			if ((vUserStores == null) || (vUserStores.size() <= 0)){
				if (m_utm!=null) {
					m_utm.setEnabled("User_Property_Stores.ContextMenu6.Item1", false);
					m_utm.setEnabled("User_Property_Stores.ContextMenu6.Item2", false);
					m_utm.setEnabled("User_Property_Stores.ContextMenu6.Item3", false);
				}
			} else {
				// The table is filled from the selected store if it is still listed, else from the first store.
				String firstEl = (String)vUserStores.get(0);
				if (m_sStoreList != null && vUserStores.contains(m_sStoreList))
					firstEl = m_sStoreList;
				vProperties = m_TDIManager.getProperties(m_SelectedConfigViewID,firstEl);
				// m_utm is still null if load() runs before setUTM(); the menu state is then left
				// as it was.
				if (m_utm!=null){
						//if the user role attached to a config view is read, exec or none then disable the add, edit and delete options.
					if (role.equals("READ") || role.equals("EXEC") || role.equals("NONE")){
						m_utm.setEnabled("User_Property_Stores.ContextMenu6.Item1", false);
						m_utm.setEnabled("User_Property_Stores.ContextMenu6.Item2", false);
						m_utm.setEnabled("User_Property_Stores.ContextMenu6.Item3", false);
					} else {
						m_utm.setEnabled("User_Property_Stores.ContextMenu6.Item1", true);
						m_utm.setEnabled("User_Property_Stores.ContextMenu6.Item2", true);
						m_utm.setEnabled("User_Property_Stores.ContextMenu6.Item3", true);
					}
				}
			}
		}
     }

    /**
     * Does nothing.
     */
    public void verifyChanges()
    throws IllegalUserDataException {
    }
	
    /**
     * Does nothing.
     */
    public void save() {
    }
	
	
	public Capabilities getCapabilities()
	{
		return null;		
	}


   /**
    * Handles the user action events for adding, editing and deleting a property.
    */
    public void actionPerformed(TaskActionEvent event)
    {
    		String sAction = event.getActionCommand();
    		// The store list element is stored first, so getStoreList() reflects the current
    		// selection before any handler reads it.
    		m_utm.storeElement("User_Property_Stores.PropertyStoreList");
    		//task is add
			if (sAction.equals("User_Property_Stores.ContextMenu6.Item1")){
				launchAddUserPropPanel();
			} else if (sAction.equals("User_Property_Stores.ContextMenu6.Item2")){
			//else if task is edit
				launchEditUserPropPanel();
				// else if task is delete
			} else if (sAction.equals("User_Property_Stores.ContextMenu6.Item3")){
				deleteProperty();
			}
    }
    
	
	/**
	 * Launch the add user property dialog.
	 * 
	 */
	private void launchAddUserPropPanel() {
		AddGlobalPropPanel privPanel = new AddGlobalPropPanel();
		privPanel.setParentUTM(m_utm);
		privPanel.setUserContext(m_userCtx);
		privPanel.setSelectedConfigViewId(m_SelectedConfigViewID);
		privPanel.setStore(getStoreList());
		// load() and the table refresh run only after init() returns.
		privPanel.init(); 
		// reload the main panel
		load();
		//Update the main property display
		m_utm.refreshElement("User_Property_Stores.PropertyListTable");
	}

	
	/**
	 * Launch the edit user property dialog.
	 * 
	 */
	private void launchEditUserPropPanel() {
		// Storing the table element first brings m_iPropertyListSelection up to date with the rows
		// now selected.
		m_utm.storeElement("User_Property_Stores.PropertyListTable");
		int[] iTmp = m_iPropertyListSelection;
		if (iTmp == null || iTmp.length <= 0 ){
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("PS_EDIT_USER_PROP_SELECT_NONE",m_userCtx.getLocale()),m_utm,m_userCtx.getLocale());
		} else {
			// Only the first selected row is edited. Its value is an index into vProperties.
			int i = iTmp[0];
			TDIPropertyHolder tdiProp = (TDIPropertyHolder)this.vProperties.elementAt(i);
			EditGlobalPropPanel privPanel = new EditGlobalPropPanel();
			privPanel.setParentUTM(m_utm);
			privPanel.setUserContext(m_userCtx);
			privPanel.setSelectedConfigViewId(m_SelectedConfigViewID);
			privPanel.setStore(getStoreList());
			privPanel.setSelectedProperty(tdiProp);
			privPanel.init(); 
			// reload the main panel
			load();
			//Update the main property display
			m_utm.refreshElement("User_Property_Stores.PropertyListTable");
		}
	}	
	
	/**
	 * Delete the property selected from the table.
	 * 
	 */
	private void deleteProperty() {
			Locale locale = m_userCtx.getLocale();
			
			m_utm.storeElement("User_Property_Stores.PropertyListTable");
			int[] iTmp = m_iPropertyListSelection;
			// With no row selected, an error is shown and nothing is deleted.
			if (iTmp == null || iTmp.length <= 0 ){
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("PS_DEL_USER_PROP_SELECT_NONE",m_userCtx.getLocale()),m_utm,m_userCtx.getLocale());
			} else {
				// Only the first selected row is deleted, and only after the user confirms with
				// OK. Cancel leaves the store unchanged.
				int i = iTmp[0];
				TDIPropertyHolder tdiProp = (TDIPropertyHolder)this.vProperties.elementAt(i);
				//need to prompt before deleting the property
				String delKey = tdiProp.getPropKey();
				if (AMCUtils.getConfirmationWarning(AMCUtils.getTMSLabel("OK",locale), AMCUtils.getTMSLabel("CANCEL",locale),
				AMCUtils.getTMSMessage("PS_DEL_USER_PROP_CONFIRM",delKey,m_userCtx.getLocale()), m_utm, locale)){
					TDIPropertiesManager tdiM = new TDIPropertiesManager();
					tdiM.deleteTDIProperty(delKey,getStoreList(),m_SelectedConfigViewID);
					// reload the main panel
					load();
					//Update the main property display
					m_utm.refreshElement("User_Property_Stores.PropertyListTable");
				}
			}
	}
		
		
	

	public void setUserContext(UserContext userCtx){
		m_userCtx = userCtx;
   }
	
	public void setUTM(UserTaskManager utm){
		m_utm = utm;
	}
	
	public void setSelectedConfigView(String configViewId){
		m_SelectedConfigViewID = configViewId;
	}
}
