package com.ibm.di.fc.webservice;

import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.di.fc.Function;
import com.ibm.di.fc.webservice.util.WebServiceCall;
import com.ibm.di.fc.webservice.util.WsdlData;
import com.ibm.di.server.ResourceHash;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.description.TypeDesc;

/**
 * Function that invokes a SOAP web service operation described by a WSDL file.
 *
 * Lifecycle:
 *       1.Get an instance of the function.
 *       2.initialize( ... );
 *       3.perform( ... );
 *       4.perform( ... );
 *       * perform may be called as many times as necessary.
 *
 *Named Params:
 * wsdlUrl            - URL for the WSDL file (required).
 * soapOperation      - the named SOAP operation to invoke (required).
 * complexTypes       - list of bean class names registered for serialization of complex types.
 * operationParamList - names of the entry attributes passed, in order, as operation parameters.
 * Username, Password - optional basic authentication credentials.
 * wsTimeOut          - optional timeout in seconds; 0 waits forever.
 */
public class AxisEasyInvokeSoapWS extends Function {

  private static final String  COPYRIGHT      = "Licensed Materials - Property of Sample Vendor \n(c) Copyright Sample Vendor Inc. 2003, 2006     All Rights Reserved. \nUS Government Users Restricted Rights - Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n";

  private String mWsdlUrl = null;
  private String mSoapOperation = null;
  private WsdlData mWsdlData = null;
  private org.apache.axis.client.Call mCall = null;
  private Vector mClasses = null;
  /**
   * Defaults to empty so that Entry input works when no operationParamList is configured.
   */
  private String[] mOperationParamList = new String[0];

  private boolean mDebugEnabled = false;

  private static final String PROPERTIES_FILE           = "axiseasyinvokesoapwsfc";

  //Named Params
  private static final String PARAM_WSDL_URL            = "wsdlUrl";
  private static final String PARAM_SOAP_OPERATION      = "soapOperation";
  private static final String PARAM_COMPLEX_TYPES       = "complexTypes";
  private static final String PARAM_OPERATION_PARAM_LIST = "operationParamList";

  //Misc constants
  private static final String OPERATION_STYLE_DOCUMENT  = "document";

  //Frequently used variable data & log message strings
  private static final String OUT_ATTR_PARAMS           = "return";

  private static ResourceHash sResHash = null;

  // Static initializer - 1 time only - gets a hashtable of properties
  // associated with this class.
  static {
    // The message resources are loaded once per class and shared by all instances.
    sResHash = new ResourceHash(PROPERTIES_FILE);
  }

  /**
   * Initializes the function.
   * @param obj not used.
   * @exception Throws an exception if the initialize fails.
   * @return Nothing.
   */
  public void initialize(Object obj) throws Exception {
    BaseConfiguration config = getConfiguration();
    if (config != null)
      mDebugEnabled = config.getDebug(false);

    mWsdlUrl = (String) getParam(PARAM_WSDL_URL);
    if (mDebugEnabled) debug(sResHash.getString("FC.AXISEASYINVOKESOAPWS.PARAMETER.WSDL.URL", new Object[] {mWsdlUrl}));
    // Only a missing parameter is rejected here, not an empty string.
    if (mWsdlUrl == null)
      throw new Exception(sResHash.getString("FC.AXISEASYINVOKESOAPWS.PARAMETER.WSDL.URL.EMPTY"));

    mSoapOperation = (String) getParam(PARAM_SOAP_OPERATION);
    if (mDebugEnabled) debug(sResHash.getString("FC.AXISEASYINVOKESOAPWS.PARAMETER.SOAP.OPERATION", new Object[] {mSoapOperation}));
    if (mSoapOperation == null)
      throw new Exception(sResHash.getString("FC.AXISEASYINVOKESOAPWS.PARAMETER.SOAP.OPERATION.EMPTY"));

    String complexTypes = (String) getParam(PARAM_COMPLEX_TYPES);
    if (mDebugEnabled) debug(sResHash.getString("FC.AXISEASYINVOKESOAPWS.PARAMETER.COMPLEX.TYPES", new Object[] {complexTypes}));
    // The result may be null, and in that case no type mappings are registered.
    mClasses = WebServiceCall.convertComplexTypeList(complexTypes);

    String operationParamList = (String) getParam(PARAM_OPERATION_PARAM_LIST);
    if (mDebugEnabled) debug(sResHash.getString("FC.AXISEASYINVOKESOAPWS.PARAMETER.OPERATION.PARAM.LIST", new Object[] {operationParamList}));
    if (operationParamList != null)
      mOperationParamList = WebServiceCall.convertOperationParams(operationParamList);

    //get WSDL Info
    mWsdlData = WsdlData.getWsdlData(mWsdlUrl, mSoapOperation);

    //preparing to invoke the established service
    QName serviceQName = mWsdlData.getServiceQName();
    if (mDebugEnabled) debug(sResHash.getString("FC.AXISEASYINVOKESOAPWS.WSDL.SERVICE.QNAME", serviceQName));

    //create the port qname with an empty namespace
    QName portQName = new QName("", mWsdlData.getPortName());
    if (mDebugEnabled) debug(sResHash.getString("FC.AXISEASYINVOKESOAPWS.WSDL.PORT.QNAME", portQName));

    mCall = (org.apache.axis.client.Call) WebServiceCall.createService(mWsdlUrl, serviceQName).createCall(portQName, mSoapOperation);
    String style = mWsdlData.getStyle();
    if (mDebugEnabled) debug(sResHash.getString("FC.AXISEASYINVOKESOAPWS.WSDL.OPERATION.STYLE", style));
    // Only the "document" style changes the call; any other or missing style leaves the Call
    // default.
    if ( (style != null) && (style.equals(OPERATION_STYLE_DOCUMENT)) )
      mCall.setOperationStyle(org.apache.axis.constants.Style.DOCUMENT);

    //set mappings for serialization - needed for complex types only
    if (mClasses != null) {
      for (int i=0; i < mClasses.size(); i++) {
        Class c = (Class) mClasses.get(i);
        //invoke Class c's static method getTypeDesc to get the qname
        TypeDesc td = (TypeDesc) c.getMethod("getTypeDesc", (Class[])null).invoke(null, (Object[])null);
        QName qname = (QName) td.getXmlType();
        // The bean serializer and deserializer factory classes are loaded on first use and then
        // reused from the static fields for every later registration and instance.
        mCall.registerTypeMapping(c,
                                  qname,
                                  beanSerializerFactoryClass == null ? (beanSerializerFactoryClass = AxisEasyInvokeSoapWS.classForName("org.apache.axis.encoding.ser.BeanSerializerFactory")) : beanSerializerFactoryClass,
                                  beanDeserializerFactoryClass == null ? (beanDeserializerFactoryClass = AxisEasyInvokeSoapWS.classForName("org.apache.axis.encoding.ser.BeanDeserializerFactory")) : beanDeserializerFactoryClass);
        if (mDebugEnabled) debug(sResHash.getString("FC.AXISEASYINVOKESOAPWS.REGISTERED.FOR.QNAME", new Object[] {c.getName(), qname}));
      }
    }

    //security: basicauth
    String un = (String) getParam("Username");
    // The password is set only when a non-empty username is given.
    if ( (un!=null) && (un.length() > 0) ) {
      mCall.setUsername(un);
      String pw = (String) getParam("Password");
      mCall.setPassword(pw);
    }

    String wsTimeOut =
          (String)getParam("wsTimeOut");
  if( wsTimeOut != null && (wsTimeOut.trim().length())> 0) {
        try{
        int timeOutInt = Integer.parseInt(wsTimeOut.trim());
        // The value is given in seconds and converted to milliseconds, so "30" becomes 30000.
        timeOutInt*=1000;
        if(timeOutInt==0)
           debug("FC waits forever..");
        mCall.setTimeout(new Integer(timeOutInt));
        }
        catch(NumberFormatException nfe){
          // A non-numeric value is only logged, and the call keeps its existing timeout.
          debug("Invalid timeout value");
        }
    }
    // Called last, so a failure in any earlier step throws before the base class is initialized.
    super.initialize(null);
  }

  /**
   * Invokes the web service operation with the given input.
   * @param obj either an Entry whose attributes named in operationParamList
   *  supply the operation parameters, or an Object[] holding the parameters.
   * @return for an Entry input, an Entry with the web service return value in
   * the attribute "return" and one attribute per additional output parameter;
   * for an Object[] input, an array whose first element is the web service
   * return value, followed by the values of the additional output parameters.
   */
  public Object perform(Object obj) throws Exception {
    // perform must not run before initialize has set up mCall.
    verifyInitialized();

    Object[] args = null;
    if (obj instanceof Entry) {
      // Arguments follow the order of operationParamList, and an empty list produces a call with
      // no arguments.
      args = new Object[mOperationParamList.length];
      Entry inputEntity = (Entry) obj;
      for (int i=0; i < mOperationParamList.length; i++) {
        Attribute attr1 = inputEntity.getAttribute(mOperationParamList[i]);
        if (attr1 == null)
          throw new Exception(sResHash.getString("FC.AXISEASYINVOKESOAPWS.ENTRY.ATTRIBUTE.MISSING", mOperationParamList[i]));
        // Only the first value of each attribute is passed; any further values of a multi-valued
        // attribute are ignored.
        args[i] = attr1.getValue( 0 );
      }
    }
    else if (obj instanceof Object[]) {
      // The array is passed through unchanged, so the caller must supply the parameters in
      // operation order.
      args = (Object[]) obj;
    }
    else {
      throw new Exception(sResHash.getString("FC.AXISEASYINVOKESOAPWS.EXPECTED.EITHER.ENTRY.OR.OBJECT", new Object[] {obj.getClass()}));
    }

    Object result = null;
    try {
      if (mDebugEnabled) debug(sResHash.getString("FC.AXISEASYINVOKESOAPWS.ABOUT.TO.CALL.WEB.SERVICE"));
      result = mCall.invoke(args);
      logmsg(sResHash.getString("FC.AXISEASYINVOKESOAPWS.WSSUCCESS"));
      if (mDebugEnabled) debug(sResHash.getString("FC.AXISEASYINVOKESOAPWS.SOAP.RESPONSE.JAVA.OBJECT", result));
    }
    catch (AxisFault fault) {
      // An AxisFault with no cause is a SOAP fault returned by the service; one with a cause is a
      // failure while making the call.
      Throwable cause = fault.getCause();
      if (cause == null){
        String msg = sResHash.getString("FC.AXISEASYINVOKESOAPWS.THIS.WEB.SERVICE.RETURNED.A.SOAP.FAULT", fault.getFaultString());
        logmsg(msg);
        throw new Exception(msg, fault);
      }
      else {
        // The message carries the cause's class name and text.
        String msg = sResHash.getString("FC.AXISEASYINVOKESOAPWS.THE.INVOCATION.OF.THIS.WEB.SERVICE.FAILED",
                                        new Object[] {cause.getClass().getName(),
                                        cause.getMessage()});
        logmsg(msg);
        throw new Exception(msg);
      }
    }

    Object resultObj=null;

    if (obj instanceof Entry) {
      Entry output = new Entry();
      output.addAttributeValue(OUT_ATTR_PARAMS, result);

      //Get output param names and corresponding values and add them to the
      //output entity.
      Map outParams = mCall.getOutputParams();
      Iterator iterator = outParams.keySet().iterator();
      QName qName = null;
      Object value = null;
      String qName2Str = null;
      while (iterator.hasNext()) {
        qName = (QName) iterator.next();
        value = outParams.get(qName);
        if (mDebugEnabled) debug(sResHash.getString("FC.AXISEASYINVOKESOAPWS.ADDITIONAL.OUTPUT.PARAMETER.NAME.VALUE", new Object[] {qName, value}));
        // QName.toString() yields "{namespace}localPart", or just the local part when the
        // namespace is empty, and that string becomes the attribute name.
        qName2Str = qName.toString();
        output.addAttributeValue(qName2Str, value);
      }
      resultObj = output;
    }
    else {
      //Get values and add them to the result object.  If a return param has no
      //value, it will be included in the result array as null.
      Map outParams = mCall.getOutputParams();
      // Slot 0 holds the return value, so two output parameters give an array of three elements.
      Object[] valueArr = new Object[outParams.size() + 1];
      valueArr[0] = result;
      int i = 1;
      Iterator iterator = outParams.keySet().iterator();
      QName qName = null;
      Object value = null;
      // The bound on i keeps writes inside valueArr, so at most outParams.size() output values are
      // copied after slot 0.
      while (iterator.hasNext() && (i < valueArr.length ) ) {
        qName = (QName) iterator.next();
        value = outParams.get(qName);
        if (mDebugEnabled) debug(sResHash.getString("FC.AXISEASYINVOKESOAPWS.ADDITIONAL.OUTPUT.PARAMETER.NAME.VALUE.2", new Object[] {qName, value}));
        valueArr[i++] = value;
      }
      resultObj = valueArr;
    }

    return resultObj;
  }

  /**
   * Returns the version of this function.
   * @return A string representing the version of this function.
   */
  public String getVersion() {
    return "2.0-di6.1.1 1.15.1.1 2008/01/02";
  }

  private static Class beanSerializerFactoryClass;
  private static Class beanDeserializerFactoryClass;
  /**
   * A ClassNotFoundException is rethrown as NoClassDefFoundError with the original exception kept
   * as its cause.
   */
  static  Class classForName(String s){
    try{
      return Class.forName(s);
    }
    catch ( ClassNotFoundException ex){
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
    }
  }


}
