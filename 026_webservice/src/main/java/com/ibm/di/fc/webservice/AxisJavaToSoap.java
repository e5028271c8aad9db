package com.ibm.di.fc.webservice;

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
 * AxisJavaToSoap function component generates SOAP messages
 * from Object arrays or Entry objects containing attributes
 * with parameters to convert into a SOAP message.
 * 
 * <p>AxisJavaToSoap function component:
 * <ol>
 * <li> accepts java.lang.Object arrays and Entry objects.
 * <li> if an entry is encountered, either its 'soapFault' attribute or the attributes
 * named by the 'operationParamList' parameter are used; the 'mode' parameter selects
 * whether a request or a response is generated.
 * <li> returns the SOAP message as a String or DOM element, or an Entry object with the
 * SOAP message under the attribute 'xmlString' or 'xmlDOMElement'.
 * </ol>
 * 
 * <p>Function component assumes that Axis framework is in the classpath.
 * 
 */
public class AxisJavaToSoap extends Function {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp \n"
        + "(c) Copyright Example Corp. 2003, 2010     All Rights Reserved. \n"
        + "US Government Users Restricted Rights - Use, duplication or \n"
        + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";

    // Resource bundle constants
    private static final String PROPERTIES_FILE = "axisjavatosoapfc";

    // Configuration parameters
    // Required for the generateSOAP(...)
    private String mWsdlUrl = null; // WSDL url
    private String mSoapOperation = null; // name of the operation to call
    private WsdlData mWsdlData = null; // WSDL data object
    /**
     * Null until initialize succeeds. registerTypeMapping and perform both dereference it.
     */
    private WebServiceCall mCall = null; // Axis call object
    private String mReturnXMLType = null; // type of the return attribute for xml
    private String mReturnAttr = null; // attribute name of a message
    private Vector mClasses = null; // list of complex types
    private String mMode = null;
    /**
     * Starts empty rather than null so perform can size its array without a null check.
     */
    private String[] mOperationParamList = new String[0]; // param attr values
                                                            // array
    private boolean mIsRequest = true; // composing request or response

    // Parameters constants
    public static final String PARAM_WSDL_URL = "wsdlUrl";
    public static final String PARAM_SOAP_OPERATION = "soapOperation";
    public static final String PARAM_RETURN_XML_TYPE = "returnXMLType";
    public static final String PARAM_COMPLEX_TYPES = "complexTypes";
    public static final String PARAM_MODE = "mode";
    public static final String PARAM_OPERATION_PARAM_LIST = "operationParamList";
    public static final String PARAM_USE_MULTI_REFS = "useMultiRefs";

    // possible values for 'mode' parameter
    public static final String MODE_REQUEST = "Request";
    public static final String MODE_RESPONSE = "Response";

    // Other constants
    
    // attribute name with AxisFault object if a fault occurred
    private static final String ATTR_SOAP_FAULT = "soapFault";

    // output attribute names
    private static final String OUT_ATTR_XML_STRING = "xmlString";
    private static final String OUT_ATTR_XML_DOM = "xmlDOMElement";

    // possible values for 'returnXMLType' parameter
    public static final String RETURN_XML_STRING = "String";
    public static final String RETURN_XML_DOM = "DOMElement";

    private static final String OPERATION_STYLE_DOCUMENT = "document";

    /**
     * Shared by all instances and loaded once when the class is first initialized.
     */
    private static ResourceHash sResHash = null;

    static {
        sResHash = new ResourceHash(PROPERTIES_FILE);
    }

    /**
     * Initializes WSDL data and AxisClient
     * @param context ignored
     * @exception java.lang.Exception on error
     */
    public void initialize(Object context) throws Exception {

        mWsdlUrl = (String) getParam(PARAM_WSDL_URL);
        if (mWsdlUrl == null) {
            throw new Exception(
                sResHash.getString("FC.AXISJAVATOSOAP.PARAMETER.WSDL.URL.EMPTY"));
        }
        if (getDebug()) {
            debug(sResHash.getString("FC.AXISJAVATOSOAP.PARAMETER.WSDL.URL",
                new Object[] { mWsdlUrl }));
        }

        // name of the SOAP operation to call
        mSoapOperation = (String) getParam(PARAM_SOAP_OPERATION);
        if (mSoapOperation == null) {
            throw new Exception(
                sResHash
                    .getString("FC.AXISJAVATOSOAP.PARAMETER.SOAP.OPERATION.EMPTY"));
        }
        if (getDebug()) {
            debug(sResHash.getString(
                "FC.AXISJAVATOSOAP.PARAMETER.SOAP.OPERATION",
                new Object[] { mSoapOperation }));
        }

        // complex types specified
        String complexTypes = (String) getParam(PARAM_COMPLEX_TYPES);
        if (getDebug()) {
            debug(sResHash.getString(
                "FC.AXISJAVATOSOAP.PARAMETER.COMPLEX.TYPES", new Object[] {
                    PARAM_COMPLEX_TYPES, complexTypes }));
        }

        // Runs even when complexTypes is unset, so mClasses is whatever the conversion returns for
        // null.
        mClasses = WebServiceCall.convertComplexTypeList(complexTypes);

        // mode of the function (generating request or response)
        mMode = (String) getParam(PARAM_MODE);
        if (mMode == null) {
            throw new Exception(
                sResHash.getString("FC.AXISJAVATOSOAP.PARAMETER.MODE.EMPTY"));
        }
        if (getDebug()) {
            debug(sResHash.getString("FC.AXISJAVATOSOAP.PARAMETER.MODE",
                new Object[] { mMode }));
        }

        // convert mode to a boolean value
        if (mMode.equals(MODE_REQUEST)) {
            mIsRequest = true;
        } else if (mMode.equals(MODE_RESPONSE)) {
            mIsRequest = false;
        } else {
            throw new Exception(sResHash.getString(
                "FC.AXISJAVATOSOAP.PARAMETER.MODE.INVALID",
                new Object[] { mMode }));
        }

        // parameter list that contains attributes names in the entry
        String paramList = (String) getParam(PARAM_OPERATION_PARAM_LIST);
        if (getDebug()) {
            debug(sResHash.getString(
                "FC.AXISJAVATOSOAP.PARAMETER.OPERATION.PARAM.LIST",
                new Object[] { paramList }));
        }

        // When the parameter is unset, mOperationParamList stays the empty array. An Entry without
        // soapFault then yields a message with zero parameters.
        if (paramList != null)
            mOperationParamList = WebServiceCall.convertOperationParams(paramList);

        // type of the return message as a string or as an xml DOM
        mReturnXMLType = (String) getParam(PARAM_RETURN_XML_TYPE);
        if (getDebug())
            debug(sResHash
                .getString(
                    "FC.AXISJAVATOSOAP.PARAMETER.RETURN.XML.TYPE",
                    new Object[] { mReturnXMLType }));

        // trim return XML type
        if (mReturnXMLType != null)
            mReturnXMLType = mReturnXMLType.trim();

        // returnXMLType is required. It is trimmed and compared ignoring case, so " domelement "
        // is accepted as DOMElement.
        if (mReturnXMLType == null
            || !(mReturnXMLType.equalsIgnoreCase(RETURN_XML_DOM) || mReturnXMLType
                .equalsIgnoreCase(RETURN_XML_STRING))) {
            throw new Exception(
                sResHash
                    .getString(
                        "FC.AXISJAVATOSOAP.INVALID.VALUE.FOR.RETURN.XML.TYPE",
                        new Object[] { mReturnXMLType }));
        }

        // assign mReturnAttr as a string "xmlString" or DOM element "xmlDOMElement"
        if (mReturnXMLType.equalsIgnoreCase(RETURN_XML_DOM))
            mReturnAttr = OUT_ATTR_XML_DOM;
        else if (mReturnXMLType.equalsIgnoreCase(RETURN_XML_STRING))
            mReturnAttr = OUT_ATTR_XML_STRING;

        if (getDebug()) {
            debug(sResHash.getString(
                "FC.AXISJAVATOSOAP.GENERATED.SOAP.MESSAGE.ATTRIBUTE",
                mReturnAttr));
        }

        // set WSDL data
        mWsdlData = WsdlData.getWsdlData(mWsdlUrl, mSoapOperation);

        // get service and port qualified names
        QName serviceQN = mWsdlData.getServiceQName();
        if (getDebug()) {
            debug(sResHash.getString("FC.AXISJAVATOSOAP.WSDL.SERVICE.QNAME",
                serviceQN));
        }

        // Only the port's local name is taken from the WSDL data. The port QName gets an empty
        // namespace, while the service QName keeps its full namespace from the WSDL.
        QName portQN = new QName("", mWsdlData.getPortName());
        if (getDebug()) {
            debug(sResHash.getString("FC.AXISJAVATOSOAP.WSDL.PORT.QNAME",
                portQN));
        }

        // create web service call object
        mCall = WebServiceCall.createWebServiceCall(mWsdlUrl, serviceQN,
            portQN, mSoapOperation, logger);

        String operationStyle = mWsdlData.getStyle();
        if (getDebug()) {
            debug(sResHash.getString(
                "FC.AXISJAVATOSOAP.WSDL.OPERATION.STYLE", operationStyle));
        }

        // Only the exact value "document" switches the style. Any other or missing style leaves
        // the call's own default.
        if (operationStyle != null
            && operationStyle.equals(OPERATION_STYLE_DOCUMENT)) {
            mCall.setOperationStyle(Style.DOCUMENT);
        }

        // use multiRefs with xsi:href attribute
        String useMultiRefs = (String) getParam(PARAM_USE_MULTI_REFS);
        if (useMultiRefs != null) {
            // Boolean.valueOf yields true only for "true" in any case. "yes" or "1" turn multiRefs
            // off. When the parameter is absent, the property is not set at all.
            Boolean bMultiRefs = Boolean.valueOf(useMultiRefs);

            // Set on the call's message context, so it applies to every message this component
            // generates.
            mCall.getMessageContext().setProperty(
                org.apache.axis.AxisEngine.PROP_DOMULTIREFS, bMultiRefs);
            if (getDebug()) {
                debug(sResHash
                    .getString("FC.AXISJAVATOSOAP.AXIS.HREF.MULTIREF.IS.TURNED",
                        "" + bMultiRefs.booleanValue()));
            }
        }

        // Reached only after every parameter has been validated and the call object built. Any
        // exception above skips it.
        super.initialize(null);
    }

    /**
     * Calls generateSOAP(...) method from an instance of WebServiceCall
     * depending on mode of the function request or response
     * 
     * @exception java.lang.Exception on error
     * @param input - either Entry or Object array
     * @return either Entry with the SOAP message or the SOAP message as String or DOM element
     */
    public Object perform(Object input) throws Exception {

        verifyInitialized();

        // Filled by exactly one of the three input branches below. Any other input type throws
        // before generation.
        Object[] params = null;
        Object returnObj;

        // if input is Entry then params = entry's attributes
        if (input instanceof Entry) {

            Entry entry = (Entry) input;

            // get attribute ATTR_SOAP_FAULT
            Attribute attrSoapFault = entry.getAttribute(ATTR_SOAP_FAULT);

            // if a SOAP fault is present then it becomes the only parameter
            // of the generated message
            if (attrSoapFault != null) {
                // Only the first value of the soapFault attribute is used. Any further values are
                // ignored.
                Object fault = attrSoapFault.getValue(0);

                // if not AxisFault object then throw an exception
                if (!(fault instanceof AxisFault))
                    throw new Exception(sResHash.getString(
                        "FC.AXISJAVATOSOAP.THE.VALUE.OF.THE.ATTR.SOAP.FAULT",
                        new Object[] { fault.getClass().getName() }));
                // cast fault object to AxisFault
                AxisFault axisFault = (AxisFault) fault;

                // do not search for the other attributes return SOAP message
                // with exception
                params = new Object[1];
                // A fault short-circuits parameter lookup: operationParamList is ignored and the
                // generated message carries the AxisFault as its single parameter.
                params[0] = axisFault;

            } else { // no errors occurred in previous SOAP call

                // assign attribute values into the array params
                params = new Object[mOperationParamList.length];

                // for each element in mOperationParamList find corresponding
                // attribute

                for (int i = 0; i < mOperationParamList.length; i++) {
                    // Parameters are positional: params[i] comes from the i-th name in
                    // operationParamList, so the order in that list must match the operation's
                    // signature.
                    Attribute param = entry
                        .getAttribute(mOperationParamList[i]);

                    // A single missing attribute aborts the whole message. Partial parameter
                    // arrays are never passed on.
                    if (param == null)
                        throw new Exception(
                            sResHash.getString(
                                "FC.AXISJAVATOSOAP.ENTRY.ATTRIBUTE.MISSING",
                                mOperationParamList[i]));
                    else
                        // param exist
                        // add attribute value to the list of parameter
                        params[i] = param.getValue(0);
                }
            }

            // if input is an array "Object[]"
        } else if (input instanceof Object[]) {
            // An Object[] input is used as the parameter array directly, in its given order.
            // operationParamList and soapFault handling apply only to Entry input.
            params = (Object[]) input;
        } else {
            // input is not valid
            throw new Exception(sResHash.getString(
                "FC.AXISJAVATOSOAP.EXPECTED.EITHER.ENTRY.OR.OBJECT",
                new Object[] { input.getClass() }));
        }

        if (getDebug()) {
            debug(sResHash.getString("FC.AXISJAVATOSOAP.ABOUT.TO.GENERATE.A.SOAP.MESSAGE"));
            debug(sResHash.getString("FC.AXISJAVATOSOAP.TARGET.NAMESPACE",
                mWsdlData.getTargetNamespace()));
            debug(sResHash.getString("FC.AXISJAVATOSOAP.SOAP.OPERATION.IS",
                mSoapOperation));
            debug(sResHash.getString("FC.AXISJAVATOSOAP.COMPLEX.TYPES.ARE",
                mClasses));
            debug(sResHash
                .getString(
                    "FC.AXISJAVATOSOAP.SOAP.OPERATION.PARAMETERS.ARE",
                    WebServiceCall.objectArrayToString(params)));
            // mIsRequest was fixed in initialize, so every call of one instance produces only
            // requests or only responses.
            debug(sResHash.getString(
                "FC.AXISJAVATOSOAP.THIS.IS.A.REQ.RES",
                mIsRequest == true ? "request" : "response"));
        }

        // generated SOAP message
        String soapMsg = mCall.generateSOAP(mClasses, params, mIsRequest);
        // Logged on every call, not only in debug mode.
        logmsg(sResHash.getString("FC.AXISJAVATOSOAP.GENERATE.SOAP"));

        if (getDebug()) {
            debug(sResHash.getString(
                "FC.AXISJAVATOSOAP.GENERATED.SOAP.MESSAGE", soapMsg));
        }

        // String or Element that contains SOAP message
        Object result = null;

        // getting SOAP message as DOM
        if (mReturnXMLType.equalsIgnoreCase(RETURN_XML_DOM))
            result = WebServiceCall.getAsDOM(soapMsg);
        // getting SOAP message as String
        else if (mReturnXMLType.equalsIgnoreCase(RETURN_XML_STRING))
            result = soapMsg;

        // if input is an Entry object
        if (input instanceof Entry) {
            // create an entry which will contain the single attribute
            // 'mReturnAttr' with the return message
            Entry resultEntry = new Entry();

            // mReturnAttr is either attribute 'xmlString' or 'xmlDOMElement'
            // depending on user specification
            resultEntry.addAttributeValue(mReturnAttr, result);

            // assign resulting entry as a return object
            returnObj = resultEntry;
        } else
            // return type is either String or DOM
            returnObj = result;

        // Entry input always returns a new Entry holding one attribute, xmlString or
        // xmlDOMElement. The input entry is not modified. Array input returns the bare String or
        // DOM element.
        return returnObj;
    }

    /**
     * Registers a java type with appropriate serializer/deserializer factories
     * for a given XML schema type. Registration relates to the 
     * context of the web service call. 
     * 
     * @param javaType Class the user's java class
     * @param xmlType <code>QName</code>, the user's schema type QName
     * @param serializerFactory <code>SerializeFactory</code> the Axis
     *            serializer factory
     * @param deserializerFactory <code>DeserializerFactory</code> the Axis
     *            deserializer factory
     */
    public void registerTypeMapping(Class javaType, QName xmlType,
        SerializerFactory serializerFactory,
        DeserializerFactory deserializerFactory) {
        // Must run after initialize, since mCall is only assigned there; before that this throws
        // NullPointerException. Mappings are added to the same call object that generateSOAP later
        // uses.
        mCall.registerTypeMapping(javaType, xmlType, serializerFactory,
            deserializerFactory);
        if (getDebug())
            debug(sResHash.getString(
                "FC.AXISJAVATOSOAP.REGISTER.TYPE.MAPPING", new Object[] {
                    javaType, xmlType, serializerFactory, deserializerFactory }));
    }

    /**
     * Returns the version for this function component.
     * Version string includes part of version provided in DI.
     * Note that the reported version string and attributes names may 
 	 * be changed to reflect changes to the function component's functionality
 	 * and resources.
     * @return the version string
     */
    public String getVersion() {
        return "2.0-di7.1.1 %I% 20%E%";
    }

}
