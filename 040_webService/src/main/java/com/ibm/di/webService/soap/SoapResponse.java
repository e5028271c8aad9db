/*
 * Holds the finished reply text of one web service call, built once in a constructor: either a
 * normal SOAP response serialized by SOAPUtils from an output entry, or a SOAP fault with the
 * client fault code. Callers then read that prebuilt string through getOperationOutput.
 */
package com.ibm.di.webService.soap;

import com.ibm.di.entry.Entry;
import com.ibm.di.webService.ResponseObjectProtocol;

import java.util.List;

import javax.xml.soap.SOAPException;

public class SoapResponse implements ResponseObjectProtocol {

	private static final String COPYRIGHT = 
            "Licensed Materials - Property of Examplesoft \n"
            + "(c) Copyright Examplesoft Corp. 2003, 2003" +
            "     All Rights Reserved. \n"
            + "US Government Users Restricted Rights - Use, duplication or \n"
            + "disclosure restricted by GSA ADP Schedule " +
            "Contract with Examplesoft Corp.\n";

	private Entry mOutputEntry = null;
	private String mOperationName = null;
	private boolean mFaultCondition = false;
	private String mFaultMsg = null;
	private String mSoapResponse = null;
	private static final String DEFAULT_SOAP_FAULT_CODE = "Client";

	public SoapResponse(String targetNamespace, List outParamNames, String operation, Entry entry) throws SOAPException {
		super();
		mOutputEntry = entry;
		mOperationName = operation;
		mFaultCondition = false;
		// Serialization happens here, so a SOAPException from SOAPUtils aborts construction and no
		// object holding a half-built response is ever created.
		mSoapResponse = SOAPUtils.createSOAPString(targetNamespace, outParamNames, operation, entry);

	}

	/**
	* Builds a SOAP fault response carrying the given message.
	*/
	public SoapResponse(String faultMessage) throws SOAPException {
		super();
		mFaultCondition = true;
		mFaultMsg = faultMessage;
		// The fault code here is always DEFAULT_SOAP_FAULT_CODE, and null is passed as the third
		// argument.
		mSoapResponse = SOAPUtils.createSOAPFaultString(DEFAULT_SOAP_FAULT_CODE, mFaultMsg, null);
	}

	public Object getOperationOutput() throws Exception {
		// Returns the same string built in the constructor on every call, without rebuilding it.
		return mSoapResponse;
	}
}
