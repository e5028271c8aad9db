/*
 * Adds a default value to a connector attribute; AssemblyLineHelper builds one when a connector
 * field has a default and gives it the same connector-name collection.
 */
package com.ibm.idm.dispatcher.servicetypes.tdi;

public class ConnectorDefaultAttribute extends ConnectorAttributeInformation {

	private String defaultValue;
	
	public ConnectorDefaultAttribute(String attName) {
		
		super(attName);
		
	}
	
	public void setDefaultValue(String value){
		
		this.defaultValue = value;
		
	}
	
	public String getDefaultValue(){
		
		return defaultValue;
		
	}
	
	public AttributeType geType(){
		
		return AttributeType.CONNECTORDEFAULT;
	}

}
