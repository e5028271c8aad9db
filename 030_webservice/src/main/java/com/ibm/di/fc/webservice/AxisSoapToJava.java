package com.ibm.di.fc.webservice;

import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.di.fc.Function;
import com.ibm.di.fc.webservice.util.WebServiceCall;
import com.ibm.di.fc.webservice.util.WsdlData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.w3c.dom.Element;

/**
 * Converts a SOAP XML Document to the corresponding Java object using the Apache Axis API.
 * It has an input parameter "complexTypes" that contains the
 * complex types used by the operation(s).
 *
 * The following custom function parameters are used:
 * "complexTypes" - list of complex types in form: namespace1=package1 namespace2=package2 etc.
 * "inputType" - "DOMElement" or "String"
 * "wsdlUrl" - WSDL file URL
 * "soapOperation" - SOAP Operation Name
 * "mode" - "Request" or "Response"
 */
public class AxisSoapToJava
	extends Function
{

	private static final String	COPYRIGHT	=
		"Licensed Materials - Property of Example Vendor \n"
			+ "(c) Copyright Example Vendor Ltd. 2003, 2003     All Rights Reserved. \n"
			+ "US Government Users Restricted Rights - Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.\n";

	private String mWsdlUrl = null;
	private String mSoapOperation = null;
	private WsdlData mWsdlData = null;
	private WebServiceCall mCall = null;
	private Vector mClasses = null;
	private String mInputXMLType = null;
	private String mInputAttr = null;
	private String mMsgType = null;

	public static final String PARAM_WSDL_URL = "wsdlUrl";
	public static final String PARAM_SOAP_OPERATION = "soapOperation";
	public static final String PARAM_INPUT_TYPE = "inputType";
	public static final String PARAM_COMPLEX_TYPES = "complexTypes";
	public static final String PARAM_MODE = "mode";
	public static final String MODE_REQUEST = "Request";
	public static final String MODE_RESPONSE = "Response";
	private static final String OUT_ATTR_PARAMS = "return";
	private static final String OUT_ATTR_SOAP_FAULT = "soapFault";
	private static final String ATTR_XML_STRING = "xmlString";
	private static final String ATTR_XML_DOM = "xmlDOMElement";
	public static final String INPUT_XML_STRING = "String";
	public static final String INPUT_XML_DOM = "DOMElement";

	private static final String DELIMITERS = ",; ";


	public AxisSoapToJava() {
		super();
	}

	
	public void initialize(Object config) 
		throws Exception
	{
		// get and parse a value of the required parameter "WSDL url"
		mWsdlUrl = (String)getParam(PARAM_WSDL_URL);
		debug("Parameter " + PARAM_WSDL_URL + ": " + mWsdlUrl);	 		
		if (mWsdlUrl==null) {
			throw new Exception("Parameter '" + PARAM_WSDL_URL + "' is empty.");
		}		
		
		// get and parse a value of the required parameter "SOAP Operation"
		mSoapOperation = (String)getParam(PARAM_SOAP_OPERATION);
		debug("Parameter " + PARAM_SOAP_OPERATION + ": " + mSoapOperation);	 		
		if (mSoapOperation == null) {
			throw new Exception("Parameter '" + PARAM_SOAP_OPERATION + "' is empty.");
		}

		// get and parse a value of the parameter "complexTypes"
		String complexTypesValue = (String)getParam(PARAM_COMPLEX_TYPES);
		debug("Parameter " + PARAM_COMPLEX_TYPES + ": " + complexTypesValue);		
		mClasses = WebServiceCall.convertComplexTypeList(complexTypesValue);

		// get and parse "Mode"
		String modeValue = (String)getParam(PARAM_MODE);
		debug("Parameter " + PARAM_MODE + ": " + modeValue);
		if (modeValue == null) {
			throw new Exception("Parameter '" + PARAM_MODE + "' is empty.");
		}
		// Mode matching is case-sensitive. The lowercase message type is what parseSOAP receives.
		if ( modeValue.equals(MODE_REQUEST) ) {
			mMsgType = "request";
		}
		else if ( modeValue.equals(MODE_RESPONSE) ) {
			mMsgType = "response";
		}
		else {
			throw new Exception("Parameter '" + PARAM_MODE + "' has invalid value: '" + modeValue + "'");
		}

		// get and parse "Input XML Type"
		mInputXMLType = (String)getParam(PARAM_INPUT_TYPE);
		debug("Parameter " + PARAM_INPUT_TYPE + ": " + mInputXMLType);
		// The input type is trimmed and then compared ignoring case, so " domelement " is
		// accepted.
		if (mInputXMLType != null) {
			mInputXMLType = mInputXMLType.trim();
		}
		if (mInputXMLType == null
		||	!(mInputXMLType.equalsIgnoreCase(INPUT_XML_DOM)
			|| mInputXMLType.equalsIgnoreCase(INPUT_XML_STRING))) {
			throw new Exception("Invalid value for '" + PARAM_INPUT_TYPE + "': " + mInputXMLType );
		}

		// determine attribute name in Entry object to connect to
		if (mInputXMLType.equalsIgnoreCase(INPUT_XML_DOM)) 
		{
			mInputAttr = ATTR_XML_DOM;
		} else if (mInputXMLType.equalsIgnoreCase(INPUT_XML_STRING)) 
		{
			mInputAttr = ATTR_XML_STRING;
		}
		debug("Parsed Java Object Attribute: " + mInputAttr);

		// get WSDL data structure
		mWsdlData = WsdlData.getWsdlData(mWsdlUrl, mSoapOperation);
		QName serviceQName = mWsdlData.getServiceQName();
		debug("WSDL service QName: " + serviceQName);
		// The port QName gets an empty namespace, so only the port's local name from the WSDL
		// identifies it.
		QName portQName = new QName("", mWsdlData.getPortName());
		debug("WSDL port QName: " + portQName);
		
		// create a new call object
		mCall = WebServiceCall.createWebServiceCall(mWsdlUrl, serviceQName, portQName, mSoapOperation);
		
		// set style and encoding from WSDL
		String operStyle = mWsdlData.getStyle();
		// Style and use are set only when the WSDL supplies a non-empty value; otherwise the call
		// keeps its own settings.
		if (operStyle != null && !operStyle.equals("")) {
			mCall.setOperationStyle(operStyle);
		}
		String operUse = mWsdlData.getEncoding();
		if (operUse != null && !operUse.equals("")) {
			mCall.setOperationUse(operUse);
		}
		
		// initialize the super class
		super.initialize(null);
	}


	/**
	 * Parses one SOAP message. Entry input gives Entry output; any other input gives an array, or
	 * the AxisFault itself.
	 */
	public Object perform(Object o) 
		throws Exception 
	{
		verifyInitialized();
		Object xmlObject = o;
		
		// if function parameter was passed as Entry,
		// get XML object as Attribute from it
		if (o instanceof Entry) {
		    // For Entry input the XML is read from "xmlDOMElement" or "xmlString", depending on
		    // inputType.
		    Attribute attr = ((Entry)o).getAttribute(mInputAttr);
		    if (attr == null) {
		        throw new Exception("Entry Attribute '" + mInputAttr + "' missing.");
		    }
		    // Only the first value of the attribute is used.
		    xmlObject = attr.getValue(0);
		}
		
		Object result = null;

		String soapMessage = null;
		try {
			// initialize allows only these two input types, so exactly one branch runs. An input
			// of the wrong class surfaces as the ClassCastException handled below.
			if (mInputXMLType.equalsIgnoreCase(INPUT_XML_DOM)) 
			{
				soapMessage = WebServiceCall.getAsString((Element)xmlObject);
			} else if (mInputXMLType.equalsIgnoreCase(INPUT_XML_STRING)) 
			{
				soapMessage = (String)xmlObject;
			}
		} catch (ClassCastException cce) {
			throw new Exception(toString() + "Invalid object received: " + cce.toString());
		}

		debug("About to parse a SOAP message using the following parameters:");
		debug("Complex types: "+mClasses);
		debug("SOAP message: "+soapMessage);

		// parse the SOAP message
		result = mCall.parseSOAP(soapMessage, mClasses, mMsgType);
		
		logmsg("Parsed successfully a SOAP message.");
		debug("Parsed Java Object: " + result);
		// A SOAP fault comes back as the parsed result rather than as an exception, so the caller
		// must check for it.
		if (result instanceof AxisFault) {
			logmsg("The message parsed is a SOAP Fault message. Fault string is: " + ((AxisFault)result).getFaultString());
		}
		
		// form returned object
		Object returnedObject = null;
		
		// return as Entry
		if (o instanceof Entry) 
		{
			Entry entry = new Entry();
			if (result instanceof AxisFault) 
			{
				// A fault Entry carries only the soapFault attribute, with no return value and no
				// out parameters.
				entry.setAttribute(OUT_ATTR_SOAP_FAULT, result);
			} else 
			{
				// fill result as "return" (default) or the return parameter name
				String resultName = OUT_ATTR_PARAMS;
				// The result attribute is named after the return parameter's local part when one
				// is defined, and is "return" otherwise.
				if (mCall.getReturnParamQName()!=null) {
					resultName = mCall.getReturnParamQName().getLocalPart();
				}
				entry.setAttribute(resultName, result);
				
				// fill additional parameters
				HashMap outParams = mCall.getOutParams();
				QName outParamName;
				Object outParamValue;
				String outName;
				Iterator iter = outParams.keySet().iterator();
				while (iter.hasNext()) {
					outParamName = (QName)iter.next();
					outParamValue = outParams.get(outParamName);
					// Out parameters are keyed by local name only, so their namespace is dropped
					// in the Entry.
					outName = outParamName.getLocalPart();
					debug("Additional output parameter - name: " + outName + "; value: " + outParamValue);
					entry.setAttribute(outName, outParamValue);
				}
			}
			returnedObject = entry;
		} else if (result instanceof AxisFault) 
		{
			// return AxisFault as Java Object
			returnedObject = result;
		} else 
		{
			// return an array containing result as element 0 and
			// varying number of elements according to definition
			// of out-parameters
			HashMap outParams = mCall.getOutParams();
			Object outParamValue = null;
			if (outParams.size() > 0) {
				// The array holds the result at index 0 and one slot per out parameter, so two out
				// parameters give a length of 3. Slots 1..n follow HashMap iteration order, not
				// the order the WSDL declares them in.
				Object[] resultArray = new Object[outParams.size()+1];
				resultArray[0] = result;
				QName outParamName;
				Iterator iter = outParams.keySet().iterator();
				int k = 1;
				// The k bound keeps writes inside the array, whose last index equals the
				// out-parameter count.
				while (iter.hasNext() && k<=outParams.size()) {
					outParamName = (QName)iter.next();
					outParamValue = outParams.get(outParamName);
					debug("Additional output parameter - name: " + outParamName + "; value: " + outParamValue);
					resultArray[k++] = outParamValue;
				}
				returnedObject = resultArray;
			} else
			{
				// Even with no out parameters the caller still gets an array, here of length 1,
				// never the bare result.
				Object[] resultArray = {result};
				returnedObject = resultArray;
			}
		}
		return returnedObject;
	}
	
    public String getVersion()
    {
        return "2.1-di6.0 1.6.1.1 2004/12/08";
    }
}
