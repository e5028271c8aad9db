/*
 * Tests a SOAP server connector that listens on a port of its own choosing, serves the calculator
 * WSDL and hands each request to an assembly line as an entry. start configures and initializes
 * the connector, and serveOne plays the assembly line for one client on a background thread. post
 * sends a SOAP body over HTTP and returns the status and body, while call builds a client for one
 * WSDL operation that both generates requests and parses replies. A test calls start before
 * serveOne or post, and stop tears both down afterwards.
 */
package com.ibm.di.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.di.config.base.AssemblyLineConfigImpl;
import com.ibm.di.entry.Entry;
import com.ibm.di.fc.webservice.util.WebServiceCall;
import com.ibm.di.fc.webservice.util.WsdlData;
import com.ibm.di.server.AssemblyLine;
import com.ibm.di.server.TaskCallBlock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.junit.After;
import org.junit.Test;

public class AxisEasyWSServerConnectorTest {

    /**
     * The path is absolute, so the connector and the client call read the same WSDL file.
     */
    static final String WSDL = new File("src/test/resources/calculator.wsdl").getAbsolutePath();

    /**
     * With a single thread, queued serveOne tasks run one at a time in the order they were
     * submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private AxisEasyWSServerConnector server;

    @After
    public void stop() throws Exception {
        // shutdownNow interrupts any serveOne task still running before the connector is
        // terminated.
        executor.shutdownNow();
        server.terminate();
    }

    /** Starts the connector; tagged with the operation of the assembly line when one is given. */
    void start(String soapOperation, String alOperation) throws Exception {
        server = new AxisEasyWSServerConnector();
        server.setName("webservice");
        // Port 0 leaves the port choice to the connector; the tests read it back through
        // getLocalPort.
        server.setParam("tcpPort", "0");
        server.setParam("wsdlFile", WSDL);
        if (soapOperation != null)
            server.setParam("soapOperation", soapOperation);
        // The assembly line operation reaches the connector only through the context's task call
        // block, so an AssemblyLine built from an empty configuration is enough here.
        if (alOperation != null) {
            server.setParam("tagOpEntry", "true");
            TaskCallBlock tcb = new TaskCallBlock();
            tcb.setALOperation(alOperation);
            server.setContext(new AssemblyLine(null, new AssemblyLineConfigImpl(), tcb));
        }
        // Initialization comes after every parameter and the context have been set.
        server.initialize(null);
    }

    /** Plays the assembly line for the next request: greets the name it carries. */
    Future<Entry> serveOne() {
        return executor.submit(new Callable<Entry>() {
            public Entry call() throws Exception {
                ConnectorInterface client = server.getNextClient();
                Entry work = client.getNextEntry();
                // The SOAP arguments arrive in requestObjArray, and the reply is built by adding
                // responseObjArray: an argument X yields "Hello, X". Entries without that
                // attribute are sent back unchanged.
                if (work.getAttribute("requestObjArray") != null)
                    work.addAttributeValue("responseObjArray",
                        new Object[] { "Hello, " + work.getAttribute("requestObjArray").getValue(0) });
                client.replyEntry(work);
                return work;
            }
        });
    }

    /**
     * Looks up the operation's service and port names in the WSDL and builds a client call for
     * them; the port QName gets an empty namespace.
     */
    static WebServiceCall call(String operation) throws Exception {
        WsdlData data = WsdlData.getWsdlData(WSDL, operation);
        return WebServiceCall.createWebServiceCall(WSDL, data.getServiceQName(), new QName("", data.getPortName()), operation, null);
    }

    String[] post(String soap) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:" + server.getLocalPort() + "/calculator").openConnection();
        conn.setDoOutput(true);
        // A ten-second read timeout stops a test from hanging when no reply comes.
        conn.setReadTimeout(10000);
        conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(soap.getBytes(StandardCharsets.UTF_8));
        }
        int status = conn.getResponseCode();
        // Replies other than 200 carry their body on the error stream, so a SOAP fault can still
        // be parsed; the status is returned as text, for example "500".
        return new String[] { "" + status, read(status == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream()) };
    }

    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until end of stream and decodes the collected bytes as UTF-8.
        for (int n = in.read(buf); n > 0; n = in.read(buf))
            out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    @Test
    public void answersEachRequestWithTheEntryTheAssemblyLineReturns() throws Exception {
        start("greet", null);
        // The serving task is queued before the request is posted, because post waits for the
        // reply.
        Future<Entry> served = serveOne();

        String[] reply = post(call("greet").generateSOAP(null, new Object[] { "Ann" }, true));

        assertEquals("200", reply[0]);
        assertEquals("Hello, Ann", call("greet").parseSOAP(reply[1], null, "response"));
        // The entry returned by the future confirms that the argument reached the assembly line as
        // the first value of requestObjArray.
        assertEquals("Ann", served.get(10, TimeUnit.SECONDS).getAttribute("requestObjArray").getValue(0));
    }

    @Test
    public void servesItsWsdlAndRefusesOtherOperations() throws Exception {
        start("greet", null);
        serveOne();
        HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:" + server.getLocalPort() + "/calculator?wsdl").openConnection();
        // The ?wsdl query returns the WSDL file unchanged, compared as UTF-8 text.
        assertEquals(new String(Files.readAllBytes(Paths.get(WSDL)), StandardCharsets.UTF_8), read(conn.getInputStream()));

        serveOne();
        // The connector is bound to greet, so an add request gets a 500 reply whose body is a SOAP
        // fault naming both operations.
        String[] reply = post(call("add").generateSOAP(null, new Object[] { 2, 40 }, true));
        assertEquals("500", reply[0]);
        AxisFault fault = (AxisFault) call("greet").parseSOAP(reply[1], null, "response");
        assertEquals("Expected the message element greet, found add.", fault.getFaultString());
    }

    @Test
    public void taggedOperationMustBeInTheWsdl() throws Exception {
        start(null, "greet");
        serveOne();
        assertEquals("Hello, Bo", call("greet").parseSOAP(post(call("greet").generateSOAP(null, new Object[] { "Bo" }, true))[1], null, "response"));
        // The first connector is terminated here, before start replaces the field; the After
        // method terminates only the last one.
        server.terminate();

        start(null, "subtract");
        Future<Entry> served = serveOne();
        byte[] body = call("greet").generateSOAP(null, new Object[] { "Bo" }, true).getBytes(StandardCharsets.UTF_8);
        // A raw socket is used because the outcome is checked on the serving thread rather than in
        // any HTTP reply.
        try (java.net.Socket socket = new java.net.Socket("localhost", server.getLocalPort())) {
            socket.getOutputStream().write(("POST /calculator HTTP/1.1\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            socket.getOutputStream().write(body);
            // the request is refused, and no reply can be written: the WSDL has no subtract to write a fault for
            served.get(10, TimeUnit.SECONDS);
            fail("replied for subtract");
        } catch (java.util.concurrent.ExecutionException expected) {
            // The ExecutionException wraps what the serving thread threw, and its message has to
            // mention the operation.
            assertTrue(expected.getCause().getMessage(), expected.getCause().getMessage().contains("subtract"));
        }
    }
}
