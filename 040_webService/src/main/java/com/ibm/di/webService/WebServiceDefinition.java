package com.ibm.di.webService;

import java.util.Vector;

/**
 * This interface defines useful procedures relating to a webService.
 */
public interface WebServiceDefinition
{
	/**
	 * The Vectors are untyped, so callers cast each element themselves.
	 */
	public Vector getOperationNames ()  throws Exception;

	public Vector getOperationInputAttributes (String operationName)  throws Exception;

	public Vector getOperationOutputAttributes (String operationName)  throws Exception;
}
