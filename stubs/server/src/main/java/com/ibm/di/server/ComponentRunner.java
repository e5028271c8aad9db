// Stands in for the integration server's part for one component: loads a connector, function component or event handler, drives it in a mode and prints the entries.
package com.ibm.di.server;

import com.ibm.di.config.base.ConnectorConfigImpl;
import com.ibm.di.config.base.EventHandlerConfigImpl;
import com.ibm.di.config.base.FunctionConfigImpl;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.xml.MetamergeConfigXML;
import com.ibm.di.connector.Connector;
import com.ibm.di.connector.ConnectorInterface;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.di.fc.FunctionInterface;
import com.ibm.di.script.ScriptEngine;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * java com.ibm.di.server.ComponentRunner &lt;class&gt; &lt;iterate|add|update|delete|lookup|call|server&gt; [params.properties] [attr=value | attr+=value | attr-=value | @entry.properties]...
 * <p>
 * Parameter "linkCriteria" (name=value or name=$attr, comma separated) selects entries for update, delete and lookup;
 * for an event handler, parameter "config" names the configuration file whose assembly lines it runs.
 */
public class ComponentRunner {
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: ComponentRunner <class> <iterate|add|update|delete|lookup|call|server> [params.properties] [attr=value | @entry.properties]...");
            System.exit(1);
        }
        String className = args[0];
        String mode = args[1];
        int i = 2;
        Properties params = new Properties();
        if (args.length > 2 && args[2].indexOf('=') < 0 && !args[2].startsWith("@"))
            params = load(args[i++]);
        Entry entry = new Entry();
        for (; i < args.length; i++) {
            if (args[i].startsWith("@")) {
                Properties p = load(args[i].substring(1));
                for (String k : p.stringPropertyNames())
                    entry.addAttributeValue(k, p.getProperty(k));
            } else {
                int eq = args[i].indexOf('=');
                // attr+=value and attr-=value give a value with the operation add or delete (a modify's value changes)
                char op = eq > 0 ? args[i].charAt(eq - 1) : ' ';
                if (op == '+' || op == '-') {
                    String attrName = args[i].substring(0, eq - 1);
                    Attribute a = entry.getAttribute(attrName) != null ? entry.getAttribute(attrName) : entry.newAttribute(attrName);
                    a.addValue(args[i].substring(eq + 1), op == '+' ? Attribute.AV_ADD : Attribute.AV_DELETE);
                } else
                    entry.addAttributeValue(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
        }
        String name = className.substring(className.lastIndexOf('.') + 1);
        Object component = Class.forName(className).getDeclaredConstructor().newInstance();

        if (component instanceof Thread) {
            BaseConfiguration ehc = new EventHandlerConfigImpl();
            ehc.setName(name);
            for (String k : params.stringPropertyNames())
                ehc.setParameter(k, params.getProperty(k));
            String file = params.getProperty("config");
            RS rs = RS.getServerByConfig(file == null ? new MetamergeConfigXML() : RS.loadConfig(file, null));
            rs.setUpHandler(component, ehc, name);
            ((Thread) component).start();
            ((Thread) component).join();
            return;
        }

        BaseConfiguration config = component instanceof FunctionInterface ? new FunctionConfigImpl() : new ConnectorConfigImpl();
        config.setName(name);
        config.setParameter("javaclass", className);
        // A function component's parameters are on its item, where Function.setParam puts them too.
        BaseConfiguration connection = config instanceof ConnectorConfig && !(component instanceof FunctionInterface) ? ((ConnectorConfig) config).getConnectionConfig() : config;
        for (String k : params.stringPropertyNames())
            (k.equals("linkCriteria") ? config : connection).setParameter(k, params.getProperty(k));
        // A function component keeps its own mode (parameter "mode" of its item).
        if (!(component instanceof FunctionInterface))
            ((ConnectorConfig) config).setMode(modeName(mode));
        AssemblyLineComponent alc = new AssemblyLineComponent(null, name, config, null);
        try {
            alc.initialize();
            if (mode.equals("iterate")) {
                for (Entry e = alc.getNext(); e != null; e = alc.getNext())
                    System.out.println(e);
            } else if (mode.equals("lookup")) {
                Entry found = alc.lookup(entry);
                System.out.println(found == null ? "no entry found" : found.toString());
                if (alc.getComponent() instanceof Connector)
                    for (Entry e : ((Connector) alc.getComponent()).getFindEntries())
                        System.out.println(e);
            } else if (mode.equals("server")) {
                ConnectorInterface server = (ConnectorInterface) alc.getComponent();
                for (ConnectorInterface client = server.getNextClient(); client != null; client = server.getNextClient()) {
                    for (Entry e = client.getNextEntry(); e != null; e = client.getNextEntry()) {
                        e.merge(entry);
                        // Parameter "assemblyLineScript": JavaScript run on each work entry ("work") before the reply.
                        if (params.getProperty("assemblyLineScript") != null) {
                            ScriptEngine engine = new ScriptEngine();
                            engine.declareBean("work", e);
                            engine.exec(params.getProperty("assemblyLineScript"), name);
                        }
                        System.out.println(e);
                        client.replyEntry(e);
                    }
                }
            } else {
                alc.execute(entry);
                System.out.println(alc.getConnEntry() != null ? alc.getConnEntry() : entry);
            }
        } finally {
            alc.terminate();
        }
    }

    private static String modeName(String mode) {
        switch (mode) {
        case "iterate": return Connector.MODE_ITERATOR;
        case "add": return Connector.MODE_ADDONLY;
        case "update": return Connector.MODE_UPDATE;
        case "delete": return Connector.MODE_DELETE;
        case "lookup": return Connector.MODE_LOOKUP;
        case "server": return Connector.MODE_SERVER;
        default: return Connector.MODE_CALLREPLY;
        }
    }

    private static Properties load(String file) throws Exception {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        }
        return p;
    }
}
