package com.ibm.idm.dispatcher;

/**
 * Attribute value.
 * <p />
 * The value is not always a String. 
 */
public interface AttributeValue<T> {
	
	/**
	 * UNDEFINED is -1 and UNCHANGED is 0; do not mix these codes with Attribute.OpType.
	 */
	public static enum OpType {
		ADD(1), DELETE(2), REPLACE(3), UNCHANGED(0), UNDEFINED(-1);
		
		private int typeCode;
	
		private OpType(int typeCode) {
			this.typeCode = typeCode;
		}
		
		public int value() {
			return this.typeCode;
		}

		public String toString() {
			return String.valueOf(typeCode);
		}
	}
	
	/**
	 * Returns operation applied on this value
	 */
	OpType getOperation();
	
	/**
	 * Sets operation applied on this value
	 */
	void setOperation(OpType operation);
	
	/**
	 * Returns value
	 */
	T getValue();
	
	/**
	 * Sets value
	 */
	void setValue(T value);

}
