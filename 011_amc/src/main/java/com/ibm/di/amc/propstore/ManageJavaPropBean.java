/*
 * Backs the Java-properties table of one config view, reading and writing the "Java-Properties"
 * store. load() fills vProperties, the row getters expose each entry as a key and value pair, and
 * actionPerformed routes the three context-menu commands to add, edit or delete. The add and edit
 * paths reuse the global-property panels, passing this store's name to them. Context, task manager
 * and view id must be set through their setters before load() or any action.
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

public class ManageJavaPropBean implements com.ibm.ui.framework.DataBean, com.ibm.ui.framework.TaskActionListener {
    private ItemDescriptor[][] m_idPropertyList;
    private ColumnDescriptor[] m_cdPropertyListStructure;
    private int[] m_iPropertyListSelection;
    private ColumnFilterDescriptor[] m_cfdPropertyList;
    private TableSearchDescriptor m_tsdPropertyList;
    private ColumnSortDescriptor[] m_csdPropertyList;


    private UserContext m_userCtx;
    private UserTaskManager m_utm;
    private String m_SelectedConfigViewID;

    /**
     * Null until load() runs with a view id; each element is a TDIPropertyHolder, and its index is
     * the row number.
     */
    private Vector vProperties = null;

    public ManageJavaPropBean() {
    }

    public void setPropertyListSortCriteria(ColumnSortDescriptor[] colDescriptor) {
        m_csdPropertyList = colDescriptor;
    }

    public ColumnSortDescriptor[] getPropertyListSortCriteria() {
        return m_csdPropertyList;
    }

    public void setPropertyListSearchCriteria(TableSearchDescriptor colDescriptor) {
        m_tsdPropertyList = colDescriptor;
    }

    public int getPropertyListNextSearchResult(int rowNum, boolean fwd) {
        return -1;
    }


    public void setPropertyListFilterCriteria(ColumnFilterDescriptor[] colDescriptor) {
        m_cfdPropertyList = colDescriptor;
    }

    public ColumnFilterDescriptor[] getPropertyListFilterCriteria() {
        return m_cfdPropertyList;
    }

    public int getPropertyListFilteredRowCount() {
        return 0;
    }

    public void setPropertyListSelection(int[] tableSelection) throws IllegalUserDataException {
        m_iPropertyListSelection = tableSelection;
    }

    public int[] getPropertyListSelection() {
        return m_iPropertyListSelection;
    }

    public void setPropertyListRowAt(int rowNum, ItemDescriptor[] descArray)
            throws IllegalUserDataException {
        m_idPropertyList[rowNum] = descArray;
    }

    /**
     * Builds a two-cell row whose item ids carry the row number, so row 0 gives "JK_0" and "JV_0".
     * Values are shown as stored, without masking.
     */
    public ItemDescriptor[] getPropertyListRowAt(int iRowNum) {

        ItemDescriptor[] idRow = new ItemDescriptor[2];

        TDIPropertyHolder tdiph = (TDIPropertyHolder) vProperties.get(iRowNum);

        // A null holder yields a row whose two cells are both null.
        if (tdiph != null) {

            idRow[0] = new ItemDescriptor("JK_" + iRowNum, tdiph.getPropKey());
            idRow[1] = new ItemDescriptor("JV_" + iRowNum, tdiph.getPropValue());
        }
        return idRow;
    }

    public int getPropertyListRowCount() {
        // Reports zero rows until load() has supplied a list.
        if (vProperties == null) return 0;
        return vProperties.size();
    }

    public int getPropertyListRowStatus() {
        return 3;
    }

    public ColumnDescriptor[] getPropertyListRowStructure() {
        return m_cdPropertyListStructure;
    }

    /**
     * Does nothing without a selected config view, and a non-numeric view id throws
     * NumberFormatException. READ, EXEC and NONE roles lose add, edit and delete, and this method never
     * re-enables them.
     */
    public void load() {


        if (m_SelectedConfigViewID != null) {

            UserManagement um = (UserManagement) m_userCtx.getUserObject();
            User usr = (User) um.getObject("User");
            String sUsername = usr.getUserName();
            String sRole = AMCUtils.getUserRoleForCV(new Integer(m_SelectedConfigViewID), sUsername);

            if (sRole.equals("READ") || sRole.equals("EXEC") || sRole.equals("NONE")) {
                m_utm.setEnabled("Java_Properties.ContextMenu2.AddMenuOption", false);
                m_utm.setEnabled("Java_Properties.ContextMenu2.EditMenuOption", false);
                m_utm.setEnabled("Java_Properties.ContextMenu2.DeleteMenuOption", false);
            }

            vProperties = new Vector();

            // The list is replaced wholesale from the "Java-Properties" store of the selected
            // view.
            vProperties = new TDIPropertiesManager().getProperties(m_SelectedConfigViewID, "Java-Properties");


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
        if (sActionCommand.equals("Java_Properties.ContextMenu2.AddMenuOption")) {
            launchAddJavaPanel();
        } else if (sActionCommand.equals("Java_Properties.ContextMenu2.EditMenuOption")) {
            launchEditJavaPanel();
        } else if (sActionCommand.equals("Java_Properties.ContextMenu2.DeleteMenuOption")) {
            deleteProperty();
        }
    }

    private void launchAddJavaPanel() {

        // The global add panel serves here; the store name set on it decides that the new entry
        // goes to "Java-Properties".
        AddGlobalPropPanel agpp = new AddGlobalPropPanel();
        agpp.setParentUTM(m_utm);
        agpp.setUserContext(m_userCtx);
        agpp.setSelectedConfigViewId(m_SelectedConfigViewID);
        agpp.setStore("Java-Properties");
        agpp.init();
        // The list is reloaded and the table refreshed after init() returns.
        this.load();
        m_utm.refreshElement("Java_Properties.PropertyListTable");


    }

    private void launchEditJavaPanel() {

        // The selection is read from the bean field, so the table's state is stored into the bean
        // before the check.
        m_utm.storeElement("Java_Properties.PropertyListTable");

        if (m_iPropertyListSelection == null || m_iPropertyListSelection.length <= 0)
            AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("PS_EDIT_JAVA_PROP_SELECT_NONE", m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
        else {
            // Only the first selected row is edited.
            int iIndex = m_iPropertyListSelection[0];

            // The selected row number indexes the loaded list directly.
            TDIPropertyHolder tdiph = (TDIPropertyHolder) vProperties.elementAt(iIndex);

            EditGlobalPropPanel egpp = new EditGlobalPropPanel();
            egpp.setParentUTM(m_utm);
            egpp.setUserContext(m_userCtx);
            egpp.setSelectedConfigViewId(m_SelectedConfigViewID);
            egpp.setStore("Java-Properties");
            egpp.setSelectedProperty(tdiph);

            // The edit panel gets the task manager, context, view id, store name and holder before
            // init().
            egpp.init();
            this.load();
            m_utm.refreshElement("Java_Properties.PropertyListTable");
        }

    }

    private void deleteProperty() {

        Locale locale = m_userCtx.getLocale();

        // The table's state is stored into the bean first, so the selection check sees what the
        // user picked.
        m_utm.storeElement("Java_Properties.PropertyListTable");

        if (m_iPropertyListSelection == null || m_iPropertyListSelection.length <= 0)
            AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("PS_DEL_JAVA_PROP_SELECT_NONE", m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
        else {

            // With several rows selected, only the first one is deleted.
            int iIndex = m_iPropertyListSelection[0];

            TDIPropertyHolder tdiph = (TDIPropertyHolder) vProperties.elementAt(iIndex);
            String key = tdiph.getPropKey();

            // The property is removed by key only when the user confirms; on cancel nothing
            // changes.
            if (AMCUtils.getConfirmationWarning(AMCUtils.getTMSLabel("OK", locale), AMCUtils.getTMSLabel("CANCEL", locale), AMCUtils.getTMSMessage("PS_DEL_JAVA_PROP_CONFIRM", key, m_userCtx.getLocale()), m_utm, locale)) {
                TDIPropertiesManager pManger = new TDIPropertiesManager();
                pManger.deleteTDIProperty(key, "Java-Properties", m_SelectedConfigViewID);

                // The list is reloaded so row numbers match the store again before the table is
                // refreshed.
                this.load();
                m_utm.refreshElement("Java_Properties.PropertyListTable");
            }
        }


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
