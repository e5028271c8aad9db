package com.ibm.di.amc.opstatus;

/**
 * This class acts as a holder for the information about 
 * Agent Monitor(AM) Rules.
 */
public class AMRuleInfoHolder {
	/**
	 * The holder checks nothing: any field group below can be left null whatever m_TriggerType
	 * says, so readers must handle null.
	 */
	private int m_RuleID;		      	// Rule ID
	private String m_RuleName;    		// Rule Name
	private String m_RuleDescrption;
	private String m_TriggerType;
	private boolean m_Enabled;
	private int m_ConfigViewID;
	private String m_ALName;			    // AL Operation attributes
	/**
	 * Stays -1 until setTimeValue is called; read it together with m_TimeUnit.
	 */
	private int m_TimeValue;			    // Periodic Time
	private String m_TimeUnit;			  // Time unit (hours or mins)
	// Work Attribute values
	private String m_WorkAttr;			  // WorkAttribute
	private String m_WorkCondition;		// Relation
	private String m_WorkValue;			  // Value
	// Node specific event values
	private String m_EventType;			  // Event type
	private String m_EventSource;		  // Source of event
	private String m_EventData;			  // Data inside the  event
	// Node Property related information
	private String m_PropName;			  // Name of the property
	private String m_PropCondition;
	private String m_PropValue;
	
	/**
	 * Every numeric ID and the time value start at -1 to mark "not set", every string starts null,
	 * and a new rule starts enabled.
	 */
	public AMRuleInfoHolder(){
		m_RuleID = -1;
		m_RuleName = null;
		m_RuleDescrption = null;
		m_TriggerType = null;
		// A holder that never has setEnabled called reports an enabled rule.
		m_Enabled = true;
		m_ConfigViewID = -1;
		m_ALName = null;			    
		m_TimeValue = -1;			  
		m_TimeUnit = null;			
		m_WorkAttr = null;		
		m_WorkCondition = null;	
		m_WorkValue = null;		  
		m_EventType = null;		  
		m_EventSource = null;		  
		m_EventData = null;		
		m_PropName = null;			  
		m_PropCondition = null;
		m_PropValue = null;

	}
	/**
	 * returns the AL name
	 * @return AL name
	 */
	public String getALName() {
		return m_ALName;
	}

	/**
	 * returns configuration view id
	 * @return configuration view id
	 */
	public int getConfigViewID() {
		// Returns -1 when no config view ID has been set.
		return m_ConfigViewID;
	}

	/**
	 * returns if the rule is enabled or disabled
	 * @return
	 */
	public boolean isEnabled() {
		return m_Enabled;
	}

	/**
	 * get event data
	 * @return event data
	 */
	public String getEventData() {
		return m_EventData;
	}

	/**
	 * returns event source
	 * @return
	 */
	public String getEventSource() {
		return m_EventSource;
	}

	/**
	 * returns event type
	 * @return
	 */
	public String getEventType() {
		return m_EventType;
	}

	/**
	 * to get property condition.
	 * @return
	 */
	public String getPropCondition() {
		return m_PropCondition;
	}

	/**
	 * gets the property name
	 * @return property name
	 */
	public String getPropName() {
		return m_PropName;
	}

	/**
	 * gets the property value
	 * @return property value
	 */
	public String getPropValue() {
		return m_PropValue;
	}

	/**
	 * gets the rule description
	 * @return rule description
	 */
	public String getRuleDescrption() {
		return m_RuleDescrption;
	}

	/**
	 * gets the rule ID
	 * @return rule ID
	 */
	public int getRuleID() {
		// Returns -1 when no ID has been set.
		return m_RuleID;
	}

	/**
	 * gets the Rule Name
	 * @return rule name
	 */
	public String getRuleName() {
		return m_RuleName;
	}

	/**
	 * get the periodic time unit
	 * @return time unit
	 */
	public String getTimeUnit() {
		return m_TimeUnit;
	}

	/**
	 * gets the periodic time value
	 * @return time value
	 */
	public int getTimeValue() {
		// Returns -1 when no time value has been set.
		return m_TimeValue;
	}

	/**
	 * get the trigger type
	 * @return trigger type
	 */
	public String getTriggerType() {
		return m_TriggerType;
	}

	/**
	 * gets the work attribute
	 * @return work attribute
	 */
	public String getWorkAttr() {
		return m_WorkAttr;
	}

	/**
	 * work condition
	 * @return work condition
	 */
	public String getWorkCondition() {
		return m_WorkCondition;
	}

	/**
	 * value for work attribute
	 * @return work value
	 */
	public String getWorkValue() {
		return m_WorkValue;
	}

	/**
	 * sets the AL Name
	 * @param name
	 */
	public void setALName(String name) {
		m_ALName = name;
	}

	/**
	 * sets the configuration view ID
	 * @param id
	 */
	public void setConfigViewID(int id) {
		m_ConfigViewID = id;
	}
	
	/**
	 * sets the enable state
	 * @param state
	 */
	public void setEnabled(boolean state) {
		m_Enabled = state;
	}

	/**
	 * sets the data for the event
	 * @param data
	 */
	public void setEventData(String data) {
		m_EventData = data;
	}

	/**
	 * sets the event SOurce
	 * @param source
	 */
	public void setEventSource(String source) {
		m_EventSource = source;
	}

	/**
	 * sets the event type
	 * @param type
	 */
	public void setEventType(String type) {
		m_EventType = type;
	}

	/**
	 * sets the property condition
	 * @param condition
	 */
	public void setPropCondition(String condition) {
		m_PropCondition = condition;
	}

	/**
	 * sets the property name
	 * @param name
	 */
	public void setPropName(String name) {
		m_PropName = name;
	}

	/**
	 * sets the property value
	 * @param value
	 */
	public void setPropValue(String value) {
		m_PropValue = value;
	}

	/**
	 * sets the rule description
	 * @param description
	 */
	public void setRuleDescrption(String description) {
		m_RuleDescrption = description;
	}

	/**
	 * sets the rule ID
	 * @param id
	 */
	public void setRuleID(int id) {
		m_RuleID = id;
	}

	/**
	 * sets the rule name
	 * @param name
	 */
	public void setRuleName(String name) {
		m_RuleName = name;
	}

	/**
	 * sets the time unit
	 * @param unit
	 */
	public void setTimeUnit(String unit) {
		m_TimeUnit = unit;
	}
	/**
	 * sets the time value
	 * @param value
	 */
	public void setTimeValue(int value) {
		m_TimeValue = value;
	}

	/**
	 * sets the trigger type
	 * @param type
	 */
	public void setTriggerType(String type) {
		m_TriggerType = type;
	}

	/**
	 * sets the work attribute
	 * @param attr
	 */
	public void setWorkAttr(String attr) {
		m_WorkAttr = attr;
	}
	/**
	 * sets the work condition
	 * @param condition
	 */
	public void setWorkCondition(String condition){
		m_WorkCondition = condition;
	}

	/**
	 * sets the work value
	 * @param value
	 */
	public void setWorkValue(String value){
		m_WorkValue = value;
	}
	/**
	 * Returns the string representation of RuleInfoHolder object.
	 */
	public String toString(){
		// Each field goes on its own line, so the result starts with a newline. A null field
		// prints as "null". Field order here differs from declaration order, with m_Enabled last.
		StringBuffer sb = new StringBuffer();
		sb.append("\nRule Info Holder:");
		sb.append("\nm_RuleID:"+ m_RuleID);
		sb.append("\nm_RuleName:"+m_RuleName);
		sb.append("\nm_RuleDescrption:"+ m_RuleDescrption);
		sb.append("\nm_TriggerType:"+ m_TriggerType);
		sb.append("\nm_ALName:"+m_ALName);
		sb.append("\nm_ConfigViewID:"+m_ConfigViewID);
		sb.append("\nm_TimeValue:"+ m_TimeValue);
		sb.append("\nm_TimeUnit:"+m_TimeUnit);
		sb.append("\nm_EventData:"+ m_EventData);
		sb.append("\nm_EventSource:"+m_EventSource);
		sb.append("\nm_EventType:"+ m_EventType);
		sb.append("\nm_PropName:"+m_PropName);
		sb.append("\nm_PropCondition:"+m_PropCondition);
		sb.append("\nm_PropValue:"+ m_PropValue);
		sb.append("\nm_WorkAttr:"+m_WorkAttr );
		sb.append("\nm_WorkCondition:"+m_WorkCondition);
		sb.append("\nm_WorkValue:"+ m_WorkValue);
		sb.append("\nm_Enabled:"+ m_Enabled);
		
		return sb.toString();
	}
}
