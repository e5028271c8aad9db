package com.ibm.di.webService;

/**
 * This interface defines extracting operation outputs.
 */
public interface ResponseObjectProtocol
{
	/**
	 * This method returns the operation output.
	 */
	public Object getOperationOutput ()  throws Exception;
}
