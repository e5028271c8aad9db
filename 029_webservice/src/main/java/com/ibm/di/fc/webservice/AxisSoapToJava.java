package com.ibm.di.fc.webservice;

import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.di.fc.Function;
import com.ibm.di.fc.webservice.util.WebServiceCall;
import com.ibm.di.fc.webservice.util.WsdlData;
import com.ibm.di.server.ResourceHash;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.encoding.DeserializerFactory;
import org.apache.axis.encoding.SerializerFactory;
import org.w3c.dom.Element;

/**
 * AxisSoapToJava uses Apache Axis to parse SOAP messages into Java objects.
 * 
 * The following configuration parameters must be set:
 * <ol>
 * <li>"wsdlUrl" - the URL where the WSDL can be found.</li>
 * <li>"soapOperation" - the SOAP operation of the service to handle the SOAP
 * message that is to be parsed. Only one operation can be specified.</li>
 * <li>"inputType" - the way the input passes the SOAP message to the FC. Can be
 * either "DOMElement" or "String".</li>
 * <li>"mode" - "Request" or "Response". Determines in which message context the
 * SOAP message should be parsed.</li>
 * </ol>
 * 
 * The following configuration parameter is optional:
 * <ol>
 * <li>"complexTypes" - a list of complex types in case a parameter is a
 * complex type or an array of complex types</li>
 * </ol>
 * 
 * If the input is an Entry, the SOAP message is read from the attribute
 * "xmlString" or "xmlDOMElement" (depending on "inputType") and an Entry is
 * returned that holds the return value and the additional output parameters,
 * or the SOAP fault in the attribute "soapFault". Otherwise the input itself
 * is the SOAP message and an array of Objects (return value first, followed by
 * the additional output parameters) or the SOAP fault is returned.
 */
public class AxisSoapToJava extends Function {
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM \n"
			+ "(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \n"
			+ "US Government Users Restricted Rights - Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	/** The properties filename. */
	private static final String PROPERTIES_FILE = "axissoaptojavafc";

	/** The required URL to the WSDL WebService. */
	private String mWsdlUrl = null;

	/** The requried SOAP operation of the WebService. */
	private String mSoapOperation = null;

	/** Handle to a WsdlData object for accessing the WSDL information. */
	private WsdlData mWsdlData = null;

	/** The axis call object */
	private WebServiceCall mCall = null;

	/** The list of complex types */
	private Vector mClasses = null;

	// input
	/** The configured input type, either "String" or "DOMElement". */
	private String mInputXMLType = null;

	/**
	 * Name of the entry attribute that holds the XML, either as plain text
	 * (type "String") or as a DOM Element (type "DOMElement").
	 */
	private String mInputAttr = null;

	// Indicates the context in which axis should parse the received SOAP
	// message.
	private String mMsgType = null;

	/*
	 * The value of the debug property. Only if it is true, the FC will write
	 * debug information.
	 */
	private boolean mDebugEnabled = false;

	//The parameter values that can be set as FC configuration parameters.
	/** The required URL to the WSDL WebService. */
	public static final String PARAM_WSDL_URL = "wsdlUrl";

	/** The requried SOAP operation of the WebService. */
	public static final String PARAM_SOAP_OPERATION = "soapOperation";

	/* name of the parameter that contains the XML type of the parameter */
	public static final String PARAM_INPUT_TYPE = "inputType";

	/*
	 * Name of the parameter that contains the list describing complex
	 * types.
	 */
	public static final String PARAM_COMPLEX_TYPES = "complexTypes";

	/** name of the parameter that contains the mode. */
	public static final String PARAM_MODE = "mode";

	/** Value of the "mode" parameter for request messages. */
	public static final String MODE_REQUEST = "Request";

	/** Value of the "mode" parameter for response messages. */
	public static final String MODE_RESPONSE = "Response";

	/*
	 * Default attribute name in the resulting Entry for the return value.
	 */
	private final static String OUT_ATTR_PARAMS = "return";

	/**
	 * Attribute name in the resulting Entry to hold a SOAP fault.
	 */
	private static final String OUT_ATTR_SOAP_FAULT = "soapFault";

	//The XML attribute names
	/**
	 * Attribute name in the incoming Entry that holds the XML to be
	 * parsed as a String.
	 */
	private static final String ATTR_XML_STRING = "xmlString";

	/**
	 * Attribute name in the incoming Entry that holds the XML to be
	 * parsed as a DOMElement.
	 */
	private static final String ATTR_XML_DOM = "xmlDOMElement";

	//various constants

	/**
	 * String passed to the "inputType" parameter to specify that the XML is
	 * contained in a String.
	 */
	public static final String INPUT_XML_STRING = "String";

	/**
	 * String passed to the "inputType" parameter to specify that the XML is
	 * contained in a DOMElement.
	 */
	public static final String INPUT_XML_DOM = "DOMElement";

	/** The resource bundle of this FC for I18N text. */
	private static ResourceHash sResHash = null;

	static {
		// The resource bundle is loaded once per class, before any instance logs or throws
		// localized messages.
		sResHash = new ResourceHash(PROPERTIES_FILE);
	}


	/**
	 * Used to Initialize the class with all necessary values. This function
	 * extracts the configuration parameters of the FC and verifies that they
	 * are valid.
	 * 
	 * @param o
	 *            The intialization Object.
	 * @exception Exception
	 *                is thrown if an error occured during initialization.
	 */
	public void initialize(Object o) throws Exception {
		String settingName, settingValue;

		//Get the properties of this FC
		BaseConfiguration config = getConfiguration();

		if (config != null) {
			// Debug is read first so that the parameter values below can be logged as they are
			// read.
			mDebugEnabled = config.getDebug(false);
		}

		//WsdlUrl value
		settingName = PARAM_WSDL_URL;
		mWsdlUrl = (String) getParam(settingName);
		if (mDebugEnabled) {
			debug(sResHash.getString("FC.AXISSOAPTOJAVA.PARAMETER.WSDLURL",
					new Object[] { mWsdlUrl }));
		}
		// Initialization stops here before any WSDL access if no URL is configured.
		if (mWsdlUrl == null) {
			throw new Exception(sResHash
					.getString("FC.AXISSOAPTOJAVA.PARAMETER.WSDLURL.EMPTY"));
		}

		//SOAP operation
		settingName = PARAM_SOAP_OPERATION;
		mSoapOperation = (String) getParam(settingName);
		if (mDebugEnabled) {
			debug(sResHash.getString(
					"FC.AXISSOAPTOJAVA.PARAMETER.SOAP.OPERATION",
					new Object[] { mSoapOperation }));
		}
		if (mSoapOperation == null) {
			throw new Exception(
					sResHash
							.getString("FC.AXISSOAPTOJAVA.PARAMETER.SOAP.OPERATION.EMPTY"));
		}

		//complexTypes, not obligatory
		settingName = PARAM_COMPLEX_TYPES;
		settingValue = (String) getParam(settingName);
		if (mDebugEnabled) {
			debug(sResHash.getString("FC.AXISSOAPTOJAVA.PARAMETER.COMPLEX.TYPES",
					new Object[] { settingValue }));
		}
		// complexTypes is optional, so settingValue may be null when passed here.
		mClasses = WebServiceCall.convertComplexTypeList(settingValue);

		//mode
		settingName = PARAM_MODE;
		settingValue = (String) getParam(settingName);
		if (mDebugEnabled) {
			debug(sResHash.getString("FC.AXISSOAPTOJAVA.PARAMETER.MODE",
					new Object[] { settingValue }));
		}
		if (settingValue == null) {
			throw new Exception(sResHash
					.getString("FC.AXISSOAPTOJAVA.PARAMETER.MODE.EMPTY"));
		} else {
			// determine message type
			if (settingValue.equals(MODE_REQUEST)) {
				mMsgType = "request";
			} else {
				if (settingValue.equals(MODE_RESPONSE)) {
					mMsgType = "response";
				} else {
					throw new Exception(sResHash.getString(
							"FC.AXISSOAPTOJAVA.PARAMETER.MODE.INVALID",
							new Object[] { settingValue }));
				}
			}
		}

		// Read in the parameter that contains the type of input:
		// either string or DOM Element.
		settingName = PARAM_INPUT_TYPE;
		mInputXMLType = (String) getParam(settingName);
		if (mDebugEnabled) {
			debug(sResHash.getString(
					"FC.AXISSOAPTOJAVA.PARAMETER.INPUT.TYPE",
					new Object[] { mInputXMLType }));
		}
		// inputType is trimmed and compared ignoring case, so " domelement " is accepted as
		// "DOMElement".
		if (mInputXMLType != null) {
			mInputXMLType = mInputXMLType.trim();
		}
		if (mInputXMLType == null
				|| !(mInputXMLType.equalsIgnoreCase(INPUT_XML_DOM) || mInputXMLType
						.equalsIgnoreCase(INPUT_XML_STRING))) {
			throw new Exception(sResHash.getString(
					"FC.AXISSOAPTOJAVA.INPUT.TYPE.INVALID",
					new Object[] { mInputXMLType }));
		} else {
			if (mInputXMLType.equalsIgnoreCase(INPUT_XML_DOM)) {
				mInputAttr = ATTR_XML_DOM;
			} else {
				if (mInputXMLType.equalsIgnoreCase(INPUT_XML_STRING)) {
					mInputAttr = ATTR_XML_STRING;
				}
			}
			if (mDebugEnabled) {
				debug(sResHash.getString(
						"FC.AXISSOAPTOJAVA.PARSED.JAVA.OBJECT.ATTRIBUTE",
						mInputAttr));
			}
		}

		//WebService settings
		//Inspect the WSDL file
		mWsdlData = WsdlData.getWsdlData(mWsdlUrl, mSoapOperation);

		//Create a call object from the WSDL
		QName serviceQName = mWsdlData.getServiceQName();
		if (mDebugEnabled) {
			debug(sResHash.getString(
					"FC.AXISSOAPTOJAVA.WSDL.SERVICE.QNAME", serviceQName));
		}

		// The port QName is built with an empty namespace and only the port name from the WSDL.
		QName portQName = new QName("", mWsdlData.getPortName());
		if (mDebugEnabled) {
			debug(sResHash.getString("FC.AXISSOAPTOJAVA.WSDL.PORT.QNAME",
					portQName));
		}
		mCall = WebServiceCall.createWebServiceCall(mWsdlUrl, serviceQName,
				portQName, mSoapOperation, logger);

		/*
		 * Check whether operational style and encoding are described in the
		 * WSDL. If they are, overwrite the values existing already in the WS
		 * call object.
		 */
		String style = mWsdlData.getStyle();
		// Only a non-empty style from the WSDL replaces the style already set on the call object;
		// an absent one leaves it unchanged.
		if (style != null && !style.equals("")) {
			mCall.setOperationStyle(style);
		}
		String encoding = mWsdlData.getEncoding();
		// Same rule for the encoding: an empty value keeps the call object's existing use.
		if (encoding != null && !encoding.equals("")) {
			mCall.setOperationUse(encoding);
		}

		//Complete the base initialization.
		super.initialize(null);
	}


	/**
	 * Parses the SOAP message received from the previous FC into a Java
	 * object.
	 * 
     * @param o
     *            The Object to perform the operation on. If it is of type
     *            <code>Entry</code> then the SOAP message stored in that Entry
     *            will be extracted and parsed.
     * @return An Entry if the input was an Entry; otherwise the SOAP fault or
     *         an array of Objects with the return value first, followed by
     *         the additional output parameters.
     * @exception Exception
     *                is thrown if an error occurs when parsing the SOAP
     *                message.
	 */
	public Object perform(Object o) throws Exception {
		// perform relies on mCall, mInputXMLType and mInputAttr, which are all set in initialize.
		verifyInitialized();
		// Process the input Object. If it is of type Entry,
		//then retrieve the correct attribute.
		Object objectToSerialize = o;
		if (o instanceof Entry) {
			Entry entry = (Entry) o;
			// The attribute name was fixed in initialize from inputType, so an Entry carrying the
			// XML under the other name fails here.
			Attribute attr = entry.getAttribute(mInputAttr);
			if (attr == null) {
				throw new Exception(sResHash.getString(
						"FC.AXISSOAPTOJAVA.ENTRY.ATTRIBUTE.MISSING",
						mInputAttr));
			}
			// According to the way the entry attribute was determined, this
			// should produce an Object of the correct type.
			objectToSerialize = attr.getValue(0);
		}
		
		//Transform the Object carrying the input XML into a String. The input
		// Object will be an Element or a String.
		String xmlString = null;
		try {
			if (mInputXMLType.equalsIgnoreCase(INPUT_XML_DOM)) {
				xmlString = WebServiceCall
						.getAsString((Element) objectToSerialize);
			} else {
				if (mInputXMLType.equalsIgnoreCase(INPUT_XML_STRING)) {
					xmlString = ((String) objectToSerialize);
				}
			}
		} catch (ClassCastException e) {
			// A value of the wrong type for the configured inputType, for example a String when
			// "DOMElement" is set, is reported as a general Exception.
			throw new Exception(this.toString()
					+ "Invalid object received: " + e.toString());
		}
		
		//Log some details of the request.
		if (mDebugEnabled) {
			debug(sResHash.getString("FC.AXISSOAPTOJAVA.ABOUT.TO.PARSE.A.SOAP.MESSAGE.USING"));
			debug(sResHash.getString("FC.AXISSOAPTOJAVA.COMPLEX.TYPES", mClasses));
			debug(sResHash.getString(
					"FC.AXISSOAPTOJAVA.SOAP.MESSAGE", xmlString));
		}
		
		// Here is where we actually handle the parsing.
		Object result = mCall.parseSOAP(xmlString, mClasses, mMsgType);
		logmsg(sResHash.getString("FC.AXISSOAPTOJAVA.PARSED.SOAP"));

		if (mDebugEnabled) {
			debug(sResHash.getString(
					"FC.AXISSOAPTOJAVA.PARSED.JAVA.OBJECT", result));
		}
		// A SOAP fault is only logged here; it is returned as data rather than thrown.
		if (result instanceof AxisFault) {
			AxisFault af = (AxisFault) result;
			logmsg(sResHash.getString(
					"FC.AXISSOAPTOJAVA.THE.MESSAGE.PARSED.IS.A.SOAP.FAULT.MESSAGE" , af.getFaultString()));
		}
		
		/*
		 * Determine the type of output. If the input Object is an Entry, then
		 * an Entry is returned with the parsed objects added as attributes.
		 * Otherwise, the SOAP fault or an array of Objects holding the return
		 * value and the additional output parameters will be returned.
		 */
		Object returnObject = null;
		// The output shape follows the input shape: Entry in gives Entry out, anything else gives
		// an array or the fault.
		if (o instanceof Entry) {
			// The original body of the input Entry will be ignored.
			// The returned object will be an Entry with the return value
			// and the output parameters as attributes, or one
			// attribute for the SOAP fault.
			Entry newEntry = new Entry();
			// A fault Entry holds only the "soapFault" attribute, with no return value or out
			// parameters.
			if (result instanceof AxisFault) {
				newEntry.setAttribute(OUT_ATTR_SOAP_FAULT, result);
			} else {
				String returnParamName = OUT_ATTR_PARAMS;
				// The attribute for the return value is named after the local part of the WSDL
				// return parameter's QName, and falls back to "return" only when no such QName is
				// known.
				if(mCall.getReturnParamQName() != null) {
					returnParamName = mCall.getReturnParamQName().getLocalPart();
				}
				newEntry.setAttribute(returnParamName, result);
				// Process the additionally created return parameters
				HashMap returnParams = mCall.getOutParams();
				Iterator iterator = returnParams.keySet().iterator();
				while (iterator.hasNext()) {
					QName paramName = (QName) iterator.next();
					Object paramValue = returnParams.get(paramName);
					String paramLocalPart = paramName.getLocalPart();
					if (mDebugEnabled) {
						debug(sResHash.getString(
								"FC.AXISSOAPTOJAVA.ADDITIONAL.OUTPUT.PARAMETER.NAME.VALUE", new Object[] {
										paramLocalPart, paramValue }));
					}
					// Out parameters are keyed by their QName local part only, so their namespace
					// is not carried into the Entry.
					newEntry.setAttribute(paramLocalPart, paramValue);
				}
			}
			returnObject = newEntry;
		} else {
			// A fault is returned as it is, not wrapped in an array, so callers must check for
			// AxisFault before treating the result as Object[].
			if (result instanceof AxisFault) {
				returnObject = result;
			} else {
				// Create the output data, i.e. the SOAP object of parse
				HashMap returnParams = mCall.getOutParams();
				Object[] map = null;			
				if (returnParams.size() > 0) {
					// If there are more parameters, marshall them into an array
					// of Objects. The first one is the return value.
					map = new Object[returnParams.size() + 1];
					map[0] = result;
					int count = 1;
					Iterator iterator = returnParams.keySet().iterator();
					// The count bound keeps writes inside the array: with 2 out parameters the
					// array has length 3, the return value takes index 0 and the parameters take
					// indexes 1 and 2.
					while (iterator.hasNext() && count <= returnParams.size()) {
						// The type returned is an Object.
						QName paramName = (QName) iterator.next();
						Object paramValue = returnParams.get(paramName);
						if (mDebugEnabled) {
							debug(sResHash.getString(
									"FC.AXISSOAPTOJAVA.ADDITIONAL.OUTPUT.PARAMETER.NAME.VALUE.2", new Object[] { paramName,
											paramValue }));
						}
						map[count++] = paramValue;
					}
					returnObject = map;
				} else {
					// Else return the SOAP object in a single-element array
					returnObject = new Object[] { result };
				}
			}
		}
		return returnObject;
	}


	/**
	 * See WebServiceCall class.
	 */
	public void registerTypeMapping(Class javaClass, QName qName,
			SerializerFactory serializerFactory,
			DeserializerFactory deserializerFactory) {
		// mCall is set only in initialize, so calling this earlier ends in a NullPointerException.
		mCall.registerCustomTypeMapping(javaClass, qName, serializerFactory,
				deserializerFactory);
		if (mDebugEnabled) {
			debug(sResHash.getString(
					"FC.AXISSOAPTOJAVA.REGISTER.TYPE.MAPPING", new Object[] {
							javaClass, qName, serializerFactory,
							deserializerFactory }));
		}
	}


    /**
     * Returns the version string of this Function.
     * 
     * @return The version string.
     */
	public String getVersion() {
		return "2.1-di6.1.1 1.16 2006/08/22";
	}
}
