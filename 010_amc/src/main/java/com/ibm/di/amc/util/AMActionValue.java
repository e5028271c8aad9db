package com.ibm.di.amc.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AMActionValue 
{
	/* This class is used to accommodate the config.action entry, if it uses SQL, also contains the list of property values that are
	 * manipulated by this SQL statement
	 */
	private boolean isSQL = false;
	private List lstSQLValues = null;
	private String sqlQry = null;
	private Map mpProperties = null;
	private Map mpPropertiesStore = null;
	private String actionType = null;
	private boolean isRollBackSupported = false;
	
	public AMActionValue()
	{
		lstSQLValues = new Vector();
		mpProperties = new HashMap();
		mpPropertiesStore = new HashMap();
	}
	
	public AMActionValue(boolean isSQL , String qry)
	{
		this();
		this.isSQL = isSQL;
		this.sqlQry = qry;
	}
	
	public boolean isSQL()
	{
		return isSQL;
	}
	
	public void setSQL(boolean isSQL)
	{
		this.isSQL = isSQL;
	}
	
	public String getSqlQry()
	{
		return sqlQry;
	}
	
	public void setSqlQry(String qry)
	{
		sqlQry = qry;
	}
	
	public void setValues(String val)
	{
		lstSQLValues.add(val);
	}
	
	public List getValues()
	{
		return lstSQLValues;
	}
	
	/* This method is used to hold the original value of the property before
	 * executing the action. The key to the map is the property key and value
	 * is property value
	 */
	public void setOrigPropertyValue(Object puntlProps , Object pPropVal)
	{
		mpProperties.put(puntlProps , pPropVal);
	}
	
	public Object getOrigValue(Object propName)
	{
		return mpProperties.get(propName);
	}
	
	public Map getOrigProperties()
	{
		return mpProperties;
	}
	
	/* This method is used to keep track of which stages the properties and/or punkp
	 * should be updated before the action can be executed.
	 * 
	 * For e.g. : If had a 2 step action where you have to update the punkp and 
	 * then modify a property value, this method can be used to restore the originial
	 * values when something goes wrong
	 */
	public void setOrigPropertyStore(Object puntlProps , String storagePlace)
	{
		mpPropertiesStore.put(puntlProps , storagePlace);
	}
	
	public String getOrigPropertyStoreName(Object puntlProps)
	{
		return (String)mpPropertiesStore.get(puntlProps);	
	}
	
	public Map getOrigPropertiesStore()
	{
		return mpPropertiesStore;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String pActionType) {
		this.actionType = pActionType;
	}

	public boolean isRollBackSupported() {
		return isRollBackSupported;
	}

	public void setRollBackSupported(boolean isRollBackSupported) {
		this.isRollBackSupported = isRollBackSupported;
	}
	
}
