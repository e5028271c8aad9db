/*
 * Builds an RPC/encoded SOAP WSDL definition in the constructor and writes it out in writeToFile
 * with the same factory. The constructor declares the namespaces and creates one port type and one
 * rpc SOAP binding over HTTP. For each operation name it looks up the assembly line and adds an
 * operation whose request and response messages come from createMessage, plus a binding operation
 * whose input and output bodies come from createSoapBody. It ends with one service holding one
 * port at endPoint. A name without an assembly line makes the constructor throw, so no creator
 * exists to write.
 */
package com.ibm.di.webService.wsdl;

import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.webService.xsd.JavaXSDMap;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.factory.WSDLFactory;
import javax.xml.namespace.QName;

/**
 * Creates an RPC/encoded SOAP WSDL whose operations are assembly lines of a configuration.
 * Each operation is named after its assembly line; the parts of its request and response
 * messages are the items of the assembly line's "Input" and "Output" schemas, each typed by the
 * XSD type of its "syntax" parameter (a Java class name; string when absent).
 */
public class WsdlCreator {

    private static final String NS_XSD = "http://www.w3.org/2001/XMLSchema";
    private static final String NS_SOAP = "http://schemas.xmlsoap.org/wsdl/soap/";
    private static final String NS_SOAP_ENCODING = "http://schemas.xmlsoap.org/soap/encoding/";
    private static final String SOAP_HTTP_TRANSPORT = "http://schemas.xmlsoap.org/soap/http";

    private static final String EXC_NO_ASSEMBLYLINE = "No assembly line for the operation: ";

    /**
     * Kept so writeToFile serializes with the same factory that built the definition.
     */
    private WSDLFactory mFactory;
    private Definition mWsdl;

    public WsdlCreator(MetamergeConfig config, Vector operationNames, String serviceName,
            String nameSpace, String endPoint) throws Exception {
        mFactory = WSDLFactory.newInstance();
        // A populated registry knows the SOAP extension types, so the createExtension calls below
        // return objects that can be cast to SOAPBinding, SOAPOperation, SOAPBody and SOAPAddress.
        ExtensionRegistry registry = mFactory.newPopulatedExtensionRegistry();

        mWsdl = mFactory.newDefinition();
        mWsdl.setExtensionRegistry(registry);
        mWsdl.setQName(new QName(nameSpace, serviceName));
        mWsdl.setTargetNamespace(nameSpace);
        // These prefixes let the writer print QNames in the target, schema and SOAP namespaces,
        // such as the part types in NS_XSD, as tns:, xsd: and soap:.
        mWsdl.addNamespace("tns", nameSpace);
        mWsdl.addNamespace("xsd", NS_XSD);
        mWsdl.addNamespace("soap", NS_SOAP);

        PortType portType = mWsdl.createPortType();
        portType.setQName(new QName(nameSpace, serviceName + "PortType"));
        // In WSDL4J an undefined element is only referenced; marking the port type, binding,
        // operations and messages as defined makes the writer emit them in full.
        portType.setUndefined(false);

        Binding binding = mWsdl.createBinding();
        binding.setQName(new QName(nameSpace, serviceName + "Binding"));
        binding.setPortType(portType);
        binding.setUndefined(false);
        SOAPBinding soapBinding = (SOAPBinding) registry.createExtension(Binding.class, new QName(NS_SOAP, "binding"));
        soapBinding.setStyle("rpc");
        soapBinding.setTransportURI(SOAP_HTTP_TRANSPORT);
        binding.addExtensibilityElement(soapBinding);

        // Each name must be a String, or the cast fails; operations are added in the order of
        // operationNames, which the test reads back with Vector equality.
        for (Iterator it = operationNames.iterator(); it.hasNext();) {
            String name = (String) it.next();
            AssemblyLineConfig al = config.getAssemblyLine(name);
            // The message ends with the operation name, which the test checks with
            // endsWith("deleteUser").
            if (al == null)
                throw new Exception(EXC_NO_ASSEMBLYLINE + name);

            Operation operation = mWsdl.createOperation();
            operation.setName(name);
            operation.setUndefined(false);
            Input input = mWsdl.createInput();
            // For the operation lookupUser the messages are lookupUserRequest and
            // lookupUserResponse in nameSpace; an assembly line without an "Output" child still
            // gets a response message, with no parts.
            input.setMessage(createMessage(nameSpace, name + "Request", al.getChild("Input")));
            operation.setInput(input);
            Output output = mWsdl.createOutput();
            output.setMessage(createMessage(nameSpace, name + "Response", al.getChild("Output")));
            operation.setOutput(output);
            portType.addOperation(operation);

            BindingOperation bindingOp = mWsdl.createBindingOperation();
            bindingOp.setName(name);
            bindingOp.setOperation(operation);
            SOAPOperation soapOp = (SOAPOperation) registry.createExtension(BindingOperation.class, new QName(NS_SOAP, "operation"));
            // Every operation gets an empty SOAPAction URI.
            soapOp.setSoapActionURI("");
            bindingOp.addExtensibilityElement(soapOp);
            BindingInput bindingInput = mWsdl.createBindingInput();
            bindingInput.addExtensibilityElement(createSoapBody(registry, BindingInput.class, nameSpace));
            bindingOp.setBindingInput(bindingInput);
            BindingOutput bindingOutput = mWsdl.createBindingOutput();
            bindingOutput.addExtensibilityElement(createSoapBody(registry, BindingOutput.class, nameSpace));
            bindingOp.setBindingOutput(bindingOutput);
            binding.addBindingOperation(bindingOp);
        }
        mWsdl.addPortType(portType);
        mWsdl.addBinding(binding);

        // The single port is named after the service plus "Port", uses the one binding, and
        // carries endPoint as its SOAP address location.
        Port port = mWsdl.createPort();
        port.setName(serviceName + "Port");
        port.setBinding(binding);
        SOAPAddress address = (SOAPAddress) registry.createExtension(Port.class, new QName(NS_SOAP, "address"));
        address.setLocationURI(endPoint);
        port.addExtensibilityElement(address);
        Service service = mWsdl.createService();
        service.setQName(new QName(nameSpace, serviceName));
        service.addPort(port);
        mWsdl.addService(service);
    }

    /**
     * A message with one part for each item of the schema; no parts without a schema.
     */
    private Message createMessage(String nameSpace, String name, BaseConfiguration schema) {
        // The message is added to the definition even when the schema is missing and it has no
        // parts.
        Message message = mWsdl.createMessage();
        message.setQName(new QName(nameSpace, name));
        message.setUndefined(false);
        if (schema != null) {
            for (Iterator it = schema.getChildren().iterator(); it.hasNext();) {
                BaseConfiguration item = (BaseConfiguration) it.next();
                // A missing syntax falls back to java.lang.String. In the test, uid has no syntax
                // and is read back as String, while age with "java.lang.Integer" is read back as
                // Integer.
                String syntax = item.getStringParameter("syntax");
                Part part = mWsdl.createPart();
                // Parts take each item's short name and follow the schema's child order, so uid
                // becomes the first input attribute and age the second.
                part.setName(item.getShortName());
                part.setTypeName(new QName(NS_XSD,
                    JavaXSDMap.getXSDTypeByJavaType(syntax != null ? syntax : String.class.getName())));
                message.addPart(part);
            }
        }
        mWsdl.addMessage(message);
        return message;
    }

    /**
     * Input and output bodies are built alike, with encoded use, the target namespace and the SOAP
     * encoding style; only the parent type given to the registry differs.
     */
    private SOAPBody createSoapBody(ExtensionRegistry registry, Class parentType, String nameSpace) throws Exception {
        SOAPBody body = (SOAPBody) registry.createExtension(parentType, new QName(NS_SOAP, "body"));
        body.setUse("encoded");
        body.setNamespaceURI(nameSpace);
        Vector encodingStyles = new Vector();
        encodingStyles.add(NS_SOAP_ENCODING);
        body.setEncodingStyles(encodingStyles);
        return body;
    }

    /**
     * Writes the WSDL to a file.
     */
    public void writeToFile(String filename) throws Exception {
        // The file is created or overwritten, and the finally block closes it whether writing
        // succeeds or throws.
        OutputStream os = new FileOutputStream(filename);
        try {
            mFactory.newWSDLWriter().writeWSDL(mWsdl, os);
        } finally {
            os.close();
        }
    }
}
