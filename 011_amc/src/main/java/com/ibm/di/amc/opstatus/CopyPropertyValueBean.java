package com.ibm.di.amc.opstatus;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.IDNameHolder;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.Vector;

/**
 * Page bean for a copy-property action. load fills both property lists, and verifyChanges creates
 * or updates the action. save does nothing.
 */
public class CopyPropertyValueBean implements DataBean {

	private String m_sFromProperty;
	private ValueDescriptor [] m_vdFromProperty;
	private String m_sToProperty;
	private ValueDescriptor [] m_vdToProperty;
	private String m_selectedConfigViewId;
	private Vector m_AllPropNames;
	/**
	 * m_utm and m_userCtx must be set before load or verifyChanges runs. load reads the locale on
	 * every call, and m_utm is used on the error and edit paths.
	 */
	private UserTaskManager m_utm = null;
	private UserContext m_userCtx;
	private String m_selectedRuleID;
	private boolean m_editMode; 
	private String m_selectedAction;	
	
	/**
	 * @return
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
	 * @return
	 */
	public boolean isM_editMode() {
		return m_editMode;
	}

	/**
	 * @param m_editMode
	 */
	public void setM_editMode(boolean m_editMode) {
		this.m_editMode = m_editMode;
	}

	/**
	 * @return Returns the m_userCtx.
	 */
	public UserContext getM_userCtx() {
		return m_userCtx;
	}
	/**
	 * @param m_userCtx The m_userCtx to set.
	 */
	public void setM_userCtx(UserContext m_userCtx) {
		this.m_userCtx = m_userCtx;
	}
	/**
	 * @return Returns the m_utm.
	 */
	public UserTaskManager getM_utm() {
		return m_utm;
	}
	/**
	 * @param m_utm The m_utm to set.
	 */
	public void setM_utm(UserTaskManager m_utm) {
		this.m_utm = m_utm;
	}
	/**
	 * gets the rule ID
	 * @return selected Rule ID
	 */
	public String getSelectedRuleID() {
		return m_selectedRuleID;
	}
/**
 * set the rule ID.
 * @param selectedRuleID to set
 */
	public void setSelectedRuleID(String selectedRuleID) {
		m_selectedRuleID = selectedRuleID;
	}
	
    /**
     * This function is used to get  the list of From Property.
     * @param none
     * @return Fromroperty list
     */
	public ValueDescriptor[] getFromPropertyList() {
		return m_vdFromProperty;
	}

    /**
     * This function is used to set From Property name.
     * @param property From Property name
     * @return None
     * @exception IllegalUserDataException
     */
	public void setFromProperty(String property) throws IllegalUserDataException {
		m_sFromProperty = property;
	}

    /**
     * This function is used to get From Property name.
     * @param none
     * @return From Property name
     */
	public String getFromProperty() {
		return m_sFromProperty;
	}
	
    /**
     * This function is used to get To Property list.
     * @param none
     * @return To Property list
     */
	public ValueDescriptor[] getToPropertyList() {
		return m_vdToProperty;
	}

    /**
     * This function is used to set To Property name.
     * @param property To Property name.
     * @return None
     * @exception IllegalUserDataException
     */
	public void setToProperty(String property) throws IllegalUserDataException {
		m_sToProperty = property;
	}

    /**
     * This function is used to get To Property name.
     * @param none
     * @return To Property name
     */
	public String getToProperty() {
		return m_sToProperty;
	}

	/**
	 * Returns null, so no capabilities are offered.
	 */
	public Capabilities getCapabilities() {
		return null;
	}

	/**
	 * this is to validate the data entered.
	 * @throws IllegalUserDataException
	 */
	public void verifyChanges() throws IllegalUserDataException {
		// Stays false when either property is null. A missing selection therefore ends at the
		// storing-error panel and does not throw.
		boolean isOperationSuccessful = false;
		
		if (null != getFromProperty() && null != getToProperty()){
			//Check whether target prop and destination prop are different
			if(getFromProperty().equals(getToProperty())){
				// Choosing the same name for both shows an error and throws, and nothing is
				// stored.
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("TARGET_PROP_DEST_PROP_SAME",getFromProperty(),m_userCtx.getLocale()),m_utm, m_userCtx.getLocale());
				throw new IllegalUserDataException();
			}else{
			// Names are mapped back to IDs through m_AllPropNames, which only load fills, so load
			// must run first.
			String fromPropID = AMCUtils.searchID (getFromProperty(),m_AllPropNames);
			String toPropID = AMCUtils.searchID (getToProperty(),m_AllPropNames);
            if(!m_editMode){
            	isOperationSuccessful = ActionManager.createAction(m_selectedRuleID,"COPY_PROPERTY",fromPropID,toPropID,null,null,null);
            }else{
                // m_selectedAction must hold a decimal integer; otherwise parseInt throws
                // NumberFormatException.
                isOperationSuccessful = ActionManager.updateAction(m_selectedRuleID,Integer.parseInt(m_selectedAction),
								  "COPY_PROPERTY",fromPropID,toPropID,null,null,null);  
            }
		}
		} 
		// A failed store only shows a panel, so verifyChanges returns normally after the failure.
		if (!isOperationSuccessful) {
		    	if(!m_editMode){
		    		AMCUtils.showErrorMessagePanel(AMCUtils.getTMSMessage("ERRORS_WHILE_STORING_ACTIONS_COPYPROPERTYVALUE",m_userCtx.getLocale()),m_utm, m_userCtx.getLocale());
		    	}
		    	else{
					AMCUtils.showErrorMessagePanel(AMCUtils.getTMSMessage("ERROR_WHILE_UPDATING_ACTION_COPYPROPERTYVALUE",m_userCtx.getLocale()),m_utm, m_userCtx.getLocale());
		    	}
			}		
	}
	/*
	 * Function which loads the property list and displays in the UI. 
	 */
	public void load() 
	{
		ActionInfoHolder ai;
		// Fetches the properties of the selected config view; each element is read below as an
		// IDNameHolder.
		m_AllPropNames = ActionManager.getAllPropertiesOfCVInDB(m_selectedConfigViewId,m_userCtx.getLocale());
	    
		if(m_AllPropNames!=null && !m_AllPropNames.isEmpty()){
			// Both lists have the same length and show the same names. The IDs use separate
			// prefixes, "FromProp_0" and "ToProp_0" for the first entry, so the two lists stay
			// apart.
			m_vdFromProperty = new ValueDescriptor[m_AllPropNames.size()];
		    m_vdToProperty = new ValueDescriptor[m_AllPropNames.size()];
		    for(int i=0;i<m_AllPropNames.size();i++){
		    	IDNameHolder idn = (IDNameHolder)m_AllPropNames.elementAt(i);
				m_vdFromProperty[i] = new ValueDescriptor("FromProp_"+i,idn.getName());
				m_vdToProperty[i] = new ValueDescriptor("ToProp_"+i,idn.getName());
		        // The first property is preselected in both lists. If the user changes neither,
		        // verifyChanges rejects them as identical.
		        if(i==0){
		            m_sFromProperty = idn.getName();
		            m_sToProperty = idn.getName();
		        }
		    }	    			
		}else{
			// With no properties, the arrays keep their earlier values, null on first use, and
			// Button1 is disabled.
			m_utm.setEnabled("Button1", false);
		}
		/*
		 * In case if in update mode or edit mode set the source and destination properties.
		 */
		if(m_editMode){
			// Edit mode replaces the first-entry defaults with the stored action's source and
			// destination, mapped from IDs to names.
			ai = ActionManager.getActionDetails(m_selectedRuleID,m_selectedAction);
			m_utm.setCaptionText("CopyPropertyValuePanel",AMCUtils.getTMSLabel("EDIT_COPY_PROPERTY_ACTION_CAPTION", m_userCtx.getLocale()));
			setFromProperty(AMCUtils.getName(m_AllPropNames,ai.getSourceProp()));
			setToProperty(AMCUtils.getName(m_AllPropNames,ai.getDestProp()));
		}
	}
	
	/**
	 * Storing happens in verifyChanges, so there is nothing left to do here.
	 */
	public void save() {
	}
	
	/**
	 * @return
	 */
	public String getM_selectedConfigViewId() {
		return m_selectedConfigViewId;
	}	

	/**
	 * @param m_selectedConfigViewId
	 */
	public void setM_selectedConfigViewId(String m_selectedConfigViewId) {
		this.m_selectedConfigViewId = m_selectedConfigViewId;
	}

}
