/*
 * Parses a WSDL file once at construction and caches, for each SOAP operation, what a caller needs
 * to build a request: input and output parts as IOAttribute vectors, body namespaces, encoding
 * styles, SOAP action and endpoint address. The constructor reads the document with the WSDL4J
 * reader. extractOperationsNamesAndBindings then walks every service port that has a soap:address,
 * sorts its binding operations into RPC and document style, and fills the per-operation tables.
 * extractOperationsAttributes must run after it, because it loops over the RPC names the first
 * step produced. All tables are keyed by the lower-cased operation name, and document-style
 * operations are only listed by name.
 */
package com.ibm.di.webService.wsdl;

import com.ibm.di.webService.IOAttribute;
import com.ibm.di.webService.xsd.JavaXSDMap;
import com.ibm.wsdl.extensions.soap.SOAPConstants;
import com.ibm.wsdl.xml.WSDLReaderImpl;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.xml.namespace.QName;
import javax.wsdl.Service;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.xml.WSDLReader;

/**
 * This is the Default implementation for the WSDL interface for the WebProxy
 * Input: WSDL Filename
 * 
 * The class will fully load the WSDL given and then provide by function call the results.
 * 
 */

public class WsdlSoapDefinitionImpl implements WsdlSoapDefinition{

    private static final String COPYRIGHT =
        "Licensed Materials - Property of IBM " + "\n" +
        "(c) Copyright IBM Corp. 2003, 2003     " +
        "All Rights Reserved. " + "\n" +
        "US Government Users Restricted Rights - " +
        "Use, duplication or " + "\n" +
        "disclosure restricted by GSA ADP Schedule " +
        "Contract with IBM Corp." + "\n";

    /**
     * Namespace URI of the WSDL 1.1 SOAP binding extension elements.
     */
    public static final String NAME_SPACE_SOAP =
        "http://schemas.xmlsoap.org/wsdl/soap/";
    /**
     * Message for every exception raised when a binding, a binding operation, or its input or
     * output lacks the expected SOAP extension element.
     */
    public static final String EXC_MISSING_BINDING_SOAP_EXT =
        "Missing binding SOAP extention element.";

    private static final String EXC_INVALID_SOAP_BINDING_STYLE =
        "Invalid SOAP binding style: ";
    private static final String EXC_INVALID_SOAP_OPERATION_STYLE =
        "Invalid SOAP operation binding style: ";

    private static final String STYLE_RPC = "rpc";
    private static final String STYLE_DOCUMENT = "document";

    /**
     * Reader feature name; setting it to false keeps the WSDL4J reader from printing progress
     * while parsing.
     */
    private static final String
        WSDL_FEATURE_VERBOSE = "javax.wsdl.verbose";

    private Definition mWsdl; //object that holds the wsdl
    //vector of operation in this web service
    private Vector mOperationNames;
    //vector of operations that are document style in this web service
    private Vector mDocStyleOperationNames;
    //maps of the IOAttributes correspondng to each operation name
    private Hashtable mOperationInputAttributes;
    private Hashtable mOperationOutputAttributes;
    //maps of the input or outputs namespaces for each operation
    private Hashtable mOperationInputNamespace;
    private Hashtable mOperationOutputNamespace;
    //maps of the input or outputs EncodingStyles for each operation
    //note that each value is a list since there can be more than one as in the wsdl.
    private Hashtable mOperationInputEncodingStyle;
    private Hashtable mOperationOutputEncodingStyle;
    /**
     * Maps lower-cased RPC operation names to their soapAction URI, or to an empty string when the
     * binding gives none.
     */
    private Hashtable mOperationSoapAction;
    /**
     * Maps lower-cased RPC operation names to the soap:address location of the port they were
     * found in; when several ports bind the same name, the last port visited wins.
     */
    private Hashtable mOperationLocation;

    /**
     * Reading and extraction both run here, so a constructed instance always has every table
     * filled; a reader error or a malformed SOAP binding propagates out of the constructor.
     */
    public WsdlSoapDefinitionImpl(String filename) throws Exception {
    	mWsdl = null;
    	mOperationNames = null;
    	mDocStyleOperationNames = null;
    	mOperationInputAttributes = null;
    	mOperationOutputAttributes = null;
    	mOperationInputNamespace = null;
    	mOperationOutputNamespace = null;
    	mOperationInputEncodingStyle = null;
    	mOperationOutputEncodingStyle = null;
        mOperationSoapAction = null;
    	mOperationLocation = null;
        
    	// create the WSDL reader/parser and turn off verbosity
        WSDLReader wsdlReader = new WSDLReaderImpl(); 
        wsdlReader.setFeature(WSDL_FEATURE_VERBOSE, false);

        // load the WSDL file
        mWsdl = wsdlReader.readWSDL(null, filename);

        // extract all the data we need from the WSDL File
        extractWsdlData();
    }

    /**
     * Order matters: extractOperationsAttributes iterates mOperationNames, which only the first
     * call sets.
     */
    private void extractWsdlData() throws Exception {
        
    	// extract operations names
    	extractOperationsNamesAndBindings();

    	// extract each operations attributes
    	extractOperationsAttributes();
    }

    /**
     * Returns a shallow clone, so callers can reorder or remove names without touching the cache;
     * it holds only RPC-style names, in port iteration order, repeated if several ports bind the
     * same operation.
     */
    public Vector getOperationNames() throws Exception{
        return mOperationNames!=null ? ((Vector) mOperationNames.clone()): null;
    }

    /**
     * Names of binding operations classified as document style; none of them has an entry in the
     * per-operation tables.
     */
    public Vector getDocStyleOperationNames() throws Exception{
        return mDocStyleOperationNames!=null ? ((Vector) mDocStyleOperationNames.clone()): null;
    }

    /**
     * Lookup lower-cases the argument, so "GetQuote" and "getquote" find the same entry; an
     * unknown name returns null and a null name throws NullPointerException.
     */
    public Vector getOperationInputAttributes(String operationName)throws Exception{
        //the input and output attributes might be in mixed case when Metaverse reads
        //the wsdl file. Thus, we store then as lowercase, and convert any request action 
        //to lower case before searching the Hashtable
        Vector mOA = (Vector) mOperationInputAttributes.get(operationName.toLowerCase());
        return mOA!=null ? ((Vector) mOA.clone()): null;
    }

    public Vector getOperationOutputAttributes(String operationName)throws Exception{
        Vector mOA = (Vector) mOperationOutputAttributes.get(operationName.toLowerCase());
        return mOA!=null ? ((Vector) mOA.clone()): null;
    }

    /**
     * Returns the request soap:body namespace, an empty string if the WSDL omitted it, or null for
     * a name that is not an RPC operation.
     */
    public String getOperationInputNamespace(String operationName){
        return (String) mOperationInputNamespace.get(operationName.toLowerCase());
    }
    
    public String getOperationOutputNamespace(String operationName){
        return (String) mOperationOutputNamespace.get(operationName.toLowerCase());
    }
    
    /**
     * Returns the cached list itself rather than a copy; an empty vector stands for a soap:body
     * with no encodingStyle attribute.
     */
    public List getOperationInputEncodingStyle(String operationName) throws Exception{
        return (List) mOperationInputEncodingStyle.get(operationName.toLowerCase());
    }
    
    public List getOperationOutputEncodingStyle(String operationName) throws Exception{
        return (List) mOperationOutputEncodingStyle.get(operationName.toLowerCase());
    }
    
    public String getOperationSoapAction(String operationName) throws Exception{
        return (String) mOperationSoapAction.get(operationName.toLowerCase());
    }
  
    public String getOperationLocation(String operationName) throws Exception{
        return (String) mOperationLocation.get(operationName.toLowerCase());
    }
    
    /**
     * Returns the first extensibility element in the
     * List that is of the type specified, null otherwise. 
     */
    private ExtensibilityElement getFirstSoapElementOfType(List l, QName type){
        // Linear scan by element QName: the first match wins, later elements of the same type are
        // ignored, and an empty list yields null.
        ExtensibilityElement el=null;

        for(int i=0;i<l.size();i++){
            ExtensibilityElement element = (ExtensibilityElement)l.get(i);
            if(element.getElementType().equals(type)){
                el=element;
                break;
            }
        }

        return el;
    }

    private void extractOperationsNamesAndBindings() throws Exception{

        // Results collect in locals and reach the fields only after the whole walk succeeds, so an
        // exception partway leaves the fields unset.
        Vector Vns        = new Vector();
        Vector Vdocson    = new Vector();
        Hashtable Hins    = new Hashtable();
        Hashtable Houts   = new Hashtable();
        Hashtable Hinsty  = new Hashtable();
        Hashtable Houtsty = new Hashtable();
        Hashtable Hsoap   = new Hashtable();
        Hashtable Hloc    = new Hashtable();

        //operations are located inside the ports elements - we need to
        //go over all ports
        Collection services = mWsdl.getServices().values();
        Iterator services_iterator = services.iterator();
        while(services_iterator.hasNext()) {
             Service service = (Service)services_iterator.next();
             Map ports = service.getPorts();

             Collection cports = ports.values();
             Iterator ports_iterator = cports.iterator();
             while(ports_iterator.hasNext()) {
                 Port port = (Port) ports_iterator.next();

                 String location = null;
                 boolean hasSoapAddress = false;
                 Iterator ite_port = port.getExtensibilityElements().iterator();
                 while(ite_port.hasNext()) {//get the SOAP transport address
                     ExtensibilityElement elm =
                     (ExtensibilityElement)ite_port.next();
                     // Only the first soap:address of a port is used, and its URI becomes the
                     // location of every operation in that port.
                     if(elm.getElementType().equals(SOAPConstants.Q_ELEM_SOAP_ADDRESS)) {
                         location = ((SOAPAddress)elm).getLocationURI();
                         hasSoapAddress = true;
                         break;
                     }
                 }

                 //ports without a SOAP address are skipped
                 if (!hasSoapAddress)
                     continue;

                 Binding binding = port.getBinding();
                 // The binding-level style is the default for each of its operations; a binding
                 // without a soap:binding element throws here.
                 boolean isStyleRPC = isSoapBindingStyleRPC(binding);

                 List bindingOps = binding.getBindingOperations();
                 Iterator ite_binding = bindingOps.iterator();
                 while(ite_binding.hasNext()){

                     BindingOperation bindingOp = (BindingOperation)ite_binding.next();
                     // Get the SOAP style for the binding operation
                     SOAPOperation soapOp = (SOAPOperation)getFirstSoapElementOfType
                        (bindingOp.getExtensibilityElements(),
                        SOAPConstants.Q_ELEM_SOAP_OPERATION);
                     // A missing soap:operation aborts the whole extraction, even for an operation
                     // that would have been document style.
                     if (soapOp == null)
                         throw new Exception(EXC_MISSING_BINDING_SOAP_EXT);

                     // Example: binding style "rpc" with no operation style gives RPC; binding
                     // "rpc" with operation style "document" gives document.
                     boolean isStyleRPCOp = isSoapOperationStyleRPC(soapOp, isStyleRPC);
                     //if not RPC style - continue
                     if (!isStyleRPCOp){
                         // Document-style operations are recorded by name only and skip every
                         // table entry below.
                         Vdocson.add(bindingOp.getName());
                         continue;
                     }

                     Vns.add(bindingOp.getName());

                     String soapAction = soapOp.getSoapActionURI();
                     soapAction = soapAction!=null ? soapAction:"";
                     // Keys are lower-cased to match the getters; two operation names that differ
                     // only in case share one key, and the later one overwrites it.
                     Hsoap.put(bindingOp.getName().toLowerCase(), soapAction);

                     SOAPBody  soapBodyInp =
                     (SOAPBody)getFirstSoapElementOfType
                                 (bindingOp.getBindingInput().getExtensibilityElements(),
                                 SOAPConstants.Q_ELEM_SOAP_BODY);
                     SOAPBody  soapBodyOut =
                         (SOAPBody)getFirstSoapElementOfType
                                     (bindingOp.getBindingOutput().getExtensibilityElements(),
                                     SOAPConstants.Q_ELEM_SOAP_BODY);

                     // Both directions must carry a soap:body, since the namespace and encoding
                     // styles are read from each.
                     if ((soapBodyInp == null) || (soapBodyOut == null))
                         throw new Exception(EXC_MISSING_BINDING_SOAP_EXT);

                     String inp_nameSpace = soapBodyInp.getNamespaceURI();
                     String out_nameSpace = soapBodyOut.getNamespaceURI();
                     inp_nameSpace =
                         inp_nameSpace!=null ? inp_nameSpace:"";
                     out_nameSpace =
                         out_nameSpace!=null ? out_nameSpace:"";

                     Hins.put(bindingOp.getName().toLowerCase(),inp_nameSpace);
                     Houts.put(bindingOp.getName().toLowerCase(),out_nameSpace);

                     List inp_ecs = soapBodyInp.getEncodingStyles();
                     List out_ecs = soapBodyOut.getEncodingStyles();
                     inp_ecs = inp_ecs!=null ? inp_ecs:new Vector();
                     out_ecs = out_ecs!=null ? out_ecs:new Vector();

                     Hinsty.put(bindingOp.getName().toLowerCase(),inp_ecs);
                     Houtsty.put(bindingOp.getName().toLowerCase(),out_ecs);
                     // The location is the port's address found above, so the same operation bound
                     // in a later port takes that port's URI.
                     Hloc.put(bindingOp.getName().toLowerCase(),location);

                 }

            }
        }
        
        //assign the instance vars a local var
        mOperationNames           = Vns;
        // Field assignment happens only here, after every port has been processed without error.
        mDocStyleOperationNames   = Vdocson; 
        mOperationInputNamespace  = Hins;
        mOperationOutputNamespace = Houts;
        mOperationInputEncodingStyle  = Hinsty;
        mOperationOutputEncodingStyle = Houtsty;
        mOperationSoapAction   = Hsoap;
        mOperationLocation = Hloc;

    }

    /**
     * Resolves each RPC operation name to its abstract portType operation and stores its input and
     * output parts, keyed lower-case.
     */
    private void extractOperationsAttributes() throws Exception{
        Hashtable mOA_input  = new Hashtable();
        Hashtable mOA_output = new Hashtable();

        //foreach operation name - search the 'portType' element 
        //each portType element represents an interface that this web service supports
        //and each portType can have several operations in it. 
        for (int i = 0; i < mOperationNames.size(); i++) {
            String ON = (String) mOperationNames.get(i);
            Operation O=null;

            boolean opFound = false;

            Iterator ite_portTypes = mWsdl.getPortTypes().values().iterator();
            // Name match is exact and case-sensitive, and the first portType containing the name
            // wins, whichever portType the port's binding actually used.
            while (!opFound && ite_portTypes.hasNext()) {
                PortType pTypes = (PortType) ite_portTypes.next();
                //search each operation inside the portType
                Iterator ite_op = pTypes.getOperations().iterator();
                while (!opFound && ite_op.hasNext()) {
                    Operation op = (Operation) ite_op.next();
                    if (op.getName().equals(ON)){
                    	O=op;
                    	opFound=true;
                    }
                }
            }

            Vector ins;
            Vector outs;

            // An RPC operation with no matching portType operation still gets entries, as empty
            // vectors, so the attribute getters return an empty vector rather than null.
            if (opFound) {//getOperation attributes
                Message inputMsg = O.getInput().getMessage();
                Message outputMsg = O.getOutput().getMessage();
                ins  = getMessageParts(inputMsg);
                outs = getMessageParts(outputMsg);
            }else {  
                ins  = new Vector();
                outs = new Vector();
            }

            // If mOperationNames holds a name twice, its parts are computed again and stored under
            // the same key.
            mOA_input.put(ON.toLowerCase(),  ins);
            mOA_output.put(ON.toLowerCase(), outs);
        }

        //assign local references to their instance references
        mOperationInputAttributes  = mOA_input;
        mOperationOutputAttributes = mOA_output;
    }
    
    /**
     * Return Vector of all the Parts according to the given Message
     * 
     * @param  msg  Message
     * @return      Vector of IOAttribute containing the AttributeNames and their
     *              Java class names
     */
    private Vector getMessageParts(Message msg) throws Exception{

        Vector Mparts = new Vector();

        Collection parts = msg.getParts().values();
        Iterator ite_parts = parts.iterator();
        while(ite_parts.hasNext()) {
            Part mesg_part = (Part)ite_parts.next();

            String attrPartName = mesg_part.getName();
            QName PartType = mesg_part.getTypeName();
            // Parts declared with element= instead of type= have no type name, so an empty string
            // is passed to the XSD map.
            String attrType = PartType!=null ?
                           PartType.getLocalPart():"";

            // Only the local part of the XSD type is mapped, e.g. "string" from xsd:string; if the
            // resulting class cannot be loaded by IOAttribute, the error is reported as an invalid
            // XSD type.
            String className = getXSDCorrepondingClassName(attrType);
            try{
                Mparts.add(new IOAttribute(attrPartName,className));
            }catch (ClassNotFoundException e){
                throw new Exception("Invalid XSD type: "+attrType+".");
            }
        }
        return Mparts;
    }
    
    /**
     * A missing style counts as document; "rpc" and "document" are the only accepted values, and
     * any other string throws.
     */
    private boolean isSoapBindingStyleRPC(Binding binding) throws Exception{

        SOAPBinding soapBinding = (SOAPBinding)getFirstSoapElementOfType
            (binding.getExtensibilityElements(),
             SOAPConstants.Q_ELEM_SOAP_BINDING);
        if (soapBinding == null)
            throw new Exception(EXC_MISSING_BINDING_SOAP_EXT);
        
        String style = soapBinding.getStyle();
        boolean isstyleRPC = false;
        if (style == null)
            isstyleRPC = false;
        else if (style.equals(STYLE_RPC))
            isstyleRPC = true;
        else if (style.equals(STYLE_DOCUMENT))
            isstyleRPC = false;
        else{
            throw new Exception(
            EXC_INVALID_SOAP_BINDING_STYLE + style);
        } 

        return isstyleRPC;
    }
    
    /**
     * A missing operation style inherits the binding's result; e.g. binding "document" with no
     * operation style gives false, binding "document" with operation "rpc" gives true.
     */
    private boolean isSoapOperationStyleRPC(SOAPOperation soapOperation,
    boolean isStyleRPC) throws Exception{

        String style = soapOperation.getStyle();

        boolean isStyleOpRPC = false;
        if (style == null)
            isStyleOpRPC = isStyleRPC;
        else if (style.equals(STYLE_RPC))
            isStyleOpRPC = true;
        else if (style.equals(STYLE_DOCUMENT))
            isStyleOpRPC = false;
        else {
            throw new Exception(
                EXC_INVALID_SOAP_OPERATION_STYLE + style);
        }

        return isStyleOpRPC;
    }

    /**
     * The argument is a local XSD type name without prefix; the Java class name comes from
     * JavaXSDMap.
     */
    public String getXSDCorrepondingClassName(String XSDtype) {
        return JavaXSDMap.getJavaTypeByXSDType(XSDtype);
    }
    
    
    /**
     * Command-line check that loads a WSDL and prints the cached data for each RPC operation; any
     * error is printed as a stack trace.
     */
    public static void main(String[] args) {
        try{
            WsdlSoapDefinitionImpl  X = new WsdlSoapDefinitionImpl("d:/wsdl docs/airport.wsdl");
              
            for(int i =0;i<X.mOperationNames.size();i++){
                String name = (String) X.mOperationNames.get(i);
                 
                System.out.println("Name: "+name);
                System.out.println("Input Namespace: "+X.getOperationInputNamespace(name));
                System.out.println("Output Namespace: "+X.getOperationOutputNamespace(name));
                System.out.println("Input EncodingStyle: "+X.getOperationInputEncodingStyle(name));
                System.out.println("Output EncodingStyle: "+X.getOperationOutputEncodingStyle(name));
                System.out.println("SOAP Action: "+X.getOperationSoapAction(name));
                System.out.println("Location URI: "+ X.getOperationLocation(name));
                 
                System.out.println("======================================");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
}
