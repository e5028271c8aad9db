// Stands in for the messaging product's exception.
package com.ibm.mqe;

public class MQeException extends Exception
{
	public MQeException(String message)
	{
		super(message);
	}
}
