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
 * Enable/Disable Step.
 */
public class EnableDisableRuleBean implements DataBean {

	// Holds the user id
	private String m_userid;

	// Holds selected step Name
	private String m_sRuleName;

	// Holds rule name list
	private ValueDescriptor[] m_vdRuleName;

	// Holds CAF data AMStatement
	private String m_sData;

	// Holds the selected step ID
	private String m_selectedRuleID;

	// Holds the UserTaskManager object
	private UserTaskManager m_utm;

	// Holds the UserContext object
	private UserContext m_userCtx;

	// Holds list of all rule names available
	private Vector m_allRulesList;

	// Flag that defines weather panel opened in edit mode or create mode.
	private boolean m_editMode;

	// Holds the selected action
	private String m_selectedAction;

	/**
	 * Set by the panel, and by load() in edit mode. verifyChanges() reads the state from the panel
	 * element instead.
	 */
	private String m_sStateName; // Holds select state name

	private ValueDescriptor[] m_vdStateName;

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
	 * @return Object of UserTaskManager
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
	 * @param rlid
	 */
	public void setSelectedRuleID(String rlid) {
		this.m_selectedRuleID = rlid;
	}

	/**
	 * @return Rule name list
	 */
	public ValueDescriptor[] getRuleNameList() {
		return m_vdRuleName;
	}

	/**
	 * @param stepName
	 *            selected step name
	 * @throws IllegalUserDataException
	 */
	public void setRuleName(String stepName) throws IllegalUserDataException {
		m_sRuleName = stepName;
	}

	/**
	 * @return selected step name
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
	 * Default Constructor Creates a new instance of EnableDisableRuleBean
	 */
	public EnableDisableRuleBean() {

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

		String sActionType;

		// Only the exact text "Enable" yields ENABLE_RULE; any other selected name yields
		// DISABLE_RULE. The panel element is read here, not m_sStateName, and at least one name
		// must be selected, since element [0] is taken.
		String selectedState = m_utm.getSelectedElementNames("StateName")[0];

		if (selectedState.equals("Enable")) {
			sActionType = "ENABLE_RULE";
		} else {
			sActionType = "DISABLE_RULE";
		}

		// Get the ID for the selected Rule name
		if (null != m_sRuleName) {
			// Reached only when a rule name is set; with none, flag stays false and the create
			// error panel is shown. m_allRulesList must already be filled by load(). In edit mode
			// m_selectedAction must be a decimal integer string, or parseInt throws.
			String ruleId = AMCUtils.searchID(getRuleName(), m_allRulesList);
			// Create the new action or update the existing one
			if (!m_editMode)
				flag = ActionManager.createAction(m_selectedRuleID, sActionType,
						ruleId, null, null, null, null);
			else
				flag = ActionManager.updateAction(m_selectedRuleID, Integer
						.parseInt(m_selectedAction), sActionType, ruleId, null,
						null, null, null);
		}

		// If there are errors while execution of function, display error
		// message
		if (!flag) {
			// The message key depends on the mode, so create and update failures are reported
			// separately.
			if (!m_editMode)
				AMCUtils
						.showErrorMessagePanel(
								AMCUtils
										.getTMSMessage(
												"ERRORS_WHILE_STORING_ACTIONS_ENABLEDISABLERULE",
												m_userCtx.getLocale()), m_utm,
								m_userCtx.getLocale());
			else
				AMCUtils
						.showErrorMessagePanel(
								AMCUtils
										.getTMSMessage(
												"ERROR_WHILE_UPDATING_ACTION_ENABLEDISABLERULE",
												m_userCtx.getLocale()), m_utm,
								m_userCtx.getLocale());
		}

	}

	/**
	 * @return StateName
	 */
	public ValueDescriptor[] getStateNameList() {
		return m_vdStateName;
	}

	/**
	 * @param stateName
	 *            state name to set
	 * @throws IllegalUserDataException
	 */
	public void setStateName(String stateName)
			throws IllegalUserDataException {
		m_sStateName = stateName;
	}

	/**
	 * @return selected state name
	 */
	public String getStateName() {
		return m_sStateName;
	}

	/**
	 * This method is called when the panel is loaded.
	 */
	public void load() {

		// The user object must be a UserManagement holding a User under "User"; otherwise the cast
		// throws before any rule is loaded.
		User usr = (User) ((UserManagement) m_userCtx.getUserObject())
				.getObject("User");
		m_userid = usr.getUserName();
		m_allRulesList = ActionManager.getAllRules(m_selectedRuleID, m_userid);
		// The array is sized from the list, so an empty list gives a zero-length choice list
		// rather than null.
		m_vdRuleName = new ValueDescriptor[m_allRulesList.size()];

		// Number of elements in step list
		if (!m_allRulesList.isEmpty()) {
			// Iterate through element in vector step list
			for (int n = 0; n < m_allRulesList.size(); n++) {
				// Get details of the step
				IDNameHolder nam = (IDNameHolder) m_allRulesList.elementAt(n);

				// Build the value decriptor array for steps
				m_vdRuleName[n] = new ValueDescriptor("Rule_" + n, nam.getName());

				// Set the first element to be the default selected panel
				if (n == 0) {
					// The first rule is preselected so verifyChanges() has a name even if the user
					// never picks one. In edit mode this is overwritten below.
					m_sRuleName = nam.getName();
				}

			}
		} else {
			// Button1 is disabled when there is no rule to choose.
			m_utm.setEnabled("Button1", false);
		}
		// This runs after the first-rule default, so the stored action's rule and state replace
		// it.
		if (m_editMode) {
			// load the action details for the selected action
			ActionInfoHolder aih = ActionManager.getActionDetails(
					m_selectedRuleID, m_selectedAction);

			// Set the caption for EnableDisable action
			m_utm.setCaptionText("EnableDisableRulePanel",
					AMCUtils.getTMSLabel("EDIT_ENABLEDISABLE_ACTION_CAPTION",
							m_userCtx.getLocale()));

			// set the step details in the panel
			setRuleName(AMCUtils.getName(m_allRulesList, aih
					.getReferencedRule()));

			// Any action type other than ENABLE_RULE shows the Disable state.
			if (aih.getActionType().equals("ENABLE_RULE")) {
				setStateName(m_utm.getValue("Enable"));
			} else {
				setStateName(m_utm.getValue("Disable"));
			}

		}

	}

	/**
	 * This method returns the name of the rule for the supplied ID
	 * 
	 * @param sID
	 * @return String
	 */
	private String getRuleName(int sID) {

		// IDs are held as strings, so sID is compared in decimal form: 7 matches an ID of "7" but
		// not "07". Returns null when no rule matches.
		String ruleName = null;
		IDNameHolder sLabels = null;
		// Iterate through element in all Rule list
		for (int n = 0; n < m_allRulesList.size(); n++) {
			sLabels = (IDNameHolder) m_allRulesList.elementAt(n);
			if (sLabels.getID().equals(sID + "")) {
				ruleName = sLabels.getName();
				break;
			}
		}
		return ruleName;
	}

}
