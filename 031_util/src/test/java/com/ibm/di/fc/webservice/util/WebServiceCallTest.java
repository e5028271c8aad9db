/*
 * Exercises WebServiceCall against calculator.wsdl, using WsdlData to find the service and port.
 * Each test builds fresh calls through the call helper, generating a SOAP message with one call
 * and parsing it with another, so one side plays client and the other server. The tests cover
 * request and response round trips, fault messages, messages that do not fit the operation, and
 * list splitting.
 */
package com.ibm.di.fc.webservice.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.junit.Test;

public class WebServiceCallTest {

    /**
     * The relative path is resolved against the working directory, so the tests must run from the
     * module root; WsdlDataTest reuses this constant.
     */
    static final String WSDL = new File("src/test/resources/calculator.wsdl").getAbsolutePath();

    /**
     * Every call returns a new instance, so the parsed return name and out parameters of one call
     * never leak into another; the port name has no namespace and the logger is null.
     */
    static WebServiceCall call(String operation) throws Exception {
        WsdlData data = WsdlData.getWsdlData(WSDL, operation);
        return WebServiceCall.createWebServiceCall(WSDL, data.getServiceQName(),
            new QName("", data.getPortName()), operation, null);
    }

    @Test
    public void requestAndResponseRoundTrip() throws Exception {
        // 2 and 40 are boxed to Integer; the expected text carries an xsi:type attribute, so the
        // generated request must send types with its values.
        String request = call("add").generateSOAP(new Vector(), new Object[] { 2, 40 }, true);
        assertTrue(request, request.contains("<a xsi:type=\"xsd:int\">2</a>"));

        WebServiceCall server = call("add");
        // For a request, parseSOAP takes the first parameter, a with value 2, as the main value;
        // the remaining parameter b with value 40 goes to the out parameters.
        assertEquals(2, server.parseSOAP(request, new Vector(), "request"));
        assertEquals(new QName("", "a"), server.getReturnParamQName());
        assertEquals(40, server.getOutParams().get(new QName("", "b")));

        // A response takes the return followed by the out parameters, so for add the single value
        // 42 becomes sum and nothing is left over.
        String response = server.generateSOAP(new Vector(), new Object[] { 42 }, false);
        WebServiceCall client = call("add");
        assertEquals(42, client.parseSOAP(response, new Vector(), "response"));
        assertEquals("sum", client.getReturnParamQName().getLocalPart());
        assertTrue(client.getOutParams().isEmpty());
    }

    @Test
    public void faultParameterGivesFaultMessageParsedAsAxisFault() throws Exception {
        // A lone AxisFault gives a fault body whatever the operation's parameters are; a null
        // class list is accepted because prepareContext checks for null in its loop.
        String soap = call("add").generateSOAP(null, new Object[] { new AxisFault("Client", "bad input", null, null) }, false);

        Object parsed = call("add").parseSOAP(soap, null, "response");
        assertEquals("bad input", ((AxisFault) parsed).getFaultString());
    }

    @Test
    public void messagesThatDoNotFitTheOperationAreRefused() throws Exception {
        String greet = call("greet").generateSOAP(null, new Object[] { "Ann" }, true);
        try {
            // The body element is named greet while add expects add, so parseSOAP throws an
            // AxisFault whose message names the element it found.
            call("add").parseSOAP(greet, null, "request");
            fail("a greet request parsed as add");
        } catch (AxisFault expected) {
            assertTrue(expected.getFaultString(), expected.getFaultString().contains("greet"));
        }
        try {
            // add has two in parameters, so one value fails the count check, and the message
            // states the expected count of 2.
            call("add").generateSOAP(null, new Object[] { 1 }, true);
            fail("one parameter for add");
        } catch (Exception expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("2"));
        }
    }

    @Test
    public void listsAreSplit() throws Exception {
        // An empty string yields no tokens and so an empty array; in the next line, spaces around
        // each name are trimmed.
        assertArrayEquals(new String[0], WebServiceCall.convertOperationParams(""));
        assertArrayEquals(new String[] { "a", "b" }, WebServiceCall.convertOperationParams(" a, b "));
        assertTrue(WebServiceCall.convertComplexTypeList(null).isEmpty());
        // Commas and spaces both separate class names; both classes load, and the first one comes
        // back first.
        assertEquals(Vector.class, WebServiceCall.convertComplexTypeList("java.util.Vector, java.lang.String").get(0));
    }
}
