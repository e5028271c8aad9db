package com.ibm.di.webService;

import com.ibm.di.entry.Entry;

/**
 * This interface defines procedures for extracting operation requests.
 * The protocol specifics (e.g. SOAP in SoapRequest) are taken care of
 * by the implementations of this interface.
 */
public interface RequestObjectProtocol
{
	/**
	 * This method returns the operation name.
	 */
	public String getOperationName ()  throws Exception;

	/**
	 * This method returns the operation input as an Entry object.
	 */
	public Entry getOperationInput ()  throws Exception;
}
