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
 * Dialog bean for adding or editing a PROPERTY_MODIFY action of a rule. verifyChanges() writes the
 * action to the DB, and save() does nothing.
 */
public class ModifyPropertyBean implements DataBean
{

  /**
   * <code>m_sPropertyName</code> is the reference variable that consaits the
   * currently selected property name.
   */
  private String               m_sPropertyName;

  /**
   * <code>m_vdPropertyName</code> is the reference variable for the value
   * descriptors of the property name.
   */
  private ValueDescriptor[]    m_vdPropertyName;

  /**
   * <code>m_sOperation</code> is the reference variable that consaits the
   * currently selected Operation.
   */
  private String               m_sOperation;

  /**
   * <code>m_vdOperation</code> is the reference variable for the value
   * descriptors of the Operation.
   */
  private ValueDescriptor[]    m_vdOperation;

  /**
   * <code>m_sValue</code> is the reference variable that consaits the
   * currently selected Value.
   */
  private String               m_sValue;
  
  /**
   * <code>m_selectedConfigViewId</code> is the reference variable that consaits the
   * currently selected Configuration View.
   */
  private String               m_selectedConfigViewId;
  
  /**
   * <code>m_AllPropNames</code> is the reference variable that consaits all the
   * properties of the selected Configuration View in the DB.
   */
  private Vector               m_AllPropNames;
  
  /**
   * <code>m_utm</code> is the reference variable for UTM.
   */
  private UserTaskManager      m_utm;

  /**
   * <code>m_selectedRuleID</code> is the reference variable for the selected
   * Rule ID.
   */
  private String               m_selectedRuleID;

  /**
   * <code>m_editMode</code> is the variable that contains 
   * the mode of this bean.
   */
  private boolean              m_editMode;

  /**
   * <code>m_selectedAction</code> is the variable that contains 
   * the selected action.
   */
  private String               m_selectedAction;

  /**
   * <code>m_userCtx</code> is the reference variable that contains
   * user context.
   */
  private UserContext               m_userCtx;

  
  /*----------------------------- Action Methods ---------------------------*/

  /** *************************************************************************
   * Function to get the selected Action name.
   * 
   * @return String
   ************************************************************************** */
  public String getM_selectedAction()
  {
    return m_selectedAction;
  }

  /** *************************************************************************
   * Function to Set the selected Action name.
   * 
   * @param selectedAction -
   *          represents the selected action.
   ************************************************************************** */
  public void setM_selectedAction(String selectedAction)
  {
    m_selectedAction = selectedAction;
  }

  /** *************************************************************************
   * Function to get the Editing status for the Action.
   * 
   * @return boolean
   ************************************************************************** */
  public boolean isM_editMode()
  {
    return m_editMode;
  }

  /** *************************************************************************
   * Function to set the Editing status for the Action.
   * 
   * @param editMode -
   *          represents the Mode for Editing/Adding Action
   ************************************************************************** */
  public void setM_editMode(boolean editMode)
  {
    m_editMode = editMode;
  }

  /*----------------------------------------------------------------------------*/



  /** *************************************************************************
   * Function to get the selected Configuration View Id.
   * 
   * @return String
   ************************************************************************** */
  public String getM_selectedConfigViewId()
  {
    return m_selectedConfigViewId;
  }

  /** *************************************************************************
   * Function to set the selected Configuration View Id.
   * 
   * @param selectedConfigViewId -
   *          represents the Selected Configuration View Id
   ************************************************************************** */
  public void setM_selectedConfigViewId(String selectedConfigViewId)
  {
    m_selectedConfigViewId = selectedConfigViewId;
  }

  /*----------------------------------------------------------------------------*/


  /** *************************************************************************
   * Function to get the selected Rule ID.
   * 
   * @return String
   ************************************************************************** */
  public String getM_selectedRuleID()
  {
    return m_selectedRuleID;
  }

  /** *************************************************************************
   * Function to set the Selected Rule ID.
   * 
   * @param selectedRuleID -
   *          represents the Selected Rule ID
   ************************************************************************** */
  public void setM_selectedRuleID(String selectedRuleID)
  {
    m_selectedRuleID = selectedRuleID;
  }

  /*----------------------------------------------------------------------------*/


  /** *************************************************************************
   * Function to get the UserContext of the user.
   * 
   * @return UserContext
   ************************************************************************** */
  public UserContext getM_userCtx()
  {
    return m_userCtx;
  }

  /** *************************************************************************
   * Function to set the user context.
   * 
   * @param userctx -
   *          represents the User Context
   ************************************************************************** */
  public void setM_userCtx(UserContext userctx)
  {
    m_userCtx = userctx;
  }

  /*----------------------------------------------------------------------------*/


  /** *************************************************************************
   * Function to get the UTM of the child UI.
   * 
   * @return UserTaskManager
   ************************************************************************** */
  public UserTaskManager getM_utm()
  {
    return m_utm;
  }

  /** *************************************************************************
   * Function to set the UTM for this UI.
   * 
   * @param aUTM -
   *          represents the UTM for this UI
   ************************************************************************** */
  public void setM_utm(UserTaskManager aUTM)
  {
    m_utm = aUTM;
  }
  
  
  /**
   * This method returns the property name list. This is used by
   * uitoolkit for displaying all the property names.
   * 
   * @param none.
   * @return Returns the PropertyName list.
   */
  public ValueDescriptor[] getPropertyNameList()
  {
    return m_vdPropertyName;
  }

  /**
   * This method sets the property name to bean.
   * 
   * @param propName
   *            The PropertyName to set.
   */
  public void setPropertyName(String propName) throws IllegalUserDataException
  {
    m_sPropertyName = propName;
  }

  /**
   * This method fetches the PropertyName from bean. This is used by uitoolkit
   * for displaying the PropertyName in the UI.
   * 
   * @param none.
   * @return Returns the PropertyName.
   */
  public String getPropertyName()
  {
    return m_sPropertyName;
  }

  /**
   * This method returns the Operation list. This is used by
   * uitoolkit for displaying all the Operations.
   * 
   * @param none.
   * @return Returns the Operation list.
   */
  public ValueDescriptor[] getOperationList()
  {
    return m_vdOperation;
  }

  /**
   * This method sets the Operation to bean.
   * 
   * @param Operation
   *            The Operation to set.
   */
  public void setOperation(String Operation) throws IllegalUserDataException
  {
    m_sOperation = Operation;
  }

  /**
   * This method fetches the Operation from bean. This is used by uitoolkit for
   * displaying the Operation in the UI.
   * 
   * @param none.
   * @return Returns the Operation.
   */
  public String getOperation()
  {
    return m_sOperation;
  }

  /**
   * This method sets the Value to bean.
   * 
   * @param value
   *            The Value to set.
   */
  public void setValue(String value) throws IllegalUserDataException
  {
    m_sValue = value;
  }

  /**
   * This method fetches the Value from bean. This is used by uitoolkit for
   * displaying the Value in the UI.
   * 
   * @param none.
   * @return Returns the Value.
   */
  public String getValue()
  {
    return m_sValue;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.ui.framework.DataBean#getCapabilities()
   */
  public Capabilities getCapabilities()
  {
    return null;
  }

  public void verifyChanges() throws IllegalUserDataException
  { 
    boolean bSuccess = false;
    // Get the selected property ID of that view.
    String selectedPropertyID = AMCUtils.searchID(getPropertyName(), m_AllPropNames);
    // Get the selected Operation from the selection box.
    String selectedOperation  = m_utm.getSelectedElementNames("Operation")[0];
    if (selectedOperation.equals("Set_name"))
      selectedOperation = "S";
    else if (selectedOperation.equals("Increment_name"))
      selectedOperation = "I";
    else if (selectedOperation.equals("Decrement_name"))
      selectedOperation = "D";
    
    // Edit mode updates the action identified by m_selectedAction, which must hold a decimal
    // integer such as "3". Anything else makes parseInt throw NumberFormatException before
    // anything is stored.
    if (!m_editMode)
      //Create a new Action in the DB.
      bSuccess = ActionManager.createAction(m_selectedRuleID, "PROPERTY_MODIFY", selectedPropertyID, selectedOperation, m_sValue, null, null);
    else
      //Update the action details in the DB with the new values.
      bSuccess = ActionManager.updateAction(m_selectedRuleID, Integer.parseInt(m_selectedAction), "PROPERTY_MODIFY", selectedPropertyID, selectedOperation, m_sValue, null, null);

    // A failed store only shows an error panel. Nothing is thrown, so the caller gets no exception
    // for the failure.
    if(!bSuccess)
    {
      //Storing of the Action has failed.
      if(!m_editMode)
        AMCUtils.showErrorMessagePanel(AMCUtils.getTMSMessage("ERRORS_WHILE_STORING_ACTIONS_MODIFYPROPERTY", m_userCtx.getLocale()), m_utm,m_userCtx.getLocale());
      else
        AMCUtils.showErrorMessagePanel(AMCUtils.getTMSMessage("ERROR_WHILE_UPDATING_ACTION_MODIFYPROPERTY", m_userCtx.getLocale()), m_utm,m_userCtx.getLocale());
    }
  }

  public void save()
  {
    // No save to handle here
  }
 
  public void load()
  {  
    //Load the default values to the UI fields.
    //Get the names of all the Properties related to the selected view, from the DB.
    m_AllPropNames = ActionManager.getAllPropertiesOfCVInDB(m_selectedConfigViewId, m_userCtx.getLocale());
    
    
    // Build the value descriptors for the propery names   
    if( (m_AllPropNames == null) || m_AllPropNames.isEmpty())
    {
      m_utm.setEnabled("Button1",false); // Disable the OK button.
    }
    else
      // Fill in the Value descriptors with the Property names.
    {
      m_vdPropertyName = new ValueDescriptor[m_AllPropNames.size()];
      for (int i=0; i<m_AllPropNames.size(); ++i)
      {
        IDNameHolder property = (IDNameHolder) m_AllPropNames.elementAt(i);
        // Choice IDs follow list position, so the third property gets "Prop_2". The first property
        // becomes the default selection.
        m_vdPropertyName[i] = new ValueDescriptor("Prop_"+i, property.getName());
        if(i == 0)
          m_sPropertyName = property.getName();
      }
    }
    
    // In edit mode the stored action overrides the defaults set above. This block must therefore
    // follow the property list load, which it also needs for the name lookup.
    if (m_editMode)
    {
      //Get the data for the action in Edit mode.
      com.ibm.di.amc.opstatus.ActionInfoHolder actionDetails = ActionManager.getActionDetails(m_selectedRuleID, m_selectedAction);
      //Set the caption text.
      m_utm.setCaptionText("ModifyPropertyPanel", AMCUtils.getTMSLabel("EDIT_MODIFY_PROPERTY_ACTION_CAPTION", m_userCtx.getLocale()));
      //Set the values of the Property to the fields.
      setPropertyName(AMCUtils.getName(m_AllPropNames, actionDetails.getPropName()));
      // This reverses the mapping in verifyChanges(): the stored code selects the UI value of the
      // matching operation element. An unknown code leaves the operation unchanged.
      if (actionDetails.getPropAction().equals("S"))
        setOperation(m_utm.getValue("Set_name"));
      else if (actionDetails.getPropAction().equals("I"))
        setOperation(m_utm.getValue("Increment_name"));
      else if (actionDetails.getPropAction().equals("D"))
        setOperation(m_utm.getValue("Decrement_name"));
      // The stored value replaces whatever was in the Value field.
      m_sValue = actionDetails.getPropValue() ;
    }
  }
}
