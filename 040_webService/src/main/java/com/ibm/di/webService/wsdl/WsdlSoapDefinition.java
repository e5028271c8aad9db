/*
 * Adds SOAP binding details to a web service definition, each looked up by operation name: the
 * input and output namespaces, encoding styles, SOAP action and endpoint location.
 */
package com.ibm.di.webService.wsdl;

import com.ibm.di.webService.WebServiceDefinition;

import java.util.List;

public interface WsdlSoapDefinition extends WebServiceDefinition {

	public String getOperationInputNamespace(String operationName) throws Exception;
	public String getOperationOutputNamespace(String operationName) throws Exception;
	/**
	 * Encoding styles come back as a List rather than a single String, unlike the other
	 * per-operation lookups.
	 */
	public List getOperationInputEncodingStyle(String operationName) throws Exception;
	public List getOperationOutputEncodingStyle(String operationName) throws Exception;
	public String getOperationSoapAction(String operationName) throws Exception;
	public String getOperationLocation(String operationName) throws Exception;

}
