// Stands in for the integration server's class AssemblyLineComponent: one connector, function or script of a task, run in its mode.
package com.ibm.di.server;

import com.ibm.di.config.interfaces.AttributeMapConfig;
import com.ibm.di.config.interfaces.AttributeMapItem;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.LinkCriteriaConfig;
import com.ibm.di.config.interfaces.LinkCriteriaItem;
import com.ibm.di.config.interfaces.ScriptConfig;
import com.ibm.di.connector.Connector;
import com.ibm.di.connector.ConnectorInterface;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.di.fc.FunctionInterface;
import com.ibm.di.script.ScriptEngine;

import java.util.Arrays;
import java.util.List;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class AssemblyLineComponent {
    private TaskInterface task;
    private String name;
    private BaseConfiguration config;
    private Object component;
    private String mode;
    private Entry connEntry;

    public AssemblyLineComponent(TaskInterface task, String name, BaseConfiguration config, Object unused) {
        this.task = task;
        this.name = name;
        this.config = config;
        this.mode = config instanceof ConnectorConfig ? ((ConnectorConfig) config).getMode() : null;
    }

    public String getName() {
        return name;
    }

    public String getMode() {
        return mode;
    }

    public BaseConfiguration getConfiguration() {
        return config;
    }

    public Object getComponent() {
        return component;
    }

    public boolean isIterator() {
        return Connector.MODE_ITERATOR.equalsIgnoreCase(mode);
    }

    /** Loads the component's class (getJavaClass), gives it its configuration and the call parameters, and initializes it. */
    public void initialize() throws Exception {
        if (isScript())
            return;
        String className = config.getJavaClass();
        // "@name" reuses the connection of the line's connector name: its class, with the settings its Connection inherits from it
        if (className != null && className.startsWith("@") && config instanceof com.ibm.di.config.base.BaseConfigurationImpl) {
            BaseConfiguration reused = ((com.ibm.di.config.base.BaseConfigurationImpl) config).lookupRef(className);
            className = reused == null ? className : reused.getJavaClass();
        }
        if (className == null)
            throw new Exception("Component " + name + " names no javaclass");
        component = Class.forName(className).getDeclaredConstructor().newInstance();
        TaskCallBlock tcb = task instanceof AssemblyLine ? ((AssemblyLine) task).getTCB() : null;
        Entry params = tcb == null ? null : tcb.getConnectorParameters(name);
        if (component instanceof ConnectorInterface) {
            ConnectorInterface c = (ConnectorInterface) component;
            c.setConfiguration(config);
            c.setName(name);
            c.setContext(task);
            if (params != null)
                for (String p : params.getAttributeNames())
                    c.setParam(p, params.getString(p));
            c.initialize(mode == null ? null : new ConnectorMode(mode));
            if (isIterator())
                c.selectEntries();
        } else if (component instanceof FunctionInterface) {
            FunctionInterface f = (FunctionInterface) component;
            // the settings its screen wrote (its part Function, getFunctionConfig; a field left blank is not set) come over the item's own
            BaseConfiguration part = config.getChild("Function");
            if (part != null) {
                // one linked to a property reads it, and may have no value of its own; a missing property leaves the item's
                for (String p : ((com.ibm.di.config.base.BaseConfigurationImpl) part).getParameterNamesWithLinks()) {
                    Object value = part.getParameter(p);
                    if (!p.equals("inheritsFrom") && value != null && !"".equals(value))
                        config.setParameter(p, value);
                }
            }
            f.setConfiguration(config);
            if (params != null)
                for (String p : params.getAttributeNames())
                    f.setParam(p, params.getString(p));
            f.initialize(null);
        }
    }

    /** The next entry of an iterator, mapped through the input map; null at the end. */
    public Entry getNext() throws Exception {
        Entry conn = ((ConnectorInterface) component).getNextEntry();
        return conn == null ? null : map(conn, inputMap(), new Entry(), false);
    }

    /** A script item, or a connector in mode Script (its script is the parameter connectorScript). */
    private boolean isScript() {
        return config instanceof ScriptConfig || "Script".equals(mode);
    }

    /** Runs the component on the work entry: a script with the beans work and task; else writes, looks up or calls, by mode. */
    public void execute(Entry work) throws Exception {
        if (isScript()) {
            ScriptEngine script = new ScriptEngine();
            script.declareBean("work", work);
            script.declareBean("task", task);
            script.exec(config instanceof ScriptConfig ? config.getScript() : config.getStringParameter("connectorScript"), name);
            return;
        }
        if (component instanceof FunctionInterface) {
            Object out = ((FunctionInterface) component).perform(map(work, outputMap(), new Entry(), true));
            if (out instanceof Entry)
                map((Entry) out, inputMap(), work, false);
            return;
        }
        if (!(component instanceof ConnectorInterface) || isIterator())
            return;
        ConnectorInterface c = (ConnectorInterface) component;
        if (Connector.MODE_ADDONLY.equalsIgnoreCase(mode))
            c.putEntry(connEntry = map(work, outputMap(), new Entry(), true));
        else if (Connector.MODE_UPDATE.equalsIgnoreCase(mode))
            c.modEntry(connEntry = map(work, outputMap(), new Entry(), true), criteria(work));
        else if (Connector.MODE_DELETE.equalsIgnoreCase(mode))
            c.deleteEntry(connEntry = map(work, outputMap(), new Entry(), true), criteria(work));
        else if (Connector.MODE_LOOKUP.equalsIgnoreCase(mode)) {
            Entry found = lookup(work);
            if (found != null)
                map(found, inputMap(), work, false);
        }
    }

    /** The connector entry of the last add, update or delete, with the properties the connector set on it. */
    public Entry getConnEntry() {
        return connEntry;
    }

    /** Finds the entry that the link criteria select for the given entry. */
    public Entry lookup(Entry work) throws Exception {
        return ((ConnectorInterface) component).findEntry(criteria(work));
    }

    /**
     * The editor's link criteria operators (its row screen's, then its Link Criteria form's); each has its own code in
     * SearchCriteria, equals is '='.
     */
    private static final List<String> OPERATORS = Arrays.asList("equals", "contains", "starts with", "ends with", "not equals",
            "startsWith", "endsWith", "exists", "less", "lessequal", "greater", "greaterequal");

    /**
     * Link criteria: the rows of the connector's LinkCriteria (attribute, oper, value), else the parameter "linkCriteria"
     * ("name=value,name=value"); a value "$attr" takes attribute attr of the entry.
     */
    public SearchCriteria criteria(Entry work) {
        SearchCriteria sc = new SearchCriteria();
        BaseConfiguration child = config.getChild("LinkCriteria");
        LinkCriteriaConfig rows = child instanceof LinkCriteriaConfig ? (LinkCriteriaConfig) child : null;
        if (rows != null && !rows.getCriteriaNames().isEmpty()) {
            for (Object row : rows.getCriteriaNames()) {
                LinkCriteriaItem item = rows.getCriteria(row);
                sc.addCriteria(item.getAttribute(), "=~^$!^$?<{>}".charAt(OPERATORS.indexOf(item.getOper())), value(item.getValue(), work));
            }
            return sc;
        }
        String link = config.getStringParameter("linkCriteria");
        if (link == null)
            return sc;
        for (String item : link.split(",")) {
            int eq = item.indexOf('=');
            if (eq >= 0)
                sc.addCriteria(item.substring(0, eq).trim(), '=', value(item.substring(eq + 1).trim(), work));
        }
        return sc;
    }

    private static String value(String value, Entry work) {
        return value != null && value.startsWith("$") ? work.getString(value.substring(1)) : value;
    }

    private AttributeMapConfig inputMap() {
        BaseConfiguration m = config.getChild("InputMap");
        return m instanceof AttributeMapConfig ? (AttributeMapConfig) m : null;
    }

    private AttributeMapConfig outputMap() {
        BaseConfiguration m = config.getChild("OutputMap");
        return m instanceof AttributeMapConfig ? (AttributeMapConfig) m : null;
    }

    /**
     * Copies attributes from one entry to another: all of them, or per map item (the item names the target; its value
     * is the source attribute named by "simple", or the value of its script: ret.value where the script sets it, else
     * the script's own value). A script sees the work entry as "work" and the connector's entry as "conn"; the output
     * map copies from the work entry, the input map to it. A substitution item is left out.
     */
    private static Entry map(Entry from, AttributeMapConfig map, Entry to, boolean output) throws Exception {
        if (map == null || map.size() == 0) {
            to.merge(from);
            return to;
        }
        for (String name : map.getAttributeNames()) {
            AttributeMapItem item = map.getAttributeMapItem(name);
            if (!item.getEnabled() || item.isSubstitution())
                continue;
            if (item.isSimple()) {
                Attribute a = from.getAttribute(item.getSimple());
                if (a != null)
                    to.setAttribute(name, a);
            } else {
                ScriptEngine script = new ScriptEngine();
                NativeObject ret = new NativeObject();
                script.declareBean("work", output ? from : to);
                script.declareBean("conn", output ? to : from);
                script.declareBean("ret", ret);
                Object value = script.exec(item.getScript(), name);
                Object set = ret.get("value", ret);
                if (set != null && set != Scriptable.NOT_FOUND && !(set instanceof Undefined))
                    value = Context.jsToJava(set, Object.class);
                if (value != null)
                    to.setAttribute(name, value);
            }
        }
        return to;
    }

    public void terminate() {
        try {
            if (component instanceof ConnectorInterface)
                ((ConnectorInterface) component).terminate();
            else if (component instanceof FunctionInterface)
                ((FunctionInterface) component).terminate();
        } catch (Exception e) {
            System.err.println("terminate " + name + ": " + e);
        }
    }
}
