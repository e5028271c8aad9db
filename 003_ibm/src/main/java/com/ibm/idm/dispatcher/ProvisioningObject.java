package com.ibm.idm.dispatcher;

import com.ibm.idm.collections.FList;

/**
 * Represent a provisioning object.
 */
public interface ProvisioningObject {
	
	/**
	 * Returns object classname.
	 * 
	 * @return The object classname.
	 */
	public String getObjectClassname();
	
	/**
	 * Returns object identifier.
	 * 
	 * @return The object identifier.
	 */
	public String getIdentifier();
		
	/**
	 * Get the value of the attribute.
	 * 
	 * @param name The attribute name
	 * @return The attribute value.
	 */
	public Attribute<String> getValue(String name);

	/**
	 * Gets the attributes names of this object.
	 * 
	 * @return The attributes names.
	 */
	public FList<String> getNames();

	/**
	 * Returns true if this object has the specified attribute.
	 * 
	 * @param name The attribute name
	 * @return True if this object has the specified attribute.
	 */
	public boolean nameExists(String name);

	/**
	 * Returns true if this object has the specified attribute which has value(s).
	 * 
	 * @param name The attribute name
	 * @return True if this object has the specified attribute which has value(s).
	 */
	public boolean hasValue(String name);
	
	/**
	 * Gets all attributes of this object.
	 * 
	 * @return All attributes of this object.
	 */
	public FList<Attribute<String>> attributes();

}
