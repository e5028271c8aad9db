package com.ibm.di.fc.webservice;

import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.di.fc.Function;
import com.ibm.di.fc.webservice.util.WebServiceCall;
import com.ibm.di.fc.webservice.util.WsdlData;
import com.ibm.di.server.ResourceHash;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.encoding.DeserializerFactory;
import org.apache.axis.encoding.SerializerFactory;
import org.w3c.dom.Element;

/**
 * The AxisSOAPToJava converts a SOAP request or response message to a Java object 
 * according to the specified WSDL and operation name. 
 */
public class AxisSoapToJava extends Function {

	private static final String COPYRIGHT = "Licensed Materials - Property of Acme Software \n"
		+ "(c) Copyright Acme Software 2003, 2010 "
		+ "    All Rights Reserved. \n"
		+ "US Government Users Restricted Rights - Use, duplication or \n"
		+ "disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n";

	/** The name of the property file, which contains the messages for this class */
	private static final String PROPERTIES_FILE = "axissoaptojavafc";

	/** The URL of the WSDL file */
	private String mWsdlUrl = null;

	/** The SOAP operation name to call */
	private String mSoapOperation = null;

	/**
	 * Holds the WSDL details for the configured operation: the service QName, port name, style and
	 * encoding read in initialize.
	 */
	private WsdlData mWsdlData = null;

	/** The web service call object used to parse the SOAP messages */
	private WebServiceCall mCall = null;

	/**
	 * The complex type classes specified as function call parameters.
	 */
	private Vector mClasses = null;

	/** The input XML type accepted by this function */
	private String mInputXMLType = null;

	/** The name of the input attribute containing xml data */
	private String mInputAttr = null;

	/**
	 * The type of the message to be parsed - could be request or response.
	 */
	private String mMsgType = null;

	/** The web service URL specified as a function call parameter */
	public final static String PARAM_WSDL_URL = "wsdlUrl";

	/** The SOAP operation specified as a function call parameter */
	public final static String PARAM_SOAP_OPERATION = "soapOperation";

	/**
	 * The input xml type specified as a function call parameter. Valid values
	 * are INPUT_XML_DOM, INPUT_XML_STRING
	 */
	public final static String PARAM_INPUT_TYPE = "inputType";

	/** The complex type classes specified as function call parameters. */
	public final static String PARAM_COMPLEX_TYPES = "complexTypes";

	/** The type of the message to be parsed - could be request or response */
	public final static String PARAM_MODE = "mode";

	/** Possible value for 'mode' parameter */
	public final static String MODE_REQUEST = "Request";

	/** Possible value for 'mode' parameter */
	public final static String MODE_RESPONSE = "Response";

	/** The default name for the returned parameter */
	private static final String OUT_ATTR_PARAMS = "return";

	/** The name of the attribute containing SOAP faults */
	private static final String OUT_ATTR_SOAP_FAULT = "soapFault";

	/** Input attribute name where the xml string is stored */
	private static final String ATTR_XML_STRING = "xmlString";

	/** Input attribute name where the xml dom element is stored */
	private static final String ATTR_XML_DOM = "xmlDOMElement";

	/** Input xml type specified as a function call parameter - String */
	public final static String INPUT_XML_STRING = "String";

	/** Input xml type specified as a function call parameter - DOMElement */
	public final static String INPUT_XML_DOM = "DOMElement";

	/** Resource hashtable holding the messages of this class */
	static private ResourceHash sResHash = null;

	// Initialize resource hashtable.
	static {

		// Built once per class load and shared by every instance for message lookup.
		sResHash = new ResourceHash(PROPERTIES_FILE);

	}

	/**
	 * Initializes the function. This method reads the required
	 * function call parameters and creates the web service call object 
	 * to be used for parsing SOAP request and response messages.
	 * 
	 * @param obj
	 *            Initialization object. Ignored by this function.
	 * @exception Exception
	 *                - Thrown if a parameter is missing or invalid or a 
	 *                general error occurs.
	 */
	@Override
	public void initialize(Object obj) throws Exception {

		// mWsdlUrl contains the web service url parameter specified on the
		// function call
		mWsdlUrl = (String) getParam(PARAM_WSDL_URL);

		if (getDebug()) {
			debug(sResHash.getString("FC.AXISSOAPTOJAVA.PARAMETER.WSDLURL", //$NON-NLS-1$
				new Object[] { mWsdlUrl }));
		}

		// Only null is rejected here; an empty string goes on to WSDL loading. The operation name
		// below is checked the same way.
		if (mWsdlUrl == null) {
			throw new Exception(sResHash
				.getString("FC.AXISSOAPTOJAVA.PARAMETER.WSDLURL.EMPTY")); //$NON-NLS-1$
		}

		// mSoapOperation contains the soapOperationName parameter specified on
		// the function call
		mSoapOperation = (String) getParam(PARAM_SOAP_OPERATION);

		if (getDebug()) {
			debug(sResHash.getString("FC.AXISSOAPTOJAVA.PARAMETER.SOAP.OPERATION", //$NON-NLS-1$
				new Object[] { mSoapOperation }));
		}

		if (mSoapOperation == null) {
			throw new Exception(sResHash
				.getString("FC.AXISSOAPTOJAVA.PARAMETER.SOAP.OPERATION.EMPTY")); //$NON-NLS-1$
		}

		// complexTypes contain a list of fully qualified classes names
		// separated by spaces
		String complexTypes = (String) getParam(PARAM_COMPLEX_TYPES);

		if (getDebug()) {
			debug(sResHash.getString("FC.AXISSOAPTOJAVA.PARAMETER.COMPLEX.TYPES", //$NON-NLS-1$
				new Object[] { complexTypes }));
		}

		// Holds the complex type classes that are passed to every parseSOAP call.
		mClasses = WebServiceCall.convertComplexTypeList(complexTypes);

		// Define 'mode' Parameter. Possible values MODE_REQUEST, MODE_RESPONSE
		String mode = (String) getParam(PARAM_MODE);

		if (getDebug()) {
			debug(sResHash.getString("FC.AXISSOAPTOJAVA.PARAMETER.MODE", //$NON-NLS-1$
				new Object[] { mode }));
		}

		// Check 'mode' Parameter
		if (mode == null) {
			throw new Exception(sResHash
				.getString("FC.AXISSOAPTOJAVA.PARAMETER.MODE.EMPTY")); //$NON-NLS-1$
		} else if (mode.equals(MODE_REQUEST)) {
			// parseSOAP receives the lowercase form, while the parameter values themselves are
			// capitalised.
			mMsgType = "request"; //$NON-NLS-1$
		} else if (mode.equals(MODE_RESPONSE)) {
			mMsgType = "response"; //$NON-NLS-1$
		} else {
			// Neither of the two valid values specified.
			throw new Exception(sResHash.getString(
				"FC.AXISSOAPTOJAVA.PARAMETER.MODE.INVALID", new Object[] { mode })); //$NON-NLS-1$
		}

		// Determine input xml type
		mInputXMLType = (String) getParam(PARAM_INPUT_TYPE);
		if (getDebug()) {
			debug(sResHash.getString("FC.AXISSOAPTOJAVA.PARAMETER.INPUT.TYPE", //$NON-NLS-1$
				new Object[] { mInputXMLType }));
		}

		// inputType is trimmed and then compared ignoring case, so a value such as " domelement "
		// is accepted. The mode parameter, by contrast, must match exactly.
		if (mInputXMLType != null)
			mInputXMLType = mInputXMLType.trim();

		if (mInputXMLType == null || 
				(!mInputXMLType.equalsIgnoreCase(INPUT_XML_DOM) && 
				 !mInputXMLType.equalsIgnoreCase(INPUT_XML_STRING))) {
			throw new Exception(sResHash.getString(
				"FC.AXISSOAPTOJAVA.INPUT.TYPE.INVALID", //$NON-NLS-1$
				new Object[] { mInputXMLType }));
		}

		// After the check above one of these two branches always matches, so mInputAttr is never
		// left null.
		if (mInputXMLType.equalsIgnoreCase(INPUT_XML_DOM)) {
			mInputAttr = ATTR_XML_DOM;
		} else if (mInputXMLType.equalsIgnoreCase(INPUT_XML_STRING)) {
			mInputAttr = ATTR_XML_STRING;
		}

		if (getDebug()) {
			debug(sResHash.getString(
				"FC.AXISSOAPTOJAVA.PARSED.JAVA.OBJECT.ATTRIBUTE", mInputAttr)); //$NON-NLS-1$
		}

		// Create the web service call object.
		mWsdlData = WsdlData.getWsdlData(mWsdlUrl, mSoapOperation);

		// The WSDL data has to be loaded before the call object is created, because the service,
		// port, style and encoding all come from it.
		QName serviceQN = mWsdlData.getServiceQName();
		if (getDebug()) {
			debug(sResHash.getString("FC.AXISSOAPTOJAVA.WSDL.SERVICE.QNAME", //$NON-NLS-1$
					serviceQN));
		}
		
		// The port QName is built with an empty namespace, so only the port's local name from the
		// WSDL identifies it; the service QName above keeps its namespace.
		QName portQN = new QName("", mWsdlData.getPortName()); //$NON-NLS-1$
		if (getDebug()) {
			debug(sResHash.getString("FC.AXISSOAPTOJAVA.WSDL.PORT.QNAME", //$NON-NLS-1$
					portQN));
		}

		// Style and use are overridden only when the WSDL gives a non-empty value; otherwise the
		// call object keeps the values it was created with.
		mCall = WebServiceCall.createWebServiceCall(mWsdlUrl, serviceQN, portQN, mSoapOperation, logger);
		String operationStyle = mWsdlData.getStyle();
		if (operationStyle != null && !operationStyle.equals("")) //$NON-NLS-1$
			mCall.setOperationStyle(operationStyle);
		
		String encoding = mWsdlData.getEncoding();
		if (encoding != null && !encoding.equals("")) //$NON-NLS-1$
			mCall.setOperationUse(encoding);

		// Initialize parent class
		super.initialize(null);

	}

	/**
	 * Converts the SOAP message contained in the Entry or Object passed as a
	 * parameter to a Java object. This method calls 
	 * WebServiceCall.parseSOAP to parse the request or response SOAP message.  
	 *  
	 * Depending on the 'inputType' parameter the SOAP request or response is 
	 * expected either as a String or as a DOM element.
	 * 
	 * When an Entry is passed, an Entry is returned. The SOAP message is taken 
	 * from the 'xmlString' or 'xmlDOMElement' attribute of the incoming Entry, 
	 * and the returned java object is stored in an attribute named after the 
	 * return parameter, or 'return' by default. A SOAP fault is stored in the 
	 * 'soapFault' attribute.
	 * 
	 * When other parameters are defined on the web service, such as input/output
	 * parameters, then they will be stored as additional attributes of the 
	 * output Entry. 
	 * 
	 * @param obj
	 *            The Entry or Object containing the SOAP request or response
	 *            message
	 * @return The Java object contained in the SOAP request or response message 
	 * @exception Exception
	 *                - Thrown if a general error occurs.
	 */
	public Object perform(Object obj) throws Exception {

		verifyInitialized();

		Object unwrappedObject = obj;

		// Is incoming payload an Entry object. If yes, assume that 
		// the input attribute contains the SOAP message
		if (obj instanceof Entry) {
			Entry e = (Entry) obj;
			Attribute attrSoap = e.getAttribute(mInputAttr);
			if (attrSoap == null) {
				throw new Exception(sResHash.getString(
					"FC.AXISSOAPTOJAVA.ENTRY.ATTRIBUTE.MISSING", mInputAttr)); //$NON-NLS-1$
			}
			// Only the first value of the attribute is parsed; any further values are ignored.
			unwrappedObject = attrSoap.getValue(0);
		}

		String soapMsg = null;

		// A payload whose type does not match the inputType parameter is reported as a plain
		// Exception rather than a ClassCastException. In String mode a null value passes the cast
		// and reaches parseSOAP as null.
		try {
			if (mInputXMLType.equalsIgnoreCase(INPUT_XML_DOM)) {
				soapMsg = WebServiceCall.getAsString((Element) unwrappedObject);
			} else if (mInputXMLType.equalsIgnoreCase(INPUT_XML_STRING)) {
				soapMsg = (String) unwrappedObject;
			}
		} catch (ClassCastException e) {
			throw new Exception(sResHash.getString(
				"FC.AXISSOAPTOJAVA.INVALID.OBJECT", this.toString())); //$NON-NLS-1$
		}

		if (getDebug()) {
			debug(sResHash
				.getString("FC.AXISSOAPTOJAVA.ABOUT.TO.PARSE.A.SOAP.MESSAGE.USING")); //$NON-NLS-1$
			debug(sResHash.getString("FC.AXISSOAPTOJAVA.COMPLEX.TYPES", //$NON-NLS-1$
				mClasses));
			debug(sResHash.getString(
				"FC.AXISSOAPTOJAVA.SOAP.MESSAGE", soapMsg)); //$NON-NLS-1$
		}

		// Parse contents of the soap envelope/body.
		Object resObj = mCall.parseSOAP(soapMsg, mClasses, mMsgType);

		// This is logged on every call, not only in debug mode.
		logmsg(sResHash.getString("FC.AXISSOAPTOJAVA.PARSED.SOAP")); //$NON-NLS-1$

		if (getDebug()) {
			debug(sResHash.getString(
				"FC.AXISSOAPTOJAVA.PARSED.JAVA.OBJECT", resObj)); //$NON-NLS-1$
		}
		
		// A SOAP fault is only logged here, not thrown; it is handed back to the caller as data.
		if (resObj instanceof AxisFault) {
			AxisFault axisFault = (AxisFault) resObj;
			logmsg(sResHash.getString("FC.AXISSOAPTOJAVA.THE.MESSAGE.PARSED.IS.A.SOAP.FAULT.MESSAGE", //$NON-NLS-1$
					axisFault.getFaultString()));
		}

		Object returnObject = null;

		// Handle Entry Binding and how out non return parameters are handled
		if (obj instanceof Entry) {
			
			// A fresh Entry is returned, so attributes of the incoming Entry other than the SOAP
			// message are not carried over.
			Entry entry = new Entry();

			if (resObj instanceof AxisFault) {
				
				entry.setAttribute(OUT_ATTR_SOAP_FAULT, resObj);
						
			} else {
			
				// The result attribute takes the local part of the return parameter's QName, and
				// falls back to "return" only when the call reports no return parameter.
				String resultAttrName = OUT_ATTR_PARAMS;
				
				if (mCall.getReturnParamQName() != null) {
					
					resultAttrName = mCall.getReturnParamQName().getLocalPart();
					
				}
				
				entry.setAttribute(resultAttrName, resObj);
	
				// See if there were any output parameters defined on the web service
				HashMap outParams = mCall.getOutParams();
	
				// Output parameters are added after the result, each under the local part of its
				// QName, which drops its namespace.
				for (Iterator iterParams = outParams.entrySet().iterator();
						iterParams.hasNext();) {
	
					Map.Entry mpEntry = (Map.Entry) iterParams.next();
					QName paramQName = (QName) mpEntry.getKey();
					Object paramValue = mpEntry.getValue();
	
					String paramName = paramQName.getLocalPart();
	
					if (getDebug()) {
						debug(sResHash.getString(
							"FC.AXISSOAPTOJAVA.ADDITIONAL.OUTPUT.PARAMETER.NAME.VALUE", //$NON-NLS-1$
							new Object[] { paramName, paramValue }));
					}
	
					// Set as additional Entry attribute
					entry.setAttribute(paramName, paramValue);
					
				}
				
			}
			
			returnObject = entry;
			
		} else {
			
			// A fault is returned on its own rather than wrapped in an array, so Object callers
			// must check the type before indexing.
			if (resObj instanceof AxisFault) {
				
				// Handle Object Binding SOAP fault
				returnObject = resObj;
				
			} else {
				
				// Handle Object Binding Normal Response
				HashMap outParams = mCall.getOutParams();
				Object[] returnObjArray = null;
				
				if (outParams.size() > 0) {
					
					// Include output parameters in the return array
					returnObjArray = new Object[outParams.size() + 1];
					returnObjArray[0] = resObj;
		
					int i = 1;
					// The output parameters follow the result in the map's iteration order, which
					// a HashMap does not fix, so callers cannot rely on their positions. With two
					// output parameters the array has length 3: the result at index 0 and the
					// parameters at 1 and 2. The i <= size test keeps the index inside the array.
					for (Iterator iterParams = outParams.entrySet()
						.iterator(); iterParams.hasNext()
						&& i <= outParams.size();) {
		
						Map.Entry mpEntry = (Map.Entry) iterParams.next();
						QName paramName = (QName) mpEntry.getKey();
						Object paramValue = mpEntry.getValue();
		
						if (getDebug()) {
							debug(sResHash.getString(
								"FC.AXISSOAPTOJAVA.ADDITIONAL.OUTPUT.PARAMETER.NAME.VALUE.2", //$NON-NLS-1$
								new Object[] { paramName, paramValue }));
						}
		
						returnObjArray[i++] = paramValue;
					}
					
				} else {
					
					returnObjArray = new Object[] { resObj };
		
				}
				
				returnObject = returnObjArray;
			}

		}

		return returnObject;

	}

	/**
	 * Registers a custom type mapping on the web service call object. Any type
	 * that needs to be handled by a custom serializer or deserializer needs to
	 * be mapped using this method. This method is used in scenarios that
	 * require special serializers or deserializers to be used when parsing SOAP
	 * messages. The parameters passed to this method are custom objects
	 * implementing the org.apache.axis.encoding.SerializerFactory and
	 * org.apache.axis.encoding.DeserializerFactory interfaces.
	 * 
	 * @param javaType -  Java type of input or output parameter 
	 * @param xmlType -  QName for the corresponding XML type 
	 * @param serializerFactory -  serializer factory for java -> xml 
	 * @param deserializerFactory - deserializer factory for xml -> java 
	 */
	public void registerTypeMapping(Class javaType, QName xmlType,
			SerializerFactory serializerFactory,
			DeserializerFactory deserializerFactory) {

		// mCall is set only in initialize, so this method must not be called before initialize has
		// succeeded.
		mCall.registerCustomTypeMapping(javaType, xmlType, serializerFactory,
			deserializerFactory);

		if (getDebug()) {
			debug(sResHash.getString(
				"FC.AXISSOAPTOJAVA.REGISTER.TYPE.MAPPING", //$NON-NLS-1$
				new Object[] { javaType, xmlType, serializerFactory,
					deserializerFactory }));
		}
	}

	/**
	 * Returns the version of this function to display to the user through the
	 * version command.
	 * 
	 * @return The String with the version of the function
	 */
	public String getVersion() {
		
		return "2.1-di7.1.1 %I% 20%E%"; //$NON-NLS-1$
		
	}
}
