/*
 * Backs a deck-pane panel that creates or edits a rule action of type "AM_LOCAL_VAR", which names
 * a local variable, an operation code and a numeric value. The caller must first set the user task
 * manager, the user context, the rule ID and the config view ID, and for edit mode also the action
 * info holder and the selected action ID. load builds the variable-name choices from ActionManager
 * and, in edit mode, prefills the fields from the holder. commit stores the UI values through the
 * setters, validates them, and passes them to ActionManager to create or update the action.
 */
package com.ibm.di.amc.opstatus;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.Vector;

public class ModifyLocalAMVariables extends DeckPaneComponentBeanImpl 
{
	private  UserTaskManager  	m_utm;
	private  UserContext     	m_userCtx;
	private  String             m_selectedRuleID;
	
	private  String             m_sAMVarName;
	/**
	 * Choices built by load, one per local variable, with element names LocalAM_0, LocalAM_1 and
	 * so on.
	 */
	private  ValueDescriptor[]  m_vdAMVarName;
	
	/**
	 * Only the whole-number part reaches ActionManager, and commit rejects negative values.
	 */
	private  double             m_dAMLocalVarValue;
	
	/**
	 * Chooses between updating the action at selectActionID and creating a new one, and makes load
	 * prefill the fields and change the caption.
	 */
	private boolean editMode;
	private String m_sOperation;
	private ValueDescriptor[]  m_vdOperation;
	
	private int selectActionID;
	private int selectedConfigViewID;
	
	private ActionInfoHolder actionInfoHolder;
	

	
	public ModifyLocalAMVariables() 
	{
		super("ModifyAMLocalVar");
	}
	
	public ActionInfoHolder getActionInfoHolder() {
		return actionInfoHolder;
	}

	public void setActionInfoHolder(ActionInfoHolder actionInfoHolder) {
		this.actionInfoHolder = actionInfoHolder;
	}

	public int getSelectedConfigViewID() {
		return selectedConfigViewID;
	}

	public void setSelectedConfigViewID(int selectedConfigViewID) {
		this.selectedConfigViewID = selectedConfigViewID;
	}

	public int getSelectActionID() {
		return selectActionID;
	}

	public void setSelectActionID(int selectActionID) {
		this.selectActionID = selectActionID;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public String getM_selectedRuleID() {
		return m_selectedRuleID;
	}

	public void setM_selectedRuleID(String ruleID) {
		this.m_selectedRuleID = ruleID;
	}

	public Capabilities getCapabilities() 
	{		
		return null;
	}
	
	public ValueDescriptor[] getAMVarNameList()
	{
		return m_vdAMVarName;
	}
	
	public void setAMVarName(String myValueIn)throws IllegalUserDataException 
	{
		m_sAMVarName = myValueIn;
	}
	
	public String getAMVarName()
	{
		return m_sAMVarName;
	}
    
    public void setAMLocalVarValue(double valueIn)throws IllegalUserDataException 
	{
		m_dAMLocalVarValue=valueIn;
	}
	
	public double getAMLocalVarValue()
	{
		return m_dAMLocalVarValue; 
	}
    
    public ValueDescriptor[] getOperationList()
    {
    	return m_vdOperation;
    }
    
    public void setOperation(String operationIn)throws IllegalUserDataException 
	{
		m_sOperation=operationIn;
	}
	
	public String getOperation()
	{
		return m_sOperation; 
	}
	
    public void load() 	 
	{
    	// m_utm and selectedConfigViewID must already be set, because every branch below calls
    	// through m_utm.
    	Vector m_vLocalAMVariables = ActionManager.getAMLocalVariables(getSelectedConfigViewID());
    	// When the list is null or empty the choices array keeps its earlier value, which is null
    	// unless load ran before.
    	if(m_vLocalAMVariables == null || m_vLocalAMVariables.isEmpty())
			// There is no var name present, disable the LocalAM button.
    		m_utm.setEnabled(getQualifiedElementName("LocalAMButton"),false);
    	else
    	{	        
    		int size=m_vLocalAMVariables.size();
    		m_vdAMVarName = new ValueDescriptor[size];
    		for(int i=0;i<size;i++)
    		{
    			m_vdAMVarName[i]= new ValueDescriptor(getQualifiedElementName("LocalAM_" + i),(m_vLocalAMVariables.elementAt(i)).toString());
    			// The first variable becomes the default name, so each element is expected to be a
    			// String or the cast fails.
    			if(i==0)
    				m_sAMVarName = (String)m_vLocalAMVariables.elementAt(i);
    		}
    	}
    	if(editMode)//If it is Edit Mode
    	{
    		m_utm.setCaptionText("ModifyAMLocalVar",AMCUtils.getTMSLabel("EDIT_MODIFY_LOCAL_AM_ACTION_CAPTION",m_userCtx.getLocale()));
    		setAMVarName(actionInfoHolder.getVarName());
    		// Double.valueOf throws NumberFormatException if the stored value text is not numeric.
    		setAMLocalVarValue(Double.valueOf(actionInfoHolder.getVarValue()).doubleValue());
    		String operation = actionInfoHolder.getVarAction().trim();
    		if(operation.equals("S"))
    		{    		
    			// The operation is set to the current value of the element named after the code,
    			// not to the code itself.
    			setOperation((m_utm.getValue(getQualifiedElementName("S"))));
    		}
    		else if(operation.equals("I"))
    		{
    			setOperation((m_utm.getValue(getQualifiedElementName("I"))));
    		}
    		else if(operation.equals("D"))
    		{
    			setOperation((m_utm.getValue(getQualifiedElementName("D"))));
    		}    		    		
    	}
    	// Outside a deck pane the Group1 group is shown explicitly.
    	if(!getInsideDeckPane())
    		m_utm.setShown(getQualifiedElementName("Group1"),true);
	}	  

	 @Override
	 public void commit() throws com.ibm.ui.framework.IllegalUserDataException
	 {
		 // Must run first so the setters receive the UI values before they are checked and used
		 // below.
		 m_utm.storeAllElements();
		 // Takes the first selected element of the Operation group, so at least one option must be
		 // selected, and its unqualified name becomes the operation code.
		 String operationLabel = m_utm.getSelectedElementNames(getQualifiedElementName("Operation"))[0];
		 String operation = getUnqualifiedElementName(operationLabel);
		 if(m_dAMLocalVarValue < 0)
		 {
			 AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("TRIG_LOCAL_AM_VALUE_UNSPECIFIED",m_userCtx.getLocale()),m_utm,
			 							m_userCtx.getLocale());	
			 throw new IllegalUserDataException();
		 }
		 boolean allFine=true;
		 // The cast truncates, so 7.9 is stored as "7" and 0.5 as "0".
		 int amVarValue = (int)m_dAMLocalVarValue;
		 if(!editMode)
			 allFine = ActionManager.createAction(m_selectedRuleID, "AM_LOCAL_VAR", m_sAMVarName, operation, String.valueOf(amVarValue), null, null);
		 else
			 allFine = ActionManager.updateAction(m_selectedRuleID, selectActionID, "AM_LOCAL_VAR", m_sAMVarName, operation, String.valueOf(amVarValue), null, null);
			
		 // On a failed store an error panel is shown, but commit returns normally instead of
		 // throwing as it does for a negative value.
		 if(!allFine)
		 {
			 if(!editMode)
				 AMCUtils.showErrorMessagePanel(AMCUtils.getTMSMessage("ERRORS_WHILE_STORING_ACTIONS_MODIFYLOCAL_AM_VALUE",m_userCtx.getLocale()),m_utm,
							m_userCtx.getLocale());
			 else
				 AMCUtils.showErrorMessagePanel(AMCUtils.getTMSMessage("ERROR_WHILE_UPDATING_ACTION_MODIFYLOCAL_AM",m_userCtx.getLocale()),m_utm,
						m_userCtx.getLocale());			 			 
		 }
        
    }	
	public UserContext getM_userCtx()
    {
        return m_userCtx;
    }
    
	public void setM_userCtx(UserContext myUserCtx)
    {
    	m_userCtx = myUserCtx;
    }
    
	public UserTaskManager getM_utm()
    {
        return m_utm;
    }
    
	public void setM_utm(UserTaskManager myUtm)
    {
    	m_utm = myUtm;
    }
}
