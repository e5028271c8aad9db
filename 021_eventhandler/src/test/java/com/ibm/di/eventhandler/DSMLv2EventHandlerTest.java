/*
 * Runs a DSML v2 event handler from the dsmlv2.xml configuration on a free HTTP port and checks
 * its answers to batch requests. The tests cover ordered add, modify, delete and search results,
 * chunked search output, a locally answered root DSE, a body that is not DSML, and a handler that
 * stops when its authentication connector cannot be loaded. startHandler picks the port, gives the
 * handler a fresh temporary store directory, starts it and waits until it accepts connections.
 * stopHandler asks the handler to exit and waits up to five seconds.
 */
package com.ibm.di.eventhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.server.RS;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class DSMLv2EventHandlerTest {
    /**
     * Holds only the opening tag; each test appends its own requests and the closing tag.
     */
    private static final String BATCH = "<batchRequest xmlns=\"urn:oasis:names:tc:DSML:2:0:core\">";

    private int port;
    private Switchboard handler;

    private void startHandler(String msgChunked) throws Exception {
        // The port is chosen by binding 0 and then freed so the handler can listen on it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Each start gets a new temporary directory, so entries added in one test are not seen by
        // another.
        System.setProperty("dsml.store", Files.createTempDirectory("dsmlstore").toString());
        MetamergeConfig config = RS.loadConfig("config/dsmlv2.xml", null);
        config.getEventHandler("dsml").setParameter("port", String.valueOf(port));
        config.getEventHandler("dsml").setParameter("msgChunked", msgChunked);
        // The result of startEH is cast to Switchboard so the test can request exit and join it as
        // a thread.
        handler = (Switchboard) new RS(config).startEH("dsml");
        // Polls up to 100 times, 50 ms apart (about five seconds in all), and returns as soon as a
        // connection succeeds; if none does, the test goes on and fails at its first request.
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
        // Waits at most 5000 ms for the handler to end; in the last test it may already have
        // ended.
        handler.setExitRequested(true);
        handler.join(5000);
    }

    private HttpURLConnection post(String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:" + port + "/").openConnection();
        http.setDoOutput(true);
        // Writing to the output stream turns the request into a POST, and the response is fetched
        // later by read.
        http.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return http;
    }

    private static String read(HttpURLConnection http) throws Exception {
        try (InputStream in = http.getInputStream()) {
            // Only the input stream is read, so an HTTP error status surfaces as an IOException.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void batchRunsTheAssemblyLineOfEachRequestAndAnswersWithTheirResults() throws Exception {
        startHandler("false");
        String response = read(post(BATCH
                + "<addRequest requestID='1' dn='cn=Ann,o=demo'><attr name='objectClass'><value>person</value></attr><attr name='sn'><value>Lee</value></attr></addRequest>"
                + "<addRequest requestID='2' dn='cn=Bob,o=demo'><attr name='objectClass'><value>person</value></attr><attr name='sn'><value>Ray</value></attr></addRequest>"
                + "<modifyRequest requestID='3' dn='cn=Ann,o=demo'><modification name='mail' operation='add'><value>ann@demo.test</value></modification></modifyRequest>"
                + "<delRequest requestID='4' dn='cn=Bob,o=demo'/>"
                + "<searchRequest requestID='5' dn='o=demo' scope='wholeSubtree' derefAliases='neverDerefAliases'>"
                + "<filter><equalityMatch name='objectClass'><value>person</value></equalityMatch></filter></searchRequest>"
                + "<delRequest requestID='6' dn='cn=Bob,o=demo'/>"
                + "</batchRequest>"));
        // Results come back in request order. The search returns the first added entry, with the
        // mail from request 3, and not the entry deleted by request 4. Deleting that entry again
        // in request 6 gets code 32 with an error message.
        assertEquals("<batchResponse xmlns=\"urn:oasis:names:tc:DSML:2:0:core\">"
                + "<addResponse requestID=\"1\"><resultCode code=\"0\"/></addResponse>"
                + "<addResponse requestID=\"2\"><resultCode code=\"0\"/></addResponse>"
                + "<modifyResponse requestID=\"3\"><resultCode code=\"0\"/></modifyResponse>"
                + "<delResponse requestID=\"4\"><resultCode code=\"0\"/></delResponse>"
                + "<searchResponse requestID=\"5\"><searchResultEntry dn=\"cn=Ann,o=demo\">"
                + "<attr name=\"objectClass\"><value>person</value></attr><attr name=\"sn\"><value>Lee</value></attr>"
                + "<attr name=\"mail\"><value>ann@demo.test</value></attr></searchResultEntry>"
                + "<searchResultDone requestID=\"5\"><resultCode code=\"0\"/></searchResultDone></searchResponse>"
                + "<delResponse requestID=\"6\"><resultCode code=\"32\"/><errorMessage>No such entry: cn=Bob,o=demo</errorMessage></delResponse>"
                + "</batchResponse>\r\n", response);
    }

    @Test
    public void chunkedSearchSendsEachResultAsItArrives() throws Exception {
        startHandler("true");
        // The add is read to completion before the search is posted, so the search finds the added
        // entry.
        read(post(BATCH + "<addRequest dn='cn=Ann,o=demo'><attr name='sn'><value>Lee</value></attr></addRequest></batchRequest>"));
        HttpURLConnection http = post(BATCH + "<searchRequest requestID='7' dn='o=demo' scope='singleLevel' derefAliases='neverDerefAliases'>"
                + "<filter><substrings name='sn'><initial>L</initial></substrings></filter></searchRequest></batchRequest>");
        String response = read(http);
        assertEquals("chunked", http.getHeaderField("Transfer-Encoding"));
        // In chunked mode each result element carries its own xmlns, since it is written on its
        // own rather than inside one batchResponse document.
        assertTrue(response, response.contains("<searchResponse requestID=\"7\">\r\n<searchResultEntry dn=\"cn=Ann,o=demo\" xmlns=\"urn:oasis:names:tc:DSML:2:0:core\">"
                + "<attr name=\"sn\"><value>Lee</value></attr></searchResultEntry>"
                + "<searchResultDone requestID=\"7\" xmlns=\"urn:oasis:names:tc:DSML:2:0:core\"><resultCode code=\"0\"/></searchResultDone></searchResponse>"));
        assertTrue(response, response.endsWith("</batchResponse>"));
    }

    @Test
    public void rootDseIsAnsweredLocallyAndAnUnknownNamingContextGets32() throws Exception {
        startHandler("false");
        String response = read(post(BATCH
                + "<searchRequest dn='' scope='baseObject' derefAliases='neverDerefAliases'><filter><present name='objectClass'/></filter></searchRequest>"
                + "<addRequest dn='cn=x,o=elsewhere'><attr name='cn'><value>x</value></attr></addRequest></batchRequest>"));
        // An empty dn with baseObject scope asks for the root DSE, which lists o=demo as a naming
        // context; the add under o=elsewhere matches no assembly line and gets code 32.
        assertTrue(response, response.contains("<searchResultEntry dn=\"\"><attr name=\"namingContexts\"><value>o=demo</value></attr></searchResultEntry>"));
        assertTrue(response, response.contains("<addResponse><resultCode code=\"32\"/><errorMessage>No assembly line available for this request</errorMessage></addResponse>"));
    }

    @Test
    public void aBodyThatIsNotDsmlClosesTheConnectionWithoutAnswer() throws Exception {
        startHandler("false");
        try (Socket socket = new Socket("localhost", port)) {
            OutputStream out = socket.getOutputStream();
            // The five-byte body matches its Content-Length; read returning -1 shows the handler
            // closed the socket without writing a single byte.
            out.write("POST / HTTP/1.1\r\nContent-Length: 5\r\n\r\nhello".getBytes(StandardCharsets.ISO_8859_1));
            assertEquals(-1, socket.getInputStream().read());
        }
    }

    @Test
    public void anAuthenticationConnectorThatCannotBeLoadedStopsTheHandler() throws Exception {
        MetamergeConfig config = RS.loadConfig("config/dsmlv2.xml", null);
        // Port 0 is enough here because the handler is expected to stop before serving, so
        // startHandler's readiness wait is not used.
        config.getEventHandler("dsml").setParameter("port", "0");
        config.getEventHandler("dsml").setParameter("authConnector", "nosuch");
        handler = (Switchboard) new RS(config).startEH("dsml");
        handler.join(5000);
        // The thread is dead once the join returns, showing that the load failure ended the
        // handler.
        assertFalse(handler.isAlive());
    }
}
