/*
 * Backs a form that creates or edits a write-log action for a selected rule, holding its severity,
 * message and description. In edit mode, load fills the fields from the stored action found by
 * rule id and action id. verifyChanges reads the chosen severity from the task manager and maps it
 * to a level name. It then either creates a new action or updates the existing one through
 * ActionManager, and shows a localized error panel when that call returns false. The rule id,
 * action id, edit flag, task manager and user context are read by load or verifyChanges, so they
 * need to be set first.
 */
package com.ibm.di.amc.opstatus;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.io.File;

public class WriteLogBean implements DataBean {
	private String m_sSeverity;
	private ValueDescriptor[] m_vdSeverity;
	private String m_sMessage;
	private String m_sDescription;
	private String m_selectedRuleID;
	private UserTaskManager m_utm;
	private UserContext m_userCtx;
	private boolean m_editMode;
	private String m_selectedAction;
	
	
	/**
	 * @return the m_selectedAction
	 */
	public String getM_selectedAction() {
		return m_selectedAction;
	}

	/**
	 * @param action the m_selectedAction to set
	 */
	public void setM_selectedAction(String action) {
		m_selectedAction = action;
	}

	/**
	 * @return the m_editMode
	 */
	public boolean isM_editMode() {
		return m_editMode;
	}

	/**
	 * @param mode the m_editMode to set
	 */
	public void setM_editMode(boolean mode) {
		m_editMode = mode;
	}

	/**
	 * @return the m_userCtx
	 */
	public UserContext getM_userCtx() {
		return m_userCtx;
	}

	/**
	 * @param ctx the m_userCtx to set
	 */
	public void setM_userCtx(UserContext ctx) {
		m_userCtx = ctx;
	}

	/**
	 * @return the m_utm
	 */
	public UserTaskManager getM_utm() {
		return m_utm;
	}

	/**
	 * @param m_utm the m_utm to set
	 */
	public void setM_utm(UserTaskManager m_utm) {
		this.m_utm = m_utm;
	}

	/**
	 * @return the m_selectedRuleID
	 */
	public String getSelectedRuleID() {
		return m_selectedRuleID;
	}

	/**
	 * @param ruleID the m_selectedRuleID to set
	 */
	public void setSelectedRuleID(String ruleID) {
		m_selectedRuleID = ruleID;
	}

	/**
	 * Returns the severity descriptors, first attaching an image to the one named "Severe" when
	 * the image file is found under the directory given by the amc.resources.image.path system
	 * property; all other entries are returned untouched.
	 */
	public ValueDescriptor[] getSeverityList() {
		int nEntries = m_vdSeverity.length;
        ValueDescriptor valueDes = null;
        ValueDescriptor oldValueDes = null;
        for (int i = 0; i < nEntries; i++) {
            valueDes = m_vdSeverity[i];            
        	if (valueDes.getName().equals("Severe")){
            	//Only set the image if the file exists on the machine
            	String sLogLevelFile = System.getProperty("amc.resources.image.path") +"/amc_images/log_levels/severe.gif";
            	// The existence check uses the full file-system path, while the image source set
            	// below is the path relative to the web root.
            	if ((new File(sLogLevelFile)).exists()){	
            		valueDes.setImageSrc("/amc_images/log_levels/severe.gif");
            	}
            }
        }		
		return m_vdSeverity;
	}

	public void setSeverity(String sSeverity) throws IllegalUserDataException {
		m_sSeverity = sSeverity;
	}

	public String getSeverity() {
		return m_sSeverity;
	}

	public void setMessage(String sMessage) throws IllegalUserDataException {
		m_sMessage = sMessage;
	}

	public String getMessage() {
		return m_sMessage;
	}

	public void setDescription(String sDescription) throws IllegalUserDataException {
		m_sDescription = sDescription;
	}

	public String getDescription() {
		return m_sDescription;
	}

	public Capabilities getCapabilities() {
		return null;
	}

	/**
	 * Outside edit mode nothing is loaded, so the fields keep whatever values were set earlier,
	 * which is null on a new bean.
	 */
	public void load() {
		if (m_editMode){
			ActionInfoHolder actionDetails = ActionManager.getActionDetails(m_selectedRuleID, m_selectedAction);
			// Preselect the Severity
	 		setSeverity(actionDetails.getSeverity());	 		
			m_sMessage = actionDetails.getMessage();
			m_sDescription = actionDetails.getDescription();
		}
	}

	public void verifyChanges() throws IllegalUserDataException {
	 	// Takes only the first selected name, so at least one severity must be selected or the
	 	// array access throws.
	 	String sSeverity = m_utm.getSelectedElementNames("Severity")[0];		
		
	 	// Maps element names to level names, for example "Warning_name" becomes "WARNING"; any
	 	// other name is passed on unchanged.
	 	if (sSeverity.equals("Severe_name")){
			sSeverity = "SEVERE";
		}else if (sSeverity.equals("Warning_name")){
			sSeverity = "WARNING";
		}else if (sSeverity.equals("Info_name")){
			sSeverity = "INFO";
		}else if (sSeverity.equals("Fine_name")){
			sSeverity = "FINE";
		}
		
		boolean createOK = false;
		
		if (!m_editMode){
			createOK = ActionManager.createAction
				(m_selectedRuleID, "WRITE_LOG", sSeverity, getMessage(), getDescription(), null, null);
		}else{
			// The action id string is parsed as an int here, so a non-numeric id throws
			// NumberFormatException before any update is attempted.
			createOK = ActionManager.updateAction
				(m_selectedRuleID, Integer.parseInt(m_selectedAction), "WRITE_LOG", sSeverity, getMessage(), getDescription(), null, null);
		}
		
		// A different message key is used for the create and update cases, so the user sees which
		// operation returned false.
		if(!createOK){
			if (!m_editMode){
				// Action could not be created
				AMCUtils.showErrorMessagePanel(AMCUtils.getTMSMessage("ERRORS_WHILE_STORING_ACTIONS_WRITELOG",
					m_userCtx.getLocale()), 
					m_utm, m_userCtx.getLocale());	
			}else{
				// Action could not be updated
				AMCUtils.showErrorMessagePanel(AMCUtils.getTMSMessage("ERROR_WHILE_UPDATING_ACTION_WRITELOG",
					m_userCtx.getLocale()), 
					m_utm, m_userCtx.getLocale());
			}
		}

	}

	public void save() {
	}
}
