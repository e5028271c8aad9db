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

/**
 * Data bean behind the password property table. Rows come from vProperties, which load() fills for
 * the selected configuration view. Each row has one cell holding the property key.
 */
public class ManagePasswordPropBean implements DataBean, TaskActionListener{
	
	private ItemDescriptor[][] m_idPropertyList; //property list table
	private ColumnDescriptor[] m_cdPropertyListStructure;
	private int[] m_iPropertyListSelection; //selection
	private ColumnFilterDescriptor[] m_cfdPropertyList;
	private TableSearchDescriptor m_tsdPropertyList;
	private ColumnSortDescriptor[] m_csdPropertyList;

	private UserContext m_userCtx;
	private UserTaskManager m_utm;
	
	/*
	 * Selected Configuration View ID
	 */
	private String m_SelectedConfigViewID;
	
	/*
	 * property store name
	 */
	private String m_PasswordStoreName;
	
	private Vector vProperties = null;
	   
	
   /**
    * Sets the order in which table rows are arranged.
    * It involves sorting of rows in ascending or descending order, based on the contents of a column.
    */
	public void setPropertyListSortCriteria(ColumnSortDescriptor[] csd)
	{
		m_csdPropertyList=csd;
	}

	/**
	 * Gets the ``criteria list'' used for sorting.
	 * @return
	 */
	public ColumnSortDescriptor[] getPropertyListSortCriteria(){
		return m_csdPropertyList;	
	}
	
	 /**
	   * Sets a search request called a TableSearchDescriptor.
	   * A search request here usually involves searching for a ``string of characters'' along a row or a column.
	   */
	public void setPropertyListSearchCriteria(TableSearchDescriptor tsd)
	{
		m_tsdPropertyList=tsd;
	}

	/**
	* Searching is not supported; always returns -1 (no matching row).
	*/
	public int getPropertyListNextSearchResult(int fromRow, boolean forward)
	{
		return -1;	
	}
	
	/**
	* Sets a filter request called a ColumnFilterDescriptor.
	* A filter request here usually involves displaying a ``subset'' of rows along a column,
	* based on the values specified in the ColumnFilterDescriptor.
	*/
	public void setPropertyListFilterCriteria(ColumnFilterDescriptor[] cfd)
	{
		m_cfdPropertyList=cfd;
	}

	/**
	* Gets the ``criteria list'' used for filtering.
	* @return
	*/
	public ColumnFilterDescriptor[] getPropertyListFilterCriteria()
	{
		return m_cfdPropertyList;
	}

	/**
	* Filtering is not supported; always returns 0.
	*/
	public int getPropertyListFilteredRowCount(){
		return 0;
	}
	public void setPropertyListSelection(int[] selection) throws IllegalUserDataException
	{
		m_iPropertyListSelection = selection;
	}

	public int[] getPropertyListSelection()
	{
		return m_iPropertyListSelection;
	}

	public void setPropertyListRowAt(int row, ItemDescriptor[] id)	throws IllegalUserDataException{
		m_idPropertyList[row]=id;
	}

	/**
	 * Builds the row from vProperties rather than m_idPropertyList. The cell ID is "PS_" plus the
	 * row index, so row 2 gives "PS_2". A null element yields a one-cell row whose cell is null.
	 */
	public ItemDescriptor[] getPropertyListRowAt(int row) {
		ItemDescriptor[] setPasswordListRow = new ItemDescriptor[1];
		TDIPropertyHolder prop = (TDIPropertyHolder)vProperties.get(row);
		if (prop != null){
			setPasswordListRow[0] = new ItemDescriptor("PS_" + row, prop.getPropKey());
		}
		return setPasswordListRow;
		
	}

	/**
	 * Returns 0 until load() has run for a selected configuration view.
	 */
	public int getPropertyListRowCount() {
		int size = 0;
		if (vProperties != null){
			size = vProperties.size();
		}
		return size;
	}

	public int getPropertyListRowStatus() {
		return 3;
	}

	public ColumnDescriptor[] getPropertyListRowStructure()
	{
		return m_cdPropertyListStructure;
	}

   /**
	* Loads the password properties of the selected configuration view.
	*/
	public void load() {
		// Without a selected configuration view nothing is loaded, and vProperties keeps its
		// previous contents.
		if(m_SelectedConfigViewID!=null){
			User user = (User) ((UserManagement)m_userCtx.getUserObject()).getObject("User");
			String userName=user.getUserName();
			// The view ID must parse as an integer for this lookup. READ, EXEC and NONE users get add,
			// edit and delete disabled. This method never re-enables them, so enabling must happen
			// before load().
			String role=AMCUtils.getUserRoleForCV(new Integer(m_SelectedConfigViewID),userName);
			if(role.equals("READ") || role.equals("EXEC") || role.equals("NONE"))
			{
				m_utm.setEnabled("Password.ContextMenu3.Item1", false);
				m_utm.setEnabled("Password.ContextMenu3.Item2", false);
				m_utm.setEnabled("Password.ContextMenu3.Item3", false);
			}			
			vProperties = new Vector();
			TDIPropertiesManager tps = new TDIPropertiesManager();  
			// The store name is needed by the property lookup below, and also by the add, edit and
			// delete actions.
			m_PasswordStoreName = tps.getPasswordStoreName(m_SelectedConfigViewID);
			vProperties = tps.getProperties(m_SelectedConfigViewID, m_PasswordStoreName);  			
		}		
	}

   /**
	 * No validation is performed.
	 */
	public void verifyChanges() throws IllegalUserDataException {
	}

   /**
	* Hook for any saving code.
	*/
	public void save() {
	}

   /**
	* No capabilities are defined; returns <code>null</code>.
	*/
	public Capabilities getCapabilities() {
		return null;
	}
	
	/**
	 * These command strings must match the menu item IDs used in load() and by the panel that
	 * enables the menu.
	 */
	public void actionPerformed (TaskActionEvent event) {
		String	name = event.getActionCommand();
		if (name.equals("Password.ContextMenu3.Item1")){
			//add
			launchAddPasswordPanel();
		}else if (name.equals("Password.ContextMenu3.Item2")){
			//edit
			launchEditPasswordPanel();
		}else if (name.equals("Password.ContextMenu3.Item3")){
			//delete
			deleteProperty();
		}
	}
	
	private void launchAddPasswordPanel(){
		AddGlobalPropPanel addPasswordPanel = new AddGlobalPropPanel();
		addPasswordPanel.setParentUTM(m_utm);
		addPasswordPanel.setUserContext(m_userCtx);
		addPasswordPanel.setSelectedConfigViewId(m_SelectedConfigViewID);
		addPasswordPanel.setStore(m_PasswordStoreName);
		// Reload and refresh after the panel's init so the table shows the store's current
		// contents.
		addPasswordPanel.init();		
		load();
		m_utm.refreshElement("Password.PropertyListTable");
	}
	
	private void launchEditPasswordPanel(){
		// Pushes the table's current selection into this bean, via setPropertyListSelection,
		// before it is read.
		m_utm.storeElement("Password.PropertyListTable");
		if(m_iPropertyListSelection != null && m_iPropertyListSelection.length > 0){
			// Only the first selected row is edited.
			int iSelectedIndex = m_iPropertyListSelection[0];
			TDIPropertyHolder selectedProp = (TDIPropertyHolder)vProperties.elementAt(iSelectedIndex);
			EditGlobalPropPanel aeditGlobalPropPanel = new EditGlobalPropPanel();
			aeditGlobalPropPanel.setParentUTM(m_utm);
			aeditGlobalPropPanel.setUserContext(m_userCtx);
			aeditGlobalPropPanel.setSelectedConfigViewId(m_SelectedConfigViewID);
			aeditGlobalPropPanel.setStore(m_PasswordStoreName);
			aeditGlobalPropPanel.setSelectedProperty(selectedProp);
			aeditGlobalPropPanel.init();
			load();
			m_utm.refreshElement("Password.PropertyListTable");

		}else{
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("PS_EDIT_PASSWORD_PROP_SELECT_NONE", m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
		}	
	}
	
	/**
	 * Deletes the first selected property only after the user confirms. The store is then reloaded
	 * so the table matches it.
	 */
	private void deleteProperty(){
		Locale m_locale = m_userCtx.getLocale();
		m_utm.storeElement("Password.PropertyListTable");
		if(m_iPropertyListSelection != null && m_iPropertyListSelection.length > 0)	{
			int iSelectedIndex = m_iPropertyListSelection[0];
			TDIPropertyHolder selectedProp = (TDIPropertyHolder)vProperties.elementAt(iSelectedIndex);
			String deletedPropertyName = selectedProp.getPropKey();
			String okButton=AMCUtils.getTMSLabel("OK", m_locale);
			String cancelButton =AMCUtils.getTMSLabel("CANCEL",  m_locale);
			boolean confirm=AMCUtils.getConfirmationWarning(okButton, cancelButton,
					AMCUtils.getTMSMessage("PS_DEL_PASSWORD_PROP_CONFIRM", deletedPropertyName, m_userCtx.getLocale()), m_utm, m_locale);
			if(confirm){
				TDIPropertiesManager tps = new TDIPropertiesManager();  
				tps.deleteTDIProperty(deletedPropertyName, m_PasswordStoreName, m_SelectedConfigViewID);
				load();
				m_utm.refreshElement("Password.PropertyListTable");
			}
		}else{
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("PS_DEL_PASSWORD_PROP_SELECT_NONE", m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
		}	
	}
	
	public void setUserContext(UserContext userCtx){
		this.m_userCtx = userCtx;
	}

	public void setUTM(UserTaskManager utm) {
		this.m_utm = utm;
	}
	
	public void setSelectedConfigView(String selectedConfigViewID){
		m_SelectedConfigViewID = selectedConfigViewID;
	}
	
}
