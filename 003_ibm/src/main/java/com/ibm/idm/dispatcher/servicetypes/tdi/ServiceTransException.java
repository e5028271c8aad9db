/*
 * Checked exception that carries a message, a nested exception held in its own field rather than
 * passed to the superclass, and a string type code that is set after construction through
 * setType().
 */
package com.ibm.idm.dispatcher.servicetypes.tdi;

/**
 * Checked exception carrying an optional nested exception and a type code.
 */
public class ServiceTransException extends Exception
{
	private static final long serialVersionUID = 7482019194170453184L;
	public static final String	CLASS_NAME = ServiceTransException.class.getName();
	public static final String version = "$Id: ServiceTransException.java,v 1.2 2010/09/07 00:01:59 devuser Exp $";
	
	Exception nestedException = null;
	String type = null;
	
	/**
	 * Type codes that can be passed to setType(); type stays null until setType() is called.
	 */
	public static final String OPERATION_NOT_LOADED = "OPERATION_NOT_LOADED";
	public static final String OPERATION_TABLE_INCONSISTENT = "OPERATION_TABLE_INCONSISTENT";
	public static final String POOLID_NOT_SPECIFIED_FOR_CONNECTOR = "POOLID_NOT_SPECIFIED_FOR_CONNECTOR";
	
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ServiceTransException(String message, Exception nestedException)
	{
		super(message);
		this.nestedException = nestedException;
	}

	public Exception getNestedException()
	{
		return nestedException;
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		// Output reads like "message::nestedException=nulltype=null", with the type directly
		// following the nested exception.
		sb.append(super.toString() + "::");
		sb.append("nestedException=" + nestedException);
		sb.append("type="+type);
		return sb.toString();
	}
	
}
