// Stands in for the integration server's class ScriptEngine: runs JavaScript (by Rhino) with named Java objects declared.
package com.ibm.di.script;

import java.util.LinkedHashMap;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class ScriptEngine {
    private Map<String, Object> beans = new LinkedHashMap<String, Object>();
    private Object owner;

    public ScriptEngine() {
    }

    public ScriptEngine(Object owner) {
        this.owner = owner;
    }

    public void declareBean(String name, Object bean) {
        beans.put(name, bean);
    }

    public void declareStaticBean(String name, Object bean) {
        beans.put(name, bean);
    }

    public void declareUserFunctions() {
    }

    /** Forgets the declared objects. */
    public void clear() {
        beans.clear();
    }

    public Object exec(String script) throws Exception {
        return exec(script, "script");
    }

    /** Runs the script with the declared objects as variables and returns its value. */
    public Object exec(String script, String sourceName) throws Exception {
        if (script == null || script.trim().length() == 0)
            return null;
        Context cx = Context.enter();
        try {
            Scriptable scope = cx.initStandardObjects();
            for (Map.Entry<String, Object> b : beans.entrySet())
                ScriptableObject.putProperty(scope, b.getKey(), Context.javaToJS(b.getValue(), scope));
            Object result = cx.evaluateString(scope, script, sourceName, 1, null);
            return result instanceof org.mozilla.javascript.Undefined ? null : Context.jsToJava(result, Object.class);
        } finally {
            Context.exit();
        }
    }

    /** Runs the named function of the script source; the source is given as a declared object "script" or the name itself. */
    public Object call(String function, Object[] args, boolean ignoreMissing) throws Exception {
        Object source = beans.get("script");
        try {
            return exec((source == null ? "" : source + "\n") + function + "()", function);
        } catch (Exception e) {
            if (ignoreMissing && String.valueOf(e.getMessage()).contains("not defined"))
                return null;
            throw e;
        }
    }
}
