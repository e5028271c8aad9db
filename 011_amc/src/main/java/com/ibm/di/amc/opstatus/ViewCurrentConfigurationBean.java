/*
 * Shows the current configuration of one selected view as a read-only three-column table, and puts
 * the view's name in the panel caption. load() needs the task manager, user context, view ID and
 * view name set first. It fetches the rows from ActionManager.getCurrentConfig() into tableRows,
 * which the row-count and row-accessor methods read. The search and filtered-count methods return
 * fixed values, and save, verifyChanges and actionPerformed are empty.
 */
package com.ibm.di.amc.opstatus;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.IDNameValueHolder;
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

import java.util.Vector;

public class ViewCurrentConfigurationBean implements DataBean, TaskActionListener {
    
    private UserTaskManager m_utm;
    /**
     * Holds one IDNameValueHolder per table row; it is null until load() runs.
     */
    private Vector tableRows = null;
    private String m_ConfigViewID;
    private String m_ConfigViewName;

    private ItemDescriptor[][] m_idRuleTable;
    private ColumnDescriptor[] m_cdRuleTableStructure;
    private int[] m_iRuleTableSelection;  
    private ColumnFilterDescriptor[] m_cfdRuleTable;  
    private TableSearchDescriptor m_tsdRuleTable;  
    private ColumnSortDescriptor[] m_csdRuleTable;
    private UserContext m_userCtx;


	public void setRuleTableSortCriteria(ColumnSortDescriptor[] csd) {
		m_csdRuleTable = csd;

	}

	public ColumnSortDescriptor[] getRuleTableSortCriteria() {
	    return m_csdRuleTable ;
	}

	public void setRuleTableSearchCriteria(TableSearchDescriptor tsd) {
		m_tsdRuleTable = tsd;
	}

	/**
	 * Always -1, so a search never finds a row.
	 */
	public int getRuleTableNextSearchResult(int fromIndex, boolean isAscending) {
		return -1;
	}

	public void setRuleTableFilterCriteria(ColumnFilterDescriptor[] cfd) {
		m_cfdRuleTable = cfd;
	}

	public ColumnFilterDescriptor[] getRuleTableFilterCriteria() {
	    return m_cfdRuleTable ;
	}

	public int getRuleTableFilteredRowCount() {
	    return 0;
	}

	public void setRuleTableSelection(int[] selection) throws IllegalUserDataException {
	    m_iRuleTableSelection = selection;
	}

	public int[] getRuleTableSelection() {
	    return m_iRuleTableSelection ;
	}

	public void setRuleTableRowAt(int row, ItemDescriptor[] id) throws IllegalUserDataException {
	    m_idRuleTable[row] = id;
	}

	/**
	 * Maps one IDNameValueHolder to the ID, name and value columns, with cell IDs such as
	 * "Rule_0", "Trigg_0" and "Desc_0" for row 0. Before load, or when the result is empty, all
	 * three slots are null. Otherwise row must be below getRuleTableRowCount(), because the Vector
	 * lookup is not bounds-checked here.
	 */
	public ItemDescriptor[] getRuleTableRowAt(int row) {

		ItemDescriptor[] idRow = new ItemDescriptor[3];
		if(tableRows!=null && tableRows.size()>0){
			IDNameValueHolder nvh = (IDNameValueHolder) tableRows.get(row);
			idRow[0] = new ItemDescriptor("Rule_"+row, nvh.getID());
			idRow[1] = new ItemDescriptor("Trigg_"+row, nvh.getName());
			idRow[2] = new ItemDescriptor("Desc_"+row, nvh.getValue());
			return idRow;
		}
		
		return idRow;
	}

	public int getRuleTableRowCount() {
	    if(tableRows ==null){
	        return 0;
	    }
	    return tableRows.size();
	}

	public int getRuleTableRowStatus() {
	    return 3;
	}

	public ColumnDescriptor[] getRuleTableRowStructure() {
		return m_cdRuleTableStructure ;
	}

	public void load() {
		// Fills the view name into the VIEW_CURRENT_CONFIG_CAPTION label in the user's locale, so
		// m_utm and m_userCtx must already be set.
		m_utm.setCaptionText("ViewCurrentConfigPanel",AMCUtils.getTMSLabel("VIEW_CURRENT_CONFIG_CAPTION", new String[]{m_ConfigViewName}, m_userCtx.getLocale()));
		// Each load replaces tableRows as a whole, so repeated loads do not accumulate rows.
		tableRows = ActionManager.getCurrentConfig(m_ConfigViewID, m_userCtx.getLocale());
		
	}


	public void verifyChanges() throws IllegalUserDataException { 

	}

	public void save() { 

	}

	public Capabilities getCapabilities() {
	    return null;
	}

    public void actionPerformed(TaskActionEvent evt) {
        
        //
        // We do not have any support implemented on this panel
        //
    }
    
    public void setUTM(UserTaskManager inUTM) {
        m_utm = inUTM;
    }

	public void setSelectedConfigViewID(String tmsID) {
		m_ConfigViewID = tmsID;
	}

	public void setSelectedConfigViewName(String name) {
		m_ConfigViewName = name;
	}

	public void setUserContext(UserContext userContext) {
		m_userCtx = userContext;
	}
    
    
}
