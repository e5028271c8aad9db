/*
 * Describes one assembly-line attribute by name, with an optional default value that
 * AssemblyLineHelper sets only when the definition's default does not start with $.
 */
package com.ibm.idm.dispatcher.servicetypes.tdi;

public class AssemblyLineAttributeInformation implements AttributeInformation{

	private String attName;
	private String defaultValue;
	
	public AssemblyLineAttributeInformation(String attName) {
		this.attName = attName;
	}

	public String getAttName() {
		return attName;
	}
	
	/**
	 * The default stays null unless this is called.
	 */
	public void setDefaultValue(String value){
		this.defaultValue = value;
	}
	
	public String getDefaultValue(){
		return defaultValue;
	}
	
	@Override
	public AttributeType getType() {
		return AttributeType.ASSEMBLYLINE;
	}

	

}
