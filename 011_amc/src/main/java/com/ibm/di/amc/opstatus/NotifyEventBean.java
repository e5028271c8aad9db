package com.ibm.di.amc.opstatus;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;

/**
 * Dialog bean for adding or editing a NOTIFY_EVENT action of a rule. verifyChanges() writes the
 * action to the DB, and save() does nothing.
 */
public class NotifyEventBean implements DataBean
{

  /**
   * <code>m_sEventType</code> is the reference variable for the EventType.
   */
  private String              m_sEventType;
  
  /**
   * <code>m_sSource</code> is the reference variable for the Source.
   */
  private String              m_sSource;
  
  /**
   * <code>m_sData</code> is the reference variable for the Data.
   */
  private String              m_sData;

  /**
   * <code>m_selectedRuleID</code> is the reference variable for the selected
   * Rule ID.
   */
  private String               m_selectedRuleID;
  
  /**
   * <code>m_utm</code> is the reference variable for UTM.
   */
  private UserTaskManager      m_utm;

  /**
   * <code>m_userCtx</code> is the reference variable that contains
   * user context.
   */
  private UserContext          m_userCtx;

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
   * This method returns the selected Rule ID.
   * 
   * @param none.
   * @return Returns the Selected Rule ID.
   */
  public String getSelectedRuleID() {
    return m_selectedRuleID;
  }

  /**
   * This method sets the selected Rule ID to the bean.
   * 
   * @param ruleID represents the selected Rule ID
   * @return none
   */
  public void setSelectedRuleID(String ruleID) {
    m_selectedRuleID = ruleID;
  }

  
  
  
  /**
   * This method sets the EventType field.
   * 
   * @param eventType -
   *            The EventType to set.
   */
  public void setEventType(String eventType)
      throws IllegalUserDataException
  {
    m_sEventType = eventType;
  }

  /**
   * This method fetches the m_sEventType from bean. This is used
   * by uitoolkit for displaying the EventType field in the UI.
   * 
   * @param none.
   * @return Returns the EventType.
   */
  public String getEventType()
  {
    return m_sEventType;
  }

  
  /**
   * This method sets the Source field.
   * 
   * @param source -
   *            The Source to set.
   */
  public void setSource(String source)
      throws IllegalUserDataException
  {
    m_sSource = source;
  }

  /**
   * This method fetches the Source from bean. This is used
   * by uitoolkit for displaying the Source field in the UI.
   * 
   * @param none.
   * @return Returns the Source.
   */
  public String getSource()
  {
    return m_sSource;
  }

  
  
  
  /**
   * This method sets the Data field.
   * 
   * @param data -
   *            The Data to set.
   */
  public void setData(String data)
      throws IllegalUserDataException
  {
    m_sData = data;
  }

  /**
   * This method fetches the Data from bean. This is used
   * by uitoolkit for displaying the Data field in the UI.
   * 
   * @param none.
   * @return Returns the Data.
   */
  public String getData()
  {
    return m_sData;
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

  /**
   * Creates or updates the Action in DB with the user inputs.
   * 
   * @param none
   * @return none.
   */
  public void verifyChanges() throws IllegalUserDataException
  { 
    boolean bSuccess = false;
    // Both calls pass the arguments in the order event type, source, data. load() reads them back
    // through getEventType, getEventSource and getEventData.
    if (!m_editMode)
      //Create a new Action in the DB.
      bSuccess = ActionManager.createAction(m_selectedRuleID, "NOTIFY_EVENT", m_sEventType, m_sSource, m_sData, null, null);
    else
      //Update the action details in the DB with the new values.
      bSuccess = ActionManager.updateAction(m_selectedRuleID, Integer.parseInt(m_selectedAction), "NOTIFY_EVENT", m_sEventType, m_sSource, m_sData, null, null);

    // Failure is reported only through an error panel. verifyChanges() returns normally either
    // way.
    if(!bSuccess)
    {
      //Storing of the Action has failed.
      if(!m_editMode)
        AMCUtils.showErrorMessagePanel(AMCUtils.getTMSMessage("ERRORS_WHILE_STORING_ACTIONS_NOTIFYEVENT", m_userCtx.getLocale()), m_utm,m_userCtx.getLocale());
      else
        AMCUtils.showErrorMessagePanel(AMCUtils.getTMSMessage("ERROR_WHILE_UPDATING_ACTION_NOTIFYEVENT", m_userCtx.getLocale()), m_utm,m_userCtx.getLocale());
    }
  }

  public void save()
  {
    // No save to handle here
  }
 
  /**
   * In edit mode, loads the details of the selected Action into the UI fields.
   * @return none
   */
  public void load()
  {
    
    // In add mode nothing is loaded, so the fields keep whatever the setters put in, which is null
    // by default.
    if(m_editMode)
    {
      // The rule ID and action must be set before load() in edit mode, because they select the
      // stored action.
      ActionInfoHolder actionDetails = ActionManager.getActionDetails(m_selectedRuleID, m_selectedAction);
      // The caption switches to the edit title only here. Add mode keeps the panel's own caption.
      m_utm.setCaptionText("NotifyEventPanel", AMCUtils.getTMSLabel("EDIT_NOTIFY_EVENT_ACTION_CAPTION", m_userCtx.getLocale()));
      m_sSource    = actionDetails.getEventSource();
      m_sData      = actionDetails.getEventData();
      m_sEventType = actionDetails.getEventType();
    }
  }
}
