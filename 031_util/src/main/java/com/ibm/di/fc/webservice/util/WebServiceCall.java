package com.ibm.di.fc.webservice.util;

import com.ibm.di.server.Log;
import com.ibm.di.server.ResourceHash;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.DeserializerFactory;
import org.apache.axis.encoding.SerializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.message.RPCElement;
import org.apache.axis.message.RPCParam;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPFault;
import org.apache.axis.wsdl.gen.Parser;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * A web service call for one operation of a WSDL that, besides invoking, generates the
 * SOAP request or response message of the operation from Java values and parses such a
 * message back into Java values.
 */
public class WebServiceCall extends Call {

    private static final long serialVersionUID = 1L;

    private static final String PROPERTIES_FILE = "webservicecall";

    private static ResourceHash sResHash = null;

    static {
        sResHash = new ResourceHash(PROPERTIES_FILE);
    }

    private Log mLog = null;

    /** Values of the parsed message other than the main value, by parameter name. */
    private HashMap mOutParams = new LinkedHashMap();

    /** Name of the main value of the parsed message. */
    private QName mReturnParamQName = null;

    public WebServiceCall(Service service, Log logger) {
        super(service);
        mLog = logger;
    }

    /**
     * Creates a call for an operation of a port of a service described by a WSDL.
     *
     * @param wsdlUrl the WSDL URL or file path
     * @param serviceQN the service name
     * @param portQN the port name
     * @param operation the operation name
     * @param logger the log of the caller
     * @return the call, set up with the parameters, return, style and use of the operation
     * @throws Exception if the WSDL cannot be read or lacks the service, port or operation
     */
    public static WebServiceCall createWebServiceCall(String wsdlUrl, QName serviceQN, QName portQN,
        String operation, Log logger) throws Exception {
        WebServiceCall call = new WebServiceCall(createService(wsdlUrl, serviceQN), logger);
        call.setOperation(portQN, operation);
        return call;
    }

    /**
     * Creates a service from a WSDL.
     */
    public static Service createService(String wsdlUrl, QName serviceQN) throws Exception {
        return new Service(wsdlUrl, serviceQN);
    }

    /**
     * Creates a service from a WSDL read with HTTP basic authentication.
     */
    public static Service createService(String wsdlUrl, QName serviceQN, String user, String password)
        throws Exception {
        Parser parser = new Parser();
        parser.setUsername(user);
        parser.setPassword(password);
        parser.run(wsdlUrl);
        return new Service(parser, serviceQN);
    }

    /**
     * Loads the classes named in a list separated by spaces, commas or semicolons.
     *
     * @param complexTypes the list, may be null
     * @return the classes, empty for a null or empty list
     * @throws ClassNotFoundException if a class cannot be loaded
     */
    public static Vector convertComplexTypeList(String complexTypes) throws ClassNotFoundException {
        Vector classes = new Vector();
        if (complexTypes == null)
            return classes;
        StringTokenizer st = new StringTokenizer(complexTypes, " ,;");
        while (st.hasMoreTokens()) {
            classes.add(Class.forName(st.nextToken(), true, Thread.currentThread().getContextClassLoader()));
        }
        return classes;
    }

    /**
     * Splits a list of parameter names separated by commas; names are trimmed.
     *
     * @param paramList the list
     * @return the names, empty for an empty list
     */
    public static String[] convertOperationParams(String paramList) {
        Vector names = new Vector();
        StringTokenizer st = new StringTokenizer(paramList, ",");
        while (st.hasMoreTokens()) {
            String name = st.nextToken().trim();
            if (name.length() > 0)
                names.add(name);
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    public static Element getAsDOM(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    public static String getAsString(Element element) throws Exception {
        StringWriter writer = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(element), new StreamResult(writer));
        return writer.toString();
    }

    public static String objectArrayToString(Object[] array) {
        if (array == null)
            return "null";
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < array.length; i++) {
            if (i > 0)
                sb.append(", ");
            sb.append(array[i] instanceof Object[] ? objectArrayToString((Object[]) array[i]) : String.valueOf(array[i]));
        }
        return sb.append("]").toString();
    }

    public static ResourceHash getResHash() {
        return sResHash;
    }

    /**
     * Generates the SOAP request or response message of the operation. A single AxisFault
     * parameter gives a SOAP fault message.
     *
     * @param classes bean classes to register for complex types
     * @param params for a request the in parameters, for a response the return followed by the
     *            out parameters, in the order of the operation
     * @param isRequest true for a request, false for a response
     * @return the SOAP message
     * @throws Exception if the parameters do not fit the operation
     */
    public String generateSOAP(Vector classes, Object[] params, boolean isRequest) throws Exception {
        MessageContext msgContext = prepareContext(classes);
        OperationDesc operation = getOperation();

        SOAPEnvelope env = new SOAPEnvelope(msgContext.getSOAPConstants(), msgContext.getSchemaVersion());
        if (params != null && params.length == 1 && params[0] instanceof AxisFault) {
            env.addBodyElement(new SOAPFault((AxisFault) params[0]));
        } else {
            ArrayList descs = new ArrayList();
            if (isRequest) {
                descs.addAll(operation.getAllInParams());
            } else {
                if (operation.getReturnParamDesc() != null && operation.getReturnQName() != null)
                    descs.add(operation.getReturnParamDesc());
                descs.addAll(operation.getAllOutParams());
            }
            int count = params == null ? 0 : params.length;
            if (count != descs.size()) {
                throw new Exception(sResHash.getString("WSUTIL.WEBSERVICECALL.PARAMETER.COUNT",
                    new Object[] { getOperationName().getLocalPart(), "" + descs.size(), "" + count }));
            }
            Object[] rpcParams = new Object[count];
            for (int i = 0; i < count; i++) {
                ParameterDesc desc = (ParameterDesc) descs.get(i);
                RPCParam rpcParam = new RPCParam(desc.getQName(), params[i]);
                rpcParam.setParamDesc(desc);
                rpcParams[i] = rpcParam;
            }
            String name = getOperationName().getLocalPart() + (isRequest ? "" : "Response");
            RPCElement body = new RPCElement(getOperationName().getNamespaceURI(), name, rpcParams);
            body.setEncodingStyle(getEncodingStyle());
            env.addBodyElement(body);
        }

        Message msg = new Message(env);
        msg.setMessageType(isRequest ? Message.REQUEST : Message.RESPONSE);
        msg.setMessageContext(msgContext);
        return msg.getSOAPPartAsString();
    }

    /**
     * Parses a SOAP request or response message of the operation. For a request the first
     * parameter is returned and the others are kept as out parameters; for a response the return
     * value is returned and the out parameters are kept. A SOAP fault is returned as an AxisFault.
     *
     * @param soap the SOAP message
     * @param classes bean classes to register for complex types
     * @param msgType "request" or "response"
     * @return the main value, or an AxisFault
     * @throws Exception if the message cannot be parsed or is not a message of the operation
     */
    public Object parseSOAP(String soap, Vector classes, String msgType) throws Exception {
        MessageContext msgContext = prepareContext(classes);
        OperationDesc operation = getOperation();
        boolean isRequest = "request".equals(msgType);
        mOutParams = new LinkedHashMap();
        mReturnParamQName = null;

        Message msg = new Message(soap);
        msg.setMessageType(isRequest ? Message.REQUEST : Message.RESPONSE);
        msg.setMessageContext(msgContext);
        if (isRequest) {
            msgContext.setRequestMessage(msg);
            msgContext.setPastPivot(false);
        } else {
            msgContext.setResponseMessage(msg);
            msgContext.setPastPivot(true);
        }

        SOAPBodyElement bodyEl = msg.getSOAPEnvelope().getFirstBody();
        if (bodyEl instanceof SOAPFault)
            return ((SOAPFault) bodyEl).getFault();

        String name = getOperationName().getLocalPart() + (isRequest ? "" : "Response");
        if (!(bodyEl instanceof RPCElement) || !name.equals(bodyEl.getName())) {
            throw new AxisFault(sResHash.getString("WSUTIL.WEBSERVICECALL.NOT.OPERATION.MESSAGE",
                new Object[] { name, bodyEl == null ? null : bodyEl.getName() }));
        }
        Vector args = ((RPCElement) bodyEl).getParams();
        Object result = null;
        QName returnQName = isRequest ? null : operation.getReturnQName();
        boolean resultFound = false;
        for (int i = 0; i < args.size(); i++) {
            RPCParam param = (RPCParam) args.get(i);
            boolean isResult = !resultFound && (returnQName == null || returnQName.equals(param.getQName()));
            if (isResult) {
                result = param.getObjectValue();
                mReturnParamQName = param.getQName();
                resultFound = true;
            } else {
                mOutParams.put(param.getQName(), param.getObjectValue());
            }
        }
        return result;
    }

    /**
     * Sets the operation, its style and use, and the bean classes on the message context that
     * generateSOAP and parseSOAP work with.
     */
    private MessageContext prepareContext(Vector classes) throws Exception {
        for (int i = 0; classes != null && i < classes.size(); i++) {
            Class cls = (Class) classes.get(i);
            TypeDesc typeDesc = TypeDesc.getTypeDescForClass(cls);
            if (typeDesc != null) {
                registerTypeMapping(cls, typeDesc.getXmlType(), BeanSerializerFactory.class, BeanDeserializerFactory.class);
            }
        }
        MessageContext msgContext = getMessageContext();
        OperationDesc operation = getOperation();
        operation.setStyle(getOperationStyle());
        operation.setUse(getOperationUse());
        msgContext.setOperation(operation);
        msgContext.setEncodingStyle(getEncodingStyle());
        if (getProperty(SEND_TYPE_ATTR) != null)
            msgContext.setProperty(SEND_TYPE_ATTR, getProperty(SEND_TYPE_ATTR));
        return msgContext;
    }

    /**
     * @return the values of the last parsed message other than its main value, by name
     */
    public HashMap getOutParams() {
        return mOutParams;
    }

    /**
     * @return the name of the main value of the last parsed message
     */
    public QName getReturnParamQName() {
        return mReturnParamQName;
    }

    public void registerCustomTypeMapping(Class javaType, QName xmlType, SerializerFactory serializerFactory,
        DeserializerFactory deserializerFactory) {
        registerTypeMapping(javaType, xmlType, serializerFactory, deserializerFactory);
    }
}
