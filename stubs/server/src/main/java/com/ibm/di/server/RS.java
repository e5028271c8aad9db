// Stands in for the integration server's class RS: the server main; loads a configuration and runs its assembly lines and event handlers.
package com.ibm.di.server;

import com.ibm.di.api.APIEngine;
import com.ibm.di.api.local.ConfigInstance;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;
import com.ibm.di.entry.Entry;
import com.ibm.di.loader.IDILoader;
import com.ibm.di.util.DebugServer;
import com.ibm.it.rome.xslm.ITLMApplicationLicense;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;

public class RS implements RSInterface {
    /** The server of the configuration main loaded. */
    public static RS gRS;
    private static final Map<MetamergeConfig, RS> servers = new ConcurrentHashMap<MetamergeConfig, RS>();

    public long mmStarted = System.currentTimeMillis();
    private MetamergeConfig config;
    private Log log = new Log("RS");
    private boolean printEntries;
    /** The step debugger the editor's debugger window connects (-Q), if any. */
    DebugServer debugger;
    private final List<Thread> tasks = new ArrayList<Thread>();

    public RS(MetamergeConfig config) {
        this.config = config;
        servers.put(config, this);
        if (gRS == null)
            gRS = this;
    }

    /** The server running the given configuration; a new one when none does. */
    public static synchronized RS getServerByConfig(MetamergeConfig config) {
        RS rs = servers.get(config);
        return rs != null ? rs : new RS(config);
    }

    public MetamergeConfig getMetamergeConfig() {
        return config;
    }

    /** Starts the named assembly line; run mode "manual" only initializes it, for executeCycle calls. */
    public AssemblyLine startAL(String name, TaskCallBlock tcb) throws Exception {
        AssemblyLineConfig alc = config.getAssemblyLine(name);
        if (alc == null)
            throw new Exception("AssemblyLine not found: " + name);
        AssemblyLine al = new AssemblyLine(this, alc, tcb);
        al.setPrintEntries(printEntries);
        if (tcb != null && "manual".equals(tcb.getRunMode())) {
            al.initialize();
        } else {
            synchronized (tasks) {
                tasks.add(al);
            }
            al.start();
        }
        return al;
    }

    public AssemblyLine startAL(String name, Object tcbOrEntry) throws Exception {
        if (tcbOrEntry == null || tcbOrEntry instanceof TaskCallBlock)
            return startAL(name, (TaskCallBlock) tcbOrEntry);
        TaskCallBlock tcb = new TaskCallBlock();
        tcb.setInitialWorkEntry((Entry) tcbOrEntry);
        return startAL(name, tcb);
    }

    /**
     * Starts the named event handler: an instance of its class (getJavaClass), given this server as parent and its
     * configuration, then started as a thread.
     */
    public Thread startEH(String name) throws Exception {
        BaseConfiguration ehc = config.getEventHandler(name);
        if (ehc == null)
            throw new Exception("EventHandler not found: " + name);
        Object eh = Class.forName(ehc.getJavaClass()).getDeclaredConstructor().newInstance();
        setUpHandler(eh, ehc, name);
        Thread t = (Thread) eh;
        t.setName(name);
        synchronized (tasks) {
            tasks.add(t);
        }
        t.start();
        return t;
    }

    /** Gives an event handler this server as parent, its configuration and a log. */
    public void setUpHandler(Object eh, BaseConfiguration ehc, String name) throws Exception {
        for (Method m : eh.getClass().getMethods()) {
            if (m.getParameterCount() != 1)
                continue;
            if (m.getName().equals("setParent") && m.getParameterTypes()[0].isInstance(this))
                m.invoke(eh, this);
            else if (m.getName().equals("setConfiguration") && m.getParameterTypes()[0].isInstance(ehc))
                m.invoke(eh, ehc);
            else if (m.getName().equals("setLog") && m.getParameterTypes()[0] == Log.class)
                m.invoke(eh, new Log(name));
        }
    }

    /** A connector of the configuration's library. */
    public ConnectorConfig getConnector(String name) {
        return config.getConnector(name);
    }

    public void logmsg(String msg) {
        log.logmsg(msg);
    }

    public void logmsg(String level, String msg) {
        log.logmsg(level, msg);
    }

    public void dumpEntry(Entry entry) {
        log.logmsg("DEBUG", String.valueOf(entry));
    }

    public void shutdownServer() {
        log.logmsg("Server shutting down");
        synchronized (tasks) {
            for (Thread t : tasks)
                t.interrupt();
        }
        System.exit(0);
    }

    /** Waits for the started assembly lines and event handlers to end. */
    public void waitForTasks() throws InterruptedException {
        List<Thread> copy;
        synchronized (tasks) {
            copy = new ArrayList<Thread>(tasks);
        }
        for (Thread t : copy)
            t.join();
    }

    /** Asks the licence service for a licence; the exception it gives is passed on. */
    public static ITLMApplicationLicense getLicense() throws Exception {
        return ITLMApplicationLicense.request("server");
    }

    public static void releaseLicense(ITLMApplicationLicense license) {
        if (license != null)
            license.release();
    }

    /**
     * Adds the settings of solution.properties (in the working folder, if there), then those of etc/global.properties
     * in the install folder (IDILoader.jars), to the system properties; a setting made first stays.
     */
    public static void setGlobalProperties() {
        addProperties(new File(System.getProperty("user.dir"), "solution.properties"));
        addProperties(new File(System.getProperty("IDILoader.jars", "."), "etc/global.properties"));
    }

    private static void addProperties(File f) {
        if (!f.isFile())
            return;
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            p.load(in);
        } catch (Exception e) {
            System.err.println("Cannot read " + f + ": " + e);
            return;
        }
        for (String key : p.stringPropertyNames())
            if (System.getProperty(key) == null)
                System.setProperty(key, p.getProperty(key));
    }

    /** Reads a configuration file with the XML driver, or the driver class given. */
    public static MetamergeConfig loadConfig(String file, String driver) throws Exception {
        return loadConfig((Object) file, driver);
    }

    /** Reads a configuration from a file path or a stream (with -S the editor writes it to standard input). */
    private static MetamergeConfig loadConfig(Object source, String driver) throws Exception {
        Hashtable<String, Object> env = new Hashtable<String, Object>();
        env.put(Context.PROVIDER_URL, source);
        if (driver != null)
            env.put(MetamergeConfigFactory.DRIVER, driver);
        MetamergeConfig config = MetamergeConfigFactory.getInstance(env);
        // the components take what they inherit (a library connector's connection, a system component's class ...)
        getSystemConfig();
        config.initializeConfig();
        return config;
    }

    /** The system configuration (system.xml), registered as the namespace "system" when first asked for. */
    public static MetamergeConfig getSystemConfig() throws Exception {
        if (MetamergeConfigFactory.getNamespace("system") == null)
            MetamergeConfigFactory.registerNamespace("system", MetamergeConfigFactory.getCFGFileInstance(IDILoader.getSysConfig().getBytes()));
        return MetamergeConfigFactory.getNamespace("system");
    }

    /**
     * -c&lt;config file&gt; (or -S&lt;file&gt; -Y&lt;driver class&gt;), -r&lt;assembly line&gt; / -t&lt;event handler&gt; (each may repeat;
     * -B and -E run them too), -D ends the server when they are done, else it keeps running; -Q<port> steps the first assembly line in the editor's debugger window; -P, -q, -R are accepted.
     */
    public static void main(String[] args) throws Exception {
        String file = null;
        String driver = null;
        boolean exitWhenDone = false;
        boolean fromStdin = false;
        int debugPort = 0;
        List<String> als = new ArrayList<String>();
        List<String> ehs = new ArrayList<String>();
        for (String a : args) {
            String v = a.length() > 2 ? a.substring(2) : "";
            if (a.startsWith("-c") || a.startsWith("-S")) {
                file = v;
                fromStdin = a.startsWith("-S");
            } else if (a.startsWith("-Y"))
                driver = v;
            else if (a.startsWith("-r") || a.startsWith("-B"))
                als.add(v);
            else if (a.startsWith("-t") || a.startsWith("-E"))
                ehs.add(v);
            else if (a.equals("-D"))
                exitWhenDone = true;
            else if (a.startsWith("-Q"))
                debugPort = Integer.parseInt(v);
        }
        setGlobalProperties();
        if (file == null) {
            System.err.println("usage: RS -c<config file> [-r<assembly line>]... [-t<event handler>]... [-D]");
            System.exit(1);
        }
        RS rs = getServerByConfig(fromStdin ? loadConfig(System.in, driver) : loadConfig(file, driver));
        // the configuration read from standard input is that of the file -S names: a property store's relative file is found beside it
        if (fromStdin)
            rs.config.setDriverParameter(Context.PROVIDER_URL, file);
        rs.printEntries = true;
        rs.logmsg("Configuration " + file + " loaded; assembly lines: " + java.util.Arrays.toString(rs.config.getAssemblyLinesNames()));

        APIEngine.getLocalSession().addConfigInstance(new ConfigInstance(file, rs.config));
        APIEngine.startRemoteAPI();

        // The dispatcher (built later, on top of this module) starts when setting com.ibm.di.dispatcher.start is true.
        if (Boolean.parseBoolean(System.getProperty("com.ibm.di.dispatcher.start"))) {
            Class.forName("com.ibm.di.dispatcher.rmi.RMIDispatcherImpl").getMethod("startInstance").invoke(null);
            rs.logmsg("Dispatcher started");
        }
        // Web services (Axis2's HTTP server, when on the class path) start when setting com.ibm.di.server.webServices names their Axis2 repository.
        String webServices = System.getProperty("com.ibm.di.server.webServices");
        if (webServices != null) {
            Class.forName("org.apache.axis2.transport.SimpleAxis2Server").getMethod("main", String[].class).invoke(null, (Object) new String[] { "-repo", webServices });
            rs.logmsg("Web services started");
        }

        for (String eh : ehs)
            rs.startEH(eh);
        if (debugPort > 0 && !als.isEmpty()) {
            // the debugger window shows the first assembly line's components and steps through them
            Vector<String> names = new Vector<String>();
            for (BaseConfiguration c : rs.config.getAssemblyLine(als.get(0)).getComponents())
                names.add(c.getShortName());
            rs.debugger = new DebugServer(debugPort, als.get(0), names);
        }
        List<AssemblyLine> started = new ArrayList<AssemblyLine>();
        for (String al : als)
            started.add(rs.startAL(al, null));
        rs.waitForTasks();
        if (rs.debugger != null)
            rs.debugger.quit();
        if (exitWhenDone) {
            // an assembly line that failed makes the exit code 1
            for (AssemblyLine al : started)
                if (al.getStats().getError() != null)
                    System.exit(1);
            System.exit(0);
        }
        rs.logmsg("Server running; stop it with Ctrl-C");
        Thread.currentThread().join();
    }

    /** Whether to offer a solution folder: the working folder is not the install folder and has no solution.properties. */
    public static boolean shouldCreateSolutionProps() {
        String installDir = System.getProperty("com.ibm.di.installdir");
        File cwd = new File(System.getProperty("user.dir"));
        return installDir != null && !new File(installDir).getAbsoluteFile().equals(cwd.getAbsoluteFile())
                && !new File(cwd, "solution.properties").exists();
    }

    /** Makes the working folder a solution folder: writes a solution.properties there. */
    public static void prepareSolutionDirectory(Log log) {
        File f = new File(System.getProperty("user.dir"), "solution.properties");
        try (java.io.FileWriter w = new java.io.FileWriter(f)) {
            w.write("# settings of this solution folder; they are added to the system properties at start\n");
            log.logmsg("Created " + f);
        } catch (Exception e) {
            log.logerror("Cannot write " + f, e);
        }
    }

    /** Whether the server uses a key store (setting javax.net.ssl.keyStore). */
    public static boolean isSecured() {
        return System.getProperty("javax.net.ssl.keyStore") != null;
    }

    /** Encrypting protected properties needs the server's key store: without one the file is left as it is. */
    public static void encryptPropertiesfile(String file, Log log) {
        if (!new File(file).isFile())
            return;
        if (!isSecured())
            log.logmsg("No key store: the properties of " + file + " are left as they are");
    }
}
