/*
 * Backs the global-properties table of one config view: load() fetches the view's
 * "Global-Properties" list into vProperties, and the row getters turn each TDIPropertyHolder into
 * a four-cell row. Context-menu commands reach actionPerformed, which opens the add or edit panel
 * or deletes the selected property, and each branch that changes data reloads the list and
 * refreshes the table afterwards. setUserContext, setUTM and setSelectedConfigView must be called
 * before load() or any action, since those methods dereference the stored context and task
 * manager.
 */
package com.ibm.di.amc.propstore;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.console.UserManagement.User;
import com.ibm.di.console.UserManagement.UserManagement;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TableSearchDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Locale;
import java.util.Vector;

public class ManageGlobalPropBean implements com.ibm.ui.framework.DataBean, com.ibm.ui.framework.TaskActionListener {
    private ItemDescriptor[][] m_idPropertyListTable;
    private ColumnDescriptor[] m_cdPropertyListTableStructure;
    private int[] m_iPropertyListTableSelection;
    private ColumnFilterDescriptor[] m_cfdPropertyListTable;
    private ColumnSortDescriptor[] m_csdPropertyListTable;


    private UserContext m_userCtx;
    private UserTaskManager m_utm;
    private String m_SelectedConfigViewID;

    /**
     * Property list for the selected view; stays null until load() runs with a view id, and its
     * positions are the table's row numbers.
     */
    private Vector vProperties = null;

    private TableSearchDescriptor m_tsdPropertyListTable;

    public ManageGlobalPropBean() {
    }

    public void setPropertyListTableSortCriteria(ColumnSortDescriptor[] colDescriptor) {
        m_csdPropertyListTable = colDescriptor;
    }

    public ColumnSortDescriptor[] getPropertyListTableSortCriteria() {
        return m_csdPropertyListTable;
    }

    public void setPropertyListTableSearchCriteria(TableSearchDescriptor colDescriptor) {
        m_tsdPropertyListTable = colDescriptor;
    }

    /**
     * Always reports -1, whatever row or direction is passed.
     */
    public int getPropertyListTableNextSearchResult(int rowNum, boolean fwd) {
        return -1;
    }


    public void setPropertyListTableFilterCriteria(ColumnFilterDescriptor[] colDescriptor) {
        m_cfdPropertyListTable = colDescriptor;
    }

    public ColumnFilterDescriptor[] getPropertyListTableFilterCriteria() {
        return m_cfdPropertyListTable;
    }

    public int getPropertyListTableFilteredRowCount() {
        return 0;
    }

    public void setPropertyListTableSelection(int[] tableSelection) throws IllegalUserDataException {
        m_iPropertyListTableSelection = tableSelection;
    }

    public int[] getPropertyListTableSelection() {
        return m_iPropertyListTableSelection;
    }

    public void setPropertyListTableRowAt(int rowNum, ItemDescriptor[] descArray)
            throws IllegalUserDataException {
        m_idPropertyListTable[rowNum] = descArray;
    }

    /**
     * Builds key, value, protected and enabled cells for one list entry, with item ids made of a
     * prefix plus the row number, so row 2 gives "GK_2", "GV_2", "GP_2" and "GE_2". The index must
     * be within the list that load() filled.
     */
    public ItemDescriptor[] getPropertyListTableRowAt(int iRowNum) {

        ItemDescriptor[] idRow = new ItemDescriptor[4];
        Locale locale = m_userCtx.getLocale();

        TDIPropertyHolder tdiph = (TDIPropertyHolder) vProperties.get(iRowNum);

        idRow[0] = new ItemDescriptor("GK_" + iRowNum, tdiph.getPropKey());
        // Protected values are masked with a fixed string, so the real value never reaches the
        // table cell.
        if (tdiph.isProtected())
            idRow[1] = new ItemDescriptor("GV_" + iRowNum, "********");
        else
            idRow[1] = new ItemDescriptor("GV_" + iRowNum, tdiph
                    .getPropValue());

        String sProtected = null;

        // Both flag columns show localized true/false labels rather than raw booleans.
        if (tdiph.isProtected())
            sProtected = AMCUtils.getTMSLabel("BOOLEAN_TRUE", locale);
        else
            sProtected = AMCUtils.getTMSLabel("BOOLEAN_FALSE", locale);
        idRow[2] = new ItemDescriptor("GP_" + iRowNum, sProtected);

        String sEnabled = null;
        if (tdiph.isEnabled())
            sEnabled = AMCUtils.getTMSLabel("BOOLEAN_TRUE", locale);
        else
            sEnabled = AMCUtils.getTMSLabel("BOOLEAN_FALSE", locale);

        idRow[3] = new ItemDescriptor("GE_" + iRowNum, sEnabled);

        return idRow;
    }

    public int getPropertyListTableRowCount() {
        // Before load() has run there is no list, so the table is reported empty instead of
        // failing.
        if (vProperties == null) return 0;
        return vProperties.size();
    }

    public int getPropertyListTableRowStatus() {
        return 3;
    }

    public ColumnDescriptor[] getPropertyListTableRowStructure() {
        return m_cdPropertyListTableStructure;
    }

    public void load() {
        if (m_SelectedConfigViewID != null) {
            UserManagement um = (UserManagement) m_userCtx.getUserObject();
            User usr = (User) um.getObject("User");
            String sUsername = usr.getUserName();
            // The view id is parsed as an Integer, so a non-numeric id throws
            // NumberFormatException here.
            String sRole = AMCUtils.getUserRoleForCV(new Integer(m_SelectedConfigViewID), sUsername);

            // READ, EXEC and NONE users lose add, edit and delete. This method never re-enables the
            // options, so a later load() for a role with more rights leaves them disabled.
            if (sRole.equals("READ") || sRole.equals("EXEC") || sRole.equals("NONE")) {
                m_utm.setEnabled("Global_Properties.ContextMenu1.AddMenuOption", false);
                m_utm.setEnabled("Global_Properties.ContextMenu1.EditMenuOption", false);
                m_utm.setEnabled("Global_Properties.ContextMenu1.DeleteMenuOption", false);
            }

            vProperties = new Vector();

            // The whole list is replaced with a fresh read from the store, so rows deleted
            // elsewhere vanish on the next load.
            vProperties = new TDIPropertiesManager().getProperties(m_SelectedConfigViewID, "Global-Properties");
        }
    }

    public void verifyChanges() throws IllegalUserDataException {

    }


    public void save() {

    }

    public com.ibm.ui.framework.Capabilities getCapabilities() {
        return null;
    }

    public void actionPerformed(TaskActionEvent event) {
        String sActionCommand = event.getActionCommand();

        // Commands other than the three menu options are ignored.
        if (sActionCommand.equals("Global_Properties.ContextMenu1.AddMenuOption")) {
            launchAddGlobalPanel();
        } else if (sActionCommand.equals("Global_Properties.ContextMenu1.EditMenuOption")) {
            launchEditGlobalPanel();
        } else if (sActionCommand.equals("Global_Properties.ContextMenu1.DeleteMenuOption")) {
            deleteProperty();
        }
    }

    private void deleteProperty() {

        Locale locale = m_userCtx.getLocale();

        // The selection check below reads m_iPropertyListTableSelection, so the table's current
        // state is stored into the bean first.
        m_utm.storeElement("Global_Properties.PropertyListTable");

        if (m_iPropertyListTableSelection == null || m_iPropertyListTableSelection.length <= 0)
            AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("PS_DEL_GLOBAL_PROP_SELECT_NONE", m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
        else {

            // Only the first selected row is used; with several rows selected, the others are left
            // alone.
            int iIndex = m_iPropertyListTableSelection[0];

            TDIPropertyHolder tdiph = (TDIPropertyHolder) vProperties.elementAt(iIndex);
            String key = tdiph.getPropKey();

            // Deletion is by key and happens only if the user confirms; on cancel the list and
            // table stay as they were.
            if (AMCUtils.getConfirmationWarning(AMCUtils.getTMSLabel("OK", locale), AMCUtils.getTMSLabel("CANCEL", locale), AMCUtils.getTMSMessage("PS_DEL_GLOBAL_PROP_CONFIRM", key, m_userCtx.getLocale()), m_utm, locale)) {
                TDIPropertiesManager pManger = new TDIPropertiesManager();
                pManger.deleteTDIProperty(key, "Global-Properties", m_SelectedConfigViewID);

                // Reloading before the refresh keeps row numbers in line with the store after the
                // entry is removed.
                this.load();
                m_utm.refreshElement("Global_Properties.PropertyListTable");
            }
        }
    }

    private void launchEditGlobalPanel() {

        m_utm.storeElement("Global_Properties.PropertyListTable");

        if (m_iPropertyListTableSelection == null || m_iPropertyListTableSelection.length <= 0)
            AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("PS_EDIT_GLOBAL_PROP_SELECT_NONE", m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
        else {
            int iIndex = m_iPropertyListTableSelection[0];

            // The selected row number indexes the loaded list directly.
            TDIPropertyHolder tdiph = (TDIPropertyHolder) vProperties.elementAt(iIndex);

            EditGlobalPropPanel egpp = new EditGlobalPropPanel();
            egpp.setParentUTM(m_utm);
            egpp.setUserContext(m_userCtx);
            egpp.setSelectedConfigViewId(m_SelectedConfigViewID);
            egpp.setStore("Global-Properties");
            egpp.setSelectedProperty(tdiph);

            // The panel gets the parent task manager, user context, view id, store name and holder
            // before init().
            egpp.init();
            this.load();
            m_utm.refreshElement("Global_Properties.PropertyListTable");
        }
    }

    private void launchAddGlobalPanel() {

        // Adding needs no selection; the panel is told only the view and the store.
        AddGlobalPropPanel agpp = new AddGlobalPropPanel();
        agpp.setParentUTM(m_utm);
        agpp.setUserContext(m_userCtx);
        agpp.setSelectedConfigViewId(m_SelectedConfigViewID);
        agpp.setStore("Global-Properties");
        agpp.init();
        // The list is reloaded and the table refreshed after init() returns.
        this.load();
        m_utm.refreshElement("Global_Properties.PropertyListTable");

    }

    public void setUserContext(UserContext uc) {
        m_userCtx = uc;
    }

    public void setUTM(UserTaskManager utm) {
        m_utm = utm;
    }

    public void setSelectedConfigView(String sViewID) {
        m_SelectedConfigViewID = sViewID;
    }

}
