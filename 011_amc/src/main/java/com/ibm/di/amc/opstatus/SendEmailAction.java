package com.ibm.di.amc.opstatus;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Bean for the "Send_Email" pane. It holds recipients, sender, subject, body and the attach-logs
 * flag, and on commit it creates or updates one SEND_EMAIL action for the selected rule.
 */
public class SendEmailAction extends DeckPaneComponentBeanImpl {
	private String m_sTo;
	private String m_sFrom;
	private String m_sSubject;
	private String m_sContent = "";
	private boolean m_bAttachAMLogs;
	private String selectedRuleID;
	private int selectedConfigID;
	private UserTaskManager utm;
	private UserContext userContext;
	private boolean editMode = false;
	private String selectedAction;

	/**
	 * Constructor
	 */
	public SendEmailAction() {
		super("Send_Email");
	}

	/**
	 * @return Returns the editMode.
	 */
	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * @param editMode
	 *            The editMode to set.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	/**
	 * @return Returns the selectedConfigID.
	 */
	public int getSelectedConfigID() {
		return selectedConfigID;
	}

	/**
	 * @param selectedConfigID
	 *            The selectedConfigID to set.
	 */
	public void setSelectedConfigID(int selectedConfigID) {
		this.selectedConfigID = selectedConfigID;
	}

	/**
	 * @return Returns the selectedRuleID.
	 */
	public String getSelectedRuleID() {
		return selectedRuleID;
	}

	/**
	 * @param selectedRuleID
	 *            The selectedRuleID to set.
	 */
	public void setSelectedRuleID(String selectedRuleID) {
		this.selectedRuleID = selectedRuleID;
	}

	/**
	 * @return Returns the userContext.
	 */
	public UserContext getUserContext() {
		return userContext;
	}

	/**
	 * @param userContext
	 *            The userContext to set.
	 */
	public void setUserContext(UserContext userContext) {
		this.userContext = userContext;
	}

	/**
	 * @return Returns the utm.
	 */
	public UserTaskManager getUtm() {
		return utm;
	}

	/**
	 * @param utm
	 *            The utm to set.
	 */
	public void setUtm(UserTaskManager utm) {
		this.utm = utm;
	}

	/**
	 * @see com.ibm.ui.framework.DataBean#getCapabilities()
	 */
	public Capabilities getCapabilities() {
		return null;
	}

	/**
	 * @param aTo
	 * @throws IllegalUserDataException
	 */
	public void setTo(String aTo) throws IllegalUserDataException {
		m_sTo = aTo;
	}

	/**
	 * @return m_sTo : To Address
	 */
	public String getTo() {
		return m_sTo;
	}

	/**
	 * @param aFrom
	 * @throws IllegalUserDataException
	 */
	public void setFrom(String aFrom) throws IllegalUserDataException {
		m_sFrom = aFrom;
	}

	/**
	 * @return m_sFrom : From Address
	 */
	public String getFrom() {
		return m_sFrom;
	}

	/**
	 * @param aSubject
	 * @throws IllegalUserDataException
	 */
	public void setSubject(String aSubject) throws IllegalUserDataException {
		m_sSubject = aSubject;
	}

	/**
	 * @return m_sSubject : Subject
	 */
	public String getSubject() {
		return m_sSubject;
	}

	/**
	 * @param aMsgContent
	 * @throws IllegalUserDataException
	 */
	public void setContent(String aMsgContent) throws IllegalUserDataException {
		m_sContent = aMsgContent;
	}

	/**
	 * @return m_sContent : Email Message Content
	 */
	public String getContent() {
		return m_sContent;
	}

	/**
	 * @param aIsAttachAMLogs
	 * @throws IllegalUserDataException
	 */
	public void setAttachAMLogs(boolean aIsAttachAMLogs) throws IllegalUserDataException {
		m_bAttachAMLogs = aIsAttachAMLogs;

	}

	/**
	 * @return m_bAttachAMLogs
	 */
	public boolean isAttachAMLogs() {
		return m_bAttachAMLogs;
	}

	/**
	 * Loads the details of the selected action when in edit mode.
	 */
	public void load() {
		ActionInfoHolder selectedAction = null;
		// Only in edit mode are the fields overwritten from the stored action, looked up by rule
		// ID and selected action ID. Otherwise the current values stay, with the body starting as
		// "".
		if (editMode) {
			selectedAction = ActionManager
					.getActionDetails(getSelectedRuleID(), getSelectedAction());

			m_sTo = selectedAction.getM_To_Address();

			m_sFrom = selectedAction.getM_From_Address();

			m_sSubject = selectedAction.getDescription();

			m_bAttachAMLogs = selectedAction.isAttachLogs();

			m_sContent = selectedAction.getMessage();

		}

		// expand the DeckPane if on standalone page
		if (!getInsideDeckPane()) {
			// The group is expanded only when the page stands alone, not inside a deck pane.
			utm.setShown(getQualifiedElementName("Group1"), true);
		}

	}

	/**
	 * Store the data to repository
	 */
	@Override
	public void commit() throws IllegalUserDataException {
		boolean allFine;
		boolean valid;
		// Runs before m_sTo and m_sFrom are read, so the checks below work on the stored element
		// values.
		utm.storeAllElements();	
		String [] email_to =m_sTo.split(",");
		valid=true;
		int emailLength=email_to.length;	
		if(emailLength>0){
			for(int i=0;i<emailLength;i++){		
				valid = validateEmailAdd(email_to[i]);
				// Checking stops at the first invalid recipient.
				if(!valid)break;
			}}else{
		// Reached only when split returns no pieces, as for ",". That text then fails because the
		// comma is an excluded character.
		valid = validateEmailAdd(m_sTo);
			}
		if (!valid) {
			AMCUtils.showErrorMessagePanel(AMCUtils.getTMSMessage(
					"INVALID_EMAIL_ADDRESS", userContext.getLocale()), utm,
					userContext.getLocale());
			// Thrown after the message, so nothing is created or updated when To or From fails.
			throw new IllegalUserDataException();

			
		} else {
			valid = validateEmailAdd(m_sFrom);
			if (!valid) {
				AMCUtils.showErrorMessagePanel(AMCUtils.getTMSMessage(
						"INVALID_FROM_EMAIL_ADDRESS", userContext.getLocale()),
						utm, userContext.getLocale());
				throw new IllegalUserDataException();
			}

			else {
				allFine = true;
				String attachLogs = "";
				// The flag is stored as "Y" or "N".
				attachLogs = m_bAttachAMLogs ? "Y" : "N";

				if (!editMode) {
					allFine = ActionManager.createAction(selectedRuleID,
							"SEND_EMAIL", String.valueOf(selectedConfigID),
							m_sTo, m_sFrom, attachLogs, m_sSubject, m_sContent,
							null, null);
				} else {
					// selectedAction must hold a decimal action ID. parseInt throws
					// NumberFormatException on null or non-numeric text.
					allFine = ActionManager.updateAction(selectedRuleID,
							Integer.parseInt(selectedAction), "SEND_EMAIL",
							m_sTo, m_sFrom, attachLogs, m_sSubject, m_sContent,
							null, null);
				}

				// A false result shows the create or the update message, matching editMode, and
				// then aborts the commit.
				if (!allFine) {
					if (!editMode) {
						AMCUtils
								.showErrorMessagePanel(
										AMCUtils
												.getTMSMessage("ERRORS_WHILE_STORING_ACTIONS_SEND_EMAIL",
														userContext.getLocale()),
										utm, userContext.getLocale());
						throw new IllegalUserDataException();
					} else {
						AMCUtils
								.showErrorMessagePanel(
										AMCUtils
												.getTMSMessage("ERRORS_WHILE_UPDATING_ACTIONS_SEND_EMAIL",
														userContext.getLocale()),
										utm, userContext.getLocale());
						throw new IllegalUserDataException();

					}
				}

			}
		}
	}

	/**
	 * @return the ID of the selected action
	 */
	public String getSelectedAction() {
		return selectedAction;
	}

	/**
	 * @param selectedAction
	 */
	public void setSelectedAction(String selectedAction) {
		this.selectedAction = selectedAction;
	}

	private boolean validateEmailAdd(String add) {
		Pattern pat;
		Matcher matcher;
		boolean valid = false;
		if (null == add) {
			return false;
		}

		add = add.trim(); // remove blank chars
		pat = Pattern.compile("[^~!#$%^&*()+=|{}:;<>,?`'\"\\[\\]@]+@[^~!#$%^&*()+=|{}:;<>,?`'\"\\[\\]@]+");
		matcher = pat.matcher(add);
		valid = matcher.matches();
		return valid;
	}

}
