/*
 * Holds the state of a property-list table for the UI framework, with no data source behind it.
 * The framework's sort and filter descriptors and the row selection are kept in fields and handed
 * back unchanged by the matching getters. The row count is fixed at zero, and load, save and
 * verifyChanges do nothing. Action events are ignored, and the stored user context and task
 * manager are not read by any method here.
 */
package com.ibm.di.amc.propstore;

import com.ibm.aui.UserContext;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

public class ManagePropertyStoreBean implements DataBean, TaskActionListener{
	
	 private ItemDescriptor[][] m_idPropertyListTable;
	 private ColumnDescriptor[] m_cdPropertyListTableStructure;
	 private int[] m_iPropertyListTableSelection;
	 private ColumnFilterDescriptor[] m_cfdPropertyListTable;
	 private ColumnSortDescriptor[] m_csdPropertyListTable;
	 
	 private UserContext m_userContext = null;
	 private UserTaskManager m_utm = null;

    public void setPropertyListTableSortCriteria(ColumnSortDescriptor[] columns){
         m_csdPropertyListTable=columns;
    }

    public ColumnSortDescriptor[] getPropertyListTableSortCriteria(){
         return m_csdPropertyListTable;
    }

    public void setPropertyListTableFilterCriteria(ColumnFilterDescriptor[] columns){
         m_cfdPropertyListTable=columns;
    }

    public ColumnFilterDescriptor[] getPropertyListTableFilterCriteria(){
         return m_cfdPropertyListTable;
    }

    /**
     * Filtering is not applied, so the filtered count is always 0.
     */
    public int getPropertyListTableFilteredRowCount(){
         return 0;
    }

    public void setPropertyListTableSelection(int[] selection)
         throws IllegalUserDataException{
         m_iPropertyListTableSelection =selection;
    }

    public int[] getPropertyListTableSelection(){
         return m_iPropertyListTableSelection;
    }

    public void setPropertyListTableRowAt(int row,
    ItemDescriptor[] id) throws IllegalUserDataException{
         m_idPropertyListTable[row]=id;
    }

    /**
     * Returns whatever row array is held at that index in the table field.
     */
    public ItemDescriptor[] getPropertyListTableRowAt(int row){
         return m_idPropertyListTable[row];
    }

    public int getPropertyListTableRowCount(){
         // Reports zero rows whatever the row array holds.
         return 0;
    }

    public int getPropertyListTableRowStatus(){
         // Returns the fixed status value 3, the same value the password property bean in this
         // package returns.
         return 3;
    }

    public ColumnDescriptor[] getPropertyListTableRowStructure(){
         return m_cdPropertyListTableStructure;
    }

    public void load(){
    }

    public void verifyChanges() throws IllegalUserDataException{
    }

    public void save(){
    }

    public Capabilities getCapabilities(){
         return null;
    }

	public void setUserContext(UserContext userCtx){
		this.m_userContext = userCtx;
	}

	public void setUTM(UserTaskManager utm) {
		this.m_utm = utm;
	}
	
	/**
	 * Ignores every event, so registering this bean as a task action listener triggers nothing.
	 */
	public void actionPerformed(TaskActionEvent event) {
	}
}
