/*
 * Receives SOAP requests through the inherited receiver connector and turns each request body into
 * a Java object array with an AxisSoapToJava component. It turns a reply object array back into
 * SOAP text with an AxisJavaToSoap component. initialize must run before getNextEntry or
 * replyEntry, because it reads the wsdlFile, soapOperation and complexTypes parameters and
 * configures both components from them. getNextEntry stores either the request array or a fault in
 * the entry, and replyEntry reads the response array or that fault to build the soapResponse
 * attribute. When the entry marks the WSDL as requested, the contents of the wsdlFile file are
 * returned as the response instead.
 */
package com.ibm.di.connector;

import com.ibm.di.config.base.FunctionConfigImpl;
import com.ibm.di.connector.WSReceiverServerConnector.WSReceiverServerConnector;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.di.fc.webservice.AxisJavaToSoap;
import com.ibm.di.fc.webservice.AxisSoapToJava;
import com.ibm.di.fc.webservice.util.WebServiceCall;
import com.ibm.di.server.Trace;

import org.apache.axis.AxisFault;
import org.w3c.dom.Element;

/**
 * Server connector that turns incoming SOAP requests into Java object arrays
 * and replies with SOAP responses built from object arrays, using Axis.
 * When the WSDL is requested, the configured WSDL file is returned instead.
 *
 */
public class AxisEasyWSServerConnector extends WSReceiverServerConnector
	implements ConnectorInterface {

	private static final String COPYRIGHT =
		"Licensed Materials - Property of Example Corp. \n"
			+ "(c) Copyright Example Corp. 2003, 2003     All Rights Reserved. \n"
			+ "US Government Users Restricted Rights - Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";
	/**
	 * Always holds the same value as mWsdlFile; it is what both components receive as their
	 * wsdlUrl parameter.
	 */
	private String mWsdlUrl = null;
	private String mWsdlFile = null;
	private String mSoapOperation = null;
	private String mClasses = null;
	/**
	 * Both components are built once in initialize and reused for every entry this instance
	 * handles.
	 */
	private AxisSoapToJava mAxisSoapToJavaFC = null;
	private AxisJavaToSoap mAxisJavaToSoapFC = null;
	/*
	 * Parameters for connector
	 */
	protected static final String PARAM_WSDL_FILE = "wsdlFile";
	/** Parameter name: SOAP Operation to be called **/
	private static final String PARAM_SOAP_OPERATION = "soapOperation";
	/** Parameter name: complex types passed on to the SOAP conversion **/
	private static final String PARAM_COMPLEX_TYPES = "complexTypes";
	/*
	 * Attributes for entry
	 */
	/**
	 * Attribute to pass Object array created during SOAP processing
	 */
	private static final String ATTR_REQUEST_OBJ_ARRAY = "requestObjArray";
	/**
	 * Attribute in the entry containing response object array
	 */
	private static final String ATTR_RESPONSE_OBJ_ARRAY = "responseObjArray";
	/**
	 * Attribute holding an AxisFault built when a request could not be parsed; replyEntry
	 * serializes it in place of a response array.
	 */
	private static final String ATTR_SOAP_FAULT = "soapFault";

	/**
	 * Constructor
	 */
	public AxisEasyWSServerConnector() {
		super();
		Trace.entrymid(this, "AxisEasyWSServerConnector");
		{
			// Server is the only mode this connector offers.
			String[] emodes = { "Server" };
			setModes(emodes);
		}
		Trace.exitmid(this, "AxisEasyWSServerConnector");
	}

	/**
	 * Initialize the connector
	 */
	public void initialize(Object socket) throws Exception {
		Trace.entrymin(this, "initialize", socket);
		// Set before super.initialize so the base connector sees them during its own setup and
		// exchanges SOAP as strings.
		super.setParam("inputType", "String");
		super.setParam("returnXMLType", "String");
		super.initialize(socket);

		// get defaults from configuration file
		// Validate and log parameters
		mWsdlFile = getParam(PARAM_WSDL_FILE);
		debug("WSDL URL: " + mWsdlFile);
		// Only a missing parameter is rejected here.
		if (mWsdlFile == null) {
			throw new Exception("Parameter 'wsdlFile' is empty.");
		}
		mWsdlUrl = mWsdlFile;
		mSoapOperation = getParam(PARAM_SOAP_OPERATION);
		debug("Parameter soapOperation: " + mSoapOperation);
		if (mSoapOperation == null) {
			throw new Exception("Parameter 'soapOperation' is empty.");
		}

		// complexTypes is optional; a null value is passed on to both components as it is.
		mClasses = getParam(PARAM_COMPLEX_TYPES);
		debug("Parameter complexTypes: " + mClasses);

		// initialize AxisSoapToJava FC used to parse SOAP request
		mAxisSoapToJavaFC = new AxisSoapToJava();
		FunctionConfigImpl fconfigAxisSoapToJavaFC = new FunctionConfigImpl();
		mAxisSoapToJavaFC.setConfiguration(fconfigAxisSoapToJavaFC);
		mAxisSoapToJavaFC.setParam("wsdlUrl", mWsdlUrl);
		mAxisSoapToJavaFC.setParam("soapOperation",
			mSoapOperation);
		mAxisSoapToJavaFC.setParam("complexTypes", mClasses);
		mAxisSoapToJavaFC.setParam("inputType",
			"String");
		mAxisSoapToJavaFC.setParam("mode",
			"Request");
		// The components are configured only through the parameters set above, so no socket is
		// passed.
		mAxisSoapToJavaFC.initialize(null);

		mAxisJavaToSoapFC = new AxisJavaToSoap();
		FunctionConfigImpl fconfigAxisJavaToSoapFC = new FunctionConfigImpl();
		mAxisJavaToSoapFC.setConfiguration(fconfigAxisJavaToSoapFC);
		mAxisJavaToSoapFC.setParam("wsdlUrl", mWsdlUrl);
		mAxisJavaToSoapFC.setParam(
			"soapOperation",
			mSoapOperation);
		mAxisJavaToSoapFC.setParam(
			"complexTypes",
			mClasses);
		mAxisJavaToSoapFC.setParam(
			"returnXMLType",
			"String");
		mAxisJavaToSoapFC.setParam(
			"mode",
			"Response");
		mAxisJavaToSoapFC.setParam("operationParamList",
			"");


		// initialize AxisJavaToSoap FC
		mAxisJavaToSoapFC.initialize(null);
		Trace.exitmin(this, "initialize");
	}


	/**
	 * @see ConnectorInterface#getNextClient()
	 */
	public ConnectorInterface getNextClient() throws Exception {
		Trace.entrymin(this, "getNextClient");
		// The base connector decides whether a new client exists; when it returns null, no new
		// connector is built.
		if (super.getNextClient() == null)
			return null;
		// Each client gets its own connector and its own pair of components, built by initialize
		// from the shared configuration and the inherited mSocket.
		AxisEasyWSServerConnector nextClient = new AxisEasyWSServerConnector();
		nextClient.setServerConnector(this);
		nextClient.setConfiguration(getConfiguration());
		nextClient.setName(getName());
		nextClient.setLog(getLog());
		nextClient.initialize(mSocket);
		Trace.exitmin(this, "getNextClient", nextClient);
		return nextClient;
	}

	/**
	 * @see ConnectorInterface#getNextEntry()
	 */
	public Entry getNextEntry() throws Exception {
		Trace.entrymin(this, "getNextEntry");
		Entry entry = super.getNextEntry();
		if (entry == null)
			return null;
		// The wsdlRequested attribute must be present; any value other than "true" is handled as a
		// SOAP call.
		if (!entry.getAttribute("wsdlRequested").getValue().equals("true")) {
			AxisFault fault = null;
			Object[] requestObjArray = null;;
			String soapRequest =
				(String) entry.getAttribute("soapRequest").getValue(0);

			// A parse failure does not propagate; it becomes a Client fault so the caller still
			// receives a SOAP reply.
			try {
				requestObjArray =
					(Object[]) mAxisSoapToJavaFC.perform(soapRequest);
			} catch (Exception e) {
				Trace.exception(this, "getNextEntry", e, " ");
				fault =
					new AxisFault(
						"Client",
						e.toString(),
						"http://www.w3.org/2003/05/soap-envelope/role/ultimateReceiver",
						new Element[0]);
			}
			if (fault == null) {
				if (debugMode())
					debug(
						"Request Object array: "
							+ WebServiceCall.objectArrayToString(
								requestObjArray));
				entry.setAttribute(ATTR_REQUEST_OBJ_ARRAY, requestObjArray);
			}
			// On a SOAP call exactly one of requestObjArray and soapFault is set, because fault is
			// non-null only after the catch block runs.
			if (fault != null) {
				entry.setAttribute(ATTR_SOAP_FAULT, fault);
			}
		} else {
			// The WSDL text goes straight into soapResponse, and replyEntry leaves it untouched.
			entry.setAttribute("soapResponse", readFile(mWsdlFile));
		}

		Trace.exitmin(this, "getNextEntry", entry);
		return entry;
	}

	/**
	 * Sends the reply back to the client
	 */
	public void replyEntry(Entry entry) throws Exception {
		Trace.entrymin(this, "replyEntry", entry);
		Entry e = new Entry();
		e.merge(entry);
		Attribute attr = e.getAttribute("wsdlRequested");
		// Unlike getNextEntry, a missing attribute or the value "false" means SOAP processing
		// here; any other value skips it and sends the entry unchanged, for example with the WSDL
		// text set earlier.
		if (!(attr != null && !"false".equals(attr.getValue()))) {

			String soapResponse = null;
			Attribute attrSoapFault = e.getAttribute(ATTR_SOAP_FAULT);
			if (attrSoapFault == null) {
				Attribute responseObjArrayAttr =
					e.getAttribute(ATTR_RESPONSE_OBJ_ARRAY);
				// If the response array is missing or is not an Object[], soapResponse stays null
				// and is still set on the entry.
				if (responseObjArrayAttr != null) {
					Object responseObjArray = responseObjArrayAttr.getValue(0);
					if (responseObjArray instanceof Object[]) {
						Object[] objArray = (Object[]) responseObjArray;
						if (debugMode())
							debug(
								"Response Object array: "
									+ WebServiceCall.objectArrayToString(
										objArray));
						soapResponse =
							(String) mAxisJavaToSoapFC.perform(objArray);
					}
				}
			} else {
				// The fault is wrapped in a one-element array so the same Response-mode component
				// serializes it.
				Object objArray[] = { attrSoapFault.getValue(0)};
				soapResponse = (String) mAxisJavaToSoapFC.perform(objArray);
			}
			e.setAttribute("soapResponse", soapResponse);
		}

		Trace.exitmin(this, "replyEntry", e);
		// The base connector sends the new merged entry that carries soapResponse.
		super.replyEntry(e);
	}

	/**
	 * Version
	 */
	public String getVersion() {
		return "2.1-di6.0 1.5.1.1 2004/12/08";
	}

}
