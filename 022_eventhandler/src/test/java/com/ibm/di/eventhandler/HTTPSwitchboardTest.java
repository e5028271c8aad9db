/*
 * Tests an HTTP event handler defined in config/http.xml by starting it through RS on a free port
 * and sending it raw HTTP/1.1 text over sockets. Each test first changes the http handler's
 * configuration, then calls startHandler, which waits until the port accepts connections. After
 * every test, stopHandler asks the handler thread to exit. readResponse insists on a 200 status
 * and reads exactly Content-Length characters, so several requests can share one connection. The
 * bodies asserted echo each request's method, path, body length and upper-cased body.
 */
package com.ibm.di.eventhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.EventHandlerConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.server.RS;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HTTPSwitchboardTest {
    private int port;
    private MetamergeConfig config;
    private Switchboard handler;

    @Before
    public void loadConfig() throws Exception {
        // Port 0 makes the system pick a free port; the socket is closed at once so the handler
        // can bind that port later.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Reloaded before every test, so parameter changes made by one test do not reach the next.
        config = RS.loadConfig("config/http.xml", null);
    }

    /** Starts the handler http and waits until it listens on the port. */
    private void startHandler() throws Exception {
        handler = (Switchboard) new RS(config).startEH("http");
        // Polls up to 100 times, 50 ms apart, about five seconds; if the port never opens, the
        // method returns anyway and the test's own connection attempt fails.
        for (int i = 0; i < 100; i++) {
            try (Socket probe = new Socket("localhost", port)) {
                return;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
    }

    @After
    public void stopHandler() throws Exception {
        handler.setExitRequested(true);
        // The five-second bound keeps a handler that ignores the exit flag from hanging the suite.
        handler.join(5000);
    }

    @Test
    public void answersEachRequestOfAConnectionWithItsAssemblyLinesResult() throws Exception {
        config.getEventHandler("http").setParameter("Port", String.valueOf(port));
        startHandler();
        try (Socket socket = new Socket("localhost", port)) {
            OutputStream out = socket.getOutputStream();
            // ISO-8859-1 maps each byte to one char, so the byte count in Content-Length equals
            // the number of chars readResponse reads.
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            out.write(("POST /greet HTTP/1.1\r\nHost: localhost\r\nContent-Length: 5\r\n\r\nhello").getBytes(StandardCharsets.ISO_8859_1));
            assertEquals("POST /greet: 5 characters: HELLO", readResponse(in));
            // Second request on the same socket: it is answered only if the handler keeps the
            // connection open after the first one.
            out.write(("POST /again HTTP/1.1\r\nHost: localhost\r\nContent-Length: 2\r\n\r\nok").getBytes(StandardCharsets.ISO_8859_1));
            assertEquals("POST /again: 2 characters: OK", readResponse(in));
        }
    }

    @Test
    public void takesPortAndAssemblyLineFromTheConnectionWhereTheEditorsFormPutsThem() throws Exception {
        EventHandlerConfig http = config.getEventHandler("http");
        http.removeParameter("Port");
        http.removeParameter("assemblyLine");
        http.getConnectionConfig().setParameter("Port", String.valueOf(port));
        http.getConnectionConfig().setParameter("assemblyLine", "answer");
        assertEquals("GET /form: 0 characters: ", get("/form"));
    }

    @Test
    public void aFieldLeftBlankOnTheFormLeavesTheItemsOwnValue() throws Exception {
        EventHandlerConfig http = config.getEventHandler("http");
        http.setParameter("Port", String.valueOf(port));
        // the form keeps a field typed in and cleared as an empty value
        http.getConnectionConfig().setParameter("Port", "");
        // The test expects the handler's own Port to be used, since the connection value was left
        // empty.
        assertEquals("GET /blank: 0 characters: ", get("/blank"));
    }

    @Test
    public void detailedLogOnTheFormLogsAFailedAuthentication() throws Exception {
        EventHandlerConfig http = config.getEventHandler("http");
        http.setParameter("Port", String.valueOf(port));
        // an authentication connector whose lookup fails, and Detailed log ticked on the form; the request is user ann
        BaseConfiguration guard = config.newInstanceOf("Connectors");
        // The base connector class, whose findEntry fails as the expected log line shows.
        guard.setParameter("javaclass", "com.ibm.di.connector.Connector");
        config.bind("Connectors/guard", guard);
        http.setParameter("AuthConnector", "guard");
        http.getConnectionConfig().setParameter("debug", "true");
        startHandler();
        // System.out is swapped for a buffer to capture the detailed log, and it is restored in
        // finally even if an assertion fails.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try (Socket socket = new Socket("localhost", port)) {
            socket.getOutputStream().write(("GET /who HTTP/1.1\r\nAuthorization: Basic YW5uOnB3\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            assertEquals("HTTP/1.1 401 Unauthorized", new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1)).readLine());
        } finally {
            System.setOut(out);
        }
        assertTrue(log.toString().contains("Authentication error: java.lang.Exception: findEntry is not supported"));
    }

    @Test
    public void anAuthenticationConnectorThatCannotBeLoadedStopsTheHandler() throws Exception {
        EventHandlerConfig http = config.getEventHandler("http");
        http.setParameter("Port", String.valueOf(port));
        http.setParameter("AuthConnector", "nosuch");
        startHandler();
        // Waits for the thread to end on its own; no exit has been requested yet.
        handler.join(5000);
        assertFalse(handler.isAlive());
    }

    @Test
    public void aRequestAskingToCloseGetsItsAnswerAndTheConnectionEnds() throws Exception {
        config.getEventHandler("http").setParameter("Port", String.valueOf(port));
        startHandler();
        try (Socket socket = new Socket("localhost", port)) {
            // Bounds every read, so the final readLine fails instead of hanging if the handler
            // keeps the connection open.
            socket.setSoTimeout(5000);
            socket.getOutputStream().write(("GET /bye HTTP/1.1\r\nHost: localhost\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            assertEquals("GET /bye: 0 characters: ", readResponse(in));
            // null means end of stream, which shows the handler closed the connection after its
            // answer.
            assertNull(in.readLine());
        }
    }

    /** Starts the handler, sends a GET of the path on a new connection and returns the body of the answer. */
    private String get(String path) throws Exception {
        startHandler();
        try (Socket socket = new Socket("localhost", port)) {
            socket.getOutputStream().write(("GET " + path + " HTTP/1.1\r\nHost: localhost\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            return readResponse(new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1)));
        }
    }

    /** Checks the status line and returns the body. */
    private static String readResponse(BufferedReader in) throws Exception {
        assertEquals("HTTP/1.1 200 OK", in.readLine());
        int length = 0;
        // Header lines are read up to the blank line that ends them; only an exact-case
        // Content-Length header is used, and without one the body is empty.
        for (String line = in.readLine(); line.length() > 0; line = in.readLine())
            if (line.startsWith("Content-Length:"))
                length = Integer.parseInt(line.substring(15).trim());
        char[] body = new char[length];
        // read may return fewer chars than asked, so the loop repeats until length chars have
        // arrived.
        for (int n = 0; n < length; )
            n += in.read(body, n, length - n);
        return new String(body);
    }
}
