package com.ibm.di.amc.opstatus;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.IDNameHolder;
import com.ibm.di.console.UserManagement.User;
import com.ibm.di.console.UserManagement.UserManagement;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.Vector;

/**
 * This class contains the methods available while creating/editing an action of
 * Execute AM Rule.
 */
public class ExecuteAMRuleBean implements DataBean {

	// Holds selected step Name
	private String m_sRuleName;

	// Holds step name list
	private ValueDescriptor[] m_vdRuleName;

	// Holds the selected step ID
	private String m_selectedRuleID;

	// Holds the UserTaskManager object
	private UserTaskManager m_utm;

	// Holds the UserContext object
	private UserContext m_userCtx;

	// Holds list of all AM Rule names available
	private Vector m_allRulesList;

	// Flag that defines weather panel opened in edit mode or create mode.
	private boolean m_editMode;

	// Holds the selected action
	private String m_selectedAction;

	/**
	 * @return m_selectedAction
	 */
	public String getM_selectedAction() {
		return m_selectedAction;
	}

	/**
	 * @param m_selectedAction
	 */
	public void setM_selectedAction(String m_selectedAction) {
		// In edit mode this must be a decimal integer string, because verifyChanges() passes it to
		// Integer.parseInt.
		this.m_selectedAction = m_selectedAction;
	}

	/**
	 * @return the m_editMode
	 */
	public boolean isM_editMode() {
		return m_editMode;
	}

	/**
	 * @param m_mode
	 *            the m_editMode to set
	 */
	public void setM_editMode(boolean m_mode) {
		m_editMode = m_mode;
	}

	/**
	 * @return AM Rule list
	 */
	public ValueDescriptor[] getRuleNameList() {
		return m_vdRuleName;
	}

	/**
	 * @param stepName
	 *            selected AM Rule name
	 * @throws IllegalUserDataException
	 */
	public void setRuleName(String stepName) throws IllegalUserDataException {
		m_sRuleName = stepName;
	}

	/**
	 * @return selected AM Rule name
	 */
	public String getRuleName() {
		return m_sRuleName;
	}

	/**
	 * @return null
	 */
	public Capabilities getCapabilities() {
		return null;
	}

	/**
	 * Default Constructor Creates a new instance of ExecuteAMRuleBean
	 */
	public ExecuteAMRuleBean() {

	}

	/**
	 * This method is called when the panel is closed without any modifications
	 * made.
	 */
	public void save() {
	}

	/**
	 * This method is called when the panel is closed after performing some
	 * modifications
	 * 
	 * @throws IllegalUserDataException
	 */
	public void verifyChanges() throws IllegalUserDataException {

		// Define boolean flag for status of execution of function
		boolean flag = false;

		// Get the ID for the selected AM Rule name
		String ruleId = AMCUtils.searchID(getRuleName(), m_allRulesList);

		// Create the new action or update the existing one
		if (!m_editMode)
			flag = ActionManager.createAction(m_selectedRuleID,
					"EXECUTE_RULE", ruleId, null, null,
					null, null);
		else
			flag = ActionManager.updateAction(m_selectedRuleID, Integer
					.parseInt(m_selectedAction),
					"EXECUTE_RULE", ruleId, null, null,
					null, null);
		// If there are errors while execution of function, display error
		// message
		if (!flag) {
			// Reached when create or update returned false. The message key follows the mode, so
			// the user sees which operation failed.
			if (!m_editMode)
				AMCUtils.showErrorMessagePanel(AMCUtils.getTMSMessage(
						"ERRORS_WHILE_STORING_ACTIONS_EXECUTEAMRULE",
						m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
			else
				AMCUtils
						.showErrorMessagePanel(
								AMCUtils
										.getTMSMessage(
												"ERROR_WHILE_UPDATING_ACTION_EXECUTEAMRULE",
												m_userCtx.getLocale()), m_utm,
								m_userCtx.getLocale());
		}

	}

	/**
	 * This method is called when the panel is loaded.
	 */
	public void load() {

		// The user object must be a UserManagement holding a User under "User"; otherwise the cast
		// throws and no rules are loaded.
		User usr = (User) ((UserManagement) m_userCtx.getUserObject())
				.getObject("User");
		String userId = usr.getUserName();
		// Rules are fetched for the selected rule and the current user name. The list is kept so
		// verifyChanges() can map the chosen name back to its ID.
		m_allRulesList = ActionManager.getAllRules(m_selectedRuleID, userId);
		// An empty list gives a zero-length choice array, not null.
		m_vdRuleName = new ValueDescriptor[m_allRulesList.size()];

		// Number of AM Rules in Rule list
		if (!m_allRulesList.isEmpty()) {
			// Iterate through element in vector step list
			for (int n = 0; n < m_allRulesList.size(); n++) {
				// Get details of the AM Rule
				IDNameHolder nam = (IDNameHolder) m_allRulesList.elementAt(n);

				// Build the value decriptor array for AM Rules
				m_vdRuleName[n] = new ValueDescriptor("Rule_" + n, nam
						.getName());

				// Set the first element to be the default selected panel
				if (n == 0) {
					// The first rule is preselected so verifyChanges() has a name to look up even
					// without a user pick.
					m_sRuleName = nam.getName();
				}
			}
		} else {
			// Button1 is disabled when there is no rule to choose.
			m_utm.setEnabled("Button1", false);
		}
		// load the action details for the selected action
		if (m_editMode) {
			// Runs after the first-rule default, so the rule referenced by the stored action
			// replaces it.
			ActionInfoHolder aih = ActionManager.getActionDetails(
					m_selectedRuleID, m_selectedAction);

			// Set the caption for Execute AM Rule action
			m_utm.setCaptionText("ExecuteAMRulePanel",
					AMCUtils.getTMSLabel("EDIT_EXECUTE_AM_CAPTION",
							m_userCtx.getLocale()));

			// set the step details in the panel
			setRuleName(AMCUtils.getName(m_allRulesList, aih
					.getReferencedRule()));
		}

	}

	/**
	 * @return Object of UserContext
	 */
	public UserContext getM_userCtx() {
		return m_userCtx;
	}

	/**
	 * @param ctx
	 */
	public void setM_userCtx(UserContext ctx) {
		this.m_userCtx = ctx;
	}

	/**
	 * @return Obeject of UserTaskManager
	 */
	public UserTaskManager getM_utm() {
		return m_utm;
	}

	/**
	 * @param utm
	 */
	public void setM_utm(UserTaskManager utm) {
		this.m_utm = utm;
	}

	/**
	 * @return selected step ID
	 */
	public String getSelectedRuleID() {
		return m_selectedRuleID;
	}

	/**
	 * @param stepID
	 */
	public void setSelectedRuleID(String stepID) {
		// Must be set before load(), which passes it to getAllRules and getActionDetails, and
		// before verifyChanges(), which creates or updates the action under it.
		this.m_selectedRuleID = stepID;
	}

}
