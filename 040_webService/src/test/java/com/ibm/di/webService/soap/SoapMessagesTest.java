/*
 * Checks SoapRequest and SoapResponse against hand-written SOAP 1.1 envelopes. request wraps a
 * body fragment in an envelope that declares the xsd and xsi prefixes the fragments use. The tests
 * cover reading the operation name and xsi-typed parameters, rejecting an empty body, reading a
 * built response back as a request, and the text of a fault response.
 */
package com.ibm.di.webService.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.di.entry.Entry;

import java.util.Arrays;

import javax.xml.soap.SOAPException;

import org.junit.Test;

public class SoapMessagesTest {

    /**
     * The SOAP encoding style namespace, public so WsdlSoapDefinitionImplTest can build its
     * requests with it.
     */
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";

    public static String request(String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
            + "<soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>";
    }

    @Test
    public void requestGivesOperationAndTypedParameters() throws Exception {
        // The xsi:type of int is what makes the parameters come back as Integer rather than String
        // values.
        SoapRequest req = new SoapRequest(request(
            "<ns1:add soapenv:encodingStyle=\"" + ENC + "\" xmlns:ns1=\"urn:calculator\">"
            + "<a xsi:type=\"xsd:int\">2</a><b xsi:type=\"xsd:int\">40</b></ns1:add>"));

        assertEquals("add", req.getOperationName());
        Entry input = req.getOperationInput();
        assertEquals(Integer.valueOf(2), input.getAttribute("a").getValue(0));
        assertEquals(Integer.valueOf(40), input.getAttribute("b").getValue(0));
    }

    @Test(expected = SOAPException.class)
    public void requestWithEmptyBodyIsRejected() throws Exception {
        // With nothing inside Body there is no operation element to read, and the constructor must
        // throw SOAPException.
        new SoapRequest(request(""));
    }

    @Test
    public void responseCarriesEntryValuesAndParsesBack() throws Exception {
        Entry out = new Entry();
        out.addAttributeValue("sum", Integer.valueOf(42));
        // getOperationOutput returns an Object, here the envelope text, which the next steps parse
        // and check for a fault.
        String soap = (String) new SoapResponse("urn:calculator", Arrays.asList(new String[] { ENC }),
            "addResponse", out).getOperationOutput();

        // Reading the response as a request shows that its body element is named after the
        // operation and keeps the int type of 42.
        SoapRequest parsed = new SoapRequest(soap);
        assertEquals("addResponse", parsed.getOperationName());
        assertEquals(Integer.valueOf(42), parsed.getOperationInput().getAttribute("sum").getValue(0));
        // checkForSOAPFault returns null for an envelope without a fault.
        assertEquals(null, SOAPUtils.checkForSOAPFault(soap));
    }

    @Test
    public void faultResponseCarriesClientCodeAndMessage() throws Exception {
        // The single-string constructor builds a fault whose code is soapenv:Client and whose
        // string is the given text.
        String soap = (String) new SoapResponse("no such operation").getOperationOutput();

        assertTrue(soap, soap.contains("<faultcode>soapenv:Client</faultcode>"));
        assertTrue(soap, soap.contains("<faultstring>no such operation</faultstring>"));
    }
}
