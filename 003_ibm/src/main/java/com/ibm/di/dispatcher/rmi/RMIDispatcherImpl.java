/*
 * Starts a remote dispatcher object, exports it over RMI and binds it in a registry, then serves
 * remote assembly line requests by forwarding each one to a single static `TdiDispatcher` that
 * every instance shares. `startInstance` reads system properties, looks up the server for the
 * first local configuration, reuses or creates a registry, and picks one of three factory methods.
 * These differ only in socket factories: SSL with client authentication, SSL alone, or plain
 * sockets. Both constructors that take arguments reset and reinitialize the shared `tdiDisp`.
 * `getVersion` reads the implementation version from the manifest of the jar that holds this
 * class.
 */
package com.ibm.di.dispatcher.rmi;

import com.ibm.di.api.APIEngine;
import com.ibm.di.api.DIException;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.dispatcher.remote.AdapterExecStatus;
import com.ibm.di.dispatcher.remote.AdapterSearchStatus;
import com.ibm.di.dispatcher.remote.DispatcherInt;
import com.ibm.di.dispatcher.remote.RMIExecRequest;
import com.ibm.di.dispatcher.remote.RMILoadRequest;
import com.ibm.di.dispatcher.remote.RMISearchRequest;
import com.ibm.di.dispatcher.remote.RMIShutdownRequest;
import com.ibm.di.dispatcher.remote.exception.ALLoadException;
import com.ibm.di.dispatcher.remote.exception.ALNotFoundException;
import com.ibm.di.dispatcher.socketFactory.SecureRMIClientFactory;
import com.ibm.di.dispatcher.socketFactory.SecureRMIServerFactory;
import com.ibm.di.exception.AdaptersException;
import com.ibm.di.server.RS;
import com.ibm.di.server.TaskCallBlock;
import com.ibm.di.server.VersionInfoInterface;

import java.net.URL;
import java.rmi.AccessException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RMIDispatcherImpl extends UnicastRemoteObject
	implements DispatcherInt, VersionInfoInterface
{
	private static final long serialVersionUID = -5350498603449491460L;

	private final static String DISPATCHER_MAJOR_VERSION = "60"; //$NON-NLS-1$
	private final static String DISPATCHER_MINOR_VERSION = "$DISPATCHER$"; //$NON-NLS-1$
	
	// Filled in from the jar manifest by getVersion()
	private static String DISPATCHER_VERSION = null;
	public static final String version = "$Id: RMIDispatcherImpl.java,v 1.10 2012/05/08 09:02:34 devuser Exp $"; //$NON-NLS-1$

	private static long searchRequestTimeOut = 0L;

	private static long addRequestTimeOut = 0L;

	private static long modifyRequestTimeOut = 0L;

	private static long deleteRequestTimeOut = 0L;

	/**
	 * One dispatcher shared by all instances and static methods; every remote call and every log
	 * message goes through it, so its settings apply to the whole process.
	 */
	private static TdiDispatcher tdiDisp = new TdiDispatcher();
	public static String VERSION_INFO = null;
	public static Remote remoteObject = null;
	/**
	 * Set by the constructor that takes socket factories and overwritten by each instance it
	 * builds; stays null when only the plain constructor has run.
	 */
	public static RMIClientSocketFactory clientSocketFactory = null;
	public static RMIServerSocketFactory serverSocketFactory = null;
	
	
	/**
	 * Throws DIException when no registry is obtained; a RemoteException from creating the
	 * registry, exporting the object or rebinding it passes straight to the caller.
	 */
	public static RMIDispatcherImpl startInstance() throws AccessException,
		RemoteException, DIException
	{
		// Determine if SSL and clientAuth should be enabled/disabled
		boolean secureFlag = new Boolean(System.getProperty(
			"com.ibm.di.dispatcher.ssl", "false")).booleanValue(); //$NON-NLS-1$ //$NON-NLS-2$
		// The SSL flag is stored on the shared dispatcher and read back from there below.
		// Boolean(String) is true only for "true" in any case, so a missing or misspelt property
		// means false.
		tdiDisp.setIsSecure(secureFlag);
		boolean clientAuth = new Boolean(System.getProperty(
			"com.ibm.di.dispatcher.ssl.clientAuth", "false")) //$NON-NLS-1$ //$NON-NLS-2$
		.booleanValue();
		// A missing property gives false, which selects the branch that creates a new registry
		// below.
		boolean apiRemoteOn = new Boolean(System.getProperty("api.remote.on") //$NON-NLS-1$
			).booleanValue();

		// Read startup properties
		String bindName = System.getProperty("com.ibm.di.dispatcher.bindName", //$NON-NLS-1$
			"ITDIDispatcher"); //$NON-NLS-1$
		// Defaults apply when a property is absent; objectPort 0 lets the export pick any free
		// port.
		int registryPort = IDIProps.DEFAULT_REGISTRY_PORT;
		String registryPortProperty = System.getProperty("com.ibm.di.dispatcher.registryPort"); //$NON-NLS-1$
		// Registry.REGISTRY_PORT is the standard registry port 1099.
		int namingPort = Registry.REGISTRY_PORT;
		String namingPortProperty = System.getProperty("api.remote.naming.port"); //$NON-NLS-1$
		int objectPort = 0;
		String objectPortProperty = System.getProperty("com.ibm.di.dispatcher.objectPort"); //$NON-NLS-1$
		
		// Compute the server and config settings first, so the warnings below reach its log
		MetamergeConfig tdiMetamergeConfig = APIEngine.getLocalSession().getConfigInstances()[0].getConfiguration();
		
		RS tdiRS = RS.getServerByConfig(tdiMetamergeConfig);
		tdiDisp.setItdiRS(tdiRS);

		// A non-numeric value such as "abc" makes parseInt throw; the catch keeps the default,
		// logs a warning naming it, and startup continues.
		if (registryPortProperty != null) {
			try {
				registryPort = Integer.parseInt(registryPortProperty);
			}
			catch (Exception e) {
				logMessage("WARN", "Invalid com.ibm.di.dispatcher.registryPort value: " //$NON-NLS-1$ //$NON-NLS-2$
					+ registryPortProperty + ", using " + registryPort); //$NON-NLS-1$
			}
		}
		if (namingPortProperty != null) {
			try {
				namingPort = Integer.parseInt(namingPortProperty);
			}
			catch (Exception e) {
				logMessage("WARN", "Invalid api.remote.naming.port value: " //$NON-NLS-1$ //$NON-NLS-2$
					+ namingPortProperty + ", using " + namingPort); //$NON-NLS-1$
			}
		}
		if (objectPortProperty != null) {
			try {
				objectPort = Integer.parseInt(objectPortProperty);
			}
			catch (Exception e) {
				logMessage("WARN", "Invalid com.ibm.di.dispatcher.objectPort value: " //$NON-NLS-1$ //$NON-NLS-2$
					+ objectPortProperty + ", using " + objectPort); //$NON-NLS-1$
			}
		}

		logMessage("INFO", "Obtained dispatcher startup parameters"); //$NON-NLS-1$ //$NON-NLS-2$

		// Setup the registry

		Registry registry = null;
		// With the remote API on, the registry from APIEngine is reused and the registryPort
		// property has no effect; namingPort appears only in the log messages of this branch.
		if (apiRemoteOn) {
			logMessage("INFO", //$NON-NLS-1$
				"IDI Remote API in ON, obtaining registry from the APIEngine on port:" //$NON-NLS-1$
				+ namingPort);
			registry = APIEngine.initRMIRegistry();
			if (namingPort != registryPort)
				logMessage(
					"WARN", "Ignoring property com.ibm.di.dispatcher.registryPort " //$NON-NLS-1$ //$NON-NLS-2$
					+ "Since api.remote.on=true, Specified on:" //$NON-NLS-1$
					+ registryPort + ", created on:" + namingPort); //$NON-NLS-1$
		}
		else {
			// create a new registry on the requested port
			logMessage("INFO", "Creating Registry on " + registryPort); //$NON-NLS-1$ //$NON-NLS-2$
			// If the registry cannot be exported, for example because the port is taken,
			// createRegistry throws RemoteException and startInstance ends there.
			registry = LocateRegistry.createRegistry(registryPort);
		}
		if (registry == null)
			throw new DIException(
				"RMI Registry not active on the requested port " //$NON-NLS-1$
				+ registryPort);
		logMessage("INFO", "Created Registry " + registry); //$NON-NLS-1$ //$NON-NLS-2$

		// Create dispatcher and bind
		logMessage("INFO", "Creating Dispatcher"); //$NON-NLS-1$ //$NON-NLS-2$
		String libLocation = System.getProperty("java.library.path");
		String dispatcherID = null;
		RMIDispatcherImpl disp = null;
		// Client authentication is honoured only when SSL is on; clientAuth=true with ssl=false
		// still gives plain sockets.
		if (tdiDisp.getIsSecure()) {
			if (clientAuth)
				disp = createMutualAuthInstance(tdiMetamergeConfig, tdiRS, objectPort);
			else
				disp = createSecuredInstance(tdiMetamergeConfig, tdiRS, objectPort);
		}
		else {
			disp = createUnsecuredInstance(tdiMetamergeConfig, tdiRS, objectPort);
		}
		logMessage("DEBUG", "file.encoding = "+System.getProperty("file.encoding")); //$NON-NLS-1$ //$NON-NLS-2$
		tdiDisp.initializeALDispatcher();
		if (registry != null && disp != null) {
			logMessage("INFO", //$NON-NLS-1$
				"Binding " + disp + " Dispatcher as [" + bindName + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// rebind replaces any object already bound under bindName, so no unbind is needed
			// first.
			registry.rebind(bindName, disp);
			//Get hostname from disp object
			String ipRegex = "\\d{1,3}(?:\\.\\d{1,3}){3}?";
			String hostname_ip="";
			Pattern pat = Pattern.compile(ipRegex);
			Matcher matcher = pat.matcher(disp.toString());
			while (matcher.find())
			{	
				hostname_ip = matcher.group();
			}
			logMessage("DEBUG","Hostname: "+hostname_ip); //$NON-NLS-1$ //$NON-NLS-2$
			// The address found becomes the JVM-wide java.rmi.server.hostname system property.
			System.setProperty("java.rmi.server.hostname", hostname_ip); //$NON-NLS-1$					
			
			logMessage("DEBUG","Dispatcher  has loaded these library files : " + libLocation); //$NON-NLS-1$ //$NON-NLS-2$
		}

		logMessage("INFO", "Returning " + disp + ", ssl=" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			+ tdiDisp.getIsSecure() + ", clientAuth=" + clientAuth //$NON-NLS-1$
			+ ", disableConnectorCache=" //$NON-NLS-1$
			+ tdiDisp.connectorCacheDisabled);

		// Return object to caller
		return disp;
	}

	/**
	 * The server factory is built with true for mutual authentication; createSecuredInstance
	 * passes false instead.
	 */
	private static RMIDispatcherImpl createMutualAuthInstance(MetamergeConfig config,
		RS rs, int port) throws RemoteException
	{
		RMIClientSocketFactory rmiClientFactory = new SecureRMIClientFactory();
		RMIServerSocketFactory mutualAuthFactory = new SecureRMIServerFactory(
			true);
		return new RMIDispatcherImpl(config, rs, rmiClientFactory,
			mutualAuthFactory, port);
	}

	private static RMIDispatcherImpl createSecuredInstance(MetamergeConfig config, RS rs, int port)
		throws RemoteException
	{
		RMIClientSocketFactory rmiClientFactory = new SecureRMIClientFactory();
		RMIServerSocketFactory rmiServerFactory = new SecureRMIServerFactory(
			false);
		return new RMIDispatcherImpl(config, rs, rmiClientFactory,
			rmiServerFactory, port);
	}

	/**
	 * Exports with default sockets, so the static socket factory fields keep whatever they held
	 * before.
	 */
	private static RMIDispatcherImpl createUnsecuredInstance(MetamergeConfig config, RS rs, int port)
		throws RemoteException
	{
		return new RMIDispatcherImpl(config, rs, port);
	}

	/**
	 * Constructor.
	 * 
	 */
	public RMIDispatcherImpl() throws RemoteException
	{
	}
	
	/**
	 * Returns null until getVersion has run once; both constructors that take arguments call it
	 * while logging their start message.
	 */
	public static String getDispatcherVersion() {
		return DISPATCHER_VERSION;
	}
	
	/**
	 * The jar is read only while VERSION_INFO is null. Any exception is logged at DEBUG and leaves
	 * it null, as does a manifest without Implementation-Version, so the next call tries again.
	 */
	public String getVersion() {
		if (VERSION_INFO == null ) {
			// the class resource URL has the form jar:file:<jar path>!/<class path>
			try {
				//get the jar name of the .class file
		        String nameClassFile = getClass().getName().replace(".", "/") + ".class";
		        URL url = getClass().getClassLoader().getResource(nameClassFile);
				logMessage("DEBUG", "Dispatcher className: "+nameClassFile); //$NON-NLS-1$ //$NON-NLS-2$
		        logMessage("DEBUG", "Dispatcher url: "+url.toString()); //$NON-NLS-1$ //$NON-NLS-2$
				// A URL such as jar:file:/path/d.jar!/com/.../RMIDispatcherImpl.class splits on
				// "!" into jar:file:/path/d.jar and the entry path; removing "jar:" leaves
				// file:/path/d.jar, which is opened as a plain stream.
				String [] arrStringJar = url.toExternalForm().split("!"); //$NON-NLS-1$
				//Get the URL of the jar and then read its manifest
				url = new URL(arrStringJar[0].replaceFirst("jar:", "")); //$NON-NLS-1$ //$NON-NLS-2$
				// false turns off signature verification while reading the jar.
				JarInputStream input = new JarInputStream(url.openStream(),false);
				try {
					Manifest manifest = input.getManifest();
					Attributes attributes = manifest.getMainAttributes();
					java.lang.String getVersion=attributes.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
					VERSION_INFO=getVersion;
				} finally {
					// Closed in finally, so the stream is released even when a missing manifest
					// makes getMainAttributes throw.
					input.close();
				}
			} catch (Exception e) {
				logMessage("DEBUG", "Failed to determine the Dispatcher version information: "+e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		// Runs on every call, so getDispatcherVersion always mirrors the latest cached value.
		DISPATCHER_VERSION = VERSION_INFO;
		return VERSION_INFO;
	}	
	/**
	 * Constructor.
	 *
	 * @param config
	 * @param rs
	 * @param port
	 * @throws RemoteException
	 */
	public RMIDispatcherImpl(MetamergeConfig config, RS rs, int port) throws
			RemoteException {
		// super(port) exports this object with default sockets before the shared dispatcher is set
		// up.
		super(port);
		// Marks the shared dispatcher uninitialized and clears its shutdown flag, so state left by
		// an earlier instance is reset here.
		tdiDisp.setIsInitialized(false);
		tdiDisp.setItdiRS(rs);
		tdiDisp.setItdiMetamergeConfig(config);
		// 300000 ms is five minutes.
		tdiDisp.setALShutdownTimeout(300000L);
		tdiDisp.setSearchResultSetSize(100);
		tdiDisp.setDispatcherShutdown(false);
		logMessage("INFO", "RMIDispatcherImpl: Starting..." + getVersion());
		tdiDisp.setDispatcherInitialParameters();
		initializeALDispatcher();
		logMessage("INFO", "RMIDispatcherImpl: Started Successfully.");
	}
	/**
	 * Constructor.
	 * 
	 * @param config
	 * @param rs
	 * @param clientFactory
	 * @param serverFactory
	 * @param port
	 * @throws RemoteException
	 */
	public RMIDispatcherImpl(MetamergeConfig config, RS rs,
		RMIClientSocketFactory clientFactory, RMIServerSocketFactory serverFactory,
		int port) throws RemoteException
	{

		super(port, clientFactory, serverFactory);
		// Copied to the public static fields, so these always describe the secured instance built
		// most recently.
		clientSocketFactory = clientFactory;
		serverSocketFactory = serverFactory;
		tdiDisp.setIsInitialized(false);
		tdiDisp.setItdiRS(rs);
		tdiDisp.setItdiMetamergeConfig(config);
		tdiDisp.setALShutdownTimeout(300000L);
		tdiDisp.setSearchResultSetSize(100);
		tdiDisp.setDispatcherShutdown(false);
		logMessage("INFO", "RMIDispatcherImpl: Starting..." + getVersion());
		tdiDisp.setDispatcherInitialParameters();
		initializeALDispatcher();
		logMessage("INFO", "RMIDispatcherImpl: Started Successfully.");
	}
	/**
	 * Logs a message on the TDI Server log. The message level used to control
	 * the messaging, depending on the dispatchers current settings, is passed as
	 * an argument.
	 * 
	 * @param msgLevel
	 * @param msg
	 */
	public static void logMessage(String msgLevel, String msg)
	{
		// The levels used in this class are "DEBUG", "INFO" and "WARN"; any filtering by level is
		// left to the shared dispatcher.
		tdiDisp.logMessage(msgLevel, msg);
	}
	
	/**
	 * Passes the agent ID, assembly line name and connector pool names from the request, together
	 * with its TaskCallBlock. The TCB dump string is built before the call, whatever the log
	 * level.
	 */
	public AdapterExecStatus executeALRequest(RMIExecRequest request) throws
			RemoteException, ALNotFoundException, AdaptersException {
		TaskCallBlock tcb = request.getTaskCallBlock();
		
		//dump request to the dispatcher.
		logMessage("DEBUG", "Dumping TCB block information : "+RMIExecRequest.dumpTCB(tcb)); 
		String recName = request.getAgentID();

		return (tdiDisp.executeALRequest(recName, request.getAssemblyLineName(), tcb, request.getConnectorPoolNames()));
	}
	

	/**
	 * Same steps as executeALRequest, plus the requested result set size, which is passed on as
	 * the page size of the search.
	 */
	public AdapterSearchStatus executeALSearchStart(RMISearchRequest request)
	throws RemoteException, ALNotFoundException, AdaptersException 
    {
	    TaskCallBlock tcb = request.getTaskCallBlock();
		
		//dump request to the dispatcher.
		logMessage("DEBUG", "Dumping TCB block information : "+RMISearchRequest.dumpTCB(tcb)); 
		String alName = request.getAssemblyLineName();
		Hashtable<String, String> connectorPoolNames = request.getConnectorPoolNames();
		String recName = request.getAgentID();
		int searchResultPageSize = request.getResultSetSize();
		return (tdiDisp.executeALSearchStart(recName, alName, tcb, connectorPoolNames, searchResultPageSize));
	}
	
	/**
	 * The handle names a search begun by executeALSearchStart; its paging state lives in the
	 * shared dispatcher.
	 */
	public AdapterSearchStatus executeALSearchNext(String alSearchHandle) throws RemoteException, AdaptersException 
    {
		return (tdiDisp.executeALSearchNext(alSearchHandle));
	}
	
	public void executeALSearchClose(String alSearchHandle) throws RemoteException, AdaptersException 
    {
		tdiDisp.executeALSearchClose(alSearchHandle);
	}
	
	public boolean initializeALDispatcher() throws RemoteException
	{
	    return (tdiDisp.initializeALDispatcher());
	}
	
	/**
	 * The assembly line configuration arrives as a byte array, together with its name and the
	 * connectors to load.
	 */
	public boolean loadAL(RMILoadRequest request) throws RemoteException, ALLoadException, AdaptersException 
    {
		byte[] alData = request.getAssemblyLineConfigImplObject();
		String alName = request.getAssemblyLineConfigName();
		Vector<String> assignedConnector = request.getConnectorsToLoad();
		
		return (tdiDisp.loadAL(alData, alName, assignedConnector));
	}
	
	/**
	 * The request's shutdown status string is passed on as the caller identifier.
	 */
	public void shutdownDispatcher(RMIShutdownRequest request)	throws RemoteException 
    {
		String caller = request.getShutdownStatus();
		tdiDisp.shutdownDispatcher(caller);
	}
}
