package com.ibm.di.fc.webservice;

import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.di.fc.Function;
import com.ibm.di.fc.webservice.util.CustomWSDLLocator;
import com.ibm.di.fc.webservice.util.WebServiceCall;
import com.ibm.di.fc.webservice.util.WsdlData;
import com.ibm.di.server.ResourceHash;

import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.constants.Style;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

/**
 * The Web Services Flow Component can be configured to call a SOAP web service.
 */

public class AxisEasyInvokeSoapWS extends Function {
    
    private static final String COPYRIGHT;
    
    static
    {
        COPYRIGHT = "Licensed Materials - Property of Example Corp. \n" +
                    "(c) Copyright Example Corp. 2003, 2010" +
                    "     All Rights Reserved. \n" +
                    "US Government Users Restricted Rights - Use, duplication or \n" +
                    "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";
    }

    
    /**
     * Name of the parameter to identify the file containing resource strings.
     */
    private static final String PROPERTIES_FILE =
        "axiseasyinvokesoapwsfc";

    /**
     * In memory hash table of localized strings related to this class.
     */
    private static ResourceHash sResHash = null;

    /**
     * WSDL's url to retrieve data from.
     */
    private String mWsdlUrl = null;
    
    /**
     * Name of the SOAP operation to invoke.
     */
    private String mSoapOperation = null;
    
    /**
     * Holds WSDL's data. 
     */
    private WsdlData mWsdlData = null;
    
    /**
     * Holds data to call the web service.
     */
    private Call mCall = null;
    
    
    /**
     * Vector of classes that are associated to XML complex types.
     */
    private Vector mClasses = null;
    
    /**
     * A string of operation parameter names separated by commas.
     * The parameter names define attribute names in Entries but in case
     * when the caller does not use Entries the Object array is formed
     * in the same order as parameter names appear in the list and
     * populated with parameter values.
     */
    private String[] mOperationParamList = new String[ 0 ];
    
    /**
     * Component parameter: WSDL URL.
     */
    private static final String PARAM_WSDL_URL =
        "wsdlUrl";
    
    /**
     * Component parameter: web service SOAP operation.
     */
    private static final String PARAM_SOAP_OPERATION =
        "soapOperation";
    
    /**
     * Component parameter: XML schema complex types.
     */
    private static final String PARAM_COMPLEX_TYPES =
        "complexTypes";
    
    /**
     * Component parameter: operation parameter list.
     */
    private static final String PARAM_OPERATION_PARAM_LIST =
        "operationParamList";
    
    /**
     * Style of a web service operation for the "document" style.
     */
    private static final String OPERATION_STYLE_DOCUMENT =
        "document";
    
    /**
     * An attribute name that represents operation return.
     */
    private static final String OUT_ATTR_PARAMS =
        "return";
    
    static {
        // Loads localized strings.
        sResHash = new ResourceHash( PROPERTIES_FILE );        
    }
    
    
    /**
     * Initializes the WSDL data.
     * 
     * @throws Exception If an error occurs.
     */
    @Override
    public void initialize( Object o )
        throws Exception
    {
        mWsdlUrl = (String)getParam( PARAM_WSDL_URL );
        if( getDebug() ) debug( sResHash.getString( 
            "FC.AXISEASYINVOKESOAPWS.PARAMETER.WSDL.URL", new Object[] { mWsdlUrl } ));
        // Only a missing parameter is rejected. An empty URL or operation name passes this check.
        if( mWsdlUrl == null ) {
            throw new Exception( 
                sResHash.getString( "FC.AXISEASYINVOKESOAPWS.PARAMETER.WSDL.URL.EMPTY" ));
        }
        
        mSoapOperation = (String)getParam( PARAM_SOAP_OPERATION );
        if( getDebug() ) debug( sResHash.getString( 
            "FC.AXISEASYINVOKESOAPWS.PARAMETER.SOAP.OPERATION", new Object[] { mSoapOperation } ));
        if( mSoapOperation == null ) {
            throw new Exception(sResHash.getString( "FC.AXISEASYINVOKESOAPWS.PARAMETER.SOAP.OPERATION.EMPTY" ));
        }
        
        String complexTypes = (String)getParam( PARAM_COMPLEX_TYPES );
        if( getDebug() ) debug( sResHash.getString( 
            "FC.AXISEASYINVOKESOAPWS.PARAMETER.COMPLEX.TYPES", new Object[] { complexTypes } ));
        mClasses = WebServiceCall.convertComplexTypeList( complexTypes );
        
        
        String paramList = (String)getParam( PARAM_OPERATION_PARAM_LIST );
        if( getDebug() ) debug( sResHash.getString( 
            "FC.AXISEASYINVOKESOAPWS.PARAMETER.OPERATION.PARAM.LIST", new Object[] { paramList } ));
        // If no list is configured, the empty array is kept, so an Entry input leads to an
        // invocation with no parameters.
        if( paramList != null ) {
            mOperationParamList = WebServiceCall.convertOperationParams( paramList );
        }
        
        // Gets parameters.
        String username = (String)getParam( "Username" );
        String wsdlAuthUser = (String)getParam( "wsdlAuthUser" );
        String wsdlAuthPass = (String)getParam( "wsdlAuthPass" );
        
        // Gets WSDL data.
        if( wsdlAuthUser != null &&
            wsdlAuthUser.trim().length() > 0 ) {
            mWsdlData = WsdlData.getWsdlData( mWsdlUrl, mSoapOperation, 
                new CustomWSDLLocator( wsdlAuthUser, 
                                       wsdlAuthPass,
                                       mWsdlUrl ));
        } else {
            mWsdlData = WsdlData.getWsdlData( mWsdlUrl, mSoapOperation );    
        }
        
        // Gets the service QName.
        QName serviceQN = mWsdlData.getServiceQName();
        if( getDebug() ) debug( sResHash.getString( 
            "FC.AXISEASYINVOKESOAPWS.WSDL.SERVICE.QNAME", serviceQN ));
        
        // Gets the port QName.
        QName portQN = new QName( "", 
            mWsdlData.getPortName());
        if( getDebug() ) debug( sResHash.getString( 
            "FC.AXISEASYINVOKESOAPWS.WSDL.PORT.QNAME", portQN ));
        
        // Creates the service based on the wsdl url.
        Service service;
        // This test must match the one used for the WSDL fetch, so that the service is built with
        // the same credentials that read the WSDL.
        if( wsdlAuthUser != null &&
            wsdlAuthUser.trim().length() > 0 ) {
            service = WebServiceCall.createService( mWsdlUrl, serviceQN, 
                wsdlAuthUser, wsdlAuthPass );
        } else {
            service = WebServiceCall.createService( mWsdlUrl, serviceQN );
        }
        
        // Creates the Call object.
        mCall = 
            (Call)service.createCall( portQN, mSoapOperation );        
        
        // Tests if the operation style is set to "document".
        String operationStyle = mWsdlData.getStyle();
        if( getDebug() ) debug( sResHash.getString( 
            "FC.AXISEASYINVOKESOAPWS.WSDL.OPERATION.STYLE", operationStyle ));
        // Only the exact, case-sensitive value "document" switches the style. Any other value
        // leaves the Call's default style.
        if( operationStyle != null &&
            operationStyle.equals( OPERATION_STYLE_DOCUMENT )) {
            mCall.setOperationStyle( Style.DOCUMENT );
        }
        
        // Registers classes with Call object.
        if( mClasses != null ) for( int i = 0; i < mClasses.size(); i++ ) {
            Class cls = (Class)mClasses.get( i );
            // Gets the bean's type description to find its XML type.
            Method method = cls.getMethod( "getTypeDesc" );
            // getTypeDesc is invoked with a null target, so it must be static. A listed class that
            // lacks it makes getMethod throw and aborts initialization.
            TypeDesc typeDescr = (TypeDesc)method.invoke( null );
            QName qName = typeDescr.getXmlType();
            // Type mappings must be registered on this Call before invoke, or the bean parameters
            // and returns cannot be serialized.
            mCall.registerTypeMapping( cls, qName, 
                BeanSerializerFactory.class, BeanDeserializerFactory.class );
            if( getDebug() ) debug( sResHash.getString( 
                "FC.AXISEASYINVOKESOAPWS.REGISTERED.FOR.QNAME", new Object[] { cls.getName(), qName } ));
        }
        
        // Sets user name and password if given.
        if( username != null && 
            username.length() > 0 ) {
            mCall.setUsername( username );
            // The password is read only when a non-empty user name is given. A password without a
            // user name is ignored.
            mCall.setPassword( (String)getParam( "Password" ));
        }
        
        // Attempts to set the call timeout parameter.
        String timeOut = (String)getParam( "timeOut" );
        if( timeOut != null &&
            timeOut.trim().length() > 0 ) {
            try {
                NumberFormat nf = NumberFormat.getInstance();
                Number num = nf.parse( timeOut.trim() );
                // The timeout is given in seconds and converted to milliseconds, truncated to an
                // int. For example, "2.5" becomes 2500 and "0.0004" becomes 0. NumberFormat uses
                // the default locale, so the decimal separator depends on it. It also parses only
                // the leading number, so "5s" is read as 5.
                int time = (int)(num.doubleValue( ) * 1000);
                // A zero timeout is still passed to the Call. The message only records that the
                // call will wait without limit.
                if( time == 0 ) {
                    logmsg( sResHash.getString( 
                        "FC.AXISEASYINVOKESOAPWS.WAIT.FOREVER" ));
                }
                mCall.setTimeout( time );
            } catch( ParseException pe ) {
                logmsg( sResHash.getString( 
                    "FC.AXISEASYINVOKESOAPWS.INVALID.TIMEOUT.VALUE", new Object[] { timeOut } ));
            }
        }
        
        // This is called last, so it is reached only when every step above has succeeded.
        super.initialize( null );
    }


    /**
     * Invokes a web service and returns its output as an Entry object
     * or Object array.
     *
     * @param o  An Entry or an Object array that will be used as an array
     * of values to the corresponding web service operation.
     *
     * @return   An Entry object or Object array. 
     *           If <code>o</code> is an Entry that is used as a source 
     *           of parameters for the SOAP operation then the returned value will be an Entry
     *           with the operation return in the "return" attribute and additional
     *           output parameters in attributes named after them.
     *           If <code>o</code> is an Object array as a source 
     *           of parameters for the SOAP operation then the returned value will be an array of Objects.
     * 
     * Configuration parameters:
     * wsdlUrl            String          WSDL URL.
     * soapOperation      String          SOAP operation name.
     * operationParamList String          A list of operation parameter names separated by comma.
     * complexTypes       String          A list of XML schema complex type names to be converted 
     *                                    to java bean classes to be used as operation parameters and/or return.
     * Username           String          Basic user name if required by a web service.
     * Password           String          Basic user password if required by a web service.
     * timeOut            String          Web service call time out in seconds.
     */    
    
    public Object perform( Object o )
        throws Exception
    {
        verifyInitialized();
        
        // Forms object array out of an Entry.
        Object[] params = null;

        if( o instanceof Entry ) {
            // Parameters follow the configured list order, and only the first value of each
            // attribute is used. A missing attribute fails the whole call.
            params = new Object[ mOperationParamList.length ];
            Entry e = (Entry)o;
            for( int i = 0; i < mOperationParamList.length; i++ ) {
                Attribute p = e.getAttribute( mOperationParamList[ i ]);
                if( p == null ) {
                    throw new Exception( sResHash.getString( 
                        "FC.AXISEASYINVOKESOAPWS.ENTRY.ATTRIBUTE.MISSING", mOperationParamList[ i ]));
                } else {
                    params[ i ] = p.getValue( 0 );
                }
            }            
        } else if( o instanceof Object[] ) {
            // An array is passed to the service as is. Its length and order are not checked
            // against the configured parameter list.
            params = (Object[])o;
        } else {
            throw new Exception( sResHash.getString(
                "FC.AXISEASYINVOKESOAPWS.EXPECTED.EITHER.ENTRY.OR.OBJECT", 
            	new Object[] { o.getClass() } ));
        }
        
        // Invokes a web service operation.
        Object resObj = null;
        try {
            if( getDebug() ) debug( sResHash.getString( 
                "FC.AXISEASYINVOKESOAPWS.ABOUT.TO.CALL.WEB.SERVICE" ));
            resObj = mCall.invoke( params );
            logmsg( sResHash.getString( "FC.AXISEASYINVOKESOAPWS.WSSUCCESS" ));
            if( getDebug() ) debug( sResHash.getString( 
                "FC.AXISEASYINVOKESOAPWS.SOAP.RESPONSE.JAVA.OBJECT", resObj ));
        } catch( AxisFault axisFault ) {
            // An AxisFault without a cause is a SOAP fault returned by the service. One with a
            // cause is a failure on the client side or in transport, and only the cause's class
            // name and message are kept in the new exception.
            Throwable throwable = axisFault.getCause();
            if( throwable == null ) {
                String funcmsg = sResHash.getString( 
                    "FC.AXISEASYINVOKESOAPWS.THIS.WEB.SERVICE.RETURNED.A.SOAP.FAULT",
                    axisFault.getFaultString());
                logmsg( funcmsg );
                throw new Exception( funcmsg, axisFault );
            } else {            
                String funcmsg = sResHash.getString( 
                    "FC.AXISEASYINVOKESOAPWS.THE.INVOCATION.OF.THIS.WEB.SERVICE.FAILED",
                    new Object[] { throwable.getClass().getName(), 
                                   throwable.getMessage() });
                logmsg( funcmsg );
                throw new Exception( funcmsg );
            }
        }
        
        Object returnObject = null;
        if( o instanceof Entry ) {
            // Forms an Entry as a result.
            Entry entry = new Entry();
            // For Entry input, the operation result is always stored under "return", and output
            // parameters are added beside it.
            entry.addAttributeValue( OUT_ATTR_PARAMS, resObj );
            Map outParams = mCall.getOutputParams();
            Iterator iterParams = outParams.entrySet().iterator();
            while( iterParams.hasNext()) {
                Map.Entry mpEntry = (Map.Entry)iterParams.next();
                QName paramName = (QName)mpEntry.getKey();
                Object paramValue = mpEntry.getValue();
                if( getDebug() ) debug( sResHash.getString( 
                    "FC.AXISEASYINVOKESOAPWS.ADDITIONAL.OUTPUT.PARAMETER.NAME.VALUE",
                    new Object[] { paramName, paramValue }));
                // QName.toString gives "{namespace}local" for a namespaced name, so attribute
                // names include the namespace when one is present.
                entry.addAttributeValue( paramName.toString(), paramValue );
            }
            returnObject = entry;
        } else {
            Map outParams = mCall.getOutputParams();
            int i = 0;
            Object[] returnObjArray;
            // A null result is left out rather than stored as null. For example, a non-null result
            // with two output parameters gives a length of 3, while a null result gives a length
            // of 2. Index 0 therefore holds the result only when it is non-null.
            if( resObj != null ) {
                returnObjArray = new Object[ outParams.size() + 1 ];
                returnObjArray[ i++ ] = resObj;
            } else {
                returnObjArray = new Object[ outParams.size() ];
            }
            Iterator iterParams = outParams.entrySet().iterator();
            // The index check keeps writes inside the array even if the map changes size between
            // the two calls to getOutputParams.
            while( iterParams.hasNext() &&
                   i < returnObjArray.length) {
                Map.Entry mpEntry = (Map.Entry)iterParams.next();
                QName paramName = (QName)mpEntry.getKey();
                Object paramValue = mpEntry.getValue();
                if( getDebug() ) debug( sResHash.getString( 
                    "FC.AXISEASYINVOKESOAPWS.ADDITIONAL.OUTPUT.PARAMETER.NAME.VALUE.2",
                    new Object[] { paramName, paramValue }));
                returnObjArray[ i++ ] = paramValue;
            }
            returnObject = returnObjArray;
        }
        
        // Headers are cleared only after a successful call. A thrown exception skips this line.
        mCall.clearHeaders();

        return returnObject;
    }

    /**
     * Get the Axis FC version string
     * 
     * @return the version string.
     */
    public String getVersion() {
        return "2.0-di7.1.1 %I% 20%E%";
    }
}
