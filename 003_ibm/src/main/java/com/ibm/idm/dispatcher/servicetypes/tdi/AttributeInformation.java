package com.ibm.idm.dispatcher.servicetypes.tdi;

/**
 * describes information that needs to be sent as some 
 * attribute in the dsml request in order to successfully 
 * perform some action on TIM
 * 
 *
 */
public interface AttributeInformation {
	
	/**
	 * ASSEMBLYLINE marks dispatcher parameters of an assembly line. CONNECTOR marks fields tied to
	 * named connectors.
	 */
	public static enum AttributeType {CONNECTOR,CONNECTORDEFAULT,ASSEMBLYLINE};
	
	/**
	 * get type of the attribute this instance represents
	 * 
	 * @return 
	 * 		the type of this attribute
	 */
	AttributeType getType();
	/**
	 * get the name of the attribute
	 * 
	 * @return
	 * 		the attribute name
	 */
	String getAttName();
}
