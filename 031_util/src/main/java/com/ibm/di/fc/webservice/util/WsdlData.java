package com.ibm.di.fc.webservice.util;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

/**
 * Holds what a web service call needs to know about one SOAP operation of a WSDL:
 * the service and port that bind it, its style, its encoding and the target namespace.
 * The WSDL location may be a URL or a plain file path.
 */
public class WsdlData {

    private QName mServiceQName = null;
    private String mPortName = null;
    private String mStyle = null;
    private String mEncoding = null;
    private String mTargetNamespace = null;

    /**
     * Reads the WSDL and finds the first SOAP port whose binding has the operation.
     *
     * @param wsdlUrl the WSDL URL or file path
     * @param operation the SOAP operation name
     * @return the WSDL data for the operation
     * @throws Exception if the WSDL cannot be read or no SOAP port binds the operation
     */
    public static WsdlData getWsdlData(String wsdlUrl, String operation) throws Exception {
        return getWsdlData(wsdlUrl, operation, null);
    }

    /**
     * As getWsdlData(String, String), reading the WSDL through the given locator when it is not null.
     */
    public static WsdlData getWsdlData(String wsdlUrl, String operation, CustomWSDLLocator locator)
        throws Exception {
        Definition definition = readDefinition(wsdlUrl, locator);
        Iterator services = definition.getServices().values().iterator();
        while (services.hasNext()) {
            Service service = (Service) services.next();
            Iterator ports = service.getPorts().values().iterator();
            while (ports.hasNext()) {
                Port port = (Port) ports.next();
                if (!isSoapPort(port))
                    continue;
                Binding binding = port.getBinding();
                BindingOperation bindingOp = binding.getBindingOperation(operation, null, null);
                if (bindingOp == null)
                    continue;

                WsdlData data = new WsdlData();
                data.mServiceQName = service.getQName();
                data.mPortName = port.getName();
                data.mTargetNamespace = definition.getTargetNamespace();
                SOAPBinding soapBinding = (SOAPBinding) getFirst(binding.getExtensibilityElements(), SOAPBinding.class);
                SOAPOperation soapOp = (SOAPOperation) getFirst(bindingOp.getExtensibilityElements(), SOAPOperation.class);
                data.mStyle = soapOp != null && soapOp.getStyle() != null ? soapOp.getStyle()
                    : soapBinding != null ? soapBinding.getStyle() : null;
                if (bindingOp.getBindingInput() != null) {
                    SOAPBody soapBody = (SOAPBody) getFirst(bindingOp.getBindingInput().getExtensibilityElements(), SOAPBody.class);
                    if (soapBody != null)
                        data.mEncoding = soapBody.getUse();
                }
                return data;
            }
        }
        throw new Exception(WebServiceCall.getResHash().getString("WSUTIL.WSDLDATA.OPERATION.NOT.FOUND",
            new Object[] { operation, wsdlUrl }));
    }

    /**
     * Returns the names of the operations bound by the SOAP ports of the WSDL, each name once.
     *
     * @param wsdlUrl the WSDL URL or file path
     * @return the operation names
     * @throws Exception if the WSDL cannot be read
     */
    public static Vector<String> getSoapOperations(String wsdlUrl) throws Exception {
        Vector<String> operations = new Vector<String>();
        Definition definition = readDefinition(wsdlUrl, null);
        Iterator services = definition.getServices().values().iterator();
        while (services.hasNext()) {
            Iterator ports = ((Service) services.next()).getPorts().values().iterator();
            while (ports.hasNext()) {
                Port port = (Port) ports.next();
                if (!isSoapPort(port))
                    continue;
                Iterator bindingOps = port.getBinding().getBindingOperations().iterator();
                while (bindingOps.hasNext()) {
                    String name = ((BindingOperation) bindingOps.next()).getName();
                    if (!operations.contains(name))
                        operations.add(name);
                }
            }
        }
        return operations;
    }

    private static Definition readDefinition(String wsdlUrl, CustomWSDLLocator locator) throws Exception {
        WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        reader.setFeature("javax.wsdl.verbose", false);
        if (locator != null)
            return reader.readWSDL(locator);
        return reader.readWSDL(wsdlUrl);
    }

    private static boolean isSoapPort(Port port) {
        return getFirst(port.getExtensibilityElements(), SOAPAddress.class) != null;
    }

    private static Object getFirst(List elements, Class type) {
        for (int i = 0; elements != null && i < elements.size(); i++) {
            if (type.isInstance(elements.get(i)))
                return elements.get(i);
        }
        return null;
    }

    public QName getServiceQName() {
        return mServiceQName;
    }

    public String getPortName() {
        return mPortName;
    }

    /**
     * @return "document" or "rpc", or null when the WSDL gives no style
     */
    public String getStyle() {
        return mStyle;
    }

    /**
     * @return the use of the operation's input body, "encoded" or "literal"
     */
    public String getEncoding() {
        return mEncoding;
    }

    public String getTargetNamespace() {
        return mTargetNamespace;
    }
}
