package com.ibm.di.connector;

import com.ibm.di.config.base.FunctionConfigImpl;
import com.ibm.di.connector.WSReceiverServerConnector.WSReceiverServerConnector;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.di.fc.webservice.AxisJavaToSoap;
import com.ibm.di.fc.webservice.AxisSoapToJava;
import com.ibm.di.fc.webservice.util.WebServiceCall;
import com.ibm.di.fc.webservice.util.WsdlData;
import com.ibm.di.server.AssemblyLine;
import com.ibm.di.server.ResourceHash;
import com.ibm.di.server.Trace;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.axis.AxisFault;
import org.w3c.dom.Element;

public class AxisEasyWSServerConnector extends WSReceiverServerConnector implements ConnectorInterface {

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM \n"
			+ "(c) Copyright IBM Corp. 2003, 2010     All Rights Reserved. \n"
			+ "US Government Users Restricted Rights - Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	private static final String PROPERTIES_FILE = "axiseasywsserverconnector";

	// variables for WSDL
	private String mWsdlUrl = null;
	private String mWsdlFile = null;
	private String mSoapOperation = null;
	private String mClasses = null;
	private String mCurrentOperation = null;

	private Vector<String> mServiceOperations = null;
	private Map<String, AxisSoapToJava> mAxisSoapToJavaMap = null;
	private Map<String, AxisJavaToSoap> mAxisJavaToSoapMap = null;

	// function parameters
	protected static final String PARAM_WSDL_FILE = "wsdlFile";
	private static final String PARAM_SOAP_OPERATION = "soapOperation";
	private static final String PARAM_COMPLEX_TYPES = "complexTypes";

	// attributes
	private static final String ATTR_REQUEST_OBJ_ARRAY = "requestObjArray";
	private static final String ATTR_RESPONSE_OBJ_ARRAY = "responseObjArray";
	private static final String ATTR_SOAP_FAULT = "soapFault";

	// resource hash from properties file 'axiseasywsserverconnector'
	private static ResourceHash sResHash = null;

	static {
		// get the resource hash from the properties file
		sResHash = new ResourceHash(PROPERTIES_FILE);
	}

	public AxisEasyWSServerConnector() {
		// midsession trace indicating this is a connector
		Trace.entrymid(this, "AxisEasyWSServerConnector");

		setModes(new String[] { "Server" });

		Trace.exitmid(this, "AxisEasyWSServerConnector");
	}

	/**
	 * Initialize the connector in server mode.
	 * 
	 * @param obj
	 *           Connector configuration or socket.
	 */
	public void initialize(Object obj) throws Exception {

		Trace.entrymin(this, "initialize", obj);

		// set default values
		super.setParam("inputType", "String");
		super.setParam("returnXMLType", "String");
		super.initialize(obj);

		// get the wsdl file path
		mWsdlFile = getParam(PARAM_WSDL_FILE);
		if (mWsdlFile == null)
			throw new Exception(sResHash.getString("CONNECTOR.AEWSS.MISSING.FILEPATH.EXCEP"));

		if (debugMode())
			debug(sResHash.getString("CONNECTOR.AEWSS.WSDLFILE.INFO", mWsdlFile));
		
		// The configured file path is used as the WSDL location for the operation list and for
		// both converters.
		mWsdlUrl = mWsdlFile;

		// The soapOperation parameter is required only when the operation is not taken from the op
		// entry. In tagged mode it may be null, including in the debug message below.
		if (!mTagOpEntry) {
			mSoapOperation = getParam(PARAM_SOAP_OPERATION);
			if ((mSoapOperation == null) || (mSoapOperation.equals("")))
				throw new Exception(sResHash.getString("CONNECTOR.AEWSS.MISSING.SOAPOPERATION.EXCEP"));
		}
		
		if (debugMode())
			debug(sResHash.getString("CONNECTOR.AEWSS.SOAPOPERATION.INFO", mSoapOperation));

		// get the complex types parameter
		mClasses = getParam(PARAM_COMPLEX_TYPES);
		if (debugMode())
			debug(sResHash.getString("CONNECTOR.AEWSS.COMPLEXTYPES.INFO", mClasses));	

		// Read once per initialize. operationExists checks against this list.
		mServiceOperations = WsdlData.getSoapOperations(mWsdlUrl);
		
		mAxisSoapToJavaMap = new HashMap<String, AxisSoapToJava>();
		mAxisJavaToSoapMap = new HashMap<String, AxisJavaToSoap>();

		Trace.exitmin(this, "initialize");
	}

	/**
	 * Accepts a client request to create a new client connector.
	 * 
	 * @return A connector object for connecting to a specific client. If there
	 *         are no more clients, then null is returned.
	 * @exception Exception
	 *               if accepting a new client fails.
	 */
	public ConnectorInterface getNextClient() throws Exception {

		Trace.entrymin(this, "getNextClient");

		ConnectorInterface client = super.getNextClient();
		if (client == null) {
			return null;
		}

		// Each client gets its own instance, configured from this server and initialized on the
		// accepted socket. Its converter caches and current operation are therefore per session.
		AxisEasyWSServerConnector clientSession = new AxisEasyWSServerConnector();
		clientSession.setServerConnector(this);
		clientSession.setConfiguration(getConfiguration());
		clientSession.setName(getName());
		clientSession.setLog(getLog());
		clientSession.initialize(mSocket);

		Trace.exitmin(this, "getNextClient", clientSession);

		return clientSession;
	}

	/**
	 * Gets the next request from the client. If the WSDL was requested, the
	 * WSDL file content is set as the response. Otherwise the SOAP request is
	 * converted to an object array, or to a SOAP fault if that fails.
	 * 
	 * @return The request.
	 */
	public Entry getNextEntry() throws Exception {

		Trace.entrymin(this, "getNextEntry");

		Entry entry = super.getNextEntry();

		if (entry == null) {
			return null;
		}
		
		// Any value other than "true" is treated as a SOAP request.
		if (!entry.getAttribute("wsdlRequested").getValue().equals("true")) {
			AxisFault soapException = null;
			Object[] requestObjArray = null;
			
			String soapRequest = (String) entry.getAttribute("soapRequest").getValue(0);
			try {
				// Reset on every request so that a failed lookup never leaves the previous
				// request's operation in place for the reply.
				mCurrentOperation = null;
				// With the operation tag enabled, the operation is chosen per request from the
				// "$operation" attribute of the AssemblyLine's op entry. It must be one of the
				// operations read from the WSDL in initialize.
				if (mTagOpEntry) {
					Object conObj = getContext();
					if ((conObj != null) && (conObj instanceof AssemblyLine)) {
						AssemblyLine assemblyline = (AssemblyLine) conObj;
						Entry opentry = assemblyline.getOpEntry();
						mCurrentOperation = opentry.getString("$operation");
					}
					if (mCurrentOperation == null) {
						String funcmsg = sResHash.getString("CONNECTOR.AEWSS.MISSING.OPATTR.EXCEP", "$operation");
						logError(funcmsg);
						throw new Exception(funcmsg);
					}
					if (!operationExists(mCurrentOperation)) {
						String funcmsg = sResHash.getString("CONNECTOR.AEWSS.INVALID.OPATTR.EXCEP", mCurrentOperation);
						logError(funcmsg);
						throw new Exception(funcmsg);
					}
				} else {
					mCurrentOperation = mSoapOperation;
				}
				
				AxisSoapToJava axisSoapToJavaFC = getAxisSoapToJavaFC(mCurrentOperation);

				// call the FC
				requestObjArray = (Object[])axisSoapToJavaFC.perform(soapRequest);
			} catch (Exception e) {
				Trace.exception(this, "getNextEntry", e, " ");
				soapException = new AxisFault("Client", e.toString(), "http://www.w3.org/2003/05/soap-envelope/role/ultimateReceiver",
						new Element[0]);
			}
				
			if (soapException == null) {
				if (debugMode())
					debug(sResHash.getString("CONNECTOR.AEWSS.REQUEST.OBJ.ARRAY", WebServiceCall.objectArrayToString(requestObjArray)));		
				entry.setAttribute(ATTR_REQUEST_OBJ_ARRAY, requestObjArray);
			}
			if (soapException != null) {
				entry.setAttribute(ATTR_SOAP_FAULT, soapException);
			}
		} else {
			// A WSDL request is answered with the file content directly. replyEntry leaves
			// soapResponse untouched unless wsdlRequested is absent or "false".
			String wsdl = readFile(mWsdlFile);
			entry.setAttribute("soapResponse", wsdl);
		}

		Trace.exitmin(this, "getNextEntry", entry);

		return entry; // we have a valid conversation
	}

	/**
	 * Send a conversation response to the client.
	 * 
	 * @param conn
	 *           The conversation to send the response for.
	 */
	public void replyEntry(Entry conn) throws Exception {

		Trace.entrymin(this, "replyEntry", conn);
		
		// make a copy of the response entry and set the xml string from 
		// the response object array that was built in the line
		Entry entry = new Entry();
		entry.merge(conn);
		
		Attribute attrWsdlRequested = entry.getAttribute("wsdlRequested");
		if((attrWsdlRequested == null) || "false".equals(attrWsdlRequested.getValue()))
		{
			String soapResponse = null;
			
			Attribute attrSoapFault = entry.getAttribute(ATTR_SOAP_FAULT);
			if (attrSoapFault == null) {
				Attribute attrResponse = entry.getAttribute(ATTR_RESPONSE_OBJ_ARRAY);
				if (attrResponse != null) {
					// If the response array is absent or not an Object[], soapResponse stays null
					// and is stored as null.
					Object responseObject = attrResponse.getValue(0);
					if (responseObject instanceof Object[]) {
						Object[] responseObjectArray = (Object[]) responseObject;
						if (debugMode())
							debug(sResHash.getString("CONNECTOR.AEWSS.RESPONSEOP.INFO",
									WebServiceCall.objectArrayToString(responseObjectArray)));
						
						// Uses the operation stored by getNextEntry on this same session, so that
						// call must come before the reply.
						AxisJavaToSoap axisJavaToSoapFC = getAxisJavaToSoapFC(mCurrentOperation);
	
						// call the FC
						soapResponse = (String)axisJavaToSoapFC.perform(responseObjectArray);
					}
				}
			} else {
				AxisJavaToSoap axisJavaToSoapFC = getAxisJavaToSoapFC(mCurrentOperation);

				// call the FC
				soapResponse = (String)axisJavaToSoapFC.perform(new Object[] { attrSoapFault.getValue(0) });
			}
			entry.setAttribute("soapResponse", soapResponse);
		} 
		Trace.exitmin(this, "replyEntry", entry);
		super.replyEntry(entry);
	}

	/**
	 * Returns the version number of this Connector.
	 * 
	 * @return The version number of this connector.
	 */
	public String getVersion() {
		return "2.1-di7.1.1 %I%, 20%E%";
	}

	private boolean operationExists(String operationName) {
		return mServiceOperations.contains(operationName);
	}

	/**
	 * Returns the request converter for an operation, creating and initializing it on first use.
	 * It is then cached by operation name for the rest of this instance's life.
	 */
	private AxisSoapToJava getAxisSoapToJavaFC(String operationName) throws Exception {
		AxisSoapToJava axisSoapToJavaFC = mAxisSoapToJavaMap.get(operationName);
		if (axisSoapToJavaFC == null) {
			// create an instance of AxisSoapToJava and initialize it, also setup mapping
			axisSoapToJavaFC = new AxisSoapToJava();
			axisSoapToJavaFC.setConfiguration(new FunctionConfigImpl());
			axisSoapToJavaFC.setParam("wsdlUrl", mWsdlUrl);
			axisSoapToJavaFC.setParam("soapOperation", operationName);
			axisSoapToJavaFC.setParam("complexTypes", mClasses);
			axisSoapToJavaFC.setParam("inputType", "String");
			axisSoapToJavaFC.setParam("mode", "Request");
			axisSoapToJavaFC.initialize(null);
			mAxisSoapToJavaMap.put(operationName, axisSoapToJavaFC);
		}

		return axisSoapToJavaFC;
	}

	/**
	 * Returns the response converter for an operation, built on first use and cached the same way
	 * as the request converter.
	 */
	private AxisJavaToSoap getAxisJavaToSoapFC(String operationName) throws Exception {
		AxisJavaToSoap axisJavaToSoapFC = mAxisJavaToSoapMap.get(operationName);
		if (axisJavaToSoapFC == null) {
			// create an instance of AxisJavaToSoap and initialize it, also setup mapping
			axisJavaToSoapFC = new AxisJavaToSoap();
			axisJavaToSoapFC.setConfiguration(new FunctionConfigImpl());
			axisJavaToSoapFC.setParam("wsdlUrl", mWsdlUrl);
			axisJavaToSoapFC.setParam("soapOperation", operationName);
			axisJavaToSoapFC.setParam("complexTypes", mClasses);
			axisJavaToSoapFC.setParam("returnXMLType", "String");
			axisJavaToSoapFC.setParam("mode", "Response");
			axisJavaToSoapFC.setParam("operationParamList", "");
			axisJavaToSoapFC.initialize(null);
			mAxisJavaToSoapMap.put(operationName, axisJavaToSoapFC);
		}
		
		return axisJavaToSoapFC;
	}
}
