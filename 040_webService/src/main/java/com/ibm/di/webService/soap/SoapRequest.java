package com.ibm.di.webService.soap;

import com.ibm.di.entry.Entry;
import com.ibm.di.webService.RequestObjectProtocol;

import java.util.Enumeration;
import java.util.Vector;

import javax.xml.soap.SOAPException;

/**
 * This class, SoapRequest, parses a SOAP request, extracting the operation
 * name and the operation input parameters (into an Entry).
 */
public class SoapRequest implements RequestObjectProtocol
{
	private static final String COPYRIGHT =
			"Licensed Materials - Property of Sample Vendor \n" +
			"(c) Copyright Sample Vendor 2003, 2003     All Rights Reserved. \n" +
			"US Government Users Restricted Rights - Use, duplication or \n" +
			"disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n";

	private String mSoap = null;
	private Entry mInputEntry = null;
	private String mOperationName = null;


	/**
	 * Constructor
	 * @param soap - The SOAP request
	 */
	public SoapRequest (String soap)  throws SOAPException
	{
		mSoap = soap;

		// Create the operation input map
		Vector callParams = new Vector();
		// Parsing happens here, so malformed or unsupported SOAP fails construction with
		// SOAPException.
		mOperationName = SOAPUtils.parseSoapAndGetOperationName(mSoap, callParams);
		mInputEntry = new Entry();
		for (Enumeration e = callParams.elements();  e.hasMoreElements();  )
		{
			SOAPParam p = (SOAPParam)e.nextElement();
			// Each param becomes its own attribute holding one value, which is null for xsi:null
			// params.
			mInputEntry.newAttribute(p.getName()).addValue(p.getValue());
		}
	}

	public String getOperationName ()  throws Exception
	{
		return mOperationName;
	}

	public Entry getOperationInput ()  throws Exception
	{
		// The Entry built in the constructor is not returned directly. Each call returns the
		// result of clone.
		return mInputEntry.clone(mInputEntry);
	}
}
