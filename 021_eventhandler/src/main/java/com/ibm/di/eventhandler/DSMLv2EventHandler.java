/*
 * Runs an HTTP listener that accepts DSMLv2 batch requests, runs each operation in them through a
 * configured assembly line, and sends back a DSMLv2 batch response. An instance started without a
 * socket opens a plain or SSL server socket. For every accepted connection it creates a copy that
 * shares its configuration, log and authenticator, and that copy runs processRequest on its own
 * thread. processRequest reads HTTP requests, authenticates them if an authenticator is
 * configured, and hands each one to dispatchEvent. dispatchEvent parses the body with
 * Dsmlv2Parser, picks an assembly line by naming context and operation, and writes the results
 * either all at once with a Content-Length or, when msgChunked is set, as HTTP chunks while search
 * results arrive.
 */
package com.ibm.di.eventhandler;

import com.ibm.di.api.DIException;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.di.parser.Dsmlv2Parser;
import com.ibm.di.parser.HTTPParser;
import com.ibm.di.script.ScriptEngine;
import com.ibm.di.server.AssemblyLine;
import com.ibm.di.server.AssemblyLineComponent;
import com.ibm.di.server.RSInterface;
import com.ibm.di.server.ResourceHash;
import com.ibm.di.server.TaskCallBlock;
import com.ibm.di.server.TaskInterface;
import com.ibm.di.util.DebugServer;
import com.ibm.icu.util.StringTokenizer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This Event Handler listens for HTTP requests and decodes a DSMLv2 batch request into a number
 * of entries that are then pushed through assembly lines.
 */
public class DSMLv2EventHandler extends Switchboard implements TaskInterface {
    private static final String COPYRIGHT = "Licensed Materials - Property of Example \n"
            + "(c) Copyright Example Corp. 2003, 2006     All Rights Reserved. \n"
            + "US Government Users Restricted Rights - Use, duplication or \n"
            + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";

    /**
     * Base name of the resource bundle that the static initializer loads into sResHash; every log
     * and error text in this class is looked up there by key.
     */
    private static final String PROPERTIES_FILE = "dsmlv2eventhandler";
    public static final String PARAMETER_BINARY_ATTRIBUTES = "binaryAttributes";

    /**
     * Attribute on the HTTP event entry that holds the raw request body; the prolog may change it
     * before it is parsed.
     */
    public static final String ATTR_NAME_BATCH_REQUEST = "batchRequest";
    /**
     * Attribute on the HTTP event entry that receives the serialized response in buffered mode;
     * the epilog may change it before it is sent.
     */
    public static final String ATTR_NAME_BATCH_RESPONSE = "batchResponse";

    private ServerSocket serverSocket = null;
    /**
     * Listening port, used when neither the "port" nor the "Port" parameter is set; a parameter
     * value must parse as an integer or run fails.
     */
    private Integer httpPort = new Integer(80);
    /**
     * Null on the listening instance between accepts; on a per-connection copy it is the client
     * connection that processRequest and dispatchEvent read and write.
     */
    private Socket socket = null;

    /**
     * Numbers the per-connection copies in their names, so the third connection of a handler named
     * H runs as "H[3]".
     */
    private int requestCounter = 1;

    /**
     * Connector used to look up HTTP basic credentials; loaded once by the listener in init and
     * passed to each copy, so init on a copy skips loading it again.
     */
    private AssemblyLineComponent authenticator = null;

    private boolean useProps;
    private boolean useSSL;
    private boolean twoWaySSL;
    /**
     * Read from the "msgChunked" parameter by the listening instance only; copies take it over in
     * the copy constructor.
     */
    private boolean msgChunked = true; // whether print entries as they arrive or print after all arrived
    private boolean mIndentOutput = false;
    /**
     * The HTTP request currently being handled on this connection; getResult, getWork and
     * getCurrentWork all return it.
     */
    private Entry entry;

    /**
     * Static, so lookups are serialized across all connections, which share a single authenticator
     * instance.
     */
    private static Object mutex = new Object(); // Only one lookup at a time through the authenticator.

    /**
     * Created afresh by initChunk for each chunked response; writeChunk and the Accumulator write
     * through it until finishChunk closes it.
     */
    private DSMLv2ChunkedWriter mChunkDsmlv2Writer;

    // start of the batch response
    private static final String BATCH_BEGIN = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + "<batchResponse xmlns=\"urn:oasis:names:tc:DSML:2:0:core\" "
            + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\r\n";
    /**
     * Closing tag written as the last chunk, so BATCH_BEGIN and BATCH_END must bracket every
     * chunked response.
     */
    private static final String BATCH_END = "</batchResponse>";

    /**
     * Message of the exception dispatchEvent throws when a request has no HTTP method;
     * processRequest matches on it to close the connection quietly.
     */
    private static final String TCP_CLOSE = "close TCP connection";
    /**
     * Parser for the batch currently being processed; the Accumulator uses it to serialize search
     * results, so it must be set before an assembly line starts.
     */
    private Dsmlv2Parser mDsmlParser = null;

    private static ResourceHash sResHash = null;
    static {
        sResHash = new ResourceHash(PROPERTIES_FILE);
    }

    /**
     * Constructor.
     */
    public DSMLv2EventHandler() {
    }

    /**
     * Creates a per-connection handler: copy's settings are taken over through the superclass, and
     * the chunking choice is copied because run does not read the parameter again when a socket is
     * present.
     */
    public DSMLv2EventHandler(Socket handlerSocket, DSMLv2EventHandler copy) {
        super(copy);
        socket = handlerSocket;
        msgChunked = copy.isChunked();
    }

    /**
     * Sets the exit requested flag.
     * 
     * @param val
     *            the new value; when true the server socket is closed.
     */
    public void setExitRequested(boolean val) {
        // Closing the server socket makes a blocked accept throw SocketException, so the accept
        // loop in run wakes up, sees the exit flag and leaves.
        super.setExitRequested(val);
        if (val && serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ex) {
                logmsg(sResHash.getString("EVENTHANDLER.DSMLV2.ERROR.ON.CLOSING.THE.SOCKET", ex.toString()));
            }
        }
    }

    public AssemblyLineComponent getConnector(String name) {
        return null;
    }

    /**
     * Connector lookups are not supported here (getConnector returns null); configuration values
     * are served straight from this handler's parameters.
     */
    public Object getConfig(String name) {
        return getParam(name);
    }

    /**
     * Returns the current entry.
     * 
     * @returns the current Entry.
     */
    public Entry getResult() {
        return entry;
    }

    /**
     * Returns this work entry.
     * 
     * @returns the current Entry.
     */
    public Entry getWork() {
        return entry;
    }

    /**
     * Returns this work entry.
     * 
     * @returns the current Entry.
     */
    public Entry getCurrentWork() {
        return entry;
    }

    /**
     * If printing out entry when it arrives, rather then buffer them all [used only for search message].
     * 
     * @return true if printing entry when it arrives; false if buffering them all.
     */
    public boolean isChunked() {
        return msgChunked;
    }

    /**
     * Thread's execution body.
     */
    public void run() {
        // A single method serves both roles. Without a socket it sets up and runs the accept loop,
        // handing each connection to a new copy; with a socket it serves that one connection.
        // Errors are logged, not rethrown, and the finally block always closes whatever sockets
        // this instance holds and calls close().
        logmsg(sResHash.getString("EVENTHANDLER.DSMLV2.STARTING.DSMLV2.EVENT.HANDLER"));
        try {
            init();
            int errorCount = 0;

            // Only the listening instance reaches this branch; copies created by the accept loop
            // carry a socket and go straight to processRequest.
            if (socket == null) {
                if (this.getParam("port") != null)
                    httpPort = new Integer((String) this.getParam("port"));
                else if (this.getParam("Port") != null)
                    httpPort = new Integer((String) this.getParam("Port"));

                // A missing parameter means buffered responses; any value other than "true", in
                // any case, also means buffered.
                String chunk = (String) getParam("msgChunked");
                if (chunk != null)
                    msgChunked = chunk.equalsIgnoreCase("true");
                else
                    msgChunked = false;

                logmsg(sResHash.getString("EVENTHANDLER.DSMLV2.STARTED.ON.PORT.USING.SSL", new Object[] {
                        this.getName(), httpPort, String.valueOf(useSSL)
                }));

                // If we're using SSL server socket factory
                if (useSSL) {
                    // The SSL factory's default settings supply the key material; with twoWaySSL
                    // the handshake also demands a client certificate.
                    serverSocket = SSLServerSocketFactory.getDefault().createServerSocket(httpPort.intValue());
                    ((SSLServerSocket) serverSocket).setNeedClientAuth(twoWaySSL);
                }
                else {
                    serverSocket = new ServerSocket(httpPort.intValue());
                }
                threadStarted(this, null);
                while (!exitRequested()) {
                    try {
                        // A SocketException here leaves socket null, so no copy is started for
                        // that attempt, and the loop re-checks the exit flag.
                        socket = serverSocket.accept();
                    } catch (SocketException ex) {
                        errorCount++;
                        // Counts consecutive failed accepts, since a success resets the count; the
                        // 1001st failure in a row ends the listener through the outer
                        // SocketException handler.
                        if (errorCount > 1000)
                            throw ex;
                    }
                    if (socket != null) {
                        errorCount = 0;
                        logmsg(sResHash
                                .getString("EVENTHANDLER.DSMLV2.CONNECTION.ACCEPTED.FROM.SOCKET", socket.getInetAddress().toString()));
                        DSMLv2EventHandler newHandler = new DSMLv2EventHandler(socket, this);
                        // Cleared so the finally block of this listener does not close a
                        // connection now owned by the copy.
                        socket = null;
                        newHandler.setName(this.getName() + "[" + (requestCounter++) + "]");
                        newHandler.setLog(getLog());
                        newHandler.setParent(this.getParent());
                        // Passing the loaded authenticator makes the copy's init skip its own
                        // load, so all connections share one connector and the static mutex.
                        newHandler.setAuthConnector(authenticator);
                        newHandler.setConfiguration(this.getConfiguration());
                        newHandler.setDebugger(this.getDebugger());
                        newHandler.setEventHandlerListener(this.getEventHandlerListener());
                        newHandler.start();
                    }
                }
            }
            else {
                processRequest();
            }
        } catch (SocketException ex) {
            logmsg(sResHash.getString("EVENTHANDLER.DSMLV2.SOCKET.EXCEPTION.CAUGHT", ex.toString()));
            this.getParent()
                    .logmsg(sResHash.getString("EVENTHANDLER.DSMLV2.NAME.EXCEPTION.1", new Object[] {
                            getName(), ex.toString()
                    }));
        } catch (InterruptedException ex) {
            logmsg(sResHash.getString("EVENTHANDLER.DSMLV2.INTERRUPTED.EXCEPTION.CAUGHT", ex.toString()));
        } catch (Exception ex) {
            this.logmsg(ex);
            logmsg(sResHash.getString("EVENTHANDLER.DSMLV2.RAND.EXCEPTION.CAUGHT", ex));
            this.getParent()
                    .logmsg(sResHash.getString("EVENTHANDLER.DSMLV2.NAME.EXCEPTION.2", new Object[] {
                            getName(), ex.toString()
                    }));
        } finally {
            try {
                if (socket != null)
                    socket.close();
            } catch (IOException ex) {
                logmsg(sResHash.getString("EVENTHANDLER.DSMLV2.EXCEPTION.ON.CLOSING.THE.SOCKET", ex.toString()));
            }
            try {
                if (serverSocket != null)
                    serverSocket.close();
            } catch (IOException ex) {
                logmsg(sResHash.getString("EVENTHANDLER.DSMLV2.EXCEPTION.TERMINATING.THE.EVENTHANDLER", ex.toString()));
            }
            close();
            // Only the listening instance ever sets serverSocket, so only it reports
            // threadStopped, matching the threadStarted it sent.
            if (serverSocket != null)
                threadStopped(this, null, null);
        }
    }

    /**
     * Initialize the server prior to listening on port.
     */
    public void init() {
        // Called by both the listener and each copy before they do any work. It reads the SSL,
        // indentation and header-property flags afresh on every call. twoWaySSL forces useSSL on,
        // so "twoWaySSL=true" with "useSSL=false" still opens an SSL socket.
        logmsg(sResHash.getString("EVENTHANDLER.DSMLV2.INITIALIZING.DSMLV2.EVENT.HANDLER"));

        if (authenticator == null) {
            try {
                String paramValue = (String) getParam("authConnector");
                if (paramValue == null) {
                    paramValue = (String) getParam("AuthConnector");
                }
                // An empty value or "(none)" means no authenticator, the same as leaving the
                // parameter out. A load failure is logged and rethrown.
                if (paramValue != null && paramValue.length() > 0 && !paramValue.equals("(none)")) {
                    // The connector is resolved by name through the parent's configuration and
                    // initialized here, so a bad name fails at startup rather than on the first
                    // request.
                    authenticator = new AssemblyLineComponent(this, "authenticator", getParent().getConnector(paramValue), null);
                    authenticator.initialize();
                }
            } catch (Exception e) {
                // The name is read again here only to put it into the error message.
                String paramValue = (String) getParam("authConnector");
                if (paramValue == null) {
                    paramValue = (String) getParam("AuthConnector");
                }
                logmsg(sResHash.getString("EVENTHANDLER.DSMLV2.ERROR.UNABLE.TO.LOAD.AUTHENTICATOR.CONNECTOR", new Object[] {
                        paramValue, e.toString()
                }));
                // Wrapping in RuntimeException makes run catch it in its general handler and stop
                // this handler.
                throw new RuntimeException(e);
            }
        }

        String headersAsProps = (String) getParam("headersAsProperties");
        // When true, HTTP fields are kept as entry properties instead of attributes; dispatchEvent
        // and setHTTPHeaders branch on this flag.
        if (headersAsProps != null && headersAsProps.equalsIgnoreCase("true"))
            useProps = true;
        else
            useProps = false;
        String ssl = (String) getParam("useSSL");
        if (ssl != null)
            useSSL = ssl.equalsIgnoreCase("true");
        else
            useSSL = false;
        ssl = (String) getParam("twoWaySSL");
        if (ssl != null)
            twoWaySSL = ssl.equalsIgnoreCase("true");
        else
            twoWaySSL = false;
        if (twoWaySSL) // two-way SSL implies SSL
            useSSL = true;
        ssl = (String) getParam("indentoutput");
        if (ssl != null)
            mIndentOutput = ssl.equalsIgnoreCase("true");
        else
            mIndentOutput = false;
    }

    private void setAuthConnector(AssemblyLineComponent connector) {
        this.authenticator = connector;
    }

    /**
     * Reads the HTTP requests of the accepted connection and dispatches them.
     * 
     * @throws Exception
     *             if the socket streams cannot be obtained or the socket cannot be closed.
     */

    public void processRequest()
            throws Exception {
        // Serves one connection until the client closes it, asks for "Connection: close",
        // authentication fails three times, a dispatch fails, or exit is requested. Each loop pass
        // reads one HTTP request into the entry field, attaches the caller's connection details as
        // properties, and passes it to dispatchEvent.
        logmsg(sResHash.getString("EVENTHANDLER.DSMLV2.PROCESSING.REQUEST"));
        boolean done = false;
        HTTPParser parser = new HTTPParser();
        parser.setDebug(this.getDebug());
        parser.setContext(this);
        parser.setInputStream(socket.getInputStream());

        parser.setOutputStream(socket.getOutputStream());
        parser.setUseProperties(useProps);

        int authTries = 0;
        Entry auth = null;

        try {
            while (!done) {
                // Null means the stream ended with no further request, which ends the loop without
                // closing the socket here; run's finally block closes it.
                entry = parser.readEntry();
                if (entry == null)
                    break;

                String connHeader;

                // Authentication runs only until it succeeds once; later requests on the same
                // connection reuse the found entry without another lookup.
                if (authenticator != null && auth == null) {
                    String remoteUser = (String) parser.getProp(entry, "http.remote_user");
                    if (remoteUser != null) {
                        logmsg(sResHash.getString("EVENTHANDLER.DSMLV2.AUTHENTICATE.USER", remoteUser));
                        Entry searchCriteria = new Entry();
                        searchCriteria.setAttribute("username", parser.getProp(entry, "http.remote_user"));
                        searchCriteria.setAttribute("password", parser.getProp(entry, "http.remote_pass"));
                        try {
                            synchronized (mutex) {
                                // A lookup error is only shown in debug mode and leaves auth null,
                                // so it counts as a failed try, the same as an unknown user.
                                auth = authenticator.lookup(searchCriteria);
                            }
                        } catch (Exception ex) {
                            if (this.getDebug())
                                debug(sResHash.getString("EVENTHANDLER.DSMLV2.AUTHENTICATION.ERROR", ex.toString()));
                        }
                    }
                    // Also reached when the request carried no credentials at all, so a client
                    // that never sends them gets two challenges and is cut off on its third
                    // request.
                    if (auth == null) {
                        authTries++;
                        if (authTries > 2) { // allow 3 tries before failing.
                            logmsg(sResHash.getString("EVENTHANDLER.DSMLV2.CLIENT.COULD.NOT.AUTHENTICATE.3"));
                            done = true;
                            break;
                        }
                        String realm = (String) getParam("authrealm");
                        // Sends an HTTP authentication challenge for the configured realm; the
                        // continue skips dispatch, so no unauthenticated request reaches an
                        // assembly line.
                        parser.httpAuthenticationRequest(realm);
                        continue;
                    }
                }

                if (auth != null) {
                    entry.setProperty("auth.entry", auth);
                }
                entry.setProperty("event.originator", this);
                // The raw socket streams and the socket itself are exposed so scripts and assembly
                // lines can reply or close the connection themselves.
                entry.setProperty("event.inputstream", socket.getInputStream());
                entry.setProperty("event.outputstream", socket.getOutputStream());
                entry.setProperty("tcp.remoteIP", socket.getInetAddress().getHostAddress());
                entry.setProperty("tcp.remotePort", "" + socket.getPort());
                entry.setProperty("tcp.remoteHost", socket.getInetAddress().getHostName());
                entry.setProperty("tcp.localIP", "" + socket.getLocalAddress().getHostAddress());
                entry.setProperty("tcp.localPort", "" + socket.getLocalPort());
                entry.setProperty("tcp.localHost", socket.getLocalAddress().getHostName());
                entry.setProperty("tcp.socket", socket); // so that it can be closed.

                connHeader = (String) parser.getProp(entry, "http.connection");
                if (this.getDebug())
                    debug(sResHash.getString("EVENTHANDLER.DSMLV2.CONNECTION.STATE", connHeader));

                // dispatchEvent returns false when the request has no body; that case also closes
                // the connection.
                if (!dispatchEvent(entry)) {
                    logmsg(sResHash.getString("EVENTHANDLER.DSMLV2.DISPATCH.FAILED.CLOSING.CONNECTION"));
                    done = true;
                    socket.close();
                }
                else if ((connHeader != null && connHeader.toLowerCase(Locale.ENGLISH).indexOf("close") != -1) || exitRequested()) {
                    logmsg(sResHash.getString("EVENTHANDLER.DSMLV2.CONNECTION.CLOSE.REQUESTED.CLOSING"));
                    done = true;
                    socket.close();
                }
                logmsg(sResHash.getString("EVENTHANDLER.DSMLV2.REQUEST.PROCESSED"));
            }
        } catch (SocketException ex) {
            logmsg(sResHash.getString("EVENTHANDLER.DSMLV2.CONNECTION.CLOSED.BY.CLIENT", ex.toString()));
        } catch (Exception ex) {
            // A request without an HTTP method, reported through TCP_CLOSE, closes the connection
            // without the stack trace printed for other errors.
            if (ex.getMessage() != null && ex.getMessage().equals(TCP_CLOSE)) {
                if (this.getDebug())
                    debug(sResHash.getString("EVENTHANDLER.DSMLV2.THE.LAST.MESSAGE.IS.NOT.PROPER"));
                socket.close();
                return;
            }
            ex.printStackTrace();
            logmsg(sResHash.getString("EVENTHANDLER.DSMLV2.EXCEPTION.CAUGHT", ex.toString()));
        }
    }

    /*
     * Return a list of naming contexts available on this connection.
     */
    private Object[] getNamingContexts() {
        // The "namingContextList" parameter holds contexts separated by "&": "o=ex&dc=a,dc=b"
        // gives two contexts, and a missing parameter gives an empty array.
        String nameListStr = (String) this.getParam("namingContextList");
        if (nameListStr == null)
            nameListStr = "";
        StringTokenizer tokenizer = new StringTokenizer(nameListStr, "&");
        ArrayList<String> al = new ArrayList<String>();
        while (tokenizer.hasMoreTokens())
            al.add(tokenizer.nextToken());
        return al.toArray();
    }

    /*
     * Returns the longest naming context that ends the given DN.
     */
    private String getNamingContextForDN(Object[] names, String dnActual) {
        // Compares characters from the end of the DN backwards against each trimmed context. A
        // match must cover the whole DN or stop just after a comma. Example: for "cn=x,ou=a,o=ex"
        // with contexts "o=ex" and "ou=a,o=ex", both match, and the 9-character one wins. Returns
        // null when nothing matches.
        String result = null;
        char[] dn = dnActual.toCharArray();

        int matchindex = -1;
        int matchlength = 0;
        for (int i = 0; i < names.length; i++) {
            char[] namingContextChars = ((String) names[i]).trim().toCharArray();
            // A context shorter than the best match so far is skipped; one of equal length
            // replaces it, so among equal-length matches the later one in the list wins.
            if (namingContextChars.length < matchlength)
                continue;
            if (namingContextChars.length > dn.length)
                continue;
            boolean match = true;
            int nameIndex = dn.length - 1;
            for (int cc = namingContextChars.length - 1; cc >= 0; cc--) {
                if (namingContextChars[cc] != dn[nameIndex]) {
                    match = false;
                    break;
                }
                nameIndex--;
            }
            if (!match)
                continue;
            if (namingContextChars.length != dn.length) {
                // Ensures the match falls on an RDN boundary: "o=ex" does not match "cn=x,foo=ex",
                // because the character before the matched tail is 'o', not ','.
                if (dn[nameIndex] != ',')
                    continue;
            }
            matchindex = i;
            matchlength = namingContextChars.length;
        }
        if (matchindex > -1)
            result = (String) names[matchindex];
        return result;
    }

    /*
     * Returns the assembly line that should handle the entry.
     */
    private String getAssemblyLine(Entry entry, String namingContext)
            throws Exception {
        // Builds the parameter name from the naming context plus a per-operation suffix. For a
        // search under "o=ex" it reads "o=ex.searchAssemblyLine". It returns that name only when
        // the parent configuration defines an assembly line of that name. An unknown operation, or
        // no such parameter, yields null.
        String base = entry.getString("dsml.base");
        String operation = entry.getString("dsml.operation");
        String assemblyLineName = null;
        if (operation.equals("searchRequest"))
            assemblyLineName = (String) this.getParam(namingContext + ".searchAssemblyLine");
        else if (operation.equals("deleteRequest"))
            assemblyLineName = (String) this.getParam(namingContext + ".deleteAssemblyLine");
        else if (operation.equals("addRequest"))
            assemblyLineName = (String) this.getParam(namingContext + ".addAssemblyLine");
        else if (operation.equals("modifyRequest"))
            assemblyLineName = (String) this.getParam(namingContext + ".modifyAssemblyLine");
        else if (operation.equals("compareRequest"))
            assemblyLineName = (String) this.getParam(namingContext + ".compareAssemblyLine");
        else if (operation.equals("modDnRequest"))
            assemblyLineName = (String) this.getParam(namingContext + ".modifyDnAssemblyLine");
        AssemblyLineConfig config = null;
        if (assemblyLineName != null) {
            config = getParent().getMetamergeConfig().getAssemblyLine(assemblyLineName);
        }
        if (config == null)
            return null;
        return assemblyLineName;
    }

    /*
     * Starts the assembly line to handle the request.
     */
    private Entry launchAssemblyLine(Entry nextEntry)
            throws Exception {
        // Find the naming context of the base and run its assembly line with the entry as initial work entry.
        String entryBase = nextEntry.getString("dsml.base");
        // Missing contexts, a missing or undefined assembly line, or any error while choosing one
        // all end in the result code 32 entry below, and no assembly line runs.
        Object[] namingContextList = getNamingContexts();
        String namingContext = getNamingContextForDN(namingContextList, entryBase);
        String assemblyLineToUse = null;
        Entry e = null;
        try {
            if (namingContext != null)
                assemblyLineToUse = getAssemblyLine(nextEntry, namingContext);
        } catch (Exception ex) {
            assemblyLineToUse = null;
        }
        if (assemblyLineToUse == null) {
            String errMsg = sResHash.getString("EVENTHANDLER.DSMLV2.ERROR.NO.ASSEMBLY.LINE.AVAILABLE");
            logmsg(errMsg);
            e = new Entry();
            e.setAttribute("dsml.error", errMsg);
            e.setAttribute("dsml.resultcode", new Integer(32));
        }
        else {
            RSInterface rsi = getParent();
            if (rsi != null) {
                try {
                    TaskCallBlock tcb = new TaskCallBlock();
                    List accList = null;
                    // For a chunked search, the Accumulator writes each result entry straight to
                    // the response as the assembly line adds it. All other cases collect results
                    // in a list and copy them into resultEntries after the line finishes.
                    if (this.msgChunked && nextEntry.getString("dsml.operation").equals("searchRequest")) {
                        tcb.setAccumulatorObject(new Accumulator()); // If Search sent out results in pieces.
                    }
                    else {
                        accList = new ArrayList();
                        tcb.setAccumulatorObject(accList); // This is how we get results.
                    }
                    // A search request's initial work entry is discarded by the assembly line;
                    // other operations keep it.
                    if (nextEntry.getString("dsml.operation").equals("searchRequest"))
                        tcb.setProperty("assemblyline.discardiwe", "true");
                    else
                        tcb.setProperty("assemblyline.discardiwe", "false");
                    tcb.setInitialWorkEntry(nextEntry);
                    logmsg(sResHash.getString("EVENTHANDLER.DSMLV2.STARTING.ASSEMBLYLINE", assemblyLineToUse));
                    AssemblyLine alpl = rsi.startAL(assemblyLineToUse, tcb);
                    // Waits for the assembly line to finish, so this handler's thread processes
                    // one batch operation at a time and responses keep request order.
                    alpl.join();
                    logmsg(sResHash.getString("EVENTHANDLER.DSMLV2.ASSEMBLYLINE.COMPLETED", assemblyLineToUse));
                    e = tcb.getResultEntry();
                    if (accList != null) {
                        Attribute a = e.newAttribute("resultEntries");
                        for (int i = 0; i < accList.size(); i++) {
                            a.addValue(accList.get(i));
                        }
                    }
                    // An assembly line that ended with an error overrides the result with code 1
                    // and its error text; the collected resultEntries are still on the entry.
                    if (alpl.getStats().getError() != null) {
                        e.setAttribute("dsml.error", "Assembly line fails :" + alpl.getStats().getError());
                        e.setAttribute("dsml.resultcode", new Integer(1));
                    }
                } catch (Exception ex) {
                    // A failure to start or run the line replaces any partial result with a fresh
                    // entry carrying result code 1.
                    String errMsg = sResHash.getString("EVENTHANDLER.DSMLV2.ERROR.4", ex.toString());
                    logmsg(errMsg);
                    e = new Entry();
                    e.setAttribute("dsml.error", errMsg);
                    e.setAttribute("dsml.resultcode", new Integer(1));
                }
            }
        }
        return e;
    }

    /**
     * Dispatches the request up to the Assembly Line.
     * 
     * @param anentry
     *            the event's entry
     * @return true if successful, false otherwise.
     */

    public boolean dispatchEvent(Entry anentry)
            throws Exception {
        // Turns one HTTP request into a DSMLv2 batch response. The body is stored in batchRequest,
        // and the prolog runs before the parser reads it back. Each parsed operation is answered
        // with a root DSE entry or an assembly line result and serialized. The listener is told of
        // capture and completion. Returns false only when the request has no body.
        if (getDebug())
            debug(sResHash.getString("EVENTHANDLER.DSMLV2.DISPATCH.EVENT", anentry));

        boolean result;
        String requestMethod = null;
        result = true;
        if (useProps) {
            // With headers as properties the method is read from the entry field, which
            // processRequest has set to this same request.
            requestMethod = (String) entry.getProperty("http.method");
        }
        else {
            Attribute methodAttr = anentry.getAttribute("http.method");
            if (methodAttr != null)
                requestMethod = methodAttr.getValue();
        }
        if (requestMethod == null) {
            // A missing method is reported as TCP_CLOSE, which processRequest treats as a request
            // to close the connection.
            throw new Exception(TCP_CLOSE);
        }

        Object body = null;
        if (useProps) {
            body = anentry.getProperty("http.body");
        }
        else {
            Attribute bodyAttr = anentry.getAttribute("http.body");
            if (bodyAttr != null)
                body = bodyAttr.getValue();
        }
        if (body == null) {
            return false;
        }
        String thebody = body.toString();

        if (this.getEventHandlerListener() != null) {
            try {
                this.getEventHandlerListener().eventCaptured(anentry);
            } catch (DIException ex) {
                logmsg(sResHash.getString("EVENTHANDLER.DSMLV2.ERROR.ON.FIRING.EVENTCAPTURED", ex.toString()));
            }
        }

        DSMLv2BufferedWriter msgWi = null;
        // Chunked mode sends the status line and headers at once and writes the batch response
        // while processing. Buffered mode holds the whole body so the headers can carry its exact
        // length.
        if (msgChunked) {
            OutputStream outputStream = socket.getOutputStream();
            initChunk(outputStream);
            writeChunk(BATCH_BEGIN); // the 1st chunk, starting with batch response.
        }
        else {
            msgWi = new DSMLv2BufferedWriter(socket.getOutputStream());
        }

        anentry.setAttribute(ATTR_NAME_BATCH_REQUEST, thebody);

        runProlog(anentry);
        // Read back after the prolog, so a prolog that rewrites batchRequest changes what gets
        // parsed.
        String bi = anentry.getString(ATTR_NAME_BATCH_REQUEST);
        mDsmlParser = new Dsmlv2Parser();
        mDsmlParser.setDebug(this.getDebug());
        mDsmlParser.setContext(this);
        mDsmlParser.setInputStream(new StringReader(bi));
        Writer respw = new StringWriter();
        mDsmlParser.setOutputStream(respw); // parser's output to the above writer
        mDsmlParser.setParam("mode", "Server");
        mDsmlParser.setParam("indentoutput", mIndentOutput ? "true" : "false");

        String biparams = (String) this.getParam(PARAMETER_BINARY_ATTRIBUTES);
        // The binary attribute list comes from "binaryAttributes", or from "extraBiAttributes"
        // when the first is unset.
        if (biparams == null)
            biparams = (String) this.getParam("extraBiAttributes"); // fallback parameter name
        mDsmlParser.setParam(PARAMETER_BINARY_ATTRIBUTES, biparams);
        mDsmlParser.initParser();

        Entry inEntry = null;
        // Each entry read is one operation of the batch, in request order, and gets exactly one
        // response written.
        while ((inEntry = mDsmlParser.readEntry()) != null) {
            // got a newrequest
            setHTTPHeaders(inEntry, anentry);
            // Check for root dse search only
            boolean rootDSESearch = false;
            String markerOrOp = inEntry.getString("dsml.operation");
            String base = inEntry.getString("dsml.base");
            if (base != null) {
                // A search with an empty or blank base is answered here from the configured naming
                // contexts, without running an assembly line.
                if ((markerOrOp.equalsIgnoreCase("searchRequest")) && (base.trim().length() == 0)) {
                    // Root DSE search.
                    rootDSESearch = true;
                }
            }
            Entry myEntry = null;
            if (rootDSESearch) {
                myEntry = inEntry;
                Entry rootDSE = new Entry();
                Attribute a = rootDSE.newAttribute("namingContexts");
                rootDSE.addAttributeValue("$dn", "");
                Object[] contexts = this.getNamingContexts();
                for (int i = 0; i < contexts.length; i++) {
                    a.addValue((String) contexts[i]);
                }
                if (!msgChunked) {
                    myEntry.addAttributeValue("resultEntries", rootDSE);
                }
                else {
                    // In chunked mode the root DSE entry and the opening searchResponse tag are
                    // written now. The shared code below closes the response with searchResultDone
                    // and the end tag.
                    Element el = Dsmlv2Parser.dsmlMessageToElement(Dsmlv2Parser.getSearchResultEntry(rootDSE));
                    String temp = mDsmlParser.xmlNodeToString(el, mIndentOutput);
                    writeChunk("<searchResponse>\r\n");
                    writeChunk(temp);
                }
            }
            else {
                // Actual request.
                String msgId = inEntry.getString("dsml.requestID");
                Vector vRequest = null;
                Attribute controls = inEntry.getAttribute("dsml.controls");

                if (controls != null) {
                    vRequest = (Vector) controls.getValue(0);
                }

                // Opens the searchResponse element before the assembly line starts, because the
                // Accumulator writes result entries into the stream while the line runs.
                if (msgChunked && markerOrOp.equalsIgnoreCase("searchRequest")) {// Search, print as the object arrives.

                    String temp = "<searchResponse>\r\n";
                    if (msgId != null && msgId.length() > 0) {
                        // "&" is replaced first; otherwise the "&lt;" produced next would become
                        // "&amp;lt;". Example: a&b<c becomes a&amp;b&lt;c.
                        String escapedId = msgId.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
                        temp = "<searchResponse requestID=\"" + escapedId + "\">\r\n";
                    }
                    writeChunk(temp);
                }

                myEntry = launchAssemblyLine(inEntry);
                // The request ID and controls from the request are copied onto the result unless
                // the assembly line already set its own.
                if (myEntry.getString("dsml.requestID") == null)
                    myEntry.setAttribute("dsml.requestID", msgId);
                if (myEntry.getAttribute("dsml.controls") == null && vRequest != null) {
                    myEntry.setAttribute("dsml.controls", vRequest);
                }

            }

            // Converts the request operation name into its response operation name, which selects
            // the element the parser writes.
            myEntry.setAttribute("dsml.operation", Dsmlv2Parser.getResponseOperation(markerOrOp));

            if (!msgChunked) { // first get all the search results and then print the batch response
                mDsmlParser.writeEntry(myEntry);
            }
            else { // print the results as they arrive.
                String theresponse = null;
                if (markerOrOp.equalsIgnoreCase("searchRequest")) {
                    // For a chunked search the result entries have already been streamed, so only
                    // searchResultDone and the closing tag remain.
                    Element el = Dsmlv2Parser.dsmlMessageToElement(Dsmlv2Parser.getSearchResultDoneFromEntry(myEntry));
                    theresponse = mDsmlParser.xmlNodeToString(el, mIndentOutput) + "</searchResponse>\r\n";
                }
                else {
                    mDsmlParser.writeEntry(myEntry);
                    // The parser writes its output into respw, but in chunked mode only the single
                    // node just built is serialized and sent.
                    Node theResponseNode = mDsmlParser.getSingleNode();
                    theresponse = mDsmlParser.xmlNodeToString(theResponseNode, mIndentOutput);
                }
                writeChunk(theresponse);
            }
        }
        if (msgChunked) {
            writeChunk(BATCH_END);
            finishChunk();
        }
        else {
            // Only this buffered path runs the epilog, where batchResponse can still be changed
            // before it is sent.
            mDsmlParser.closeParser();
            anentry.setAttribute(ATTR_NAME_BATCH_RESPONSE, respw.toString());
            runEpilog(anentry);

            msgWi.write(anentry.getString(ATTR_NAME_BATCH_RESPONSE));
            OutputStreamWriter outl;
            try {
                outl = new OutputStreamWriter(socket.getOutputStream(), "UTF8");
            } catch (UnsupportedEncodingException ex) {
                outl = new OutputStreamWriter(socket.getOutputStream());
            }
            msgWi.write("\r\n");
            // The body, including the trailing CRLF, is encoded to UTF-8 before this, so the
            // Content-Length is its byte count, not its character count.
            int contentLength = msgWi.size();
            // The headers go straight to the socket before msgWi.close writes the held body,
            // giving the required header-then-body order.
            outl.write("HTTP/1.1 200 OK\r\n");
            outl.write("Content-Type: text/xml\r\n");
            outl.write("Content-Length: " + contentLength + "\r\n");
            outl.write("Connection: keep-alive\r\n");
            outl.write("\r\n");
            outl.flush();

            // just write the buffers to socket
            msgWi.close();
        }
        if (this.getEventHandlerListener() != null) {
            try {
                this.getEventHandlerListener().eventProcessed(anentry);
            } catch (DIException ex) {
                logmsg(sResHash.getString("EVENTHANDLER.DSMLV2.ERROR.ON.FIRING.EVENTPROCESSED", ex.toString()));
            }
        }
        return result;
    }

    protected void runProlog(Entry event)
            throws Exception {
        // Runs the configured prolog script, if any, with the HTTP event bound as both "event" and
        // "conn", so a script can read or change batchRequest. The "error" bean is cleared on
        // every call, even without a prolog.
        ScriptEngine script = getScriptEngine();
        DebugServer debugger = getDebugger();
        // For use with prolog & epilog functions.
        script.declareBean("error", null);
        String prolog = getConfiguration().getProlog();
        if (prolog != null) {
            script.declareBean("event", event);
            script.declareBean("conn", event);
            if (debugger != null) {
                debugger.debugBreak(sResHash.getString("EVENTHANDLER.DSMLV2.BEFORE.EXECUTE.PROLOG"));
            }
            script.exec(prolog, this.getName() + "." + "prolog");
            script.clear();
        }
    }

    protected void runEpilog(Entry event)
            throws Exception {
        // Runs the configured epilog script, if any, with the HTTP event bound as "event" and
        // "conn", after batchResponse has been set.
        ScriptEngine script = getScriptEngine();
        DebugServer debugger = getDebugger();
        String epilog = getConfiguration().getEpilog();
        if (epilog != null) {
            script.declareBean("event", event);
            script.declareBean("conn", event);
            if (debugger != null) {
                debugger.debugBreak(sResHash.getString("EVENTHANDLER.DSMLV2.BEFORE.EXECUTE.EPILOG"));
            }
            script.exec(epilog, this.getName() + "." + "epilog");
            script.clear();
        }
    }

    /**
     * Sends the response status line and headers, announcing chunked transfer encoding with no
     * Content-Length, then sets up the writer that frames everything after them.
     */
    private void initChunk(OutputStream outputStream)
            throws Exception {
        OutputStreamWriter outl;
        outl = new OutputStreamWriter(outputStream, "UTF8");
        outl.write("HTTP/1.1 200 OK\r\n");
        outl.write("Content-Type: text/xml\r\n");
        outl.write("Transfer-Encoding: chunked\r\n");
        outl.write("Connection: keep-alive\r\n");
        outl.write("\r\n");
        outl.flush();
        mChunkDsmlv2Writer = new DSMLv2ChunkedWriter(outputStream);
    }

    private void writeChunk(String value)
            throws Exception {
        // Null values are skipped, so a missing serialization writes nothing.
        if (value == null)
            return;
        mChunkDsmlv2Writer.write(value);
    }

    private void finishChunk()
            throws Exception {
        // Sends any buffered bytes as a last chunk, then the zero-length chunk that ends the HTTP
        // body.
        mChunkDsmlv2Writer.close(); // writes 0
    }

    public String getVersion() {
        return "2.3-di6.1.1" + " 1.53 2007/02/20";
    }

    /**
     * A paged search in progress: its assembly line, the buffer its results go to (null marks the
     * end) and the request's operation.
     */
    static class ALPagingState {
        /**
         * The paged search's assembly line.
         */
        AssemblyLine assemblyLine;
        ResultBuffer resultBuffer = new ResultBuffer();
        String operation;
    }

    /**
     * The results of a paged search in arrival order; unlike the concurrent queues it takes null.
     */
    static class ResultBuffer {
        private final LinkedList<Entry> entries = new LinkedList<Entry>();

        synchronized void put(Entry e)
                throws InterruptedException {
            entries.add(e);
            notifyAll();
        }

        synchronized Entry take()
                throws InterruptedException {
            while (entries.isEmpty())
                wait();
            return entries.removeFirst();
        }
    }

    /**
     * Given to the assembly line as its result collection. Only add is supported: each entry added
     * is written at once as a searchResultEntry chunk through the current parser. Anything that is
     * not an Entry is refused with false, and a write error comes out as a RuntimeException from
     * add.
     */
    private class Accumulator implements java.util.Collection {

        public boolean add(Object o) {
            if (!(o instanceof Entry))
                return false;
            try {
                Element el = Dsmlv2Parser.dsmlMessageToElement(Dsmlv2Parser.getSearchResultEntry((Entry) o));
                String xml = mDsmlParser.xmlNodeToString(el, mIndentOutput);
                writeChunk(xml);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
            return true;
        }

        public int size() {
            throw new UnsupportedOperationException();
        }

        public boolean isEmpty() {
            throw new UnsupportedOperationException();
        }

        public boolean contains(Object o) {
            throw new UnsupportedOperationException();
        }

        public Iterator iterator() {
            throw new UnsupportedOperationException();
        }

        public Object[] toArray() {
            throw new UnsupportedOperationException();
        }

        public Object[] toArray(Object[] a) {
            throw new UnsupportedOperationException();
        }

        public boolean remove(Object o) {
            throw new UnsupportedOperationException();
        }

        public boolean containsAll(Collection c) {
            throw new UnsupportedOperationException();
        }

        public boolean addAll(Collection c) {
            throw new UnsupportedOperationException();
        }

        public boolean removeAll(Collection c) {
            throw new UnsupportedOperationException();
        }

        public boolean retainAll(Collection c) {
            throw new UnsupportedOperationException();
        }

        public void clear() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Encodes text as UTF-8 into a byte buffer and sends it as HTTP chunks, each a hex byte count
     * line, the bytes, and CRLF. A chunk goes out when the buffer reaches maxChunkSize or on
     * flush. close ends the body with the zero-length chunk.
     */
    private class DSMLv2ChunkedWriter extends Writer {
        public static final int DEFAULT_CHUNK_SIZE = 50000;
        private ByteArrayOutputStream buffer;
        private OutputStream stream;
        private int maxChunkSize = DEFAULT_CHUNK_SIZE; // Chunk size to use in bytes
        private OutputStreamWriter writer;
        private OutputStreamWriter bufferWriter;

        private int writeChunk()
                throws IOException {
            int currentChunkSize;
            if (buffer.size() > 0) // don't use 0 as chunk, a zero-size chunk ends the stream
            {
                currentChunkSize = buffer.size();
                // The size is written in hexadecimal: a full 50000-byte buffer is announced as
                // "c350".
                writer.write(Integer.toString(currentChunkSize, 16) + "\r\n");
                writer.flush();
                buffer.writeTo(stream);
                writer.write("\r\n");
                writer.flush();
                // Returns 0 on both paths; callers ignore the value and reset the buffer
                // themselves.
                return 0;
            }
            return 0;
        }

        public DSMLv2ChunkedWriter(OutputStream outs) {
            init(outs);
        }

        public DSMLv2ChunkedWriter(OutputStream out, int size) {

            maxChunkSize = size;
            init(out);
        }

        private void init(OutputStream out) {
            stream = out;
            buffer = new ByteArrayOutputStream();
            try {
                bufferWriter = new OutputStreamWriter(buffer, "UTF8");
                writer = new OutputStreamWriter(stream, "UTF8");
            } catch (UnsupportedEncodingException ex) {
                bufferWriter = new OutputStreamWriter(buffer);
                writer = new OutputStreamWriter(stream);
            }
        }

        public void flush()
                throws IOException {
            writer.flush();
            bufferWriter.flush();
            writeChunk();
            // Clears the buffer after its bytes are sent, so the next chunk starts empty.
            buffer.reset();
        }

        public void close()
                throws IOException {
            flush();
            writer.write("0\r\n\r\n");
            writer.flush();
        }

        public void write(char[] cbuf, int off, final int len)
                throws IOException {
            // separate the long string into multiple chunks
            int theoff = off;
            // Splits the text so each piece at most fills the buffer to maxChunkSize. Example with
            // off 0, a 50000 limit, 30000 bytes already held and 40000 ASCII characters: 20000 go
            // in, a full chunk is sent, then the other 20000 are buffered.
            int amount = len - off;
            while (amount > 0) {
                int chunksize = amount;
                if (amount > maxChunkSize)
                    chunksize = maxChunkSize;
                // The buffer counts bytes while pieces count characters, so multi-byte characters
                // can push the buffer past maxChunkSize; the >= check below still sends it.
                if (buffer.size() + chunksize > maxChunkSize)
                    chunksize = maxChunkSize - buffer.size();
                bufferWriter.write(cbuf, theoff, chunksize);
                bufferWriter.flush();
                amount -= chunksize;
                theoff += chunksize;
                if (buffer.size() >= maxChunkSize) {
                    writeChunk();
                    buffer.reset();
                }
            }
        }

        public int size() {
            return buffer.size();
        }
    }

    /**
     * Holds the whole response as UTF-8 bytes so its length is known before the headers are sent.
     * Nothing reaches the socket until close, which writes all held bytes at once.
     */
    private class DSMLv2BufferedWriter extends Writer {

        private ByteArrayOutputStream buffer;
        private OutputStream stream;
        private int maxChunkSize;
        private OutputStreamWriter bufferWriter;

        public DSMLv2BufferedWriter(OutputStream out) {

            stream = out;
            buffer = new ByteArrayOutputStream();
            try {
                bufferWriter = new OutputStreamWriter(buffer, "UTF8");
            } catch (UnsupportedEncodingException ex) {
                bufferWriter = new OutputStreamWriter(buffer);
            }
        }

        public void flush()
                throws IOException {
            bufferWriter.flush();
        }

        public void close()
                throws IOException {
            flush();
            buffer.writeTo(stream);
            buffer.reset();
        }

        public void write(char[] cbuf, int off, final int len)
                throws IOException {
            // just write to the buffer until closed
            bufferWriter.write(cbuf, off, len);
        }

        public int size() {
            try {
                // Flushes the encoder first so characters it still holds are counted; this makes
                // the result the exact Content-Length.
                bufferWriter.flush();
            } catch (IOException ex) {
            }
            return buffer.size();
        }
    }

    /**
     * Copies connection data from the HTTP event onto one parsed operation. With headers as
     * properties, http., tcp. and event. properties are copied. Otherwise http. fields are copied
     * as attributes, while tcp. and event. stay properties, matching where processRequest put
     * them.
     */
    private void setHTTPHeaders(Entry dest, Entry source) {
        String names[];
        if (useProps) {
            names = source.getPropertyNames();
            for (int i = 0; i < names.length; i++) {
                if (names[i].startsWith("http.") || names[i].startsWith("tcp.") || names[i].startsWith("event.")) {
                    dest.setProperty(names[i], source.getProperty(names[i]));
                }
            }
        }
        else {
            names = source.getAttributeNames();
            for (int i = 0; i < names.length; i++) {
                if (names[i].startsWith("http."))
                    dest.setAttribute(names[i], source.getAttribute(names[i]));
            }
            names = source.getPropertyNames();
            for (int i = 0; i < names.length; i++) {
                if (names[i].startsWith("tcp.") || names[i].startsWith("event.")) {
                    dest.setProperty(names[i], source.getProperty(names[i]));
                }
            }
        }
    }
}
