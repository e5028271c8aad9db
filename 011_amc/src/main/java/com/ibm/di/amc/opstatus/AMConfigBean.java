/*
 * Drives a panel that lists the config views the logged-in user may see and the AM rules of the
 * one selected, with enable and disable actions on each row and commands to add, edit and delete a
 * rule or view the current configuration. setUTM and setUserContext must be called before load(),
 * which reads the user name, fills the view list and loads the rules of the first view. The
 * framework then asks the table getters for each row. After each command or view change, the rule
 * status is reloaded for the view named in m_sConfigViews. Add, Delete and Edit are then enabled
 * or disabled by the user's role and the rule count, and the panel is refreshed.
 */
package com.ibm.di.amc.opstatus;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCConstants;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.IDNameHolder;
import com.ibm.di.amc.util.TDISessionFactory;
import com.ibm.di.api.remote.Session;
import com.ibm.di.console.UserManagement.User;
import com.ibm.di.console.UserManagement.UserManagement;
import com.ibm.ui.framework.ActionDescriptor;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.text.DateFormat;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The AMConfigBean class implements the UI Framework DataBean interface marker
 * interface, and provides implementation of all the required methods. This is
 * the main class bean responsible for driving AMConfiguration panel. All the
 * construction from bean to panel and vice versa is handled by the framework.
 * This bean contains events from all of its controls in the panel and handles
 * each of those.
 * 
 */
public class AMConfigBean implements DataBean, TaskActionListener,
		TaskNotifyCompleteListener {

	/**
	 * Logs sub-panel launch failures at SEVERE and role denials at FINE.
	 */
	private static Logger logger = Logger.getLogger("com.ibm.di.amc");

	/**
	 * Task manager of this panel, set through setUTM. It enables and disables controls, stores and
	 * refreshes elements, and is the parent of every sub-panel this bean opens.
	 */
	private UserTaskManager m_utm;

	/**
	 * Source of the locale for every label, message and date, and of the user object that load()
	 * reads the user name from.
	 */
	private UserContext m_userCtx;

	/**
	 * Stays null until load() runs, and every role lookup passes it.
	 */
	private String m_userID = null;

	/**
	 * IDNameHolder entries returned for the user, in the order the view list shows them.
	 */
	private Vector m_vConfigViews;

	/**
	 * AMStatusHolder entries of the selected view, where list index equals table row index. Each
	 * reload replaces the list, so the row numbers in commands and selections refer to the list
	 * that was last shown.
	 */
	private Vector m_vAMRulesStatus;

	// House keeping structures.
	private String m_sConfigViews;

	private ItemDescriptor[][] m_idAMRuleTable;

	private ColumnDescriptor[] m_cdAMRuleTableStructure;

	/**
	 * Row indices the framework writes through the setter during storeAllElements; only the first
	 * is used.
	 */
	private int[] m_iAMRuleTableSelection;

	/**
	 * ID and name pairs of the views; AMCUtils.getID maps the selected name held in m_sConfigViews
	 * back to its ID.
	 */
	private ValueDescriptor[] m_vdConfigViews;

	/**
	 * Default constructor
	 * 
	 */
	public AMConfigBean() {

	}

	public Capabilities getCapabilities() {
		return null;
	}

	public ValueDescriptor[] getConfigViewsList() {

		return m_vdConfigViews;
	}

	/**
	 * Holds the view's display name, not its ID; load() sets it to the first view's name.
	 */
	public void setConfigViews(String _configViews) throws IllegalUserDataException {

		m_sConfigViews = _configViews;
	}

	public String getConfigViews() {

		return m_sConfigViews;
	}

	public void setAMRuleTableSelection(int[] _amRuleSelection) throws IllegalUserDataException {

		m_iAMRuleTableSelection = _amRuleSelection;
	}

	public int[] getAMRuleTableSelection() {

		return m_iAMRuleTableSelection;
	}

	public void setAMRuleTableRowAt(int row, ItemDescriptor[] _amRule) throws IllegalUserDataException {

		m_idAMRuleTable[row] = _amRule;
	}

	/**
	 * Builds the three cells of one row: rule name, enabled or disabled label, and last-triggered
	 * time. For an enabled rule at row 2 the cells are "Rule_2", "Status_2" and "Trigg_2", under
	 * the action "AMRULEACTION2" with the single subaction "DISABLE_RULE_2". actionPerformed later
	 * parses that trailing 2 back into a row.
	 */
	public ItemDescriptor[] getAMRuleTableRowAt(int row) {
		ItemDescriptor[] _arrAMRuleTable = new ItemDescriptor[3];

		ActionDescriptor actionDescriptor = new ActionDescriptor("AMRULEACTION"
				+ row, "Action");
		ActionDescriptor[] subActions = new ActionDescriptor[1];

		// Medium date and short time in the user's locale, built again on each call.
		DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, m_userCtx.getLocale());
		// With no status list loaded, returns the three-slot array with every cell null.
		if (m_vAMRulesStatus == null)
			return _arrAMRuleTable;
		AMStatusHolder ruleStatus = (AMStatusHolder) m_vAMRulesStatus.elementAt(row);

		_arrAMRuleTable[0] = new ItemDescriptor("Rule_" + row, ruleStatus.getAMRuleName());
		if (ruleStatus.isEnabled()) {
			_arrAMRuleTable[1] = new ItemDescriptor("Status_" + row, AMCUtils.getTMSLabel("RULE_ENABLED", m_userCtx.getLocale()));
			subActions[0] = new ActionDescriptor("DISABLE_RULE_" + row, AMCUtils.getTMSLabel("DISABLE_AM_RULE_MENU", m_userCtx.getLocale()));
		} else {
			_arrAMRuleTable[1] = new ItemDescriptor("Status_" + row, AMCUtils.getTMSLabel("RULE_DISABLED", m_userCtx.getLocale()));
			subActions[0] = new ActionDescriptor("ENABLE_RULE_" + row, AMCUtils.getTMSLabel("ENABLE_AM_RULE_MENU", m_userCtx.getLocale()));

		}

		actionDescriptor.setSubactions(subActions);
		actionDescriptor.setSelectionPolicy(1);

		// The row's menu is attached only when the user's role for that rule's view is C_ADM or
		// ADM, so other users see the name with no menu.
		String userRole = AMCUtils.getUserRoleForCV(ruleStatus.getConfigViewID(), m_userID);

		if (userRole.equals("C_ADM") || userRole.equals("ADM")) {
			_arrAMRuleTable[0].setAction(actionDescriptor);
		}

		// A rule that has never triggered shows an empty cell rather than a date.
		if (ruleStatus.getLastTriggeredTime() != null) {
			_arrAMRuleTable[2] = new ItemDescriptor("Trigg_" + row, formatter.format(ruleStatus.getLastTriggeredTime()));
		} else {
			_arrAMRuleTable[2] = new ItemDescriptor("Trigg_" + row, "");
		}

		return _arrAMRuleTable;

	}

	/**
	 * Zero rows until a status list is loaded.
	 */
	public int getAMRuleTableRowCount() {
		if (m_vAMRulesStatus == null)
			return 0;

		return m_vAMRulesStatus.size();
	}

	public int getAMRuleTableRowStatus() {
		return 3;
	}

	public ColumnDescriptor[] getAMRuleTableRowStructure() {
		return m_cdAMRuleTableStructure;
	}

	/**
	 * Loads the config views list and the rule status of the first config view.
	 */
	public void load() {

		// The user name comes from the "User" object of the context's UserManagement, so the
		// context must be set first.
		m_userID = ((User) ((UserManagement) m_userCtx.getUserObject()).getObject("User")).getUserName();
		m_vConfigViews = ActionManager.getValidConfigViewList(m_userID);

		//fill the config views list.
		m_vdConfigViews = new ValueDescriptor[m_vConfigViews == null ? 0 : m_vConfigViews.size()];
		IDNameHolder aConfigView = null;
		// With no views, Add, Delete, Edit and the view-config button are disabled. It returns
		// with the descriptor array empty and no rule status loaded.
		if (m_vConfigViews == null || m_vConfigViews.size() <= 0) {
			m_utm.setEnabled("ContextMenu1.Item1", false);	// Add Rule
			m_utm.setEnabled("ContextMenu1.Item2", false);	// Delete
			m_utm.setEnabled("ContextMenu1.Item3", false);	// Edit
			m_utm.setEnabled("ViewCurrentConfigButton", false);	// View current config
			return;
		}
		// Every view gets a descriptor, but only the first (i == 0) loads its rules, becomes the
		// selection and drives the role-based enabling.
		for (int i = 0; i < m_vConfigViews.size(); i++) {
			aConfigView = (IDNameHolder) m_vConfigViews.get(i);
			m_vdConfigViews[i] = new ValueDescriptor(aConfigView.getID(), aConfigView.getName());
			// show the first config view by default.
			if (i == 0) {
				m_vAMRulesStatus = ActionManager.getAMRulesStatus(aConfigView.getID());
				setConfigViews(aConfigView.getName());
				
				disableButtonsIfUnauthorized((new Integer(aConfigView.getID())).intValue());
				
			}
		}
		
		// Runs after the role check because that check may have re-enabled Delete and Edit; an
		// empty rule list must switch them off again.
		if (m_vAMRulesStatus == null || m_vAMRulesStatus.isEmpty()) {
			m_utm.setEnabled("ContextMenu1.Item2", false);	// Delete
			m_utm.setEnabled("ContextMenu1.Item3", false);	// Edit			
		}	

	}

	/**
	 * Nothing to be saved in this panel.
	 */
	public void save() {
	}

	/**
	 * Actions are handled here.
	 */
	public void actionPerformed(TaskActionEvent event) {

		String action = event.getActionCommand();

		// "DISABLE_RULE_" is tested before "ENABLE_RULE_" because the latter is contained in the
		// former. With the order swapped, a disable command would match the enable branch.
		if (action.equals("ContextMenu1.Item1")) {
			launchAddRulePanel();
		} else if (action.equals("ContextMenu1.Item3")) {
			launchEditRulePanel();
		} else if (action.equals("ContextMenu1.Item2")) {
			deleteRule();
		} else if (action.equals("ViewCurrentConfigButton")) {
			launchViewCurrentConfig();
		} else if (action.indexOf("DISABLE_RULE_") >= 0) {
			changeRuleStatus(Boolean.FALSE, action);
		} else if (action.indexOf("ENABLE_RULE_") >= 0) {
			changeRuleStatus(Boolean.TRUE, action);
		}

		// reload the rule status of the selected config view
		String configViews = AMCUtils.getID(m_vdConfigViews, getConfigViews());
		
		// When the selected name is not found among the descriptors, the role check is skipped,
		// but the status is still reloaded with that null ID.
		if (null != configViews) {
			disableButtonsIfUnauthorized((new Integer(configViews)).intValue());
		}

		// Runs after every command, even an unrecognised one, so the table reflects any change
		// just made by changeRuleStatus or deleteRule.
		m_vAMRulesStatus = ActionManager.getAMRulesStatus(configViews);
		
		// Must follow the role check, which may have enabled Delete and Edit.
		if (m_vAMRulesStatus == null || m_vAMRulesStatus.isEmpty()) {
			m_utm.setEnabled("ContextMenu1.Item2", false);	// Delete
			m_utm.setEnabled("ContextMenu1.Item3", false);	// Edit			
		}		
		// Makes the framework query the row count and row getters again against the new list.
		m_utm.refreshAllElements();

	}

	/**
	 * Enables or disables the rule of the row that the command names.
	 * @param b true to enable the rule, false to disable it
	 * @param action the command, which ends with the rule's row number
	 */
	private void changeRuleStatus(boolean b, String action) {
		// storeAllElements pulls the current table selection into m_iAMRuleTableSelection. The
		// row number carried in the command is used, not the table selection.
		m_utm.storeAllElements();
		// Takes the digits after the last underscore, so "ENABLE_RULE_7" gives row 7. That index
		// is looked up in the current m_vAMRulesStatus.
		int row = Integer.parseInt(action.substring(action.lastIndexOf('_') + 1));
		boolean changeStatus = ActionManager.updateRuleStatus(((AMStatusHolder) m_vAMRulesStatus.elementAt(row)).getAMRuleID(),
				b);
		// A false return shows a localised error panel; the reload in actionPerformed then shows
		// the stored state.
		if (!changeStatus) {
			AMCUtils.showErrorMessagePanel(AMCUtils.getTMSMessage("ERROR_WHILE_UPDATING_AM_RULE", m_userCtx.getLocale()), m_utm,
					m_userCtx.getLocale());
		}

	}

	/**
	 * Deletes the selected rule after confirmation.
	 *  
	 */
	private void deleteRule() {
		// Pulls the current table selection into m_iAMRuleTableSelection; without it the check
		// below would read a stale selection.
		m_utm.storeAllElements();

		if (m_iAMRuleTableSelection == null || m_iAMRuleTableSelection.length == 0) {
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("NO_RULE_SELECTED_FOR_DELETE", m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
			return;
		}
		// Only the first selected row is deleted, even when several are selected.
		AMStatusHolder holder = (AMStatusHolder) m_vAMRulesStatus.elementAt(m_iAMRuleTableSelection[0]);
		int amRuleID = holder.getAMRuleID();
		// Cancelling the confirmation returns before anything is deleted.
		if (!AMCUtils.getConfirmation(AMCUtils.getTMSLabel("OK", m_userCtx.getLocale()), AMCUtils.getTMSLabel("CANCEL", m_userCtx.getLocale()),
				AMCUtils.getTMSMessage("CONFIRM_RULE_DELETE", holder.getAMRuleName(), m_userCtx.getLocale()), m_utm, m_userCtx.getLocale())) return;
		boolean isDeleted = ActionManager.deleteRule(amRuleID);
		if (!isDeleted) {
			AMCUtils.showErrorMessagePanel(AMCUtils.getTMSMessage("AM_RULE_DELETE_FAILED", m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
		}

	}

	/**
	 * launch add rule panel
	 *  
	 */
	private void launchAddRulePanel() {
		// A null server version for the selected view's session is treated as the server not
		// running. The user sees a message and no panel opens.
		String configViewID = AMCUtils.getID(m_vdConfigViews, getConfigViews());
		Session session = TDISessionFactory.getInstance().getSessionForConfigView(configViewID);
		if (TDISessionFactory.getInstance().getServerVersion(session) == null) {
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("ADD_SERVER_NOT_RUNNING", m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
			return;
		}

		m_utm.storeAllElements();
		try {
			AddAMRuleBean bean = new AddAMRuleBean();
			Properties props = new Properties();
			props.put("@Add_Rule", "HELPTYPE:eclipse;" + "HELPPLUGIN:" + AMCConstants.AMC_HELP_PLUGIN_NAME);

			// Child panel "Add_Rule" from the same resource, parented to this panel. The new bean
			// receives its actions, the completion of "TriggerType" and cancel events.
			UserTaskManager localUTM = new UserTaskManager("com.ibm.di.amc.opstatus.FOSPanels_sample", props, "Add_Rule", new DataBean[] { bean }, null, m_utm);
			localUTM.addTaskActionListener(bean);
			localUTM.addTaskNotifyCompleteListener(bean, "TriggerType");
			localUTM.addCancelListener(bean);
			bean.setUTM(localUTM);
			bean.setUserContext(m_userCtx);
			bean.setSelectedConfigViewName(getConfigViews());
			bean.setSelectedConfigViewID(AMCUtils.getID(m_vdConfigViews, getConfigViews()));
			// The bean gets its task manager, context and selected view before load(), and load()
			// runs before invoke() shows it.
			bean.load();
			
			localUTM.invoke();			
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "", ex);
		}

	}

	/**
	 * launch edit rule panel
	 *
	 */
	private void launchEditRulePanel() {
		m_utm.storeAllElements();
		// Unlike add, the selection is checked before the server, so a missing selection is
		// reported even when the server is down.
		if (m_iAMRuleTableSelection == null || m_iAMRuleTableSelection.length == 0) {
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("NO_RULE_SELECTED_FOR_EDIT", m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
			return;
		}
		String configViewID = AMCUtils.getID(m_vdConfigViews, getConfigViews());
		Session session = TDISessionFactory.getInstance().getSessionForConfigView(configViewID);
		if (TDISessionFactory.getInstance().getServerVersion(session) == null) {
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("EDIT_SERVER_NOT_RUNNING", m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
			return;
		}
		try {
			AddAMRuleBean bean = new AddAMRuleBean();
			Properties props = new Properties();
			props.put("@Add_Rule", "HELPTYPE:eclipse;" + "HELPPLUGIN:" + AMCConstants.AMC_HELP_PLUGIN_NAME);

			UserTaskManager localUTM = new UserTaskManager("com.ibm.di.amc.opstatus.FOSPanels_sample", props, "Add_Rule", new DataBean[] { bean }, null, m_utm);
			localUTM.addTaskActionListener(bean);
			localUTM.addTaskNotifyCompleteListener(bean, "TriggerType");
			bean.setUTM(localUTM);
			bean.setUserContext(m_userCtx);
			bean.setSelectedConfigViewName(getConfigViews());
			bean.setSelectedConfigViewID(AMCUtils.getID(m_vdConfigViews, getConfigViews()));
			// Edit mode and the rule details, fetched by the ID of the first selected row, must be
			// set before load() fills the panel.
			bean.setEditMode();
			bean.setSelectedRule(ActionManager.getAMRuleDetails(((AMStatusHolder) m_vAMRulesStatus.elementAt(m_iAMRuleTableSelection[0])).getAMRuleID()));
			bean.load();
			
			localUTM.invoke();						
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "", ex);
		}

	}

	/**
	 * Opens the "ViewCurrentConfigPanel" for the selected view; no server check is made before it.
	 */
	private void launchViewCurrentConfig() {
		try {
			ViewCurrentConfigurationBean bean = new ViewCurrentConfigurationBean();
			Properties props = new Properties();
			props.put("@Add_Rule", "HELPTYPE:eclipse;" + "HELPPLUGIN:" + AMCConstants.AMC_HELP_PLUGIN_NAME);

			UserTaskManager localUTM = new UserTaskManager("com.ibm.di.amc.opstatus.FOSPanels_sample", props, "ViewCurrentConfigPanel", new DataBean[] { bean }, null, m_utm);
			localUTM.addTaskActionListener(bean);
			bean.setUTM(localUTM);
			bean.setUserContext(m_userCtx);
			bean.setSelectedConfigViewName(getConfigViews());
			bean.setSelectedConfigViewID(AMCUtils.getID(m_vdConfigViews, getConfigViews()));
			bean.load();
			localUTM.invoke();			
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "", ex);
		}

	}

	/**
	 * Must be called before load(), which already uses the task manager.
	 */
	public void setUTM(UserTaskManager _utm) {
		m_utm = _utm;
	}

	/**
	 * Must be called before load(), which reads the user and locale from it.
	 */
	public void setUserContext(UserContext _userCtx) {
		m_userCtx = _userCtx;
	}

	public void verifyChanges() throws IllegalUserDataException {
	}

	/**
	 * Acts only when the "ConfigViews" element completes: it maps the held view name to its ID,
	 * reloads that view's rules and re-applies the same button rules as actionPerformed.
	 */
	public void taskCompleted(TaskNotifyCompleteEvent evt) {

		if (evt.getElementName().equals("ConfigViews")) {
			String configViewID = AMCUtils.getID(m_vdConfigViews, getConfigViews());
			m_vAMRulesStatus = ActionManager.getAMRulesStatus(configViewID);

			if (null != configViewID) {
				disableButtonsIfUnauthorized((new Integer(configViewID)).intValue());
			}
			
			if (m_vAMRulesStatus == null || m_vAMRulesStatus.isEmpty()) {
				m_utm.setEnabled("ContextMenu1.Item2", false);	// Delete
				m_utm.setEnabled("ContextMenu1.Item3", false);	// Edit			
			}			
			m_utm.refreshAllElements();
		}

	}
	
	/**
	 * Disables panels buttons if a user is not authorized to make any changes
	 * @param configViewID
	 */
	private void disableButtonsIfUnauthorized(int configViewID) {
		// Only the roles "ADM" and "C_ADM" enable Add, Delete and Edit; any other role disables
		// all three. The view-config button is left as it is.
		String userRole = AMCUtils.getUserRoleForCV((new Integer(configViewID)), m_userID);
		// disable panel if user role is not admin or config-admin
		if (!userRole.equals("ADM") && !userRole.equals("C_ADM")) {
			//disable buttons related to amconfig
			m_utm.setEnabled("ContextMenu1.Item1", false);	// Add Rule
			m_utm.setEnabled("ContextMenu1.Item2", false);	// Delete
			m_utm.setEnabled("ContextMenu1.Item3", false);	// Edit
			
			logger.fine("Only ADMIN and CONFIG_ADMIN can perform AM Configuration operation. User: " + m_userID + " has effective role of: " + userRole);
		} else {
			//enable buttons 
			m_utm.setEnabled("ContextMenu1.Item1", true);	// Add Rule
			m_utm.setEnabled("ContextMenu1.Item2", true);	// Delete
			m_utm.setEnabled("ContextMenu1.Item3", true);	// Edit

		}
	}

}
