/*
 * Tests AxisEasyInvokeSoapWS against an in-process HttpServer built in startService. That server
 * answers with WebServiceCall objects made from the same WSDL, so its request parsing and reply
 * encoding match what the component sends. fc configures a component with WSDL credentials for ann
 * and call credentials for bob. The greeting names the user the service saw, showing which pair
 * reached it. The static helpers decode the basic authentication user, read a request body and
 * write a reply.
 */
package com.ibm.di.fc.webservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.di.config.base.FunctionConfigImpl;
import com.ibm.di.entry.Entry;
import com.ibm.di.fc.webservice.util.WebServiceCall;
import com.ibm.di.fc.webservice.util.WsdlData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs against a web service on a free localhost port that serves the test WSDL (with its
 * address rewritten to that port) and answers greet with a greeting for the name and the basic
 * authentication user; the name "slow" makes it wait two seconds, the name "bad" gives a fault.
 */
public class AxisEasyInvokeSoapWSTest {

    private HttpServer server;
    private String wsdlUrl;

    @Before
    public void startService() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        final String address = "http://localhost:" + server.getAddress().getPort() + "/calculator";
        // Rewrites the service address to this server's port so calls built from the WSDL reach
        // it.
        final byte[] wsdl = new String(Files.readAllBytes(Paths.get("src/test/resources/calculator.wsdl")), StandardCharsets.UTF_8)
            .replace("http://localhost:8089/calculator", address).getBytes(StandardCharsets.UTF_8);
        // WebServiceCall on the server side is given a file path, so the rewritten WSDL is saved
        // to a temporary file.
        final String wsdlFile = Files.write(Files.createTempFile("calculator", ".wsdl"), wsdl).toString();
        new java.io.File(wsdlFile).deleteOnExit();
        server.createContext("/", exchange -> {
            try {
                String user = user(exchange);
                if (exchange.getRequestMethod().equals("GET")) {
                    // A GET fetches the WSDL; without an Authorization header it gets 401 and no
                    // body, which wsdlIsReadOnlyWithItsCredentials depends on.
                    reply(exchange, user == null ? 401 : 200, user == null ? new byte[0] : wsdl);
                    return;
                }
                WebServiceCall call = call(wsdlFile);
                // The parsed request yields the single name parameter of greet.
                String name = (String) call.parseSOAP(read(exchange.getRequestBody()), null, "request");
                if (name.equals("slow"))
                    Thread.sleep(2000);
                // An AxisFault as the result makes generateSOAP write a fault, which is sent with
                // status 500.
                Object result = name.equals("bad") ? new AxisFault("Client", "no greeting for bad", null, null)
                    : "Hello, " + name + " (from " + user + ")";
                reply(exchange, name.equals("bad") ? 500 : 200,
                    call.generateSOAP(null, new Object[] { result }, false).getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any other failure, such as a body that is not a greet request, ends as an empty
                // 500 reply.
                reply(exchange, 500, new byte[0]);
            }
        });
        server.start();
        // The server ignores the query, since the context at / takes every path.
        wsdlUrl = address + "?wsdl";
    }

    @After
    public void stopService() {
        server.stop(0);
    }

    static WebServiceCall call(String wsdlFile) throws Exception {
        WsdlData data = WsdlData.getWsdlData(wsdlFile, "greet");
        return WebServiceCall.createWebServiceCall(wsdlFile, data.getServiceQName(), new QName("", data.getPortName()), "greet", null);
    }

    static String user(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // substring(6) drops "Basic "; the part of the decoded text before the first colon is
        // kept, so "bob:secret" gives "bob".
        return auth == null ? null : new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.ISO_8859_1).split(":")[0];
    }

    static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies until read reports 0 or -1 bytes.
        for (int n = in.read(buf); n > 0; n = in.read(buf))
            out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    static void reply(HttpExchange exchange, int status, byte[] body) throws java.io.IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        // For HttpExchange, -1 means no body, while 0 would mean a chunked body of unknown length.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0)
            exchange.getResponseBody().write(body);
        exchange.close();
    }

    AxisEasyInvokeSoapWS fc(String timeOut) throws Exception {
        AxisEasyInvokeSoapWS fc = new AxisEasyInvokeSoapWS();
        fc.setConfiguration(new FunctionConfigImpl());
        fc.setParam("wsdlUrl", wsdlUrl);
        fc.setParam("soapOperation", "greet");
        fc.setParam("operationParamList", "name");
        fc.setParam("wsdlAuthUser", "ann");
        fc.setParam("wsdlAuthPass", "secret");
        fc.setParam("Username", "bob");
        fc.setParam("Password", "secret");
        // The tests pass 5 or 0.5; with 0.5, the two-second wait for "slow" is expected to time
        // out.
        fc.setParam("timeOut", timeOut);
        // initialize fetches the WSDL over HTTP, so it needs the wsdlAuth credentials.
        fc.initialize(null);
        return fc;
    }

    @Test
    public void callsTheOperationWithTheEntryAndPutsTheAnswerInTheEntry() throws Exception {
        Entry entry = new Entry();
        entry.addAttributeValue("name", "Ann");

        Entry out = (Entry) fc("5").perform(entry);

        // "from bob" shows the call is sent with Username, not with the WSDL user ann.
        assertEquals("Hello, Ann (from bob)", out.getString("return"));
        // An Object array in gives an Object array out, holding the same greeting.
        assertArrayEquals(new Object[] { "Hello, Cy (from bob)" }, (Object[]) fc("5").perform(new Object[] { "Cy" }));
    }

    @Test
    public void faultsAndTimeOutsFailTheCall() throws Exception {
        // One instance serves all three failures, so it is expected to stay usable after a fault
        // and a timeout.
        AxisEasyInvokeSoapWS fc = fc("0.5");
        try {
            fc.perform(new Object[] { "bad" });
            fail("fault not reported");
        } catch (Exception expected) {
            assertEquals("The web service returned a SOAP fault: no greeting for bad", expected.getMessage());
        }
        try {
            fc.perform(new Object[] { "slow" });
            fail("time out not reported");
        } catch (Exception expected) {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith(
                "The call of the web service failed: java.net.SocketTimeoutException"));
        }
        try {
            // An empty Entry lacks the name attribute listed in operationParamList.
            fc.perform(new Entry());
            fail("entry without name accepted");
        } catch (Exception expected) {
            assertEquals("The entry has no attribute name.", expected.getMessage());
        }
    }

    @Test
    public void wsdlIsReadOnlyWithItsCredentials() throws Exception {
        AxisEasyInvokeSoapWS fc = new AxisEasyInvokeSoapWS();
        fc.setConfiguration(new FunctionConfigImpl());
        fc.setParam("wsdlUrl", wsdlUrl);
        fc.setParam("soapOperation", "greet");
        try {
            fc.initialize(null);
            fail("WSDL read without credentials");
        } catch (Exception expected) {
            // the service answers 401
        }
    }
}
