// Stands in for the integration server's connector WSReceiverServerConnector: in Server mode an HTTP listener on a localhost port that hands each SOAP request (or WSDL request) to a client session and sends its reply.
package com.ibm.di.connector.WSReceiverServerConnector;

import com.ibm.di.connector.Connector;
import com.ibm.di.connector.ConnectorInterface;
import com.ibm.di.entry.Entry;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Parameters: "tcpPort" (the port to listen on, 0 for any free one) and "tagOpEntry" (true: the
 * operation comes from the assembly line's op-entry attribute "$operation").
 * <p>
 * Each accepted connection carries one request. Its entry holds "wsdlRequested" ("true" for a GET
 * whose query is "wsdl", else "false"), "soapRequest" (the request body), "http.method" and, with
 * basic authentication, "http.remote_user". The reply sends the entry's "soapResponse", with
 * status 500 when the entry holds "soapFault" or no response.
 */
public class WSReceiverServerConnector extends Connector implements ConnectorInterface {

    /** The accepted socket: on the server, the one last accepted; on a client session, its own. */
    protected Object mSocket = null;

    /** True when the operation is taken from the op-entry of the assembly line. */
    protected boolean mTagOpEntry = false;

    private ServerSocket mServerSocket = null;
    private boolean mRequestRead = false;

    public WSReceiverServerConnector() {
        setModes(new String[] { MODE_SERVER });
    }

    /** A socket makes a client session; anything else starts listening. */
    public void initialize(Object obj) throws Exception {
        super.initialize(obj);
        mTagOpEntry = "true".equalsIgnoreCase(getParam("tagOpEntry"));
        if (obj instanceof Socket) {
            mSocket = obj;
            if (getContext() == null && getServerConnector() instanceof Connector)
                setContext(((Connector) getServerConnector()).getContext());
        } else {
            String port = getParam("tcpPort");
            mServerSocket = new ServerSocket(port == null ? 80 : Integer.parseInt(port.trim()), 50,
                InetAddress.getLoopbackAddress());
            logmsg("Listening on port " + getLocalPort());
        }
    }

    /** The port the server listens on. */
    public int getLocalPort() {
        return mServerSocket.getLocalPort();
    }

    /** Waits for the next connection; null once the listener is closed. */
    public ConnectorInterface getNextClient() throws Exception {
        try {
            mSocket = mServerSocket.accept();
        } catch (Exception e) {
            if (mServerSocket.isClosed())
                return null;
            throw e;
        }
        return this;
    }

    /** The request of the connection as an entry; null after it. */
    public Entry getNextEntry() throws Exception {
        if (mRequestRead)
            return null;
        mRequestRead = true;
        DataInputStream in = new DataInputStream(((Socket) mSocket).getInputStream());
        String[] requestLine = readLine(in).split(" ");
        int length = 0;
        String authorization = null;
        for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
            int colon = line.indexOf(':');
            String name = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            if (name.equalsIgnoreCase("Content-Length"))
                length = Integer.parseInt(value);
            else if (name.equalsIgnoreCase("Authorization") && value.startsWith("Basic "))
                authorization = new String(Base64.getDecoder().decode(value.substring(6)), StandardCharsets.ISO_8859_1);
        }
        byte[] body = new byte[length];
        in.readFully(body);

        Entry entry = new Entry();
        entry.setAttribute("http.method", requestLine[0]);
        entry.setAttribute("wsdlRequested",
            "" + (requestLine[0].equals("GET") && requestLine[1].toLowerCase().endsWith("?wsdl")));
        entry.setAttribute("soapRequest", new String(body, StandardCharsets.UTF_8));
        if (authorization != null)
            entry.setAttribute("http.remote_user", authorization.substring(0, authorization.indexOf(':')));
        return entry;
    }

    private static String readLine(InputStream in) throws Exception {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read())
            if (c != '\r')
                line.write(c);
        return line.toString("ISO-8859-1");
    }

    /** Sends the entry's soapResponse and closes the connection. */
    public void replyEntry(Entry entry) throws Exception {
        String response = entry.getString("soapResponse");
        boolean ok = response != null && entry.getAttribute("soapFault") == null;
        byte[] body = (response == null ? "" : response).getBytes(StandardCharsets.UTF_8);
        Socket socket = (Socket) mSocket;
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + (ok ? "200 OK" : "500 Internal Server Error") + "\r\n"
            + "Content-Type: text/xml; charset=utf-8\r\n"
            + "Content-Length: " + body.length + "\r\n"
            + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
        socket.close();
    }

    /** Closes the listener, or the connection of a client session. */
    public void terminate() throws Exception {
        if (mServerSocket != null)
            mServerSocket.close();
        else if (mSocket != null)
            ((Socket) mSocket).close();
    }
}
