package com.ibm.di.amc.opstatus;

import com.ibm.aui.UserContext;
import com.ibm.di.amc.configadm.AMCConfigManager;
import com.ibm.di.amc.util.AMCConstants;
import com.ibm.di.amc.util.AMCUtils;
import com.ibm.di.amc.util.IDNameHolder;
import com.ibm.di.amc.util.TDISessionFactory;
import com.ibm.di.api.remote.Session;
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

import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Data bean and listener for the add/edit automation rule panel. The rule row is created at the
 * first of these: a trigger selection with a non-empty name, any action command, or verifyChanges.
 * m_GeneratedRuleID then identifies it for all action edits.
 */
public class AddAMRuleBean implements TaskActionListener, DataBean, TaskNotifyCompleteListener
{
	// UTM
	private UserTaskManager m_utm;

	// User context
	private UserContext m_userCtx;

	// Selected trigger
	private String m_SelectedTrigger;

	//loggers
	private static final Logger logger = Logger.getLogger("com.ibm.di.amc");

	// Rule name and description
	private String m_sRuleName;
	private String m_sRuleDescription;

	// Trigger related data
	private String m_sTriggerType;
	private ValueDescriptor [] m_vdTriggerType;
	private String m_sALName;
	private ValueDescriptor [] m_vdALName;
	private String m_sUnit;
	private ValueDescriptor [] m_vdUnit;
	private String m_sAttribute;
	private String m_sConditionALResult;
	private ValueDescriptor [] m_vdConditionALResult;
	private String m_sValue_AMResult;
	private String m_sEventType;
	private String m_sEventSource;
	private String m_sEventData;
	private String m_sPropertyName;
	private ValueDescriptor [] m_vdPropertyName;
	private String m_sCondition_Prop;
	private ValueDescriptor [] m_vdCondition_Prop;
	private String m_sValue_Prop;

	//Actions Table Related Variables
    private ItemDescriptor [][] m_idActionsTable;
  	private ColumnDescriptor [] m_cdActionsTableStructure;
  	private int [] m_iActionsTableSelection;

	// Instance state
	private String               m_ConfigViewName;
	private String               m_ConfigViewID;
	private String               m_TriggerTypeName;
	private String               m_TriggerTypeID;
	/**
	 * True once m_GeneratedRuleID refers to a stored rule. It is set after creation or by
	 * prepareEditScreen. It guards every createRule call so the rule is created at most once.
	 */
	private boolean              bRuleCreated;
	private String               m_GeneratedRuleID;
	private String               m_Version;
	private Vector               m_vALNames;
	private Vector               m_vActions;
	private Vector	             m_AllPropNames;
	private double               m_dNotRunSince;
	private Hashtable 			 m_TDIPHashTable;

	//EDIT RELATED VARIABLES
	private boolean               m_EditMode = false;
	private AMRuleInfoHolder	  m_selectedRuleHolder;

	/* (non-Javadoc)
	 * @see com.ibm.ui.framework.TaskActionListener#actionPerformed(com.ibm.ui.framework.TaskActionEvent)
	 */
	public void actionPerformed(TaskActionEvent event) {
		String actionName = event.getActionCommand();

		// Cancelling before any rule exists leaves nothing to clean up, so the method returns
		// before storing fields or touching the database.
		if (actionName.trim().equals("CANCEL"))
		{
			if (bRuleCreated == false)
			{
				return;
			}
		}

		// Lets store the Text Boxes
		m_utm.storeElement("RuleName");
		m_utm.storeElement("RuleDescription");
		m_utm.storeElement("TriggerType");
        m_utm.storeAllElements();

		// Element values were stored above, so the duplicate check and createRule see the current
		// name and description.
		if (bRuleCreated == false)
		{
			// Lets check if a rule with this name already exists
			if (ActionManager.isDuplicateRulename(true, m_sRuleName, Integer.parseInt(m_ConfigViewID), 0))
			{
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("DUPLICATE_RULE_NAME",
						new String[] { m_sRuleName }, m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
				throw new IllegalUserDataException();
			}

			// If we reached here => That means there is no duplicate rule name in the ConfigView
			m_GeneratedRuleID = ActionManager.createRule(m_sRuleName, m_sRuleDescription, m_ConfigViewID);
			// If creation fails, the method returns before the menu command is dispatched, so no
			// action panel opens without a rule ID.
			if (m_GeneratedRuleID == null)
          	{
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("RULE_CREATION_ERROR", m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
				return;
          	}
			// From here on, action commands operate on m_GeneratedRuleID. Failures deleting the
			// rule on cancel are only logged.
			bRuleCreated = true;

			// Enable OK now that the rule exists
          	m_utm.setEnabled("OKBtn", true);
		}

		try
		{
			if (null == actionName)
			{
			}
			else if (actionName.trim().equals("CANCEL") && !m_EditMode)
			{
				//delete the Rule in case the user cancels the creation of new rule.
				int ruleID = Integer.parseInt(m_GeneratedRuleID);
				ActionManager.deleteRule(ruleID);
			}
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE,"",e);
		}

		// Lets Store the tables here
		m_utm.storeElement("ActionTable");

		// The context menu items map to Add, Edit, Delete, Move up and Move down, in that order.
		// refreshActionsTable enables Items 2 to 5 by action count.
		if (actionName.equals("ContextMenu2.Item1"))
		{
			launchActionTypePanel();
		}
		else if (actionName.equals("ContextMenu2.Item2"))
		{
			launchEditAction();
		}
		else if (actionName.equals("ContextMenu2.Item3"))
		{
			deleteAction();
		}
		else if (actionName.equals("ContextMenu2.Item4"))
		{
			moveUP();
		}
		else if (actionName.equals("ContextMenu2.Item5"))
		{
			moveDOWN();
		}

		// Every command ends with a reload from the database, so the table and menu states reflect
		// any insert, delete or reorder.
		refreshActionsTable(m_GeneratedRuleID);

	}

	/**
	 * Opens the action type picker as a child task of m_utm for the current rule, config view and
	 * server version.
	 */
	private void launchActionTypePanel()
	{
		// Lets Store the text fields
		m_utm.storeAllElements();

		try
		{
			SelectActionTypeBean selectActionBean = new SelectActionTypeBean();

			Properties selectAMCRuleProps = new Properties();
			String helpStr = "HELPTYPE:eclipse;HELPPLUGIN:" + AMCConstants.AMC_HELP_PLUGIN_NAME;

			selectAMCRuleProps.put("@SelectActionPanel", helpStr);

			// The bean gets its task manager and context before load() and invoke().
			UserTaskManager utm = new UserTaskManager("com.ibm.di.amc.opstatus.FOSPanels_johan", selectAMCRuleProps, "SelectActionPanel",
					new DataBean[] { selectActionBean }, null, m_utm);

			utm.addTaskActionListener(selectActionBean);
			selectActionBean.setUTM(utm);
			selectActionBean.setUserContext(m_userCtx);
			selectActionBean.setSelectedRuleID(m_GeneratedRuleID);
			selectActionBean.setM_selectedConfigViewId(m_ConfigViewID);
			selectActionBean.setM_Version(m_Version);

			selectActionBean.load();
			utm.invoke();
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE,"",e);
		}
	}

	/**
	 * Reloads m_vActions for the rule. The table rows and selection indices are taken from this
	 * vector, so its order is the execution order shown.
	 */
	private void refreshActionsTable(String m_ruleID)
	{
		m_vActions = ActionManager.getAllActions(m_ruleID, m_userCtx.getLocale());
		int actionCount = m_vActions.size();

		// With no actions, edit, delete and move make no sense. OK is disabled only when there is
		// also no trigger, and otherwise left as it was.
		if (actionCount == 0)
		{
			m_utm.setEnabled("ContextMenu2.Item2", false);
			m_utm.setEnabled("ContextMenu2.Item3", false);
			m_utm.setEnabled("ContextMenu2.Item4", false);
			m_utm.setEnabled("ContextMenu2.Item5", false);

			String selectedTrigger = null;
			// In add mode the trigger comes from the current TriggerType selection. In edit mode
			// it comes from the stored trigger ID.
			if (!m_EditMode)
			{
				selectedTrigger = m_utm.getSelectedElementNames("TriggerType")[0];
			}
			else
			{
				selectedTrigger = m_TriggerTypeID;
			}
			if (selectedTrigger.equals("NO_TRIGGER"))
			{
				m_utm.setEnabled("OKBtn", false);
			}
		}
		else if (actionCount == 1)
		{
			// A single action can be edited or deleted but has no neighbour to swap with, so both
			// move items stay off.
			m_utm.setEnabled("ContextMenu2.Item2", true);
			m_utm.setEnabled("ContextMenu2.Item3", true);
			m_utm.setEnabled("ContextMenu2.Item4", false);
			m_utm.setEnabled("ContextMenu2.Item5", false);
			m_utm.setEnabled("OKBtn", true);
		}
		else if (actionCount > 1)
		{
			m_utm.setEnabled("ContextMenu2.Item2", true);
			m_utm.setEnabled("ContextMenu2.Item3", true);
			m_utm.setEnabled("ContextMenu2.Item4", true);
			m_utm.setEnabled("ContextMenu2.Item5", true);
			m_utm.setEnabled("OKBtn", true);
		}

	  	// Lets Affect all the changes
      	m_utm.refreshAllElements();
	}

	/**
	 * Only the first selected row is used. An action type not listed below opens no panel.
	 */
	private void launchEditAction()
	{
		if ((m_iActionsTableSelection == null) || (m_iActionsTableSelection.length <= 0))
		{
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("SELECT_ACTION_TO_EDIT", m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
			return;
		}

		// The selection index is used directly as an index into m_vActions, which
		// refreshActionsTable keeps in table order.
		IDNameHolder selectedActionHolder = (IDNameHolder) m_vActions.elementAt(m_iActionsTableSelection[0]);
		String actionID = selectedActionHolder.getID();

		//This is the holder that has all the details about the selected action
		ActionInfoHolder actionDetails = ActionManager.getActionDetails(m_GeneratedRuleID, actionID);

		//The code to launch Edit Start Assemly Line panel
		//The selected action is START_AL
		if (actionDetails.getActionType().equals("START_AL"))
		{
			launchEditStartAssemblyLine(actionID);
		}
		//The code to launch Edit Stop Assemly Line panel
		//The selected action is STOP_AL
		else if (actionDetails.getActionType().equals("STOP_AL"))
		{
			launchEditStopAssemblyLine(actionID);
		}
		//The selected action is ENABLE_RULE/DISABLE_RULE
		else if (actionDetails.getActionType().equals("ENABLE_RULE") || actionDetails.getActionType().equals("DISABLE_RULE"))
		{
			launchEditEnableDisableRulePanel(actionID);
		}
		//The selected action is EXECUTE_RULE
		else if (actionDetails.getActionType().equals("EXECUTE_RULE"))
		{
			launchEditExecuteAMRulePanel(actionID);
		}
		//The selected action is PROPERTY_MODIFY
		else if (actionDetails.getActionType().equals("PROPERTY_MODIFY"))
		{
			launchEditModifyPropertyPanel(actionID);
		}
		//The selected action is COPY_PROPERTY
		else if (actionDetails.getActionType().equals("COPY_PROPERTY"))
		{
			launchEditCopyPropertyPanel(actionID);
		}
		//The selected action is NOTIFY_EVENT
		else if (actionDetails.getActionType().equals("NOTIFY_EVENT"))
		{
			launchEditNotifyEventPanel(actionID);
		}
		//The selected action is WRITE_LOG
		else if (actionDetails.getActionType().equals("WRITE_LOG"))
		{
			launchEditWriteLogPanel(actionID);
		}
	}

	/*
	* Function to invoke edit Start Assembly Line panel
	*/
	private void launchEditStartAssemblyLine(String actionID)
	{
		// All the edit-panel launchers follow one pattern. Each creates a child UserTaskManager
		// under m_utm, sets edit mode, the rule ID and the selected action ID, then calls load()
		// and invoke(). Any exception is logged and the panel does not open.
		UserTaskManager actionUTM = null;

		try
		{
			StartAssemblyLineBean startAssemblyLineBean = new StartAssemblyLineBean();

			Properties startAssemblyLIneProps = new Properties();
			String helpStr = "HELPTYPE:eclipse;HELPPLUGIN:" + AMCConstants.AMC_HELP_PLUGIN_NAME;
			startAssemblyLIneProps.put("@StartAssemblyLinePanel", helpStr);

			actionUTM = new UserTaskManager("com.ibm.di.amc.opstatus.FOSPanels_johan", startAssemblyLIneProps, "StartAssemblyLinePanel",
					new DataBean[] { startAssemblyLineBean }, null, m_utm);

			actionUTM.addTaskActionListener(startAssemblyLineBean);
			// SelectRemote is marked for completion notification, and this bean also listens on
			// ServerName.
			actionUTM.setNotifyComplete("SelectRemote", true);
			actionUTM.addTaskNotifyCompleteListener(startAssemblyLineBean, "SelectRemote");
			actionUTM.addTaskNotifyCompleteListener(startAssemblyLineBean, "ServerName");
			startAssemblyLineBean.setM_editMode(true);
            startAssemblyLineBean.setM_utm(actionUTM);
            startAssemblyLineBean.setM_userCtx(m_userCtx);
            startAssemblyLineBean.setSelectedRuleID(m_GeneratedRuleID);
            startAssemblyLineBean.setM_editMode(true);
            startAssemblyLineBean.setM_selectedAction(actionID);

			startAssemblyLineBean.load();
			actionUTM.invoke();
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE,"",e);
		}
	}

	/*
	* Function to invoke edit Stop Assembly Line panel
	*/
	private void launchEditStopAssemblyLine(String actionID)
	{
		UserTaskManager actionUTM = null;

		try
		{
			StopAssemblyLineBean stopAssemblyLineBean = new StopAssemblyLineBean();

			Properties stopAssemblyLIneProps = new Properties();
			String helpStr = "HELPTYPE:eclipse;HELPPLUGIN:" + AMCConstants.AMC_HELP_PLUGIN_NAME;
			stopAssemblyLIneProps.put("@StopAssemblyLinePanel", helpStr);

			actionUTM = new UserTaskManager("com.ibm.di.amc.opstatus.FOSPanels_johan", stopAssemblyLIneProps, "StopAssemblyLinePanel",
					new DataBean[] { stopAssemblyLineBean }, null, m_utm);

			actionUTM.addTaskActionListener(stopAssemblyLineBean);
			actionUTM.setNotifyComplete("SelectRemote", true);
			actionUTM.addTaskNotifyCompleteListener(stopAssemblyLineBean, "SelectRemote");
			// This bean listens on ServerList rather than ServerName.
			actionUTM.addTaskNotifyCompleteListener(stopAssemblyLineBean, "ServerList");
			stopAssemblyLineBean.setM_edit(true);
            stopAssemblyLineBean.setM_utm(actionUTM);
            stopAssemblyLineBean.setM_userCtx(m_userCtx);
            stopAssemblyLineBean.setSelectedRuleID(m_GeneratedRuleID);
            stopAssemblyLineBean.setM_selectedAction(actionID);

			stopAssemblyLineBean.load();
			actionUTM.invoke();
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE,"",e);
		}
	}

	/*
	* Function to invoke Enable Disable Rule panel
	*/
	private void launchEditEnableDisableRulePanel(String actionID)
	{
		UserTaskManager actionUTM = null;

		try
		{
			EnableDisableRuleBean  enableDisableRuleBean = new EnableDisableRuleBean();

			Properties enableDisableRuleBeanProps = new Properties();
			String helpStr = "HELPTYPE:eclipse;HELPPLUGIN:" + AMCConstants.AMC_HELP_PLUGIN_NAME;
			enableDisableRuleBeanProps.put("@EnableDisableRulePanel", helpStr);

			actionUTM = new UserTaskManager("com.ibm.di.amc.opstatus.FOSPanels_johan", enableDisableRuleBeanProps, "EnableDisableRulePanel",
					new DataBean[] { enableDisableRuleBean }, null, m_utm);

			enableDisableRuleBean.setM_editMode(true);
			enableDisableRuleBean.setM_utm(actionUTM);
	   		enableDisableRuleBean.setM_userCtx(m_userCtx);
           	enableDisableRuleBean.setSelectedRuleID(m_GeneratedRuleID);
           	enableDisableRuleBean.setM_selectedAction(actionID);

			enableDisableRuleBean.load();
			actionUTM.invoke();
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE,"",e);
		}
	}

	/*
	* Function to invoke Notify Event panel
	*/
	private void launchEditNotifyEventPanel(String actionID)
	{
		UserTaskManager actionUTM = null;

		try
		{
			NotifyEventBean notifyEventBean = new NotifyEventBean();

			Properties notifyEventProps = new Properties();
			String helpStr = "HELPTYPE:eclipse;HELPPLUGIN:" + AMCConstants.AMC_HELP_PLUGIN_NAME;
			notifyEventProps.put("@NotifyEventPanel", helpStr);

			actionUTM = new UserTaskManager("com.ibm.di.amc.opstatus.FOSPanels_johan", notifyEventProps, "NotifyEventPanel",
					new DataBean[] { notifyEventBean }, null, m_utm);

           	notifyEventBean.setM_editMode(true);
           	notifyEventBean.setM_utm(actionUTM);
           	notifyEventBean.setM_userCtx(m_userCtx);
           	notifyEventBean.setSelectedRuleID(m_GeneratedRuleID);
           	notifyEventBean.setM_selectedAction(actionID);

			notifyEventBean.load();
			actionUTM.invoke();

		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE,"",e);
		}
	}

	/*
	* Function to invoke Copy Property Value panel
	*/
	private void launchEditCopyPropertyPanel(String actionID)
	{
		UserTaskManager actionUTM = null;

		try
		{
			CopyPropertyValueBean copyPropertyValueBean = new CopyPropertyValueBean();

			Properties copyPropertyValueProps = new Properties();
			String helpStr = "HELPTYPE:eclipse;HELPPLUGIN:" + AMCConstants.AMC_HELP_PLUGIN_NAME;
			copyPropertyValueProps.put("@CopyPropertyValuePanel", helpStr);

			actionUTM = new UserTaskManager("com.ibm.di.amc.opstatus.FOSPanels_johan", copyPropertyValueProps,
												"CopyPropertyValuePanel", new DataBean[] { copyPropertyValueBean }, null, m_utm);
           	copyPropertyValueBean.setSelectedRuleID(m_GeneratedRuleID);
           	copyPropertyValueBean.setM_utm(actionUTM);
           	copyPropertyValueBean.setM_userCtx(m_userCtx);
           	copyPropertyValueBean.setM_selectedConfigViewId(m_ConfigViewID);
			copyPropertyValueBean.setM_editMode(true);
			copyPropertyValueBean.setSelectedRuleID(m_GeneratedRuleID);
			copyPropertyValueBean.setM_selectedAction(actionID);

			copyPropertyValueBean.load();
			actionUTM.invoke();
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE,"",e);
		}
	}


	/*
	* FUnction to invoke modify property value panel
	*/
	private void launchEditModifyPropertyPanel(String actionID)
	{
		UserTaskManager actionUTM = null;

		try
		{
			ModifyPropertyBean modifyPropertyBean = new ModifyPropertyBean();

			Properties modifyPropertyBeanProps = new Properties();
			String helpStr = "HELPTYPE:eclipse;HELPPLUGIN:" + AMCConstants.AMC_HELP_PLUGIN_NAME;
			modifyPropertyBeanProps.put("@ModifyPropertyPanel", helpStr);

			actionUTM = new UserTaskManager("com.ibm.di.amc.opstatus.FOSPanels_johan", modifyPropertyBeanProps, "ModifyPropertyPanel",
					new DataBean[] { modifyPropertyBean }, null, m_utm);

			modifyPropertyBean.setM_selectedRuleID(m_GeneratedRuleID);
			modifyPropertyBean.setM_editMode(true);
            modifyPropertyBean.setM_utm(actionUTM);
            modifyPropertyBean.setM_userCtx(m_userCtx);
            modifyPropertyBean.setM_selectedConfigViewId(m_ConfigViewID);
			modifyPropertyBean.setM_selectedRuleID(m_GeneratedRuleID);
			modifyPropertyBean.setM_selectedAction(actionID);

			modifyPropertyBean.load();
			actionUTM.invoke();
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE,"",e);
		}
	}

	/*
	* Function to invoke Write Log panel
	*/
	private void launchEditWriteLogPanel(String actionID)
	{
		UserTaskManager actionUTM = null;

		try
		{
			WriteLogBean writeLogBean = new WriteLogBean();

			Properties writeLogBeanProps = new Properties();
			String helpStr = "HELPTYPE:eclipse;HELPPLUGIN:" + AMCConstants.AMC_HELP_PLUGIN_NAME;
			writeLogBeanProps.put("@WriteLogPanel", helpStr);

			actionUTM = new UserTaskManager("com.ibm.di.amc.opstatus.FOSPanels_johan", writeLogBeanProps, "WriteLogPanel",
					new DataBean[] { writeLogBean }, null, m_utm);

           	writeLogBean.setM_editMode(true);
           	writeLogBean.setM_utm(actionUTM);
           	writeLogBean.setM_userCtx(m_userCtx);
           	writeLogBean.setSelectedRuleID(m_GeneratedRuleID);
           	writeLogBean.setM_selectedAction(actionID);

			writeLogBean.load();
			actionUTM.invoke();
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE,"",e);
		}
	}

	/*
	* Function to invoke Execute AM Rule panel
	*/
	private void launchEditExecuteAMRulePanel(String actionID)
	{
		UserTaskManager actionUTM = null;

		try
		{
			ExecuteAMRuleBean executeAMRuleBean = new ExecuteAMRuleBean();

			Properties executeAMRuleBeanProps = new Properties();
			String helpStr = "HELPTYPE:eclipse;HELPPLUGIN:" + AMCConstants.AMC_HELP_PLUGIN_NAME;
			executeAMRuleBeanProps.put("@ExecuteAMRulePanel", helpStr);

			actionUTM = new UserTaskManager("com.ibm.di.amc.opstatus.FOSPanels_johan", executeAMRuleBeanProps, "ExecuteAMRulePanel",
					new DataBean[] { executeAMRuleBean }, null, m_utm);

			executeAMRuleBean.setM_editMode(true);
			executeAMRuleBean.setM_utm(actionUTM);
			executeAMRuleBean.setM_userCtx(m_userCtx);
			executeAMRuleBean.setSelectedRuleID(m_GeneratedRuleID);
			executeAMRuleBean.setM_selectedAction(actionID);

			executeAMRuleBean.load();
			actionUTM.invoke();
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE,"",e);
		}
	}


	/**
	 * The confirmation comes before any database change, and declining leaves the action
	 * untouched. The table refresh happens in actionPerformed after this returns.
	 */
	private void deleteAction()
	{
	    if ((m_iActionsTableSelection == null) || (m_iActionsTableSelection.length <= 0))
	    {
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("SELECT_ACTION_TO_DELETE", m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
			return;
        }

	    //Lets get the Action ID
	    IDNameHolder selectedActionHolder = (IDNameHolder) m_vActions.elementAt(m_iActionsTableSelection[0]);

	    Locale userlocale = m_userCtx.getLocale();
	    String okButtonLabel = AMCUtils.getTMSLabel("OK", userlocale);
	    String cancelButtonLabel = AMCUtils.getTMSLabel("CANCEL", userlocale);

	    if (AMCUtils.getConfirmation(okButtonLabel, cancelButtonLabel, AMCUtils.getTMSMessage("CONFIRM_ACTION_DELETE",
	    															selectedActionHolder.getName(), m_userCtx.getLocale()),
	    																m_utm, userlocale) == false)
	    {
	      	return;
	    }

	    // Lets Delete the Action
		Integer ruleID = new Integer(m_GeneratedRuleID);
		Integer actionID = new Integer(selectedActionHolder.getID());
		// On failure the message is shown and the rule's actions are unchanged. The caller still
		// refreshes the table.
		if (ActionManager.deleteAction(ruleID, actionID) == false)
		{
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("UNABLE_TO_DELETE_ACTION", m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
			return;
      	}
	}


	// Move down the action in excution order
	private void moveDOWN()
	{
		if ((m_iActionsTableSelection == null) || (m_iActionsTableSelection.length <= 0))
		{
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("SELECT_ACTION_TO_MOVE", m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
			return;
		}

		//Lets get the Action ID
		IDNameHolder selectedActionHolder = (IDNameHolder) m_vActions.elementAt(m_iActionsTableSelection[0]);

		// Lets update the execution order in the database
		/*
		 *  1 = MOVE_UP
		 *  2 = MOVE_DOWN
		 */
		int actionType = 2;
		Integer ruleID = new Integer(m_GeneratedRuleID);
		Integer actionID = new Integer(selectedActionHolder.getID());
		// Code 2 moves the action down. After success the selection index is raised by one so the
		// highlight follows the moved row after the refresh.
		if (ActionManager.changeExecutionOrder(actionType, ruleID, actionID) == false)
		{
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("UNABLE_TO_MOVE_ACTION", m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
			return;
		}
		else
		{
			//To reflect the change in execution order in table
			//Do that selectedAction name really come one step down in the list
			if(m_iActionsTableSelection[0] < m_vActions.size())
				m_iActionsTableSelection[0] = m_iActionsTableSelection[0] + 1;
	    }
	}


  	// Move up the action in excution order
  	private void moveUP()
  	{
    	if ((m_iActionsTableSelection == null) || (m_iActionsTableSelection.length <= 0))
    	{
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("SELECT_ACTION_TO_MOVE", m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
			return;
    	}
    	//Lets get the Action ID
		IDNameHolder selectedActionHolder = (IDNameHolder) m_vActions.elementAt(m_iActionsTableSelection[0]);

	    //Lets update the execution order in the database
	    /*
	     *  1 = MOVE_UP
	     *  2 = MOVE_DOWN
	    */
     	int actionType = 1;
	    Integer ruleID = new Integer(m_GeneratedRuleID);
	    Integer actionID = new Integer(selectedActionHolder.getID());
		// Code 1 moves the action up. After success the selection index is lowered by one, but
		// never below 0, so the first row stays selected at 0.
		if (ActionManager.changeExecutionOrder(actionType, ruleID, actionID) == false)
		{
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("UNABLE_TO_MOVE_ACTION", m_userCtx.getLocale()), m_utm,
											m_userCtx.getLocale());
			return;
		}
		else
		{
			//To reflect the change in execution order in table
			//Do that selectedAction name really come one step up in the list
			if(m_iActionsTableSelection[0] > 0)
				m_iActionsTableSelection[0] = m_iActionsTableSelection[0] - 1;
		}
	}

	// Sets the visibility of the trigger controls on the screen based on the selected trigger.
	// Everything is hidden first in case the trigger was modified.
	private void setControlVisibility(String TriggerTypeID)
	{
      // Re-enabled on every call because the "6.0" PROPERTY_VALUE branch below disables it.
      // Switching to another trigger must undo that.
      m_utm.setEnabled("ContextMenu2.Item1",true);	//Add

      	// ALName
      	m_utm.setEnabled("ALName", false);		
      	m_utm.setShown("ALName", false);

		// Since Last execution
		m_utm.setEnabled("NotRunSince", false);
		m_utm.setShown("NotRunSince", false);

		// Unit
		m_utm.setEnabled("Unit", false);
		m_utm.setShown("Unit", false);

		// Attribute Name
		m_utm.setEnabled("AttributeName", false);
		m_utm.setShown("AttributeName", false);

		// Condition 1 AL Result
		m_utm.setEnabled("Condition1", false);
		m_utm.setShown("Condition1", false);

		// Value Of Attribute
		m_utm.setEnabled("Value_Attr", false);
		m_utm.setShown("Value_Attr", false);

		// Event Type
		m_utm.setEnabled("EventType", false);
		m_utm.setShown("EventType", false);

		// Event Source
		m_utm.setEnabled("EventSource", false);
		m_utm.setShown("EventSource", false);

		// Event Data
		m_utm.setEnabled("EventData", false);
		m_utm.setShown("EventData", false);

		// Property Name
		m_utm.setEnabled("PropertyName", false);
		m_utm.setShown("PropertyName", false);

		// Condition 2 Properties
		m_utm.setEnabled("Condition2", false);
		m_utm.setShown("Condition2", false);
		
		// Value  Of Property
		m_utm.setEnabled("Value_Prop", false);
		m_utm.setShown("Value_Prop", false);

		// These two triggers take no parameters, so the configure group is hidden entirely.
		if ((m_TriggerTypeID.equals("NO_TRIGGER")) || (m_TriggerTypeID.equals("SERVER_API_FAILURE")))
		{
			// Lets disable the Configure Trigger Group
			m_utm.setEnabled("ConfigureTriggerGroup", false);
			m_utm.setShown("ConfigureTriggerGroup", false);
		}
		else
		{
			// We need to display this group
			m_utm.setEnabled("ConfigureTriggerGroup", true);
			m_utm.setShown("ConfigureTriggerGroup", true);
			m_utm.setCaptionText("ConfigureTriggerGroup", AMCUtils.getTMSLabel("AM_CONFIGURE_TRIGGER_CAPTION", 
									new String[] {m_TriggerTypeName}, m_userCtx.getLocale()));
		}

		// Only the controls of the chosen trigger are shown again. Everything was hidden above, so
		// nothing from a previously selected trigger remains.
		if(m_TriggerTypeID.equals("AL_TERMINATE"))
		{
      		m_utm.setEnabled("ALName", true);
			m_utm.setShown("ALName", true);
		}
		else if(m_TriggerTypeID.equals("EVENT_RECEIVE"))
		{
			// EventType
			m_utm.setEnabled("EventType", true);
			m_utm.setShown("EventType", true);
	
			//EventSource
			m_utm.setEnabled("EventSource", true);
			m_utm.setShown("EventSource", true);
	
			// EventData
			m_utm.setEnabled("EventData", true);
			m_utm.setShown("EventData", true);
		}
		else if(m_TriggerTypeID.equals("PROPERTY_VALUE"))
		{
			// A "6.0" server does not support property triggers. The message is shown, the group
			// is hidden and adding actions is blocked. taskCompleted also disables OK for this
			// case.
			if(m_Version.equals("6.0"))
			{
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("NOT_SUPPOERTED_TDI6.0", m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
				m_utm.setEnabled("ConfigureTriggerGroup", false);
				m_utm.setShown("ConfigureTriggerGroup", false);
				m_utm.setEnabled("ContextMenu2.Item1",false);
			}
			else
			{
				// Property Name
				m_utm.setEnabled("PropertyName", true);
				m_utm.setShown("PropertyName", true);
				// Condition 2 Properties
				m_utm.setEnabled("Condition2", true);
				m_utm.setShown("Condition2", true);
				// Value  Of Property
				m_utm.setEnabled("Value_Prop", true);
				m_utm.setShown("Value_Prop", true);
			}
		}
		else if(m_TriggerTypeID.equals("QUERY_AL_RESULT"))
		{
          	m_utm.setEnabled("ALName", true);
			m_utm.setShown("ALName", true);
			
			// Attribute Name
          	m_utm.setEnabled("AttributeName", true);
			m_utm.setShown("AttributeName", true);
			
			// Condition 1 AL Result
          	m_utm.setEnabled("Condition1", true);
         	m_utm.setShown("Condition1", true);
          
			// Value Of Attribute
			m_utm.setEnabled("Value_Attr", true);
			m_utm.setShown("Value_Attr", true);
		}
		else if(m_TriggerTypeID.equals("SERVER_API_FAILURE"))
		{
	 		//Nothing Needs to be done here	
		}
		else if(m_TriggerTypeID.equals("SINCE_LAST_EXEC"))
		{
			// ALName
			m_utm.setEnabled("ALName", true);
			m_utm.setShown("ALName", true);

			// NotRunSince
			m_utm.setEnabled("NotRunSince", true);
			m_utm.setShown("NotRunSince", true);

			// Unit
			m_utm.setEnabled("Unit", true);
			m_utm.setShown("Unit", true);
		}
	}



	//###################################### DATA BEAN METHODS ################################################3

	public void setRuleName(String ruleName) throws IllegalUserDataException
	{
	    m_sRuleName = ruleName;
	}

	public String getRuleName()
	{
	    return m_sRuleName;
	}

//----- Rule Description
	public void setRuleDescription(String ruleDescription) throws IllegalUserDataException
	{
	    m_sRuleDescription = ruleDescription;
	}

	public String getRuleDescription()
	{
	    return m_sRuleDescription;
	}	
	
//--------- TRIGGER TYPES

  	public ValueDescriptor[] getTriggerTypeList()
  	{
    	return m_vdTriggerType;
  	}

  	public void setTriggerType(String triggertype) throws IllegalUserDataException
  	{
    	m_sTriggerType = triggertype;
  	}

  	public String getTriggerType()
  	{
    	return m_sTriggerType;
  	}
  	
//------ AL NAME
 	public ValueDescriptor[] getALNameList()
  	{
    	return m_vdALName;
  	}

  	public void setALName(String alname) throws IllegalUserDataException
  	{
    	m_sALName = alname;
  	}

  	public String getALName()
  	{
    	return m_sALName;
  	}
    
//------- UNIT
  	public ValueDescriptor[] getUnitList()
  	{
    	return m_vdUnit;
  	}

  	public void setUnit(String unit) throws IllegalUserDataException
  	{
    	m_sUnit = unit;
  	}

  	public String getUnit()
  	{
    	return m_sUnit;
  	}	

//------------ ATTRIBUTE

  	public void setAttribute(String attribute) throws IllegalUserDataException
  	{
    	m_sAttribute = attribute;
  	}

  	public String getAttribute()
  	{
    	return m_sAttribute;
  	}
  	
//----------- Condition between AL RESULT AND THRESHOLD
  	public ValueDescriptor[] getConditionALResultList()
  	{
    	return m_vdConditionALResult;
  	}

  	public void setConditionALResult(String condition) throws IllegalUserDataException
  	{
    	m_sConditionALResult = condition;
  	}

  	public String getConditionALResult()
  	{
    	return m_sConditionALResult;
  	}
//------------Value of attribute for which rule to be fired
  	public void setValue_AMResult(String Value) throws IllegalUserDataException
  	{
    	m_sValue_AMResult = Value;
  	}
  	public String getValue_AMResult()
  	{
    	return m_sValue_AMResult;
  	}
  	
//-------------Event Type
  	public void setEventType(String EventType) throws IllegalUserDataException
  	{
    	m_sEventType = EventType;
  	}
  	public String getEventType()
  	{
    	return m_sEventType;
  	}
  	
//------------Event Source 
  	public void setEventSource(String EventSource) throws IllegalUserDataException
  	{
    	m_sEventSource = EventSource;
  	}
  	public String getEventSource()
  	{
    	return m_sEventSource;
  	}

//------EVENT DATA
  	public void setEventData(String EventData) throws IllegalUserDataException
  	{
    	m_sEventData = EventData;
  	}
  	public String getEventData()
  	{
    	return m_sEventData;
  	}
//------------  PROPERTY NAME
  	public ValueDescriptor[] getPropertyNameList()
  	{
    	return m_vdPropertyName;
  	}

  	public void setPropertyName(String name) throws IllegalUserDataException
  	{
    	m_sPropertyName = name;
  	}

  	public String getPropertyName()
  	{
    	return m_sPropertyName;
  	}
  	
//-----------CONDITION B/W PROPERTIES   
  	public ValueDescriptor[] getCondition_PropList()
  	{
    	return m_vdCondition_Prop;
  	}

  	public void setCondition_Prop(String Cond) throws IllegalUserDataException
  	{
    	m_sCondition_Prop = Cond;
  	}

  	public String getCondition_Prop()
  	{
    	return m_sCondition_Prop;
  	}
  	
//------------- Value of Property
  	
  	public void setValue_Prop(String Value) throws IllegalUserDataException
  	{
    	m_sValue_Prop = Value;
  	}
  	public String getValue_Prop()
  	{
    	return m_sValue_Prop;
  	}
    
//------------- Table for Actions

  	public void setActionsTableSelection(int[] selectedRows) throws IllegalUserDataException
  	{
    	m_iActionsTableSelection = selectedRows;
  	}

  	public int[] getActionsTableSelection()
  	{
    	return m_iActionsTableSelection;
  	}

  	public void setActionsTableRowAt(int row, ItemDescriptor[] alsRow) throws IllegalUserDataException
  	{
    	m_idActionsTable[row] = alsRow;
  	}

  	/**
  	 * This always returns a one-cell row. When there are no actions, the cell is null. The item ID
  	 * is built from the row index, so row 2 becomes "Action_2".
  	 */
  	public ItemDescriptor[] getActionsTableRowAt(int row)
  	{
    	ItemDescriptor[] id = new ItemDescriptor[1];

    	if(m_vActions!=null && m_vActions.size()>0)
    	{
			IDNameHolder holder = (IDNameHolder) m_vActions.get(row);
		    id[0] = new ItemDescriptor("Action_"+row,holder.getName());
		    return id;
    	}
    	else
    	{
      		return id;
    	}
  	}

  	public int getActionsTableRowCount()
  	{
  		// The table can be asked for its size before load has fetched the actions.
  		if (m_vActions == null)
  		{
  			return 0;
  		}
    	return m_vActions.size();
  	}

  	public int getActionsTableRowStatus()
  	{
    	return 3;
  	}

  	public ColumnDescriptor[] getActionsTableRowStructure()
  	{
    	return m_cdActionsTableStructure;
  	}
  	
//------------- SINCE LAST EXECUTION
  	
  	public void setNotRunSince(double interval) throws IllegalUserDataException
  	{
    	m_dNotRunSince = interval;
  	}
  	public double getNotRunSince()
  	{
    	return m_dNotRunSince;
  	}

//------------------------------- ###################### Methods related to DataBean #################################

	public void load() {
		// Lets get the server version of the config view
		Session session=TDISessionFactory.getInstance().getSessionForConfigView(m_ConfigViewID);
    	// The server version is read first because setControlVisibility compares it with "6.0".
    	// prepareEditScreen reaches that method below.
    	m_Version = TDISessionFactory.getInstance().getServerVersion(session);
 
		//Change the Name of this tab depending upon edit mode or add mode
		if (m_EditMode == false)
		{
			m_utm.setCaptionText("Add_Rule", AMCUtils.getTMSLabel("ADD_AM_RULE_CAPTION",
					new String[]{m_ConfigViewName}, m_userCtx.getLocale()));
			m_utm.setEnabled("ConfigureTriggerGroup", false);
			m_utm.setShown("ConfigureTriggerGroup", false);
			// In add mode OK stays off and the trigger group stays hidden until a trigger
			// selection enables them in taskCompleted.
			m_utm.setEnabled("OKBtn", false);
		}
		else
		{
			m_utm.setCaptionText("Add_Rule", AMCUtils.getTMSLabel("EDIT_AM_RULE_CAPTION",
					new String[]{m_selectedRuleHolder.getRuleName()}, m_userCtx.getLocale()));
		}

		//Get the list of ALs in the CV
		m_vALNames = AMCConfigManager.getInstance().getALsOfConfigView(new Integer(m_ConfigViewID));
		// A null list leaves m_vdALName and m_sALName unset. An empty list gives an empty
		// descriptor array and no default.
		if(m_vALNames != null)
		{
			m_vdALName = new ValueDescriptor[m_vALNames.size()];
			for(int i=0; i< m_vdALName.length; i++)
			{
				// AL descriptors get positional IDs ("AL_0", "AL_1", ...), and the first AL
				// becomes the default selection.
				m_vdALName[i] = new ValueDescriptor("AL_"+i, m_vALNames.elementAt(i).toString());
				//lets select the first one by default
				if(i==0)
					m_sALName = m_vALNames.elementAt(i).toString();
			}
		}

      	//Get all the list of Properties in the CV
      	m_AllPropNames = ActionManager.getAllPropertiesOfCVInDB(m_ConfigViewID, m_userCtx.getLocale());
      	if(m_AllPropNames != null)
      	{
			m_vdPropertyName = new ValueDescriptor[m_AllPropNames.size()];
			for(int i=0; i<m_AllPropNames.size(); i++)
			{
				IDNameHolder holder = (IDNameHolder) m_AllPropNames.elementAt(i);
				// Property descriptors use the database ID as their value ID. verifyChanges relies
				// on this to resolve the selected name back to an ID.
				m_vdPropertyName[i] = new ValueDescriptor(holder.getID(), holder.getName());
				//lets select the first one by default
				if (i==0)
				{
					m_sPropertyName = holder.getName();
				}
			}
      	}
      
      	// Lets handle the edit mode
      	if (m_EditMode)
      	{
			// This runs only after the AL and property lists are filled. prepareEditScreen calls
			// getProperty, which walks m_AllPropNames, and the edit values it sets replace the
			// first-entry defaults chosen above.
			prepareEditScreen();
      	}
      	else
      	{
			//This is a new Rule creation scneario
         	m_utm.setEnabled("ContextMenu2.Item2", false);
         	// A new rule has no actions yet, so edit, delete and move stay disabled until
         	// refreshActionsTable enables them.
         	m_utm.setEnabled("ContextMenu2.Item3", false);
         	m_utm.setEnabled("ContextMenu2.Item4", false);
         	m_utm.setEnabled("ContextMenu2.Item5", false);
      	}
	}

  	/**
  	 * Loads the selected rule's stored values into the bean fields. bRuleCreated is set so no
  	 * second rule is created for an existing one.
  	 */
  	private void prepareEditScreen()
  	{
		m_GeneratedRuleID = m_selectedRuleHolder.getRuleID()+"";
		// This field has to be assigned before the setControlVisibility call below. That method
		// branches on m_TriggerTypeID, not on the argument it is given.
		m_TriggerTypeID = m_selectedRuleHolder.getTriggerType();
		bRuleCreated = true;

		m_sRuleName = m_selectedRuleHolder.getRuleName();

		m_sRuleDescription = m_selectedRuleHolder.getRuleDescrption();

		// The trigger ID is used as an element name to get its display text.
		m_sTriggerType =  m_utm.getValue(m_selectedRuleHolder.getTriggerType());
		m_TriggerTypeName = m_sTriggerType;

		//Need to set controls visibility based on Trigger Name
		setControlVisibility(m_selectedRuleHolder.getTriggerType());

		//On the basis of the selected trigger, Fill out the screens accordingly
		if (m_selectedRuleHolder.getTriggerType().equals("AL_TERMINATE"))
		{
			m_sALName =  m_selectedRuleHolder.getALName();
		}
		else if (m_selectedRuleHolder.getTriggerType().equals("EVENT_RECEIVE"))
		{
			m_sEventSource =  m_selectedRuleHolder.getEventSource();

			m_sEventType = m_selectedRuleHolder.getEventType();

			m_sEventData = m_selectedRuleHolder.getEventData();
		}
		else if (m_selectedRuleHolder.getTriggerType().equals("NO_TRIGGER"))
		{
			//Nothing Needs to be done here
		}
		else if (m_selectedRuleHolder.getTriggerType().equals("PROPERTY_VALUE"))
		{
			// The stored property ID is turned back into a name. This returns null when the ID is
			// not in m_AllPropNames.
			m_sPropertyName =  getProperty(m_selectedRuleHolder.getPropName());

			String compCondition = m_selectedRuleHolder.getPropCondition();

			// Stored comparison codes map to element names with a "_p" suffix, so "NE" selects
			// "NE_p". An unrecognised code leaves the previous selection in place.
			if (compCondition.equals("EQ"))
			{
				m_sCondition_Prop = m_utm.getValue("EQ_p");
			}
			else if (compCondition.equals("NE"))
			{
				m_sCondition_Prop = m_utm.getValue("NE_p");
			}
			else if (compCondition.equals("GT"))
			{
				m_sCondition_Prop = m_utm.getValue("GT_p");
			}
			else if (compCondition.equals("LT"))
			{
				m_sCondition_Prop = m_utm.getValue("LT_p");
			}

			m_sValue_Prop = m_selectedRuleHolder.getPropValue();
		}
		else if (m_selectedRuleHolder.getTriggerType().equals("QUERY_AL_RESULT"))
		{
			m_sALName = m_selectedRuleHolder.getALName();

			m_sAttribute = m_selectedRuleHolder.getWorkAttr();

			// The stored work condition is used as an element name, matching the Condition1
			// selection that verifyChanges saves.
			m_sConditionALResult = m_utm.getValue(m_selectedRuleHolder.getWorkCondition());

			m_sValue_AMResult = m_selectedRuleHolder.getWorkValue();
		}
		else if (m_selectedRuleHolder.getTriggerType().equals("SERVER_API_FAILURE"))
		{
			//Nothing Needs to be done here
		}
		else if (m_selectedRuleHolder.getTriggerType().equals("SINCE_LAST_EXEC"))
		{
			m_sALName = m_selectedRuleHolder.getALName();

			m_dNotRunSince =  m_selectedRuleHolder.getTimeValue();

			// The stored time unit is likewise an element name whose display value fills the Unit
			// field.
			m_sUnit = m_utm.getValue(m_selectedRuleHolder.getTimeUnit());
		}

		refreshActionsTable(m_selectedRuleHolder.getRuleID()+"");
	}

  	/**
  	 * Persists the rule and trigger; save() does nothing. The rule is created here if neither
  	 * trigger selection nor an action command has created it yet. Every validation failure shows a
  	 * message and throws IllegalUserDataException.
  	 */
  	public void verifyChanges() throws IllegalUserDataException {

  	  	// Lets see which trigger is displayed and based on that store the right Data
  	    m_TriggerTypeName = getTriggerType();
		// The ID comes from the TriggerType element selection, while m_TriggerTypeName keeps the
		// displayed text.
		m_TriggerTypeID = m_utm.getSelectedElementNames("TriggerType")[0];

		// Lets check if the rule has been created or not. If the rule has not been created, lets do that.
		if (bRuleCreated == false)
		{
			// Lets check if a rule with this name already exists
			if (ActionManager.isDuplicateRulename(true, m_sRuleName, Integer.parseInt(m_ConfigViewID), 0))
			{
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("DUPLICATE_RULE_NAME",
						new String[] { m_sRuleName }, m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
				throw new IllegalUserDataException();
			}

			// If we reached here => That means there is no duplicate rule name in the ConfigView
			m_GeneratedRuleID = ActionManager.createRule(m_sRuleName, m_sRuleDescription, m_ConfigViewID);
			// In contrast to the other two creation paths, which return, this one throws so the
			// panel does not complete without a rule.
			if (m_GeneratedRuleID == null)
          	{
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("RULE_CREATION_ERROR", m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
				throw new IllegalUserDataException();
          	}
			bRuleCreated = true;
		}

		boolean updateSuccess = false;
		// Lets Update the Trigger using the Rule ID
		if (m_TriggerTypeID.equals("AL_TERMINATE"))
		{
		  	// Lets check that there is a duplicate name or not. If there isn't lets update
			// If we are here => There is no duplicate name. Lets update
		    checkDuplicateRuleName();
		  	// The four trigger slots are AL name plus three unused slots. Their meaning depends on
		  	// the trigger type.
		  	updateSuccess = ActionManager.updateRuleAndTrigger(m_GeneratedRuleID,m_sRuleName, m_sRuleDescription,
															m_TriggerTypeID, getALName(), null, null, null);
		}
		else if (m_TriggerTypeID.equals ("EVENT_RECEIVE"))
		{
			// Event Type and Event Source cannot both be empty
			if ( ((m_sEventType == null) || (m_sEventType.length() <= 0)) && ((m_sEventSource == null) || (m_sEventSource.length() <= 0)) )
			{
				// At least one of event type and event source must be non-empty. Event data is
				// optional.
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("EVENT_TYPE_OR_SOURCE_UNSPECIFIED", m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
				throw new IllegalUserDataException();
			}

		  	// Lets check that there is a duplicate name or not. If there isn't lets update
			// If we are here => There is no duplicate name. Lets update
		    checkDuplicateRuleName();
			updateSuccess = ActionManager.updateRuleAndTrigger(m_GeneratedRuleID, m_sRuleName, m_sRuleDescription,
														m_TriggerTypeID, m_sEventType, m_sEventSource, m_sEventData, null);
		}
		else if (m_TriggerTypeID.equals ("NO_TRIGGER"))
		{
		  	// Lets check that there is a duplicate name or not. If there isn't lets update
			// If we are here => There is no duplicate name. Lets update
		    checkDuplicateRuleName();
		  	updateSuccess = ActionManager.updateRuleAndTrigger(m_GeneratedRuleID, m_sRuleName,
														m_sRuleDescription, m_TriggerTypeID, null, null, null, null);
		}
		else if (m_TriggerTypeID.equals ("PROPERTY_VALUE"))
		{
			// A PROPERTY_VALUE trigger needs the config view to have at least one property to
			// choose from.
			if ((m_vdPropertyName == null) || (m_vdPropertyName.length <= 0))
			{
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("NO_PROPERTY_SPECIFIED", m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
				throw new IllegalUserDataException();
			}

		  	// Lets check that there is a duplicate name or not
		    checkDuplicateRuleName();

			// Lets get the comparision operator
			String compCondition = null;
			String selectedCondition = m_utm.getSelectedElementNames("Condition2")[0];
			// This reverses the mapping in prepareEditScreen by dropping the "_p" suffix, so
			// "GT_p" is stored as "GT". Any other selection leaves compCondition null.
			if (selectedCondition.equals("EQ_p"))
			{
				compCondition = "EQ";
			}
			else if (selectedCondition.equals("NE_p"))
			{
				compCondition = "NE";
			}
			else if (selectedCondition.equals("GT_p"))
			{
				compCondition = "GT";
			}
			else if (selectedCondition.equals("LT_p"))
			{
				compCondition = "LT";
			}

			// Lets get the id associated with the Property
			String propertyID = AMCUtils.getID(m_vdPropertyName, getPropertyName());

			// The property value must be non-empty. Only the config view's property list is
			// checked earlier.
			if ((m_sValue_Prop == null) || (m_sValue_Prop.length() <= 0))
			{
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("TRIG_PROP_VALUE_UNSPECIFIED", m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
				throw new IllegalUserDataException();
			}

			// The slots are property ID, comparison code and value. The ID is looked up from the
			// displayed name through m_vdPropertyName.
			updateSuccess = ActionManager.updateRuleAndTrigger(m_GeneratedRuleID, m_sRuleName, m_sRuleDescription,
																m_TriggerTypeID, propertyID, compCondition, m_sValue_Prop, null);
		}
		else if (m_TriggerTypeID.equals ("QUERY_AL_RESULT"))
		{
			// Both the attribute and the threshold value are required for QUERY_AL_RESULT.
			if ( ((m_sAttribute == null) || (m_sAttribute.length() <= 0)) || ((m_sValue_AMResult == null) || (m_sValue_AMResult.length() <= 0)) )
			{
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("TRIG_QUERY_RESULT_ATTR_OR_VALUE_UNSPECIFIED", m_userCtx.getLocale()), m_utm,
																m_userCtx.getLocale());
				throw new IllegalUserDataException();
			}

		  	// Lets check that there is a duplicate name or not. If there isn't lets update
			// If we are here => There is no duplicate name. Lets update
		    checkDuplicateRuleName();
			// The Condition1 element name is passed through unchanged. Condition2 values for
			// PROPERTY_VALUE are instead mapped back to EQ/NE/GT/LT.
			String conditionBetweenALResultAndThreshold = m_utm.getSelectedElementNames("Condition1")[0];
		  	updateSuccess = ActionManager.updateRuleAndTrigger(m_GeneratedRuleID, m_sRuleName, m_sRuleDescription,
				m_TriggerTypeID, getALName(), m_sAttribute, conditionBetweenALResultAndThreshold, m_sValue_AMResult);
		}
		else if (m_TriggerTypeID.equals ("SERVER_API_FAILURE"))
		{
		  	// Lets check that there is a duplicate name or not. If there isn't lets update
			// If we are here => There is no duplicate name. Lets update
		    checkDuplicateRuleName();
		  	updateSuccess = ActionManager.updateRuleAndTrigger(m_GeneratedRuleID, m_sRuleName,
															m_sRuleDescription, m_TriggerTypeID, null, null, null, null);
		}
		else if (m_TriggerTypeID.equals ("SINCE_LAST_EXEC"))
		{
			// Only the integer part of the interval is checked and stored. For example, 0.9
			// truncates to 0 and is rejected, while 1.7 passes and is saved as "1".
			if  ((new Double(m_dNotRunSince)).intValue() < 1)
			{
				AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("ILLEGAL_INTERVAL_VALUE", m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
				throw new IllegalUserDataException();
			}

		  	// Lets check that there is a duplicate name or not. If there isn't lets update
			// If we are here => There is no duplicate name. Lets update
		    checkDuplicateRuleName();

			String selectedUnit = m_utm.getSelectedElementNames("Unit")[0];
		  	// The four trigger slots are AL name, integer interval as text and the selected Unit
		  	// element name. The last slot is unused.
		  	updateSuccess = ActionManager.updateRuleAndTrigger(m_GeneratedRuleID, m_sRuleName, m_sRuleDescription, m_TriggerTypeID,
															getALName(), (new Double(m_dNotRunSince)).intValue()+"", selectedUnit, null);
		}

		// A trigger ID that matches none of the branches above also ends here, because
		// updateSuccess keeps its initial false.
		if (updateSuccess == false)
		{
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("RULE_UPDATION_FAILED", m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
			throw new IllegalUserDataException();
		}
  	}

	 /**
	  * Nothing is written here. The rule and trigger were already stored in verifyChanges, which
	  * throws to block completion on any failure.
	  */
	 public void save()
	 {
  		// The rule and trigger are persisted in verifyChanges
	 }


	public Capabilities getCapabilities() {
		return null;
	}


	public void setUTM(UserTaskManager utm) {
	    m_utm = utm;
	}


	public void setUserContext(UserContext userCtx) {
	  	m_userCtx = userCtx;
	}


	public void setSelectedConfigViewName(String configViewName)
	{
		m_ConfigViewName = configViewName;
	}

	public void setSelectedConfigViewID(String confViewID)
	{
		m_ConfigViewID = confViewID;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ui.framework.TaskNotifyCompleteListener#taskCompleted(com.ibm.ui.framework.TaskNotifyCompleteEvent)
	 */
	public void taskCompleted(TaskNotifyCompleteEvent e)
	{
		//TriggerType
		if (e.getElementName().equals("TriggerType"))
		{
			boolean disableOKButton = false;

	        // Lets make sure that the rule is created if its not already done
	        m_utm.storeElement("RuleName");
	        m_utm.storeElement("RuleDescription");
	        m_utm.storeElement("TriggerType");

	        // Lets create the rule only if its name is not empty
	        if ((getRuleName()  == null) || (getRuleName().trim().length() <= 0))
	        {
	            // No rule is created until it has a non-empty name. Selecting a trigger before
	            // entering a name only returns.
	            return;
	        }

	      	// Lets see which trigger is displayed and based on that store the right Data
	      	m_TriggerTypeName = getTriggerType();
	      	// Assigned before setControlVisibility further down, which reads this field rather
	      	// than its argument.
	      	m_TriggerTypeID = m_utm.getSelectedElementNames("TriggerType")[0];

	      	// Lets check if the rule has been created or not. If the rule has not been created, lets do that.
			if (bRuleCreated == false)
			{
				// Lets check if a rule with this name already exists
				if (ActionManager.isDuplicateRulename(true, m_sRuleName, Integer.parseInt(m_ConfigViewID), 0))
				{
					AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("DUPLICATE_RULE_NAME",
							new String[] { m_sRuleName }, m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
					throw new IllegalUserDataException();
				}

				// If we reached here => That means there is no duplicate rule name in the ConfigView
				m_GeneratedRuleID = ActionManager.createRule(m_sRuleName, m_sRuleDescription, m_ConfigViewID);
				if (m_GeneratedRuleID == null)
	          	{
					AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("RULE_CREATION_ERROR", m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
					// On creation failure the method returns before visibility and OK state are
					// updated.
					return;
	          	}
				bRuleCreated = true;
			}
			else
			{
				//Disable OK button if trigger type is No-Trigger and there are no actions
				if (m_TriggerTypeID.equals("NO_TRIGGER"))
				{
					// If no actions, then disable the OK button
		          	if ((null == m_vActions) || m_vActions.isEmpty())
		          	{
		          		// An existing rule with no trigger and no actions is not allowed to be
		          		// confirmed. A rule created just now skips this check and gets OK enabled.
		          		disableOKButton = true;
		          	}
				}
			}

			// Lets make the visibility of the controls correct
			setControlVisibility(m_TriggerTypeID);

			// This matches the unsupported-trigger case in setControlVisibility. OK is kept off
			// even when the other checks would enable it.
			if ((m_Version.equals("6.0")) && (m_TriggerTypeID.equals("PROPERTY_VALUE")))
			{
				// Disable OK Button
	          	disableOKButton = true;
			}

			if (disableOKButton)
			{
				// Disable OK Button
	          	m_utm.setEnabled("OKBtn", false);
			}
			else
			{
				// Enable OK Button
	          	m_utm.setEnabled("OKBtn", true);
			}
	    }

	}

	//EDIT RELATED FUNCTIONS

	public void setEditMode()
	{
		m_EditMode = true;
	}

	public void setSelectedRule(AMRuleInfoHolder ruleHolder)
	{
		m_selectedRuleHolder = ruleHolder;
	}

	/**
	 * This is a linear search of m_AllPropNames for the first entry with this ID. It returns null
	 * if there is none.
	 */
	private String getProperty(String propID)
	{
		String propName = null;
		IDNameHolder holder = null;

		// Lets get the properties of this CV
		for (int i=0; i<m_AllPropNames.size(); i++)
		{
			holder = (IDNameHolder) m_AllPropNames.elementAt(i);
			if (holder.getID().equals(propID))
			{
				// This is the element that we are interested in
				propName = holder.getName();
				break;
			}
		}
		return propName;
	}

	private void checkDuplicateRuleName()
	{
		// Once the rule exists, the check receives false and the rule's own ID. The pre-creation
		// checks pass true and 0.
		if (ActionManager.isDuplicateRulename(false, m_sRuleName, Integer.parseInt(m_ConfigViewID), Integer.parseInt(m_GeneratedRuleID)))
		{
			AMCUtils.showErrorMessage(AMCUtils.getTMSMessage("DUPLICATE_RULE_NAME",
					new String[] { m_sRuleName }, m_userCtx.getLocale()), m_utm, m_userCtx.getLocale());
			throw new IllegalUserDataException();
		}
	}
}
