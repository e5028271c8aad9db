/*
 * Checks how WsdlData reads calculator.wsdl: the data it finds for greet, the operation list, the
 * error for an operation that no port binds, and reading over HTTP through CustomWSDLLocator. For
 * the HTTP case an in-process server sends the WSDL only when the Authorization header matches one
 * of the expected basic credentials.
 */
package com.ibm.di.fc.webservice.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;

import javax.xml.namespace.QName;

import org.junit.Test;

public class WsdlDataTest {

    @Test
    public void findsTheSoapPortOfAnOperation() throws Exception {
        WsdlData data = WsdlData.getWsdlData(WebServiceCallTest.WSDL, "greet");

        assertEquals(new QName("urn:calculator", "CalculatorService"), data.getServiceQName());
        assertEquals("CalculatorPort", data.getPortName());
        assertEquals("rpc", data.getStyle());
        assertEquals("encoded", data.getEncoding());
        assertEquals("urn:calculator", data.getTargetNamespace());
        // The expected order is add then greet, with each name listed once across all SOAP ports.
        assertEquals(Arrays.asList("add", "greet"), WsdlData.getSoapOperations(WebServiceCallTest.WSDL));
    }

    @Test
    public void anOperationTheWsdlLacksIsRefused() throws Exception {
        try {
            WsdlData.getWsdlData(WebServiceCallTest.WSDL, "subtract");
            fail("subtract found");
        } catch (Exception expected) {
            // The text comes from the resource bundle with the operation and WSDL path filled in,
            // so a change to that resource breaks this assertion.
            assertEquals("No SOAP port of the WSDL " + WebServiceCallTest.WSDL + " binds the operation subtract.",
                expected.getMessage());
        }
    }

    @Test
    public void locatorReadsTheWsdlWithBasicAuthentication() throws Exception {
        final byte[] wsdl = Files.readAllBytes(Paths.get(WebServiceCallTest.WSDL));
        // The header value is Basic followed by the Base64 of user:password, with the characters
        // taken as ISO-8859-1 bytes.
        final String expected = "Basic " + Base64.getEncoder().encodeToString("ann:secret".getBytes("ISO-8859-1"));
        final String user = "administrator.of.the.calculator.service";
        // The user, colon and password make 62 bytes, which encode to 84 Base64 characters; this
        // is longer than a 76-character MIME line, so a line-wrapping encoder would split the
        // header.
        final String expectedLong = "Basic " + Base64.getEncoder().encodeToString((user + ":a-rather-long-secret-1").getBytes("ISO-8859-1"));
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The handler answers 200 with the WSDL bytes when either credential matches; otherwise it
        // answers 401, where -1 means no response body.
        server.createContext("/", exchange -> {
            String sent = exchange.getRequestHeaders().getFirst("Authorization");
            boolean ok = expected.equals(sent) || expectedLong.equals(sent);
            exchange.sendResponseHeaders(ok ? 200 : 401, ok ? wsdl.length : -1);
            if (ok)
                exchange.getResponseBody().write(wsdl);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/calculator?wsdl";
            // With a locator given, getWsdlData reads the WSDL through the locator rather than
            // directly from the URL.
            assertEquals("CalculatorPort",
                WsdlData.getWsdlData(url, "add", new CustomWSDLLocator("ann", "secret", url)).getPortName());
            // long credentials are sent whole, not cut into several encoded pieces
            assertEquals("CalculatorPort",
                WsdlData.getWsdlData(url, "add", new CustomWSDLLocator(user, "a-rather-long-secret-1", url)).getPortName());
            try {
                // The server answers 401, so reading the WSDL fails; any exception counts as
                // refusal.
                WsdlData.getWsdlData(url, "add", new CustomWSDLLocator("ann", "wrong", url));
                fail("read with a wrong password");
            } catch (Exception refused) {
                // the locator's read is refused
            }
        } finally {
            // Stopping inside finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

}
