package com.ibm.di.webService.wsdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.di.entry.Entry;
import com.ibm.di.webService.IOAttribute;
import com.ibm.di.webService.soap.SoapMessagesTest;
import com.ibm.di.webService.soap.SoapRequest;

import java.io.File;
import java.util.Vector;

import org.junit.Test;

public class WsdlSoapDefinitionImplTest {

    static String wsdl() {
        return new File("src/test/resources/calculator.wsdl").getAbsolutePath();
    }

    @Test
    public void readsOperationsTypesAndBindings() throws Exception {
        WsdlSoapDefinitionImpl def = new WsdlSoapDefinitionImpl(wsdl());

        Vector names = def.getOperationNames();
        assertEquals(2, names.size());
        assertTrue(names.contains("add") && names.contains("greet"));
        Vector in = def.getOperationInputAttributes("ADD");
        assertEquals("a", ((IOAttribute) in.get(0)).getAttrName());
        assertEquals(Integer.class, ((IOAttribute) in.get(1)).getAttrClass());
        assertEquals(String.class, ((IOAttribute) def.getOperationOutputAttributes("greet").get(0)).getAttrClass());
        assertEquals("urn:calculator", def.getOperationInputNamespace("add"));
        assertEquals("urn:calculator#add", def.getOperationSoapAction("add"));
        assertEquals("http://localhost:8089/calculator", def.getOperationLocation("add"));
        assertEquals("http://schemas.xmlsoap.org/soap/encoding/", def.getOperationInputEncodingStyle("add").get(0));
    }

    @Test
    public void requestMatchesOnlyItsOperationWithExactlyItsParameters() throws Exception {
        WsdlSoapDefinitionImpl def = new WsdlSoapDefinitionImpl(wsdl());
        String add = "<ns1:add soapenv:encodingStyle=\"" + SoapMessagesTest.ENC + "\" xmlns:ns1=\"urn:calculator\">"
            + "<a xsi:type=\"xsd:int\">2</a><b xsi:type=\"xsd:int\">3</b>";

        assertTrue(WsdlUtils.objectMatchesWSDescription(def, new SoapRequest(SoapMessagesTest.request(add + "</ns1:add>"))));
        // a string where an int is declared
        assertFalse(WsdlUtils.objectMatchesWSDescription(def, new SoapRequest(SoapMessagesTest.request(
            add.replace("<b xsi:type=\"xsd:int\">3</b>", "<b xsi:type=\"xsd:string\">3</b>") + "</ns1:add>"))));
        // one parameter too many
        assertFalse(WsdlUtils.objectMatchesWSDescription(def, new SoapRequest(SoapMessagesTest.request(
            add + "<c xsi:type=\"xsd:int\">1</c></ns1:add>"))));
        // an operation the WSDL lacks
        assertFalse(WsdlUtils.objectMatchesWSDescription(def, new SoapRequest(SoapMessagesTest.request(
            add.replace("ns1:add", "ns1:subtract") + "</ns1:subtract>"))));
    }
}
