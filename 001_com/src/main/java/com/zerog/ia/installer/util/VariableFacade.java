/*
 * Exposes installer variables through VariableAccess as one lazily created shared instance. Every
 * read, write and substitution is forwarded to the VariableManager returned by
 * VariableManager.c(). Substituted text that mentions a Java location variable is also passed
 * through ZeroGd.g. setHTMLVariable runs its value through a BidiUtil before storing it.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.api.pub.VariableAccess;

import java.beans.Beans;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;

import unnamed.ZeroGbd;
import unnamed.ZeroGd;
import unnamed.ZeroGx;

public class VariableFacade implements VariableAccess, Serializable {
    private static VariableFacade instance = null;
    private BidiUtil bidiUtil;

    private VariableFacade() {
    }

    public static VariableFacade getInstance() {
        if (instance == null) {
            instance = new VariableFacade();
            // ZeroGx.a receives the instance only once, when it is first created.
            ZeroGx.a(instance);
        }

        return instance;
    }

    private VariableManager getVariableManager() {
        // The manager is looked up on each call instead of being cached, so the facade holds no
        // variable values of its own.
        return VariableManager.c();
    }

    public Object getVariable(String name) {
        return this.getVariableManager().b(name);
    }

    public Enumeration getVariables() {
        return this.getVariableManager().b();
    }

    public Object setVariable(String name, Object value) {
        return this.getVariableManager().a(name, value);
    }

    public Object a(String name, Object value, boolean flag) {
        return this.getVariableManager().a(name, value, flag);
    }

    public Object getEncryptedVariable(String name) {
        return this.getVariableManager().c(name);
    }

    public String substitute(String source) {
        // Plain substitution always passes true as the flag.
        return this.a(source, true);
    }

    public String a(String source, boolean flag) {
        String result = this.getVariableManager().a(source, flag);
        // At design time the manager's result is returned unchanged, without the Java path step.
        if (Beans.isDesignTime()) {
            return result;
        } else {
            // Java location variables get extra post-processing of the substituted value.
            if (source != null) {
                // The names may appear anywhere in the source text, so "$JAVA_HOME$/bin"
                // qualifies, and the whole result is post-processed.
                if (source.indexOf("JAVA_HOME") != -1 || source.indexOf("JAVA_DOT_HOME") != -1 || source.indexOf("JAVA_EXECUTABLE") != -1 || source.indexOf("JDK_HOME") != -1) {
                    result = ZeroGd.g(result);
                }
            }

            return result;
        }
    }

    public Enumeration a() {
        return this.getVariableManager().b();
    }

    public void a(Properties properties) {
        Enumeration names = properties.propertyNames();

        while(names.hasMoreElements()) {
            String name = (String)names.nextElement();
            String value = properties.getProperty(name);
            // getProperty returns null for values that are not Strings, so those entries are
            // skipped.
            if (value != null) {
                this.setVariable(name, value);
            }
        }

    }

    public Object setHTMLVariable(String name, String value) {
        // A BidiUtil is fetched again on every call and replaces the one held in the field.
        this.bidiUtil = ZeroGbd.b();
        String converted = this.bidiUtil.b(value);
        return this.getVariableManager().a(name, converted);
    }
}
