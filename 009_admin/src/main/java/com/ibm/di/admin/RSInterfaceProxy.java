/*
 * Supplies an RSInterface that answers configuration lookups from one MetamergeConfig and refuses
 * or ignores the rest of the server operations. init registers the shared instance with
 * SystemFunctions and stores the config, and it must run first because every lookup reads mc. The
 * named lookups delegate to mc and turn exceptions into null, while starting, restarting or
 * reloading throws, and log messages go to standard output.
 */
package com.ibm.di.admin;

import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.AttributeMapConfig;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.EventHandlerConfig;
import com.ibm.di.config.interfaces.FunctionConfig;
import com.ibm.di.config.interfaces.LibraryConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.ParserConfig;
import com.ibm.di.config.interfaces.ScriptConfig;
import com.ibm.di.connector.Connector;
import com.ibm.di.entry.Entry;
import com.ibm.di.function.SystemFunctions;
import com.ibm.di.server.AssemblyLine;
import com.ibm.di.server.RSInterface;

public class RSInterfaceProxy implements RSInterface {
	/**
	 * Created when the class loads; init hands this instance to SystemFunctions, so its calls and
	 * init's calls act on the same object.
	 */
	private static RSInterfaceProxy proxy = new RSInterfaceProxy();
	public MetamergeConfig mc;

	public static void init(MetamergeConfig mc) {
		SystemFunctions.setServer(proxy);
		proxy.setMetamergeConfig(mc);
	}

	public Object getConfiguration(String name) {
		return null;
	}

	public void dump(Object object) {
	}

	public MetamergeConfig getMetamergeConfig() {
		return mc;
	}

	public void setMetamergeConfig(MetamergeConfig mc) {
		this.mc = mc;
	}

	/**
	 * Any exception from the lookup, including the NullPointerException from a null mc before
	 * init, becomes null, so callers cannot tell a missing name from a failure.
	 */
	public AssemblyLineConfig getTask(String name) {
		try {
			return mc.getAssemblyLine(name);
		} catch (Exception e) {
			return null;
		}
	}

	public ConnectorConfig getConnector(String name) {
		try {
			return mc.getConnector(name);
		} catch (Exception e) {
			return null;
		}
	}

	public EventHandlerConfig getTrigger(String name) {
		try {
			return mc.getEventHandler(name);
		} catch (Exception e) {
			return null;
		}
	}

	public Object getLibrary(String name) {
		return null;
	}

	/**
	 * Reads the fixed key "JavaLibraries"; if that entry is not a LibraryConfig, the
	 * ClassCastException is caught and null is returned.
	 */
	public LibraryConfig getLibraries() {
		try {
			return (LibraryConfig) mc.lookup("JavaLibraries");
		} catch (Exception e) {
			return null;
		}
	}

	public ParserConfig getParser(String name) {
		try {
			return mc.getParser(name);
		} catch (Exception e) {
			return null;
		}
	}

	public ScriptConfig getScript(String name) {
		try {
			return mc.getScript(name);
		} catch (Exception e) {
			return null;
		}
	}

	public AttributeMapConfig getAttributeMap(String name) {
		return null;
	}

	/**
	 * Unlike the other named lookups, this one lets exceptions from mc reach the caller, including
	 * a NullPointerException before init.
	 */
	public FunctionConfig getFunction(String name) throws Exception {
		return mc.getFunction(name);
	}

	public String getSysProp(String name) {
		return System.getProperty(name);
	}

	public void persistConfiguration() throws Exception {
	}

	public void logmsg(String message) {
		System.out.println(message);
	}

	/**
	 * logName is ignored, so both overloads print the same way.
	 */
	public void logmsg(String logName, String message) {
		System.out.println(message);
	}

	public void dumpEntry(com.ibm.di.entry.Entry entry) {
	}

	public AssemblyLine restartAL(String correlator, String message) throws Exception {
		throw new Exception("Cannot restart assemblylines in this context");
	}

	public AssemblyLine startAL(String name) throws Exception {
		throw new Exception("Cannot start assemblylines in this context");
	}

	/**
	 * Delegates to the one-argument startAL, which always throws, so this overload throws whatever
	 * its arguments are.
	 */
	public AssemblyLine startAL(String name, Object entry) throws Exception {
		return startAL(null);
	}

	public AssemblyLine startAL(String name, Connector env, Entry entry) throws Exception {
		return startAL(null);
	}

	public Object startEventTrigger(String name, boolean single) throws Exception {
		throw new Exception("Cannot start EventHandlers in this context");
	}

	public void reload() throws Exception {
		throw new Exception(" Cannot reload configuration in this context");
	}

	/**
	 * Returns the config object's toString rather than a file path, and throws
	 * NullPointerException if init has not run.
	 */
	public String getConfigPath() {
		return mc.toString();
	}

	public void setConfigPath(String path) {
	}

	public void shutdownServer() {
	}

	public String getNullBehavior() {
		return null;
	}

	public String getNullBehaviorValue() {
		return null;
	}

	public String getNullDefinition() {
		return null;
	}

	public String getNullDefinitionValue() {
		return null;
	}

}
