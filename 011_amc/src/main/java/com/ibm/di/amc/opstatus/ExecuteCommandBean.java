/*
 * Backs a form for an execute-command action by holding the host, port, credentials, keystore,
 * protocol and command values. In edit mode, load() fills these fields from the selected stored
 * action. commit() then checks the command length and either updates that action or creates a new
 * EXECUTE_COMMAND action for the rule through ActionManager. setUtm, setSelectedRuleID,
 * setSelectedAction and setEditMode must be called before load() or commit(), because both use the
 * values they set. The values are sent to ActionManager as an ordered list of eight strings.
 */
package com.ibm.di.amc.opstatus;

import com.ibm.di.amc.util.AMCUtils;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.List;
import java.util.Vector;

public class ExecuteCommandBean extends DeckPaneComponentBeanImpl
{

 private String m_shostName;
 private double m_dport;
 private String m_susername;
 private String m_spassword;
 private String m_skeystorePath;
 private String m_skeystorePwd;
 private String m_sprotocol;
 private ValueDescriptor[] m_vdprotocol;
 private String m_scommand;
 private boolean m_edit;
 private String ruleID;
 private UserTaskManager m_utm;
 private String action;

 public ExecuteCommandBean() {
  // "ExecuteCommand" becomes the prefix for element names when this bean sits inside a deck pane.
  super("ExecuteCommand");
 }

/*setter and getters for all panel bean values*/
public void sethostName(String hostName) throws IllegalUserDataException {
  m_shostName = hostName;
 }
 public String gethostName() {
  return m_shostName;
 }


public void setport(double port) throws IllegalUserDataException {
  m_dport = port;
 }
 public double getport() {
  return m_dport;
 }


public void setusername(String username) throws IllegalUserDataException {
  m_susername = username;
 }
 public String getusername() {
  return m_susername;
 }


public void setpassword(String password) throws IllegalUserDataException {
  m_spassword = password;
 }
 public String getpassword() {
  return m_spassword;
 }


public void setkeystorePath(String keystorePath) throws IllegalUserDataException {
  m_skeystorePath = keystorePath;
 }
 public String getkeystorePath() {
  return m_skeystorePath;
 }


public void setkeystorePwd(String keystorePwd) throws IllegalUserDataException {
  m_skeystorePwd = keystorePwd;
 }
 public String getkeystorePwd() {
  return m_skeystorePwd;
 }


 public ValueDescriptor[] getprotocolList()
  {
  return m_vdprotocol;
 }
 public void setprotocol(String protocol) throws IllegalUserDataException {
  m_sprotocol = protocol;
 }
 public String getprotocol() {
  return m_sprotocol;
 }



public void setcommand(String command) throws IllegalUserDataException {
  m_scommand = command;
 }
 public String getcommand() {
  return m_scommand;
 }

 public Capabilities getCapabilities()
 {
   return null;
 }

 public void commit() throws IllegalUserDataException
 {
  // A command longer than 800 characters is rejected: the error is shown through m_utm in its
  // locale, and the exception stops the save before any ActionManager call.
  if(m_scommand.length() > 800)
  {
		AMCUtils.showErrorMessage(
				AMCUtils.getTMSMessage("EXECUTE_COMMAND_BEAN.COMMAND_LENGTH_EXCEEDS_DB_WIDTH", m_utm.getLocale()), //$NON-NLS-1$
				m_utm, m_utm.getLocale());
		throw new IllegalUserDataException();
  }
  
  if (m_edit)
  {
   // Edit mode looks up the existing action by rule ID and action name to get the action ID and
   // type that updateAction needs.
   ActionInfoHolder actionInfo = ActionManager.getActionDetails(getSelectedRuleID(), getSelectedAction());
   int actionID = actionInfo.getActionID();
   String actionType = actionInfo.getActionType();
   List<String> lstActionParams = getParams(); 
   ActionManager.updateAction(ruleID, actionID, actionType, lstActionParams, null, null);
  }
  else
  {
   List<String> lstActionParams = getParams();
   // A new action always gets the type "EXECUTE_COMMAND", whatever the form holds.
   ActionManager.createAction(ruleID, "EXECUTE_COMMAND", lstActionParams, null, null);
  }
 }

 //load(): Called once the panel is ready to be drawn on the screen
 public void load()
 {
	 if (m_edit)
	 {
		ActionInfoHolder actionInfo = null;

		// Stored values overwrite the fields so the panel shows the existing action; outside edit
		// mode the fields keep whatever the setters put there.
		actionInfo = ActionManager.getActionDetails(getSelectedRuleID(), getSelectedAction());
		
		m_shostName = actionInfo.getHostname();
		m_dport = actionInfo.getPort();
		m_susername = actionInfo.getUsername();
		m_spassword = actionInfo.getPassword();
		m_skeystorePath = actionInfo.getKeystorePath();
		m_skeystorePwd = actionInfo.getKeystorePwd();
		m_sprotocol = actionInfo.getProtocol();
		m_scommand = actionInfo.getCommand();
	 }
  // When standalone, getQualifiedElementName returns plain "Group1", and that group is made
  // visible.
  if ( !getInsideDeckPane() )
  {
   m_utm.setShown(getQualifiedElementName("Group1"), true); //$NON-NLS-1$
  }

 }

 //method to get the parameters as a list of strings
 private List<String> getParams()
 {
	 // The list's positions are fixed: host, port, username, password, keystore path, keystore
	 // password, protocol, command.
	 List<String> lstActionParams = new Vector<String>();
  	 
  	 lstActionParams.add(m_shostName);
  	 // The port becomes a decimal string, so 8080 is sent as "8080.0".
  	 lstActionParams.add(Double.valueOf(m_dport).toString());
     lstActionParams.add(m_susername);
     lstActionParams.add(m_spassword);
     lstActionParams.add(m_skeystorePath);
     lstActionParams.add(m_skeystorePwd);
     lstActionParams.add(m_sprotocol);
     lstActionParams.add(m_scommand);

  return lstActionParams;
 }

/*  Getter and Setter Methods */
	public void setSelectedRuleID(String selectedRuleID) 
	{
		// Both the create and the update paths in commit() use this rule ID.
		ruleID = selectedRuleID;
	}
	public String getSelectedRuleID() 
	{
		return ruleID;
	}
	public void setUtm(UserTaskManager utm)
	{
	m_utm = utm;
	}
	public void setEditMode(boolean edit)
	{
	this.m_edit = edit;
	}
	
   public void setSelectedAction(String selectedAction)
   {
	action = selectedAction;
   }
   
   public String getSelectedAction()
   {
	return action;
   }
	
}
