package com.ibm.di.amc.opstatus;

import com.ibm.di.entry.Entry;

/**
 * this class acts as a holder for the actions info.
 */
public class ActionInfoHolder {
	/**
	 * ID of the action
	 */
	private int m_ActionID;
	/**
	 * Type of the action
	 */
	private String m_ActionType;
	/**
	 * AL Name
	 */
	private String m_ALName;
	
	/**
	 * AL Operation Name
	 */
	private String m_ALOperation; 
	/**
	 * Config View ID
	 */
	private String m_ConfigID;
	/**
	 * Server ID
	 */
	private int m_ServerID;
	/**
	 * Password of the configuration View
	 */
	private String m_ConfigPassword;
	/**
	 * Referenced Rule ID of where the action belongs to
	 */
	private int m_ReferencedRule; 
	/**
	 * Type of event
	 */
	private String m_EventType; 
	/**
	 * Source of event
	 */
	private String m_EventSource; 
	/**
	 * Data inside the event
	 */
	private String m_EventData; 
	/**
	 * Name of the property
	 */
	private String m_PropName;
	/**
	 * Holds whatever string the caller gives; no set of allowed values is enforced here.
	 */
	private String m_PropAction;
	/**
	 * Value of the propert to be set
	 */
	private String m_PropValue; 
	
	/**
	 * Source property from where value needs to be copied
	 */
	private String m_SourceProp; 
	/**
	 * Destination property in which the value needs to be copied
	 */
	private String m_DestProp; 
	/**
	 * Alert Severity
	 */
	private String m_Severity; 
	/**
	 * Alert Message
	 */
	private String m_Message; 
	/**
	 * Description
	 */
	private String m_Description; 
	
	/**
	 * Operation attribute entry
	 */
	private Entry m_OpEntry;
	/**
	 * Initialized OpEntry object
	 */
	private Entry m_InitEntry;
	
	/**
	 * empty contsructor
	 */
	public ActionInfoHolder() {
		// The IDs start at -1 and the strings at null. m_OpEntry and m_InitEntry are not assigned
		// here, so they stay null until their setters run.
		super();
		m_ActionID = -1;
		m_ActionType = null;
		m_ALName = null;
		// The config view ID is a String here but an int in AMRuleInfoHolder, so callers must
		// convert between the two.
		m_ConfigID = null;
		m_ServerID = -1;
		m_ALOperation = null;
		m_ConfigPassword = null;
		m_ReferencedRule = -1;
		m_EventType = null;
		m_EventSource = null;
		m_EventData = null;
		m_PropName = null;
		m_PropAction = null;
		m_PropValue = null;
		m_SourceProp = null;
		m_DestProp = null;
		m_Severity = null;
		m_Message = null;
		m_Description = null;
	}
	/**
	 * Returns the actionID.
	 * @return int
	 */
	public int getActionID() {
		return m_ActionID;
	}

	/**
	 * Returns the actionType.
	 * @return String
	 */
	public String getActionType() {
		return m_ActionType;
	}

	/**
	 * Returns the aLName.
	 * @return String
	 */
	public String getALName() {
		return m_ALName;
	}

	/**
	 * Returns the AL operation.
	 * @return String
	 */
	public String getALOperation() {
		return m_ALOperation;
	}

	
	/**
	 * @return
	 */
	public String getConfigID() {
		return m_ConfigID;
	}

	/**
	 * Returns the password.
	 * @return String
	 */
	public String getConfigPassword() {
		return m_ConfigPassword;
	}

	/**
	 * Returns the description.
	 * @return String
	 */
	public String getDescription() {
		return m_Description;
	}

	/**
	 * Returns the destProp.
	 * @return String
	 */
	public String getDestProp() {
		return m_DestProp;
	}

	/**
	 * Returns the eventData.
	 * @return String
	 */
	public String getEventData() {
		return m_EventData;
	}

	/**
	 * Returns the eventSource.
	 * @return String
	 */
	public String getEventSource() {
		return m_EventSource;
	}

	/**
	 * Returns the eventType.
	 * @return String
	 */
	public String getEventType() {
		return m_EventType;
	}

	/**
	 * Returns the message.
	 * @return String
	 */
	public String getMessage() {
		return m_Message;
	}

	/**
	 * Returns the propAction.
	 * @return String
	 */
	public String getPropAction() {
		return m_PropAction;
	}

	/**
	 * Returns the propName.
	 * @return String
	 */
	public String getPropName() {
		return m_PropName;
	}

	/**
	 * Returns the propValue.
	 * @return String
	 */
	public String getPropValue() {
		return m_PropValue;
	}

	/**
	 * Returns the referencedRule.
	 * @return int
	 */
	public int getReferencedRule() {
		// Returns -1 until setReferencedRule is called.
		return m_ReferencedRule;
	}

	/**
	 * Returns the serverID.
	 * @return int
	 */
	public int getServerID() {
		// Returns -1 until setServerID is called.
		return m_ServerID;
	}

	/**
	 * Returns the severity.
	 * @return String
	 */
	public String getSeverity() {
		return m_Severity;
	}

	/**
	 * Returns the sourceProp.
	 * @return String
	 */
	public String getSourceProp() {
		return m_SourceProp;
	}
	
	/**
	 * Pairs with setInitAttributeEntry. The names differ, so the two do not form a bean property
	 * pair.
	 */
	public Entry getInitOpAttribute(){
		return m_InitEntry;
	}

	/**
	 * Pairs with setOpAttributeEntry and returns the stored Entry itself.
	 */
	public Entry getOpAttribute(){
		return m_OpEntry;
	}
	
	/**
	 * Sets the actionID.
	 * @param actionID The actionID to set
	 */
	public void setActionID(int actionID) {
		this.m_ActionID = actionID;
	}

	/**
	 * Sets the actionType.
	 * @param actionType The actionType to set
	 */
	public void setActionType(String actionType) {
		this.m_ActionType = actionType;
	}

	/**
	 * Sets the aLName.
	 * @param aLName The aLName to set
	 */
	public void setALName(String aLName) {
		this.m_ALName = aLName;
	}

	/**
	 * Sets the AL operation.
	 * @param alOperation The AL operation to set
	 */
	public void setALOperation(String alOperation) {
		this.m_ALOperation = alOperation;
	}

	/**
	 * @param string
	 */
	public void setConfigID(String string) {
		m_ConfigID = string;
	}

	/**
	 * Sets the password.
	 * @param password The password to set
	 */
	public void setConfigPassword(String password) {
		this.m_ConfigPassword = password;
	}

	/**
	 * Sets the description.
	 * @param description The description to set
	 */
	public void setDescription(String description) {
		this.m_Description = description;
	}

	/**
	 * Sets the destProp.
	 * @param destProp The destProp to set
	 */
	public void setDestProp(String destProp) {
		this.m_DestProp = destProp;
	}

	/**
	 * Sets the eventData.
	 * @param eventData The eventData to set
	 */
	public void setEventData(String eventData) {
		this.m_EventData = eventData;
	}

	/**
	 * Sets the eventSource.
	 * @param eventSource The eventSource to set
	 */
	public void setEventSource(String eventSource) {
		this.m_EventSource = eventSource;
	}

	/**
	 * Sets the eventType.
	 * @param eventType The eventType to set
	 */
	public void setEventType(String eventType) {
		this.m_EventType = eventType;
	}

	/**
	 * Sets the message.
	 * @param message The message to set
	 */
	public void setMessage(String message) {
		this.m_Message = message;
	}

	/**
	 * Sets the propAction.
	 * @param propAction The propAction to set
	 */
	public void setPropAction(String propAction) {
		this.m_PropAction = propAction;
	}

	/**
	 * Sets the propName.
	 * @param propName The propName to set
	 */
	public void setPropName(String propName) {
		this.m_PropName = propName;
	}

	/**
	 * Sets the propValue.
	 * @param propValue The propValue to set
	 */
	public void setPropValue(String propValue) {
		this.m_PropValue = propValue;
	}

	/**
	 * Sets the referencedRule.
	 * @param referencedRule The referencedRule to set
	 */
	public void setReferencedRule(int referencedRule) {
		this.m_ReferencedRule = referencedRule;
	}

	/**
	 * Sets the serverID.
	 * @param serverID The serverID to set
	 */
	public void setServerID(int serverID) {
		this.m_ServerID = serverID;
	}

	/**
	 * Sets the severity.
	 * @param severity The severity to set
	 */
	public void setSeverity(String severity) {
		this.m_Severity = severity;
	}

	/**
	 * Sets the sourceProp.
	 * @param sourceProp The sourceProp to set
	 */
	public void setSourceProp(String sourceProp) {
		this.m_SourceProp = sourceProp;
	}
	
	/**
	 * Setter for the value getInitOpAttribute returns.
	 */
	public void setInitAttributeEntry(Entry entry){
		m_InitEntry = entry;
	}
	/**
	 * Setter for the value getOpAttribute returns.
	 */
	public void setOpAttributeEntry(Entry entry){
		m_OpEntry = entry;
	}	
	/**
	 * this method returns the action info as string.
	 */
	public String toString(){
		// Lists every field except m_ActionID and m_ConfigPassword. It reads values through the
		// getters, so a subclass overriding a getter changes this output.
		StringBuffer sb = new StringBuffer();
		sb.append("\nActionInfoHolder:::::::::");
		sb.append("\nActionType :"+ getActionType());
		sb.append("\nALName     :"+ getALName());
		sb.append("\nALOp       :"+ getALOperation());
		// Entry values print through their own toString, and null prints as "null".
		sb.append("\nInitEntry  :"+ getInitOpAttribute());
		sb.append("\nOpEntry    :"+getOpAttribute());
		sb.append("\nConfigID   :"+getConfigID());
		sb.append("\nServerID   :"+ getServerID());
		sb.append("\nRuleID     :"+ getReferencedRule());
		sb.append("\nSource Prop:"+getSourceProp());
		sb.append("\nDest   Prop:"+ getDestProp());
		sb.append("\nProp   Name:"+getPropName());
		sb.append("\nProp Action:"+ getPropAction());
		sb.append("\nprop  Value:"+ getPropValue());	
		sb.append("\nEvent Type :"+getEventType());
		sb.append("\nEventSource:"+ getEventSource());
		sb.append("\nEvent Data :"+ getEventData());
		sb.append("\nSeverity   :"+ getSeverity());	
		sb.append("\nMessage    :"+getMessage());
		sb.append("\nDescription:"+ getDescription());
		
		sb.append("\n----------------------------");
	    return sb.toString();	
	}

}
