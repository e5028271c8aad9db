package com.ibm.idm.dispatcher;

/**
 * Base implementation of {@link AttributeValue}.
 */
public final class GenericAttributeValue<T> implements AttributeValue<T> {
	private T value;
	/**
	 * Defaults to REPLACE, whose code here is 3.
	 */
	private OpType opType = OpType.REPLACE;

	/**
	 * Constructs attribute value.
	 * 
	 * @param value Attribute value
	 */
	public GenericAttributeValue(T value) {
		// Rejecting null keeps value.toString() in toString from throwing; setValue enforces the
		// same rule.
		if (value == null) throw new IllegalArgumentException();
		this.value = value;
	}
	
	/**
	 * Constructs attribute value.
	 * 
	 * @param value Attribute value
	 * @param opType operation type
	 */
	public GenericAttributeValue(T value, OpType opType) {
		// The null check on value happens first, through the one-argument constructor.
		this(value);
		if (opType == null) throw new IllegalArgumentException();
		this.opType = opType;
	}
	
	public OpType getOperation() {
		return opType;
	}
	
	public T getValue() {
		return value;
	}
	
	public void setOperation(OpType opType) {
		if (opType == null) throw new IllegalArgumentException();		
		this.opType = opType;
	}
	
	public void setValue(T value) {
		if (value == null) throw new IllegalArgumentException();
		this.value = value;
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(value.toString());
		buf.append(" (");
		buf.append(opType);
		buf.append(")");
		return buf.toString();
	}
}
