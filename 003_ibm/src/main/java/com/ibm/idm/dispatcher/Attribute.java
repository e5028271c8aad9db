package com.ibm.idm.dispatcher;

import com.ibm.idm.collections.FList;

/**
 * {@link ProvisioningObject} attribute.
 * <p />
 * The value is not always a String. 
 */
public interface Attribute<T> {
	
	/**
	 * These codes differ from AttributeValue.OpType, where REPLACE is 3 rather than 0.
	 */
	public static enum OpType {
		REPLACE(0), ADD(1), DELETE(2), UNCHANGED(3), MODIFY(4);
		
		private int typeCode;

		private OpType(int typeCode) {
			this.typeCode = typeCode;
		}
		
		public int value() {
			return this.typeCode;
		}
		
		/**
		 * Prints the numeric code, so REPLACE appears as "0", not as its name.
		 */
		public String toString() {
			return String.valueOf(typeCode);
		}
	}
	
	/**
	 * Returns the name of this attribute.
	 * 
	 * @return The name of this attribute.
	 */
	String getName();

	/**
	 * Returns multi-value.
	 * 
	 * @return The multi-value.
	 * @see #hasValue()
	 */
	FList<AttributeValue<T>> getValue();

	/**
	 * Returns the first value.
	 * <p />
	 * If the attribute has no values, returns null.
	 * 
	 * @see #getValue()
	 */
	AttributeValue<T> getFirstValue();
	
	/**
	 * Returns true if attribute has value(s).
	 * 
	 * @return True if attribute has value(s).
	 * @see #getValue()
	 */
	boolean hasValue();

	/**
	 * Returns the operation type that was attempted on this attribute
	 * 	
	 * @return Returns the operation type that was attempted on this attribute
	 */
	public OpType getOpType();
	
	/**
	 * Set the protected status of this Attribute. If protected, audit should mask out values (actual value replaced by *).
	 *
	 */
	public void setProtected(boolean itsProtected);
	
	/**
	 * Returns true if the Attribute is currently protected. False otherwise.
	 * If protected, attributes values should be masked out in any logging (actual value replaced by *).
	 *
	 */
	public boolean isProtected();
}
