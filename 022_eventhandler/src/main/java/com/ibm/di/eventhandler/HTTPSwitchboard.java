/*
 * Runs an HTTP listener that accepts TCP connections, plain or through the default SSL server
 * socket factory, and hands each accepted socket to a new HTTPSwitchboard built with the socket
 * constructor and started on its own. Whether run listens or serves depends on the socket field:
 * null means listen, non-null means serve that connection through processRequest. The listener
 * passes its authenticator, log, parent, configuration, debugger and listener to each child before
 * starting it. A child parses each request into an Entry, optionally authenticates once per
 * connection, adds connection properties, dispatches the entry and writes the reply on the same
 * socket.
 */
package com.ibm.di.eventhandler;

import com.ibm.di.entry.Entry;
import com.ibm.di.parser.HTTPParser;
import com.ibm.di.server.AssemblyLineComponent;
import com.ibm.di.server.ResourceHash;
import com.ibm.di.server.TaskInterface;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import javax.net.ssl.SSLServerSocketFactory;

/**
 * Implements an HTTP server which will eventually forward requests
 * to all listeners of the appropriate type.
 * 
 *
 */
public class HTTPSwitchboard extends Switchboard implements TaskInterface {

    private static final String COPYRIGHT = 
        "Licensed Materials - Property of Example Corp \n" + 
        "(c) Copyright Example Corp. 2003, 2006 " + 
        "    All Rights Reserved. \n" + 
        "US Government Users Restricted Rights - Use, duplication or \n" + 
        "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n";    

    /**
     * Resource bundle base name used to build sResHash for every log message in this class.
     */
    private final static String PROPERTIES_FILE = "httpeventhandler";

    /**
     * Set only by the listening instance in run; its non-null value later decides whether
     * threadStopped is reported.
     */
    private ServerSocket serverSocket = null;
    /**
     * Used when no "Port" parameter is given.
     */
    private Integer httpPort = new Integer(80);
    /**
     * Null in the listener except briefly after accept; a child gets its client socket from the
     * constructor and serves only that connection.
     */
    private Socket socket = null;
    /**
     * Numbers child names, starting at 1, so the first child of "http" is named "http[1]".
     */
    private int requestcounter = 1;
    /**
     * Built once by the listening instance in init and copied into each child before start, so a
     * child's own init call skips building another one.
     */
    private AssemblyLineComponent authenticator = null;
    private HTTPParser parser;
    private boolean useProps;
    private boolean useSSL;

	/**
	 * Holds the request most recently read by processRequest; getWork, getCurrentWork and
	 * getResult all return it.
	 */
	private Entry entry;

    /**
     * No-arg constructor.
     */
    public HTTPSwitchboard() {}


    /**
     * Internal function to clone a HTTPSwitchboard when an incoming
     * request is accepted.
     * @param socket the client socket
     * @param parent the parent Switchboard
     */
    public HTTPSwitchboard(Socket socket, HTTPSwitchboard parent) {
        super(parent);
        this.socket = socket;
    }

	public void setExitRequested(boolean doExit) {
        super.setExitRequested(doExit);

        // Closing the server socket makes a blocked accept in run throw a SocketException, so the
        // loop wakes up and sees the exit request.
        if (doExit && serverSocket != null) {
            try {
                serverSocket.close();
            }
            catch (IOException ioe) {
              // ignore
            }
        }
    }
    
    /**
     * Process the work-related properties:
     * authorization connector, headers as properties and SSL.
     */
    @SuppressWarnings("unchecked")
    public void init() {
        // Only true for the listener or a child created without setAuthConnector; the connector is
        // looked up by name through the parent.
        if (authenticator == null) {
            try {
                String authConName = (String) (getParam("AuthConnector"));
                // An empty value or "(none)" means no authentication, the same as a missing parameter.
                if ((authConName != null) && (authConName.length() > 0) && (!authConName.equals("(none)"))) {
                    authenticator = new AssemblyLineComponent(
                        this,
                        "authenticator",
                        getParent().getConnector(
                            authConName),
                        null);
                    authenticator.initialize();
                }
            } catch (Exception eAct) {
                logmsg(
                    sResHash.getString("EVENTHANDLER.HTTP.AUTHCONN.WARN",
                    		new Object[] {getParam("AuthConnector"), eAct.toString() }));
                // Rethrowing stops run before any socket is opened; run's generic handler logs it
                // a second time.
                throw new RuntimeException(eAct);
            }
        }

        String hap = (String) (getParam("headersAsProperties"));
        // Only a case-insensitive "true" enables header properties; any other value or a missing
        // parameter disables them.
        if (hap != null
            && hap.equalsIgnoreCase("true")) {
            useProps = true;
        }
        else {
            useProps = false;
        }
        
        String ssl = (String) getParam("useSSL");
        
        // Same rule as headersAsProperties: only "true", in any case, turns SSL on.
        if (ssl != null) {
        	useSSL = ssl.equalsIgnoreCase("true");
        }
        else {
        	useSSL = false;
        }
    }

    /**
     * Set the authentication connector.
     * @param authenticator
     */
    private void setAuthConnector(AssemblyLineComponent authenticator) {
        this.authenticator = authenticator;
    }

    /**
     * Main processing method which loops through incoming connections,
     * spawning a new HTTPSwitchboard for each, and loops through incoming
     * events which are handled using a client socket. 
     */
    @SuppressWarnings("unchecked")
    public void run() {
        try {
            init();
            if (socket == null) {
                if (getParam("Port") != null) {
                    // The parameter must be a decimal string; a value such as "abc" throws
                    // NumberFormatException, which the generic handler below logs before the
                    // thread ends.
                    httpPort = new Integer((String) getParam("Port"));
                }

                logmsg(
                    sResHash.getString("EVENTHANDLER.HTTP.CONNWAIT.INFO", httpPort));

                if (useSSL) {
                	serverSocket = SSLServerSocketFactory.getDefault().createServerSocket(httpPort.intValue());
                }
                else {
                	serverSocket = new ServerSocket(httpPort.intValue());
                }
                
                // Reported only once the server socket exists; the matching threadStopped call at
                // the end uses the same condition.
                threadStarted(this, null);

                // Counts consecutive accept failures; it resets after each accepted connection,
                // and the 1001st failure in a row is rethrown to end the listener.
                int loopcnt = 0;

                while (!exitRequested()) {
                    try {
                        // When accept throws, socket keeps its null value from the last handoff,
                        // so no child is created for that pass.
                        socket = serverSocket.accept();
                    } catch (SocketException se) {
                        if (++loopcnt > 1000)
                            throw se;
                    }
                    
                    if (socket != null) {
                    	loopcnt = 0;
                        logmsg(
                            sResHash.getString("EVENTHANDLER.HTTP.CONNESTAB.INFO", 
                            		socket.getInetAddress().toString()));
                        HTTPSwitchboard newHTTPSwitchboard =
                            new HTTPSwitchboard(socket, this); // clone this

                        // Cleared so the next failed accept does not hand the same socket out
                        // again and the cleanup after the loop does not close a socket the child
                        // now owns.
                        socket = null;
                        newHTTPSwitchboard.setName(
                            getName() + "[" + requestcounter++ + "]");
                        newHTTPSwitchboard.setLog(getLog());
                        newHTTPSwitchboard.setParent(getParent());
                        newHTTPSwitchboard.setAuthConnector(authenticator);
                        newHTTPSwitchboard.setConfiguration(getConfiguration());
                        newHTTPSwitchboard.setDebugger(getDebugger());
                        newHTTPSwitchboard.setEventHandlerListener(
                            getEventHandlerListener());
                        newHTTPSwitchboard.start();
                    }
                }
            } else {
                // Child path: serve requests on the accepted socket until the client or the loop
                // ends.
                processRequest();
            }
        } catch (SocketException se) {
            String message = sResHash.getString("EVENTHANDLER.HTTP.SOCKET.WARN", se.toString());
            logmsg(message);
            getParent().logmsg(message);
        } catch (InterruptedException ie) {
        	// ignore
        } catch (Exception e) {
            String message = sResHash.getString("EVENTHANDLER.HTTP.EXCEP.WARN", e.toString());
            logmsg(message);
            getParent().logmsg(message);
            e.printStackTrace();
        }
        
        // Runs after both paths and after any caught exception; in a child this closes the client
        // connection.
        try {
        	if (socket != null) {
        		socket.close();
        	}
        	
        	if (serverSocket != null) {
        		serverSocket.close();
        	}
        }
        catch (IOException ioe) {
        	// ignored
        }        

        close();
        
        // Children never set serverSocket, so only a listener whose server socket was created
        // reports the stop.
        if (serverSocket != null) {
            threadStopped(this, null, null);
        }
    }

    
    /**
     * Reads HTTP requests from the client socket, authenticates them
     * through the authentication connector if one is configured,
     * dispatches each request as an event and writes the reply back.
     * The parser is always closed when the loop ends.
     */
    @SuppressWarnings("unchecked")
	public void processRequest() throws Exception {
        // Stays set after the first successful lookup, so later requests on the same keep-alive
        // connection are not authenticated again.
        Entry authEntry = null;
        parser = new HTTPParser();
        parser.setDebug(getDebug());
        parser.setContext(this);
        // A single-byte charset that maps every byte to a character.
        parser.setParam("characterSet","ISO-8859-1");
        parser.setInputStream(socket.getInputStream());
        parser.setOutputStream(socket.getOutputStream());
        parser.setUseProperties(useProps);

        try {
            // The loop also ends when the parser yields an entry without an http.method property,
            // as for a connection with no further request.
            while ((entry = parser.readEntry()) != null &&
                    parser.getProp(entry, "http.method") != null) {

                if (authenticator != null && authEntry == null) {
                    
                    String username = (String)parser.getProp(entry, "http.remote_user");
                    
                    // Without a remote user no lookup is tried, so authEntry stays null and the
                    // client is sent an authentication request.
                    if (username != null) {
                        logmsg(sResHash.getString("EVENTHANDLER.HTTP.AUTH.INFO", username));
                        Entry credsEntry = new Entry();
                        credsEntry.setAttribute("username",
                            parser.getProp(
                                entry,
                                "http.remote_user"));
                        credsEntry.setAttribute("password",
                            parser.getProp(
                                entry,
                                "http.remote_pass"));

                        try {
                            // A lookup that throws leaves authEntry null; the error is only
                            // reported when debugging is on.
                            authEntry = authenticator.lookup(credsEntry);
                        }
                        catch (Exception e) {
                            if (getDebug()) {
                                debug(sResHash.getString("EVENTHANDLER.HTTP.AUTHERROR.INFO", e.toString()));
                            }
                        }
                    }
                    
                    if (authEntry == null) {
                        // Answers with an authentication request for the configured realm and goes
                        // on reading the next request on the same connection instead of
                        // dispatching this one.
                        parser.httpAuthenticationRequest((String) getParam("authrealm"));     
                        continue;
                    }
                } 
                
                if (authEntry != null) {
                    entry.setProperty("auth.entry", authEntry);
                }

                // These properties give listeners the originating switchboard, the raw streams,
                // the socket and both endpoint addresses.
                entry.setProperty("event.originator", this);
                entry.setProperty(
                    "event.inputstream",
                    socket.getInputStream());
                entry.setProperty(
                    "event.outputstream",
                    socket.getOutputStream());
                entry.setProperty(
                    "tcp.remoteIP",
                    socket.getInetAddress().getHostAddress());
                // Port numbers are stored as strings, built by concatenating with an empty string.
                entry.setProperty("tcp.remotePort", "" + socket.getPort());
                entry.setProperty("tcp.remoteHost",
                    socket.getInetAddress().getHostName());
                entry.setProperty(
                    "tcp.localIP",
                    "" + socket.getLocalAddress().getHostAddress());
                entry.setProperty(
                    "tcp.localPort",
                    "" + socket.getLocalPort());
                entry.setProperty(
                    "tcp.localHost",
                    socket.getLocalAddress().getHostName());
                entry.setProperty(
                    "tcp.socket",
                    socket);

                // The same entry, after listeners have handled it, is passed to writeEntry to
                // produce the reply.
                dispatchEvent(entry);
    
                parser.writeEntry(entry);
                
                String connection = (String)parser.getProp(entry, "http.connection");
                // A request carrying "Connection: close" ends the loop after its reply; otherwise
                // the connection is kept for further requests.
                if (connection != null && connection.equalsIgnoreCase("close")) {
                    break;
                }
                
                if (exitRequested()) {
                    logmsg(sResHash.getString("EVENTHANDLER.HTTP.EXITREQ.INFO"));
                    break;
                }
            }
        }
        catch (SocketException se) {
            // A socket error is logged as the client closing the connection rather than as a
            // failure.
            logmsg(sResHash.getString("EVENTHANDLER.HTTP.CONNCLOSED.INFO"));
        }
        catch (Exception ex) {
            logmsg(sResHash.getString("EVENTHANDLER.HTTP.HANDLE.EVENT.ERROR", 
                			new Object[] {ex.toString()}));
            ex.printStackTrace();
        }
        finally {
            try {
                // Runs on every exit from the loop, including breaks and caught exceptions.
                parser.closeParser();
            }
            catch (Exception ee) {
                logmsg(
                    sResHash.getString("EVENTHANDLER.HTTP.CLOSEEXCEP.WARN", ee.toString()));
            }
        }
    }

    /**
     * Not supported by this switchboard. 
     * @param connectorName the name of the assemble line component to return
     * @return always null
     */
    @SuppressWarnings("unchecked")
    public AssemblyLineComponent getConnector(String connectorName) {
        // Callers must handle the null result; connectors are looked up through the parent
        // instead.
        return null;
    }

    /**
     * Return the Entry object which was added as work.
     * @return an Entry object
     */
    @SuppressWarnings("unchecked")
    public Entry getWork() {
        // Returns the last request read, or null before any request or after the parser returns
        // null.
        return entry;
    }

    /**
     * Return the Entry object which is currently being processed. 
     * @return an Entry object
     */
    public Entry getCurrentWork() {
        return entry;
    }

    /**
     * Return the result of processing. 
     * @return an Entry object
     */
    @SuppressWarnings("unchecked")
    public Entry getResult() {
        return entry;
    }
    
    /**
     * Configuration values come straight from this switchboard's parameters.
     */
    public Object getConfig(String key) {
        return getParam(key);
    }
    
    /**
     * Return the current version of the code. 
     * @return version information
     */
    public String getVersion() {
        return "2.1-di6.1.1 1.24 2007/02/20"; //$NON-NLS-1$    	
    }

    /**
     * Static initialization runs when the class is initialized, before any instance uses sResHash,
     * even though it is declared last.
     */
    private static ResourceHash sResHash = new ResourceHash(PROPERTIES_FILE);
}
