package com.ibm.di.fc.ldap.filter.compare;

public interface ComparableFactory {

	/**
	 * Returns the class that wraps the specified name. The name of the 
	 * attribute class type should condenses spaces, underscores and 
	 * hyphens so 'telephone number' has the same wrapper as 
	 * 'telephone_number' or 'telephonenumber'.
	 * @param name Name of the wrapper as a string.
	 * @return The class.
	 */
	public Class getComparableFromName(String name);
	
	/**
	 * Returns the wrapper that is the OID of the attribute type specified
	 * by the name (i.e. 'cn') or the OID of the attribute (i.e '2.5.4.3').
	 * @param oid Name or OID of the attribute.
	 * @return The wrapper OID.
	 */
	public Class getComparableFromOID(String oid);
	
	  /**
	   * Maps an attribute name to its syntax OID. An empty result makes AttributeValueComparator
	   * use plain string matching.
	   */
	  public String getSyntaxFromName(String name);
}
// End of interface ComparableFactory
