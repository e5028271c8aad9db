/*
 * Runs assembly lines on request: the configuration is found or loaded, cloned and bound under a
 * per-request name, given the request's connector parameters, then started and run, and the last
 * result entry becomes a status. executeALRequest serves non-search requests and may reuse a
 * started line from a timed cache; executeALSearchStart opens a paged search whose line waits in
 * the search pool until executeALSearchNext or executeALSearchClose. Optional per-operation
 * timeouts run the work on child threads joined with a deadline, and an optional counter limits
 * concurrent runs. Static settings come from updateProperties, which must run before
 * initializeALDispatcher builds the caches.
 */
package com.ibm.di.dispatcher.rmi;

import com.ibm.di.api.APIEngine;
import com.ibm.di.api.DIException;
import com.ibm.di.api.local.Session;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.RawConnectorConfig;
import com.ibm.di.config.xml.MetamergeConfigXML;
import com.ibm.di.dispatcher.management.Evictor;
import com.ibm.di.dispatcher.management.NonSearchALInfo;
import com.ibm.di.dispatcher.management.SearchALPoolManager;
import com.ibm.di.dispatcher.management.SearchALWrapper;
import com.ibm.di.dispatcher.management.SimpleMultiCache;
import com.ibm.di.dispatcher.remote.AdapterExecStatus;
import com.ibm.di.dispatcher.remote.AdapterSearchStatus;
import com.ibm.di.dispatcher.remote.exception.ALLoadException;
import com.ibm.di.dispatcher.remote.exception.ALNotFoundException;
import com.ibm.di.dispatcher.utils.CondCompile;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.di.exception.AdaptersException;
import com.ibm.di.exception.ITDIAgentException;
import com.ibm.di.server.AssemblyLine;
import com.ibm.di.server.RS;
import com.ibm.di.server.TaskCallBlock;
import com.ibm.di.server.Version;
import com.ibm.di.utils.Routines;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.RuntimeMXBean;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.naming.Name;

/**
 * Caches, settings, counters and the server references are static and shared by every instance in
 * the JVM, while the initialization and shutdown flags belong to each instance.
 */
public class TdiDispatcher
{
 /* Implements interface methods that would be invoked remotely */
 public static final String version = "$Id: TdiDispatcher.java,v 1.11 2012/06/21 09:49:13 devuser Exp $";
 
 /**
  * Page size equal to the fallback that updateProperties uses when SearchResultSetSize is missing
  * from the properties file.
  */
 public static final int DEFAULT_SEARCH_RESULTSET_SIZE = 100;
 
 /**
  * Fallback for ALShutdownTimeout; shutdownDispatcher passes the value to Thread.sleep, so it is
  * in milliseconds, 300000 being five minutes.
  */
 public static final long DEFAULT_AL_SHUTDOWN_TIMEOUT = 300000L;
 
 /**
  * Per-operation timeouts in seconds read from the properties file; determineTimeoutValue picks
  * one, a service-form value overrides it, callers multiply by 1000, and zero turns the timeout
  * off.
  */
 private static long						searchRequestTimeOut = 0;
 private static long 					addRequestTimeOut = 0;
 private static long 					modifyRequestTimeOut = 0;
 private static long 					deleteRequestTimeOut = 0;
 private static long 					testRequestTimeOut = 0;
 /**
  * FailTimeoutRequest from the properties file; getFailTimeoutRequestValue treats 1 as enabled
  * when the service form gives no value.
  */
 private static int 					failedRequestTimeout = 0;
 /**
  * Static and shared by all threads: executeALRequest and executeALSearchStart overwrite it with
  * their own request's value before their timeouts can fire, and createTimeoutExecStatus reads it
  * to choose reason 100 over 101.
  */
 private static boolean					failRequest = false;
 /**
  * Sleep applied after interrupting a timed-out child thread; setCleanUpTime stores its argument
  * times 1000.
  */
 private static long 					cleanUpTime = 0;
 private static final String 			ERROR_MSG_CLASS_NAME = "com.ibm.di.dispatcher.rmi.DispatcherMessages";
 /**
  * Bundle from which the message constants below are looked up by key with getMSGorKEY; the
  * results are used as log text.
  */
 private static final ResourceBundle 	DISPATCHER_MSG_RESOURCES = Routines.getResourceBundle(ERROR_MSG_CLASS_NAME);
 private static final String AL_LOAD_EXCEPTION = Routines.getMSGorKEY(DISPATCHER_MSG_RESOURCES,"AL_LOAD_EXCEPTION");
 private static final String AL_NOTSUPPORTED_CONFIG = Routines.getMSGorKEY(DISPATCHER_MSG_RESOURCES,"AL_NOTSUPPORTED_CONFIG");
 private static final String AL_NOT_FOUND = Routines.getMSGorKEY(DISPATCHER_MSG_RESOURCES,"AL_NOT_FOUND");
 private static final String AL_START_EXCEPTION = Routines.getMSGorKEY(DISPATCHER_MSG_RESOURCES,"AL_START_EXCEPTION");
 private static final String AL_EXECUTE_EXCEPTION = Routines.getMSGorKEY(DISPATCHER_MSG_RESOURCES,"AL_EXECUTE_EXCEPTION");
 private static final String DISPATCHER_RUNTIME_EXCEPTION = Routines.getMSGorKEY(DISPATCHER_MSG_RESOURCES,"DISPATCHER_RUNTIME_EXCEPTION");
 private static final String AL_UNBIND_EXCEPTION = Routines.getMSGorKEY(DISPATCHER_MSG_RESOURCES,"AL_UNBIND_EXCEPTION");
 private static final String AL_SET_CONNECTOR_EXCEPTION = Routines.getMSGorKEY(DISPATCHER_MSG_RESOURCES,"AL_SET_CONNECTOR_EXCEPTION");
 private static final String AL_SHUTDOWN_EXCEPTION = Routines.getMSGorKEY(DISPATCHER_MSG_RESOURCES,"AL_SHUTDOWN_EXCEPTION");
 private static final String TEST_OPERATION_NAME = "test";
 private static final String NOT_SSL_REASON_MESSAGE_ARGS = "Communication with Dispatcher is not secured";
 private static final String TIMEOUT_DURING_INITIALIZATION_ERROR_MSG ="Error occurred: A Dispatcher operation was interrupted by an assembly line timeout during initialization.";
 private static final String TIMEOUT_DURING_EXECUTION_ERROR_MSG= "Error occurred: A Dispatcher operation was interrupted by an assembly line timeout during execution.";
 /**
  * Maps upper-cased operation names to reason-message keys for timeout statuses; an operation
  * missing here falls back to setGroupReasonMessage.
  */
 private static HashMap<String, String> failureReasonMsgMap = null;
 
 
 static{
 failureReasonMsgMap = new HashMap<String, String>();
 failureReasonMsgMap.put("ADD","com.ibm.di.connector.ADD_FAILED");
 failureReasonMsgMap.put("MODIFY","com.ibm.di.connector.MOD_FAILED");
 failureReasonMsgMap.put("SUSPEND","com.ibm.di.adapter.SUSPEND_FAILED");
 failureReasonMsgMap.put("RESTORE","com.ibm.di.adapter.RESTORE_FAILED");
 failureReasonMsgMap.put("CHANGEPASSWORD","com.ibm.di.connector.MOD_FAILED");
 failureReasonMsgMap.put("DELETE","com.ibm.di.connector.DEL_FAILED");
 failureReasonMsgMap.put("TEST","com.ibm.di.connector.CONNECTION_ERROR");

 }
 
/* Thread details- Thread->Assembly lines*/
 public static Hashtable<String, ArrayList> theTimeoutHTable = new Hashtable<String,ArrayList>();
 
 /**
  * Keyed by service#host#operation; executeALRequest stores the start time at index 0, and
  * recordDebugMessage(Entry) adds 0 as the end time at index 1 when a failed status is dumped and
  * no end time is there yet.
  */
 public static Hashtable<String, ArrayList> AlTimeHTable = new Hashtable<String,ArrayList>();
 
 // Use the same connectors during initialization as execution. This saves time and improves performance.
 private static final boolean SHOULD_INIT_CONNECTORS = false;
 
 // Get a reference to the MetamergeConfig singleton of the Dispatcher
 protected static MetamergeConfig itdiMetamergeConfig;
 
 // Get a reference to the RS singleton of the Dispatcher
 protected static RS itdiRS = null;
  
 /**
  * Gives other classes the RS instance supplied through setItdiRS; it is null until then.
  */
 public static RS getItdiRS() {
	 return itdiRS;
 }
 
 // Indicate whether the Dispatcher has been initialized
 private boolean isInitialized;
 
 /**
  * Set through setIsSecure; when false, a successful test operation is downgraded to status 3 with
  * an unsecured-connection warning.
  */
 private static boolean isSecure;
 
 // Timeout used when waiting for all assembly lines to stop before shutting down the Dispatcher.
 private static long aLShutdownTimeout;
 
 // Maximum number of entries retrieved in a single execution of a search resultFilter
 private static int searchResultSetSize ;
 
 // List of assembly lines used in search
 private Hashtable<String, Object> assemblyLinesInSearch;
 
 // Indicate that the Dispatcher is being shut down
 private boolean dispatcherShutdown;
 
 // Create a new ALPoolManager to periodically purge assemblyLines from 
 // the assemblyLinesInSearch hashtable 
 private static SearchALPoolManager searchALPoolMgr;
 
 /**
  * Holds configured clones keyed by service-shortName; it is created only when
  * alConfigCacheEnabled is true, and getALConfigClone removes an entry on lookup so one clone
  * serves one request at a time.
  */
 private static SimpleMultiCache alConfigCache ;
 
 /**
  * The cache receives the value this field holds when initializeALConfigCaching runs; the value is
  * passed at creation.
  */
 private static long alConfigCacheTimeout;
 
 /**
  * Off by default; when false alConfigCache is never created, and every use of that cache first
  * checks this flag.
  */
 public static boolean alConfigCacheEnabled = false;
 
 /**
  * Fallback for ConfigCacheTimeout when the properties file lacks it.
  */
 private static long DEFAULT_ALCONFIGCACHE_TIMEOUT = 600000;
 
 /**
  * Holds started assembly lines as AlInfo objects under the handle executeALRequest builds; remove
  * on lookup hands a cached line to a single request.
  */
 private static SimpleMultiCache assemblyLineCache ;
 
 /**
  * Passed to the line cache when initializeALCaching creates it.
  */
 private static long assemblylineCacheTimeout;
 
 /**
  * Fallback for AssemblylineCacheTimeout when the properties file lacks it.
  */
 private static long DEFAULT_ALCACHE_TIMEOUT = 600000;
 
 /**
  * On by default; when true, executeALRequest acquires a connection slot before looking in
  * assemblyLineCache.
  */
 public static boolean assemblyLineCacheEnabled = true;
 
 
 /**
  * ALCacheSize, the size given to both caches; zero also stops executeALRequest from caching any
  * line.
  */
 private static int AlcacheSize = 100;
 
 /**
  * GlobalRunALCount; a nonzero value makes initializeALDispatcher create connectionCntMgr with
  * this limit.
  */
 private static int GlobalAlcacheSize = 0;
 
 /**
  * MaxWaitingALcount, passed together with GlobalAlcacheSize to ConnectionCntMgr.
  */
 private static int MaxWaitALsize = 0;

 /**
  * Null unless GlobalAlcacheSize was nonzero at initialization; while null, acquireAl admits every
  * request and shutdownAssemblyLine releases nothing.
  */
 private static ConnectionCntMgr connectionCntMgr =null;
 
 /**
  * Service-form setting whose value, parsed as a Boolean, decides whether search filters ignore
  * case.
  */
 private final String CASE_INSENSITIVE_FILTER = "CaseInSensitiveFilter";
 
 private Filter filter;
 
 //maintaing property files timestamp
 private static long lastModifiedTimePropsFile;
 
 public static boolean connectorCacheDisabled = true;
 
 /**
  * Property that execSearchAL sets to true on the returned entry when an error stopped the page;
  * callers read it back as a Boolean.
  */
 public static final String ERROR_DETECTED = "ERROR_DETECTED";
  
 /**
  * Per-thread service#host#operation key set by executeALRequest, so recordDebugMessage(Entry) can
  * find the AlTimeHTable record of the request running on the same thread.
  */
 private static final ThreadLocal<String> currentAlKey = new ThreadLocal<String>();
 
 public Entry last_Entry_NonSearch = null;
 
 public Entry last_Entry = null;
 
 /**
  * Set by execSearchAL to the vector it filled, so it refers to the latest page built on this
  * instance.
  */
 public Vector Entry_List = null ;
 
 
 /**
  * Writes the static flag, so the value is shared by every thread until the next request sets it.
  */
 public static void setFailRequest(boolean value)
 {
	 failRequest  = value;
 }
 
 public void setItdiMetamergeConfig(MetamergeConfig metamergeConfig)
 {
	 itdiMetamergeConfig = metamergeConfig;
 }
 
 public void setItdiRS(RS rs)
 {
	 itdiRS = rs;
 }
 
 public void setIsInitialized(boolean initialized)
 {
	 this.isInitialized = initialized;
 }
 
 public void setDispatcherShutdown(boolean shutdown)
 {
	 this.dispatcherShutdown = shutdown;
 }
 
 public static void setIsSecure(boolean secure)
 {
	 isSecure = secure;
 }
 
 public static boolean getIsSecure()
 {
	 return isSecure;
 }
 
 
 /**
  * Only the per-instance search table is built here; the static caches and the counter are built
  * later by initializeALDispatcher.
  */
 public TdiDispatcher()
 {
	assemblyLinesInSearch = new Hashtable<String, Object>();
 }
 
    
 /**
  * Version text from RMIDispatcherImpl; executeALRequest parses its first character as the major
  * version.
  */
 public String getVersion(){
	 return RMIDispatcherImpl.getDispatcherVersion();
 }
 
 /**
  * Sets Dispatcher startup parameters 
  * from the config file.  
  */
 protected static void setDispatcherInitialParameters()
 {
	  // A missing or unreadable properties file only logs a warning; the static settings keep
	  // their earlier or built-in values.
	  try
	  {  
		  updateProperties();
       }catch(FileNotFoundException fnfe){
    	   
    	   logMessage("WARN","RMIDispatcherImpl: setDispatcherInitialParameters Failed to set dispatcher parameters.");
               
       }catch(IOException ioe){
    	   
    	   logMessage("WARN","RMIDispatcherImpl: setDispatcherInitialParameters Failed to set dispatcher parameters.");
        
       }
 }
 
 
 /**
  * Sets the time the Dispatcher should wait 
  * for an assembly line to stop before shutting down. 
  */
 public static void setALShutdownTimeout(long timeout) 
 {
	aLShutdownTimeout = timeout;
 }
 
 
 /**
  * Sets the maximum number of entries that will be retrieved 
  * in a single execution of a Search resultFilter.
  */
 public static void setSearchResultSetSize(int size)
 {
 	searchResultSetSize = size;
 }
 
 public static void setMaximumCacheAlSize(int size)
 {
	AlcacheSize = size;
 }
 
 public static void setGlobalALruncnt(int size)
 {
	GlobalAlcacheSize = size;
 }
  
 public static void setMaxWaitALcnt(int count)
 {
	MaxWaitALsize = count;
 }
 
 protected static void setAssemblylineCacheTimeout(long timeout)
 {
	assemblylineCacheTimeout = timeout;
 }
 
 protected static void setAlConfigCacheTimeout(long timeout)
 {
	alConfigCacheTimeout = timeout;
 }
 
 /**
  * Unbinds the name associated with a Search AL from the MetaMerge,
  * shuts down the Search AL, and records messages about these 
  * operations.  
  *
  * @param thisALinSearch A wrapper that 
  *        contains the Search AL that is to be cleaned up.
  * @return true if an exception occurred during clean up; such an
  *         exception is recorded and not thrown. 
  */
 
 public static boolean cleanupSearchAL(SearchALWrapper thisALinSearch)
 {
	 // Stays false unless something in the try block throws; unbindNameFromMetamerge and
	 // shutdownAssemblyLine log their own failures instead of throwing them.
	 boolean failed = false;
	 // The SearchALWrapper that is passed in could have been removed from
	 // the assemblyLinesInSearch hashtable by another thread, so check for null
	 if (thisALinSearch == null)
		 return failed;
	 
	 Name ALUniqueName = thisALinSearch.getBindName();
	 String logicalNameOfTheAssemblyLine = thisALinSearch.getAssemblyLineName();
	 AssemblyLine thisAssemblyLine = thisALinSearch.getAssemblyLine();
	 thisALinSearch.getConnectorList();
	 thisALinSearch.getConnInitDuringCall();
	 thisALinSearch.shouldTerminateConnectors();
	 // Drops the request's search deadline, so a later lookup by the same request ID finds no time
	 // budget.
	 if (thisALinSearch.getRequestID() != null)
		 theTimeoutHTable.remove(thisALinSearch.getRequestID());
	 
	 try
	 {
		StringBuffer sbClean= new StringBuffer();
       	sbClean.append(" ALName: ").append(logicalNameOfTheAssemblyLine).append(" BindName: ").append(ALUniqueName.toString());
       	
       	// The per-request bind name is unbound before the line is terminated; bConnOccured true
       	// and isCacheTimeOut false make shutdownAssemblyLine release the request's connection slot
       	// when a counter exists.
       	unbindNameFromMetamerge(ALUniqueName, logicalNameOfTheAssemblyLine);
       	shutdownAssemblyLine(thisAssemblyLine, thisALinSearch.getResourceName(), true, false);
       	
       	recordDebugMessage("Search Operation Terminated Successfully.. ", "cleanupSearchAL()", thisALinSearch.getRequestID() , thisALinSearch.getAssemblyLineName());
       	// parameters for getting statistics count of start search request and close search request
       	SearchALWrapper.incrementCloserequestcnt();
		
		logMessage("DEBUG","Total Search Request Fired Count = " + SearchALWrapper.getCntStartSearchRequest());
		logMessage("DEBUG","Total Search Request Closed Count = " + SearchALWrapper.getCntcloseSearchRequest());
			
     }
     catch (Exception e)
     {
     	failed = true;
     	recordErrorMessage(DISPATCHER_RUNTIME_EXCEPTION, "executeALSearchClose()", logicalNameOfTheAssemblyLine,e);
     }
	return failed;
 }
 	
 /**
  * method logs the message in error,info and debug level.
  * @param level
  * @param msg
  */ 
	
 public static void logMessage(String level,String msg)
 {
	 // Logging does nothing until setItdiRS supplies the server object, so messages issued before
	 // that are dropped.
	 if(itdiRS!=null) {
		 itdiRS.logmsg(level, msg);
	 }
 }
	
 public static void dumpEntry(Entry entry)
 {
	// Unlike logMessage this calls itdiRS without a null check, so setItdiRS must have run first.
	itdiRS.dumpEntry(entry);
 }
 /**
  * Checks the shutdown status of the Dispatcher 
  * and throws a DispatcherShutdownException if the 
  * Dispatcher is being shut down.            
  */
 private void checkDispatcherShutdown() throws DispatcherShutdownException 
 {
	 // Only loadAL, executeALRequest and executeALSearchStart call this; executeALSearchNext and
	 // executeALSearchClose do not check the flag.
	 if (dispatcherShutdown) 
	 {
		 throw new DispatcherShutdownException();
	 } 
 }
 
 
 /*
  * Records the message and associated exception info in the RS log.  
  */
 private static void recordErrorMessage(String message,
		 								String methodName,
		 								String assemblyLineName,
		 								Throwable e)
 {
	// Produces text such as the message, " FunctionName: loadAL(): ", " AssemblyLineName: <<X>>"
	// and a newline, followed by the exception class name and its full stack trace when an
	// exception is given.
	StringBuffer messageText = new StringBuffer();
	messageText.append(message);
	messageText.append(" FunctionName: ").append(methodName).append(": ");
	if ( assemblyLineName!= null)
		messageText.append(" AssemblyLineName: <<").append(assemblyLineName).append(">>");
	messageText.append("\n");
	if (e != null) {
		messageText.append("Exception Class:" + e.getClass().getName());
		StringWriter w = new StringWriter();
		e.printStackTrace(new PrintWriter(w));
		messageText.append(w.toString());
	}
	
	// Log the error message
	logMessage("ERROR", messageText.toString());
 }
 
 
 /*
  * Dumps the attributes and properties of an entry to the RS log, masking password values.
  */
 private static void recordDebugMessage(Entry entry)
 {
// Display all attribute names, property names and their associated values of an Entry object.
		String[] attrNames = entry.getAttributeNames();
		String[] propNames = entry.getPropertyNames();

		StringBuffer messageText = new StringBuffer();
		messageText.append(">>>>> BEGIN DUMP ENTRY" + "\n");
		messageText.append("AttributeNames: {");
		int indexSet =0;
		int indexSet1 =0;
		int indexSet2 =0;
		int index_pass =0;
		// Any attribute whose lower-cased name contains userpwd, pass or pwd is logged as *****;
		// for example erPassword matches pass, while the check looks at the name only.
		for (int i = 0; i < attrNames.length; i++)
		{
			String aName = attrNames[i];
			Object aObj = entry.getAttribute(aName);
			String aObjValue = ((Attribute) aObj).getValue();
			
    				indexSet = aName.toLowerCase().indexOf("userpwd") ;
    				index_pass = aName.toLowerCase().indexOf("pass") ;
    				indexSet1 = aName.toLowerCase().indexOf("pwd") ;
    				
    				if(indexSet!=-1 || indexSet1!=-1 || index_pass!=-1)
    				{
        				 
    					messageText.append(aName).append(" = ").append("*****");
    				} 
			else
			{
    			messageText.append(aName).append(" = ").append(aObjValue);
			}
			if (i != attrNames.length - 1)
				messageText.append(",");
		}
		messageText.append("}" + "\n");
		messageText.append("PropertyNames: {");
		
		// Properties are written as name=value pairs separated by commas, using each value's
		// toString.
		for (int i = 0; i < propNames.length; i++)
		{
			String pName = propNames[i];
			Object pObj = entry.getProperty(pName);
			String pObjValue = pObj.toString();
			messageText.append(pName).append("=").append(pObjValue);
			if (i != propNames.length - 1)
				messageText.append(",");
		}
		messageText.append("}" + "\n");
		messageText.append(">>>>> END DUMP ENTRY" + "\n");

		// Log the debug message
		logMessage("DEBUG", messageText.toString());
		
		// A failed status makes the dump contain STATUSCODE=2; then the AlTimeHTable record of the
		// key stored in currentAlKey on this thread, if it holds only the start time, gets 0 as
		// its end time.
		if (messageText.toString().contains("STATUSCODE=2")){
			String alKey = currentAlKey.get();
			logMessage("DEBUG","Key for Current AL : "+alKey);
			if(alKey != null && AlTimeHTable.containsKey(alKey)){
				logMessage("DEBUG","Value of "+alKey+" is : "+AlTimeHTable.get(alKey));
					ArrayList ar1 = AlTimeHTable.get(alKey);
					// A size of 1 means only the start time is present, so adding at index 1
					// appends the end-time slot.
					if (ar1.size()<= 1){
						logMessage("DEBUG","End time not found for failed operation, setting O as endtime for that operation");
						ar1.add(1,Long.valueOf(0));
						AlTimeHTable.put(alKey,ar1);
					}
				}
			}
 }
 
 /*
  * Records the message and associated info in the RS log.
  */
  private static void recordDebugMessage(String message,
                                        String methodName,
                                        String requestID,
                                        String Name)
 {
	// The request ID and name segments are left out when null or empty, so a shutdown call logs
	// just the message, " FunctionName: shutdownDispatcher()" and a newline.
	StringBuffer messageText = new StringBuffer();
	messageText.append(message);
	if ( requestID != null && !requestID.equals(""))
		messageText.append(" RequestID: ").append(requestID).append(": ");
	messageText.append(" FunctionName: ");
	messageText.append(methodName);
	if ( Name != null && !Name.equals(""))
		messageText.append(" AssemblyLineName: <<").append(Name).append(">>");
	messageText.append("\n");

	// Log the debug message
	logMessage("DEBUG", messageText.toString());
 }
 
 private static void recordInfoMessage(String message,
         							   String methodName,
        							   String requestID,
        							   String assemblyLineName)
 {
	// Same layout as the debug variant, logged at INFO.
	StringBuffer messageText = new StringBuffer();
	messageText.append(message);
	if ( requestID != null && !requestID.equals(""))
		messageText.append(" RequestID: ").append(requestID).append(": ");
	messageText.append(" FunctionName: ");
	messageText.append(methodName);
	if ( assemblyLineName != null && !assemblyLineName.equals(""))
		messageText.append(" AssemblyLineName: <<").append(assemblyLineName).append(">>");
	messageText.append("\n");

	// Log the info message
	logMessage("INFO", messageText.toString());
 }
  
 /**
  * This should be invoked after instantiating the ALDispatcher
  * so that everything is set up before we return control to 
  * the user.  
  */
  public synchronized boolean initializeALDispatcher()
  {
	// The flag makes a second call return true without rebuilding the caches or replacing
	// connectionCntMgr; synchronized keeps two callers from both passing the check.
	if (!isInitialized)
	{
		this.isInitialized = true;
		
		// Create a new SearchALPoolmgr to purge the assembly line hashtable that is polled peridoically
		initializesearchALPooling();
			
		// Both cache builders read the static timeouts and AlcacheSize at this moment, so
		// updateProperties must have run before for file values to apply.
		initializeALConfigCaching();
		
		initializeALCaching();
			
		if (GlobalAlcacheSize != 0)
		{
			// Created only for a nonzero GlobalRunALCount; without it acquireAl grants every
			// request and the release calls are skipped.
			connectionCntMgr = new ConnectionCntMgr(GlobalAlcacheSize,MaxWaitALsize);
		}
	}		
	return true;
  }
	
	/**
	 * This method should not be called by the main program.
	 */
	 protected void initializesearchALPooling()
	 {	
		  // Create a new SearchALPoolmgr to purge the assembly line hashtable 
		  // that is polled periodically
		  searchALPoolMgr = SearchALPoolManager.getInstance();	
	 }
	 
	 
	 /**
	  * initialize assembly line config caching
	  */
	 
	 protected void initializeALConfigCaching ()
	 {
	  	if (alConfigCacheEnabled)
	  	{
	  	 	// Eviction from the config cache unbinds the clone's bound name; a failure is logged
	  	 	// as a warning and reported as not evicted.
	  	 	Evictor evictor = new Evictor() {

	  	        public boolean evict(Object key, long cacheTimeOut )
	  	        {
	  	            boolean evicted = false;
	  	            try
	  	            {
	  	                logMessage("DEBUG","unbinding " + key);
	         	        itdiMetamergeConfig.unbind(((AssemblyLineConfig)key).getName());
	  	                evicted = true;
	  	            }
	  	            catch ( Exception e )
	  	            {
	  	                logMessage( "WARN",e.getMessage() );
	  	            }
	  	            return evicted;
	  	        }
	  	    };
	  	    
	  	    // The cache gets the timeout and AlcacheSize values current at this point.
	  	    alConfigCache =  com.ibm.di.dispatcher.management.SimpleMultiCache.createInstance( "ALCONFIGCACHE", alConfigCacheTimeout, evictor,AlcacheSize);
	  	    
	  	    logMessage("Debug","\nACC Timeout : "+Long.toString(alConfigCacheTimeout))	;
	  	}
	  	  
	 }
	 
	 
	 
	 /**
	  * This method should not be called by the main program.
	  */
	 protected void initializeALCaching()
	 {
		if ( assemblyLineCacheEnabled )
		{
	 		// Eviction terminates the cached line with isCacheTimeOut true, so no connection slot
	 		// is released; executeALRequest already released the slot when it put the line into
	 		// the cache.
	 		Evictor evictor = new Evictor() {
	 		    public boolean evict(Object key, long cacheTimeOut)
	 		    {
	 		        boolean evicted = false;
	 		        try
	 		        {
	 		        	AlInfo alinfo = (AlInfo)key;
	 		        	logMessage("DEBUG","shutting down " + alinfo.al);
	 		        	shutdownAssemblyLine(alinfo.al, alinfo.strResourceName, true, true);
	 		        	logMessage("DEBUG","unbinding " + alinfo.alConfig);
	 		        	itdiMetamergeConfig.unbind(alinfo.alConfig.getName());
	 		            evicted = true;
	 		        }
	 		        catch ( Exception e )
	 		        {
	 		            logMessage("WARN",e.getMessage());
	 		        }
	 		        return evicted;
	 		    }
	 		};
	 		assemblyLineCache = com.ibm.di.dispatcher.management.SimpleMultiCache.createInstance( "ASSEMBLYLINECACHE", assemblylineCacheTimeout, evictor,AlcacheSize);
	 		logMessage("Debug", "\nALCacheTimeOut : " + Long.toString(assemblylineCacheTimeout));
	 	}
	 }
	 
	 // Message Resource Keys
	 public static final String AL_LOAD_BEGIN =
	      Routines.getMSGorKEY(DISPATCHER_MSG_RESOURCES, "AL_LOAD_BEGIN");
	   
	 /**
	  * Begin and end texts for each remote operation, passed to recordInfoMessage or
	  * recordDebugMessage to bracket the operation in the log.
	  */
	 public static final String AL_LOAD_END =
	      Routines.getMSGorKEY(DISPATCHER_MSG_RESOURCES, "AL_LOAD_END");
	   
	    
	  public static final String EXECUTEAL_BEGIN =
	      Routines.getMSGorKEY(DISPATCHER_MSG_RESOURCES, "EXECUTEAL_BEGIN");
	   
	  public static final String EXECUTEAL_END =
	      Routines.getMSGorKEY(DISPATCHER_MSG_RESOURCES, "EXECUTEAL_END");
	   
	   
	  public static final String EXECUTE_SEARCHSTART_BEGIN =
	      Routines.getMSGorKEY(DISPATCHER_MSG_RESOURCES, "EXECUTE_SEARCHSTART_BEGIN");
	    
	  public static final String EXECUTE_SEARCHSTART_END =
	      Routines.getMSGorKEY(DISPATCHER_MSG_RESOURCES, "EXECUTE_SEARCHSTART_END");
	  
	  public static final String EXECUTE_SEARCHNEXT_BEGIN =
	      Routines.getMSGorKEY(DISPATCHER_MSG_RESOURCES, "EXECUTE_SEARCHNEXT_BEGIN");
	  
	  public static final String EXECUTE_SEARCHNEXT_END =
	     Routines.getMSGorKEY(DISPATCHER_MSG_RESOURCES, "EXECUTE_SEARCHNEXT_END");
	 
	  public static final String EXECUTE_SEARCHCLOSE_BEGIN =
	    Routines.getMSGorKEY(DISPATCHER_MSG_RESOURCES, "EXECUTE_SEARCHCLOSE_BEGIN");
	  
	  public static final String EXECUTE_SEARCHCLOSE_END =
	    Routines.getMSGorKEY(DISPATCHER_MSG_RESOURCES, "EXECUTE_SEARCHCLOSE_END");
	  
	  public static final String SHUTDOWN_CONNECTORPOOL_BEGIN =
	    Routines.getMSGorKEY(DISPATCHER_MSG_RESOURCES, "SHUTDOWN_CONNECTORPOOL_BEGIN");
	  
	  public static final String SHUTDOWN_CONNECTORPOOL_END =
	      Routines.getMSGorKEY(DISPATCHER_MSG_RESOURCES, "SHUTDOWN_CONNECTORPOOL_END");
	     
	 
	  public static final String SHUTDOWN_DISPATCHER_BEGIN =
	      Routines.getMSGorKEY(DISPATCHER_MSG_RESOURCES, "SHUTDOWN_DISPATCHER_BEGIN");
	    
	  public static final String SHUTDOWN_DISPATCHER_END =
	      Routines.getMSGorKEY(DISPATCHER_MSG_RESOURCES, "SHUTDOWN_DISPATCHER_END");
	  
	  /**
	    * *****************************************************************
	    * BEGIN RMI INTERFACE METHODS FOR DISPATCHER *
	    * *****************************************************************
	    */
	  /**
	    * This method loads an assembly line config file into the Dispatcher's
	    * Metamerge. It also loads any needed connector configs. Previously
	    * loaded assembly lines and connectors with the same name are
	    * rebound. If a load failure occurs
	    * for an AL, the Dispatcher stops attempting to load Connectors
	    * associated with that assembly line.
	    * 
	    * @param alArray a byte array containing the AL Config file that is to
	    *          be loaded
	    * @param assemblyLineName the name of the assemblyLine
	    * @param connectorNames a vector of the names of the connectors
	    *          that are to be loaded
	    */
	 public synchronized boolean loadAL(byte[] alArray, String assemblyLineName, Vector<String> connectorNames)
	      throws RemoteException, ALLoadException, AdaptersException 
	 {
	    	// Refuses new loads once the shutdown flag is set; synchronized serializes loads on
	    	// this instance.
	    	checkDispatcherShutdown();

			boolean success = true;
			recordInfoMessage(AL_LOAD_BEGIN, "loadAL()", "", assemblyLineName);
			InputStream xmlStream = new ByteArrayInputStream(alArray);
			       	        
		    // MetamergeConfigXML reads the configuration from the stream placed under
		    // java.naming.provider.url in the environment table.
		    Hashtable env = new Hashtable();
		    env.put("java.naming.provider.url", xmlStream);
		    try
			{
		    	MetamergeConfigXML metaConfig = new MetamergeConfigXML(env);
		        AssemblyLineConfig alConfig = metaConfig.getAssemblyLine(assemblyLineName);       
		        	
			    // rebind replaces whatever is bound under the same name, so loading an assembly
			    // line again overwrites the earlier configuration.
			    itdiMetamergeConfig.rebind(alConfig.getName(), alConfig);
			    	
				for (String connectorConfigFile : connectorNames)
				{
					ConnectorConfig connConfig = metaConfig.getConnector(connectorConfigFile);		    				
					// Connector names that the uploaded file does not contain are skipped without
					// error.
					if ( connConfig != null)
					{	
						itdiMetamergeConfig.rebind(connConfig.getName(), connConfig);
		            }
		        }
		    }
			 catch (Exception e)
			 {
			 // The exception occurred during AL loading(eg: file not found exception)
			 // or Connector loading or while binding config files into MetaMerge
				recordErrorMessage(AL_LOAD_EXCEPTION, "loadAL()", assemblyLineName, e);
				// Exceptions become ALLoadException; the Throwable branch below only sees Errors
				// and other non-Exception throwables, reported as UnknownAdaptersException.
				throw new ALLoadException(assemblyLineName, e);   
			 } 
			catch (Throwable e)
		    {
				recordErrorMessage(DISPATCHER_RUNTIME_EXCEPTION, "loadAL()", assemblyLineName, e);
				throw new UnknownAdaptersException(e);	
			}
		    
		    recordInfoMessage(AL_LOAD_END, "loadAL()", "", assemblyLineName);
			return success;
		}
		    	
		public AssemblyLineConfig loadALFromFileSystem (String assemblyLineName,  String alFileSystemPath)
		{
			File							alFile					= null;
			StringBuffer					alBuffer				= null;
			byte[]							alArray					= null;
			InputStream 					xmlStream				= null;
			BufferedReader					alReader				= null;
			AssemblyLineConfig				alConfig				= null;
			Hashtable 						env						= null;
			MetamergeConfigXML 				metaConfig 				= null;
			
			recordInfoMessage(AL_LOAD_BEGIN, "loadALFromFileSystem()", "", assemblyLineName);
			try {
				File fileParent = new File(alFileSystemPath);
				// A directory path is joined with the line name plus .xml, any other path is used
				// as the file itself; for example directory als with name addAL gives
				// als/addAL.xml.
				if(fileParent.isDirectory()) {
					alFile = new File (fileParent, assemblyLineName +".xml");
				} else {
					alFile = new File(alFileSystemPath);
				}
				logMessage("DEBUG","The Assembly Config File System Path is : "+alFile.toURI());

				// Reads characters with the platform default charset, and getBytes below encodes
				// them again with the same default before parsing.
				alReader = new BufferedReader(new FileReader(alFile));
				int read = 0;
				char[] buf = new char[1024];
				alBuffer = new StringBuffer(1024);
				while(( read = alReader.read(buf)) != (-1) )
				{
					alBuffer.append(buf, 0, read);
				}
				alReader.close();

				alArray = alBuffer.toString().getBytes();
				
				xmlStream = new ByteArrayInputStream(alArray);

				env = new Hashtable();
				env.put("java.naming.provider.url", xmlStream);
				metaConfig = new MetamergeConfigXML(env);
				alConfig = metaConfig.getAssemblyLine(assemblyLineName);
			} catch (Exception e) {
				// Any failure is logged and null is returned; callers turn null into a FILE
				// Loading Error status instead of an exception.
				recordErrorMessage(AL_LOAD_EXCEPTION, "loadALFromFileSystem()", assemblyLineName, e);
			}
			recordInfoMessage(AL_LOAD_END, "loadALFromFileSystem()", "", assemblyLineName);
			return alConfig;
		}

	 private AssemblyLineConfig getALConfig(String alName) throws AdaptersConfigLoadException, ALNotFoundException
	 {
		 AssemblyLineConfig alConfig = null; 
		 try
		 {		
			 // A null result is thrown inside the try, so it also lands in the catch below that
			 // tells a missing name from a failed load.
			 alConfig = (AssemblyLineConfig)itdiMetamergeConfig.getAssemblyLine(alName);
		 
	     if(alConfig == null)
	     {
	    	 throw new AdaptersConfigLoadException(alName);
		 }
		}	
		catch (Exception e)
		{			
			try{
				boolean res = false;
				// Looks at the assembly-line names of the first config instance in the local
				// session: a name absent there gives ALNotFoundException, a name present there
				// that still failed gives AdaptersConfigLoadException.
				Session isession = APIEngine.getLocalSession();
				if(isession != null){
					String list1[] = (isession.getConfigInstances())[0].getAssemblyLinesNames();
				for(int i=0;i<list1.length;i++)
				{
					if(list1[i].equals(alName))
					{
						res = true;
					}
				}
				if(res == false){ //Caught when name is not found in AL names
					throw new ALNotFoundException(alName);
				}
				else //Caught when Assembly Line is found in Metamerge but failed to load properly
					throw new AdaptersConfigLoadException(alName);
				}
				// With no local session the original failure is wrapped.
				throw new AdaptersConfigLoadException(alName, e);
			}	
			catch(DIException die)
			{
				throw new AdaptersConfigLoadException(alName,die);
			}
		}
		return alConfig;
	 }
	 
	 
	 /**
	  * Returns a bound copy of the AssemblyLine configuration with the
	  * connector parameters of the request applied.
	  */
	 private AssemblyLineConfig getALConfigClone(AssemblyLineConfig inalConfig, TaskCallBlock tcb, String strResourceName, String strRequestID) throws AdaptersConfigLoadException
	 {
		AssemblyLineConfig alConfig = null;
		Name alUniqueName =null; 
		// Taking the entry out with remove keeps two requests from using the same cached clone; a
		// miss or a disabled cache leaves alConfig null and a fresh clone is made.
		if (alConfigCacheEnabled)
			alConfig = (AssemblyLineConfig)alConfigCache.remove(strResourceName + "-" + inalConfig.getShortName());
		
		try 
		{
			// Bind AssemblyLineConfig first along with the Metamerge
			
			if (alConfig == null)
			{
				// The name returned by getName has its second component replaced by
				// shortName_resource_requestID_uniqueID, for example addAL_svc1_req42 plus a
				// unique ID, so concurrent requests for one assembly line bind under different
				// names.
				alConfig  = 	(AssemblyLineConfig) inalConfig.getClone();
				StringBuffer sbBindName = new StringBuffer();
				sbBindName.append(alConfig.getShortName() + "_");
				sbBindName.append(strResourceName + "_");
				sbBindName.append(strRequestID + "_");
				sbBindName.append(Routines.getUniqueID());
				
				
				Name newName = alConfig.getName();
				newName.remove(1);
				newName.add(sbBindName.toString());
				logMessage("DEBUG","Binding AssemblyLineConfig for; " + newName.toString());
				// Binds the clone under the new name; any failure later in this method reaches the
				// catch below, which unbinds it.
				itdiMetamergeConfig.bind(alConfig.getName(), alConfig);
			}
			else
			{
				logMessage("DEBUG","CacheHit for " + strResourceName + "-" + inalConfig.getShortName());
			}
			
			// Kept for the catch block; if cloning or binding threw first it is still null, and
			// unbindNameFromMetamerge then skips the unbind.
			alUniqueName = alConfig.getName();
			// Reset the connection information for this particular execution only 
			int countConnector = alConfig.getConnectorCount();
			// Connection parameters of every connector are overwritten with this request's values,
			// also on a clone taken from the cache, so a reused clone carries the current
			// request's settings.
			for(int i = 0; i < countConnector; i++)
			{
				ConnectorConfig connconfig = alConfig.getConnector(i);
				RawConnectorConfig connection = connconfig.getConnectionConfig();
				Entry connectorParams = tcb.getConnectorParameters(connconfig.getShortName());
				String[] entryNames = connectorParams.getAttributeNames();
				
				logMessage("DEBUG","Parameters for ConnectorConfig: " + connconfig.getShortName()); 
				for (int index = 0; index < entryNames.length; index++)
				{
					String aName = entryNames[index];
					String aAttrValue = connectorParams.getAttribute(aName).getValue();
					StringBuffer sb = new StringBuffer();
					sb.append("[").append(index).append("]: ");
					// Password values are masked in the log
					int indexSetPwd = 0;
					int indexSetPwd1 = 0;
					int indexSetPwd2 = 0;
					
    				// Same masking rule as recordDebugMessage(Entry); only the log text is masked,
    				// and setParameter still receives the real value.
    				indexSetPwd = aName.toLowerCase().indexOf("userpwd");
    				indexSetPwd1 = aName.toLowerCase().indexOf("pass");
    				indexSetPwd2 = aName.toLowerCase().indexOf("pwd");
    				
    				if(indexSetPwd!=-1 || indexSetPwd2!=-1 || indexSetPwd1!=-1)
    				{
    					sb.append(aName).append(" = ").append("*****");
    				} 
					else
					{
    					sb.append(aName).append(" = ").append(aAttrValue); 
					}	
					logMessage("DEBUG",sb.toString());
					connection.setParameter(aName, aAttrValue);
				}	
					
			}
			return alConfig;
		}
		catch (Exception e)
		{
			// Any failure unbinds the per-request name and is reported as a config load failure
			// under the original configuration's name.
			unbindNameFromMetamerge(alUniqueName, inalConfig.getShortName());
			throw new AdaptersConfigLoadException(inalConfig.getName().toString(), e);
		}	
	}

	 /**
	  * Start the AssemblyLine
	  */
	 public AssemblyLine startAssemblyLine(String alName, TaskCallBlock tcb) throws AdaptersALStartException,ITDIAgentException
	 {
		AssemblyLine assemblyLine = null;
		try 
		{
			// startAL looks the line up by the name given, which callers pass as the clone's short
			// name after setting it into the TCB.
			assemblyLine = itdiRS.startAL(alName, tcb);
		}
		catch (ITDIAgentException iae)
		{
			// Agent exceptions pass through unwrapped because callers read the result entry from
			// them with getEntry; all other exceptions become AdaptersALStartException.
			throw iae;
		}
		catch (Exception e)
		{
			throw new AdaptersALStartException(tcb.getAssemblyLineName(), e);
		}
		return assemblyLine;
	 }
	 
	 /**
	  * Execute the AssemblyLine
	  */
	 public Entry execAssemblyLine(AssemblyLine al, Entry e)  throws AdaptersALExecuteException,ITDIAgentException, Throwable
     {
		Entry result = null;
		try
		{
			// One cycle runs with the given work entry; a null result is treated as a failure just
			// like an exception.
			result = al.executeCycle(e);
			if (result == null)
			{
				throw new AdaptersALExecuteException(al.getName(), null);
			}
		}	
		catch (ITDIAgentException iae)
		{
			throw iae;
		}
		catch (Exception ex)
		{
			throw new AdaptersALExecuteException(al.getName(), ex);
		}
		return result;
	 }
	 
	 private static void unbindNameFromMetamerge(Name updateAlUniqueName, String logicalNameOfTheAssemblyLine)
	 {
		 // A null name means nothing was bound yet; errors while unbinding are logged, not thrown,
		 // so the caller's cleanup can go on.
		 if (updateAlUniqueName != null)
		 {
			 try
			 {	
				 logMessage("DEBUG","Unibinding AssemblyLineConfig for; " + updateAlUniqueName.toString());
				 itdiMetamergeConfig.unbind(updateAlUniqueName);
			 }
			 catch (Exception e)
			 {
				 recordErrorMessage(AL_UNBIND_EXCEPTION, "getALConfigClone()", logicalNameOfTheAssemblyLine, e);
			 }
		 }	
	 }
	 
	 private static void shutdownAssemblyLine(AssemblyLine thisAssemblyLine, 
			 							String strResourceName , 
			 							boolean bConnOccured,
			 							boolean isCacheTimeOut )
	 {
		 // A null line, for example when startup never finished, skips termination but still
		 // reaches the slot release below.
		 if (thisAssemblyLine != null)
		 {
			 String ALname = thisAssemblyLine.getName();
			 try
			 {
				 thisAssemblyLine.executeTerminateAL();
			 }	
			 catch (Throwable e)
			 {
				 recordErrorMessage(AL_SHUTDOWN_EXCEPTION, "shutdownAssemblyLine()", ALname, e);
			 }
		 }
		 
		 if (connectionCntMgr != null)
		 {
		 	// The slot is released only when this request took one and the call does not come from
		 	// the cache evictor, which always passes isCacheTimeOut true.
		 	if( bConnOccured 
		 		&& isCacheTimeOut == false )
		 	{
				logMessage("DEBUG","************ Going to release waiting request ************ ");
		 		connectionCntMgr.release(strResourceName);
		 		logMessage("DEBUG","************ Successfully released waiting request ************\n");
		 	}
		 }	
	 }
	 
	 
	 private void printName(Name alUniqueName, String skip)
	 {
		 // Get enum for all bindings
		 Enumeration ne = alUniqueName.getAll();
		 StringBuffer sb = new StringBuffer("");
		 // Go through all bindings
	     while (ne.hasMoreElements()) 
	     {
		   Object nestedObj = ne.nextElement();
		
		   sb.append("ClassType: ").append(nestedObj.getClass().getName());
		
		   if (nestedObj instanceof Name) 
			   printName(alUniqueName, skip+">");
		   else
		     sb.append(skip + nestedObj.toString());
	     }	
    }
	 
	 /**
	  *  Builds a cache handle from the resource name, the assembly line name
	  *  and the sorted values of the parameters passed from the service form.
	  */
	 public String getCacheHandle (String strResourceName, String strLogicalName, Hashtable<String, String> connectsrvParams)
	 {
		 	// For service R1, line addAL and service values host=h1 and port=389, the values sort
		 	// to 389, h1 and the handle is R1-addAL#389#h1#; only values, not keys, enter the
		 	// handle.
		 	StringBuffer hashString = new StringBuffer();
		    hashString.append(strResourceName);
		    hashString.append("-");
		    hashString.append(strLogicalName);
		    hashString.append("#");
		    
		    ArrayList sortedSrvParamList = new ArrayList(connectsrvParams.values());
		    Collections.sort(sortedSrvParamList);
		    
		    for (int i = 0; i < sortedSrvParamList.size(); i++)
		    {
		       hashString.append(sortedSrvParamList.get(i)+"#");
		    }
		    return hashString.toString();
	 }
	 
	 public void setFailedValues(AdapterExecStatus adapterstatus,String statusCode,String argsMsg)
	 {
		// Builds a failure status with STATUSCODE 2, REASONCODE 100, REASON_MESSAGE from argsMsg
		// and REASON_MESSAGE_ARGS holding statusCode; the queue-full call thus reports Waiting
		// Queue Size Full Error with the longer text as its argument.
		String status = new Integer(2).toString(); 
		String reason = new Integer(100).toString();
		String reason_msg = argsMsg;
		Vector r_msg_args = new Vector();
		r_msg_args.add(statusCode);
		Entry e = new Entry();
		e.setProperty("STATUSCODE",status);
		e.setProperty("REASONCODE",reason);
		e.setProperty("REASON_MESSAGE",reason_msg);
		e.setProperty("REASON_MESSAGE_ARGS",r_msg_args);
		adapterstatus.setEntry(e);
		adapterstatus.setReasonCode((String)e.getProperty("REASONCODE"));
		adapterstatus.setStatusCode((String)e.getProperty("STATUSCODE"));
		adapterstatus.setReasonMessage((String)e.getProperty("REASON_MESSAGE"));
		adapterstatus.setReasonMessageArgs((Vector)e.getProperty("REASON_MESSAGE_ARGS"));
	 }
	 //Method for Checking if Request Queue Reached its Maximum size
	 public boolean  acquireAl(TaskCallBlock tcb,AdapterExecStatus adapterstatus,String strResourceName,String strRequestID,int nWaitTimeout)
	 {
	 	// The StringBuffer works as an out-parameter: acquire receives it holding true, and the
	 	// request is refused when it comes back holding false.
	 	StringBuffer isThrowExcepion = null;
	 	if (connectionCntMgr  != null)
	 	{
	 		isThrowExcepion= new StringBuffer("true");
	 		logMessage("DEBUG"," ********** Going to acquire thread to run the AL **************");
	 		logMessage("DEBUG", "Resource Name is : "+strResourceName);
	 		// Callers pass their MaxConnectionCnt value as nWaitTimeout and the throttling
	 		// resource name as strResourceName.
	 		connectionCntMgr.acquire(strResourceName, strRequestID, nWaitTimeout,isThrowExcepion);
	 		
	 		if (isThrowExcepion.toString().equals("false"))
	 		{
	 			logMessage("DEBUG"," ********* Request failed because waiting queue size reach to its Max limit ********");
	 			setFailedValues(adapterstatus,"Waiting Queue Size given through itim_listner.properties file is full.", "Waiting Queue Size Full Error");
 				logMessage("INFO","Request ID: " +strRequestID +", " +"status="+adapterstatus.getStatusCode()+", "+"reason="+adapterstatus.getReasonCode()+", "+"reasonMessage="+adapterstatus.getReasonMessage() + "\n");
	 			// True tells the caller to return adapterstatus as it is; the request never ran,
	 			// so there is no slot to release.
	 			return true;
	 		}	
	 		else
	 		{
	 			logMessage("DEBUG"," ********** Started execution of request ************** \n ");
	 		}
	 	}
	 	// False means either no counter is configured or a slot was granted; callers tell the two
	 	// apart by checking connectionCntMgr.
	 	return false;
	 }
	 /**
	  * Builds a timeout status for a non-search request with status 2, reason 101 or 100, the
	  * given message key and one argument text.
	  */
	 public AdapterExecStatus createTimeoutExecStatus(AdapterExecStatus status,  String reasonMessageText, String strAssemblyLineName, String sambly)
	  {
		  Entry e;
		  Vector msg_args = new Vector();
		  String statusCode = new Integer(2).toString();
		  /*
		   *  The reason code is 101, or 100 if the
		   *  FailTimeoutRequest flag is enabled.
		   */
		  String reasonCode;
		  // Reads the static flag that the calling request set just before with setFailRequest.
		  if(failRequest==false){
			  reasonCode = new Integer(101).toString();
		  }
		  else{
			  reasonCode = new Integer(100).toString();
		  }
		  String reasonMessage = reasonMessageText;
		  e = new Entry();
		  e.setProperty("STATUSCODE",statusCode);
		  e.setProperty("REASONCODE",reasonCode);
		  e.setProperty("REASON_MESSAGE", reasonMessage);
		  msg_args.add(sambly);
      	  e.setProperty("REASON_MESSAGE_ARGS",msg_args);
		  // setDefaults only fills missing properties, so the values set above stay; with
		  // STATUSCODE 2, recordDebugMessage may close this thread's AlTimeHTable record with 0.
		  e = setDefaults(e,strAssemblyLineName);
		  recordDebugMessage(e);
		  status.setEntry(e);
		  status.setReasonCode((String)e.getProperty("REASONCODE"));
		  status.setStatusCode((String)e.getProperty("STATUSCODE"));
		  status.setReasonMessage((String)e.getProperty("REASON_MESSAGE"));
		  status.setReasonMessageArgs((Vector)e.getProperty("REASON_MESSAGE_ARGS"));
		  
		  return status;
	  }
	 
	 /**
	  * Search variant: same codes, plus an error flag and an entry list holding only the error
	  * entry.
	  */
	 public AdapterSearchStatus createTimeoutExecStatus(AdapterSearchStatus status, String reasonMessageText, String strAssemblyLineName, String argMessage)
	  {
		  Entry e;
		  Vector msg_args = new Vector();
		  String statusCode = new Integer(2).toString(); 
		  /*
		   *  The reason code is 101, or 100 if the
		   *  FailTimeoutRequest flag is enabled.
		   */
		  String reasonCode ;
		  if(failRequest==false){
			  reasonCode = new Integer(101).toString();
		  }
		  else{
			  reasonCode = new Integer(100).toString();
		  }
		  String reasonMsg = reasonMessageText;
		  e = new Entry();
		  e.setProperty("STATUSCODE",statusCode);
		  e.setProperty("REASONCODE", reasonCode);
		  e.setProperty("REASON_MESSAGE", reasonMsg);
		  // SEARCH_FINISHED is stored as a Boolean object here rather than the string that
		  // setDefaults would add for a missing value.
		  e.setProperty("SEARCH_FINISHED", false);
		  msg_args.add(argMessage);
      	  e.setProperty("REASON_MESSAGE_ARGS",msg_args);
      	  e = setDefaults(e,strAssemblyLineName);
      	  recordDebugMessage(e);
      	  Vector entryListTemp = new Vector();
      	  entryListTemp.add(e);
      	  status.setEntry(e);
		  status.setEntryList(entryListTemp);
		  status.setErrorOccured(true);
		  status.setReasonCode((String)e.getProperty("REASONCODE"));
		  status.setStatusCode((String)e.getProperty("STATUSCODE"));
		  status.setReasonMessage((String)e.getProperty("REASON_MESSAGE"));
		  status.setReasonMessageArgs((Vector)e.getProperty("REASON_MESSAGE_ARGS"));
		  
		  
		  return status;
	  }
	 
	 
	/**
	 * Copies the defaulted last entry's codes and messages into a search status, with the page
	 * vector as its entry list.
	 */
	public AdapterSearchStatus resultEntryToExecStatus(String strAssemblyLineName,Entry lastResult,boolean bErrOcc,Vector result,Filter filter,StringBuffer sbCacheWrapperKey, AdapterSearchStatus retstatus)
	 {
		  lastResult = setDefaults(lastResult, strAssemblyLineName);
		  logMessage("DEBUG","LastResult is " +lastResult);
		  
		  // Reads the flags as strings; a null property or any text other than true, ignoring
		  // case, gives false.
		  Boolean searchFinishedBln = new Boolean((String)lastResult.getProperty("SEARCH_FINISHED"));
		  Boolean conntermBln = new Boolean((String)lastResult.getProperty("CACHE_CONNECTORS"));
		  boolean bErrCache = false;
		  
		  if (searchFinishedBln)
		  {
			  if (conntermBln && !bErrOcc)
			  {
				  bErrCache = false;
			  }
			  else
			  {
				  bErrCache = true;
			  }
		  }
		  retstatus.setSearchFinished(searchFinishedBln);
		  retstatus.setErrorOccured(bErrOcc);
		  retstatus.setEntryList(result);
		  String reasonCode = (String)lastResult.getProperty("REASONCODE");
		  String statusCode = (String)lastResult.getProperty("STATUSCODE");
		  String reasonMessage = (String)lastResult.getProperty("REASON_MESSAGE");
		  Vector args = (Vector)lastResult.getProperty("REASON_MESSAGE_ARGS");
		  retstatus.setReasonCode(reasonCode);
		  retstatus.setStatusCode(statusCode);
		  retstatus.setReasonMessage(reasonMessage);
		  retstatus.setReasonMessageArgs(args);
		  // Only a new search passes a key; executeALSearchNext passes null, so the handle it
		  // already set stays.
		  if(sbCacheWrapperKey !=null)
		  retstatus.setAssemblyLineHandle(sbCacheWrapperKey.toString());
		  return retstatus;
	 }
	  

	  /**
	   * Runs one non-search request: a cached started line with the same handle is reused when
	   * present, otherwise a clone is loaded, bound, started and run, optionally under a timeout.
	   * An error-free non-test run is cached for later requests; other outcomes shut the line down
	   * and unbind its clone.
	   */
	  public AdapterExecStatus executeALRequest(String strResourceName,String strAssemblyLineName,
			  									TaskCallBlock tcb,Hashtable<String, String> connectSrvParams) throws RemoteException, ALNotFoundException, AdaptersException
	  {
		  logMessage("DEBUG","Inside executeALRequest method");
		  checkDispatcherShutdown();
		  // A LockName setting makes sure a ReentrantLock is registered under that name in the
		  // system properties; the request goes on either way.
		  String lockName = tcb.getALSettings().getString("LockName");
		  if(lockName != null)
			  createLock(lockName);
		  else
			  logMessage("DEBUG","Locking for AL synchronization is disabled.");
		  AdapterExecStatus retstatus = new AdapterExecStatus();
		  Entry lastResult = null;
		  // Parsed as a Boolean below; only the text true, in any case, stops lines of this
		  // service from being cached.
		  String strDifAlCache = tcb.getALSettings().getString("DisableAlCachPerService");
		  logMessage("DEBUG", "Value of DisableAlCachPerService parameter : "+strDifAlCache);
		  String strAlPath = tcb.getALSettings().getString("ALFileSystemPath");
		  if(strAlPath!= null){
			  strAlPath= strAlPath.trim();
		  }
		  boolean bConnOccured = false;
		  String strResouceName = null;
		  String strALMaxCount = tcb.getALSettings().getString("MaxConnectionCnt");
		  logMessage("DEBUG","MaxConnectionCnt allowed for resource : "+strALMaxCount);
		  int nMaxConnCnt = 0 ;
		  // Empty or non-numeric MaxConnectionCnt leaves 0, which also leaves the throttling
		  // resource name null.
		  if (strALMaxCount != null && strALMaxCount.trim().length() !=0 )
		  {
			  try
			  {
				  nMaxConnCnt = Integer.parseInt(strALMaxCount.trim());
			  }
			  catch (NumberFormatException numberformatException)
			  {
				  logMessage("DEBUG","Invalid Count specified for MaxConnectionCnt");
			  }
		  }
		  logMessage("DEBUG","File System Path from which AL will be loaded : "+strAlPath);
		  // For a positive count the throttling resource is the HostNameUrl setting or, without
		  // one, the service name.
		  if (nMaxConnCnt > 0)
		  {
			  strResouceName = tcb.getALSettings().getString("HostNameUrl");
			  if (strResouceName == null)
			  {
				  strResouceName = strResourceName; 
				  logMessage("DEBUG","Setting resourceName to " +strResouceName+ " as HostNameUrl is absent");
				  
			  }
		  }
		  AlInfo alInfo=null;
		  boolean bErrorOccured = false;
		  Boolean disableAlCache = false;
		  disableAlCache = new Boolean(strDifAlCache);
		  logMessage("DEBUG","DisableAlCachPerService: "+disableAlCache);
		  String strRequestID = (String)tcb.getProperty("requestID");
		  // a cached assembly line serves only requests that would start it with the same settings
		  String key = getCacheHandle(strResourceName, strAssemblyLineName, connectSrvParams) + tcb.getALSettings() + tcb.getConnectorParameters();
		  // Appends the operationType setting, or the OPERATION property when it is absent, so
		  // requests for different operations never share a cached line.
		  if(tcb.getALSettings().getString("operationType") == null)
			  key = key + (String)tcb.getProperty("OPERATION");
		  else
			  key = key + tcb.getALSettings().getString("operationType");
		
		  if (CondCompile.debugAssemblyLineCache)
		  {
			  logMessage("DEBUG","Hash String :"+key);
		  }
		  AssemblyLineConfig alConfig = null;
		  AssemblyLine thisAssemblyLine =null;
		  AssemblyLineConfig alConfigClone =null;
		  Name alUniqueName = null;
		  recordDebugMessage(EXECUTEAL_BEGIN, "executeALRequest()", strRequestID, strAssemblyLineName);
		  tcb.setProperty("CurrentTCBReqId", strRequestID);
		  AdapterExecStatus adap_temp_exec_status =null;
		  String alkey = null;
  	      long joinTime;
    	  long endTime = 0;
	 	  long startTime;
	 	 
		  // The host URL falls back to the service name; both feed alkey and the cache's add and
		  // purge calls.
		  String strResourceName1 = tcb.getALSettings().getString("HostNameUrl");
			if (strResourceName1 == null)
			{
				strResourceName1 = strResourceName; 
				logMessage("DEBUG","Setting resourceName to " +strResourceName+ " as HostNameUrl is absent");
			}
			String operationTpe =(String)tcb.getProperty("OPERATION");
			
			// alkey is service#host#operation, for example svc1#h1#add; the start time is stored
			// now so a failed status dumped later can close the record with 0.
			alkey = strResourceName+"#"+strResourceName1+"#"+operationTpe;
			currentAlKey.set(alkey);
	    	startTime  = System.currentTimeMillis();
		  	ArrayList t = new ArrayList();
	    	t.add(0,startTime);
	    	AlTimeHTable.put(alkey, t);
		  
		try
		{
			// With caching on, a slot is acquired before the cache lookup, because a cached line
			// never reaches the later acquire.
			if ( assemblyLineCacheEnabled )
			{
				if( acquireAl(tcb, retstatus, strResouceName, strRequestID, nMaxConnCnt) )	
				{
					 return retstatus;
				}  
				else 
				{
					if (connectionCntMgr != null) bConnOccured = true;
				}
				// remove hands a cached line to this request alone; it returns to the cache only
				// if this run succeeds.
				alInfo = (AlInfo)assemblyLineCache.remove(key);
				if (alInfo != null)
				{
					thisAssemblyLine = alInfo.al;
					// A cached line keeps the throttling resource it was created with.
					strResouceName = alInfo.strResourceName;
					alUniqueName = alInfo.alConfig.getName();
				}
			}
		  
			String operation = (String)tcb.getProperty("OPERATION");
            logMessage("DEBUG","Operation "+operation);
            // A service-form value wins over the properties value; the result is written to the
            // static flag that createTimeoutExecStatus reads.
            boolean failRequest = getFailTimeoutRequestValue(tcb);
            setFailRequest(failRequest);
            logMessage("DEBUG","Failtimeoutrequest flag is set to: "+failRequest);
            // In seconds; 0 means no timeout.
            long totalTimeout = determineTimeoutValue(tcb,operation);
            logMessage("DEBUG","Timeout value is set to "+totalTimeout+" seconds");
			// No cached line: the config comes from the Metamerge or, when ALFileSystemPath is
			// set, from disk, and then a per-request clone is bound.
			if (thisAssemblyLine == null)
			{
				// Check whether assembly line needs to be loaded from filesystem
			    if(strAlPath == null || strAlPath.length() == 0) {
			    	// Get the Assembly Line configuration object
			    	alConfig = getALConfig(strAssemblyLineName);
				} else {
					alConfig = loadALFromFileSystem(strAssemblyLineName, strAlPath);
					if(alConfig == null)
					{
						logMessage("DEBUG","******** Error in loading AL from file System **********");
						setFailedValues(retstatus,"Error ocurred while loading and parsing file from disk.","FILE Loading Error");
 						logMessage("INFO","Request ID: " +strRequestID +", " +"status="+retstatus.getStatusCode()+", "+"reason="+retstatus.getReasonCode()+", "+"reasonMessage="+retstatus.getReasonMessage() + "\n");
						// thisAssemblyLine is still null, so this call only releases a slot taken
						// before the cache lookup.
						shutdownAssemblyLine(thisAssemblyLine, strResouceName, bConnOccured, false);
						return retstatus;
					}		    	
				}	
				alConfigClone = getALConfigClone(alConfig, tcb, strResourceName, strRequestID);		
				// With caching off no slot was taken yet, so one is acquired now, after the clone
				// is bound.
				if (bConnOccured == false)
				{
					if( acquireAl(tcb, retstatus, strResouceName, strRequestID, nMaxConnCnt) )
					{
						 return retstatus;
					}  
					else
					{
						if (connectionCntMgr != null) bConnOccured = true;
					}	
				}	
				 
				alUniqueName = alConfigClone.getName();
				// Start the Assembly Line and run a cycle on it.
				tcb.setRunMode("manual");
				
				tcb.setAssemblyLineName(alConfigClone.getShortName());
				
				try
				{
					Object[] lock = null;
					// With a timeout, initialization runs on a child thread joined for
					// totalTimeout times 1000 ms; 30 seconds gives endTime 30000.
					if(totalTimeout != 0)
					{
						logMessage("INFO","Timeout is enabled");
						joinTime = totalTimeout;
						long initStartTime = System.currentTimeMillis();
						endTime = totalTimeout * 1000;
						// Initialize
	    				ALTimeOutInitThreadClass AsyncThread1 = new ALTimeOutInitThreadClass(this, thisAssemblyLine, alConfigClone, tcb);
	    				AsyncThread1.start();
	    				logMessage("DEBUG","The main thread is waiting for child.");
	    				AsyncThread1.join(endTime);
	    				logMessage("DEBUG","The main thread is done waiting.");
	    				// A child still alive after the join means initialization overran: it is
	    				// interrupted, this thread sleeps cleanUpTime, and a status-2 timeout
	    				// result is returned after cleanup.
	    				if(AsyncThread1.isAlive())
	          	    	{
	    					logMessage("DEBUG","Timeout. The main thread is interrupting child.");
	    					AsyncThread1.interrupt();
	    					logMessage("DEBUG","The main thread is sleeping to allow for clean up.");
							Thread.currentThread().sleep(cleanUpTime);
							logMessage("DEBUG","The main thread has woken up after clean up.");
							// Upper-casing matches the map keys: add becomes ADD and maps to the
							// connector ADD_FAILED key, while groupAdd becomes GROUPADD, misses
							// the map and gets ADD_GROUP_FAILED.
							operation = operation.toUpperCase();
							String reasonMessageText = failureReasonMsgMap.get(operation);
							// Group operations are not in the map
							if(reasonMessageText == null){
								reasonMessageText = setGroupReasonMessage(operation);
							}
					    	adap_temp_exec_status = createTimeoutExecStatus(retstatus, reasonMessageText, strAssemblyLineName, TIMEOUT_DURING_INITIALIZATION_ERROR_MSG);
	  						logMessage("INFO","Time Out:" +joinTime+" "+"request id:"+ strRequestID+" "+TIMEOUT_DURING_INITIALIZATION_ERROR_MSG + " Service Name :"+strResourceName+" "+ "Assembly Line Name is :" +strAssemblyLineName);
	    					shutdownAssemblyLine(thisAssemblyLine, strResouceName, bConnOccured, false);
	    					unbindNameFromMetamerge(alUniqueName, strAssemblyLineName);
	    					return adap_temp_exec_status;
	          	    	}
	    				else if(AsyncThread1.hasFailed())
	    				{
	    					logMessage("DEBUG","The child has completed with error");
	    					// A start exception recorded by the child is rethrown into the
	    					// AdaptersALStartException handler below; otherwise the child's result
	    					// entry becomes the status.
	    					Exception e = AsyncThread1.getAdaptersALStartException();
	    					if(e != null) throw e;
	    					lastResult = AsyncThread1.getResult();
	    					logMessage("DEBUG","alname="+strAssemblyLineName);
	    					adap_temp_exec_status = resultEntryToExecStatus(strAssemblyLineName,lastResult,strRequestID,retstatus);
	    					shutdownAssemblyLine( thisAssemblyLine, strResouceName, bConnOccured, false);
	    					unbindNameFromMetamerge(alUniqueName, strAssemblyLineName);
	    					return adap_temp_exec_status;
	    				}
	    				else
	    				{
	    					logMessage("DEBUG","The child has completed successfully.");
	    					// The AsyncThread is done.
	    					thisAssemblyLine = AsyncThread1.getAssemblyLine();
	    					long childElapsedTime = System.currentTimeMillis() - initStartTime;
	    					logMessage("DEBUG","Elapsed time after initialization is "+(childElapsedTime/1000)+" seconds");
	    					long remainingTime = endTime - childElapsedTime;
	    					logMessage("DEBUG","Initialization complete. Proceeding towards execution");
	    					Object o = null;
	    					NonSearchALInfo objRet = new NonSearchALInfo(tcb, remainingTime, thisAssemblyLine, lastResult, bConnOccured, alUniqueName);
	    					objRet.setAssemblyLineName(strAssemblyLineName);
	    					objRet.setOperation(operation);
	    					objRet.setRequestID(strRequestID);
	    					objRet.setStrResourceName(strResouceName);
	    					objRet.setTotalTimeout(joinTime);
	    					objRet.setAgentID(strResourceName);
	    					adap_temp_exec_status = nonSearchTimeoutExecution(objRet, retstatus);
	    					// On timeout or failure the helper has already built the status and
	    					// cleaned up, so the status is returned directly.
	    					if(objRet.hasFailedOrTimedOut()) return adap_temp_exec_status;
	    					lastResult = objRet.getResult();
	    				}
					}
					else 
						//timeout null or zero
					{
						// Without a timeout the line is started and run on this thread with no
						// limit on either step.
						logMessage("INFO","Timeout is disabled");
						// Run timeout functionality disabled procedure as before timeout feature addition
						thisAssemblyLine = startAssemblyLine(alConfigClone.getShortName(), tcb);
						lastResult = execAssemblyLine(thisAssemblyLine, tcb.getInitialWorkEntry());
					}
				} 
				catch (ITDIAgentException iae)
				{
					logMessage("DEBUG","Inside itdiAgentException");
					// The agent exception's entry becomes the result, and bErrorOccured keeps the
					// line out of the cache.
					bErrorOccured = true;
					lastResult = iae.getEntry();
					logMessage("DEBUG","After getting result from iae.getEntry");
					//Error occurred, the assembly line is not cached
				}
			}
			else 
			{
				/*
				 * AL is used from the cache, We need to execute it on a timeout basis since previous run may be 
				 * stuck on some action.
				 */
				//Log the run request for cache
				thisAssemblyLine.getTCB().setProperty("CurrentTCBReqId", strRequestID);
				// The cached line's own TCB is tagged with this request's ID, while the ID it was
				// created with is kept for the log lines below.
				String cachedAlRequestId = (String)thisAssemblyLine.getTCB().getProperty("requestID");
				try
				{ 
					Entry entryToExecute = tcb.getInitialWorkEntry();
		  		    long totalTimeoutInSeconds = totalTimeout;
		  		    long endTimeInMilli = totalTimeout*1000;
					// A cached line skips initialization, so the whole timeout goes to execution.
					if(endTimeInMilli != 0)
					{
						logMessage("INFO","Timeout is enabled");
						Object o = null;
						NonSearchALInfo objNonSearchAlInfo = new NonSearchALInfo(tcb, endTimeInMilli, thisAssemblyLine, lastResult, bConnOccured, alUniqueName);
						objNonSearchAlInfo.setAssemblyLineName(strAssemblyLineName);
						objNonSearchAlInfo.setOperation(operation);
						objNonSearchAlInfo.setRequestID(strRequestID);
						objNonSearchAlInfo.setStrResourceName(strResouceName);
						objNonSearchAlInfo.setTotalTimeout(totalTimeoutInSeconds);
						objNonSearchAlInfo.setAgentID(strResourceName);
						logMessage("DEBUG", "Start--Request with request ID :"+strRequestID+" is using cached AL with request ID :"+cachedAlRequestId);
						adap_temp_exec_status = nonSearchTimeoutExecution(objNonSearchAlInfo, retstatus);						
						logMessage("DEBUG", "End  --Request with request ID :"+strRequestID+" used cached AL with request ID :"+cachedAlRequestId);
						
						if(objNonSearchAlInfo.hasFailedOrTimedOut()) return adap_temp_exec_status;
	  					lastResult = objNonSearchAlInfo.getResult();
					}
					else
					{
						logMessage("INFO","Timeout is disabled");
						// Run timeout functionality disabled procedure as before timeout feature addition
						logMessage("DEBUG"," Start--Request with request ID :"+strRequestID+"is using cached AL with request ID :"+cachedAlRequestId);						
						lastResult = execAssemblyLine(thisAssemblyLine, entryToExecute);
						logMessage("DEBUG"," End--Request with request ID :"+strRequestID+"is using cached AL with request ID :"+cachedAlRequestId);
					}
				}
				catch (ITDIAgentException iae)
				{
					logMessage("DEBUG","Inside itdiAgentException");
					bErrorOccured = true;
					lastResult = iae.getEntry();
					
				}
			}
       
			logMessage("DEBUG","Before checking for result if null");
			String op =(String)tcb.getProperty("OPERATION");
			logMessage("DEBUG","alname="+strAssemblyLineName+":oprtype="+op);
			
			
			// Fills missing properties so the parse below finds a STATUSCODE; a null result
			// becomes status 2 with AL_INVALID_RESULT.
			lastResult = setDefaults(lastResult, strAssemblyLineName);
			
			int resStatusCode =Integer.parseInt((String)lastResult.getProperty("STATUSCODE"));
		
			// The major version is the first character of the version text, so 7.1 gives 7; status
			// attributes are appended only from 6 upward.
			char dot = getVersion().charAt(0);
			int majorVersion = Integer.parseInt(dot+"");
		
			if(op.equalsIgnoreCase(TEST_OPERATION_NAME) && resStatusCode == 1 )
			{
				if(majorVersion >= 6)
				{
					appendStatusAttributes(lastResult);
				}
				// Over an unsecured channel a passed test reports status 3 with a connection
				// warning instead of 1.
				if(getIsSecure()== false)
				{
					String status = new Integer(3).toString(); 
					String reason_msg = "com.ibm.itim.itdiProvider.FAIL_CONNECT_SSL_ITDI";
			
					
					logMessage("DEBUG","Not Secure connection");
					
					lastResult.setProperty("STATUSCODE",status);
					lastResult.setProperty("REASON_MESSAGE",reason_msg);
					Vector args = new Vector();
					args.add("Connection Warning " + NOT_SSL_REASON_MESSAGE_ARGS);
					lastResult.setProperty("REASON_MESSAGE_ARGS",args);
			
				}
				// A successful test ends with a purgeCache call on the line cache for this
				// service, host and operation.
				assemblyLineCache.purgeCache(false, strResourceName,strResourceName1,operation);
			}
			else if(op.equalsIgnoreCase(TEST_OPERATION_NAME) && resStatusCode == 2 )
			{
				if(majorVersion >= 6)
				{	
					appendStatusAttributes(lastResult);
				}
				logMessage("DEBUG","Test connection unsuccessfull");
			}
			
			recordDebugMessage(lastResult);
			adap_temp_exec_status = resultEntryToExecStatus(strAssemblyLineName, lastResult, strRequestID, retstatus);
			String statuscd = (String)lastResult.getProperty("STATUSCODE");
			// Status 2 from the line also counts as an error, so the line is shut down instead of
			// cached.
			if(Integer.parseInt(statuscd) == 2)
			{
				logMessage("DEBUG", "Don't Cache AL Exception occurred...");
				bErrorOccured = true;
			}
			// A fresh run has no AlInfo yet; one is built from the line and clone so the same
			// cleanup code serves both cases.
			if(alInfo==null){
				alInfo = new AlInfo(thisAssemblyLine, alConfigClone, strResouceName);
				logMessage("DEBUG","After calling new AlInfo");
			}
      
			// To check if AssemblyLine Caching is disabled on the basis of cache size and on basis of Input Attribute in service form 
			if (assemblyLineCacheEnabled == true && bErrorOccured ==false && AlcacheSize >0 )	
			{
				// Three outcomes: cache the line and release its slot, shut down a test line, or
				// shut down when the service disables caching.
				if( disableAlCache == false )
				{	
					
				if(!op.equalsIgnoreCase(TEST_OPERATION_NAME))
				{
					// Caching keeps the line started and its clone bound; the slot is released
					// here because shutdownAssemblyLine will not run for this line.
					assemblyLineCache.add(key, alInfo, strResourceName1, strResourceName, operation);
					if (connectionCntMgr != null)
					{
						logMessage("DEBUG","************ Before calling release() method *********** ");
						connectionCntMgr.release( strResouceName );
						logMessage("DEBUG","************ After calling release() method  ************\n");
					}
				}
				else
				{
					// Test operations are not cached
					shutdownAssemblyLine( alInfo.al, strResouceName, bConnOccured, false);
					unbindNameFromMetamerge(alInfo.alConfig.getName(), strAssemblyLineName);
				}	
			}
            else
		  	{
				// Clean up if the disableAlCache attribute is true
			    logMessage("DEBUG","Inside else part, before calling shutdown");
				shutdownAssemblyLine( alInfo.al, strResouceName, bConnOccured, false);
				unbindNameFromMetamerge(alInfo.alConfig.getName(), strAssemblyLineName);
            }
         }
			else
			{
				// Clean up if Caching is disabled or an error occurred
			  logMessage("DEBUG","Inside else part, before calling shutdown");
			  shutdownAssemblyLine( alInfo.al, strResouceName, bConnOccured, false);
			  unbindNameFromMetamerge(alInfo.alConfig.getName(), strAssemblyLineName);
	        }
			// Only after an error-free run is the clone cached under service-shortName, the key
			// getALConfigClone removes.
			if(alConfigCacheEnabled == true && alConfig !=null && bErrorOccured ==false )
			{
				logMessage("DEBUG","Inside the next if");
				alConfigCache.add(strResourceName+"-"+alConfig.getShortName(), alConfigClone, null,null,null);
			}
			
		}
		catch (AdaptersConfigLoadException e)
		{
			// Config failures happen before any line starts, so only the per-request name is
			// unbound.
			logMessage("DEBUG","AdaptersConfigLoadException");
			unbindNameFromMetamerge(alUniqueName, strAssemblyLineName);
			recordErrorMessage(AL_NOTSUPPORTED_CONFIG, "executeALRequest()", strAssemblyLineName, e);
			throw e;
		}
		catch (AdaptersConnectorSetException e)
		{
			// Each remaining handler unbinds the name, shuts the line down with slot release, logs
			// with its own message and rethrows; anything unexpected is wrapped in
			// UnknownAdaptersException.
			logMessage("DEBUG","AdaptersConnectorSetException");
			unbindNameFromMetamerge(alUniqueName, strAssemblyLineName);
			shutdownAssemblyLine(thisAssemblyLine, strResouceName, bConnOccured, false);
			recordErrorMessage(AL_SET_CONNECTOR_EXCEPTION, "executeALRequest()", strAssemblyLineName, e);
			throw e;
		}
		catch (AdaptersALStartException e)
		{
			logMessage("DEBUG","AdaptersALStartException");
			unbindNameFromMetamerge(alUniqueName, strAssemblyLineName);
			shutdownAssemblyLine(thisAssemblyLine, strResouceName, bConnOccured, false);
			recordErrorMessage(AL_START_EXCEPTION, "executeALRequest()", strAssemblyLineName, e);
			throw e;
		}
		catch (AdaptersALExecuteException e)
		{
			logMessage("DEBUG","AdaptersALExecuteException");
			unbindNameFromMetamerge(alUniqueName, strAssemblyLineName);
			shutdownAssemblyLine(thisAssemblyLine, strResouceName, bConnOccured, false);
			recordErrorMessage(AL_EXECUTE_EXCEPTION, "executeALRequest()", strAssemblyLineName, e);
			throw e;
		}
		catch (ALNotFoundException e)
		{
			logMessage("DEBUG","ALNotFoundException");
			unbindNameFromMetamerge(alUniqueName, strAssemblyLineName);
			shutdownAssemblyLine(thisAssemblyLine, strResouceName, bConnOccured, false);
			recordErrorMessage(AL_NOT_FOUND, "executeALRequest()", strAssemblyLineName, e);
			throw e;
		}
		catch (Throwable e)
		{
			logMessage("DEBUG","Throwable");
			 unbindNameFromMetamerge(alUniqueName, strAssemblyLineName);
			 shutdownAssemblyLine(thisAssemblyLine, strResouceName, bConnOccured, false);
			 recordErrorMessage(DISPATCHER_RUNTIME_EXCEPTION, "executeALRequest()", strAssemblyLineName, e);
			 throw new UnknownAdaptersException(e);
		}
	 
		recordDebugMessage(EXECUTEAL_END, "executeALRequest()", strRequestID, strAssemblyLineName);
		return retstatus;
	 
	  }
	  /**
	   * synchronized so the lookup and the put happen as one step for callers on this instance; a
	   * lock already under the name is left as it is.
	   */
	  private synchronized void createLock(String lockName){
			Lock l;
			logMessage("DEBUG","Locking is enabled");
			l = (Lock) System.getProperties().get(lockName);
			if(l == null){
			logMessage("DEBUG","Creating new lock with name " + lockName);
			l = new ReentrantLock();
			System.getProperties().put(lockName, l);
			logMessage("DEBUG","Lock successfully created with name " + lockName);
			} else {
			logMessage("DEBUG","Lock with the name " + lockName + " already exists");
			}
		  } 
	  
	  /**
	   * Returns null for names containing none of ADD, MODIFY and DELETE; ADD is tested first, so
	   * a name holding both ADD and DELETE gets the add message.
	   */
	  private String setGroupReasonMessage(String operation)
		{
			if (operation.contains("ADD")) 
			{
				return "com.ibm.di.adapter.ADD_GROUP_FAILED";				
			} 
			else if (operation.contains("MODIFY")) 
			{
				return "com.ibm.di.adapter.MOD_GROUP_FAILED";
			} 
			else if (operation.contains("DELETE"))
			{
				return "com.ibm.di.adapter.DEL_GROUP_FAILED";
			}
			else 
			{
				return null;
			}
		}
	  
	  /**
	   * Runs one cycle of an already started line on a child thread joined for alInfo's join time;
	   * the result and the failed-or-timed-out flag are written back into alInfo, and that flag
	   * tells the caller whether the returned status is final.
	   */
	  private AdapterExecStatus nonSearchTimeoutExecution(NonSearchALInfo alInfo, AdapterExecStatus retstatus) throws AdaptersALExecuteException
  		{
		logMessage("DEBUG","Inside timeout enabled execution");
		AssemblyLine thisAssemblyLine = null;
		TaskCallBlock tcb=null;
		Entry lastResult=null;
		Name alUniqueName = null;
		String operation = null;
		String strResouceName=null;
		long joinTime=0;
		String strAssemblyLineName=null;
	    String strRequestID=null;
	    boolean bConnOccured=false;	   
	    String agentID=null;
	    Entry entryToexecute=null;
	    tcb = alInfo.getTcb();
	    thisAssemblyLine = alInfo.getAssemblyLine();
	    lastResult = alInfo.getResult();
	    operation = alInfo.getOperation();
	    joinTime = alInfo.getJoinTime();
	    strAssemblyLineName = alInfo.getAssemblyLineName();
	    alUniqueName = alInfo.getBindName();
	    strRequestID = alInfo.getRequestID();
	    strResouceName = alInfo.getStrResourceName();
	    bConnOccured = alInfo.isbConnOccured();
	    agentID = alInfo.getAgentID();
	    AdapterExecStatus adap_temp_exec_status = null;
     	entryToexecute = tcb.getInitialWorkEntry();
     	try
         {
     		ALTimeOutMonitoringThread AsyncThread = new ALTimeOutMonitoringThread(this, thisAssemblyLine, entryToexecute, operation);
	    				AsyncThread.start();
	    				logMessage("DEBUG","The main thread is waiting for child.");
	    				AsyncThread.join(joinTime);
	    				logMessage("DEBUG","The main thread is done waiting.");
	    				// If child is still doing it's job, we have a timeout, so interrupt it.
	          	    	// If child has finished, we will not interrupt it.
	          	    	if(!AsyncThread.isAlive())
	          	    	{
	          	    		// The AsyncThread has completed. If it has thrown an exception, rethrow it.
	          	    		if(AsyncThread.hasFailed())
	          	    		{
	          	    			// A failed child carries either an exception, rethrown to the
	          	    			// handlers below, or a result entry that becomes the status before
	          	    			// the line is shut down.
	          	    			logMessage("DEBUG","The child has completed with error");
	          	    			Exception e = AsyncThread.getException();
	          	    			if(e != null) throw e;
	          	    			lastResult = AsyncThread.getResultEntry();
	          	    			operation = (String)tcb.getProperty("OPERATION");
	          	    			logMessage("DEBUG","alname="+strAssemblyLineName+":oprtype="+operation);
	          	    			adap_temp_exec_status = resultEntryToExecStatus(strAssemblyLineName,lastResult,strRequestID, retstatus);
	          	    			shutdownAssemblyLine( thisAssemblyLine, strResouceName, bConnOccured, false);
	          	    			unbindNameFromMetamerge(alUniqueName, strAssemblyLineName);
	          	    			alInfo.setHasFailedOrTimedOut(true);
	          	    			alInfo.setResult(lastResult);
	          	    			return adap_temp_exec_status;
	          	    		}
	          	    		else
	          	    		{
	          	    			// The AsyncThread has completed without failure. Get the result Entry as return value.
	          	    			lastResult = AsyncThread.getResultEntry();
	          	    			alInfo.setResult(lastResult);
	          	    			// Success returns retstatus untouched; the caller reads the entry
	          	    			// from alInfo and builds the status itself.
	          	    			return retstatus;
	          	    		}
	          	    	}
	          	    	logMessage("DEBUG","Timeout. The main thread is interrupting child.");
	          	    	AsyncThread.interrupt();
	          	    	logMessage("DEBUG","The main thread is sleeping to allow for clean up.");
	          	    	// Reached only when the join returned with the child still alive, that is
	          	    	// on timeout.
	          	    	Thread.currentThread().sleep(cleanUpTime);
						logMessage("DEBUG","The main thread has woken up.");
						operation = operation.toUpperCase();
						String reasonMessageText = failureReasonMsgMap.get(operation);
						// Group operations are not in the map
						if(reasonMessageText == null){
							reasonMessageText = setGroupReasonMessage(operation);
						}
						adap_temp_exec_status = createTimeoutExecStatus(retstatus, reasonMessageText,strAssemblyLineName, TIMEOUT_DURING_EXECUTION_ERROR_MSG);
						logMessage("INFO","Time Out:" +alInfo.getTotalTimeout()+" "+" "+"request id:"+ strRequestID+" "+TIMEOUT_DURING_EXECUTION_ERROR_MSG + " Service Name :"+agentID+" "+ "Assembly Line Name is :" +strAssemblyLineName);
	          	    	shutdownAssemblyLine(thisAssemblyLine, strResouceName, bConnOccured, false);
	          	    	unbindNameFromMetamerge(alUniqueName, strAssemblyLineName);
	          	    	alInfo.setHasFailedOrTimedOut(true);
	          	    	return adap_temp_exec_status;
	          	} 
          		catch (AdaptersALExecuteException e)
	          	{
	          		logMessage("DEBUG","Caught AdaptersALExecuteException");
	          		throw e;
	          	}
     		// This will catch interrupt exception during the waiting time for child thread to complete.
          	catch (Exception e)
          	{
          		// Mostly InterruptedException from join or sleep; lastResult still holds what
          		// alInfo carried, so setDefaults turns a null into status 2.
          		logMessage("DEBUG","Caught Exception due to sleep/join");
          		adap_temp_exec_status = resultEntryToExecStatus(strAssemblyLineName, lastResult, strRequestID, retstatus);
          		shutdownAssemblyLine (thisAssemblyLine, strResouceName, bConnOccured, false);
          		unbindNameFromMetamerge(alUniqueName, strAssemblyLineName);
          		alInfo.setHasFailedOrTimedOut(true);
          		alInfo.setResult(lastResult);
          		return adap_temp_exec_status;
          	}
  		  			
  		}
				
  public AdapterExecStatus resultEntryToExecStatus(String strAssemblyLineName,Entry lastResult,String strRequestID,AdapterExecStatus retStatus)
  {
	logMessage("DEBUG","Inside resultEntryToExecStatus");
	// Makes sure every property read below exists; the outcome is logged at INFO with the request
	// ID.
	lastResult = setDefaults(lastResult, strAssemblyLineName);
  	String reasonCode = (String)lastResult.getProperty("REASONCODE");
  	String statusCode = (String)lastResult.getProperty("STATUSCODE");
  	String reasonMessage = (String)lastResult.getProperty("REASON_MESSAGE");
  	Vector args = (Vector)lastResult.getProperty("REASON_MESSAGE_ARGS");
  	logMessage("INFO", "Request ID: " +strRequestID +", " +"status="+statusCode+", "+"reason="+reasonCode+", "+"reasonMessage="+reasonMessage);
  	retStatus.setEntry(lastResult);
  	retStatus.setReasonCode(reasonCode);
  	retStatus.setStatusCode(statusCode);
  	retStatus.setReasonMessage(reasonMessage);
  	retStatus.setReasonMessageArgs(args);
	return retStatus;
  }
  
  private boolean getFailTimeoutRequestValue(TaskCallBlock tcb){
	  boolean failRequest = false;
	  Object failedFlag = null;
	  String failedRitms = tcb.getALSettings().getString("FailTimeoutRequest");
	  // Boolean.valueOf gives true only for the text true in any case, so yes or 1 in the service
	  // form mean false.
	  if(!(failedRitms == null)){
		  failRequest = Boolean.valueOf(failedRitms);
			logMessage("DEBUG","Picking FailedTimeoutRequest value  "+failRequest+" from service form.");
	  }
	  else{
	     // Without a form value, a properties value of 1 enables it and any other number leaves it
	     // off.
	     if( failedRequestTimeout ==1)
		     failRequest = true;
	     logMessage("DEBUG","Picking FailedTimeoutRequest value "+failRequest+" from itim_listener.properties file");
	  }
	  return failRequest;
	      
  }

  private long determineTimeoutValue(TaskCallBlock tcb, String operation){
	long totalTimeout=0;
	// Checked in order SEARCH, ADD, the modify group, DELETE and TEST on the upper-cased name;
	// suspend lands in the modify branch, groupDelete in the delete branch, and other names keep
	// 0.
	operation = operation.toUpperCase();
	String totalTime = null;
	if(operation.contains("SEARCH") || operation.equalsIgnoreCase("Search"))	
	{   
		totalTime = tcb.getALSettings().getString("SearchRequestTimeout");
		totalTimeout = searchRequestTimeOut;
	}
	else if (operation.contains("ADD") || operation.equalsIgnoreCase("Add"))
	{
		totalTime = tcb.getALSettings().getString("AddRequestTimeout");
		totalTimeout = addRequestTimeOut;                                              
	}
	else if (operation.contains("MODIFY") || operation.equalsIgnoreCase("Modify") || operation.equalsIgnoreCase("suspend") || operation.equalsIgnoreCase("restore") || operation.equalsIgnoreCase("changePassword"))
	{
		totalTime = tcb.getALSettings().getString("ModifyRequestTimeout");
		totalTimeout = modifyRequestTimeOut;
	}                  
	else if (operation.contains("DELETE") || operation.equalsIgnoreCase("Delete"))
	{
		totalTime = tcb.getALSettings().getString("DeleteRequestTimeout");
		totalTimeout = deleteRequestTimeOut;
	}
	else if (operation.contains("TEST") || operation.equalsIgnoreCase("Test"))
	{
		totalTime = tcb.getALSettings().getString("TestRequestTimeout");
		totalTimeout = testRequestTimeOut;
	}
	 // A non-blank form value overrides the properties value, so AddRequestTimeout 45 gives 45; a
	 // non-numeric value makes parseLong throw NumberFormatException.
	 if(!(totalTime == null) && totalTime.trim().length() != 0){
			totalTimeout = Long.parseLong(totalTime.trim());
			logMessage("DEBUG","Picking timeout value of "+totalTimeout+" from service form.");
			
	}
	else{
			logMessage("DEBUG","Picking timeout value of "+totalTimeout+" from itim_listener.properties file");
	}
	return totalTimeout;
   }
   
	/**
	 * Every status attribute is set with operation a and value operation (0,1), the same pattern
	 * the helpers below use.
	 */
	private final void appendStatusAttributes(Entry entry)
		{	
		if(entry!=null) {
			appendMemoryStatus(entry);

			appendPlatformStatus(entry);

			appendUptimeStatus(entry);

			appendAdapterAccount(entry);

			appendStatusTime(entry);
		
		entry.setAttribute("eradapterdispatcherversion", getVersion());
			Attribute stateAttr = entry.getAttribute("eradapterdispatcherversion");
			stateAttr.setOper('a');
			stateAttr.setValueOper(0,1);

		
		entry.setAttribute("eradaptertdiversion", Version.version());
			stateAttr = entry.getAttribute("eradaptertdiversion");
			stateAttr.setOper('a');
			stateAttr.setValueOper(0,1);

	    }
	}
	
	/**
	 * Formats the current time in UTC as yyyyMMddHHmmss plus the zone name and turns UTC into Z,
	 * giving fourteen digits followed by Z.
	 */
	private final void appendStatusTime(Entry entry){
		SimpleDateFormat gd = new SimpleDateFormat(
				"yyyyMMddHHmmssz");
		Calendar c = Calendar.getInstance();
		gd.setTimeZone(TimeZone.getTimeZone("UTC"));
		entry.setAttribute("eradapterlaststatustime", gd
				.format(new Date()).replaceAll("UTC", "Z"));
		Attribute stateAttr = entry.getAttribute("eradapterlaststatustime");
		stateAttr.setOper('a');
		stateAttr.setValueOper(0, 1);
	}
	private final void appendMemoryStatus(Entry entry) {
		MemoryMXBean memBean = ManagementFactory.getMemoryMXBean();

			if(memBean!=null){

				// Stores the heap MemoryUsage text, which lists init, used, committed and max
				// sizes.
				entry.setAttribute("eradaptermemory",memBean.getHeapMemoryUsage().toString());
				Attribute stateAttr = entry.getAttribute("eradaptermemory");
				stateAttr.setOper('a');
				stateAttr.setValueOper(0,1);

			}

	}



	private final void appendPlatformStatus(Entry entry) {
        OperatingSystemMXBean osBean = ManagementFactory.getOperatingSystemMXBean();
		RuntimeMXBean runtimeBean = ManagementFactory.getRuntimeMXBean();

			if(osBean!=null && runtimeBean!=null){
				StringBuffer sb = new StringBuffer();
				sb.append(osBean.getName());
				sb.append(" ");
				sb.append(osBean.getVersion());
				sb.append(" ");
				sb.append(osBean.getArch());
				// java.fullversion is added only when the JVM defines that property.
				if (runtimeBean.getSystemProperties().get("java.fullversion") != null){
                        sb.append(" ");
						sb.append(runtimeBean.getSystemProperties().get("java.fullversion").toString());
				}

				entry.setAttribute("eradapterplatform",sb.toString());
				Attribute stateAttr = entry.getAttribute("eradapterplatform");
				stateAttr.setOper('a');
				stateAttr.setValueOper(0,1);

			}

	}

	private final void appendUptimeStatus(Entry entry){
			RuntimeMXBean runtimeBean = ManagementFactory.getRuntimeMXBean();

			if(runtimeBean!=null) {


		SimpleDateFormat gd = new SimpleDateFormat(
				"yyyyMMddHHmmssz");
		Calendar c = Calendar.getInstance();
		// Uses itdiRS.mmStarted as the start instant, formatted like the status time.
		c.setTime(new Date(itdiRS.mmStarted));
		gd.setTimeZone(TimeZone.getTimeZone("UTC"));
		entry.setAttribute("eradapteruptime", gd
				.format(new Date(itdiRS.mmStarted)).replaceAll("UTC", "Z"));
		Attribute stateAttr = entry.getAttribute("eradapteruptime");
		stateAttr.setOper('a');
		stateAttr.setValueOper(0, 1);
			}
		}


	private final void appendAdapterAccount(Entry entry){
		RuntimeMXBean runtimeBean = ManagementFactory.getRuntimeMXBean();

		if(runtimeBean!=null) {
			// Reports the JVM's user.name, the account the process runs under.
			entry.setAttribute("eradapteraccount",(runtimeBean.getSystemProperties().get("user.name")
												.toString()));
			Attribute stateAttr = entry.getAttribute("eradapteraccount");
			stateAttr.setOper('a');
			stateAttr.setValueOper(0, 1);
		}
	}

	
	
   /**
    * Fills resultFilter with up to searchResultSetSize matching entries and returns the last entry
    * seen, which carries the status properties the caller reads.
    */
   public Entry execSearchAL(Vector<Entry> resultFilter,String theExternalAlName,AssemblyLine theinternalAl,
		   										int searchResultSetSize,Filter filter) throws AdaptersALExecuteException, ITDIAgentException, Throwable
   {
	  Entry finalResultEntry = new Entry();
	  boolean ERROR_Detected=false;
	  int srchcnt=0;
	  int filterCount = 0;
	  Entry thisEntry;
	  while ( srchcnt < searchResultSetSize ) 
	  {	
		try
		{
			thisEntry = theinternalAl.executeCycle(null,false);
		   
		   // Null means the search is exhausted, giving status 1 and SEARCH_FINISHED true; an
		   // empty entry is an invalid result and flags an error; both end the page.
		   if(thisEntry ==null || thisEntry.size() == 0 )
		   {
				logMessage("DEBUG","Search operation completed...last entry retrieved is :" +thisEntry);
			   
				finalResultEntry = new Entry();
				if(thisEntry !=null)
				{
					finalResultEntry.setProperty("REASON_MESSAGE", "com.ibm.di.dispatcher.AL_INVALID_RESULT");
		    		ERROR_Detected=true;
				}
				else 
				{
					finalResultEntry.setProperty("SEARCH_FINISHED","true");
					finalResultEntry.setProperty("STATUSCODE",new Integer(1).toString());
				}
				break;		   
		   }
		   else
			finalResultEntry = thisEntry;
		   
		   // If the filter matches the returned entry then add the Entry to the Vector
		   if (filter.matches(thisEntry))
		   {
		   		// Only matching entries count toward the page size; with 100 and every other entry
		   		// rejected, the loop runs 200 cycles unless the search ends first.
		   		resultFilter.add(thisEntry);
		   		srchcnt++;
		   }
		   else
			   filterCount++;
		   
		   Boolean searchFinishedObj = new Boolean((String)finalResultEntry.getProperty("SEARCH_FINISHED"));
		   Object statcode = finalResultEntry.getProperty("STATUSCODE"); 
				logMessage("DEBUG","statusCode="+statcode+", entry="+thisEntry);
			// Any STATUSCODE other than 1 on the latest entry ends the page as an error; entries
			// with no STATUSCODE pass.
			if(statcode !=null && !statcode.toString().equalsIgnoreCase(new Integer(1).toString())) 
			{
		   		ERROR_Detected = true;
		   		break;
		   	}
		   	 
		   	 if(searchFinishedObj)
		   	 {
		   	 	break;
		   	 }
		}
		catch (ITDIAgentException ie)
		{
			logMessage("DEBUG","Inside ITDIAgentException of execSearchAl() ");
			// Agent and adapter exceptions pass through unchanged; anything else is logged and
			// wrapped.
			throw ie;
		}
		catch (AdaptersException e)
		{
			logMessage("DEBUG","Inside AdaptersException of execSearchAl() ");
			throw e;
		}
		catch (Exception ex)
		{
			logMessage("DEBUG","Inside General Exception of execSearchAl() ");
		  	ERROR_Detected = true;
		  	recordErrorMessage(AL_EXECUTE_EXCEPTION, "execSearchAL()", theExternalAlName, ex);
		  	throw new AdaptersALExecuteException(theinternalAl.getName(), ex);
		}
	  }   
	  //Set a property to indicate an error occured
	  if(ERROR_Detected) finalResultEntry.setProperty("ERROR_DETECTED","true");
	  
	  // Entry_List now refers to the caller's vector itself.
	  Entry_List = resultFilter;
	  
	  logMessage("DEBUG", "filteredOut="+filterCount);
	  logMessage("DEBUG","Completed Iteration by AL Name = " +theExternalAlName +	" with number of Entries Retrieved  = " +(Entry_List.size()));
	  return finalResultEntry;
  }
  
  
/**
 * Starts a paged search: loads and binds a clone, starts it, fills the first page, then either
 * parks the line in the search pool under a new handle or shuts it down when the search ended or
 * failed.
 */
public AdapterSearchStatus executeALSearchStart(String strResourceName,String strAssemblyLineName,TaskCallBlock tcb,
		  															Hashtable connectSrvParams,int searchResultSet) throws RemoteException, ALNotFoundException, AdaptersException
{
	
	checkDispatcherShutdown();
	String lockName = tcb.getALSettings().getString("LockName");
	if(lockName != null)
		createLock(lockName);
	else
		logMessage("DEBUG","Locking for AL synchronization is disabled.");
	AdapterSearchStatus retstatus = new AdapterSearchStatus();
	Hashtable emptyConnMap = new Hashtable();
	String strAlPath = tcb.getALSettings().getString("ALFileSystemPath");
	if(strAlPath!= null){
	   strAlPath= strAlPath.trim();
	}
	boolean bConnOccured = false;
	String strResouceName = null;
	String strALMaxCount = tcb.getALSettings().getString("MaxConnectionCnt");
	logMessage("DEBUG","MaxConnectionCnt allowed for resource : "+strALMaxCount);
	int nMaxConnCnt = 0 ;
	if (strALMaxCount != null && strALMaxCount.trim().length() !=0 )
	{
		try
		{
			nMaxConnCnt = Integer.parseInt(strALMaxCount.trim());
		}
		catch (NumberFormatException numberformatException)
		{
			logMessage("DEBUG","Invalid Count given for MaxConnectionCnt");
		}
	}
	logMessage("DEBUG","File System Path from which AL will be loaded : "+strAlPath);
	// Only the text true makes the filter case-insensitive.
	String strcaseInSensitiveFilter =  tcb.getALSettings().getString(CASE_INSENSITIVE_FILTER);
	logMessage("DEBUG","Value of CaseInSensitiveFilter : "+strcaseInSensitiveFilter);
	Boolean isCaseInSensitive =false;
	isCaseInSensitive=new Boolean(strcaseInSensitiveFilter);
	logMessage("DEBUG","CaseInSensitiveFilter: "+isCaseInSensitive);
	if (nMaxConnCnt > 0)
	{
		strResouceName = tcb.getALSettings().getString("HostNameUrl");
		if (strResouceName == null)
		{
		 	strResouceName = strResourceName; 
			logMessage("DEBUG","Setting resourceName to " +strResouceName+ " as HostNameUrl is absent");
		}
	}
	String strRequestID = (String)tcb.getProperty("requestID");
	tcb.setProperty("CurrentTCBReqId", strRequestID);
	AssemblyLineConfig alConfig = null;
	AssemblyLineConfig alConfigClone =null;
	AssemblyLine thisAssemblyLine =null;
	Name alUniqueName = null;
	Entry temp_last_entry = null;
	int nACLSize=0;
	// A searchResultSet of 0 selects the configured SearchResultSetSize; any other value is used
	// as the page size.
	if(searchResultSet==0){
		nACLSize=searchResultSetSize;
	}
	else{
		nACLSize=searchResultSet;
	}
	recordDebugMessage(EXECUTE_SEARCHSTART_BEGIN, "executeALSearchStart()", strRequestID, strAssemblyLineName);
	Filter filter = null;
	AdapterSearchStatus adap_temp_exec_status = null;
	try 
	{
		if (strAlPath == null || strAlPath.length() == 0){ 

		alConfig = getALConfig(strAssemblyLineName);
		
		} else {
			alConfig = loadALFromFileSystem(strAssemblyLineName, strAlPath);
			if(alConfig == null) 
			{
				logMessage("DEBUG","******** Error in loading AL from file system **********");
				setFailedValues(retstatus, "Error occurred while loading and parsing file from disk.","FILE Loading Error");
				logMessage("INFO","Request ID: " +strRequestID +", " +"status="+retstatus.getStatusCode()+", "+"reason="+retstatus.getReasonCode()+", "+"reasonMessage="+retstatus.getReasonMessage()	+ "\n");
				return retstatus;
			}			
		}		
		Object[] lock=null;
		// Searches never reuse a cached line: each one binds its own clone before acquiring a
		// slot.
		alConfigClone = getALConfigClone(alConfig, tcb, strResourceName, strRequestID);		
		if( acquireAl(tcb, retstatus, strResouceName, strRequestID, nMaxConnCnt) )	
		{
			return retstatus;
		}  
		else 
		{
		 	if (connectionCntMgr != null) bConnOccured = true;
		}
		
		alUniqueName = alConfigClone.getName();
		// Start the Assembly Line and run a cycle on it.
		tcb.setRunMode("manual");
		
		tcb.setAssemblyLineName(alConfigClone.getShortName());
		
		Vector result = new Vector();
		Boolean isErrorOccured = false ;
		int endcount = 0;
		
			/*
			 *	This call checks whether the FailTimeoutRequest flag is enabled or not in service form
			 *  or entry in properties file ,if it is disabled then it will returns false, if enabled then true 
			 */		
			boolean failRequest = getFailTimeoutRequestValue(tcb);
	        setFailRequest(failRequest);
	        logMessage("DEBUG","Failtimeoutrequest Flag is set to: "+failRequest);
	       //Determine totaltimeout
	        	String operation = "Search";
            	ArrayList L = new ArrayList();
      			// Search always uses the search timeout, whatever OPERATION holds.
      			long totalTimeout = determineTimeoutValue(tcb,operation);
      			 /*
				   * Handle empty or null totaltimeout and invoke execution procedure with timeout
				   * not enabled.
				   */
				if(totalTimeout!=0)
				{
				  logMessage("DEBUG", "Timeout is enabled.");
		   		  long temp = totalTimeout;
		  		  long joinTime = temp;
		  		  Object key = null;
				  // The filter comes from the TCB's searchFilter property.
				  filter = new Filter((String)tcb.getProperty("searchFilter"), isCaseInSensitive);
				  SearchALWrapper.incrementSearchrequestcnt();
				  long endTime = temp * 1000;
				  long startTime = System.currentTimeMillis();
				  // Start time and the whole budget in milliseconds go into theTimeoutHTable under
				  // the request ID, so later pages subtract the time spent: a 60-second budget
				  // with 45000 ms used leaves 15000.
				  L.add(startTime);
	  			  L.add(endTime);
	  			  theTimeoutHTable.put(strRequestID, L);
			      ALTimeOutInitThreadClass AsyncThread1 = new ALTimeOutInitThreadClass(this, thisAssemblyLine, alConfigClone, tcb);
			      AsyncThread1.start();
			      logMessage("DEBUG","The main thread is waiting for child.");
			      AsyncThread1.join(endTime);
			      logMessage("DEBUG","The main thread is done waiting.");
			      // Initialization overran; thisAssemblyLine is still null here, so
			      // cleanupSearchAL unbinds the clone and releases the slot.
			      if(AsyncThread1.isAlive())
			      {
			    	  logMessage("DEBUG","Timeout. The main thread is interrupting child.");
			    	  AsyncThread1.interrupt();
			    	  logMessage("DEBUG","The main thread is sleeping to allow for clean up.");
	          	  	  Thread.currentThread().sleep(cleanUpTime);
	          	  	  logMessage("DEBUG","The main thread has woken up after clean up.");
					  adap_temp_exec_status = createTimeoutExecStatus(retstatus, "com.ibm.di.connector.SRCH_FAILED",strAssemblyLineName, TIMEOUT_DURING_INITIALIZATION_ERROR_MSG);
	    		 	  logMessage("INFO","Time Out:" +joinTime+" "+"request id:"+ strRequestID+" "+TIMEOUT_DURING_INITIALIZATION_ERROR_MSG + "Service Name :"+strResourceName+" "+ "Assembly Line Name is :" +strAssemblyLineName);
	          	  	  String alname = alConfigClone.getName().toString();                
					  SearchALWrapper newWrapper=new SearchALWrapper(alname.toString(),thisAssemblyLine,emptyConnMap,connectSrvParams,alUniqueName,strResouceName);
				  
					  newWrapper.setResultSetSize(nACLSize);
					  newWrapper.setAssemblyLineName(alConfig.getShortName());
					  newWrapper.setRequestID(strRequestID);
					  newWrapper.setAgentID(strResourceName);
					  newWrapper.setFilter(filter);
					  boolean failed = cleanupSearchAL(newWrapper);
	          	  	  theTimeoutHTable.remove(strRequestID);
	          	 	  return  adap_temp_exec_status;
			      
			      }
			      else if(AsyncThread1.hasFailed()){
			    	  logMessage("DEBUG","The child has completed with error.");
			    	  boolean errorOccurred = true;
			    	  AdaptersALStartException a = AsyncThread1.getAdaptersALStartException();
			      	  // A start exception goes to the AdaptersALStartException handler; otherwise
			      	  // the child's result becomes the status and the line is cleaned up with
			      	  // connectors marked for termination.
			      	  if(a!=null) throw a;
			      	  Entry lastResult = AsyncThread1.getResult();
			      	  Boolean searchFinishedObj;
			      	  if(lastResult == null) {
			      		  logMessage("DEBUG", "The result is obtained as null");
			      		  searchFinishedObj = false;
			      	  } else {
			      		  searchFinishedObj = new Boolean((String)lastResult.getProperty("SEARCH_FINISHED"));
			      	  }
			      	  StringBuffer sbCacheWrapperKey = new StringBuffer();
			      	  // The handle is the clone's bind name, an underscore and a unique ID.
			      	  sbCacheWrapperKey.append(alConfigClone.getName().toString()).append("_").append(Routines.getUniqueID());
			       	  adap_temp_exec_status = resultEntryToExecStatus(strAssemblyLineName,lastResult,errorOccurred,result,filter,sbCacheWrapperKey,retstatus);
			      	  adap_temp_exec_status.setEntry(lastResult);
			      	  SearchALWrapper newWrapper = new SearchALWrapper(sbCacheWrapperKey.toString(),thisAssemblyLine,emptyConnMap,connectSrvParams,alUniqueName,strResouceName);
			      	  //Set all required properties in the wrapper
			      	  newWrapper.setResultSetSize(nACLSize);
					  newWrapper.setAssemblyLineName(alConfig.getShortName());
					  newWrapper.setRequestID(strRequestID);
					  newWrapper.setAgentID(strResourceName);
					  newWrapper.setFilter(filter);
					  logMessage("INFO","RequestID:" +newWrapper.getRequestID()+" ,"+"status="+adap_temp_exec_status.getStatusCode()+", "+"reason="+adap_temp_exec_status.getReasonCode()+", "+"reasonMessage="+adap_temp_exec_status.getReasonMessage()+",SEARCH_FINISHED="+searchFinishedObj);
			      	  newWrapper.setTerminateConnectors(true);
			          boolean failed = cleanupSearchAL(newWrapper);
			          logMessage("INFO","RequestID: " +newWrapper.getRequestID()+" TERMINATING SEARCH ON ERROR="+errorOccurred);
			          recordDebugMessage(EXECUTE_SEARCHSTART_END, "executeALSearchStart()", strRequestID, strAssemblyLineName);
			          theTimeoutHTable.remove(strRequestID);
			          return adap_temp_exec_status;
			    	  
			      }
			      else{
			    	  logMessage("DEBUG","The child has completed successfully.");
			    	  thisAssemblyLine = AsyncThread1.getAssemblyLine();
			      
			          long childElapsedTime = System.currentTimeMillis() - startTime;
			          logMessage("DEBUG","Elapsed time after initialization is "+(childElapsedTime/1000)+" seconds");
			          // Execution of the first page gets the budget left after initialization.
			          long remainingTime = endTime - childElapsedTime;
			          logMessage("DEBUG","Initialization complete. Proceeding towards execution");
			      
					  // The monitoring thread fills the page with the same page size and filter
					  // that execSearchAL uses.
					  ALTimeOutMonitoringThread AsyncThread = new ALTimeOutMonitoringThread(this, result, alUniqueName.toString(), thisAssemblyLine, nACLSize, filter, operation);
					  AsyncThread.start();
					  logMessage("DEBUG","The main thread(execution) is waiting for child.");
					  AsyncThread.join(remainingTime);
					  logMessage("DEBUG","The main thread(execution) is done waiting.");
					  if(AsyncThread.isAlive())
					  {
						  logMessage("DEBUG","Timeout. The main thread is interrupting child.");
					      AsyncThread.interrupt();
					      logMessage("DEBUG","The main thread is sleeping.");
						  Thread.currentThread().sleep(cleanUpTime);
						  logMessage("DEBUG","The main thread has woken up.");
						  adap_temp_exec_status = createTimeoutExecStatus(retstatus, "com.ibm.di.connector.SRCH_FAILED",strAssemblyLineName,TIMEOUT_DURING_EXECUTION_ERROR_MSG);
				  	      logMessage("INFO","Time Out:" +joinTime+" "+"request id:"+ strRequestID+" "+TIMEOUT_DURING_EXECUTION_ERROR_MSG + " " + strResourceName+" "+ "Assembly Line Name is :" +strAssemblyLineName);
						  String alname = alConfigClone.getName().toString();                
						  SearchALWrapper newWrapper=new SearchALWrapper(alname.toString(),thisAssemblyLine,emptyConnMap,connectSrvParams,alUniqueName,strResouceName);
						  newWrapper.setResultSetSize(nACLSize);
						  newWrapper.setAssemblyLineName(alConfig.getShortName());
						  newWrapper.setRequestID(strRequestID);
						  newWrapper.setAgentID(strResourceName);
						  newWrapper.setFilter(filter);
						  boolean failed = cleanupSearchAL(newWrapper);
	          	  		  theTimeoutHTable.remove(newWrapper.getRequestID());
	          	   		  return adap_temp_exec_status;
					  }
			          else if(AsyncThread.hasFailed()){
			        	  logMessage("DEBUG","The child has completed with error.");
			        	  boolean errorOccurred = true;
			        	  String s = null;
			        	  Exception e = AsyncThread.getException();
			        	  if(e != null) throw e;
			        	  Entry lastResult = AsyncThread.getResultEntry();
			        	  Boolean searchFinishedObj = false;
			        	  if(lastResult!=null) {
			        		  searchFinishedObj = Boolean.valueOf((String)lastResult.getProperty("SEARCH_FINISHED"));
			        	  }
			              StringBuffer sbCacheWrapperKey = new StringBuffer();
			              sbCacheWrapperKey.append(alConfigClone.getName().toString()).append("_").append(Routines.getUniqueID());
			              adap_temp_exec_status = resultEntryToExecStatus(strAssemblyLineName,lastResult,errorOccurred,result,filter,sbCacheWrapperKey,retstatus);
			              SearchALWrapper newWrapper = new SearchALWrapper(sbCacheWrapperKey.toString(),thisAssemblyLine,emptyConnMap,connectSrvParams,alUniqueName,strResouceName);
			              //Set all required properties in the wrapper
			              newWrapper.setResultSetSize(nACLSize);
					      newWrapper.setAssemblyLineName(alConfig.getShortName());
					      newWrapper.setRequestID(strRequestID);
					      newWrapper.setAgentID(strResourceName);
					      newWrapper.setFilter(filter);
					      logMessage("INFO","RequestID:" +newWrapper.getRequestID()+" ,"+"status="+adap_temp_exec_status.getStatusCode()+", "+"reason="+adap_temp_exec_status.getReasonCode()+", "+"reasonMessage="+adap_temp_exec_status.getReasonMessage()+",SEARCH_FINISHED="+searchFinishedObj);
					      
			              newWrapper.setTerminateConnectors(true);
			              boolean failed = cleanupSearchAL( newWrapper);
	          	   		  theTimeoutHTable.remove(strRequestID);
			              logMessage("INFO","RequestID: " +newWrapper.getRequestID()+" TERMINATING SEARCH ON ERROR="+errorOccurred);
			              recordDebugMessage(EXECUTE_SEARCHSTART_END, "executeALSearchStart()", strRequestID, strAssemblyLineName);
			              return adap_temp_exec_status;
					        
					  }
					  else{
						  logMessage("DEBUG","The child has completed successfully.");
						  // On success the page and the last entry come from the child, and
						  // ERROR_DETECTED on that entry decides whether the line stays open.
						  result = AsyncThread.getResultList(); // Return list of data.
						  temp_last_entry = AsyncThread.getResultEntry();
						  isErrorOccured = new Boolean((String)temp_last_entry.getProperty("ERROR_DETECTED"));
						  
					  }
                      
					  
			      }
				}
				else
				{
					try
					{
					  // Run timeout functionality disabled procedure as before timeout feature addition
					  filter = new Filter((String)tcb.getProperty("searchFilter"), isCaseInSensitive);
					  SearchALWrapper.incrementSearchrequestcnt();
					  // Without a timeout, start and the first page run on this thread; an agent
					  // exception supplies the entry and marks an error.
					  thisAssemblyLine  = startAssemblyLine(alConfigClone.getShortName(),tcb);
					  temp_last_entry = execSearchAL(result, alUniqueName.toString(), thisAssemblyLine ,nACLSize,filter);
					  isErrorOccured = new Boolean((String)temp_last_entry.getProperty("ERROR_DETECTED"));
				     
				
					} catch (ITDIAgentException iae)
					{
						isErrorOccured = true;
						temp_last_entry = iae.getEntry();
					}
		       }
              // Every search reaching this point gets a new handle, returned to the caller through
              // resultEntryToExecStatus as the assembly line handle.
              StringBuffer sbCacheWrapperKey = new StringBuffer();
              sbCacheWrapperKey.append(alConfigClone.getName().toString()).append("_").append(Routines.getUniqueID());
              adap_temp_exec_status = resultEntryToExecStatus(strAssemblyLineName,temp_last_entry,isErrorOccured,result,filter,sbCacheWrapperKey,retstatus);
		      SearchALWrapper newWrapper = new SearchALWrapper(sbCacheWrapperKey.toString(),thisAssemblyLine,emptyConnMap,connectSrvParams,alUniqueName,strResouceName);
		      //Set all required properties in the wrapper
		      newWrapper.setResultSetSize(nACLSize);
			  newWrapper.setAssemblyLineName(alConfig.getShortName());
			  newWrapper.setRequestID(strRequestID);
			  newWrapper.setAgentID(strResourceName);
			  newWrapper.setFilter(filter);
			  Boolean searchFinishedObj = false;
			  Boolean conntermBln = false;
			  if(temp_last_entry!=null) {
				  searchFinishedObj = Boolean.valueOf((String)temp_last_entry.getProperty("SEARCH_FINISHED"));
				  conntermBln = Boolean.valueOf((String)temp_last_entry.getProperty("CACHE_CONNECTORS"));
			  }
		      logMessage("INFO","RequestID:" +newWrapper.getRequestID()+" ,"+"status="+adap_temp_exec_status.getStatusCode()+", "+"reason="+adap_temp_exec_status.getReasonCode()+", "+"reasonMessage="+adap_temp_exec_status.getReasonMessage()+",SEARCH_FINISHED="+searchFinishedObj);
		      boolean bErrCache = false;
		      // A finished search keeps its line only when CACHE_CONNECTORS is true and no error
		      // occurred; an unfinished one stays open unless an error occurred.
		      if (searchFinishedObj)
		      {
			      if (conntermBln && !isErrorOccured)
			  	  {
				     bErrCache = false;
		 		  }
				  else
				  {
					     bErrCache = true;
				  }
		  	 }
		     if (isErrorOccured == false && bErrCache ==false)
		     {
			    // Parked under the handle so executeALSearchNext can take the wrapper out again.
			    searchALPoolMgr.insertALWrapper(sbCacheWrapperKey.toString(), newWrapper);
		     }
					   
		     else
		     {
		       if (isErrorOccured)
		        {
		          // On error the status entry is the failing entry itself.
		          adap_temp_exec_status.setEntry(temp_last_entry);
		        }	
		  	   newWrapper.setTerminateConnectors(true);
		  	   boolean failed = cleanupSearchAL( newWrapper);
		  	   logMessage("INFO","RequestID: " +newWrapper.getRequestID()+" TERMINATING SEARCH ON ERROR="+isErrorOccured);
		  	}	

    }
						
    catch (ALNotFoundException alnotfound)
	{
		// Not-found and config failures happen before a line starts, so these handlers only
		// unbind.
		unbindNameFromMetamerge(alUniqueName, strAssemblyLineName);
		recordErrorMessage(AL_NOT_FOUND, "executeALSearchStart()", strAssemblyLineName, alnotfound);
		throw alnotfound;
	}	
	catch (AdaptersALExecuteException itdiAgentExc)
	{
		unbindNameFromMetamerge(alUniqueName, strAssemblyLineName);
		shutdownAssemblyLine(thisAssemblyLine, strResouceName, bConnOccured, false);
		recordErrorMessage(AL_EXECUTE_EXCEPTION, "executeALRequest()", strAssemblyLineName, itdiAgentExc);
		throw itdiAgentExc;
	}
	catch (AdaptersConfigLoadException adapterConfigExc)
	{
		unbindNameFromMetamerge(alUniqueName, strAssemblyLineName);
		recordErrorMessage(AL_NOTSUPPORTED_CONFIG, "executeALSearchStart()", strAssemblyLineName, adapterConfigExc);
		throw adapterConfigExc;
	}
	catch (AdaptersConnectorSetException adaptersConnectorSetException)
	{
		unbindNameFromMetamerge(alUniqueName, strAssemblyLineName);
		shutdownAssemblyLine(thisAssemblyLine, strResouceName, bConnOccured, false);
		recordErrorMessage(AL_SET_CONNECTOR_EXCEPTION, "executeALSearchStart()", strAssemblyLineName, adaptersConnectorSetException);
		throw adaptersConnectorSetException;
	}
	catch (AdaptersALStartException adapterstartExc)
	{
		unbindNameFromMetamerge(alUniqueName, strAssemblyLineName);
		shutdownAssemblyLine(thisAssemblyLine, strResouceName, bConnOccured, false);
		recordErrorMessage(AL_START_EXCEPTION, "executeALSearchStart()", strAssemblyLineName, adapterstartExc);
		throw adapterstartExc;
	}
	catch (AdaptersException adapterException)
	{
		unbindNameFromMetamerge(alUniqueName, strAssemblyLineName);
		shutdownAssemblyLine(thisAssemblyLine, strResouceName, bConnOccured, false);
		recordErrorMessage(AL_EXECUTE_EXCEPTION, "executeALSearchStart()", strAssemblyLineName, adapterException);
		throw adapterException;
	}
	catch (Throwable itdiException)
	{
		unbindNameFromMetamerge(alUniqueName, strAssemblyLineName);
		shutdownAssemblyLine(thisAssemblyLine, strResouceName, bConnOccured, false);
		recordErrorMessage(DISPATCHER_RUNTIME_EXCEPTION, "executeALSearchStart()", strAssemblyLineName, itdiException);
		throw new UnknownAdaptersException(itdiException);
			
	}
    	recordDebugMessage(EXECUTE_SEARCHSTART_END, "executeALSearchStart()", strRequestID, strAssemblyLineName);
    	return retstatus;
}

/**
 * Returns the next page for a handle: the wrapper is removed from the pool while in use, runs one
 * page within the search's remaining time if one was recorded, and goes back under the same handle
 * unless an error occurred.
 */
public AdapterSearchStatus executeALSearchNext(String searchHandle) throws RemoteException,AdaptersException 
{

	AdapterSearchStatus retstatus = new AdapterSearchStatus();
	retstatus.setAssemblyLineHandle(searchHandle);
	Name alUniqueName = null;
	AssemblyLine thisAssemblyLine = null;
	String logicalNameOfTheAssemblyLine = "";
	Entry lastResult= null;
    SearchALWrapper srchobj = null;
	// Remove the SearchALWrapper from the hashtable and get the Assembly Line from it
	
	srchobj = searchALPoolMgr.removeALWrapper(searchHandle);
		
	// An unknown or already closed handle throws UnknownALHandleException.
	if (srchobj != null)
	{
		String strRequestID ="";
		strRequestID = srchobj.getRequestID();
		alUniqueName = srchobj.getBindName();
		logicalNameOfTheAssemblyLine = srchobj.getAssemblyLineName();
		thisAssemblyLine = srchobj.getAssemblyLine();
		boolean bTerminateConnectors = srchobj.shouldTerminateConnectors();
		Filter filterobj = srchobj.getFilter();
		int resSet =srchobj.getResultSetSize();
		recordDebugMessage(EXECUTE_SEARCHNEXT_BEGIN, "executeALSearchNext()", strRequestID, logicalNameOfTheAssemblyLine);
		// A wrapper already marked to terminate yields status 2, reason 100 and an empty list
		// without running the line.
		if (!bTerminateConnectors)
		{
			
			long endTime = 0;
			// endTime becomes the budget minus the time spent since the search started, for
			// example 60000 - 45000 = 15000 ms; no record means this search has no timeout.
			ArrayList K = theTimeoutHTable.get(strRequestID);
			if(K != null){
			long currentTotalRunTime = System.currentTimeMillis() - (Long)K.get(0);
			endTime = (Long)K.get(1) - currentTotalRunTime;
				
		   	}
			
			ALTimeOutMonitoringThread AsyncThread = null;
		    Vector result = new Vector();
			String tempOperation1 = "search";
			boolean returnNull = false;
			try	
			{   
				boolean isErrorOccured;
				if(K != null)
			    {
					logMessage("DEBUG"," Remaining time for "	+ strRequestID+ " is "	+ (endTime / 1000));
					// Zero or less left times the request out at once; join(0) would instead wait
					// without limit.
					if(endTime > 0)
					{
						AsyncThread = new ALTimeOutMonitoringThread(this, result,alUniqueName.toString(), thisAssemblyLine,resSet, filterobj, tempOperation1);
						AsyncThread.start();
						logMessage("DEBUG","The main thread is waiting for child.");
						AsyncThread.join(endTime);
			    	}
					else
					{
						logMessage("DEBUG","No more time remaining.Request must timeout");
						returnNull = true;
					}
					logMessage("DEBUG","The main thread is done waiting.");
					// If child is still doing it's job, we have a timeout, so interrupt it.
					// If child has finished, we will not interrupt it.
					if( returnNull || AsyncThread.isAlive())
					{
						// With no time left no child was started, so there is nothing to
						// interrupt.
						if( returnNull==false )
						{
				    		logMessage("DEBUG","Timeout. The main thread is interrupting child.");
				    		AsyncThread.interrupt();
		        		}
		    			logMessage("DEBUG","The main thread is sleeping to allow for cleanup.");
		    			Thread.sleep(cleanUpTime);
						logMessage("DEBUG","The main thread has woken up.");
						retstatus = createTimeoutExecStatus(retstatus,"com.ibm.di.adapter.SRCH_FAILED",logicalNameOfTheAssemblyLine, TIMEOUT_DURING_EXECUTION_ERROR_MSG);
						// For the log, the line's text is split on / and its second segment on _
						// into at most three pieces; if that segment is a bind name such as
						// searchAL_svc1_req9_u1, the middle piece is the service, svc1.
						String[] toBeTransferedAType = (srchobj.getAssemblyLine().toString()).split("/");
						toBeTransferedAType = toBeTransferedAType[1].split("_",3);
						logMessage("INFO",TIMEOUT_DURING_EXECUTION_ERROR_MSG + " Request ID is :" +srchobj.getRequestID()+ " Assembly Line is :"+ srchobj.getAssemblyLineHandle().toString()+" The Interrupted  Service Name is :" +toBeTransferedAType[1]+" and Assembly Line Name is :" +srchobj.getAssemblyLineName());
						boolean failed = cleanupSearchAL(srchobj);
						theTimeoutHTable.remove(strRequestID);
						return retstatus;
					}
			  		else if(AsyncThread.hasFailed())
	    			{
			  			logMessage("DEBUG","The child has completed with error.");
			  			boolean errorOccurred = true;
		    			Exception e = AsyncThread.getException();
	    				// Child failure: the exception is rethrown to the handlers below, or the
	    				// failing entry becomes the status, the timeout record is removed and the
	    				// line is cleaned up.
	    				if(e!=null) throw e;
	    				lastResult = AsyncThread.getResultEntry();
    					Boolean searchFinishedObj = false;
    					if(lastResult!=null) searchFinishedObj = Boolean.valueOf((String)lastResult.getProperty("SEARCH_FINISHED"));
		    			retstatus = resultEntryToExecStatus(logicalNameOfTheAssemblyLine,lastResult, errorOccurred, AsyncThread.getResultList(), filterobj,null,retstatus);
	    				retstatus.setEntry(lastResult);
	    				logMessage("INFO","RequestID:" +srchobj.getRequestID()+" ,"+"status="+retstatus.getStatusCode()+", "+"reason="+retstatus.getReasonCode()+", "+"reasonMessage="+retstatus.getReasonMessage()+",SEARCH_FINISHED="+searchFinishedObj);
		    			theTimeoutHTable.remove(strRequestID);
	    				srchobj.setTerminateConnectors(true);
		    			boolean failed = cleanupSearchAL(srchobj);
		    			logMessage("INFO","RequestID: " +srchobj.getRequestID()+" TERMINATING SEARCH ON ERROR="+errorOccurred);
		    			recordDebugMessage(EXECUTE_SEARCHNEXT_END, "executeALSearchNext()", srchobj.getRequestID(), srchobj.getAssemblyLineName());
		    			return retstatus;
	    			}
	    			else
	    			{
	    				logMessage("DEBUG","The child has completed successfully.");
	    				lastResult = AsyncThread.getResultEntry(); 
	    				result = AsyncThread.getResultList();
	    				isErrorOccured = new Boolean((String)lastResult.getProperty("ERROR_DETECTED"));
	    			}
	    		}
	    		else
	    		{
		  			// Without a recorded budget the page runs on this thread with no limit.
		  			logMessage("DEBUG","Timeout is disabled");
		      		// Run timeout functionality disabled procedure as before timeout feature addition
		      			try 
		      			{
		      				lastResult = execSearchAL(result, alUniqueName.toString(), thisAssemblyLine,resSet, filterobj);
		      				isErrorOccured = new Boolean((String)lastResult.getProperty("ERROR_DETECTED"));
		      			}
		      			catch (ITDIAgentException iae) 
		      			{
		      				logMessage("DEBUG","Inside ItdiAgentException of execSearchNext() ");
		      				isErrorOccured = true;
		      				lastResult = iae.getEntry();
		      			} 
	    			}
					
	    		retstatus = resultEntryToExecStatus(logicalNameOfTheAssemblyLine,lastResult, isErrorOccured, result,filterobj,null,retstatus);
			  	Boolean searchFinishedObj = false;
			  	if(lastResult!=null) {
			  		searchFinishedObj = Boolean.valueOf((String)lastResult.getProperty("SEARCH_FINISHED"));
			  	}
			  	// bTerminateConnectors is false in this branch, so only an error ends the search;
			  	// a finished search without error is parked again until it is closed.
			  	if (isErrorOccured == false && !bTerminateConnectors )
			  	{
			    	srchobj.setTerminateConnectors(false);
			      	searchALPoolMgr.insertALWrapper(searchHandle, srchobj);  
			  	}
			   	else
			   	{
			     	if (isErrorOccured)
			     	{   
			      		retstatus.setEntry(lastResult);
			     	}
			         srchobj.setTerminateConnectors(true);
			         boolean failed = cleanupSearchAL( srchobj);
			         logMessage("INFO","RequestID: " +srchobj.getRequestID()+" TERMINATING SEARCH ON ERROR="+isErrorOccured);
			   	}
			  	logMessage("INFO","RequestID:" +srchobj.getRequestID()+" ,"+"status="+retstatus.getStatusCode()+", "+"reason="+retstatus.getReasonCode()+", "+"reasonMessage="+retstatus.getReasonMessage()+",SEARCH_FINISHED="+searchFinishedObj);
			  	logMessage("DEBUG","End of search Next");
			} 
			catch (AdaptersException itdiAgentExc1) 
			{
				// Failures unbind and shut down the line with bConnOccured true, so its slot is
				// released whenever a counter exists.
				unbindNameFromMetamerge(alUniqueName, logicalNameOfTheAssemblyLine);
				shutdownAssemblyLine(thisAssemblyLine, srchobj.getResourceName(),true,false);
				recordErrorMessage(AL_START_EXCEPTION, "executeALSearchNext()", logicalNameOfTheAssemblyLine, itdiAgentExc1);
				throw itdiAgentExc1;
			}
			catch (Throwable itdiException) 
			{
				unbindNameFromMetamerge(alUniqueName, logicalNameOfTheAssemblyLine);
				shutdownAssemblyLine(thisAssemblyLine, srchobj.getResourceName(),true,false);
				recordErrorMessage(DISPATCHER_RUNTIME_EXCEPTION, "executeALSearchNext()",
						logicalNameOfTheAssemblyLine, itdiException);
				
				throw new UnknownAdaptersException(itdiException);
			}
			
		}

		else
		{
			retstatus.setErrorOccured(true);
			retstatus.setEntryList(new Vector());
			retstatus.setReasonCode(new Integer(100).toString());
			retstatus.setStatusCode(new Integer(2).toString());
		}
		recordDebugMessage(EXECUTE_SEARCHNEXT_END, "executeALSearchNext()", srchobj
				.getRequestID(), srchobj.getAssemblyLineName());
		
	} 
	else 
	{
		throw new UnknownALHandleException(searchHandle);
	}
	
	return retstatus;
}

  public void executeALSearchClose(String searchHandle)
      throws RemoteException, AdaptersException 
  {
	
	SearchALWrapper srchobj = null;
	// A null handle, such as one from a search that failed before a handle was made, is logged and
	// ignored.
	if(searchHandle==null){
		logMessage("INFO","searchHandle="+searchHandle);
		return ;
	}
	// remove makes close and a concurrent next on one handle exclusive: whichever gets the wrapper
	// does the work, and a close that finds nothing returns quietly.
	srchobj = searchALPoolMgr.removeALWrapper(searchHandle);
	if (srchobj != null) 
	{
		recordDebugMessage(EXECUTE_SEARCHCLOSE_BEGIN, "executeALSearchClose()",
				srchobj.getRequestID(), srchobj.getAssemblyLineName());

		boolean failed = cleanupSearchAL(srchobj);
		recordDebugMessage(EXECUTE_SEARCHCLOSE_END, "executeALSearchClose()",
				srchobj.getRequestID(), srchobj.getAssemblyLineName());
	}

	int noofSearchOperationRunning = searchALPoolMgr.getNoofSearchOperationRunning();
    logMessage("DEBUG"," Number of Search Operations Pending in Pool Manager = "+noofSearchOperationRunning);
  }
    
    
	/**
	 * Only the exact expected request string starts a shutdown; any other value just logs the
	 * begin and end markers.
	 */
	public void shutdownDispatcher(String password) throws RemoteException 
	{
		try 
		{
			recordDebugMessage(SHUTDOWN_DISPATCHER_BEGIN,
					"shutdownDispatcher()", null, null);
		
			// The password must match the defined password
			// before we do any shutdown operations.
			if ("com.ibm.di.dispatcher.RMIShutdownRequest.RMI_SHUTDOWN_REQUEST_DISPATCHER".equals(password)) 
			{
				// Set first so new loads and runs are refused while running lines get
				// aLShutdownTimeout milliseconds, 300000 by default, to finish.
				this.dispatcherShutdown = true;
				// Sleeping thread for ITDI to 
				//gracefully close all the AssemblyLines
				try
				{
					Thread.sleep(aLShutdownTimeout);
				}
				catch (InterruptedException e)
				{
				 //	ignore
				}
				
				// Open searches left in the pool are purged after the wait.
				searchALPoolMgr.purgeSearchAssemblyLines();
				
			}
		} 
		catch (Throwable t) 
		{
			recordErrorMessage(DISPATCHER_RUNTIME_EXCEPTION,
						"shutdownDispatcher()", null, t);
		}
		
		finally 
		{
			recordDebugMessage(SHUTDOWN_DISPATCHER_END, "shutdownDispatcher()", null, null);
			// The server is shut down from finally, so it happens even if the purge threw, but
			// only while the flag is set.
			if (this.dispatcherShutdown)
				RS.gRS.shutdownServer();
		}
	}
	
	public Entry setDefaults(Entry e,String assemblyLineName)
	{
		logMessage("DEBUG","In Set Defaults");
		String statusnewCode;
		String reasonnewCode;
		String searchfinished;
		String cacheconnector;
		String reasonMssge;
		boolean check = true;
		// Null input yields a fresh entry, which ends up with STATUSCODE 2, REASONCODE 100,
		// SEARCH_FINISHED false, CACHE_CONNECTORS true, REASON_MESSAGE AL_INVALID_RESULT and the
		// line name as the only argument.
		if (e == null) {
			e = new Entry();
		}
		statusnewCode = new Integer(2).toString();
		Object objStatusCode = e.getProperty("STATUSCODE");
		if (objStatusCode == null)
		{
			e.setProperty("STATUSCODE",statusnewCode);
			logMessage("DEBUG","default STATUSCODE="+statusnewCode);
		} 
		else 
		{
			// Status 1 counts as success and makes the default reason message empty; any other
			// value keeps the invalid-result default.
			String tmpString = objStatusCode.toString();
			if(new Integer(1).toString().equals(tmpString)) {
				check = false;
			}
			// Existing status and reason codes are rewritten as strings, so an Integer 1 becomes
			// "1" and the String casts in the status builders hold.
			e.setProperty("STATUSCODE",objStatusCode.toString());
		}

		searchfinished = new Boolean(false).toString();
		if (e.getProperty("SEARCH_FINISHED") == null) 
		{
			e.setProperty("SEARCH_FINISHED", searchfinished);
			logMessage("DEBUG","default SEARCH_FINISHED="+searchfinished);
		}
		cacheconnector = new Boolean(true).toString();
		if (e.getProperty("CACHE_CONNECTORS") == null) 
		{
			e.setProperty("CACHE_CONNECTORS", cacheconnector);
			logMessage("DEBUG","default CACHE_CONNECTORS="+cacheconnector);
		}
		reasonnewCode = new Integer(100).toString();
		Object obj = e.getProperty("REASONCODE");
		if (obj == null) 
		{
			e.setProperty("REASONCODE",reasonnewCode);
			logMessage("DEBUG","default REASONCODE="+reasonnewCode);
		} 
		else
			e.setProperty("REASONCODE",obj.toString());
		
		if(check) {
			reasonMssge = "com.ibm.di.dispatcher.AL_INVALID_RESULT"; //invalid execute return
		}
		else {
			reasonMssge = "";
		}
		
		if (e.getProperty("REASON_MESSAGE") == null)
		{
			e.setProperty("REASON_MESSAGE",reasonMssge);
			logMessage("DEBUG","default REASON_MESSAGE="+reasonMssge);
		}
		
		Vector tempVector=new Vector();
		tempVector.add(assemblyLineName);
	    if (e.getProperty("REASON_MESSAGE_ARGS") == null)
		{
			e.setProperty("REASON_MESSAGE_ARGS",tempVector);
			logMessage("DEBUG","default REASON_MESSAGE_ARGS="+tempVector);
		}
		return e;	
	} 
	
	/**
	 * Settings are reloaded only when the file's modification time is newer than the last load;
	 * File.lastModified returns 0 for a missing file, so a missing file changes nothing.
	 */
	private static void updateProperties() throws FileNotFoundException,IOException
    {
		// Get the properties
	    String itdiHome = System.getProperty("ITDI_HOME");
	    String tdiRoot = System.getProperty("TDI_ROOT");
	    String homeDir = System.getProperty("user.dir");
	    boolean doneImportPropertie = false;
	    String env = null;
	    // ITDI_HOME wins over TDI_ROOT; with neither set nothing is read and a warning is logged.
	    if(itdiHome != null && !itdiHome.equals(""))
	    	env = itdiHome;
	    else if(tdiRoot != null && !tdiRoot.equals(""))
	    	env = tdiRoot;
	    /* 	
	     *  Modifying the path information to $ITDI_HOME
	     */
	    if(env!=null)
	    {
	       doneImportPropertie = true;
           	/* 	
           	 *	Find the properties file in $ITDI_HOME
	    	 */
	    	String propertyFileName = "itim_listener.properties";
	    	StringBuffer propertyPath = new StringBuffer();
	    	propertyPath.append(env);
	    	propertyPath.append(File.separator);
	    	propertyPath.append(propertyFileName);
        	File iprFile = new File(propertyPath.toString());
    		// If the file is not in that directory, the working directory from user.dir is tried
    		// instead.
    		if(!iprFile.exists()) 
		{
		logMessage("INFO","itim_listener.properties is not found in "+ env);
		propertyPath.replace(0,propertyPath.length(),"");
        	propertyPath.append(homeDir);
	    	propertyPath.append(File.separator);
	    	propertyPath.append(propertyFileName);
		iprFile = new File(propertyPath.toString());
		}
		// Reload the file if it has changed
		long currentTime = iprFile.lastModified();
		if ( lastModifiedTimePropsFile < currentTime)
		{
	    	// The timestamp is recorded before reading, so a failed read is not retried until the
	    	// file changes again.
	    	lastModifiedTimePropsFile = currentTime;
    		if(iprFile.exists())
    		{
 	    		Properties properties = new Properties();
 	    		FileInputStream propsStream = new FileInputStream(propertyPath.toString());
 	    		try
 	    		{
 	    			properties.load(propsStream);
 	    		}
 	    		finally
 	    		{
 	    			propsStream.close();
 	    		}
    			// log the Properties data
    			logMessage("INFO","Path of itim_listener.properties: " + propertyPath.toString());
    			displayProperties(properties);
    			String alTimeoutText = properties.getProperty("ALShutdownTimeout");
    			String searchSetSizeText = properties.getProperty("SearchResultSetSize");
    			String threadTimout = properties.getProperty("SearchReaperThreadTimeOut" );
    			String alTimeOut = properties.getProperty("SearchALUnusedTimeout");
    			
    			String ALcacheSizeCount = properties.getProperty("ALCacheSize");
    			
    			String GlobalAlcountText = properties.getProperty("GlobalRunALCount"); 
    			
    			String MaxWaitingALcountText = properties.getProperty("MaxWaitingALcount");
    			
    			// Timeout parameter for search requests
    			String strSearchTimeoutText = properties.getProperty("ExecuteSearchALTimeOut" );
    			// Timeout parameter for add requests
    			String strAddTimeoutText = properties.getProperty("ExecuteAddALTimeOut" );
    			// Timeout parameter for modify requests
    			String strModifyTimeoutText = properties.getProperty("ExecuteModifyALTimeOut" );
   			    // Timeout parameter for delete requests
    			String strDeleteTimeoutText = properties.getProperty("ExecuteDeleteALTimeOut" );
    			// Timeout parameter for test requests
    			String strTestTimeoutText = properties.getProperty("ExecuteTestALTimeOut" );
    			// Assembly line clean up time after sending the interrupt signal. The minimum is 20.
    			String strCleanUpTimeInText = properties.getProperty("SleepAfterInterrupt");
       		    // Missing values fall back to FailTimeoutRequest 0, ALShutdownTimeout 300000,
       		    // SearchResultSetSize and ALCacheSize 100, GlobalRunALCount and MaxWaitingALcount
       		    // 0, and 0 for every operation timeout.
       		    int failedRequest = Routines.getPropertyIntValue(properties.getProperty("FailTimeoutRequest"), 0);
    			long alTimeout = Routines.getPropertyLongValue(alTimeoutText, DEFAULT_AL_SHUTDOWN_TIMEOUT);
    			// Convert value to integer.
    			int searchSetSize = Routines.getPropertyIntValue(searchSetSizeText, 100);
    			int aLacheMaxSzie = Routines.getPropertyIntValue(ALcacheSizeCount, 100);
    			int aLGlobalMaxRun = Routines.getPropertyIntValue(GlobalAlcountText, 0);
    			int aLWaitSize = Routines.getPropertyIntValue(MaxWaitingALcountText, 0);
    			// Convert to long for search timeout.
    			long searchtimeout =Routines.getPropertyLongValue(strSearchTimeoutText, 0);
    			// Convert to long for add timeout.
    			long addtimeout =Routines.getPropertyLongValue(strAddTimeoutText, 0);
    			// Convert to long for mod timeout.
    			long modifytimeout =Routines.getPropertyLongValue(strModifyTimeoutText, 0);
    			// Convert to long for delete timeout.
    			long deletetimeout =Routines.getPropertyLongValue(strDeleteTimeoutText, 0);
    			// Convert to long for test timeout.
    			long testtimeout =Routines.getPropertyLongValue(strTestTimeoutText, 0);
    			// Convert to long for the clean up time after performing interrupt.
    			long cleanUpTimeInMilliseconds =Routines.getPropertyLongValue(strCleanUpTimeInText, 20);
    			// SleepAfterInterrupt below 20 is raised to 20, published as a system property,
    			// and stored times 1000 by setCleanUpTime, so 20 becomes 20000.
    			if(cleanUpTimeInMilliseconds < 20)
    				cleanUpTimeInMilliseconds = 20;
    			System.setProperty("SleepAfterInterrupt", Long.toString(cleanUpTimeInMilliseconds));
    			/* 
    			*	Stores the FailTimeoutRequest default; a value set in the
    			*   service form takes precedence over it.
    			*/
    			setFailedTimeoutRequest(failedRequest);
    			// Set the poperties
    			setSearchRequestTimeOut(searchtimeout);
    			setAddRequestTimeOut(addtimeout);
    			setModifyRequestTimeOut(modifytimeout);
    			setDeleteRequestTimeOut(deletetimeout);
    			setTestRequestTimeOut(testtimeout);
    			setCleanUpTime(cleanUpTimeInMilliseconds);	
    			setALShutdownTimeout(alTimeout);
    			setSearchResultSetSize(searchSetSize);
    			setMaximumCacheAlSize(aLacheMaxSzie);
    			setGlobalALruncnt(aLGlobalMaxRun);
    			setMaxWaitALcnt(aLWaitSize);
    			// Cache timeouts reach only caches built after this call, since
    			// initializeALDispatcher passes them at creation.
    			setAssemblylineCacheTimeout(Routines.getPropertyLongValue(properties.getProperty("AssemblylineCacheTimeout"),DEFAULT_ALCACHE_TIMEOUT));
    			setAlConfigCacheTimeout(Routines.getPropertyLongValue(properties.getProperty("ConfigCacheTimeout"),DEFAULT_ALCONFIGCACHE_TIMEOUT));
    			// Search pool defaults are 300 for SearchReaperThreadTimeOut and 600 for
    			// SearchALUnusedTimeout, handed straight to SearchALPoolManager.
    			long threadtimeout = Routines.getPropertyLongValue(threadTimout, 300);
    			long alunusedtimeout = Routines.getPropertyLongValue(alTimeOut, 600);
    			SearchALPoolManager.setSearchThreadTimeout(threadtimeout);
    			SearchALPoolManager.setSearchALUnusedTimeout(alunusedtimeout);
    		}
		}
    }
	   if(!doneImportPropertie)
	   {
		logMessage("WARN","RMIDispatcherImpl: ITDI_HOME or TDI_ROOT is not set. Please set either of the two parameters and restart ITDI.");
	   }
    }
	
    private static void displayProperties(Properties properties)
    {
    	
	    logMessage("INFO",properties.toString());
    	
    }
    
    public static void setSearchRequestTimeOut(long reqTimeOutLong)
    {
    	searchRequestTimeOut = reqTimeOutLong;
    }
    
    public static void setAddRequestTimeOut(long AddTimeOutLong)
    {
    	addRequestTimeOut = AddTimeOutLong;
    }
    
    public static void setDeleteRequestTimeOut(long deleteTimeOutLong)
    {
    	deleteRequestTimeOut = deleteTimeOutLong;
    } 
    
    public static void setModifyRequestTimeOut(long ModTimeOutLong)
    {
    	modifyRequestTimeOut = ModTimeOutLong;
    }
    public static void setTestRequestTimeOut(long TestTimeOutLong)
    {
    	testRequestTimeOut = TestTimeOutLong;
    }
    
    public static void setFailedTimeoutRequest(int value)
    {
    	failedRequestTimeout = value;
    }
    
    public static void setCleanUpTime(long cleanUpTimeLong)
    {
    	// Stores its argument times 1000; updateProperties passes at least 20, so a value loaded
    	// from the file gives at least 20000.
    	cleanUpTime = cleanUpTimeLong * 1000;
    }
    
}
