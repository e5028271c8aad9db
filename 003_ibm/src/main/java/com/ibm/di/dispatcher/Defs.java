/*
 * Holds fixed string names as interface fields, which are implicitly public, static and final.
 * Each is a compile-time constant, so its text is copied into the classes that use it, and a
 * changed value reaches them only after they are recompiled.
 */
package com.ibm.di.dispatcher;

public interface  Defs {

	public static final String STATUSCODE = "STATUSCODE";
	public static final String REASONCODE = "REASONCODE";
	public static final String SEARCH_FINISHED = "SEARCH_FINISHED";
	public static final String CACHE_CONNECTORS = "CACHE_CONNECTORS";
	public static final String REASON_MESSAGE = "REASON_MESSAGE";
	public static final String REASON_MESSAGE_ARGS = "REASON_MESSAGE_ARGS";
	public static final String DO_NOT_FILTER = "DO_NOT_FILTER";
	public static final String ALCONFIGCACHE = "ALCONFIGCACHE";
	public static final String ASSEMBLYLINECACHE = "ASSEMBLYLINECACHE";
	public static final String ITDI_HOME = "ITDI_HOME";
	public static final String TDI_ROOT = "TDI_ROOT";
	/**
	 * The value user.dir is the standard Java system property naming the directory the JVM was
	 * started from.
	 */
	public static final String SOL_DIR = "user.dir";
	
	public static final String PROPERTIES_FILE = "itim_listener.properties";
	
	public static final String ALSHUTDOWN_TIMEOUT_STR = "ALShutdownTimeout";
	public static final String REAPER_THREAD_TIMEOUT_STR = "ReaperThreadTimeOut";
	public static final String CONNECTOR_SLEEP_TIMEOUT_STR = "ConnectorSleepTimeOut";
	public static final String MAXIMUM_CONNECTORS_PER_RESOURCE_STR = "MaximumConnectorsPerResource";
	public static final String SEARCH_RESULTSET_SIZE = "SearchResultSetSize";
	public static final String SEARCH_REAPER_THREAD_TIMEOUT = "SearchReaperThreadTimeOut";
	public static final String SEARCH_AL_UNUSED_TIMEOUT = "SearchALUnusedTimeout";
	/**
	 * The text here is ConfigCacheTimeout, but code must refer to it by the identifier as spelled,
	 * CONFIG_CACHE_TIMROUT, and likewise ASSEMBLYLINE_CACHE_TIMROUT below.
	 */
	public static final String CONFIG_CACHE_TIMROUT = "ConfigCacheTimeout";
	public static final String ASSEMBLYLINE_CACHE_TIMROUT = "AssemblylineCacheTimeout";
	public static final String MAXIMUM_AL_CACHE_SIZE = "ALCacheSize";
	public static final String MAXIMUM_GLOBAL_RUN_AL = "GlobalRunALCount";
	public static final String MAXIMUM_WAIT_AL_QUEUE = "MaxWaitingALcount";
	
}
