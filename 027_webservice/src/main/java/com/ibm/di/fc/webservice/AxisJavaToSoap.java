/*
 * Builds a SOAP message from the parameters of one WSDL-described operation and returns it as an
 * XML string or a DOM element. initialize reads and checks the configuration parameters, looks up
 * the operation's WSDL data, and builds the WebServiceCall that perform and registerTypeMapping
 * both use. Because that call object is only created there, initialize must succeed before either
 * of the other methods is used. perform accepts an Entry or an Object array and collects the
 * parameter values, or a SOAP fault, from it. It passes them to generateSOAP, converts the result
 * to the configured return type, and wraps it in a new Entry when the input was an Entry.
 */
package com.ibm.di.fc.webservice;

import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.di.fc.Function;
import com.ibm.di.fc.webservice.util.WebServiceCall;
import com.ibm.di.fc.webservice.util.WsdlData;
import com.ibm.di.server.ResourceHash;

import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.constants.Style;
import org.apache.axis.encoding.DeserializerFactory;
import org.apache.axis.encoding.SerializerFactory;

/**
 * The AxisJavaToSoap function expects as its input an attribute set corresponding to 
 * the parameter list of the SOAP operation, marshals it into SOAP message, and 
 * returns it as either a DOM or an XML String.
 *
 */
public class AxisJavaToSoap extends Function
{
	private static final String COPYRIGHT = 
		"Licensed Materials - Property of IBM \n" + 
		"(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \n" + 
		"US Government Users Restricted Rights - Use, duplication or \n" + 
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";
		
	/**
	 * Name of the message resource bundle that sResHash loads for every debug line and exception
	 * text below.
	 */
	private static final String PROPERTIES_FILE = "axisjavatosoapfc";
    private String mWsdlUrl = null;
    private String mSoapOperation = null;
    private WsdlData mWsdlData = null;
    private WebServiceCall mCall = null;
    private String mReturnXMLType = null;
    private String mReturnAttr = null;
    /**
     * Complex types parsed from the complexTypes parameter; the same list is passed to every
     * generateSOAP call.
     */
    private Vector mClasses = null;
    private String mMode = null;
    /**
     * Starts as an empty array, so an operation configured without a parameter list makes perform
     * build a zero-length parameter array.
     */
    private String[] mOperationParamList = new String[0];
    /**
     * True for Request mode and false for Response mode; initialize sets it and perform passes it
     * to generateSOAP.
     */
    private boolean mIsRequest = true;
    private boolean mDebugEnabled = false;
    
    /** Parameter name for the URL of the WSDL. */
    public static final String PARAM_WSDL_URL = "wsdlUrl";
    /**
     * The names on this line and the four below it are the configuration keys that initialize
     * reads through getParam.
     */
    public static final String PARAM_SOAP_OPERATION = "soapOperation";
    public static final String PARAM_RETURN_XML_TYPE = "returnXMLType";
    public static final String PARAM_COMPLEX_TYPES = "complexTypes";
    public static final String PARAM_MODE = "mode";
	public static final String PARAM_OPERATION_PARAM_LIST = "operationParamList";
	/**
	 * Optional key; its value is parsed with Boolean.valueOf, so anything other than "true" in any
	 * letter case yields false.
	 */
	public static final String PARAM_USE_MULTI_REFS = "useMultiRefs";
    
    /** Parameter of the Function. Legal values is Request or Response. */
    public static final String MODE_REQUEST = "Request";
    /**
     * The mode check is case-sensitive, so any value other than these two exact strings, "request"
     * included, makes initialize throw.
     */
    public static final String MODE_RESPONSE = "Response";
    /** Name of the input attribute to store exception. */
    private static final String ATTR_SOAP_FAULT = "soapFault";
    
    /** Output attribute for String. */
    private static final String OUT_ATTR_XML_STRING = "xmlString";
    /** Output attribute for DOM. */
    private static final String OUT_ATTR_XML_DOM = "xmlDOMElement";
    
    /** The XML type that can be used for return value of the generated SOAP message. */
    public static final String RETURN_XML_STRING = "String";
    /** The XML type that can be used for return value of the generated SOAP message. */
    public static final String RETURN_XML_DOM = "DOMElement";
    
    /** Name of the document operation style as given in the WSDL. */
	private static final String OPERATION_STYLE_DOCUMENT = "document";
	
    /**
     * Static, so one bundle is shared by every instance of the function.
     */
    private static ResourceHash sResHash = new ResourceHash( PROPERTIES_FILE );


    /**
     * The steps run in a fixed order: required parameters are checked first, then the WSDL data
     * and the call object are built, and super.initialize runs last, only after every earlier step
     * has succeeded.
     */
    public void initialize (Object params0) throws Exception{
        // set debug variable
        BaseConfiguration cfg = getConfiguration ();
        if (cfg != null) {
            mDebugEnabled = cfg.getDebug(false);
        }
        
        // get the URL for the wsdl
        mWsdlUrl = (String) getParam (PARAM_WSDL_URL);
        // Only null is rejected here; an empty string passes on to the WSDL lookup.
        if (mWsdlUrl == null){
        	throw new Exception(sResHash.getString("FC.AXISJAVATOSOAP.PARAMETER.WSDL.URL.EMPTY"));
        }
        if (mDebugEnabled) debug(sResHash.getString("FC.AXISJAVATOSOAP.PARAMETER.WSDL.URL", new Object[] {mWsdlUrl}));

        // get SOAP operation
        mSoapOperation = (String) getParam (PARAM_SOAP_OPERATION);
        if (mSoapOperation == null){
        	throw new Exception(sResHash.getString("FC.AXISJAVATOSOAP.PARAMETER.SOAP.OPERATION.EMPTY"));
        }
        if (mDebugEnabled) debug(sResHash.getString("FC.AXISJAVATOSOAP.PARAMETER.SOAP.OPERATION", new Object[] {mSoapOperation}));
        
        // get complex types
        String tmpClasses = (String) getParam (PARAM_COMPLEX_TYPES);
        if (mDebugEnabled) debug(sResHash.getString("FC.AXISJAVATOSOAP.PARAMETER.COMPLEX.TYPES", new Object[] {PARAM_COMPLEX_TYPES, tmpClasses}));
        mClasses = WebServiceCall.convertComplexTypeList(tmpClasses);
        
        // get mode
        mMode = (String) getParam (PARAM_MODE);
        if (mMode == null){
        	throw new Exception(sResHash.getString("FC.AXISJAVATOSOAP.PARAMETER.MODE.EMPTY"));
        }
        if (mDebugEnabled) debug(sResHash.getString("FC.AXISJAVATOSOAP.PARAMETER.MODE", new Object[] {mMode}));
        
        // For example, mode "Response" sets mIsRequest to false, while "response" reaches the else
        // branch and throws.
        if (mMode.equals(MODE_REQUEST))
        	mIsRequest = true;
        else if (mMode.equals(MODE_RESPONSE))
        	mIsRequest = false;
        else
        	throw new Exception(sResHash.getString("FC.AXISJAVATOSOAP.PARAMETER.MODE.INVALID", new Object[] {mMode}));
        
        // get operation param list
        String operParamList = (String) getParam (PARAM_OPERATION_PARAM_LIST);
        if (mDebugEnabled) debug(sResHash.getString("FC.AXISJAVATOSOAP.PARAMETER.OPERATION.PARAM.LIST", new Object[] {operParamList}));
        // When the key is absent, mOperationParamList keeps its empty default.
        if (operParamList != null) //for operations with no parameters
       		mOperationParamList = WebServiceCall.convertOperationParams(operParamList);

        // get return XML type
        mReturnXMLType = (String) getParam (PARAM_RETURN_XML_TYPE);
        if (mDebugEnabled) debug(sResHash.getString("FC.AXISJAVATOSOAP.PARAMETER.RETURN.XML.TYPE", new Object[] {mReturnXMLType}));
        // The value is trimmed and then compared ignoring case, so " domelement " selects DOM
        // output and the xmlDOMElement result attribute; null or any other value reaches the final
        // else and throws.
        if (mReturnXMLType != null)
        	mReturnXMLType = mReturnXMLType.trim();
        if ((mReturnXMLType != null) &&
        	(mReturnXMLType.equalsIgnoreCase(RETURN_XML_DOM) || 
        	 mReturnXMLType.equalsIgnoreCase(RETURN_XML_STRING))){
        	 if (mReturnXMLType.equalsIgnoreCase(RETURN_XML_DOM))
        	 	mReturnAttr = OUT_ATTR_XML_DOM;
        	 else if (mReturnXMLType.equalsIgnoreCase(RETURN_XML_STRING))
        	 	mReturnAttr = OUT_ATTR_XML_STRING;

            // Create the WebServiceCall object
           	if (mDebugEnabled) debug(sResHash.getString("FC.AXISJAVATOSOAP.GENERATED.SOAP.MESSAGE.ATTRIBUTE", mReturnAttr));
        	// WSDL data is fetched for this URL and operation pair; the service name, port name,
        	// style and target namespace used later all come from it.
        	mWsdlData = WsdlData.getWsdlData(mWsdlUrl, mSoapOperation);
            
            QName serviceQName = mWsdlData.getServiceQName ();
            if (mDebugEnabled) debug(sResHash.getString("FC.AXISJAVATOSOAP.WSDL.SERVICE.QNAME", serviceQName));
            
            // The port QName carries an empty namespace URI and only the local port name from the
            // WSDL.
            QName portQName = new QName ("", mWsdlData.getPortName ());
            if (mDebugEnabled) debug(sResHash.getString("FC.AXISJAVATOSOAP.WSDL.PORT.QNAME", portQName));

            mCall = WebServiceCall.createWebServiceCall(mWsdlUrl, serviceQName, portQName, mSoapOperation, logger);
            
            // use the document style if the WSDL operation declares it
        	String operationStyle = mWsdlData.getStyle();
        	if (mDebugEnabled) debug(sResHash.getString("FC.AXISJAVATOSOAP.WSDL.OPERATION.STYLE", operationStyle));
        	// The comparison is case-sensitive against "document"; any other or missing style
        	// leaves the call at its default style.
        	if ((operationStyle != null) && operationStyle.equals(OPERATION_STYLE_DOCUMENT)){
        		mCall.setOperationStyle( Style.DOCUMENT );
        	}
            
            //set multiRef/href property
            String sendMultiRefs = (String)getParam(PARAM_USE_MULTI_REFS);
            if (sendMultiRefs != null){
            	Boolean sendMultiRefsBool = Boolean.valueOf(sendMultiRefs);
				// The flag is stored as a Boolean property on the call's message context rather
				// than passed to generateSOAP.
				mCall.getMessageContext().setProperty("sendMultiRefs", sendMultiRefsBool);
				if (mDebugEnabled) debug(sResHash.getString
	                    ("FC.AXISJAVATOSOAP.AXIS.HREF.MULTIREF.IS.TURNED", 
	                    		"" + sendMultiRefsBool.booleanValue()));
	        }
            
            super.initialize (null);
        } else
        	throw new Exception(sResHash.getString("FC.AXISJAVATOSOAP.INVALID.VALUE.FOR.RETURN.XML.TYPE",
        			new Object[] {mReturnXMLType}));
    }

    /**
     * Relies on initialize having set mCall, mWsdlData and mReturnXMLType; verifyInitialized is
     * checked first.
     */
    public Object perform (Object input) throws Exception {
        verifyInitialized ();

        Object[] parameters = null;
        if (input instanceof Entry){
            // Get the parameter(s)
            Entry entry = (Entry)input;
            // A soapFault attribute takes precedence over the configured parameters: the single
            // parameter then becomes its first value, and the operation attributes are not read.
            Attribute attr = entry.getAttribute (ATTR_SOAP_FAULT);
            if (attr != null){
            	Object obj = attr.getValue (0);
            	if (obj instanceof AxisFault){
            		AxisFault fault = (AxisFault) obj;
            		parameters = new Object[] {fault};
            	}else{
            		// Any first value that is not an AxisFault is rejected, and the error message
            		// names its class.
            		throw new Exception(sResHash.getString
						("FC.AXISJAVATOSOAP.THE.VALUE.OF.THE.ATTR.SOAP.FAULT", new Object[] {obj.getClass().getName()} ));
            	}
            }else{
            	// Values are gathered in the order of mOperationParamList, taking only the first
            	// value of each attribute. For example, list {a, b} yields {first value of a,
            	// first value of b}, and a missing b throws.
            	parameters = new Object[mOperationParamList.length];
	            for (int i = 0; i < mOperationParamList.length; i++){
	                attr = entry.getAttribute (mOperationParamList[i]);
	                if (attr == null){
	                	throw new Exception(sResHash.getString
	                			("FC.AXISJAVATOSOAP.ENTRY.ATTRIBUTE.MISSING", mOperationParamList[i]));
	                }
	                parameters[i] = attr.getValue (0);
	            }
            }
        } else if (input instanceof Object[]) {
			// An Object array is used as given; its length is not compared with the configured
			// parameter list.
			parameters = (Object[]) input;
		} else{
			// Any input that is neither an Entry nor an Object array throws, and the message
			// includes the input's class.
			Class inputClass = (Class)input.getClass();
			throw new Exception(sResHash.getString("FC.AXISJAVATOSOAP.EXPECTED.EITHER.ENTRY.OR.OBJECT", 
					new Object[] {inputClass}));
		}
        
        if (mDebugEnabled){
        	debug(sResHash.getString("FC.AXISJAVATOSOAP.ABOUT.TO.GENERATE.A.SOAP.MESSAGE"));
            debug(sResHash.getString("FC.AXISJAVATOSOAP.TARGET.NAMESPACE", mWsdlData.getTargetNamespace()));
            debug(sResHash.getString("FC.AXISJAVATOSOAP.SOAP.OPERATION.IS", mSoapOperation));
           	debug(sResHash.getString("FC.AXISJAVATOSOAP.COMPLEX.TYPES.ARE", mClasses));
           	debug(sResHash.getString("FC.AXISJAVATOSOAP.SOAP.OPERATION.PARAMETERS.ARE",
           					WebServiceCall.objectArrayToString(parameters)));
            debug(sResHash.getString("FC.AXISJAVATOSOAP.THIS.IS.A.REQ.RES", 
           			((mIsRequest) ? "request" : "response")));
        }
        
        // Generate the SOAP message.
        String strResult = mCall.generateSOAP(mClasses, parameters, mIsRequest); 
        
        logmsg(sResHash.getString("FC.AXISJAVATOSOAP.GENERATE.SOAP"));

	    if (mDebugEnabled){
        	debug(sResHash.getString("FC.AXISJAVATOSOAP.GENERATED.SOAP.MESSAGE", strResult));
	    }

        Object objResult = null;
	    // initialize accepted only the DOM or String type, so exactly one of these branches
	    // assigns objResult.
	    if (mReturnXMLType.equalsIgnoreCase(RETURN_XML_DOM)){
			objResult = WebServiceCall.getAsDOM(strResult);
		} else if (mReturnXMLType.equalsIgnoreCase(RETURN_XML_STRING)){
			objResult = strResult;
		}

        // Release the reference to the input parameters
        parameters = null;
        
        Object returnObject = null;
        // Entry input yields a new Entry holding the result under mReturnAttr alone; Object array
        // input gets the bare String or DOM element back.
        if (input instanceof Entry){
           Entry e = new Entry();
           e.addAttributeValue (mReturnAttr, objResult);
           returnObject = e;
        } else {
           returnObject = objResult;
        }
        return returnObject;
    }
   
    public void registerTypeMapping(Class javaType, QName xmlType, 
			SerializerFactory serFactory, DeserializerFactory deserFactory){
    	// Forwards to the call created in initialize, so the mapping applies to the SOAP messages
    	// that later perform calls generate.
    	mCall.registerTypeMapping(javaType, xmlType, serFactory, deserFactory);
		if (mDebugEnabled) debug(sResHash.getString("FC.AXISJAVATOSOAP.REGISTER.TYPE.MAPPING", 
				new Object[]{javaType, xmlType, serFactory, deserFactory}));

    }
    
        public String getVersion () {
            return "2.0-di6.1.1 1.18.1.1 2008/04/18";
        }
}
