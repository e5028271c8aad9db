/*
 * Static helpers that check whether an Entry's attributes fit the IOAttribute lists parsed from a
 * WSDL, and that write a WSDL for chosen operations. objectMatchesWSDescription ties the checks
 * together: it finds the requested operation case-insensitively, then requires the request Entry
 * to match that operation's input attributes strictly.
 */
package com.ibm.di.webService.wsdl;

import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.di.webService.IOAttribute;
import com.ibm.di.webService.RequestObjectProtocol;

import java.io.FileNotFoundException;
import java.util.Vector;

import javax.wsdl.WSDLException;

/**
 * This Class is used for Utility functions. All static Functions.
 * 
 */
public class WsdlUtils {

    private static final String COPYRIGHT =
        "Licensed Materials - Property of IBM " + "\n" +
        "(c) Copyright IBM Corp. 2003, 2003     " +
        "All Rights Reserved. " + "\n" +
        "US Government Users Restricted Rights - " +
        "Use, duplication or " + "\n" +
        "disclosure restricted by GSA ADP Schedule " +
        "Contract with IBM Corp." + "\n";

	/**
	 * This utility checks to see if an Entry matches EXACTLY the structure provided
	 * in the Vector AttrList
	 */
    public static boolean entryMatchesWsdlAttributesStrict(Entry entry, Vector AttrList){
        // Size check first: together with each listed attribute being present, extra attributes
        // fail, e.g. entry {a, b, c} against list [a, b] fails on size alone.
        if(entry.size()!=AttrList.size()){
            return false;
        }
        return entryMatchesWsdlAttributes(entry,AttrList);
    }

    public static boolean entryContainsWebAttribute(Entry e, IOAttribute wa){
        boolean result = false;
        Attribute attr=e.getAttribute(wa.getAttrName());
        if (attr!=null && attr.size()>0) {
            Object val=attr.getValue(0);
            // A missing or empty attribute fails; a null first value passes for any type;
            // otherwise the first value's class must equal the expected class exactly, so a
            // subclass fails.
            if (val==null||val.getClass().equals(wa.getAttrClass())){
                result=true;
            }
        }
        return result;
    }

    public static boolean entryMatchesWsdlAttributes(Entry entry, Vector AttrList){
        boolean result = true;
        // Stops at the first attribute that fails; an empty list matches any entry.
        for (int i = 0; i < AttrList.size(); i++) {
            if(!entryContainsWebAttribute(entry,(IOAttribute) AttrList.get(i))){
                result = false;
                break;
            }
        }
        return result;
    }

    public static boolean objectMatchesWSDescription(WsdlSoapDefinition wsd, RequestObjectProtocol rop) throws Exception{
        boolean result = true;
        boolean methodFound=false;
        String methodCalled=rop.getOperationName();
        Entry methodCallEntry=rop.getOperationInput();

        Vector methodList=wsd.getOperationNames();
        for(int i=0;i<methodList.size();i++){
            // Names compare case-insensitively, like the lower-cased keys behind
            // getOperationInputAttributes; document-style operations are absent from this list, so
            // they never match.
            if(((String)methodList.get(i)).equalsIgnoreCase(methodCalled)){
                methodFound=true;
                break;
            }
        }
        if (!methodFound){
            result=false;
        }else if (!entryMatchesWsdlAttributesStrict(methodCallEntry,wsd.getOperationInputAttributes(methodCalled))){
            result=false;
        }

        return result;
    }
    
    public static void generateWsdlByOperationNames(MetamergeConfig config, String filename,
            Vector operationNames, String serviceName, String nameSpace, String endPoint)
            throws WSDLException, FileNotFoundException, Exception{
        
        // Building and writing are delegated to WsdlCreator, and exceptions from either step
        // propagate.
        WsdlCreator wsc = new WsdlCreator(config, operationNames, serviceName, nameSpace, endPoint);
        wsc.writeToFile(filename);
    }
}
