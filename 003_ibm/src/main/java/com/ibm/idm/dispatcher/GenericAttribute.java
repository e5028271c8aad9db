package com.ibm.idm.dispatcher;

import com.ibm.idm.collections.Action;
import com.ibm.idm.collections.FList;
import com.ibm.idm.collections.FListImpl;

/**
 * Base implementation of {@link Attribute}.
 */
public final class GenericAttribute<T> implements Attribute<T> {
	/**
	 * Set from the name at construction; setProtected can change it afterwards.
	 */
	private boolean protect = false;
	private String attrName;
	private FList<AttributeValue<T>> values;
	private OpType opType = OpType.REPLACE;
	
	// any string that matches one in the list will result in a protected value 
	static FList<String> PROTECTABLE_ATTR_NAME_FILTERS = new FListImpl<String>();
	static {
		// Regular expressions matched by String.matches against the whole lowercased name, so each
		// must cover the full string; "userPassword" matches ".*pass.*".
		PROTECTABLE_ATTR_NAME_FILTERS.add(".*erpassword.*");
		PROTECTABLE_ATTR_NAME_FILTERS.add(".*pass.*");
		PROTECTABLE_ATTR_NAME_FILTERS.add(".*pwd.*");
		PROTECTABLE_ATTR_NAME_FILTERS.add(".*password.*");
	}
	
	/**
	 * Constructs attribute.
	 * 
	 * @param name Attribute name
	 */
	public GenericAttribute(String name) {
		this(name, new FListImpl<AttributeValue<T>>());
	}
	
	/**
	 * Constructs attribute.
	 * 
	 * @param name
	 * @param value
	 */
	public GenericAttribute(String name, T value) {
		this(name, new FListImpl<AttributeValue<T>>());
		values.add(new GenericAttributeValue<T>(value));
	}
	
	/**
	 * Constructs attribute.
	 * 
	 * @param name Attribute name
	 * @param value Attribute value
	 */
	public GenericAttribute(String name, FList<AttributeValue<T>> value) {
		// The given list is kept by reference, so later changes the caller makes to it show
		// through this attribute.
		if (name == null) throw new IllegalArgumentException();
		if (value == null) throw new IllegalArgumentException();
		this.attrName = name;
		this.values = value;
		initialiseProtected(name);
	}

	/**
	 * Constructs attribute.
	 * 
	 * @param name Attribute name
	 * @param value Attribute value
	 * @param opType operation type
	 */
	public GenericAttribute(String name, FList<AttributeValue<T>> value, OpType opType) {
		this(name, value);
		if (opType == null) throw new IllegalArgumentException();
		this.opType = opType;
		// A second call on the same name cannot change the result, because protect is only ever
		// set true here.
		initialiseProtected(name);
	}
	
	public AttributeValue<T> getFirstValue() {
		AttributeValue<T> result = null;
		// An empty list gives null, not an exception.
		if (values.size() > 0) {
			result = values.get(0);
		}
		
		return result;
	}
	
	public String getName() {
		return attrName;
	}
	
	public FList<AttributeValue<T>> getValue() {
		return values;
	}
	
	public boolean hasValue() {
		return values.size() > 0;
	}
	
	public OpType getOpType() {
		return opType;
	}

	public boolean isProtected() {
		return protect;
	}

	public void setProtected(boolean itsProtected) {
		protect = itsProtected;
	}

	/**
	 * Never clears protect, so a name that matches no filter leaves the current value in place.
	 */
	private void initialiseProtected(String name) {
		final String lowerAttrName = name.toLowerCase();
		
		PROTECTABLE_ATTR_NAME_FILTERS.forEach( new Action<String>() {
			public void action(String exp) {
				if (lowerAttrName.matches(exp)) {
					protect = true;
				}
			}
		});
	}
	
   public String toString() {
       StringBuffer b = new StringBuffer();

       b.append(attrName);
       b.append(" (");
       b.append(opType);
       b.append(")=");
       b.append(values.toString());
       
       return b.toString();
   }

}
