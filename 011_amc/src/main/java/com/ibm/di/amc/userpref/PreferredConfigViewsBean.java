package com.ibm.di.amc.userpref;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.opstatus.AMCMonitorManager;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.IDNameValueHolder;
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

import java.util.Arrays;
import java.util.Vector;

/**
 * This is the java bean class for the Preferred Config Views Panel.
 * <p>
 */

public class PreferredConfigViewsBean
    implements DataBean, TaskActionListener {


  /**
   * Rows are built on demand from m_vAvailableCV by getConfigViewsTableRowAt and not from this
   * array.
   */
  private ItemDescriptor[][]  m_idConfigViewsTable;
  private ColumnDescriptor[]  m_cdConfigViewsTableStructure;
  /**
   * Each entry is a row position in m_vAvailableCV, not a config view ID.
   */
  private int[]               m_iConfigViewsTableSelection;
  private ColumnFilterDescriptor[]       m_cfdConfigViewsTable;
  private TableSearchDescriptor          m_tsdConfigViewsTable;
  private ColumnSortDescriptor[]         m_csdConfigViewsTable;
  private UserTaskManager         m_utm;
  private UserContext m_userContext;
  private String m_UserName;
  /**
   * Holds IDNameValueHolder objects in table row order. It stays null until load runs.
   */
  private Vector m_vAvailableCV;
  private Vector m_vPreferredCV;
  

  /**
   * This is the capabilites method for ConfigViewsTable table.
   */
  public Capabilities getCapabilities(){
  	return null;
  }



  /**
   * This is the verifyChanges method called on bean.
   */
  public void verifyChanges()
      throws IllegalUserDataException {

  	// Let us intialize an empty vector for holding selected Config View IDs
	Vector vSelectedConfigViewIDs = new Vector();
	
	// Get the Selected Config View IDs 
	if(m_iConfigViewsTableSelection != null){
		// Indexes are resolved against m_vAvailableCV as loaded. If that Vector changed between
		// load and verifyChanges, the indexes would resolve to other views.
		for(int iSelectedIndex = 0; iSelectedIndex < m_iConfigViewsTableSelection.length; iSelectedIndex++){
			int iRow = m_iConfigViewsTableSelection[iSelectedIndex];
			vSelectedConfigViewIDs.add(((IDNameValueHolder)m_vAvailableCV.elementAt(iRow)).getID());
		}
	}
	
	// A null or empty selection still stores preferences, with an empty ID list.
	// storeUserCVPreferences returns true when storing failed.
	if(!AMCMonitorManager.storeUserCVPreferences(m_UserName, vSelectedConfigViewIDs)){
		AMCUtils.showMessagePanel(AMCUtils.getTMSMessage("USER_PREF_SAVE_CV_SUCCESS", m_userContext.getLocale()), 
									AMCUtils.getTMSLabel("SUCCESS_TITLE", m_userContext.getLocale()), m_utm,
									m_userContext.getLocale());
	} else {
		AMCUtils.showErrorMessagePanel(AMCUtils.getTMSMessage("USER_PREF_SAVE_CV_ERROR", m_userContext.getLocale()), 
									AMCUtils.getTMSLabel("ERROR_MESSAGE_TITLE", m_userContext.getLocale()), m_utm,
									m_userContext.getLocale());
	}
	
  }



  
  /**
   * This is the setConfigViewsTableSortCriteria method for ConfigViewsTable table.
   */
  public void setConfigViewsTableSortCriteria (ColumnSortDescriptor[] csdTmp){
      m_csdConfigViewsTable = csdTmp;
  }

  /**
   * This is the getConfigViewsTableSortCriteria method for ConfigViewsTable table.
   */
  public ColumnSortDescriptor[] getConfigViewsTableSortCriteria (){
      return m_csdConfigViewsTable;
  }

  /**
   * This is the setConfigViewsTableSearchCriteria method for ConfigViewsTable table.
   */
  public void setConfigViewsTableSearchCriteria (TableSearchDescriptor tsdTmp){
      m_tsdConfigViewsTable = tsdTmp;
  }
  
  /**
   * This is the getConfigViewsTableNextSearchResult method for ConfigViewsTable table.
   */
  public int getConfigViewsTableNextSearchResult (int iStartIndex, boolean bForward){
        return -1; //no result found
  }



  /**
   * This is the setConfigViewsTableFilterCriteria method for ConfigViewsTable table.
   */
  public void setConfigViewsTableFilterCriteria (ColumnFilterDescriptor[] cfdTmp){
      m_cfdConfigViewsTable = cfdTmp;
  }

  /**
   * This is the getConfigViewsTableFilterCriteria method for ConfigViewsTable table.
   */
  public ColumnFilterDescriptor[] getConfigViewsTableFilterCriteria(){
      return m_cfdConfigViewsTable;
  }

  /**
   * This is the getConfigViewsTableFilteredRowCount method for ConfigViewsTable table.
   */
  public int getConfigViewsTableFilteredRowCount(){
        return 0;
  }





  /**
   * This is the setConfigViewsTableSelection method for ConfigViewsTable table.
   */
  public void setConfigViewsTableSelection( int[] iaSelection )
      throws IllegalUserDataException {
      m_iConfigViewsTableSelection = iaSelection;
  }

  /**
   * This is the getConfigViewsTableSelection method for ConfigViewsTable table.
   */
  public int[] getConfigViewsTableSelection(){
      return m_iConfigViewsTableSelection;
  }

  /**
   * This is the setConfigViewsTableRowAt method for ConfigViewsTable table.
   */
  public void setConfigViewsTableRowAt( int iRowNo, ItemDescriptor[] idaRow )
      throws IllegalUserDataException {
      m_idConfigViewsTable[iRowNo] = idaRow;
  }

  /**
   * This is the getConfigViewsTableRowAt method for ConfigViewsTable table.
   */
  public ItemDescriptor[] getConfigViewsTableRowAt (int iRowNo){
      // Returns two cells, name and value. Row 2, for example, gets the item ids CV_N_2 and
      // CV_D_2.
      ItemDescriptor[] tempID = new ItemDescriptor[2];
      // Before load runs, the row is returned with both cells null.
      if (m_vAvailableCV == null)
      	return tempID;
      IDNameValueHolder tempHolder = (IDNameValueHolder)m_vAvailableCV.elementAt(iRowNo);
      tempID[0] = new ItemDescriptor("CV_N_" + iRowNo, tempHolder.getName());
      tempID[1] = new ItemDescriptor("CV_D_" + iRowNo, tempHolder.getValue());
      return tempID;
  }

  /**
   * This is the getConfigViewsTableRowCount method for ConfigViewsTable table.
   */
  public int getConfigViewsTableRowCount(){
      // Reports 0 rows until load has filled m_vAvailableCV.
      if (m_vAvailableCV == null)
      	return 0;
      return m_vAvailableCV.size();
  }

  /**
   * This is the getConfigViewsTableRowStatus method for ConfigViewsTable table.
   */
  public int getConfigViewsTableRowStatus(){
      return 3;
  }

  /**
   * This is the getConfigViewsTableRowStructure method for ConfigViewsTable table.
   */
  public ColumnDescriptor[] getConfigViewsTableRowStructure(){
      return m_cdConfigViewsTableStructure;
  }
  
  /**
  * This is the load method.
  */

   public void load(){

   		// Requires setUserContext to have run. The user name keys both lookups below and the later
   		// save.
   		m_UserName =  ((User)((UserManagement)m_userContext.getUserObject()).getObject("User")).getUserName();
		
		// Vector to store the Config Views which user can access
		m_vAvailableCV = AMCMonitorManager.getConfigViews(m_UserName);
		
		// Vector to store IDs of Config Views which are already selected by User
		m_vPreferredCV = AMCMonitorManager.getPreferredCV(m_UserName);
		
		// Let us write code to show highlight the row for selected config view id(s)
		m_iConfigViewsTableSelection = new int[m_vPreferredCV.size()];
		
		// Available views are walked in order, so the selection indexes come out ascending.
		int iCurrentSelectdRow=0;
		for(int iCounter = 0; iCounter<m_vAvailableCV.size(); iCounter++){
			IDNameValueHolder holder = (IDNameValueHolder)m_vAvailableCV.elementAt(iCounter);
		
			// Holder IDs are compared with the stored preference IDs using equals, so both must be
			// of the same type.
			if(m_vPreferredCV.contains(holder.getID())){
				m_iConfigViewsTableSelection[iCurrentSelectdRow] = iCounter;
				iCurrentSelectdRow++;	
			}
		}
		
		// Keep only the slots that were filled with matching rows.
		if(iCurrentSelectdRow < m_iConfigViewsTableSelection.length){
			m_iConfigViewsTableSelection = Arrays.copyOf(m_iConfigViewsTableSelection, iCurrentSelectdRow);
		}
		
		// With no available views, Button1 is disabled so that nothing can be saved from an empty
		// table.
		if(m_vAvailableCV == null || m_vAvailableCV.size() <= 0){
		    //No records are present in table, so disable Save button
		    m_utm.setEnabled("Button1",false);
		}
		   	
   }

  /**
   * This is the save method.
   */
  public void save(){

  }


  /**
   * This method is invoked by the framework.
   */
  public void actionPerformed( TaskActionEvent inEvent ){     
  }

  /**
   * This method is invoked by the framework.
   */
  public void setUTM( UserTaskManager inUTM ){
      this.m_utm = inUTM;
  }

  /**
   * This method is invoked by the framework.
   */
  public void setUserContext(UserContext userContext ){
	this.m_userContext = userContext;
  }

}
