/*
 * Holds four independent flags for the info, warn, error and debug message types, carried by
 * Logsearch as its qualifiers element. Each is a primitive boolean, so any flag missing from the
 * input reads as false, and all four are always written on marshal.
 */
package com.ibm.di.ui.easyetl.bind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "logqualifiers", propOrder = { "info", "warn", "error", "debug" })
public class Logqualifiers {

    protected boolean info;
    protected boolean warn;
    protected boolean error;
    protected boolean debug;

    public boolean isInfo() {
        return info;
    }

    public void setInfo(boolean value) {
        this.info = value;
    }

    public boolean isWarn() {
        return warn;
    }

    public void setWarn(boolean value) {
        this.warn = value;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean value) {
        this.error = value;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean value) {
        this.debug = value;
    }

}
